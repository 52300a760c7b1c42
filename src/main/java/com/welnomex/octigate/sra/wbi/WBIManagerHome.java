package com.welnomex.octigate.sra.wbi;

/**
 * Home of the WBIManager; bound in JNDI as "WBIManagerHome".
 */
public class WBIManagerHome {

    public WBIManagerHome() {
    }

    /**
     * Each call returns a new WBIManager, which holds no state but its static log.
     */
    public WBIManager create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new WBIManager();
    }
}
