package com.welnomex.octigate.servergroup;

/**
 * Home of the ServerGroupManager, bound in JNDI as "ServerGroupManagerHome". An EJBHome, as the report wizard looks it
 * up (CreateReport1Servlet.findEjbHome); a plain home has no metadata, handle or beans to remove.
 */
public class ServerGroupManagerHome implements javax.ejb.EJBHome {

    /**
     * The name in the class comment is the one ServerGroupManagerCommand uses for its JNDI lookup.
     */
    public ServerGroupManagerHome() {
    }

    /**
     * Each call returns a new, independent manager; it keeps no state but its static logger.
     */
    public ServerGroupManager create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new ServerGroupManager();
    }

    public javax.ejb.EJBMetaData getEJBMetaData() throws java.rmi.RemoteException {
        // The EJBHome members other than create() always throw, so callers may only use create().
        throw new java.rmi.RemoteException("ServerGroupManagerHome is a plain home without EJB metadata");
    }

    public javax.ejb.HomeHandle getHomeHandle() throws java.rmi.RemoteException {
        throw new java.rmi.RemoteException("ServerGroupManagerHome is a plain home without a handle");
    }

    public void remove(javax.ejb.Handle handle) throws java.rmi.RemoteException, javax.ejb.RemoveException {
        throw new javax.ejb.RemoveException("ServerGroupManager beans are not removed through a handle");
    }

    public void remove(Object primaryKey) throws java.rmi.RemoteException, javax.ejb.RemoveException {
        throw new javax.ejb.RemoveException("ServerGroupManager beans have no primary key");
    }
}
