package com.welnomex.octigate.servergroup;

import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.DbAccessContainer;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.ve.resource.bundles.CyOneBundle;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Server groups (SERVER_GROUPS, their servers in MAP_GR_SE) and the groups granted to each
 * account (MAP_US_GR). Group 0 is not stored: it stands for the servers that are in no group, and
 * its name is the message com.welnomex.octigate.servergroup.ServerGroupManager.UNASSIGNED.
 */
public class ServerGroupManager {

    private static Log _log = new Log(ServerGroupManager.class);

    private static final String GROUP_SELECT =
        "select * from SERVER_GROUPS";

    public ServerGroupManager() {
    }

    /** All stored groups (not group 0), by name, each with its servers and clones. */
    public ServerGroupList findServerGroupList() throws RemoteException {
        // GROUPID after NAME keeps the order fixed when two groups share a name.
        return groups(GROUP_SELECT + " order by NAME, GROUPID", new Object[0], null);
    }

    /**
     * A list holding the group of this id (none if it does not exist), with its servers and
     * clones; group 0 gets its name in the request's locale.
     */
    public ServerGroupList findServerGroupByGroupID(int groupId, String locale) throws RemoteException {
        // Group 0 has no row, so it is built here with the servers that are in no group.
        if (groupId == 0) {
            ServerGroup group = new ServerGroup();
            group.setID(0);
            group.setName(unassignedName(locale));
            link(group, locale);
            ServerGroupList list = new ServerGroupList();
            list.add(group);
            return list;
        }
        return groups(GROUP_SELECT + " where GROUPID = ?", new Object[] {Integer.valueOf(groupId)}, locale);
    }

    /**
     * The groups the account may see, by name, each with its servers and clones: an administrator
     * (role 1) sees every group, plus group 0 when some servers are in no group; any other account
     * sees the groups granted to it (MAP_US_GR).
     */
    public ServerGroupList findServerGroupListByUserID(int userId) throws RemoteException {
        if (!isAdministrator(userId)) {
            return groups(GROUP_SELECT + " where GROUPID in (select GROUPID from MAP_US_GR where USERID = ?)"
                + " order by NAME, GROUPID", new Object[] {Integer.valueOf(userId)}, null);
        }
        ServerGroupList list = findServerGroupList();
        // Always exactly one group for id 0, so next() needs no hasNext() check; a null locale
        // gives the name from the default bundle.
        ServerGroup unassigned = findServerGroupByGroupID(0, null).next();
        // Added after the sorted list, so group 0 always comes last whatever its name.
        if (unassigned.getLinkedServers().size() > 0) {
            list.add(unassigned);
        }
        return list;
    }

    /** The servers (com.welnomex.octigate.server.Server) of all groups the account may see, each once. */
    public ArrayList findServerListByUserId(int userId) throws RemoteException {
        ArrayList servers = new ArrayList();
        // A server may sit in several groups, so seen servers are tracked by id rather than by
        // object.
        ArrayList ids = new ArrayList();
        for (ServerGroupList groups = findServerGroupListByUserID(userId); groups.hasNext(); ) {
            ArrayList linked = groups.next().getLinkedServers();
            for (int i = 0; i < linked.size(); i++) {
                Server server = (Server) linked.get(i);
                if (!ids.contains(Integer.valueOf(server.getServerId()))) {
                    ids.add(Integer.valueOf(server.getServerId()));
                    servers.add(server);
                }
            }
        }
        return servers;
    }

