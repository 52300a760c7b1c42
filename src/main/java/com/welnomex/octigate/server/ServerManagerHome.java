package com.welnomex.octigate.server;

/**
 * Home of the ServerManager, bound in JNDI as "ServerManagerHome". An EJBHome, as the report wizard looks it
 * up (CreateReport1Servlet.findEjbHome); a plain home has no metadata, handle or beans to remove.
 */
public class ServerManagerHome implements javax.ejb.EJBHome {

    public ServerManagerHome() {
    }

    /**
     * Each call returns a new ServerManager; create is the only usable method of this home.
     */
    public ServerManager create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new ServerManager();
    }

    /**
     * The remaining EJBHome methods always throw: no metadata, handle or removal is supported.
     */
    public javax.ejb.EJBMetaData getEJBMetaData() throws java.rmi.RemoteException {
        throw new java.rmi.RemoteException("ServerManagerHome is a plain home without EJB metadata");
    }

    public javax.ejb.HomeHandle getHomeHandle() throws java.rmi.RemoteException {
        throw new java.rmi.RemoteException("ServerManagerHome is a plain home without a handle");
    }

    /**
     * Removal fails with RemoveException, not RemoteException, both by handle and by primary key.
     */
    public void remove(javax.ejb.Handle handle) throws java.rmi.RemoteException, javax.ejb.RemoveException {
        throw new javax.ejb.RemoveException("ServerManager beans are not removed through a handle");
    }

    public void remove(Object primaryKey) throws java.rmi.RemoteException, javax.ejb.RemoveException {
        throw new javax.ejb.RemoveException("ServerManager beans have no primary key");
    }
}
