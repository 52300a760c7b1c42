package com.welnomex.octigate.server;

import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.octigate.common.DbAccessContainer;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Finds the monitored servers (SERVERS), their running processes (SERVER_CLONES) and the groups
 * they belong to (MAP_GR_SE). A clone is available when its data collector is registered with
 * the kernel under PPEPROBE and its full probe id.
 */
public class ServerManager {

    private static Log _log = new Log(ServerManager.class);

    /**
     * Both selects share these columns, so readServer and readClone find the same column names.
     */
    private static final String SERVER_COLUMNS =
        "s.SERVERID, s.PROBEID, s.CONTROLLERID, s.ADMIN_SERVER, s.APP_SERVER, s.DISPLAYNAME,"
        + " s.PLATFORM, s.APP_SERVER_PLATFORM, s.APP_SERVER_VERSION";

    private static final String SERVER_SELECT = "select " + SERVER_COLUMNS + " from SERVERS s";

    /**
     * The inner join drops servers that have no clones. The left join keeps clones whose
     * controller has no PROBE_CONFIG row; there MOD_LEVEL is NULL and getInt reads it as 0.
     */
    private static final String CLONE_SELECT = "select " + SERVER_COLUMNS
        + ", s.IS_PORTAL, c.PROCESSID, c.IP_ADDRESS, c.MAX_HEAP, p.MOD_LEVEL"
        + " from SERVERS s join SERVER_CLONES c on c.SERVERID = s.SERVERID"
        + " left join PROBE_CONFIG p on p.CONTROLLERID = s.CONTROLLERID";

    /**
     * Keeps each server's clones together and in process order.
     */
    private static final String CLONE_ORDER = " order by s.SERVERID, c.PROCESSID";

    public ServerManager() {
    }

    /** The server of this id, or null. */
    public Server findServerByServerId(int serverId) throws RemoteException {
        return firstServer(SERVER_SELECT + " where s.SERVERID = ?", new Object[] {Integer.valueOf(serverId)});
    }

    /** The server whose data collector has this generic probe id, or null. */
    public Server findServerByProbeId(String probeId) throws RemoteException {
        // With no order clause, if several rows share the id, whichever row the database returns
        // first wins.
        return firstServer(SERVER_SELECT + " where s.PROBEID = ?", new Object[] {probeId});
    }

    /** The server whose data collector has this controller id, or null. */
    public Server findServerByControllerId(String controllerId) throws RemoteException {
        return firstServer(SERVER_SELECT + " where s.CONTROLLERID = ?", new Object[] {controllerId});
    }

    /** All servers, by id. */
    public ArrayList findServerList() throws RemoteException {
        return servers(SERVER_SELECT + " order by s.SERVERID", new Object[0]);
    }

    /**
     * The servers of the group, by display name; group 0 holds the servers that are in no group.
     * The locale is that of the request.
     */
    public ArrayList findServerListByGroupId(int groupId, String locale) throws RemoteException {
        // Group 0 has no MAP_GR_SE rows of its own, so it is computed as the servers missing from
        // that table.
        if (groupId == 0) {
            return servers(SERVER_SELECT + " where s.SERVERID not in (select SERVERID from MAP_GR_SE)"
                + " order by s.DISPLAYNAME, s.SERVERID", new Object[0]);
        }
        // SERVERID breaks ties between equal display names, so the order is stable.
        return servers(SERVER_SELECT + " join MAP_GR_SE m on m.SERVERID = s.SERVERID where m.GROUPID = ?"
            + " order by s.DISPLAYNAME, s.SERVERID", new Object[] {Integer.valueOf(groupId)});
    }

    /** Whether the server is in the group (group 0: in no group). */
    public boolean isServerInGroup(Server server, int groupId) throws RemoteException {
        // Loads the whole group to test one server; servers match by id, not by object identity.
        ArrayList servers = findServerListByGroupId(groupId, null);
        for (int i = 0; i < servers.size(); i++) {
            if (((Server) servers.get(i)).getServerId() == server.getServerId()) {
                return true;
            }
        }
        return false;
    }

