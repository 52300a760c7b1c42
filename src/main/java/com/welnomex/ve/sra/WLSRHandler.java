package com.welnomex.ve.sra;

import com.welnomex.common.log.Log;
import com.welnomex.ve.common.SessionInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Server resource pages of WebLogic servers, from the data of their publish server. Resources
 * may be nested: a summary lists the resources of one type under a parent resource (parentType,
 * prid), a detail one resource under its parent and grandparent (prid, gprid).
 */
public class WLSRHandler extends BaseSRHandler {

    private static Log _log = new Log(WLSRHandler.class);

    /**
     * The portal data of a server: gauge Properties by name ("dbpool", "threadpool",
     * "jndiinfo", ...).
     */
    public static Hashtable getPortal(String ocid, int maxHeap, SessionInfo sessionInfo)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        throw new UnsupportedOperationException("issue 14");
    }

    /** The resources of one type of a server, sorted by column col in order "asc" or "dec". */
    public static SRATable getSummary(String ocid, int type, int parentType, SessionInfo sessionInfo,
        String rid, String prid, int col, String order, Locale locale, boolean isWL8)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        throw new UnsupportedOperationException("issue 14");
    }

    /** The tables (SRATable) with every metric of one resource of a server. */
    public static ArrayList getDetail(String ocid, int type, int parentType, String rid, String prid,
        String gprid, SessionInfo sessionInfo, int col, String order, Locale locale, boolean isWL8)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        throw new UnsupportedOperationException("issue 14");
    }
}
