/*
 * Ordered holder of Column objects; get(i) returns them in the order add was called, and an index
 * out of range throws.
 */
package com.welnomex.ve.report.data;

import java.util.ArrayList;

/**
 * The columns of report data, in row order.
 */
public class ColumnList
{
    private ArrayList _columns = new ArrayList();

    public ColumnList()
    {
    }

    public void add(Column column)
    {
        _columns.add(column);
    }

    public Column get(int i)
    {
        return (Column) _columns.get(i);
    }

    public int size()
    {
        return _columns.size();
    }
}