    /** The clone of this id ("<server id>.<process id>"), or null. */
    public ServerClone findServerCloneByServerCloneId(String serverCloneId) throws RemoteException, SQLException {
        if (serverCloneId == null) {
            return null;
        }
        // Splits at the first dot and requires only the server part to be numeric. Example:
        // "12.3.4" looks up process "3.4" of server 12.
        int dot = serverCloneId.indexOf('.');
        if (dot < 0) {
            return null;
        }
        int serverId;
        try {
            serverId = Integer.parseInt(serverCloneId.substring(0, dot));
        } catch (NumberFormatException e) {
            return null;
        }
        return firstClone(CLONE_SELECT + " where s.SERVERID = ? and c.PROCESSID = ?",
            new Object[] {Integer.valueOf(serverId), serverCloneId.substring(dot + 1)});
    }

    /** The clone of this full probe id ("<probe id>.<process id>"), or null. */
    public ServerClone findServerCloneByFullProbeId(String fullProbeId) throws RemoteException {
        if (fullProbeId == null) {
            return null;
        }
        // Splits at the last dot, because the probe id itself may contain dots. Example: "a.b.77"
        // is probe "a.b", process "77".
        int dot = fullProbeId.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return firstClone(CLONE_SELECT + " where s.PROBEID = ? and c.PROCESSID = ?",
            new Object[] {fullProbeId.substring(0, dot), fullProbeId.substring(dot + 1)});
    }

    /** All clones, by server and process. */
    public ArrayList findServerCloneListAll() throws RemoteException {
        return clones(CLONE_SELECT + CLONE_ORDER, new Object[0]);
    }

    /** The clones of the server whose data collector has this generic probe id. */
    public ArrayList findServerCloneListByGenericProbeId(String probeId) throws RemoteException {
        return clones(CLONE_SELECT + " where s.PROBEID = ?" + CLONE_ORDER, new Object[] {probeId});
    }

    /** The clones of the server. */
    public ArrayList findServerCloneListByServer(Server server) throws RemoteException {
        return clones(CLONE_SELECT + " where s.SERVERID = ?" + CLONE_ORDER,
            new Object[] {Integer.valueOf(server.getServerId())});
    }

    /** The clones of the given servers, each server's clones together, in the list's order. */
    public ArrayList findServerCloneListByServerList(ArrayList serverList) throws RemoteException {
        ArrayList result = new ArrayList();
        if (serverList != null) {
            for (int i = 0; i < serverList.size(); i++) {
                // One query per server; the clones come out grouped by server in the list's order.
                result.addAll(findServerCloneListByServer((Server) serverList.get(i)));
            }
        }
        return result;
    }

    /** The clones of the group's servers (group 0: servers in no group), in server order. */
    public ArrayList findServerCloneListByGroupId(int groupId, String locale) throws RemoteException {
        return findServerCloneListByServerList(findServerListByGroupId(groupId, locale));
    }

    /**
     * The group the clone's server is shown in by default for this user: the first of the user's
     * groups that holds it, as text; "" when none does.
     */
    public String findDefaultGroupIdForServerId(String userId, String serverCloneId) throws RemoteException {
        // Takes the part before the first dot, or the whole id if there is none. A null id becomes
        // "", which matches no server.
        String serverId = serverCloneId == null ? "" : serverCloneId;
        if (serverId.indexOf('.') >= 0) {
            serverId = serverId.substring(0, serverId.indexOf('.'));
        }
        ServerGroupList groups;
        try {
            // A non-numeric user id yields "" instead of an error.
            groups = new ServerGroupManager().findServerGroupListByUserID(Integer.parseInt(userId));
        } catch (NumberFormatException e) {
            return "";
        }
        // The order of the user's group list decides which group wins when several hold the
        // server.
        while (groups.hasNext()) {
            ServerGroup group = groups.next();
            ArrayList servers = group.getLinkedServers();
            for (int i = 0; i < servers.size(); i++) {
                if (String.valueOf(((Server) servers.get(i)).getServerId()).equals(serverId)) {
                    return String.valueOf(group.getID());
                }
            }
        }
        return "";
    }

    private Server firstServer(String sql, Object[] args) throws RemoteException {
        ArrayList list = servers(sql, args);
        return list.isEmpty() ? null : (Server) list.get(0);
    }

    private ServerClone firstClone(String sql, Object[] args) throws RemoteException {
        ArrayList list = clones(sql, args);
        return list.isEmpty() ? null : (ServerClone) list.get(0);
    }

