package com.welnomex.octigate.trap;

/**
 * Home of the TrapManager; bound in JNDI as "TrapManagerHome".
 */
public class TrapManagerHome {

    /**
     * StartupListener.bindHomes creates this class through its no-argument constructor.
     */
    public TrapManagerHome() {
    }

    public TrapManager create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new TrapManager();
    }
}
