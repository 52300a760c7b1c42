package com.welnomex.octigate.config;

/**
 * Home of the ProbeConfigManager, bound in JNDI as "ProbeConfigManagerHome".
 */
public class ProbeConfigManagerHome {

    public ProbeConfigManagerHome() {
    }

    /**
     * Returns a new ProbeConfigManager on every call; none is shared between callers.
     */
    public ProbeConfigManager create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new ProbeConfigManager();
    }
}
