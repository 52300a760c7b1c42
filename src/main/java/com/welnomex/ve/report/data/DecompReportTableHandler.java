package com.welnomex.ve.report.data;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.heap.CellData;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.heap.RowData;
import com.welnomex.ve.report.DecompositionReport;
import com.welnomex.ve.report.ReportHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * This class handles the data for use with a Decomposition report table: the data's columns
 * 0-3 (id, value, metric, count) and, unless the report is drawn as a bar chart, each row's
 * share of the total count in percent.
 */
public class DecompReportTableHandler
{
    /**
     * Gets the report table data from the decomposition report: one row per value, the id and
     * the value linked to its drill-down (the report's column 0 link).
     */
    public static CynTable getDecompReportTable(DecompositionReport report, String contextPath, SessionInfo sessionInfo)
    {
        CynTable table = new CynTable("DECOMPOSITION REPORT TABLE", sessionInfo);
        ColumnList cList = report.getData().getColumnList();
        RowList rList = report.getData().getRowList();
        // More than 20 rows, or an Avail or SR report, means a bar chart. The same flag goes to
        // the headings, so there is a percentage heading only when rows get a percentage cell.
        boolean isBarChart = rList.size() > 20 || report.getIsAvailReport() || report.getIsSRReport();
        populateDecompReportColumnList(table, cList, contextPath, CynTable.DESCENDING, sessionInfo, isBarChart);
        long total = 0;
        // Column 3 of every row must be a Number. The total of column 3 is the base of each row's
        // percentage.
        for (int i = 0; i < rList.size(); i++)
        {
            total += ((Number) rList.get(i).get(3)).longValue();
        }
        ColumnLinker linker = cList.get(0).getLinker();
        for (int i = 0; i < rList.size(); i++)
        {
            Row row = rList.get(i);
            ArrayList cells = TopReportTableHandler.cells(row);
            // Only columns 0-3 are kept, so the percentage cell lands at index 4, under its
            // heading.
            while (cells.size() > 4)
            {
                cells.remove(cells.size() - 1);
            }
            if (linker != null)
            {
                // The id and the value share one drill-down link, built from the whole row.
                String link = linker.getLink(row);
                cells.set(0, new CellData(String.valueOf(row.get(0)), link));
                cells.set(1, new CellData(String.valueOf(row.get(1)), link));
            }
            // With a zero total, no row gets a percentage cell, which avoids dividing by zero.
            if (!isBarChart && total > 0)
            {
                // For example, a count of 25 out of a total of 200 gives 100.0 * 25 / 200 = 12.5.
                cells.add(new CellData(new BigDecimal(ReportHelper.roundTo(100.0 * ((Number) row.get(3)).longValue() / total, 2))));
            }
            table.getRows().add(new RowData(cells));
        }
        table.initProperites("20", "1", "1", CynTable.ASCENDING, "", "", new Integer(0));
        return table;
    }

    /**
     * Populates the column headings of the report table; each heading links to sorting by its
     * column in sortOrder. isBarChart tells whether the report is drawn as a bar chart (then it
     * has no percentage column).
     */
    public static void populateDecompReportColumnList(CynTable table, ColumnList cList, String contextPath, String sortOrder,
                                                      SessionInfo sessionInfo, boolean isBarChart)
    {
        ArrayList columns = table.getColumns();
        columns.clear();
        String url = contextPath + "/reportDecomp?sortOrder=" + sortOrder + "&sortBy=";
        for (int i = 0; i < Math.min(cList.size(), 4); i++)
        {
            columns.add(new CellData(cList.get(i).getName(), url + i));
        }
        if (!isBarChart)
        {
            // The percentage heading sorts by the next column index, which is 4 when the data has
            // four or more columns.
            columns.add(new CellData(sessionInfo.getMessage("report.pdfreport.percentage"), url + columns.size()));
        }
    }
}
