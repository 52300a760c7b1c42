/*
 * Each call looks the home up again through EJBFinder, casts it to ServerGroupManagerHome and
 * returns the new manager its create() builds.
 */
package com.welnomex.octigate.servergroup;

import com.welnomex.octigate.common.EJBFinder;

/**
 * Shortcut to the ServerGroupManager bound in JNDI as "ServerGroupManagerHome".
 */
public class ServerGroupManagerCommand {

    public static ServerGroupManager getServerGroupManager() throws Exception {
        ServerGroupManagerHome home = (ServerGroupManagerHome) EJBFinder.getInstance().findEJBHome(
            "ServerGroupManagerHome", ServerGroupManagerHome.class);
        return home.create();
    }
}
