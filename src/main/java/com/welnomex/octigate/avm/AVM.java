package com.welnomex.octigate.avm;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.AVMData;
import com.welnomex.kernel.common.AvailAgent;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.octigate.account.AccountManager;
import com.welnomex.octigate.account.SystemProperties;
import com.welnomex.octigate.common.DbAccessContainer;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Availability and recent activity of the servers in the groups an account may see: the
 * server states come from the data collectors (through the kernel), the last hour's request
 * counts and response times from the stored requests (REQUEST rows of the top-level requests,
 * response times in microseconds, shown in milliseconds). The baseline response time is the one
 * the group's own baseline defines, else the system properties' (a fixed time, or the average
 * over the last days or over a date range).
 */
public class AVM {

    private static Log _log = new Log(AVM.class);

    /** Intervals of the history and their length. */
    static final int INTERVALS = 12;
    /**
     * 300,000 ms; twelve intervals span one hour.
     */
    static final long INTERVAL_MS = 5 * 60 * 1000L;

    /**
     * ENTRY_SEQ = 0 keeps only top-level requests. The history and the baseline share this join,
     * so both count the same rows.
     */
    private static final String REQUEST_JOIN = " from REQUEST r, PROBES p, SERVERS s"
        + " where r.PROBEID = p.ID and p.PROBEID = s.PROBEID and r.ENTRY_SEQ = 0";

    public AVM() {
    }

    /**
     * The account's non-empty groups with their servers' availability and the last hour's request
     * counts, average and baseline response times in twelve five-minute intervals (the last one
     * ends at the current time rounded down to five minutes).
     */
    public AVMServerGroupList getAVMHistoricSummary(int userId) throws RemoteException {
        return summary(userId, true);
    }

    /** The account's non-empty groups with the current availability of their servers. */
    public AVMServerGroupList getAVMAvailabilityData(int userId) throws RemoteException {
        return summary(userId, false);
    }

    /** The availability data the data collector of this full probe id reports, or null when it is not running. */
    public AVMData getAVMDataByProbeComponentID(String probeComponentID) throws RemoteException {
        try {
            // A new agent per call; kernel failures reach the caller as RemoteException.
            return new AvailAgent().getAVMDataByProbeComponentID(probeComponentID);
        } catch (KernelException e) {
            _log.error("ERROR", e);
            throw new RemoteException("The kernel did not answer", e);
        }
    }

    private AVMServerGroupList summary(int userId, boolean history) throws RemoteException {
        // Rounds down to a five-minute boundary: now = 1,000,450,000 gives end = 1,000,200,000 and
        // start = 996,600,000.
        long end = System.currentTimeMillis() / INTERVAL_MS * INTERVAL_MS;
        long start = end - INTERVALS * INTERVAL_MS;
        // Read once per call, not once per server.
        Set disabled = disabledControllers();
        // Only the history needs a baseline, so availability calls skip the account lookup.
        SystemProperties properties = history ? new AccountManager().getSystemProperties() : null;

        AVMServerGroupList result = new AVMServerGroupList();
        ServerGroupList groups = new ServerGroupManager().findServerGroupListByUserID(userId);
        groups.first();
        while (groups.hasNext()) {
            ServerGroup group = groups.next();
            ArrayList servers = group.getLinkedServers();
            // Skipping empty groups also keeps the IN lists below from being empty, which would
            // not be valid SQL.
            if (servers == null || servers.isEmpty()) {
                continue;
            }
            List ids = new ArrayList();
            for (int i = 0; i < servers.size(); i++) {
                ids.add(Integer.valueOf(((Server) servers.get(i)).getServerId()));
            }
            long[] counts = new long[INTERVALS];
            double[] sums = new double[INTERVALS];
            Map perServer = new HashMap();
            // Runs without history too: the server statuses below depend on perServer.
            requests(ids, start, end, counts, sums, perServer);

            AVMServerGroup avmGroup = new AVMServerGroup(group.getID(), group.getName());
            for (int i = 0; i < servers.size(); i++) {
                Server server = (Server) servers.get(i);
                boolean registered = isRegistered(server, group.getLinkedServerClones());
                AVMServer avmServer = new AVMServer();
                avmServer.setServerID(server.getServerId());
                avmServer.setServerName(server.getDisplayName());
                avmServer.setAvailable(registered);
                // A server without a controller id is never shown as disabled.
                avmServer.setDisabled(server.getControllerId() != null && disabled.contains(server.getControllerId()));
                // -1 when no clone's data collector is registered. Otherwise 1 if the server had
                // requests in the last hour, else 0.
                avmServer.setStatus(!registered ? -1 : perServer.containsKey(Integer.valueOf(server.getServerId())) ? 1 : 0);
                avmGroup.add(avmServer);
            }
            if (history) {
                double[] average = new double[INTERVALS];
                for (int i = 0; i < INTERVALS; i++) {
                    // Sums are in microseconds: 4 requests summing 10,000 give 2.5 ms. Empty
                    // intervals show 0 instead of NaN.
                    average[i] = counts[i] == 0 ? 0 : sums[i] / counts[i] / 1000.0;
                }
                double[] baseline = new double[INTERVALS];
                // The baseline is one value for the whole hour, repeated in every interval.
                Arrays.fill(baseline, baseline(groupBaseline(group, properties), ids, start));
                avmGroup.setIncRequestHistory(counts);
                avmGroup.setAvgResponseTime(average);
                avmGroup.setBaseResponseTime(baseline);
            }
            result.add(avmGroup);
        }
        return result;
    }

