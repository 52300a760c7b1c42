package com.welnomex.octigate.overview;

import com.welnomex.common.log.Log;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * Web server statistics stored by the polling agent: the samples of one web server for its
 * charts.
 */
public class WSManager {

    private static Log _log = new Log(WSManager.class);

    /** The stored poll samples of one web server, oldest first. */
    public WSChartData findWSByServerId(int serverId) throws SQLException, RemoteException {
        throw new UnsupportedOperationException("issue 6");
    }
}
