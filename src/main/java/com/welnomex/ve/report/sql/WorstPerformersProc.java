/*
 * Builds and runs one SQL query that returns up to ten requests with the highest response or CPU
 * time in a time window, then copies the rows into a DataSet. getWorstPerformersSummary assembles
 * the outer select, a ranked inner select over REQUEST and a join to textstring for the request
 * name. getRequestIdClause supplies the IN subquery that narrows requests by decomposition,
 * filters and time. getNestedRequestFilterClause adds a request-type restriction chosen by
 * metric1. The two time placeholders from the IN subquery are the only bind parameters, so they
 * are bound as 1 and 2.
 */
package com.welnomex.ve.report.sql;

import com.welnomex.common.database.DbAccess;
import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.Row;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

public class WorstPerformersProc {

	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Vendor\n" +
			"\n" +
			"\n" +
			"(C) Copyright Example Vendor 2005 All Rights Reserved.\n" +
			"\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n" +
			"\n" +
			"@(#)59   1.15   octigate.web/src/java/com/welnomex/ve/report/sql/WorstPerformersProc.java, am_octigate.web, claret, 20050609070012 5/12/05 16:55:22\n";

	private static final String copyright =
	"(c) 2004 Sample Software Ltd.\n" +
	"All Rights Reserved\n";

