package com.welnomex.octigate.sra.samcics;

import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.octigate.common.DbAccessContainer;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Reads the calls of a statistics table (CTGSTATS, MQISTATS) of the last hour, grouped by one
 * column: for each group the average response time (whole milliseconds) and the count over the
 * last 60 and the last 5 minutes. The worst performers are the groups called in the last 5
 * minutes, slowest first.
 */
class CICSStatistics {

    private static final long MINUTE = 60 * 1000L;

    /**
     * The data of the groups of column by of table, of the rows of the server that match the
     * extra condition (columns compared to the values, in order).
     */
    static SAMCICSData read(String table, String by, int serverId, String[] columns, String[] values)
        throws RemoteException {
        long now = System.currentTimeMillis();
        // The CASE gives NULL outside the last 5 minutes, and avg and count skip NULLs. Calls at 3
        // and 20 minutes ago with 100 and 300 ms give 200 and 2 for the hour, 100 and 1 for 5
        // minutes.
        StringBuffer sql = new StringBuffer("select " + by + ","
            + " avg(RESPTIME), count(*),"
            + " avg(case when STARTTIME > ? then RESPTIME end), count(case when STARTTIME > ? then 1 end)"
            + " from " + table + " where SERVERID = ? and STARTTIME > ?");
        for (int i = 0; i < columns.length; i++) {
            sql.append(" and " + columns[i] + " = ?");
        }
        // Table and column names go into the SQL text as given; only values are bound.
        sql.append(" group by " + by + " order by " + by);
        ArrayList rows = new ArrayList();
        final ArrayList recent = new ArrayList();
        try (DbPreparedStatement ps = new DbAccessContainer().prepareStatement(sql.toString())) {
            // Parameters 1 and 2 are the 5-minute bound, 3 the server, 4 the hour bound, and 5 on
            // the values, in the order of columns.
            Timestamp fiveMinutesAgo = new Timestamp(now - 5 * MINUTE);
            ps.setTimestamp(1, fiveMinutesAgo);
            ps.setTimestamp(2, fiveMinutesAgo);
            ps.setInt(3, serverId);
            ps.setTimestamp(4, new Timestamp(now - 60 * MINUTE));
            for (int i = 0; i < values.length; i++) {
                // values must have one entry for each entry of columns.
                ps.setString(5 + i, values[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    ArrayList row = new ArrayList();
                    row.add(rs.getString(1));
                    // Rounded to whole milliseconds: 12.5 becomes 13.
                    row.add(String.valueOf(Math.round(rs.getDouble(2))));
                    row.add(String.valueOf(rs.getInt(3)));
                    // getDouble gives 0 for a NULL average, so a group with no recent calls shows
                    // "0".
                    row.add(String.valueOf(Math.round(rs.getDouble(4))));
                    row.add(String.valueOf(rs.getInt(5)));
                    rows.add(row);
                    // Only groups called in the last 5 minutes can be worst performers.
                    if (rs.getInt(5) > 0) {
                        recent.add(row);
                    }
                }
            }
        } catch (SQLException e) {
            throw new RemoteException("Cannot read " + table, e);
        }
        ArrayList worst = new ArrayList(recent);
        Collections.sort(worst, new Comparator() {
            public int compare(Object o1, Object o2) {
                // o2 before o1 sorts the 5-minute averages descending; the sort is stable, so ties
                // keep the order of the grouping column.
                return Long.compare(Long.parseLong((String) ((ArrayList) o2).get(3)),
                    Long.parseLong((String) ((ArrayList) o1).get(3)));
            }
        });
        SAMCICSData data = new SAMCICSData();
        data.setDataObjList(rows);
        data.setWorstObjList(worst);
        return data;
    }
}
