package com.welnomex.ve.sra;

import com.welnomex.common.log.Log;
import com.welnomex.ve.common.SessionInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Server resource pages of WebLogic servers, from the data of their publish server. Resources
 * may be nested: a summary lists the resources of one type under a parent resource (prid), a
 * detail one resource under its parent (prid).
 */
public class WLSRHandler extends LiveSRHandler {

    private static Log _log = new Log(WLSRHandler.class);

    /** The resource types the pages of these servers show. */
    static final int[] TYPES = { 0, 1, 4, 5, 6 };

    /**
     * The portal data of a server: gauge Properties by name ("dbpool", "threadpool",
     * "heap", "jndiinfo"), the EJB table and the resource counts.
     */
    public static Hashtable getPortal(String ocid, int maxHeap, SessionInfo sessionInfo)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        // Passes true with maxHeap, as WS4SRHandler and WS5SRHandler do. The gauge list here
        // includes heap.
        return portal(ocid, TYPES, true, maxHeap, sessionInfo);
    }

    /**
     * The resources of one type of a server, sorted by column col in order "asc" or "dec"; only
     * those under the resource prid when it is given.
     */
    public static SRATable getSummary(String ocid, int type, int parentType, SessionInfo sessionInfo,
        String rid, String prid, int col, String order, Locale locale, boolean isWL8)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        // Resources are selected by their parent prid. The result depends only on ocid, type,
        // prid, col, order and locale.
        return getSummary(ocid, type, sessionInfo, prid, col, order, locale);
    }

    /** The tables (SRATable) with every metric of one resource of a server. */
    public static ArrayList getDetail(String ocid, int type, int parentType, String rid, String prid,
        String gprid, SessionInfo sessionInfo, int col, String order, Locale locale, boolean isWL8)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        // Looks up rid under its parent prid. The other arguments do not change the result.
        return detail(ocid, type, rid, prid, sessionInfo, locale);
    }
}