    private ArrayList servers(String sql, Object[] args) throws RemoteException {
        ArrayList list = new ArrayList();
        // try-with-resources closes the result set and statement even when reading fails.
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(sql)) {
            bind(pstmt, args);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    list.add(readServer(rs));
                }
            }
        } catch (SQLException e) {
            // SQL failures are logged, then rethrown as RemoteException, the type every finder
            // declares.
            _log.error("ERROR", e);
            throw new RemoteException("Cannot read the servers", e);
        }
        return list;
    }

    private ArrayList clones(String sql, Object[] args) throws RemoteException {
        ArrayList list = new ArrayList();
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(sql)) {
            bind(pstmt, args);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    list.add(readClone(rs));
                }
            }
        } catch (SQLException e) {
            _log.error("ERROR", e);
            throw new RemoteException("Cannot read the server clones", e);
        }
        // Runs after the statement is closed, with one kernel lookup per clone.
        for (int i = 0; i < list.size(); i++) {
            ServerClone clone = (ServerClone) list.get(i);
            clone.setAvailable(isRegistered(clone.getFullProbeId()));
        }
        return list;
    }

    private static void bind(DbPreparedStatement pstmt, Object[] args) throws SQLException {
        for (int i = 0; i < args.length; i++) {
            // JDBC parameter indexes start at 1.
            pstmt.setObject(i + 1, args[i]);
        }
    }

    private static Server readServer(ResultSet rs) throws SQLException {
        Server server = new Server();
        server.setServerId(rs.getInt("SERVERID"));
        server.setProbeId(rs.getString("PROBEID"));
        server.setControllerId(rs.getString("CONTROLLERID"));
        server.setAdminServer(text(rs.getString("ADMIN_SERVER")));
        server.setAppServer(text(rs.getString("APP_SERVER")));
        server.setDisplayName(text(rs.getString("DISPLAYNAME")));
        server.setPlatform(text(rs.getString("PLATFORM")));
        server.setAppServerPlatform(text(rs.getString("APP_SERVER_PLATFORM")));
        server.setAppServerVersion(text(rs.getString("APP_SERVER_VERSION")));
        return server;
    }

    private static ServerClone readClone(ResultSet rs) throws SQLException {
        String processId = rs.getString("PROCESSID");
        String controllerId = rs.getString("CONTROLLERID");
        ServerClone clone = new ServerClone();
        clone.setServerId(String.valueOf(rs.getInt("SERVERID")));
        // Example: server 12 with process "4711" gives clone id "12.4711" and full probe id
        // PROBEID + ".4711". A null PROBEID or PROCESSID shows up as "null" in these keys.
        clone.setServerCloneId(rs.getInt("SERVERID") + "." + processId);
        clone.setFullProbeId(rs.getString("PROBEID") + "." + processId);
        // A null controller id stays null instead of becoming "null.<process id>".
        clone.setFullControllerId(controllerId == null ? null : controllerId + "." + processId);
        clone.setAdminServer(text(rs.getString("ADMIN_SERVER")));
        clone.setAppServer(text(rs.getString("APP_SERVER")));
        clone.setDisplayName(text(rs.getString("DISPLAYNAME")));
        clone.setPlatform(text(rs.getString("PLATFORM")));
        clone.setAppServerPlatform(text(rs.getString("APP_SERVER_PLATFORM")));
        clone.setAppServerVersion(text(rs.getString("APP_SERVER_VERSION")));
        // getInt reads SQL NULL as 0, so missing numbers become 0; missing text becomes "" through
        // text().
        clone.setIsPortal(rs.getInt("IS_PORTAL"));
        clone.setIpAddress(text(rs.getString("IP_ADDRESS")));
        clone.setMaxHeapSize(rs.getInt("MAX_HEAP"));
        clone.setMonitorLevel(rs.getInt("MOD_LEVEL"));
        return clone;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** Whether a data collector is registered with the kernel under PPEPROBE and this id. */
    private static boolean isRegistered(String fullProbeId) {
        try {
            LookupAgent la = LookupAgentFactory.getInstance().getLookupAgent();
            // Any non-null lookup result counts as registered.
            return la.lookup(new ServiceAttribute("PPEPROBE", fullProbeId)) != null;
        } catch (Exception e) {
            _log.error("ERROR", e);
            return false;
        }
    }
}
