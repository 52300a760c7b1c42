package com.welnomex.octigate.config;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of monitoring-on-demand schedules read with a cursor: next() returns the schedule at
 * the cursor and moves it on, first() moves it back to the start.
 */
public class ConfiguredScheduleList implements Serializable {

    private ArrayList _schedules = new ArrayList();
    /**
     * One cursor for all readers: after a full pass hasNext() stays false until first() is called.
     */
    private int _cursor;

    public ConfiguredScheduleList() {
    }

    public void add(ConfiguredSchedule schedule) {
        _schedules.add(schedule);
    }

    public int size() {
        return _schedules.size();
    }

    public boolean hasNext() {
        return _cursor < _schedules.size();
    }

    public ConfiguredSchedule next() {
        // Past the end this throws IndexOutOfBoundsException; check hasNext() first.
        return (ConfiguredSchedule) _schedules.get(_cursor++);
    }

    public void first() {
        _cursor = 0;
    }

    /** The display name of the schedule of this id; the id itself when no schedule listed has it. */
    public String getDisplayName(String scheduleID) {
        for (int i = 0; i < _schedules.size(); i++) {
            ConfiguredSchedule schedule = (ConfiguredSchedule) _schedules.get(i);
            // Every listed schedule must have an id; a null one throws NullPointerException here.
            if (schedule.getScheduleID().equals(scheduleID)) {
                return schedule.getDisplayName();
            }
        }
        return scheduleID;
    }
}
