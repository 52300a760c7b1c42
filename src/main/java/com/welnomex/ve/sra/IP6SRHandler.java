package com.welnomex.ve.sra;

import com.welnomex.common.log.Log;
import com.welnomex.ve.common.SessionInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Server resource pages of iPlanet servers,
 * from the data of their publish server.
 */
public class IP6SRHandler extends BaseSRHandler {

    private static Log _log = new Log(IP6SRHandler.class);

    /**
     * The portal data of a server: gauge Properties by name ("dbpool", "threadpool",
     * "jndiinfo", ...).
     */
    public static Hashtable getPortal(String ocid, SessionInfo sessionInfo)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        throw new UnsupportedOperationException("issue 14");
    }

    /** The resources of one type of a server, sorted by column col in order "asc" or "dec". */
    public static SRATable getSummary(String ocid, int type, SessionInfo sessionInfo, String rid, int col,
        String order, Locale locale)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        throw new UnsupportedOperationException("issue 14");
    }

    /** The tables (SRATable) with every metric of one resource of a server. */
    public static ArrayList getDetail(String ocid, int type, String rid, SessionInfo sessionInfo, int col,
        String order, Locale locale)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        throw new UnsupportedOperationException("issue 14");
    }
}
