package com.welnomex.octigate.overview;

import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.WebServerInfo;
import com.welnomex.octigate.common.DbAccessContainer;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * The web servers the polling agent watches (WEBSERVER) and the samples its polls stored
 * (WS_STATS).
 */
public class WSManager {

    private static Log _log = new Log(WSManager.class);

    /** How far back the samples of a web server's chart go: one day. */
    static final long SAMPLE_PERIOD = 24L * 60 * 60 * 1000;

    /** The stored poll samples of one web server of the last day, oldest first. */
    public WSChartData findWSByServerId(int serverId) throws SQLException, RemoteException {
        WSChartData data = new WSChartData(serverId);
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(
                "select w.CURRENT_TIME, w.RESPONSE_TIME, w.STATUS from WS_STATS w"
                + " where w.SERVER_ID = ? and w.CURRENT_TIME >= ? order by w.CURRENT_TIME")) {
            pstmt.setInt(1, serverId);
            // Only samples from the 24 hours before now count. A server without any gives an empty
            // WSChartData, never null.
            pstmt.setTimestamp(2, new Timestamp(System.currentTimeMillis() - SAMPLE_PERIOD));
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    long responseTime = rs.getLong("RESPONSE_TIME");
                    // getLong reads SQL NULL as 0, so wasNull is what tells a missing response
                    // time from a real 0 ms one. A missing time becomes -1.
                    if (rs.wasNull()) {
                        responseTime = -1;
                    }
                    // Column 1 is CURRENT_TIME. Only STATUS 1 counts as answered; NULL reads as 0
                    // and so counts as not answered.
                    data.addSample(rs.getTimestamp(1), responseTime,
                        rs.getInt("STATUS") == 1);
                }
            }
        }
        return data;
    }

    /** The watched web servers (WebServerInfo: id, IP, port), by IP and port. */
    public ArrayList findWebServerList() throws SQLException, RemoteException {
        ArrayList list = new ArrayList();
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(
                "select SERVER_ID, IP, PORT from WEBSERVER order by IP, PORT");
             ResultSet rs = pstmt.executeQuery()) {
            while (rs.next()) {
                list.add(new WebServerInfo(rs.getInt("SERVER_ID"), rs.getString("IP"), rs.getInt("PORT")));
            }
        }
        return list;
    }

    /**
     * Adds a web server for the polling agent to watch and gives its id; DuplicateWebServerException
     * when that IP and port are watched already.
     */
    public int addWebServer(String ip, int port) throws DuplicateWebServerException, SQLException, RemoteException {
        DbAccessContainer db = new DbAccessContainer();
        try (DbPreparedStatement pstmt = db.prepareStatement(
                "select SERVER_ID from WEBSERVER where IP = ? and PORT = ?")) {
            pstmt.setString(1, ip);
            pstmt.setInt(2, port);
            try (ResultSet rs = pstmt.executeQuery()) {
                // Any existing row with this IP and port stops the add before anything is written.
                // The IP is matched exactly as given.
                if (rs.next()) {
                    throw new DuplicateWebServerException(ip + ":" + port);
                }
            }
        }
        // SERVER_ID is not set here. The id the row receives is looked up afterwards by IP and
        // port.
        try (DbPreparedStatement pstmt = db.prepareStatement(
                "insert into WEBSERVER (IP, PORT) values (?, ?)")) {
            pstmt.setString(1, ip);
            pstmt.setInt(2, port);
            pstmt.executeUpdate();
        }
        _log.info("WEBSERVER_ADDED", ip + ":" + port);
        // Reads back the id of the row just inserted. This relies on the IP and port matching that
        // one row.
        try (DbPreparedStatement pstmt = db.prepareStatement(
                "select SERVER_ID from WEBSERVER where IP = ? and PORT = ?")) {
            pstmt.setString(1, ip);
            pstmt.setInt(2, port);
            try (ResultSet rs = pstmt.executeQuery()) {
                // The row was inserted just above, so next() is expected to find it.
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    /** Stops watching a web server and drops its samples. */
    public void deleteWebServer(int serverId) throws SQLException, RemoteException {
        DbAccessContainer db = new DbAccessContainer();
        // The server row goes first and its samples second. If the second delete fails, samples
        // remain for a server that is no longer listed.
        try (DbPreparedStatement pstmt = db.prepareStatement("delete from WEBSERVER where SERVER_ID = ?")) {
            pstmt.setInt(1, serverId);
            pstmt.executeUpdate();
        }
        try (DbPreparedStatement pstmt = db.prepareStatement("delete from WS_STATS where SERVER_ID = ?")) {
            pstmt.setInt(1, serverId);
            pstmt.executeUpdate();
        }
        _log.info("WEBSERVER_DELETED", Integer.valueOf(serverId));
    }
}
