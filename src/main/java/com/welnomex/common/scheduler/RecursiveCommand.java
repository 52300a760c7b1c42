package com.welnomex.common.scheduler;

import java.util.Calendar;

/**
 * A command that recurs at a time of day (local time): every day, every <i>n</i> weeks on one
 * day of the week, or every <i>n</i> months on one date.
 */
public class RecursiveCommand extends ScheduledCommand
{
    private final String _frequency;
    private final int _hour;
    private final int _min;
    /**
     * Defaults of 1 keep the step loops below moving. A step of 0 would never pass "after".
     */
    private int _weeks = 1;
    private int _dayOfWeek;
    private int _date;
    private int _months = 1;

    /**
     * Every day at hour:min.
     *
     * @param frequency "daily"
     */
    public RecursiveCommand(String frequency, int hour, int min, CommandListener listener, ScheduleManager manager)
    {
        super(listener, manager);
        _frequency = frequency;
        _hour = hour;
        _min = min;
    }

    /**
     * Every <code>weeks</code> weeks on <code>dayOfWeek</code> (a <code>Calendar</code> day
     * constant) at hour:min.
     *
     * @param frequency "weekly"
     */
    public RecursiveCommand(String frequency, int weeks, int dayOfWeek, int hour, int min,
                            CommandListener listener, ScheduleManager manager)
    {
        this(frequency, hour, min, listener, manager);
        // 0 or negative weeks become 1, otherwise the do-while below would add nothing and never
        // end.
        _weeks = Math.max(weeks, 1);
        _dayOfWeek = dayOfWeek;
    }

    /**
     * Every <code>months</code> months on day <code>date</code> of the month at hour:min (on the
     * month's last day when it is shorter).
     *
     * @param frequency "monthly"
     * @param pattern the monthly pattern; "1" (a date of the month) is the one there is
     */
    public RecursiveCommand(String frequency, String pattern, int date, int months, int hour, int min,
                            CommandListener listener, ScheduleManager manager)
    {
        this(frequency, hour, min, listener, manager);
        _date = date;
        _months = Math.max(months, 1);
    }

    /**
     * Every branch returns a time strictly after "after". For daily, lastRun is ignored.
     */
    protected long getNextRunTime(long after, long lastRun)
    {
        Calendar cal = Calendar.getInstance();
        if ("weekly".equalsIgnoreCase(_frequency))
        {
            // After a run, the next time is whole steps of _weeks from that run, so the day of
            // week of the last run is kept.
            if (lastRun > 0)
            {
                cal.setTimeInMillis(lastRun);
                setTime(cal);
                do
                {
                    cal.add(Calendar.WEEK_OF_YEAR, _weeks);
                }
                while (cal.getTimeInMillis() <= after);
            }
            else
            {
                cal.setTimeInMillis(after);
                setTime(cal);
                // First run: the first day on _dayOfWeek at hour:min after "after". Example: after
                // Monday 10:00 with 09:00 on Monday gives the next Monday 09:00.
                while (cal.get(Calendar.DAY_OF_WEEK) != _dayOfWeek || cal.getTimeInMillis() <= after)
                {
                    cal.add(Calendar.DATE, 1);
                    setTime(cal);
                }
            }
        }
        else if ("monthly".equalsIgnoreCase(_frequency))
        {
            cal.setTimeInMillis(lastRun > 0 ? lastRun : after);
            // Starting from the 1st keeps the wanted date from being lost in short months.
            // Example: _date 31 runs Jan 31, Feb 28, then Mar 31.
            cal.set(Calendar.DATE, 1);
            // Without a last run, the first pass tries the current month and later passes add one
            // month. With a last run, each pass adds _months.
            int step = lastRun > 0 ? _months : 0;
            do
            {
                cal.set(Calendar.DATE, 1);
                cal.add(Calendar.MONTH, step);
                // A date of 0 or below is kept at the 1st.
                cal.set(Calendar.DATE, Math.max(1, Math.min(_date, cal.getActualMaximum(Calendar.DATE))));
                setTime(cal);
                step = lastRun > 0 ? _months : 1;
            }
            while (cal.getTimeInMillis() <= after);
        }
        else
        {
            // Any other frequency is daily: today at hour:min if still ahead, else the next day.
            // Example: after 14:00 with 09:00 gives tomorrow 09:00.
            cal.setTimeInMillis(after);
            setTime(cal);
            while (cal.getTimeInMillis() <= after)
            {
                cal.add(Calendar.DATE, 1);
                setTime(cal);
            }
        }
        return cal.getTimeInMillis();
    }

    /**
     * Seconds and milliseconds are zeroed so due times fall on whole minutes.
     */
    private void setTime(Calendar cal)
    {
        cal.set(Calendar.HOUR_OF_DAY, _hour);
        cal.set(Calendar.MINUTE, _min);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }
}
