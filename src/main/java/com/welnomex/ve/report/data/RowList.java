package com.welnomex.ve.report.data;

import java.util.ArrayList;

/**
 * The rows of report data, read by index or through a cursor: <code>first()</code> rewinds it,
 * <code>hasNext()</code> and <code>next()</code> walk it.
 */
public class RowList
{
    private ArrayList _rows = new ArrayList();
    /**
     * Reads by index through get() leave the cursor where it is.
     */
    private int _cursor = 0;

    public RowList()
    {
    }

    public void add(Row row)
    {
        _rows.add(row);
    }

    public Row get(int i)
    {
        return (Row) _rows.get(i);
    }

    public int size()
    {
        return _rows.size();
    }

    /**
     * Rewinds the cursor to the first row.
     */
    public void first()
    {
        _cursor = 0;
    }

    /**
     * Whether the cursor has a row left.
     */
    public boolean hasNext()
    {
        return _cursor < _rows.size();
    }

    /**
     * The row at the cursor; moves the cursor on by one.
     */
    public Row next()
    {
        // Call hasNext() first, because past the last row this throws IndexOutOfBoundsException.
        return (Row) _rows.get(_cursor++);
    }

    /**
     * The rows themselves, for sorting in place by DataSet.
     */
    ArrayList getRows()
    {
        // This is the live list, not a copy, so sorting it reorders what get() and the cursor
        // return.
        return _rows;
    }
}
