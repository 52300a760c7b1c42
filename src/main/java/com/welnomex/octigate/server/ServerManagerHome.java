package com.welnomex.octigate.server;

/**
 * Home of the ServerManager, bound in JNDI as "ServerManagerHome".
 */
public class ServerManagerHome {

    public ServerManagerHome() {
    }

    public ServerManager create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new ServerManager();
    }
}
