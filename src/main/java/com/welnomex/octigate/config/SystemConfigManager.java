package com.welnomex.octigate.config;

import java.rmi.RemoteException;

/**
 * The system-wide data collector settings (the one-row SYSTEM_CONFIG table).
 */
public class SystemConfigManager {

    public SystemConfigManager() {
    }

    public SystemConfigurationBean getSystemConfig() throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    public void updateSystemConfig(SystemConfigurationBean systemConfig) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }
}
