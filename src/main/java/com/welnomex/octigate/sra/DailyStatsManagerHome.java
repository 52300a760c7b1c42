package com.welnomex.octigate.sra;

/**
 * Home of the DailyStatsManager; bound in JNDI as "DailyStatsManagerHome".
 */
public class DailyStatsManagerHome {

    public DailyStatsManagerHome() {
    }

    /**
     * Each call returns a new manager; it keeps no state between calls.
     */
    public DailyStatsManager create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new DailyStatsManager();
    }
}
