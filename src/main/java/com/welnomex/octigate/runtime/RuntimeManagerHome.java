package com.welnomex.octigate.runtime;

/**
 * Home of the RuntimeManager, bound in JNDI as "RuntimeManagerHome".
 */
public class RuntimeManagerHome {

    public RuntimeManagerHome() {
    }

    /**
     * Each call builds a new RuntimeManager; nothing is pooled or cached.
     */
    public RuntimeManager create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new RuntimeManager();
    }
}
