package com.welnomex.ve.report.appsizing;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.heap.CellData;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.heap.RowData;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.Row;
import com.welnomex.ve.report.data.RowList;
import com.welnomex.ve.report.sql.SqlUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This is the utility class that gets called from the action class for displaying the initial (i.e Summary) 
 * Detailed report tables for requests and nested requests
  */
public class DetailSummaryTableHandler {
	
	public static final String COPYRIGHT =
	"Licensed Materials - Property of Acme Group\n\n\n"
	+"(C) Copyright Acme Group 2005 All Rights Reserved.\n\n"
	+"US Government Users Restricted Rights - Use, duplication or\n"
	+"disclosure restricted by GSA ADP Schedule Contract with Acme Group.\n\n"
	+ "@(#)34   1.9   octigate.web/src/java/com/welnomex/ve/report/appsizing/DetailSummaryTableHandler.java, am_octigate.web, claret, 20050427010014 2/24/05 18:37:49\n";

	private static final String copyright = "(c) 2004 Nimbus Labs Ltd.\n" +
											"All Rights Reserved\n";

	/**
	 * This method loads the container with the relevant data for a given reqId into the CynTable.
	 * @param request, data - The DataSet object that loaded with data.
	 * @return CynTable with existing data for a given request (Id).
	 */
	public static CynTable getRequestSummaryTable(HttpServletRequest request, DataSet data) {

		// Requires sessionInfo and reportDef in the session; a missing reportDef throws a
		// NullPointerException.
		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
		ReportDef reportDef = (ReportDef) session.getAttribute("reportDef");
		int reportType = reportDef.getReportType();
		RowList rList = null; //The data stored in DataSet data.
		// Null data yields a table with headers and no rows rather than an error.
		if (data != null)
		    rList = data.getRowList();
		CynTable summaryTable = new CynTable("REQUEST_DETAIL_SUMMARY_TABLE", sessionInfo);
		
		populateDetailSummaryRequestColumns(summaryTable, sessionInfo);
		if (rList != null) {
			for (int i = 0; i < rList.size(); i++) {
				Row row = rList.get(i);
				populateDetailSummaryRequestRows(summaryTable, row);
			}
		}
		
		// Property order here is page size 20, page 1, sort column 0 ascending.
		summaryTable.initProperites("20", "1", "0", CynTable.ASCENDING, "", "", new Integer(0));
		return summaryTable;
	}
	
	/**
	 * This is a helper method to fill out each of the cells in a row object with the column name.
	 * @param table, sessionInfo - The SessionInfo object for a given user.
	 */
	public static void populateDetailSummaryRequestColumns(CynTable table, SessionInfo sessionInfo){
		// Headers are cleared and rebuilt, so calling this twice gives six columns, not twelve;
		// their order must match the query column order.
		ArrayList colList = table.getColumns();
		colList.clear();
		colList.add(new CellData(sessionInfo.getMessage("report.DetailSummaryTableHandler.request.appid")));
		colList.add(new CellData(sessionInfo.getMessage("report.DetailSummaryTableHandler.request.avgrt")));
		colList.add(new CellData(sessionInfo.getMessage("report.DetailSummaryTableHandler.request.avgcpu")));
		colList.add(new CellData(sessionInfo.getMessage("report.DetailSummaryTableHandler.request.avgmc")));
		colList.add(new CellData(sessionInfo.getMessage("report.DetailSummaryTableHandler.request.samplecount")));
		colList.add(new CellData(sessionInfo.getMessage("report.DetailSummaryTableHandler.request.projectedcount")));
	}
	
	/**
	 * This is a helper method to fill out each of the cells in a row object.
	 * @param table, Row
	 */
	private static ArrayList populateDetailSummaryRequestRows (CynTable table, Row row){
		ArrayList rows = table.getRows();
		ArrayList cellList = new ArrayList(row.size());
		for (int j=0; j< row.size(); j++){
			// Null cells become empty text so each row keeps the same cell count as the headers.
			if (row.get(j) == null) {
			    System.out.println(" The row " + j + " is NULL ");//Debugging info
			    String emptyStr = "";
		        cellList.add(new CellData(emptyStr));
			    continue;
			}
			// Numeric types keep their number form, presumably for sorting; every other type is
			// shown as its toString text.
			if (row.get(j) instanceof Integer)
           		cellList.add(new CellData((Integer)(row.get(j))));
			else if (row.get(j) instanceof Long)
				cellList.add(new CellData((Long)(row.get(j))));
			else if (row.get(j) instanceof BigDecimal)
				cellList.add(new CellData((BigDecimal)(row.get(j))));
			else
				cellList.add(new CellData((row.get(j).toString())));
		}
 		rows.add(new RowData(cellList));
		// Returns the table's whole row list, not just the added row.
		return rows;
	}
	
