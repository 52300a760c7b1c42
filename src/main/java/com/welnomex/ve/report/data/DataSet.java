package com.welnomex.ve.report.data;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;

/**
 * The data of one report: its columns, its rows and, for trend reports, the average of the
 * metric over the whole range as a display string.
 */
public class DataSet
{
    private ColumnList _columnList = new ColumnList();
    private RowList _rowList = new RowList();
    private String _metricAverage;

    public DataSet()
    {
    }

    public ColumnList getColumnList()
    {
        return _columnList;
    }

    public void setColumnList(ColumnList columnList)
    {
        _columnList = columnList;
    }

    public RowList getRowList()
    {
        return _rowList;
    }

    public void setRowList(RowList rowList)
    {
        _rowList = rowList;
    }

    public String getMetricAverage()
    {
        return _metricAverage;
    }

    public void setMetricAverage(String metricAverage)
    {
        _metricAverage = metricAverage;
    }

    /**
     * Sorts the rows in ascending order of the values in column col (nulls first) and rewinds
     * the row cursor.
     */
    public void sort(int col)
    {
        // The sort is stable, so rows with equal values keep their order. The rows are reordered
        // in place, which is why the cursor is rewound.
        Collections.sort(_rowList.getRows(), new ValueComparator(col));
        _rowList.first();
    }

    /**
     * Sorts the rows in descending order of the values in column col and rewinds the row cursor.
     */
    public void sortReverse(int col)
    {
        // Here nulls come last, the reverse of sort.
        Collections.sort(_rowList.getRows(), Collections.reverseOrder(new ValueComparator(col)));
        _rowList.first();
    }

    /**
     * Compares two rows by one column: numbers by value, anything else by its text.
     */
    private static class ValueComparator implements Comparator
    {
        private final int _col;

        ValueComparator(int col)
        {
            _col = col;
        }

        public int compare(Object o1, Object o2)
        {
            Object v1 = ((Row) o1).get(_col);
            Object v2 = ((Row) o2).get(_col);
            if (v1 == null || v2 == null)
            {
                // A null sorts before any value, and two nulls are equal.
                return v1 == null ? (v2 == null ? 0 : -1) : 1;
            }
            if (v1 instanceof Number && v2 instanceof Number)
            {
                // Compares by decimal value, so an Integer 2 and a Double 10.5 compare correctly.
                // A NaN or infinite Double throws NumberFormatException.
                return new BigDecimal(v1.toString()).compareTo(new BigDecimal(v2.toString()));
            }
            // Text order is character by character, so "10" comes before "9". A number next to
            // text is also compared as text.
            return v1.toString().compareTo(v2.toString());
        }
    }
}
