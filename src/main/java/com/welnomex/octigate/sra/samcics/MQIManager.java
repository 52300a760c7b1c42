package com.welnomex.octigate.sra.samcics;

import com.welnomex.common.log.Log;

import java.rmi.RemoteException;

/**
 * MQ call (MQI) statistics of a server from the database: response times and counts over the
 * last 60 and 5 minutes, by queue manager, by call type of a queue manager, or by queue.
 */
public class MQIManager {

    private static Log _log = new Log(MQIManager.class);

    /** The queue managers of a server, with the worst performers. */
    public SAMCICSData getMQISummary(int serverId) throws RemoteException {
        // No extra condition: one row per QMGR of the server.
        return CICSStatistics.read("MQISTATS", "QMGR", serverId, new String[0], new String[0]);
    }

    /** The calls made to one queue manager (rid), by call type. */
    public SAMCICSData getMQIDetail(int serverId, String rid) throws RemoteException {
        // rid is compared to QMGR; one row per CALLTYPE.
        return CICSStatistics.read("MQISTATS", "CALLTYPE", serverId, new String[] {"QMGR"}, new String[] {rid});
    }

    /** The queues of one queue manager (rid). */
    public SAMCICSData getQueueSummary(int serverId, String rid) throws RemoteException {
        // Same filter as getMQIDetail(), grouped by QUEUE.
        return CICSStatistics.read("MQISTATS", "QUEUE", serverId, new String[] {"QMGR"}, new String[] {rid});
    }
}
