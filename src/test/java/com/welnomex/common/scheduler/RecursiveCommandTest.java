package com.welnomex.common.scheduler;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The times a scheduled report comes due: later the same day or the next day, on the chosen
 * weekday every n weeks, on a date every n months (the last day of a shorter month).
 */
public class RecursiveCommandTest {

    private static long at(int year, int month, int day, int hour, int min) {
        // Calendar months count from 0, so (2024, 2, 5) is 5 March. The time is in the default
        // time zone.
        return new GregorianCalendar(year, month, day, hour, min).getTimeInMillis();
    }

    @Test
    public void dailyComesDueTodayOrTomorrow() {
        RecursiveCommand daily = new RecursiveCommand("daily", 6, 30, null, null);
        assertEquals(at(2024, 2, 5, 6, 30), daily.getNextRunTime(at(2024, 2, 5, 6, 0), 0));
        // Starting exactly at the run time moves to the next day.
        assertEquals(at(2024, 2, 6, 6, 30), daily.getNextRunTime(at(2024, 2, 5, 6, 30), 0));
    }

    @Test
    public void weeklyComesDueOnItsDayEveryNWeeks() {
        // 5 March 2024 is a Tuesday
        RecursiveCommand weekly = new RecursiveCommand("weekly", 2, Calendar.FRIDAY, 8, 0, null, null);
        // From Tuesday noon the first Friday is the 8th. With every 2 weeks, the run after it is
        // the 22nd.
        long first = weekly.getNextRunTime(at(2024, 2, 5, 12, 0), 0);
        assertEquals(at(2024, 2, 8, 8, 0), first);
        assertEquals(at(2024, 2, 22, 8, 0), weekly.getNextRunTime(first, first));
    }

    @Test
    public void monthlyOnTheLastDayOfAShorterMonth() {
        RecursiveCommand monthly = new RecursiveCommand("monthly", "1", 31, 1, 0, 5, null, null);
        // Month 3 is April, which has no 31st, so it runs on the 30th. May then runs on the 31st.
        long first = monthly.getNextRunTime(at(2024, 3, 2, 0, 0), 0);
        assertEquals(at(2024, 3, 30, 0, 5), first);
        assertEquals(at(2024, 4, 31, 0, 5), monthly.getNextRunTime(first, first));
    }
}