	public static DataSet getWorstPerformersSummary(
		DbAccess dba, int metric1, int metric2,
		Decomposition decomp,
		GroupBy groupBy,
		RecordFilter recordFilter,
		DateFilter dateFilter,
		Calendar startTimestamp,
		Calendar endTimestamp,
		SessionInfo sessionInfo )
		throws SQLException {


		// The limit is concatenated into the SQL text rather than bound, for both the rownum and
		// fetch first forms.
		String maxRowCount = "10";

		String sql = "";

		//select
		sql = sql + "select ";

		// COLUMN LIST

		// requestId
		sql = sql + "tempData.request_id requestid, ";
		// requestType
		sql = sql + "tempData.request_type request_type, ";
		// requestName
		sql = sql + "rn.textstring requestname, ";
		// metric2: 1 = response time, 2 = cpu time
		if (metric2 == 1)
		{
			// The metric2 choice is repeated in the inner select, the ORDER BY and the row
			// reading, so all four branches must stay in step.
			sql = sql + "tempData.response_time response_time ";
		}
		else if (metric2 == 2)
		{
			sql = sql + "tempData.cpu_time cpu_time ";
		}

		sql = sql + "from ( ";

		// Oracle applies rownum before ORDER BY within one query, so the ordered select is wrapped
		// in an extra select and rownum is filtered outside it.
		if (dba.usingOracle())
		{
			sql = sql + "select request_id, request_type, requestname_id, ";

			if (metric2 == 1)
			{
				sql = sql + "response_time ";
			}
			else if (metric2 == 2)
			{
				sql = sql + "cpu_time ";
			}

			sql = sql + "from ( select ";
		}
		else
		{
			sql = sql + "select ";
		}

		// requestId
		sql = sql + "r.REQUEST_ID request_id, ";
		// requestType
		sql = sql + "r.REQUEST_TYPE request_type, ";
		// requestNameId
		sql = sql + "r.REQUESTNAME_ID requestname_id, ";
		// metric2
		if (metric2 == 1)
		{
			sql = sql + "r.RESPONSE_TIME response_time ";
		}
		else if (metric2 == 2)
		{
			sql = sql + "r.CPU_TIME cpu_time ";
		}


		// FROM

		// request
		sql = sql + "from REQUEST r ";

		// WHERE

		// start actual query
		sql = sql + "where r.CLEARED_SAMPLING = 1 ";

		// request.requestId IN ...
		sql = sql + "and r.REQUEST_ID in ( ";

		// The IN subquery ends with the start and end time placeholders.
		sql = sql + getRequestIdClause(metric2, decomp,
			recordFilter, dateFilter, groupBy, dba);

		sql = sql + " ) and ENTRY_SEQ > 0 ";

		// Nested Requests filter for nested instance metrics
		sql = sql + getNestedRequestFilterClause(metric1);

		// stop actual query

		// ORDER BY
		sql = sql + " ORDER BY ";
			// metric2
		if (metric2 == 1)
		{
			sql = sql + "response_time ";
		}
		else if (metric2 == 2)
		{
			sql = sql + "cpu_time ";
		}
		// Descending order puts the largest values first, so the row limit keeps the worst
		// performers.
		sql = sql + "desc ";

		// RowCount

		if (dba.usingOracle()) {
			// The rownum filter closes the ordered wrapper, and the outer query then joins the
			// kept rows to textstring to get each name.
			sql = sql + " ) where rownum <= " + maxRowCount;
			sql = sql + " ) tempData, textstring rn ";
			sql = sql + " where requestname_id = rn.id ";
		} else {
			// Other databases limit rows inside the derived table with fetch first, so the join to
			// textstring runs on at most ten rows.
			sql = sql + " fetch first " + maxRowCount + " rows only ";
			sql = sql + " ) as tempData, textstring rn ";
			sql = sql + " where tempData.requestname_id = rn.id ";
		}
		// Setup the sql.
		Connection conn = dba.getDbConn();
		DbPreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
		// Non-Oracle connections are switched to read-uncommitted before preparing, so uncommitted
		// rows can appear in the result.
		if (!dba.usingOracle())
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
		pstmt = dba.prepareStatement(conn, sql);

		// Args
		// Start & End Times
		int x = 1;
		// The start time binds to START_TIME >= ? and the end time to END_TIME < ?, giving a
		// window that includes its start and excludes its end.
		pstmt.setTimestamp( x++,
			new Timestamp(startTimestamp.getTime().getTime()) );
		pstmt.setTimestamp( x++,
			new Timestamp(endTimestamp.getTime().getTime()) );

		// Run the sql.
		rs = pstmt.executeQuery();
		// Create the dataSet.
		DataSet data = SqlUtil.createDataSet(rs, sessionInfo);

		// Get the rows.
		while( rs.next() ) {
			// Fill in the row.
			Row row = new Row();
			// requestId
			row.add( new Integer(rs.getInt( 1 )) );
			// requestType
			row.add( new Integer(rs.getInt( 2 )) );
			// requestName
			row.add( new String(rs.getString( 3 )) );
			// metric2
			if (metric2 == 1)
			{
				// Dividing by 1000 and rounding away from zero gives a whole number; for example
				// 1500 gives 1.5, then 2, and 1001 gives 1.001, then 2.
				row.add( new Long(new BigDecimal(
						rs.getDouble(4) / 1000.00).setScale(0, BigDecimal.ROUND_UP).longValue()) );
			}
			else if (metric2 == 2)
			{
				// Dividing by 1,000,000 and rounding half-up to the configured places; with 2
				// places, 1234567 gives 1.234567, then 1.23.
				row.add( new BigDecimal(rs.getDouble(4) / 1000000.00).setScale(
					SqlUtil.getDecimalPlacesForMetric("cpuTime"),
					BigDecimal.ROUND_HALF_UP) );
			}

			// Add the row to the DataSet.
			data.getRowList().add(row);
		}

		return data;
		} finally {
			// Result set, statement and connection are closed whether the query succeeds or
			// throws.
			SqlUtil.close(rs, pstmt, conn);
		}
	}

	/**
	 * Builds the request id subquery, joining requests to probes and servers so the decomposition
	 * and server filter can test server columns. The decomposition value is concatenated into the
	 * SQL text.
	 */
	private static String getRequestIdClause(int metric,
		Decomposition decomp,
		RecordFilter recordFilter,
		DateFilter dateFilter,
		GroupBy groupBy,
		DbAccess dba)
		throws SQLException
	{
		String result = " ";

		result = result + "select r.request_id ";
		result = result + "from request r, probes p, servers s ";
		result = result + "where r.probeid = p.id and ";
		result = result + "p.probeid = s.probeid and ";

		// Add the decomposition specific where clause.
		if( decomp.getDecomposition().equals("requestName") ){
			result = result +
				"appname_id = " + decomp.getValue();
		}
		else if( decomp.getDecomposition().equals("requestType") ){
			result = result +
				"request_type =  " + decomp.getValue();
		}
		else if(
			decomp.getDecomposition().equals("server") ){
			result = result +
				"serverid = " + decomp.getValue();
		}

		// Add the date clause.
		result = result + dateFilter.getWhereClause( "r.END_TIME");

		// Add the Server Filter
		result = result + recordFilter.getServerListWhereClause(
				"s.SERVERID" );

		// Add the GroupBy clause.
		result = result + groupBy.getWhereClause( "r.END_TIME");

		// When the driver reports selectivity support and the database is not Oracle, each time
		// predicate carries a selectivity 1 clause.
		if( dba.selectivity() && !dba.usingOracle() ) {
			result = result + " and r.START_TIME >= ? selectivity 1";
			result = result + " and r.END_TIME < ? selectivity 1";
		}
		else
		{
			result = result + " and r.START_TIME >= ? ";
			result = result + " and r.END_TIME < ? ";
		}

		return result;
	}

	/**
	 * Maps metric1 to a REQUEST_TYPE predicate; some metrics cover several types, for example 3
	 * gives types 3 and 4 and 14 gives 14 through 17. Any other metric returns an empty string, so
	 * no type filter is applied.
	 */
	private static String getNestedRequestFilterClause(int metric)
		throws SQLException
	{
		String result = "";

		switch(metric)
		{
			case 1:
				result = result +
					" and r.REQUEST_TYPE = " + 1;
				break;
			case 2:
				result = result +
					" and r.REQUEST_TYPE = " + 2;
				break;
			case 3:
				result = result +
					" and r.REQUEST_TYPE in ( " +
					3 + ", " +
					4 + " ) ";
				break;
			case 5:
				result = result +
					" and r.REQUEST_TYPE = " + 5;
				break;
			case 14:
				result = result +
					" and r.REQUEST_TYPE in ( " +
					14 + ", " +
					15 + ", " +
					16 + ", " +
					17 + " ) ";
				break;
			case 18:
				result = result +
					" and r.REQUEST_TYPE = " + 18;
				break;
			case 19:
				result = result +
					" and r.REQUEST_TYPE = " + 19;
				break;
			case 20:
				result = result +
					" and r.REQUEST_TYPE = " + 20;
				break;
			case 22:
				result = result +
					" and r.REQUEST_TYPE = " + 22;
				break;
			case 23:
				result = result +
					" and r.REQUEST_TYPE = " + 23;
				break;
			case 28:
				result = result +
					" and r.REQUEST_TYPE = " + 28;
				break;
			case 43:
				result = result +
					" and r.REQUEST_TYPE in ( " +
					43 + ", " +
					44 + " ) ";
				break;
		}

		return result;
	}
}
