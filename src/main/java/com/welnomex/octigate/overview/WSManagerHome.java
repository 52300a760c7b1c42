package com.welnomex.octigate.overview;

/**
 * Home of the web server manager, bound in JNDI as "WSManagerHome".
 */
public class WSManagerHome {

    public WSManagerHome() {
    }

    /**
     * Each call gives a new manager; WSManager holds no instance state between calls.
     */
    public WSManager create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new WSManager();
    }
}
