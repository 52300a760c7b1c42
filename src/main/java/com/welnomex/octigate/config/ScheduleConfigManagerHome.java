package com.welnomex.octigate.config;

/**
 * Home of the ScheduleConfigManager, bound in JNDI as "ScheduleConfigManagerHome".
 */
public class ScheduleConfigManagerHome {

    public ScheduleConfigManagerHome() {
    }

    /**
     * Each call makes a new manager; none is pooled or shared.
     */
    public ScheduleConfigManager create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        return new ScheduleConfigManager();
    }
}
