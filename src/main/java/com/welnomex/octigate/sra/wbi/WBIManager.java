package com.welnomex.octigate.sra.wbi;

import com.welnomex.common.log.Log;

/**
 * WBI business object statistics of a server from the database.
 */
public class WBIManager {

    private static Log _log = new Log(WBIManager.class);

    /** The request processing of each business object of a server. */
    public WBIBOData getBOSummary(int serverId) {
        throw new UnsupportedOperationException("issue 14");
    }
}
