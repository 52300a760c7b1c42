package com.welnomex.octigate.report.capacity;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.DbAccessContainer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Capacity report manager: pairs two metrics of the selected servers minute by minute.
 * <p>
 * Metrics: 0 requests per minute, 1 average response time (ms), 2 JVM CPU (%), 3 system CPU
 * (%), 4 JVM memory used, 5 sessions, 6 connection pool size, 7 connection pool usage (%).
 * Request metrics come from the top-level REQUEST rows (by end time), the others from the
 * PMISTATS rows of the servers' probes.
 */
public class ASManager
{
    private static Log _log = new Log(ASManager.class);

    /**
     * One point for each minute of [start, end) in which both metrics have data, in time order.
     * @param xMetric metric of the X axis
     * @param yMetric metric of the Y axis
     * @param dateFilter hours, days and months left out
     * @param recordFilter the probes whose rows are read
     */
    public ASDataSet getDataSet(int xMetric, int yMetric, Timestamp start, Timestamp end,
                                DateFilter dateFilter, RecordFilter recordFilter)
        throws SQLException
    {
        // An inner join on the minute: a minute missing from either series yields no point. The x
        // series comes first, so its two ? are parameters 1 and 2 and the y series' are 3 and 4.
        String sql = "select x.T, x.V, y.V from ("
            + getSeries(xMetric, dateFilter, recordFilter) + ") x, ("
            + getSeries(yMetric, dateFilter, recordFilter) + ") y"
            + " where x.T = y.T order by x.T";
        _log.debugMessage(sql);

        ASDataSet dataSet = new ASDataSet();
        // Reached only after both series are built, so an unknown metric has already thrown
        // IllegalArgumentException and no connection is opened for it.
        Connection conn = new DbAccessContainer().getDbConn();
        try {
            PreparedStatement pstmt = conn.prepareStatement(sql);
            // Each series holds exactly the start and end placeholders; a filter clause adding a ?
            // would shift these four.
            pstmt.setTimestamp(1, start);
            pstmt.setTimestamp(2, end);
            pstmt.setTimestamp(3, start);
            pstmt.setTimestamp(4, end);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                // Y values pass through as read; the X value is rounded half up, e.g. 12.5 gives
                // 13.
                dataSet.getData().add(new ASData(Math.round(rs.getDouble(2)), rs.getDouble(3), rs.getTimestamp(1)));
            }
            rs.close();
            pstmt.close();
        } finally {
            // The connection is closed on the failure path too.
            conn.close();
        }
        return dataSet;
    }

    /**
     * The per-minute series of a metric as columns T (the minute) and V (the value), with two
     * parameters: start and end.
     */
    private static String getSeries(int metric, DateFilter dateFilter, RecordFilter recordFilter)
    {
        // Request metrics read only top-level rows (ENTRY_SEQ = 0) that passed sampling, leave out
        // request types 24 to 27, and group by the minute of END_TIME.
        if (metric == 0 || metric == 1) {
            // The average is divided by 1000, e.g. 25000 becomes 25.
            String value = (metric == 0) ? "count(*)" : "avg(r.RESPONSE_TIME) / 1000";
            return "select DATE_TRUNC('MINUTE', r.END_TIME) T, " + value + " V from REQUEST r"
                + " where r.ENTRY_SEQ = 0 and r.REQUEST_TYPE not in (24, 25, 26, 27) and r.CLEARED_SAMPLING = 1"
                + " and r.END_TIME >= ? and r.END_TIME < ?"
                + dateFilter.getWhereClause("r.END_TIME")
                + recordFilter.getProbeIdListWhereClause("r.PROBEID")
                + " group by DATE_TRUNC('MINUTE', r.END_TIME)";
        }
        // Rows with a null in this column are left out, so they neither change the average nor
        // make a minute of their own.
        return "select DATE_TRUNC('MINUTE', a.CURRENT_TIME) T, avg(a." + getStatsColumn(metric) + ") V"
            + " from PMISTATS a where a." + getStatsColumn(metric) + " is not null"
            + " and a.CURRENT_TIME >= ? and a.CURRENT_TIME < ?"
            + dateFilter.getWhereClause("a.CURRENT_TIME")
            + recordFilter.getProbeIdListWhereClause("a.PROBE_ID")
            + " group by DATE_TRUNC('MINUTE', a.CURRENT_TIME)";
    }

    private static String getStatsColumn(int metric)
    {
        switch (metric) {
            case 2: return "JVM_CPU";
            case 3: return "SYSTEM_CPU";
            case 4: return "JVM_MEM_USED";
            case 5: return "NUM_SESSIONS";
            case 6: return "POOL_SIZE";
            case 7: return "PCT_POOL_USAGE";
            default: throw new IllegalArgumentException("Unknown capacity metric " + metric);
        }
    }
}
