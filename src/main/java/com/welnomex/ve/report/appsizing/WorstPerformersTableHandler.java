/*
 * Converts a worst performers data set into a table whose rows link each request name to a trace
 * page. getWorstPerformersTable chooses the headers from the second metric, then maps each
 * data-set row by position. Column 0 holds the request id, used only to build the link, and column
 * 1 a numeric request type turned into text by SqlUtil.getRequestType. Column 2 is the request
 * name, shown as a link, and column 3 is the metric value. Cells line up with the headers only
 * when each row has these types in this order.
 */
package com.welnomex.ve.report.appsizing;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.heap.CellData;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.heap.RowData;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.Row;
import com.welnomex.ve.report.data.RowList;
import com.welnomex.ve.report.sql.SqlUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WorstPerformersTableHandler
{
    public static final String COPYRIGHT =
   "Licensed Materials - Property of Example Vendor\n\n" +
   "\n" +
   "(C) Copyright Example Vendor 2005 All Rights Reserved.\n" +
   "\n" +
   "US Government Users Restricted Rights - Use, duplication or\n" +
   "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n" +
   "\n" +
   "@(#)36   1.9   octigate.web/src/java/com/welnomex/ve/report/appsizing/WorstPerformersTableHandler.java, am_octigate.web, claret, 20050427010014 2/25/05 20:07:48\n";

    //========================================================================================
    // Get Worst Performers Report Summary data
    //==================================================================================== ===
    private static final String copyright =
        "(c) 2004 Sample Software Ltd.\n" +
        "All Rights Reserved\n";
    /**
     * Get the worst performers report table
     * @param request The HttpServletRequest
     * @return The table
     */
    public static CynTable getWorstPerformersTable(
                HttpServletRequest request, DataSet data, int drop1, int drop2)
    {

        HttpSession session = request.getSession();
        SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
        // The context path prefixes every link so it resolves under the web application's root.
        String contextPath = request.getContextPath();

        // The data set must be non-null, because getRowList is called on it directly.
        RowList rList = data.getRowList();

        CynTable worstTable = new CynTable("WORST_PERFORMERS_SUMMARY_TABLE", sessionInfo);
        populateWorstPerformersReportColumns(worstTable,  sessionInfo, drop2);

        for (int i = 0; i<rList.size(); i++) {
            Row row = rList.get(i);
            populateWorstPerformersReportRows(worstTable, row, drop1, drop2, contextPath, sessionInfo);
        }

        return worstTable;
      }

   /**
    * Populate worst performers report columns
    * @param table worst performers report table, sessionInfo
    */

    public static void populateWorstPerformersReportColumns(CynTable table, SessionInfo info, int drop2)
    {
        // Clearing first lets the same table be filled again without duplicate headers. Two
        // headers are always added; a third is added only when drop2 is 2 (cput) or 1 (respt), so
        // any other value gives a two-column header.
        ArrayList colList = table.getColumns();
        colList.clear();

        colList.add(new CellData(info.getMessage("report.WorstPerformersTableHandler.nestreqtype")));
        colList.add(new CellData(info.getMessage("report.WorstPerformersTableHandler.nestreqname")));

        if (drop2 == 2) {colList.add(new CellData(info.getMessage("report.WorstPerformersTableHandler.cput")));}
        else if (drop2 == 1) { colList.add(new CellData(info.getMessage("report.WorstPerformersTableHandler.respt")));}
        return;
    }

  /**
    * Populate worst performers report rows
    * @param table worst performers report table, row, contextpath and sessionInfo
    */
    public static ArrayList populateWorstPerformersReportRows(CynTable table, Row row, int drop1, int drop2, String contextPath, SessionInfo info)
    {
        // Appends one RowData per call and returns the table's row list that it appended to.
        ArrayList rows = table.getRows();

        ArrayList cellList = new ArrayList(row.size());

        // These locals persist across loop iterations, because the link started at column 0 is
        // only finished when column 2 is read.
        int rId = 0;
        String rName = "";
        String url = "";
        int rType = 0;
        String rTypeStr = "";

        for ( int j = 0; j < row.size(); ++j )
        {
           // A null value gives an empty cell at its position. A null id at column 0 leaves url
           // empty, so the name link becomes just the bare name, for example "Foo".
           if (row.get(j) == null)
           {
                System.out.println(" The row " + j + " is NULL ");
                String emptyStr = "";
                cellList.add(new CellData(emptyStr));
           }

           // The request id gets no cell of its own; it only goes into the link URL
           else if ( (j == 0) && (row.get(j) instanceof Integer))
           {
                rId = (Integer)row.get(j);
                // For example, context path "/app" and id 7 give
                // "/app/reportTrace?fromWorst=1&requestId=7&requestName=", and a later name "Foo"
                // completes it as "...requestName=Foo".
                url = contextPath + "/reportTrace?fromWorst=1&requestId=" + rId + "&requestName=";
           }
           else if ( (j == 1) && (row.get(j) instanceof Integer))
           {
                rType = (Integer)row.get(j);
                // The numeric type is turned into display text by SqlUtil using the session info.
                rTypeStr = SqlUtil.getRequestType(rType, info);
                cellList.add(new CellData(rTypeStr));
           }
           else if ((j == 2) && (row.get(j) instanceof String))
           {
                rName = (String)row.get(j);
                url = url + rName;
                cellList.add(new CellData( (String)row.get(j), url));

           }
           else if ( j == 3 )
           {
                if (row.get(j) instanceof Long)
                {
                    cellList.add(new CellData( (Long)row.get(j) ) );
                }
                else if (row.get(j) instanceof BigDecimal)
                {
                    cellList.add(new CellData( (BigDecimal)row.get(j) ) );
                }
            }
        }
        // The row is appended even when it has fewer cells than there are headers.
        rows.add(new RowData(cellList));
        return rows;
    }
}
