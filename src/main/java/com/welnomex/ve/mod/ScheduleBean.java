package com.welnomex.ve.mod;

import java.io.Serializable;

/**
 * One event of a schedule as the schedule view shows it: the day of week, day of month,
 * effective day, time and level as display texts, and the hour, minute, day of week ("9" for
 * every day) and day of month ("00" for every day) it is sorted by.
 */
public class ScheduleBean implements Serializable {

    /**
     * All fields start as "", so an unfilled field shows blank rather than null.
     */
    private String _dayOfWeek = "";
    private String _dayOfMonth = "";
    private String _effectiveDay = "";
    private String _time = "";
    private String _modLevel = "";
    /**
     * The ev fields are sort keys that ScheduleBeanComparator parses as integers. A blank or
     * non-numeric one counts as -1, which sorts ahead of every real value.
     */
    private String _evHour = "";
    private String _evMinute = "";
    /**
     * "9" (every day) sorts after the numbered weekdays; "00" for day of month parses as 0, which
     * sorts ahead of day 1.
     */
    private String _evDayOfWeek = "";
    private String _evDayOfMonth = "";

    public ScheduleBean() {
    }

    public String getDayOfWeek() {
        return _dayOfWeek;
    }

    public void setDayOfWeek(String value) {
        _dayOfWeek = value;
    }

    public String getDayOfMonth() {
        return _dayOfMonth;
    }

    public void setDayOfMonth(String value) {
        _dayOfMonth = value;
    }

    public String getEffectiveDay() {
        return _effectiveDay;
    }

    public void setEffectiveDay(String value) {
        _effectiveDay = value;
    }

    public String getTime() {
        return _time;
    }

    public void setTime(String value) {
        _time = value;
    }

    public String getMODLevel() {
        return _modLevel;
    }

    public void setMODLevel(String value) {
        _modLevel = value;
    }

    public String getEvHour() {
        return _evHour;
    }

    public void setEvHour(String value) {
        _evHour = value;
    }

    public String getEvMinute() {
        return _evMinute;
    }

    public void setEvMinute(String value) {
        _evMinute = value;
    }

    public String getEvDayOfWeek() {
        return _evDayOfWeek;
    }

    public void setEvDayOfWeek(String value) {
        _evDayOfWeek = value;
    }

    public String getEvDayOfMonth() {
        return _evDayOfMonth;
    }

    public void setEvDayOfMonth(String value) {
        _evDayOfMonth = value;
    }
}
