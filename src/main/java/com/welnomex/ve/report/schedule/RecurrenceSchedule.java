package com.welnomex.ve.report.schedule;

import java.util.ArrayList;

/**
 * When a scheduled report runs and who gets it: the frequency ("daily", "weekly" or "monthly"),
 * the time of day, and for weekly schedules the week interval and the days (e.g. "MON"), for
 * monthly schedules the dates (e.g. "1,15") and the month interval; plus the email list.
 */
public class RecurrenceSchedule
{
    private String _frequency;
    private int _hour;
    private int _mins;
    private int _recurrWeeks;
    /**
     * The day list stays empty unless the weekly constructor replaces it. The frequency string is
     * never checked against the constructor used.
     */
    private ArrayList _recurrDays = new ArrayList();
    private String _recurrDates;
    private int _recurrMonths;
    private String _emailList;

    /**
     * A daily schedule.
     */
    public RecurrenceSchedule(String frequency, int hour, int mins, String emailList)
    {
        _frequency = frequency;
        _hour = hour;
        _mins = mins;
        // A daily schedule leaves the week and month intervals at 0 and the dates null.
        _emailList = emailList;
    }

    /**
     * A weekly schedule: every <code>weeks</code> weeks on each of <code>days</code>.
     */
    public RecurrenceSchedule(String frequency, int hour, int mins, int weeks, ArrayList days, String emailList)
    {
        this(frequency, hour, mins, emailList);
        _recurrWeeks = weeks;
        // The caller's list is kept as given, so later changes to it show here.
        _recurrDays = days;
    }

    /**
     * A monthly schedule: every <code>months</code> months on each of the comma-separated
     * <code>dates</code>.
     */
    public RecurrenceSchedule(String frequency, int hour, int mins, String dates, int months, String emailList)
    {
        this(frequency, hour, mins, emailList);
        _recurrDates = dates;
        // A monthly schedule keeps an empty day list and a week interval of 0.
        _recurrMonths = months;
    }

    public String getFrequency()
    {
        return _frequency;
    }

    public int getHour()
    {
        return _hour;
    }

    public int getMins()
    {
        return _mins;
    }

    /**
     * The seconds of the run time; schedules are set to the minute, so this is 0.
     */
    public int getSecs()
    {
        return 0;
    }

    public int getRecurrWeeks()
    {
        return _recurrWeeks;
    }

    public ArrayList getRecurrDays()
    {
        return _recurrDays;
    }

    /**
     * The comma-separated dates of a monthly schedule; null for the other frequencies.
     */
    public String getRecurrDates()
    {
        return _recurrDates;
    }

    public int getRecurrMonths()
    {
        return _recurrMonths;
    }

    public String getEmailList()
    {
        return _emailList;
    }
}
