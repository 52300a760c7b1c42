package com.welnomex.octigate.avm;

/**
 * Home of the AVM, bound in JNDI as "AVMHome".
 */
public class AVMHome {

    public AVMHome() {
    }

    /**
     * Each call returns a new AVM; AVM holds no state between calls.
     */
    public AVM create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new AVM();
    }
}
