package com.welnomex.octigate.recent;

/**
 * Home of the RecentActivityManager, bound in JNDI as "RecentActivityManagerHome".
 */
public class RecentActivityManagerHome {

    public RecentActivityManagerHome() {
    }

    /**
     * Each call returns a new manager; nothing is shared between callers.
     */
    public RecentActivityManager create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new RecentActivityManager();
    }
}
