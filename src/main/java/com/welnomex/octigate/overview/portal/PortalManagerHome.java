package com.welnomex.octigate.overview.portal;

/**
 * Home of the portal overview manager, bound in JNDI as "PortalManagerHome".
 */
public class PortalManagerHome {

    public PortalManagerHome() {
    }

    /**
     * Each call gives a new manager; PortalManager holds no instance state.
     */
    public PortalManager create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new PortalManager();
    }
}
