package com.welnomex.octigate.recent;

import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.DbAccessContainer;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

/**
 * Reads the recent activity of one server from the database (PMISTATS and REQUEST rows) as a
 * data set of periods with the values of up to two metrics.
 * <p>
 * The metric ids the recent-activity pages and the memory-analysis wizard pass: 0 (or -1) none,
 * 1 requests completed in the period, 2 average response time (ms), 3 JVM CPU (%), 4 system
 * CPU (%), 5 sessions, 6 JVM memory used, 7 JVM free memory. Metrics 1 and 2 come from the
 * top-level REQUEST rows ended in the period, the others are the averages of the PMISTATS rows
 * taken in it. A server's rows are those of its probe (PROBES.PROBEID = the probe id before the
 * process id); a period without rows has the value 0.
 */
public class RecentActivityManager {

    private static Log _log = new Log(RecentActivityManager.class);

    public static final int METRIC_REQUESTS = 1;

    public static final int METRIC_RESPONSE_TIME = 2;

    public static final int METRIC_JVM_CPU = 3;

    public static final int METRIC_SYSTEM_CPU = 4;

    public static final int METRIC_SESSIONS = 5;

    public static final int METRIC_MEMORY_USED = 6;

    public static final int METRIC_FREE_MEMORY = 7;

    /** The PMISTATS column of metrics 3 to 7. */
    private static final String[] STATS_COLUMNS = {
        null, null, null, "JVM_CPU", "SYSTEM_CPU", "NUM_SESSIONS", "JVM_MEM_USED", "JVM_FREE_MEM"
    };

    private static final long HOUR = 60L * 60L * 1000L;

    /**
     * The data set of a server for a fixed duration.
     *
     * @param probeId the full probe id ("probeId.processId")
     * @param metric1 the primary metric
     * @param metric2 the secondary metric, or -1/0 for none
     * @param duration 0 = last 24 hours by hour, 1 = last hour
     */
    public RADataSet getDataSet(String probeId, int metric1, int metric2, int duration)
            throws RemoteException {
        long now = System.currentTimeMillis();
        // Any duration other than 0, including 2, spans the last hour here.
        long span = (duration == 0) ? 24 * HOUR : HOUR;
        return getDataSet(probeId, metric1, metric2, duration, new Date(now - span), new Date(now));
    }

    /**
     * The data set of a server between two times: 24 periods of an hour for duration 0, 12 equal
     * periods otherwise (2, custom, is a period picked from an earlier data set).
     */
    public RADataSet getDataSet(String probeId, int metric1, int metric2, int duration,
                                Date startDate, Date stopDate) throws RemoteException {
        int periods = (duration == 0) ? 24 : 12;
        long start = startDate.getTime();
        // The length rounds down, so the periods can end before stopDate: 1,000,007 ms over 12
        // periods gives 83,333 ms each, ending 11 ms early. The minimum of 1 ms keeps the index
        // division in getValues from dividing by zero, even when stop is not after start.
        long length = Math.max(1, (stopDate.getTime() - start) / periods);

        double[] values1 = getValues(probeId, metric1, start, length, periods);
        double[] values2 = getValues(probeId, metric2, start, length, periods);

        RADataSet dataSet = new RADataSet();
        dataSet.setProbeId(probeId);
        dataSet.setMetric1(metric1);
        dataSet.setMetric2(metric2);
        dataSet.setDuration(duration);
        dataSet.setStartDate(startDate);
        dataSet.setStopDate(stopDate);
        for (int i = 0; i < periods; i++) {
            // Period bounds use long arithmetic because length is a long.
            dataSet.getData().add(new RAData(i, new Date(start + i * length),
                new Date(start + (i + 1) * length), values1[i], values2[i]));
        }
        return dataSet;
    }

    /** The value of a metric in each period; all 0 for no metric. */
    private double[] getValues(String probeId, int metric, long start, long length, int periods)
            throws RemoteException {
        double[] sums = new double[periods];
        int[] counts = new int[periods];
        // 0, -1 and any other id outside 1 to 7 give all zeros without a query.
        if (metric < METRIC_REQUESTS || metric > METRIC_FREE_MEMORY) {
            return sums;
        }
        String sql;
        if (metric == METRIC_REQUESTS || metric == METRIC_RESPONSE_TIME) {
            // Only top-level, sampled requests count, excluding request types 24 to 27. Response
            // times are divided by 1000 in the query.
            sql = "select r.END_TIME, r.RESPONSE_TIME / 1000 from REQUEST r, PROBES p"
                + " where r.PROBEID = p.ID and p.PROBEID = ? and r.ENTRY_SEQ = 0"
                + " and r.REQUEST_TYPE not in (24, 25, 26, 27) and r.CLEARED_SAMPLING = 1"
                + " and r.END_TIME >= ? and r.END_TIME < ?";
        } else {
            String column = STATS_COLUMNS[metric];
            // The column name is concatenated into the SQL. It can only come from STATS_COLUMNS,
            // since the metric was range-checked above.
            sql = "select a.CURRENT_TIME, a." + column + " from PMISTATS a, PROBES p"
                + " where a.PROBE_ID = p.ID and p.PROBEID = ? and a." + column + " is not null"
                + " and a.CURRENT_TIME >= ? and a.CURRENT_TIME < ?";
        }
        int dot = probeId.lastIndexOf('.');
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(sql)) {
            // Rows are matched on the probe id before the last dot, so all processes of a probe
            // share the same values.
            pstmt.setString(1, dot < 0 ? probeId : probeId.substring(0, dot));
            pstmt.setTimestamp(2, new Timestamp(start));
            // The exclusive upper bound is where the last period ends, so every row maps to an
            // index below periods.
            pstmt.setTimestamp(3, new Timestamp(start + periods * length));
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    // For example, with a start of 12:00 and 5-minute periods, a row at 12:17
                    // gives 17 / 5 = period 3.
                    int period = (int) ((rs.getTimestamp(1).getTime() - start) / length);
                    sums[period] += rs.getDouble(2);
                    counts[period]++;
                }
            }
        } catch (SQLException e) {
            // The failure is logged and then rethrown as the RemoteException the callers declare.
            _log.error("ERROR", e);
            throw new RemoteException("Cannot read the recent activity of " + probeId, e);
        }
        for (int i = 0; i < periods; i++) {
            if (metric == METRIC_REQUESTS) {
                // Metric 1 is the number of rows, not their sum, so the fetched response times go
                // unused for it.
                sums[i] = counts[i];
            } else if (counts[i] > 0) {
                // The other metrics are averages. A period without rows keeps the 0 it started
                // with.
                sums[i] = sums[i] / counts[i];
            }
        }
        return sums;
    }
}
