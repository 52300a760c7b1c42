package com.welnomex.ve.sra;

import com.welnomex.common.log.Log;
import com.welnomex.ve.common.SessionInfo;

import java.util.Hashtable;

/**
 * Server resource pages of version 5 and later application servers, from the data of their
 * publish server (on z/OS too, unless its SMF data is asked for).
 */
public class WS5SRHandler extends LiveSRHandler {

    private static Log _log = new Log(WS5SRHandler.class);

    /** The resource types the pages of these servers show. */
    static final int[] TYPES = { 0, 1, 3, 4, 5, 6 };

    /**
     * The portal data of a server: gauge Properties by name ("dbpool", "threadpool",
     * "heap", "jndiinfo"), the EJB table and the resource counts.
     */
    public static Hashtable getPortal(String ocid, int maxHeap, SessionInfo sessionInfo, boolean isZOS)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        // isZOS does not change the result. SMF data of z/OS servers comes from SMFHandler
        // instead.
        return portal(ocid, TYPES, true, maxHeap, sessionInfo);
    }
}
