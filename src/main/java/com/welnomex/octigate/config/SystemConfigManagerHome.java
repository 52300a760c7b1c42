package com.welnomex.octigate.config;

/**
 * Home of the SystemConfigManager, bound in JNDI as "SystemConfigManagerHome".
 */
public class SystemConfigManagerHome {

    public SystemConfigManagerHome() {
    }

    /**
     * Each call makes a new manager; none is pooled or shared.
     */
    public SystemConfigManager create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new SystemConfigManager();
    }
}
