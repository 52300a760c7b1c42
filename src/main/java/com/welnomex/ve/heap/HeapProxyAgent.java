package com.welnomex.ve.heap;

import com.welnomex.command.cai;
import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.Config;
import com.welnomex.octigate.config.ConfigManager;
import com.welnomex.octigate.config.ConfigManagerHome;
import com.welnomex.octigate.config.ConfiguredProbe;
import com.welnomex.octigate.config.ProbeConfigManager;
import com.welnomex.octigate.config.ProbeConfigManagerHome;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.recent.RAGroup;
import com.welnomex.ve.recent.RAServer;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Reaches what the heap and memory-leak pages need: the server and server-group managers, the
 * data collector (command agent) of a server clone through the kernel, and the class
 * exclude/include lists configured for a data collector.
 */
public class HeapProxyAgent {

    /** Creates a ServerGroupManager; a lookup or create failure is given as a RemoteException. */
    public static ServerGroupManager getServerGroupManager() throws RemoteException {
        try {
            ServerGroupManagerHome home = (ServerGroupManagerHome) EJBFinder.getInstance()
                .findEJBHome("ServerGroupManagerHome", ServerGroupManagerHome.class);
            // Creates a new bean on every call. Nothing is cached.
            return home.create();
        } catch (RemoteException re) {
            // Rethrown as it is so it is not wrapped twice. A lookup or create failure becomes a
            // RemoteException that keeps the cause.
            throw re;
        } catch (Exception e) {
            throw new RemoteException("ServerGroupManager unavailable", e);
        }
    }

    /** Creates a ServerManager; a lookup or create failure is given as a RemoteException. */
    public static ServerManager getServerManager() throws RemoteException {
        try {
            ServerManagerHome home = (ServerManagerHome) EJBFinder.getInstance()
                .findEJBHome("ServerManagerHome", ServerManagerHome.class);
            return home.create();
        } catch (RemoteException re) {
            throw re;
        } catch (Exception e) {
            throw new RemoteException("ServerManager unavailable", e);
        }
    }

    /**
     * The groups of a user (RAGroup) with their server clones (RAServer, value = clone id), as
     * the heap and memory-leak start pages list them.
     */
    public static ArrayList getGroupList(int userId) throws RemoteException {
        ServerGroupManager serverGrpMgr = getServerGroupManager();
        ServerManager serverMgr = getServerManager();
        ServerGroupList sgl = serverGrpMgr.findServerGroupListByUserID(userId);
        ArrayList theGroups = new ArrayList();
        while (sgl.hasNext()) {
            ServerGroup thisServerGroup = sgl.next();
            RAGroup thisGroup = new RAGroup();
            thisGroup.setId(thisServerGroup.getID());
            thisGroup.setName(thisServerGroup.getName());
            ArrayList theServerList = new ArrayList();
            // Each server expands to all its clones, so a server with two processes gives two
            // entries.
            ArrayList theServers = thisServerGroup.getLinkedServers();
            for (int i = 0; i < theServers.size(); i++) {
                Server theServer = (Server) theServers.get(i);
                ArrayList theClones = serverMgr.findServerCloneListByServer(theServer);
                for (int j = 0; j < theClones.size(); j++) {
                    ServerClone theClone = (ServerClone) theClones.get(j);
                    // The server id must be a decimal integer. If not, a NumberFormatException
                    // ends the whole list.
                    theServerList.add(new RAServer(Integer.parseInt(theClone.getServerId()),
                                                   theClone.getServerCloneId(),
                                                   theClone.getDisplayName(),
                                                   theClone.getAppServerPlatform()));
                }
            }
            // A group with no linked servers or clones is still listed, with an empty server list.
            thisGroup.setServerList(theServerList);
            theGroups.add(thisGroup);
        }
        return theGroups;
    }

    /** The server clone with the id "serverId.processId", or null. */
    public static ServerClone getServerCloneByServerCloneID(String cloneId) throws RemoteException, java.sql.SQLException {
        return getServerManager().findServerCloneByServerCloneId(cloneId);
    }

    /**
     * The command agent of the data collector registered with the kernel as PPEPROBE under the
     * clone's full probe id.
     *
     * @throws SystemUnavailableException when the clone is null or its data collector is not
     *         registered
     */
    public static cai getCommandAgent(ServerClone clone) throws SystemUnavailableException {
        // Checked first so a null clone gives SystemUnavailableException and not a
        // NullPointerException at getFullProbeId.
        if (clone == null) {
            throw new SystemUnavailableException("No server clone");
        }
        ServiceProxy proxy;
        try {
            LookupAgent lookupAgent = LookupAgentFactory.getInstance().getLookupAgent();
            proxy = lookupAgent.lookup(new ServiceAttribute("PPEPROBE", clone.getFullProbeId()));
        } catch (Exception e) {
            throw new SystemUnavailableException("Kernel lookup failed for " + clone.getFullProbeId(), e);
        }
        if (proxy == null) {
            throw new SystemUnavailableException("No data collector registered for " + clone.getFullProbeId());
        }
        // The registered service must be a cai. Any other type fails with a ClassCastException.
        return (cai) proxy.getService();
    }

    /**
     * The class exclude list configured for a data collector.
     *
     * @param controllerId the controller id, with or without ".processId"
     */
    public static String getExcludeList(String controllerId) throws RemoteException {
        Config config = getConfig(controllerId);
        // Gives "" and never null when there is no config or no setting, so the result can be
        // stored as a filter property as it is.
        return (config == null || config.getExclude() == null) ? "" : config.getExclude();
    }

    /**
     * The class include list (exclude overrides) configured for a data collector.
     *
     * @param controllerId the controller id, with or without ".processId"
     */
    public static String getIncludeList(String controllerId) throws RemoteException {
        Config config = getConfig(controllerId);
        return (config == null || config.getExcludeOverride() == null) ? "" : config.getExcludeOverride();
    }

    /** The configuration applied to a data collector, or null when it has none. */
    private static Config getConfig(String controllerId) throws RemoteException {
        if (controllerId == null) {
            return null;
        }
        // The configuration is kept per controller, so "abc.42" is looked up as "abc".
        int dot = controllerId.indexOf('.');
        try {
            ProbeConfigManager probeConfigs = ((ProbeConfigManagerHome) EJBFinder.getInstance()
                .findEJBHome("ProbeConfigManagerHome", ProbeConfigManagerHome.class)).create();
            ConfiguredProbe probe = probeConfigs.getConfiguredProbeByControllerID(
                dot < 0 ? controllerId : controllerId.substring(0, dot));
            // No probe, or a probe without a config id, means no configuration, and both lists
            // then come out empty.
            if (probe == null || probe.getConfigID() == null || probe.getConfigID().length() == 0) {
                return null;
            }
            ConfigManager configs = ((ConfigManagerHome) EJBFinder.getInstance()
                .findEJBHome("ConfigManagerHome", ConfigManagerHome.class)).create();
            // The config id is stored as text and must be a decimal integer. A parse failure is
            // reported as a RemoteException.
            return configs.getConfig(Integer.parseInt(probe.getConfigID()));
        } catch (RemoteException re) {
            // Remote failures pass through unwrapped. Anything else is wrapped, with the
            // controller id in the message.
            throw re;
        } catch (Exception e) {
            throw new RemoteException("Configuration of " + controllerId + " unavailable", e);
        }
    }
}
