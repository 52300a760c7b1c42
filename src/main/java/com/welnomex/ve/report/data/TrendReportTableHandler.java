package com.welnomex.ve.report.data;

import com.welnomex.ve.heap.CellData;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.heap.RowData;
import com.welnomex.ve.report.ReportHelper;
import com.welnomex.ve.report.TrendReport;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * This class handles the data for use with a Trend report table: the interval (data column 0),
 * the metric (column 1, "n/a" without samples) and the number of samples (column 5).
 */
public class TrendReportTableHandler
{
    /** Table property: the column whose order is the rows' own (the intervals' time order). */
    public static final String ROW_ORDER_COLUMN = "rowOrderColumn";

    /**
     * Gets the report table data from the trend report: one row per interval. Unless the report
     * has no decomposition, the interval links to its decomposition
     * (<code>javascript:decompose('bucket key', 'interval label')</code>, a function of the page).
     */
    public static CynTable getTrendReportTable(TrendReport report, String contextPath)
    {
        CynTable table = new CynTable("TREND REPORT TABLE", report.getSessionInfo());
        ColumnList cList = report.getData().getColumnList();
        populateTrendReportColumnList(table, cList, contextPath, CynTable.DESCENDING);
        // Without a report definition there is no decomposition to link to, so the labels stay
        // plain.
        boolean linked = report.getReportDef() != null && !ReportHelper.noDecomp(report.getReportDef());
        String na = report.getSessionInfo().getMessage("report.pdfreport.na");
        RowList rList = report.getData().getRowList();
        for (int i = 0; i < rList.size(); i++)
        {
            Row row = rList.get(i);
            ArrayList cells = new ArrayList();
            String label = String.valueOf(row.get(0));
            if (linked)
            {
                // Data column 2 holds the bucket key. Both values are escaped so that a quote in
                // them cannot end the JavaScript string.
                cells.add(new CellData(label, "javascript:decompose('" + jsText(row.get(2)) + "', '" + jsText(label) + "');"));
            }
            else
            {
                cells.add(new CellData(label));
            }
            // The count is read through its text so that an Integer, Long or BigDecimal all parse.
            // A null count gives "null", which throws NumberFormatException.
            BigDecimal count = new BigDecimal(String.valueOf(row.get(5)));
            // An interval without samples shows the n/a text instead of its metric. Otherwise
            // column 1 must be a BigDecimal.
            cells.add(count.signum() == 0 ? new CellData(na) : new CellData((BigDecimal) row.get(1)));
            cells.add(new CellData(new Long(count.longValue())));
            table.getRows().add(new RowData(cells));
        }
        table.initProperites("20", "1", "0", CynTable.ASCENDING, "", "", new Integer(0));
        // Rows arrive in interval order, so column 0 keeps that order rather than sorting by label
        // text.
        table.setProperty(ROW_ORDER_COLUMN, "0");
        return table;
    }

    /**
     * Populates the column headings of the report table; each heading links to sorting by its
     * column in sortOrder.
     */
    public static void populateTrendReportColumnList(CynTable table, ColumnList cList, String contextPath, String sortOrder)
    {
        ArrayList columns = table.getColumns();
        columns.clear();
        // With fewer than two data columns, the table gets no headings at all.
        if (cList.size() < 2)
        {
            return;
        }
        String url = contextPath + "/reportTrend?sortOrder=" + sortOrder + "&sortBy=";
        columns.add(new CellData(cList.get(0).getName(), url + 0));
        columns.add(new CellData(cList.get(1).getName(), url + 1));
        // This heading sorts by table column 2, the samples cell, not by data column 5.
        columns.add(new CellData(table.getSessionInfo().getMessage("report.pdfreport.numofsamples"), url + 2));
    }

    /** The text for a single-quoted JavaScript string inside an HTML attribute. */
    static String jsText(Object value)
    {
        // Backslashes are doubled before quotes are escaped; otherwise the backslash added before
        // a quote would be doubled too. For example, it's becomes it\'s.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }
}
