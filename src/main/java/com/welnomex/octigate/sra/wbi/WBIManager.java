package com.welnomex.octigate.sra.wbi;

import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.DbAccessContainer;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * WBI business object statistics of a server from the database (WBIBOSTATS): for each business
 * object and verb called in the last hour, the average response time (whole milliseconds) and the
 * count over the last 60 and the last 5 minutes.
 */
public class WBIManager {

    private static Log _log = new Log(WBIManager.class);

    /**
     * One minute in milliseconds. The long literal keeps products such as 60 * MINUTE in long
     * arithmetic.
     */
    private static final long MINUTE = 60 * 1000L;

    /**
     * The request processing of each business object of a server: rows of business object, verb,
     * response time and count over 60 minutes, response time and count over 5 minutes.
     */
    public WBIBOData getBOSummary(int serverId) throws RemoteException {
        long now = System.currentTimeMillis();
        ArrayList rows = new ArrayList();
        // One scan over the last hour gives both windows. The conditional aggregates pick out the
        // last five minutes. For a group with no recent call, avg gives null and count gives 0.
        try (DbPreparedStatement ps = new DbAccessContainer().prepareStatement("select BONAME, VERB,"
            + " avg(RESPTIME), count(*), avg(case when STARTTIME > ? then RESPTIME end),"
            + " count(case when STARTTIME > ? then 1 end) from WBIBOSTATS where SERVERID = ? and STARTTIME > ?"
            + " group by BONAME, VERB order by BONAME, VERB")) {
            // The same instant binds both 5-minute parameters, so the two recent columns cover the
            // same window.
            Timestamp fiveMinutesAgo = new Timestamp(now - 5 * MINUTE);
            ps.setTimestamp(1, fiveMinutesAgo);
            ps.setTimestamp(2, fiveMinutesAgo);
            ps.setInt(3, serverId);
            ps.setTimestamp(4, new Timestamp(now - 60 * MINUTE));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    ArrayList row = new ArrayList();
                    row.add(rs.getString(1));
                    row.add(rs.getString(2));
                    row.add(String.valueOf(Math.round(rs.getDouble(3))));
                    row.add(String.valueOf(rs.getInt(4)));
                    // A null average (no call in the last 5 minutes) reads as 0.0 and shows as
                    // "0". An average of 12.5 ms shows as "13".
                    row.add(String.valueOf(Math.round(rs.getDouble(5))));
                    row.add(String.valueOf(rs.getInt(6)));
                    rows.add(row);
                }
            }
        } catch (SQLException e) {
            // Logged, then rethrown as the RemoteException the method declares.
            _log.error("ERROR", e);
            throw new RemoteException("Cannot read WBIBOSTATS", e);
        }
        WBIBOData data = new WBIBOData();
        data.setBOList(rows);
        return data;
    }
}
