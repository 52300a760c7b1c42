package com.welnomex.ve.report.data;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.report.DecompositionReport;

/**
 * This class handles the data for use with a Decomposition report table.
 */
public class DecompReportTableHandler
{
    /**
     * Gets the report table data from the decomposition report: one row per value, the first
     * column linked to its drill-down.
     */
    public static CynTable getDecompReportTable(DecompositionReport report, String contextPath, SessionInfo sessionInfo)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * Populates the column headings of the report table; each heading links to sorting by its
     * column in sortOrder. isBarChart tells whether the report is drawn as a bar chart.
     */
    public static void populateDecompReportColumnList(CynTable table, ColumnList cList, String contextPath, String sortOrder,
                                                      SessionInfo sessionInfo, boolean isBarChart)
    {
        throw new UnsupportedOperationException("issue 11");
    }
}
