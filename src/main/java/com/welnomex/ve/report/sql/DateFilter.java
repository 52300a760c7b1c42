package com.welnomex.ve.report.sql;

/**
 * The date filter under the name the report procs of this package use.
 */
public class DateFilter extends com.welnomex.octigate.report.capacity.DateFilter
{
    public DateFilter(String hourUnselected, String dowUnselected, String domUnselected, String moyUnselected)
    {
        // The four unselected lists pass through unchanged and in the same order.
        super(hourUnselected, dowUnselected, domUnselected, moyUnselected);
    }
}
