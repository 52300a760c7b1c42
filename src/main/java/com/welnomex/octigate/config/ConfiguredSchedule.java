package com.welnomex.octigate.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * A monitoring-on-demand schedule: its id, its display name and its events. Each event has an id
 * and the text "minute,hour,dayOfMonth,month,dayOfWeek,level", -1 standing for "every".
 */
public class ConfiguredSchedule implements Serializable {

    private String _scheduleID;
    private String _displayName = "";
    /**
     * Keys are event ids as decimal text, values the six comma-separated numbers; setDetails
     * replaces this with the caller's own Properties object.
     */
    private Properties _details = new Properties();

    public ConfiguredSchedule() {
    }

    /** The schedule's id; null for a schedule not stored yet. */
    public String getScheduleID() {
        return _scheduleID;
    }

    public void setScheduleID(String value) {
        _scheduleID = value;
    }

    public String getDisplayName() {
        return _displayName;
    }

    public void setDisplayName(String value) {
        _displayName = value;
    }

    /** The events: event id to event text. */
    public Properties getDetails() {
        return _details;
    }

    public void setDetails(Properties value) {
        _details = value;
    }

    /** The event ids, in numeric order. */
    public Iterator getEventNames() {
        // Numeric order, so "10" comes after "9". Non-numeric ids count as 0 and compare equal to
        // "0" and to each other, so the set keeps only one of them.
        TreeSet names = new TreeSet(new java.util.Comparator() {
            public int compare(Object o1, Object o2) {
                return Long.compare(number((String) o1), number((String) o2));
            }
        });
        names.addAll(_details.stringPropertyNames());
        return names.iterator();
    }

    /** The text of the event: "minute,hour,dayOfMonth,month,dayOfWeek,level". */
    public String getEvent(String eventName) {
        return _details.getProperty(eventName);
    }

    /** Adds an event under the next free id. */
    public void addEvent(String minute, String hour, String dayOfMonth, String month, String dayOfWeek,
            String level) {
        // Ids start at 1 and go one past the highest: ids 1, 2 and 5 give 6; gaps are never
        // reused.
        long next = 1;
        for (Iterator names = _details.stringPropertyNames().iterator(); names.hasNext(); ) {
            next = Math.max(next, number((String) names.next()) + 1);
        }
        _details.setProperty(String.valueOf(next), eventText(minute, hour, dayOfMonth, month, dayOfWeek, level));
    }

    /** Whether an event has these six values. */
    public boolean contains(String minute, String hour, String dayOfMonth, String month, String dayOfWeek,
            String level) {
        // Compares the exact text, so "5" and "05" or " 5" are different values.
        return _details.containsValue(eventText(minute, hour, dayOfMonth, month, dayOfWeek, level));
    }

    public void removeEvent(String eventName) {
        // Properties, being a Hashtable, throws on a null key, so a null name is ignored instead.
        if (eventName != null) {
            _details.remove(eventName);
        }
    }

    /**
     * Six entries per event, in event id order, for the audit log, in the order of the event
     * text: minute, hour, day of month, month, day of week, level.
     */
    public ArrayList displayAuditInfo() {
        ArrayList info = new ArrayList();
        for (Iterator names = getEventNames(); names.hasNext(); ) {
            // StringTokenizer drops empty fields, so an event with an empty value yields fewer
            // than six entries.
            StringTokenizer st = new StringTokenizer(getEvent((String) names.next()), ",");
            while (st.hasMoreTokens()) {
                info.add(st.nextToken());
            }
        }
        return info;
    }

    private static String eventText(String minute, String hour, String dayOfMonth, String month,
            String dayOfWeek, String level) {
        return minute + "," + hour + "," + dayOfMonth + "," + month + "," + dayOfWeek + "," + level;
    }

    /**
     * Non-numeric ids count as 0, so they neither throw nor raise the next id in addEvent.
     */
    private static long number(String eventName) {
        try {
            return Long.parseLong(eventName);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
