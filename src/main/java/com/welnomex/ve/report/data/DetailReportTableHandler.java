package com.welnomex.ve.report.data;

import com.welnomex.ve.heap.CellData;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.heap.RowData;
import com.welnomex.ve.report.DetailReport;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * This class handles the data for use with a Detail report table.
 */
public class DetailReportTableHandler
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n\n\n(C) Copyright Example Corp. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)97   1.6   octigate.web/src/java/com/welnomex/ve/report/data/DetailReportTableHandler.java, am_octigate.web, claret, 20050427010014 2/15/05 08:09:12\n";
    private static final String copyright = "(c) 2004 Sample Systems Ltd.\nAll Rights Reserved\n";

    /**
     * Gets the report table data from the detail report
     */
    public static CynTable getDetailReportTable(DetailReport report, String contextPath)
    {
        ColumnList cList = report.getData().getColumnList();
        RowList rList = report.getData().getRowList();

        //first populate the column heading info
        CynTable table = new CynTable("DETAIL REPORT TABLE", report.getSessionInfo());
        // Clears and rebuilds the table's heading cells from the column names, one per column, in
        // list order.
        populateDetailReportColumnList(table, cList, contextPath, CynTable.DESCENDING);

        int rTypeDef = report.getReportTypeDef();
        // Stored as a string property and parsed back for each row, so it must be set before any
        // row is populated.
        String typeStr = new Integer(rTypeDef).toString();
        if (table != null)
        {
            // The table was created just above, so this condition is always true.
            table.setProperty("report_type_def", typeStr);
        }

        //populate the row data
        for (int i = 0; i < rList.size(); i++)
        {
            // Rows are appended in list order; each call adds one RowData to the table.
            Row row = rList.get(i);
            populateDetailReportRowList(table, cList, row);
        }
        //report table parameters
        table.initProperites("20", "1", "0",
                CynTable.ASCENDING, "", "", new Integer(0));

        return table;
    }

    /**
     * Populates the column list of the report table data for a detail report.
     */
    public static void populateDetailReportColumnList(CynTable table, ColumnList cList, String contextPath, String sortOrder)
    {
        ArrayList colList = table.getColumns();
        // Clearing first means a reused table never keeps headings from an earlier report.
        colList.clear();

        for (int i = 0; i < cList.size(); i++)
        {
            colList.add(new CellData(cList.get(i).getName()));
        }
    }

    /**
     * Populates a row in the row list of the report table data.
     * The style of row data is dependent on the report type
     */
    private static ArrayList populateDetailReportRowList(CynTable table, ColumnList cList, Row row)
    {
        ArrayList rows = table.getRows();
        ArrayList cellList = new ArrayList(row.size());

        String url = "";
        int rType = 0;

        // Throws NumberFormatException if the "report_type_def" property is missing or not
        // numeric.
        rType = Integer.parseInt((String) table.getProperty("report_type_def"));

        for (int j = 0; j < row.size(); j++)
        {
            // A null value still adds an empty cell, so each row keeps the same cell count as the
            // headings.
            if (row.get(j) == null)
            {
                String emptyStr = "";
                cellList.add(new CellData(emptyStr));
            }

            else if (j == 1)
            {
                //if column 1 then treat as URL type.  For sorting, if number then
                //treat as Int (for number sorting) otherwise String.
                url = cList.get(1).getLinker().getLink(row);
                // The URL comes from column 1's linker and is built from the whole row; Integer
                // values are kept as numbers so they sort numerically.
                if (row.get(j) instanceof Integer)
                    cellList.add(new CellData(((Integer) row.get(j)), url));
                else if (row.get(j) instanceof String)
                    cellList.add(new CellData(((String) row.get(j)), url));
            }

            //add mlevel
            else if (j == 5 && rType == 0)
            {
                // For report type 0, column 5 is joined with the value two columns later. For
                // example "abc" and 3 give "abc(L3)". That later value must exist and be non-null.
                cellList.add(new CellData((String) row.get(j) + "(L" + row.get(j + 2).toString() + ")"));
            }

            else
            {
                if (row.get(j) instanceof Integer)
                {
                    // Integers are widened to Long before the cell is built.
                    cellList.add(new CellData(new Long(((Integer) row.get(j)).longValue())));
                }

                //BigDecimal numbers
                else if (row.get(j) instanceof BigDecimal)
                {
                    cellList.add(new CellData((BigDecimal) row.get(j)));
                }

                //text so use CellData
                else if (row.get(j) instanceof String)
                    cellList.add(new CellData((String) row.get(j)));

                //catch all.  Treat as String
                else
                    cellList.add(new CellData(row.get(j).toString()));
            }
        }

        //add the entire cell list to the row data
        rows.add(new RowData(cellList));

        // Returns the table's whole row list, not only the row added here.
        return rows;
    }
}
