package com.welnomex.octigate.server;

import com.welnomex.octigate.common.EJBFinder;

/**
 * Shortcut to the ServerManager bound in JNDI as "ServerManagerHome".
 */
public class ServerManagerCommand {

    /**
     * Looks up the home and creates a new ServerManager on every call; nothing is cached.
     */
    public static ServerManager getServerManager() throws Exception {
        ServerManagerHome home = (ServerManagerHome) EJBFinder.getInstance().findEJBHome(
            "ServerManagerHome", ServerManagerHome.class);
        return home.create();
    }
}
