package com.welnomex.ve.report.data;

import java.util.ArrayList;

/**
 * One row of report data: its values in column order. A value is a String, an Integer, a Long
 * or a BigDecimal (or null).
 */
public class Row
{
    /**
     * Values stay in the order they were added. Calling get() at or past size() throws
     * IndexOutOfBoundsException.
     */
    private ArrayList _values = new ArrayList();

    public Row()
    {
    }

    /**
     * Appends a value as the next column.
     */
    public void add(Object value)
    {
        _values.add(value);
    }

    /**
     * The value of column i.
     */
    public Object get(int i)
    {
        return _values.get(i);
    }

    /**
     * The number of values in the row.
     */
    public int size()
    {
        return _values.size();
    }
}
