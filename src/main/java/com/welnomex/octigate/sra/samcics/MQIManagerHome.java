package com.welnomex.octigate.sra.samcics;

/**
 * Home of the MQIManager; bound in JNDI as "MQIManagerHome".
 */
public class MQIManagerHome {

    public MQIManagerHome() {
    }

    /**
     * Each call returns a new manager; it keeps no state between calls.
     */
    public MQIManager create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new MQIManager();
    }
}
