package com.welnomex.octigate.config;

import java.rmi.RemoteException;

/**
 * The monitoring-on-demand schedules and their events (the SCHEDULES and SCHEDULE_EVENTS tables).
 */
public class ScheduleConfigManager {

    public ScheduleConfigManager() {
    }

    /** All schedules, by display name. */
    public ConfiguredScheduleList getAllScheduleConfigurations() throws RemoteException {
        throw new UnsupportedOperationException("issue 4");
    }

    /** The schedule of this id with its events, or null. */
    public ConfiguredSchedule getScheduleConfiguration(String scheduleID) throws RemoteException {
        throw new UnsupportedOperationException("issue 4");
    }

    /** Whether a schedule other than the one of excludeScheduleID (null: none) has this display name. */
    public boolean exists(String displayName, String excludeScheduleID) throws RemoteException {
        throw new UnsupportedOperationException("issue 4");
    }

    /** Stores a new schedule with its events under its id. */
    public void createScheduleConfiguration(ConfiguredSchedule schedule) throws RemoteException {
        throw new UnsupportedOperationException("issue 4");
    }

    /** Stores the name and events of an existing schedule. */
    public void updateScheduleConfiguration(ConfiguredSchedule schedule) throws RemoteException {
        throw new UnsupportedOperationException("issue 4");
    }
}
