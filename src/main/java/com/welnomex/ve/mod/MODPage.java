/*
 * Turns one schedule-page request into a serializable bean. The request constructor reads each
 * parameter once, trims it, and puts in a default when the parameter is absent or blank. The
 * setters can then overwrite any value. The no-argument constructor keeps the field defaults,
 * which match the defaults the request constructor puts in, so both paths start from the same
 * values except the event id.
 */
package com.welnomex.ve.mod;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * The data bean of the schedule pages: the action code (parameter action: 1001 new, 1002 edit,
 * 1004 save, 1005 add event, 1006 remove event, 1007 delete, 1008 duplicate form; 0 when missing or not a
 * number), the schedule (scheduleID, "-1" for none), its name (displayName), the event to add
 * (minute, hour, dayOfMonth, month, dayOfWeek, level; "-1" for every) and the event to remove
 * (eventId).
 */
public class MODPage implements Serializable {

    /**
     * Stays 0 when the action parameter is absent, because the constructor only sets it when the
     * parameter exists.
     */
    private int _action;
    private String _scheduleId = "-1";
    private String _displayName = "";
    private String _minute = "-1";
    private String _hour = "-1";
    private String _dayOfMonth = "-1";
    private String _month = "-1";
    private String _dayOfWeek = "-1";
    private String _level = "-1";
    /**
     * Has no default and is taken without trimming, unlike the other fields, so it is null when
     * the parameter is absent.
     */
    private String _eventId;

    public MODPage() {
    }

    public MODPage(HttpServletRequest request) {
        String action = request.getParameter("action");
        if (action != null) {
            try {
                // The trim is needed because Integer.parseInt rejects surrounding spaces, so "
                // 1004 " would otherwise fall to 0.
                setAction(Integer.parseInt(action.trim()));
            } catch (NumberFormatException e) {
                // Text such as "abc", or a number too large for an int such as "99999999999",
                // throws here and ends as 0, the same as a missing action.
                setAction(0);
            }
        }
        setScheduleId(value(request, "scheduleID", "-1"));
        setDisplayName(value(request, "displayName", ""));
        setMinute(value(request, "minute", "-1"));
        setHour(value(request, "hour", "-1"));
        setDayOfMonth(value(request, "dayOfMonth", "-1"));
        setMonth(value(request, "month", "-1"));
        setDayOfWeek(value(request, "dayOfWeek", "-1"));
        setLevel(value(request, "level", "-1"));
        setEventId(request.getParameter("eventId"));
    }

    private static String value(HttpServletRequest request, String name, String missing) {
        String value = request.getParameter(name);
        // A value of only spaces counts as missing, so minute "  5 " gives "5" and minute "   "
        // gives "-1". The result is null only if the given default is null.
        return value == null || value.trim().length() == 0 ? missing : value.trim();
    }

    public int getAction() {
        return _action;
    }

    public void setAction(int value) {
        _action = value;
    }

    public String getScheduleId() {
        return _scheduleId;
    }

    public void setScheduleId(String value) {
        _scheduleId = value;
    }

    public String getDisplayName() {
        return _displayName;
    }

    public void setDisplayName(String value) {
        _displayName = value;
    }

    public String getMinute() {
        return _minute;
    }

    public void setMinute(String value) {
        _minute = value;
    }

    public String getHour() {
        return _hour;
    }

    public void setHour(String value) {
        _hour = value;
    }

    public String getDayOfMonth() {
        return _dayOfMonth;
    }

    public void setDayOfMonth(String value) {
        _dayOfMonth = value;
    }

    public String getMonth() {
        return _month;
    }

    public void setMonth(String value) {
        _month = value;
    }

    public String getDayOfWeek() {
        return _dayOfWeek;
    }

    public void setDayOfWeek(String value) {
        _dayOfWeek = value;
    }

    public String getLevel() {
        return _level;
    }

    public void setLevel(String value) {
        _level = value;
    }

    public String getEventId() {
        return _eventId;
    }

    public void setEventId(String value) {
        _eventId = value;
    }
}
