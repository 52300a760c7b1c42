package com.welnomex.octigate.sra.samcics;

import com.welnomex.common.log.Log;

import java.rmi.RemoteException;

/**
 * CICS Transaction Gateway statistics of a server from the database: response times and counts
 * over the last 60 and 5 minutes, by gateway server, by CICS server of a gateway, or by program
 * of a CICS server.
 */
public class CTGManager {

    private static Log _log = new Log(CTGManager.class);

    /** The gateway servers of a server, with the worst performers. */
    public SAMCICSData getCTGData(int serverId) throws RemoteException {
        // No extra condition: one row per CTGSERVER of the server.
        return CICSStatistics.read("CTGSTATS", "CTGSERVER", serverId, new String[0], new String[0]);
    }

    /** The CICS servers reached through one gateway server (rid). */
    public SAMCICSData getCTGData(int serverId, String rid) throws RemoteException {
        // rid is compared to CTGSERVER.
        return CICSStatistics.read("CTGSTATS", "CICSSERVER", serverId, new String[] {"CTGSERVER"},
            new String[] {rid});
    }

    /** The programs called on one CICS server (rid) through one gateway server (prid). */
    public SAMCICSData getCTGData(int serverId, String prid, String rid) throws RemoteException {
        // The order of columns and values must match: prid is compared to CTGSERVER, rid to
        // CICSSERVER.
        return CICSStatistics.read("CTGSTATS", "PROGRAM", serverId, new String[] {"CTGSERVER", "CICSSERVER"},
            new String[] {prid, rid});
    }
}
