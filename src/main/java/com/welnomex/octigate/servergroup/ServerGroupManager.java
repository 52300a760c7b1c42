package com.welnomex.octigate.servergroup;

import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.DbAccessContainer;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.ve.resource.bundles.CyOneBundle;

import java.io.IOException;
import java.rmi.RemoteException;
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
        "select GROUPID, NAME, SCHEDULEID, L1_RATE, L2_RATE, L3_RATE from SERVER_GROUPS";

    public ServerGroupManager() {
    }

    /** All stored groups (not group 0), by name, each with its servers and clones. */
    public ServerGroupList findServerGroupList() throws RemoteException {
        return groups(GROUP_SELECT + " order by NAME, GROUPID", new Object[0], null);
    }

    /**
     * A list holding the group of this id (none if it does not exist), with its servers and
     * clones; group 0 gets its name in the request's locale.
     */
    public ServerGroupList findServerGroupByGroupID(int groupId, String locale) throws RemoteException {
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
     * The groups granted to the account, by name, each with its servers and clones, plus group 0
     * when the account may see the servers that are in no group.
     */
    public ServerGroupList findServerGroupListByUserID(int userId) throws RemoteException {
        throw new UnsupportedOperationException("issue 4");
    }

    /** The servers (com.welnomex.octigate.server.Server) of all groups the account may see. */
    public ArrayList findServerListByUserId(int userId) throws RemoteException {
        throw new UnsupportedOperationException("issue 4");
    }

    /** How many of the groups the account may see hold at least one server. */
    public int getNonEmptyGroupCount(int userId) throws RemoteException {
        ServerGroupList groups = findServerGroupListByUserID(userId);
        int count = 0;
        groups.first();
        while (groups.hasNext()) {
            ArrayList servers = groups.next().getLinkedServers();
            if (servers != null && !servers.isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /** Deletes the group, its server links and its grants. */
    public void deleteGroup(int groupId) throws RemoteException {
        throw new UnsupportedOperationException("issue 4");
    }

    /** Creates a group of this name with the servers and settings of the group groupId. */
    public void duplicateGroup(int groupId, String name, String locale) throws DuplicateNameException, RemoteException {
        throw new UnsupportedOperationException("issue 4");
    }

    /** Stores the group's schedule and sampling rates. */
    public void modifyGroupMOD(ServerGroup group) throws RemoteException {
        throw new UnsupportedOperationException("issue 4");
    }

    private ServerGroupList groups(String sql, Object[] args, String locale) throws RemoteException {
        ServerGroupList list = new ServerGroupList();
        ArrayList read = new ArrayList();
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                pstmt.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    ServerGroup group = new ServerGroup();
                    group.setID(rs.getInt("GROUPID"));
                    group.setName(rs.getString("NAME"));
                    String schedule = rs.getString("SCHEDULEID");
                    group.setSchedule(schedule == null ? "" : schedule);
                    group.setL1SamplingRate(rs.getInt("L1_RATE"));
                    group.setL2SamplingRate(rs.getInt("L2_RATE"));
                    group.setL3SamplingRate(rs.getInt("L3_RATE"));
                    read.add(group);
                }
            }
        } catch (SQLException e) {
            _log.error("ERROR", e);
            throw new RemoteException("Cannot read the server groups", e);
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
                String[] tries = {locale, locale.indexOf('_') > 0 ? locale.substring(0, locale.indexOf('_')) : locale};
                for (int i = 0; i < tries.length; i++) {
                    try {
                        return new CyOneBundle("msg", tries[i]).getString(key);
                    } catch (NullPointerException e) {
                        // no bundle for this locale: try the next
                    }
                }
            }
            return new CyOneBundle("msg", "").getString(key);
        } catch (IOException e) {
            _log.error("ERROR", e);
            throw new RemoteException("Cannot read the message bundle", e);
        }
    }
}
