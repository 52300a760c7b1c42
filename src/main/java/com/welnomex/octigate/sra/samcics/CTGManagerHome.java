package com.welnomex.octigate.sra.samcics;

/**
 * Home of the CTGManager; bound in JNDI as "CTGManagerHome".
 */
public class CTGManagerHome {

    public CTGManagerHome() {
    }

    /**
     * Each call returns a new manager; it keeps no state between calls.
     */
    public CTGManager create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new CTGManager();
    }
}
