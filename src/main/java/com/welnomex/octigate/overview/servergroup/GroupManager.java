package com.welnomex.octigate.overview.servergroup;

import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.DbAccessContainer;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Request volume and response time per server, hour by hour, from the stored requests (REQUEST
 * rows of the top-level requests, ENTRY_SEQ 0, by the hour they started).
 */
public class GroupManager {

    private static Log _log = new Log(GroupManager.class);

    /** Number of hours shown: the current hour and the 23 before it. */
    static final int HOURS = 24;

    /**
     * Hourly request counts and average response times of the last day for one data collector
     * (its full probe id), or for every data collector when probeId is "". The requests of a
     * server count for each of its clones, since REQUEST rows name the server's probe only.
     */
    public GroupChartData getResponseTime(String probeId) throws SQLException, RemoteException {
        // Cut back to the hour, then step back 23 hours. At 14:37 the first hour starts at 15:00
        // the day before and the last at 14:00 today.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.HOUR_OF_DAY, -(HOURS - 1));
        long first = cal.getTimeInMillis();
        ArrayList hours = new ArrayList();
        long[] starts = new long[HOURS];
        for (int h = 0; h < HOURS; h++) {
            starts[h] = cal.getTimeInMillis();
            hours.add(new Date(starts[h]));
            cal.add(Calendar.HOUR_OF_DAY, 1);
        }

        String genericId = null;
        // Both null and "" mean every data collector. An id with a dot loses its last part to give
        // the generic probe id; an id without a dot is used whole.
        if (probeId != null && probeId.length() > 0) {
            int dot = probeId.lastIndexOf('.');
            genericId = dot < 0 ? probeId : probeId.substring(0, dot);
        }

        // generic probe id -> counts and response time sums (microseconds) per hour
        Map<String, long[]> counts = new HashMap<String, long[]>();
        Map<String, double[]> sums = new HashMap<String, double[]>();
        DbAccessContainer db = new DbAccessContainer();
        // ENTRY_SEQ 0 keeps only top-level requests. The second parameter exists only when one
        // collector is asked for, which is why it is bound only then.
        String sql = "select p.PROBEID, r.START_TIME, r.RESPONSE_TIME from REQUEST r join PROBES p on r.PROBEID = p.ID"
            + " where r.ENTRY_SEQ = 0 and r.START_TIME >= ?" + (genericId == null ? "" : " and p.PROBEID = ?");
        try (DbPreparedStatement pstmt = db.prepareStatement(sql)) {
            pstmt.setTimestamp(1, new Timestamp(first));
            if (genericId != null) {
                pstmt.setString(2, genericId);
            }
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    // Rows before the first hour are skipped. Rows later than the last hour's
                    // start all count in the last hour.
                    int h = hourIndex(starts, rs.getTimestamp(2).getTime());
                    if (h < 0) {
                        continue;
                    }
                    String probe = rs.getString(1);
                    if (!counts.containsKey(probe)) {
                        counts.put(probe, new long[HOURS]);
                        sums.put(probe, new double[HOURS]);
                    }
                    counts.get(probe)[h]++;
                    // Sums stay in microseconds and are converted once, after averaging, so
                    // rounding happens only once.
                    sums.get(probe)[h] += rs.getDouble(3);
                }
            }
        }

        // full probe ids of the clones of each generic probe id
        Map<String, ArrayList> fullIds = new HashMap<String, ArrayList>();
        if (genericId != null) {
            ArrayList one = new ArrayList();
            // For one collector, the data is reported only under the id asked for, not under the
            // other clones of its server.
            one.add(probeId);
            fullIds.put(genericId, one);
        } else {
            // A server without any SERVER_CLONES row gets no entry, so its requests do not appear
            // in the result.
            try (DbPreparedStatement pstmt = db.prepareStatement(
                    "select s.PROBEID, c.PROCESSID from SERVERS s join SERVER_CLONES c on c.SERVERID = s.SERVERID");
                 ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    String probe = rs.getString(1);
                    if (!fullIds.containsKey(probe)) {
                        fullIds.put(probe, new ArrayList());
                    }
                    // A full id is the server's probe id, a dot, and the clone's process id.
                    fullIds.get(probe).add(probe + "." + rs.getString(2));
                }
            }
        }

        Hashtable result = new Hashtable();
        Hashtable responseTimes = new Hashtable();
        for (Map.Entry<String, ArrayList> entry : fullIds.entrySet()) {
            long[] c = counts.get(entry.getKey());
            double[] s = sums.get(entry.getKey());
            ArrayList countList = new ArrayList();
            ArrayList rtList = new ArrayList();
            for (int h = 0; h < HOURS; h++) {
                // A server with no requests in the window still gets 24 zero counts.
                long n = c == null ? 0 : c[h];
                countList.add(Long.valueOf(n));
                // For example, 3 requests summing 4,500,000 microseconds give 1,500,000 / 1000 =
                // 1500 ms. An hour without requests gives 0 instead of dividing by zero.
                rtList.add(Long.valueOf(n == 0 ? 0 : Math.round(s[h] / n / 1000)));
            }
            for (int i = 0; i < entry.getValue().size(); i++) {
                // Every clone of the server maps to the same two list objects.
                result.put(entry.getValue().get(i), countList);
                responseTimes.put(entry.getValue().get(i), rtList);
            }
        }
        GroupChartData data = new GroupChartData();
        data.setHours(hours);
        data.setResult(result);
        data.setResponseTimes(responseTimes);
        return data;
    }

    /** The hour a time falls in, or -1 before the first hour. */
    private static int hourIndex(long[] starts, long time) {
        // Searches from the newest hour, so the latest start not after the time wins.
        for (int h = starts.length - 1; h >= 0; h--) {
            if (time >= starts[h]) {
                return h;
            }
        }
        return -1;
    }
}