	/**
	 * This method loads the container with the relevant data for a given reqId into the CynTable for the nested requests table
	 * @param request, data - The DataSet object that loaded with data.
	 * @return CynTable with existing data for a given request (Id).
	 */
	public static CynTable getNestedRequestSummaryTable(HttpServletRequest request, DataSet data) {

		RowList rList = null;
		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
		ReportDef reportDef = (ReportDef) session.getAttribute("reportDef");
		int reportType = reportDef.getReportType();
		
		if (data != null)
		    rList = data.getRowList();
		CynTable nestedTable = new CynTable("NESTED_REQUESTS_DETAIL_SUMMARY_TABLE", sessionInfo);
				
		populateNestedRequestsSummaryColumns(nestedTable, sessionInfo);
		if (rList != null){
			for (int i = 0; i < rList.size(); i++) {
				Row row = rList.get(i);
				populateNestedRequestsSummaryRows(nestedTable, row, sessionInfo);
			}
		}
		nestedTable.initProperites("20", "1", "0", CynTable.ASCENDING, "", "", new Integer(0));
		return nestedTable;
	}
	
	/**
	 * This is a helper method to fill out each of the cells in a row object with the column name.
	 * @param table, sessionInfo - The SessionInfo object for a given user.
	 */
	public static void populateNestedRequestsSummaryColumns(CynTable table, SessionInfo sessionInfo){
		ArrayList colList = table.getColumns();
		colList.clear();
		colList.add(new CellData(sessionInfo.getMessage("report.DetailSummaryTableHandler.nested.requesttype")));
		colList.add(new CellData(sessionInfo.getMessage("report.DetailSummaryTableHandler.nested.avgrt")));
		colList.add(new CellData(sessionInfo.getMessage("report.DetailSummaryTableHandler.nested.totalrt")));
		colList.add(new CellData(sessionInfo.getMessage("report.DetailSummaryTableHandler.nested.avgcpu")));
		colList.add(new CellData(sessionInfo.getMessage("report.DetailSummaryTableHandler.nested.totalcpu")));
		colList.add(new CellData(sessionInfo.getMessage("report.DetailSummaryTableHandler.nested.samplecount")));
		colList.add(new CellData(sessionInfo.getMessage("report.DetailSummaryTableHandler.nested.projectedcount")));
	}
	
	/**
	 * This is a helper method to fill out each of the cells in a row object for the Nested Requests table..
	 * @param table, Row
	 */
	private static ArrayList populateNestedRequestsSummaryRows (CynTable table, Row row, SessionInfo sessionInfo){
		ArrayList rows = table.getRows();
		ArrayList cellList = new ArrayList(row.size());
		int rType;
		int samplecount = 0;
		for (int j=0; j< row.size(); j++){
			if (row.get(j) == null) {
			    System.out.println(" The row " + j + " is NULL "); //Debugging info
			    String emptyStr = "";
		        cellList.add(new CellData(emptyStr));
			    continue;
			}
			// Only an Integer in the first cell is turned into a request type label; Integers in
			// later cells fall through to toString text.
			if (j == 0 && row.get(j) instanceof Integer){
				rType = ((Integer)(row.get(j))).intValue();
        		cellList.add(new CellData(SqlUtil.getRequestType(rType, sessionInfo)));
			}else if (row.get(j) instanceof Long)
				cellList.add(new CellData((Long)(row.get(j))));
			else if (row.get(j) instanceof BigDecimal)
				cellList.add(new CellData((BigDecimal)(row.get(j))));
			else
				cellList.add(new CellData((row.get(j).toString())));
		}
 		rows.add(new RowData(cellList));
		return rows;
	}
	
}
