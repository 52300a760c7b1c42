package com.welnomex.ve.report.data;

import com.welnomex.ve.heap.CellData;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.heap.RowData;
import com.welnomex.ve.report.TopReport;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * This class handles the data for use with a Top report table: every column of the data (rank,
 * name, count or time).
 */
public class TopReportTableHandler
{
    /**
     * Gets the report table data from the top report: one row per request, method, table or
     * SQL call.
     */
    public static CynTable getTopReportTable(TopReport report, String contextPath)
    {
        CynTable table = new CynTable("TOP REPORT TABLE", report.getSessionInfo());
        populateTopReportColumnList(table, report.getData().getColumnList(), contextPath, CynTable.DESCENDING);
        RowList rList = report.getData().getRowList();
        for (int i = 0; i < rList.size(); i++)
        {
            // Every data column is kept, in data order, so the cells line up with the headings.
            table.getRows().add(new RowData(cells(rList.get(i))));
        }
        table.initProperites("20", "1", "0", CynTable.ASCENDING, "", "", new Integer(0));
        return table;
    }

    /**
     * Populates the column headings of the report table; each heading links to sorting by its
     * column in sortOrder.
     */
    public static void populateTopReportColumnList(CynTable table, ColumnList cList, String contextPath, String sortOrder)
    {
        ArrayList columns = table.getColumns();
        columns.clear();
        for (int i = 0; i < cList.size(); i++)
        {
            // A heading's index is its sort column, so headings and cells must keep the same
            // order.
            columns.add(new CellData(cList.get(i).getName(), contextPath + "/reportTop?sortOrder=" + sortOrder + "&sortBy=" + i));
        }
    }

    /** The cells of a data row: numbers stay numbers (for sorting), anything else its text. */
    static ArrayList cells(Row row)
    {
        ArrayList cells = new ArrayList();
        for (int j = 0; j < row.size(); j++)
        {
            Object value = row.get(j);
            // Integer and Long both become Long, so a column of mixed integer types sorts as one
            // type.
            if (value instanceof Integer || value instanceof Long)
            {
                cells.add(new CellData(new Long(((Number) value).longValue())));
            }
            else if (value instanceof BigDecimal)
            {
                cells.add(new CellData((BigDecimal) value));
            }
            else
            {
                // null shows as an empty cell. Any other type shows its toString() text and sorts
                // as text.
                cells.add(new CellData(value == null ? "" : value.toString()));
            }
        }
        return cells;
    }
}
