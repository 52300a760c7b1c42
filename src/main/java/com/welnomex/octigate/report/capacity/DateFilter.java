package com.welnomex.octigate.report.capacity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * The times a report leaves out: comma separated lists of unselected hours of the day (0-23),
 * days of the week (1 = Sunday ... 7 = Saturday), days of the month (1-31) and months of the
 * year (1-12). An empty list leaves nothing out.
 */
public class DateFilter implements Serializable
{
    private ArrayList _hours;
    private ArrayList _daysOfWeek;
    private ArrayList _daysOfMonth;
    private ArrayList _months;

    public DateFilter(String hourUnselected, String dowUnselected, String domUnselected, String moyUnselected)
    {
        _hours = parse(hourUnselected);
        _daysOfWeek = parse(dowUnselected);
        _daysOfMonth = parse(domUnselected);
        _months = parse(moyUnselected);
    }

    /**
     * " and HOUR(column) not in (..)" and the like for each non-empty list, or "".
     */
    public String getWhereClause(String column)
    {
        StringBuffer clause = new StringBuffer();
        notIn(clause, "HOUR(" + column + ")", _hours);
        // ISO_DAY_OF_WEEK counts Monday 1 to Sunday 7; MOD(d, 7) + 1 turns that into Sunday 1 to
        // Saturday 7, e.g. Sunday 7 gives 1 and Monday 1 gives 2.
        notIn(clause, "(MOD(ISO_DAY_OF_WEEK(" + column + "), 7) + 1)", _daysOfWeek);
        notIn(clause, "DAY_OF_MONTH(" + column + ")", _daysOfMonth);
        notIn(clause, "MONTH(" + column + ")", _months);
        return clause.toString();
    }

    private static void notIn(StringBuffer clause, String part, ArrayList values)
    {
        // An empty list adds no condition instead of an invalid "not in ()".
        if (values.isEmpty())
        {
            return;
        }
        clause.append(" and ").append(part).append(" not in (");
        for (int i = 0; i < values.size(); i++)
        {
            if (i > 0)
            {
                clause.append(", ");
            }
            // Only Integers from parse land here, so the SQL text is a plain number.
            clause.append(values.get(i));
        }
        clause.append(")");
    }

    /**
     * The numbers of a comma separated list; other entries are not numbers of a time part and
     * are left out.
     */
    private static ArrayList parse(String list)
    {
        ArrayList values = new ArrayList();
        // A null list leaves nothing out, like an empty one.
        if (list == null)
        {
            return values;
        }
        // Commas and spaces both split, so "1, 2" and "1,2" give the same list and empty tokens
        // are skipped. Out-of-range numbers such as 99 are kept and match no row.
        StringTokenizer st = new StringTokenizer(list, ", ");
        while (st.hasMoreTokens())
        {
            try
            {
                values.add(Integer.valueOf(st.nextToken()));
            }
            catch (NumberFormatException e)
            {
                // not a number: no time part to leave out
            }
        }
        return values;
    }
}
