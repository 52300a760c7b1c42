package com.welnomex.ve.sra;

import com.welnomex.common.log.Log;
import com.welnomex.ve.common.SessionInfo;

import java.util.Hashtable;

/**
 * Server resource pages of iPlanet servers, from the data of their publish server.
 */
public class IP6SRHandler extends LiveSRHandler {

    private static Log _log = new Log(IP6SRHandler.class);

    /** The resource types the pages of these servers show. */
    static final int[] TYPES = { 0, 1, 3, 4, 6 };

    /**
     * The portal data of a server: gauge Properties by name ("dbpool", "threadpool",
     * "jndiinfo"), the EJB table and the resource counts.
     */
    public static Hashtable getPortal(String ocid, SessionInfo sessionInfo)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        return portal(ocid, TYPES, false, 0, sessionInfo);
    }
}
