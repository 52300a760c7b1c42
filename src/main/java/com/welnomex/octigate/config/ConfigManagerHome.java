package com.welnomex.octigate.config;

/**
 * Home of the ConfigManager, bound in JNDI as "ConfigManagerHome".
 */
public class ConfigManagerHome {

    public ConfigManagerHome() {
    }

    /**
     * Returns a new ConfigManager on every call; none is shared between callers.
     */
    public ConfigManager create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new ConfigManager();
    }
}
