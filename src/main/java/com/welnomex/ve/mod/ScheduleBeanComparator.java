/*
 * Sorts the schedule view's ScheduleBean list. The constructor fixes the direction, the column and
 * the collator. compare picks a primary key for the column, then breaks ties by minutes since
 * midnight, and the descending flag negates the whole result, tie-break included.
 */
package com.welnomex.ve.mod;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders ScheduleBean objects by a column of the schedule view: orderBy "1" day of week, "2" day
 * of month, "3" time, "4" level (its display text, in the locale's collation); order "ASC" or
 * "DESC". Ties are ordered by time.
 */
public class ScheduleBeanComparator implements Comparator {

    public static final String ORDER_BY_DAY_OF_WEEK = "1";
    public static final String ORDER_BY_DAY_OF_MONTH = "2";
    public static final String ORDER_BY_TIME = "3";
    public static final String ORDER_BY_LEVEL = "4";

    private boolean _descending;
    private String _orderBy;
    private Collator _collator;

    public ScheduleBeanComparator(String order, String orderBy, Locale locale) {
        // Any order other than "DESC" in any case, including null, means ascending.
        _descending = "DESC".equalsIgnoreCase(order);
        _orderBy = orderBy;
        // A null locale falls back to the JVM default locale.
        _collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
    }

    public int compare(Object o1, Object o2) {
        ScheduleBean b1 = (ScheduleBean) o1;
        ScheduleBean b2 = (ScheduleBean) o2;
        int result;
        if (ORDER_BY_DAY_OF_WEEK.equals(_orderBy)) {
            // Compared as numbers, not strings, so "10" sorts after "9".
            result = Integer.compare(number(b1.getEvDayOfWeek()), number(b2.getEvDayOfWeek()));
        } else if (ORDER_BY_DAY_OF_MONTH.equals(_orderBy)) {
            // The every-day value "00" parses to 0, so every-day events come before day 1 in
            // ascending order.
            result = Integer.compare(number(b1.getEvDayOfMonth()), number(b2.getEvDayOfMonth()));
        } else if (ORDER_BY_LEVEL.equals(_orderBy)) {
            result = _collator.compare(b1.getMODLevel(), b2.getMODLevel());
        } else {
            // No branch tests ORDER_BY_TIME or an unknown orderBy; both fall here, so only the
            // time tie-break orders them.
            result = 0;
        }
        if (result == 0) {
            // Time as minutes since midnight: 9:05 gives 545 and 13:00 gives 780. A blank hour
            // with minute "30" gives -60 + 30 = -30 and sorts first.
            result = Integer.compare(number(b1.getEvHour()) * 60 + number(b1.getEvMinute()),
                number(b2.getEvHour()) * 60 + number(b2.getEvMinute()));
        }
        return _descending ? -result : result;
    }

    private static int number(String value) {
        try {
            // A null value throws NullPointerException and a non-number throws
            // NumberFormatException; both are RuntimeExceptions caught below and give -1.
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
