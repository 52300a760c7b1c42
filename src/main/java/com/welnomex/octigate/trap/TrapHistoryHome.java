package com.welnomex.octigate.trap;

/**
 * Home of the TrapHistory; bound in JNDI as "TrapHistoryHome".
 */
public class TrapHistoryHome {

    public TrapHistoryHome() {
    }

    /**
     * Each call returns a new TrapHistory, which holds no state but its static log.
     */
    public TrapHistory create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new TrapHistory();
    }
}
