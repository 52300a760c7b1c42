package com.welnomex.ve.report.sql;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * The time grouping of a report: which calendar parts make one bucket, and the SQL pieces the
 * report procs splice in to select, group, order and restrict rows by those parts.
 * <p>
 * Interval groupings (hour, day, week, month) follow the calendar from the start to the end of
 * the report; the others (minuteOfHour, hourOfDay, dayOfWeek, dayOfMonth, monthOfYear) fold
 * every day, week or year onto one cycle. A bucket key is its parts joined with "^", the same
 * format as {@link Counter}, e.g. "2024^64^9" for hour 9 of day 64 of 2024. Day of week counts
 * from 1 = Sunday, as java.util.Calendar does.
 */
public class GroupBy implements Serializable
{
    private static final String HOUR = "hour";
    private static final String DAY = "day";
    private static final String WEEK = "week";
    private static final String MONTH = "month";
    private static final String MINUTE_OF_HOUR = "minuteOfHour";
    private static final String HOUR_OF_DAY = "hourOfDay";
    private static final String DAY_OF_WEEK = "dayOfWeek";
    private static final String DAY_OF_MONTH = "dayOfMonth";
    private static final String MONTH_OF_YEAR = "monthOfYear";

    /** Average length of a Gregorian month in seconds. */
    private static final double MONTH_SECONDS = 365.2425 / 12 * 86400;

    private String _groupBy;
    private String _key;

    /**
     * A grouping over the whole report range.
     * @param groupBy one of the grouping names above
     */
    public GroupBy(String groupBy)
    {
        this(groupBy, "");
    }

    /**
     * A grouping restricted to one bucket.
     * @param groupBy one of the grouping names above
     * @param key the bucket key ("2024^64^9"); "", null or "null" mean no restriction
     */
    public GroupBy(String groupBy, String key)
    {
        // The name is checked with a dummy column. An unknown grouping throws here, so the other
        // methods can rely on getParts returning non-null.
        if (getParts(groupBy, "c") == null)
        {
            throw new IllegalArgumentException("Unknown GroupBy: " + groupBy);
        }
        _groupBy = groupBy;
        // Keys are trimmed. null and the text "null" both mean no restriction.
        _key = (key == null || key.equals("null")) ? "" : key.trim();
    }

    public String getGroupBy()
    {
        return _groupBy;
    }

    /**
     * "interval" for hour, day, week and month, "cyclic" for the others.
     */
    public String getGroupByType()
    {
        // Only hour, day, week and month are intervals; every other name counts as cyclic.
        if (_groupBy.equals(HOUR) || _groupBy.equals(DAY) || _groupBy.equals(WEEK) || _groupBy.equals(MONTH))
        {
            return "interval";
        }
        return "cyclic";
    }

    /**
     * The x-axis label column; TrendUtil writes the labels, so it is an empty constant.
     */
    public String getXAxis()
    {
        return "'' XAXIS";
    }

    /**
     * The bucket key of the row time, aliased XVAL.
     */
    public String getSelectClause(String column)
    {
        return getKeyExpression(getParts(_groupBy, column)) + " XVAL";
    }

    /**
     * The bucket parts, followed by the key expression so that XVAL is a grouped expression.
     */
    public String getGroupByClause(String column)
    {
        String[] parts = getParts(_groupBy, column);
        // XVAL is built from the grouped parts. Repeating it here lets databases that require
        // every selected non-aggregate to be in GROUP BY accept the query.
        return join(parts, ", ") + ", " + getKeyExpression(parts);
    }

    /**
     * The bucket parts, which sort numerically in calendar order.
     */
    public String getOrderByClause(String column)
    {
        // Ordering by the numeric parts rather than the text key keeps hour 9 before hour 10.
        return join(getParts(_groupBy, column), ", ");
    }

    /**
     * Restricts rows to the bucket of the key: " and PART(column) = value" for each part of the
     * key, or "" when there is no key.
     */
    public String getWhereClause(String column)
    {
        StringBuffer clause = new StringBuffer();
        // With no key the clause is empty, so the query covers the whole report range.
        if (_key.equals(""))
        {
            return "";
        }
        String[] parts = getParts(_groupBy, column);
        StringTokenizer st = new StringTokenizer(_key, TrendUtil.DELIMITER);
        // Key tokens pair with parts in order. Extra tokens are ignored, and fewer tokens restrict
        // only the leading parts. Each token goes through Integer.parseInt, so a non-numeric one
        // throws NumberFormatException and only numbers reach the SQL text.
        for (int i = 0; i < parts.length && st.hasMoreTokens(); i++)
        {
            int value = Integer.parseInt(st.nextToken().trim());
            clause.append(" and ").append(parts[i]).append(" = ").append(value);
        }
        return clause.toString();
    }

