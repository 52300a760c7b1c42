package com.welnomex.octigate.servergroup;

/**
 * Home of the ServerGroupManager, bound in JNDI as "ServerGroupManagerHome".
 */
public class ServerGroupManagerHome {

    public ServerGroupManagerHome() {
    }

    public ServerGroupManager create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new ServerGroupManager();
    }
}