    /** How many of the groups the account may see hold at least one server. */
    public int getNonEmptyGroupCount(int userId) throws RemoteException {
        ServerGroupList groups = findServerGroupListByUserID(userId);
        int count = 0;
        groups.first();
        while (groups.hasNext()) {
            ArrayList servers = groups.next().getLinkedServers();
            // A group whose server list is null counts as empty.
            if (servers != null && !servers.isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /** Deletes the group, its server links and its grants. */
    public void deleteGroup(int groupId) throws RemoteException {
        try (Connection conn = new DbAccessContainer().getDbConn()) {
            // With autocommit off, the three deletes only become visible together at commit(). An
            // SQLException skips the commit.
            conn.setAutoCommit(false);
            // The mapping rows go before the group row itself.
            for (String table : new String[] {"MAP_GR_SE", "MAP_US_GR", "SERVER_GROUPS"}) {
                update(conn, "delete from " + table + " where GROUPID = ?", new Object[] {Integer.valueOf(groupId)});
            }
            conn.commit();
        } catch (SQLException e) {
            throw failure("Cannot delete the server group " + groupId, e);
        }
    }

    /**
     * Creates a group of this name with the servers, monitoring-on-demand settings and baseline of
     * the group groupId (group 0: the servers in no group).
     */
    public void duplicateGroup(int groupId, String name, String locale) throws DuplicateNameException, RemoteException {
        // For group 0 this reads the servers in no group, so the copy gets all of them.
        ServerGroupList found = findServerGroupByGroupID(groupId, locale);
        if (!found.hasNext()) {
            throw new RemoteException("No server group " + groupId);
        }
        ServerGroup group = found.next();
        // The old id stays on the object until createGroup() gives it a new one.
        group.setName(name);
        createGroup(group);
    }

    /**
     * Stores a new group (name, schedule, sampling rates, baseline and the servers of
     * getLinkedServers()) and gives it its id, which it returns.
     */
    public int createGroup(ServerGroup group) throws DuplicateNameException, RemoteException {
        StringBuilder columns = new StringBuilder("GROUPID, NAME, SCHEDULEID, L1_RATE, L2_RATE, L3_RATE");
        StringBuilder marks = new StringBuilder("?, ?, ?, ?, ?, ?");
        // The baseline columns are appended in the same order addBaseline() adds their values.
        for (int i = 0; i < ServerGroup.BASELINE_COLUMNS.length; i++) {
            columns.append(", ").append(ServerGroup.BASELINE_COLUMNS[i]);
            marks.append(", ?");
        }
        ArrayList args = new ArrayList();
        args.add(group.getName());
        // "", "-1" and "-2" all store no schedule.
        args.add(scheduleOrNull(group.getSchedule()));
        args.add(Integer.valueOf(group.getL1SamplingRate()));
        args.add(Integer.valueOf(group.getL2SamplingRate()));
        args.add(Integer.valueOf(group.getL3SamplingRate()));
        // A non-numeric baseline value throws NumberFormatException here, before any connection is
        // opened.
        addBaseline(args, group);
        try (Connection conn = new DbAccessContainer().getDbConn()) {
            conn.setAutoCommit(false);
            // -1 excludes no group, since stored ids start at 1 and group 0 is never stored.
            checkName(conn, group.getName(), -1);
            // the next id after the highest, also when rows were inserted with ids of their own
            try (PreparedStatement pstmt = conn.prepareStatement("select coalesce(max(GROUPID), 0) + 1 from SERVER_GROUPS");
                 ResultSet rs = pstmt.executeQuery()) {
                // An aggregate always returns one row. Empty table: 0 + 1 = 1; ids 1, 2, 7: 7 + 1
                // = 8.
                rs.next();
                group.setID(rs.getInt(1));
            }
            // The id goes first to match GROUPID, the first column.
            args.add(0, Integer.valueOf(group.getID()));
            update(conn, "insert into SERVER_GROUPS (" + columns + ") values (" + marks + ")", args.toArray());
            // Must come after setID(), as the links use the new id.
            linkServers(conn, group);
            // The name check, the id, the group row and its links are committed as one.
            conn.commit();
        } catch (SQLException e) {
            throw failure("Cannot create the server group " + group.getName(), e);
        }
        return group.getID();
    }

    /** Stores the group's name, baseline and the servers of getLinkedServers(). */
    public void modifyGroup(ServerGroup group) throws DuplicateNameException, RemoteException {
        // The SET order must match the argument order: NAME, then the baseline in addBaseline()
        // order, then GROUPID for the WHERE clause.
        StringBuilder sql = new StringBuilder("update SERVER_GROUPS set NAME = ?");
        for (int i = 0; i < ServerGroup.BASELINE_COLUMNS.length; i++) {
            sql.append(", ").append(ServerGroup.BASELINE_COLUMNS[i]).append(" = ?");
        }
        ArrayList args = new ArrayList();
        args.add(group.getName());
        addBaseline(args, group);
        args.add(Integer.valueOf(group.getID()));
        try (Connection conn = new DbAccessContainer().getDbConn()) {
            conn.setAutoCommit(false);
            // Excluding the group's own id lets it keep its current name.
            checkName(conn, group.getName(), group.getID());
            update(conn, sql + " where GROUPID = ?", args.toArray());
            // The links are replaced wholesale: a null or empty getLinkedServers() leaves the
            // group with no servers.
            update(conn, "delete from MAP_GR_SE where GROUPID = ?", new Object[] {Integer.valueOf(group.getID())});
            linkServers(conn, group);
            conn.commit();
        } catch (SQLException e) {
            throw failure("Cannot modify the server group " + group.getID(), e);
        }
    }

    /**
     * Stores the group's schedule and sampling rates. A schedule of "-2" leaves the stored one as
     * it is; "-1" or "" stores none.
     */
    public void modifyGroupMOD(ServerGroup group) throws RemoteException {
        // With "-2" the SCHEDULEID column and its argument are both left out.
        boolean keep = "-2".equals(group.getSchedule());
        try (Connection conn = new DbAccessContainer().getDbConn()) {
            update(conn, "update SERVER_GROUPS set L1_RATE = ?, L2_RATE = ?, L3_RATE = ?"
                + (keep ? "" : ", SCHEDULEID = ?") + " where GROUPID = ?", keep
                ? new Object[] {Integer.valueOf(group.getL1SamplingRate()), Integer.valueOf(group.getL2SamplingRate()),
                    Integer.valueOf(group.getL3SamplingRate()), Integer.valueOf(group.getID())}
                : new Object[] {Integer.valueOf(group.getL1SamplingRate()), Integer.valueOf(group.getL2SamplingRate()),
                    Integer.valueOf(group.getL3SamplingRate()), scheduleOrNull(group.getSchedule()),
                    Integer.valueOf(group.getID())});
        } catch (SQLException e) {
            throw failure("Cannot store the monitoring settings of the server group " + group.getID(), e);
        }
    }

    /** Whether the account has the administrator role. */
    private static boolean isAdministrator(int userId) throws RemoteException {
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(
                "select ROLEID from ACCOUNTS where USERID = ?")) {
            pstmt.setInt(1, userId);
            try (ResultSet rs = pstmt.executeQuery()) {
                // No account row means not an administrator; role 1 is the administrator role.
                return rs.next() && rs.getInt(1) == 1;
            }
        } catch (SQLException e) {
            throw failure("Cannot read the account " + userId, e);
        }
    }

    /** DuplicateNameException when another group than excludeId has this name (in any case). */
    private static void checkName(Connection conn, String name, int excludeId) throws SQLException, DuplicateNameException {
        try (PreparedStatement pstmt = conn.prepareStatement(
                "select count(*) from SERVER_GROUPS where upper(NAME) = upper(?) and GROUPID <> ?")) {
            pstmt.setString(1, name);
            pstmt.setInt(2, excludeId);
            try (ResultSet rs = pstmt.executeQuery()) {
                rs.next();
                if (rs.getInt(1) > 0) {
                    throw new DuplicateNameException(name);
                }
            }
        }
    }

    private static void linkServers(Connection conn, ServerGroup group) throws SQLException {
        ArrayList servers = group.getLinkedServers();
        // A null list links nothing.
        for (int i = 0; servers != null && i < servers.size(); i++) {
            update(conn, "insert into MAP_GR_SE (GROUPID, SERVERID) values (?, ?)", new Object[] {
                Integer.valueOf(group.getID()), Integer.valueOf(((Server) servers.get(i)).getServerId())});
        }
    }

    private static void addBaseline(ArrayList args, ServerGroup group) {
        for (int i = 0; i < ServerGroup.BASELINE_COLUMNS.length; i++) {
            String value = group.getBaseline().get(ServerGroup.BASELINE_COLUMNS[i]);
            // Blank values store NULL, others are trimmed: " 42 " becomes 42.
            args.add(value == null || value.trim().length() == 0 ? null : Long.valueOf(value.trim()));
        }
    }

    private static String scheduleOrNull(String schedule) {
        // "-2" maps to null too, for createGroup(); modifyGroupMOD() handles "-2" before this.
        return schedule == null || schedule.length() == 0 || "-1".equals(schedule) || "-2".equals(schedule)
            ? null : schedule;
    }

    private static void update(Connection conn, String sql, Object[] args) throws SQLException {
        try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
            bind(pstmt, args);
            pstmt.executeUpdate();
        }
    }

    private static void bind(PreparedStatement pstmt, Object[] args) throws SQLException {
        for (int i = 0; i < args.length; i++) {
            // JDBC parameters start at 1.
            pstmt.setObject(i + 1, args[i]);
        }
    }

    private static RemoteException failure(String message, Exception e) {
        // Logs, and returns rather than throws so callers can write "throw failure(...)".
        _log.error("ERROR", e);
        return new RemoteException(message, e);
    }

    private ServerGroupList groups(String sql, Object[] args, String locale) throws RemoteException {
        ServerGroupList list = new ServerGroupList();
        // Groups are linked only after the statement and result set are closed, so the
        // ServerManager lookups run without this cursor open.
        ArrayList read = new ArrayList();
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(sql)) {
            bind(pstmt, args);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    ServerGroup group = new ServerGroup();
                    group.setID(rs.getInt("GROUPID"));
                    group.setName(rs.getString("NAME"));
                    String schedule = rs.getString("SCHEDULEID");
                    // A NULL schedule is read as "", which scheduleOrNull() stores back as NULL.
                    group.setSchedule(schedule == null ? "" : schedule);
                    group.setL1SamplingRate(rs.getInt("L1_RATE"));
                    group.setL2SamplingRate(rs.getInt("L2_RATE"));
                    group.setL3SamplingRate(rs.getInt("L3_RATE"));
                    for (int i = 0; i < ServerGroup.BASELINE_COLUMNS.length; i++) {
                        String value = rs.getString(ServerGroup.BASELINE_COLUMNS[i]);
                        // NULL baseline columns stay out of the map, so addBaseline() reads null
                        // and stores NULL again.
                        if (value != null) {
                            group.getBaseline().put(ServerGroup.BASELINE_COLUMNS[i], value);
                        }
                    }
                    read.add(group);
                }
            }
        } catch (SQLException e) {
            throw failure("Cannot read the server groups", e);
        }
        for (int i = 0; i < read.size(); i++) {
            ServerGroup group = (ServerGroup) read.get(i);
            link(group, locale);
            list.add(group);
        }
        return list;
    }

    /** Fills the group's servers and their clones. */
    private static void link(ServerGroup group, String locale) throws RemoteException {
        ServerManager serverManager = new ServerManager();
        ArrayList servers = serverManager.findServerListByGroupId(group.getID(), locale);
        group.setLinkedServers(servers);
        group.setLinkedServerClones(serverManager.findServerCloneListByServerList(servers));
    }

    /** The name of group 0 in the locale ("en_US", "en" or null), else in the default bundle. */
    private static String unassignedName(String locale) throws RemoteException {
        String key = ServerGroupManager.class.getName() + ".UNASSIGNED";
        try {
            if (locale != null && locale.length() > 0) {
                // "en_US" tries "en_US", then "en"; "en" tries "en" twice.
                String[] tries = {locale, locale.indexOf('_') > 0 ? locale.substring(0, locale.indexOf('_')) : locale};
                for (int i = 0; i < tries.length; i++) {
                    try {
                        return new CyOneBundle("msg", tries[i]).getString(key);
                    } catch (NullPointerException e) {
                        // no bundle for this locale: try the next
                    }
                }
            }
            // Fallback when the locale is empty or neither try found a bundle.
            return new CyOneBundle("msg", "").getString(key);
        } catch (IOException e) {
            _log.error("ERROR", e);
            throw new RemoteException("Cannot read the message bundle", e);
        }
    }
}
