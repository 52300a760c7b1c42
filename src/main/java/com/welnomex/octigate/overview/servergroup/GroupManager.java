package com.welnomex.octigate.overview.servergroup;

import com.welnomex.common.log.Log;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * Request volume and response time per server, hour by hour, from the stored requests.
 */
public class GroupManager {

    private static Log _log = new Log(GroupManager.class);

    /**
     * Hourly request counts and average response times of the last day for one data collector
     * (its full probe id), or for every data collector when probeId is "".
     */
    public GroupChartData getResponseTime(String probeId) throws SQLException, RemoteException {
        throw new UnsupportedOperationException("issue 6");
    }
}
