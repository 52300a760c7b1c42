package com.welnomex.ve.report.data;

import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.report.TopReport;

/**
 * This class handles the data for use with a Top report table.
 */
public class TopReportTableHandler
{
    /**
     * Gets the report table data from the top report: one row per request, method, table or
     * SQL call, the first column linked to its drill-down.
     */
    public static CynTable getTopReportTable(TopReport report, String contextPath)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * Populates the column headings of the report table; each heading links to sorting by its
     * column in sortOrder.
     */
    public static void populateTopReportColumnList(CynTable table, ColumnList cList, String contextPath, String sortOrder)
    {
        throw new UnsupportedOperationException("issue 11");
    }
}