    /** The group's own baseline when it has one, else the system one. */
    private static SystemProperties groupBaseline(ServerGroup group, SystemProperties system) {
        Map values = group.getBaseline();
        // Without BASELINE_TYPE the system settings apply. Missing keys become 0, and non-numeric
        // text throws NumberFormatException.
        if (values.get("BASELINE_TYPE") == null) {
            return system;
        }
        SystemProperties own = new SystemProperties();
        own.setBaselineType(Integer.parseInt((String) values.get("BASELINE_TYPE")));
        own.setBaselineDuration(values.get("DURATION") == null ? 0 : Integer.parseInt((String) values.get("DURATION")));
        own.setBaselineStartDate(values.get("START_DATE") == null ? 0 : Long.parseLong((String) values.get("START_DATE")));
        own.setBaselineEndDate(values.get("END_DATE") == null ? 0 : Long.parseLong((String) values.get("END_DATE")));
        own.setBaselineResponseTime(values.get("RESPONSE_TIME") == null ? 0
            : Integer.parseInt((String) values.get("RESPONSE_TIME")));
        return own;
    }

    /** Whether a data collector of one of the server's clones is registered with the kernel. */
    private static boolean isRegistered(Server server, ArrayList clones) {
        String id = String.valueOf(server.getServerId());
        for (int i = 0; clones != null && i < clones.size(); i++) {
            ServerClone clone = (ServerClone) clones.get(i);
            // Clones hold the server id as text, hence the String comparison.
            if (id.equals(clone.getServerId()) && clone.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the top-level requests of these servers that ended in [start, end) to the counts and
     * response-time sums of their five-minute intervals, and notes which servers had any.
     */
    private static void requests(List serverIds, long start, long end, long[] counts, double[] sums, Map perServer)
            throws RemoteException {
        String sql = "select s.SERVERID, r.END_TIME, r.RESPONSE_TIME" + REQUEST_JOIN
            + " and r.END_TIME >= ? and r.END_TIME < ? and s.SERVERID in (" + marks(serverIds.size()) + ")";
        try (PreparedStatement pstmt = new DbAccessContainer().prepareStatement(sql)) {
            pstmt.setTimestamp(1, new Timestamp(start));
            pstmt.setTimestamp(2, new Timestamp(end));
            for (int i = 0; i < serverIds.size(); i++) {
                // Parameters 1 and 2 are the time bounds; server ids follow from 3.
                pstmt.setObject(i + 3, serverIds.get(i));
            }
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    // Slot 0 is the oldest interval. Because end is exclusive, the slot is at most
                    // 11. A request ending 420,000 ms after start lands in slot 1.
                    int slot = (int) ((rs.getTimestamp(2).getTime() - start) / INTERVAL_MS);
                    counts[slot]++;
                    sums[slot] += rs.getDouble(3);
                    // Only membership matters; the value is never read.
                    perServer.put(Integer.valueOf(rs.getInt(1)), Boolean.TRUE);
                }
            }
        } catch (SQLException e) {
            throw failed(e);
        }
    }

    /**
     * The baseline response time in milliseconds: the fixed one (type 3), or the average of these
     * servers' requests over the last days before the history (type 1) or over the date range
     * (type 2); 0 when there were none.
     */
    private static double baseline(SystemProperties properties, List serverIds, long historyStart)
            throws RemoteException {
        long from;
        long to;
        switch (properties.getBaselineType()) {
            case 1:
                // 24L keeps the product in long arithmetic; in int it would overflow from 25 days
                // on. Duration 7 reaches back 604,800,000 ms.
                from = historyStart - properties.getBaselineDuration() * 24L * 60 * 60 * 1000;
                to = historyStart;
                break;
            case 2:
                from = properties.getBaselineStartDate();
                to = properties.getBaselineEndDate();
                break;
            case 3:
                // The fixed time is stored in milliseconds and returned unchanged.
                return properties.getBaselineResponseTime();
            default:
                // An unknown type gives no baseline and no query.
                return 0;
        }
        String sql = "select avg(r.RESPONSE_TIME)" + REQUEST_JOIN
            + " and r.END_TIME >= ? and r.END_TIME < ? and s.SERVERID in (" + marks(serverIds.size()) + ")";
        try (PreparedStatement pstmt = new DbAccessContainer().prepareStatement(sql)) {
            pstmt.setTimestamp(1, new Timestamp(from));
            pstmt.setTimestamp(2, new Timestamp(to));
            for (int i = 0; i < serverIds.size(); i++) {
                pstmt.setObject(i + 3, serverIds.get(i));
            }
            try (ResultSet rs = pstmt.executeQuery()) {
                // An aggregate always yields one row. avg over no rows is SQL NULL, which
                // getDouble reads as 0.
                rs.next();
                return rs.getDouble(1) / 1000.0;
            }
        } catch (SQLException e) {
            throw failed(e);
        }
    }

    /** The controllers whose data collectors are disabled. */
    private static Set disabledControllers() throws RemoteException {
        Set set = new HashSet();
        try (PreparedStatement pstmt = new DbAccessContainer().prepareStatement(
                 "select CONTROLLERID from PROBE_CONFIG where ENABLED = 0");
             ResultSet rs = pstmt.executeQuery()) {
            while (rs.next()) {
                set.add(rs.getString(1));
            }
        } catch (SQLException e) {
            throw failed(e);
        }
        return set;
    }

    /**
     * n comma-separated placeholders: 3 gives "?, ?, ?". n must be at least 1 for the IN lists to
     * be valid.
     */
    private static String marks(int n) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < n; i++) {
            marks.append(i == 0 ? "?" : ", ?");
        }
        return marks.toString();
    }

    private static RemoteException failed(SQLException e) {
        // Logs the cause and returns the wrapper; callers throw it.
        _log.error("ERROR", e);
        return new RemoteException("Cannot read the availability data", e);
    }
}
