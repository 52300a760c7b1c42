package com.welnomex.octigate.sra.samcics;

import com.welnomex.common.log.Log;

/**
 * CICS Transaction Gateway statistics of a server from the database: response times and counts
 * over the last 60 and 5 minutes, by gateway server, by CICS server of a gateway, or by program
 * of a CICS server.
 */
public class CTGManager {

    private static Log _log = new Log(CTGManager.class);

    /** The gateway servers of a server, with the worst performers. */
    public SAMCICSData getCTGData(int serverId) {
        throw new UnsupportedOperationException("issue 14");
    }

    /** The CICS servers reached through one gateway server (rid). */
    public SAMCICSData getCTGData(int serverId, String rid) {
        throw new UnsupportedOperationException("issue 14");
    }

    /** The programs called on one CICS server (prid) through one gateway server (rid). */
    public SAMCICSData getCTGData(int serverId, String prid, String rid) {
        throw new UnsupportedOperationException("issue 14");
    }
}
