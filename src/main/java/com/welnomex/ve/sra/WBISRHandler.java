package com.welnomex.ve.sra;

import com.welnomex.common.log.Log;
import com.welnomex.ve.common.SessionInfo;

import java.util.Hashtable;

/**
 * Server resource pages of WBI servers, from the data of their publish server; their business
 * objects are on a page of their own (WBIManager).
 */
public class WBISRHandler extends LiveSRHandler {

    private static Log _log = new Log(WBISRHandler.class);

    /** The resource types the pages of these servers show. */
    static final int[] TYPES = { 1, 4 };

    /**
     * The portal data of a server: gauge Properties by name ("dbpool", "threadpool",
     * "jndiinfo"), the EJB table and the resource counts.
     */
    public static Hashtable getPortal(String ocid, SessionInfo sessionInfo)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        // Only connection pools and thread pools are shown. Passes false and 0 where the other
        // live handlers pass true and maxHeap, and its gauge list has no heap.
        return portal(ocid, TYPES, false, 0, sessionInfo);
    }
}
