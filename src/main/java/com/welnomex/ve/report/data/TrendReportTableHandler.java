package com.welnomex.ve.report.data;

import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.report.TrendReport;

/**
 * This class handles the data for use with a Trend report table.
 */
public class TrendReportTableHandler
{
    /**
     * Gets the report table data from the trend report: one row per interval.
     */
    public static CynTable getTrendReportTable(TrendReport report, String contextPath)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * Populates the column headings of the report table; each heading links to sorting by its
     * column in sortOrder.
     */
    public static void populateTrendReportColumnList(CynTable table, ColumnList cList, String contextPath, String sortOrder)
    {
        throw new UnsupportedOperationException("issue 11");
    }
}
