/*
 * Builds a display table of lock statistics from a report data set. getLockRequestTable reads the
 * lock type from the request and the session info and report definition from the HTTP session. It
 * has populateColumns choose the header cells for that type, then turns each data-set row into one
 * table row through populateRows before setting the table's display properties. Cells are placed
 * in the data set's column order and match the headers only by position.
 */
package com.welnomex.ve.report.appsizing;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.heap.CellData;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.heap.RowData;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.Row;
import com.welnomex.ve.report.data.RowList;

import java.math.BigDecimal;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class LockTableHandler
{
    public static final String COPYRIGHT =
    "Licensed Materials - Property of Example Vendor\n\n" +
    "\n" +
    "(C) Copyright Example Vendor 2005 All Rights Reserved.\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n" +
    "\n" +
    "@(#)23   1.5   octigate.web/src/java/com/welnomex/ve/report/appsizing/LockTableHandler.java, am_octigate.web, claret, 20050427010014 2/15/05 08:09:21\n";

    //==========================================================
    // get Lock Request table for Analyze Lock
    //==========================================================
    private static final String copyright =
        "(c) 2004 Sample Software Ltd.\n" +
        "All Rights Reserved\n";


    /**
     * Returns a table with headers even when data is null or has no rows, because the columns are
     * filled before the row loop and the loop is skipped when there is no row list.
     */
    public static CynTable getLockRequestTable(HttpServletRequest request, DataSet data)
    {

        // The type parameter must parse as an integer, since populateColumns passes it to
        // Integer.parseInt; a missing or non-numeric value throws NumberFormatException.
        String lockType = request.getParameter("type");
        HttpSession session = request.getSession();
        SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");

        // The report definition must already be in the session, because getReportType is called on
        // it with no null test.
        ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
        reportDef.getReportType();
    
        RowList rList = null;
        if (data != null) {
            rList = data.getRowList();
        }

        // A fresh table is made on each call, so rows never carry over from an earlier request.
        CynTable table = new CynTable("LOCK_TABLE", sessionInfo);
        populateColumns(lockType, table, sessionInfo);
        if (rList != null) {
            for (int i = 0; i<rList.size(); i++) {
                Row row = rList.get(i);
                populateRows(table, row);
            }
        }

        table.initProperites("-1", "1", "0", CynTable.ASCENDING, "", "", new Integer(0));
        return table;
    }
    /**
     * Clears any existing headers first, so calling this again on the same table replaces them
     * rather than appending. A lock type of 43 gives seven headers starting with the acquiring
     * class; any other integer gives six contention headers. Header text is looked up by message
     * key through the session info.
     */
    public static void populateColumns(String lockType, CynTable table, SessionInfo info) {

        ArrayList colList = table.getColumns();
        colList.clear();

        if (Integer.parseInt(lockType) == 43)
        {
            colList.add(new CellData(info.getMessage("report.LockTableHandler.request.classacqlock")));
            colList.add(new CellData(info.getMessage("report.LockTableHandler.request.lockobjclass")));
            colList.add(new CellData(info.getMessage("report.LockTableHandler.request.methodacqlock")));
            colList.add(new CellData(info.getMessage("report.LockTableHandler.request.avgtimetoacqlock")));
            colList.add(new CellData(info.getMessage("report.LockTableHandler.request.maxtimetoacqlock")));
            colList.add(new CellData(info.getMessage("report.LockTableHandler.request.numoflocksacq")));
            colList.add(new CellData(info.getMessage("report.LockTableHandler.request.tottimetoacqlock")));

        }
        else
        {
            colList.add(new CellData(info.getMessage("report.LockTableHandler.request.lockobjclass")));
            colList.add(new CellData(info.getMessage("report.LockTableHandler.request.holdinglock")));
            colList.add(new CellData(info.getMessage("report.LockTableHandler.request.waitingforlock")));
            colList.add(new CellData(info.getMessage("report.LockTableHandler.request.avgcontentiontime")));
            colList.add(new CellData(info.getMessage("report.LockTableHandler.request.numoflockcontention")));
             colList.add(new CellData(info.getMessage("report.LockTableHandler.request.totcontentiontime")));

        }

    }
    /**
     * Appends exactly one RowData to the table and returns the same row list it appended to. Long,
     * Integer and BigDecimal values keep their numeric type through the typed CellData
     * constructors, and any other object is stored as its toString text.
     */
    private static ArrayList populateRows(CynTable table, Row row)
    {

        int samplecount = 0;
        ArrayList rows = table.getRows();
        ArrayList cellList = new ArrayList(row.size());
        for ( int j = 0; j < row.size(); ++j )
        {
            // Null must be tested first, because the final branch calls toString and would throw
            // on null; a null value becomes an empty-string cell so later cells keep their
            // positions.
            if (row.get(j) == null)
            {
                // Here j is a column index within the row, not a row number.
                System.out.println(" The row " + j + " is NULL ");
                String emptyStr = "";
                cellList.add(new CellData(emptyStr));
            }
            else if (row.get(j) instanceof Long)
            {
                cellList.add(new CellData( (Long)row.get(j) ) );
            }
            else if (row.get(j) instanceof Integer)
            {
                cellList.add(new CellData( (Integer)row.get(j) ) );
            }
            else if (row.get(j) instanceof BigDecimal)
            {
                cellList.add(new CellData( (BigDecimal)row.get(j) ) );
            }
            else
            {
               cellList.add(new CellData( row.get(j).toString() ) );
            }
        }
        rows.add(new RowData(cellList));
        return rows;
    }


}