    /**
     * The throughput aggregate, aliased THROUGHPUT. "throughPut" is the number of rows; the rates
     * (throughPut_second, _minute, _hour, _day, _week) divide that number by the time the rows
     * cover in the unit: the count of distinct calendar buckets of this grouping that have rows
     * (for a cyclic grouping, each day, hour or year seen), times the bucket length.
     * @param metric the throughput metric name
     * @param idColumn the column counted
     * @param timeColumn the row time
     */
    public String getThroughputClause(String metric, String idColumn, String timeColumn)
    {
        double unitSeconds;
        if (metric.equals("throughPut_second"))
        {
            unitSeconds = 1;
        }
        else if (metric.equals("throughPut_minute"))
        {
            unitSeconds = 60;
        }
        else if (metric.equals("throughPut_hour"))
        {
            unitSeconds = 3600;
        }
        else if (metric.equals("throughPut_day"))
        {
            unitSeconds = 86400;
        }
        else if (metric.equals("throughPut_week"))
        {
            unitSeconds = 604800;
        }
        else
        {
            // Plain "throughPut" or any unrecognized metric is the raw row count.
            return "count(" + idColumn + ") THROUGHPUT";
        }
        String bucketKey = getKeyExpression(getCalendarParts(timeColumn));
        // For example, an hour grouping with throughPut_minute and 360 rows over 3 distinct hours
        // gives 360 / (3 * 3600 / 60) = 2 per minute. The CAST makes this a floating-point
        // division.
        return "CAST(count(" + idColumn + ") AS DOUBLE) / (count(distinct " + bucketKey + ") * "
            + (getBucketSeconds() / unitSeconds) + ") THROUGHPUT";
    }

    /**
     * The SQL parts of a grouping, or null for an unknown grouping.
     */
    private static String[] getParts(String groupBy, String c)
    {
        if (HOUR.equals(groupBy))
        {
            return new String[] {"YEAR(" + c + ")", "DAY_OF_YEAR(" + c + ")", "HOUR(" + c + ")"};
        }
        else if (DAY.equals(groupBy))
        {
            return new String[] {"YEAR(" + c + ")", "DAY_OF_YEAR(" + c + ")"};
        }
        else if (WEEK.equals(groupBy))
        {
            // the year the week belongs to, which differs from YEAR at the turn of the year
            return new String[] {"(YEAR(" + c + ") + CASE WHEN MONTH(" + c + ") = 12 AND WEEK(" + c + ") = 1 THEN 1"
                + " WHEN MONTH(" + c + ") = 1 AND WEEK(" + c + ") > 50 THEN -1 ELSE 0 END)", "WEEK(" + c + ")"};
        }
        else if (MONTH.equals(groupBy))
        {
            return new String[] {"YEAR(" + c + ")", "MONTH(" + c + ")"};
        }
        else if (MINUTE_OF_HOUR.equals(groupBy))
        {
            return new String[] {"MINUTE(" + c + ")"};
        }
        else if (HOUR_OF_DAY.equals(groupBy))
        {
            return new String[] {"HOUR(" + c + ")"};
        }
        else if (DAY_OF_WEEK.equals(groupBy))
        {
            // 1 = Sunday ... 7 = Saturday, whatever the locale
            return new String[] {"(MOD(ISO_DAY_OF_WEEK(" + c + "), 7) + 1)"};
        }
        else if (DAY_OF_MONTH.equals(groupBy))
        {
            return new String[] {"DAY_OF_MONTH(" + c + ")"};
        }
        else if (MONTH_OF_YEAR.equals(groupBy))
        {
            return new String[] {"MONTH(" + c + ")"};
        }
        return null;
    }

    /**
     * The parts of one calendar occurrence of a bucket: the bucket itself for an interval
     * grouping, the minute, hour, day or month it falls in for a cyclic one.
     */
    private String[] getCalendarParts(String c)
    {
        if (_groupBy.equals(MINUTE_OF_HOUR))
        {
            // Each distinct minute seen counts as one occurrence of its minute-of-hour bucket, so
            // rates divide by the minutes that actually have rows.
            return new String[] {"YEAR(" + c + ")", "DAY_OF_YEAR(" + c + ")", "HOUR(" + c + ")", "MINUTE(" + c + ")"};
        }
        else if (_groupBy.equals(HOUR_OF_DAY))
        {
            return getParts(HOUR, c);
        }
        else if (_groupBy.equals(DAY_OF_WEEK) || _groupBy.equals(DAY_OF_MONTH))
        {
            return getParts(DAY, c);
        }
        else if (_groupBy.equals(MONTH_OF_YEAR))
        {
            return getParts(MONTH, c);
        }
        // An interval bucket is its own calendar occurrence.
        return getParts(_groupBy, c);
    }

    /**
     * The length of one bucket in seconds.
     */
    private double getBucketSeconds()
    {
        if (_groupBy.equals(MINUTE_OF_HOUR))
        {
            return 60;
        }
        else if (_groupBy.equals(HOUR) || _groupBy.equals(HOUR_OF_DAY))
        {
            return 3600;
        }
        else if (_groupBy.equals(DAY) || _groupBy.equals(DAY_OF_WEEK) || _groupBy.equals(DAY_OF_MONTH))
        {
            return 86400;
        }
        else if (_groupBy.equals(WEEK))
        {
            return 604800;
        }
        // month and monthOfYear use the average month: 365.2425 / 12 = 30.436875 days, or
        // 2,629,746 seconds, whatever the actual month's length.
        return MONTH_SECONDS;
    }

    private static String getKeyExpression(String[] parts)
    {
        // Parts are joined with the DELIMITER between them, giving keys in the "2024^64^9" form
        // that getWhereClause splits again.
        return join(parts, " || '" + TrendUtil.DELIMITER + "' || ");
    }

    private static String join(String[] parts, String separator)
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < parts.length; i++)
        {
            if (i > 0)
            {
                text.append(separator);
            }
            text.append(parts[i]);
        }
        return text.toString();
    }
}
