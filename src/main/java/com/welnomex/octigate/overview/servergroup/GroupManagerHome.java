package com.welnomex.octigate.overview.servergroup;

/**
 * Home of the server group overview manager, bound in JNDI as "GroupManagerHome".
 */
public class GroupManagerHome {

    public GroupManagerHome() {
    }

    /**
     * Each call gives a new manager; GroupManager holds no instance state.
     */
    public GroupManager create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new GroupManager();
    }
}
