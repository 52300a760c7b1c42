/*
 * Ranks request names by how many matching REQUEST rows each has in a time window and returns at
 * most 100 rows of rank, name and count as a DataSet. The SQL text is built first, and its shape
 * depends on dba.usingOracle(): Oracle ranks inside a subquery and limits with rownum, while other
 * databases limit with fetch first. The date and probe filter clauses are spliced in as text, but
 * the start and end bounds are bound to parameters 1 and 2. Rows are then read by position into
 * Row objects, and the result set, statement and connection are closed in the finally block, even
 * when a call throws.
 */
package com.welnomex.ve.report.sql;

import com.welnomex.common.database.DbAccess;
import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.Row;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

public class TopSqlRequestProc  {
	
	private static final String   COPYRIGHT     = "Licensed Materials - Property of Northwind Ltd.\n" +
	"\n\n"+
	"(C) Copyright Northwind Ltd. 2005 All Rights Reserved.\n" +
	"\n"+
	"US Government Users Restricted Rights - Use, duplication or\n"+
	"disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n"+
	"\n"+
	"@(#)54   1.1.1.2   octigate.web/src/java/com/welnomex/ve/report/sql/TopSqlRequestProc.java, am_octigate.web, claret, 20050427010014 1/6/05 10:33:37\n";
	
	
	private static final String   copyright     = "(c) 2002 Bluefin Labs Ltd.\nAll Rights Reserved\n";
	
	/**
	 * Rows come back in descending count order, and tied counts share a rank with a gap after
	 * them. For example, counts 9, 9 and 4 give ranks 1, 1 and 3.
	 */
	static public DataSet execute( DbAccess dba, RecordFilter recordFilter, DateFilter dateFilter, Calendar startTimestamp, Calendar endTimestamp, SessionInfo sessionInfo ) throws SQLException {	
		String	sql = "";
		if (dba.usingOracle()) {				
			 
			sql = "select rank_no, requestname, total_sql_calls from ";
			// The rank is computed inside the subquery so that the outer rownum test cuts the
			// result only after it has been ordered. Testing rownum in the same select would pick
			// rows before the ORDER BY ran.
			sql += "(select rank() over (order by count(*) desc) RANK_NO";
	        sql += ", rn.TEXTSTRING REQUESTNAME";
	        sql += ", count(*) TOTAL_SQL_CALLS";
	        sql += " from REQUEST r, TEXTSTRING rn ";
	        // Both branches count request types 5 and 21, of the rows with CLEARED_SAMPLING = 1.
	        sql += " where r.TOP_RN_ID = rn.ID and ((r.REQUEST_TYPE = " + 5 + ") OR (r.REQUEST_TYPE = " + 21 + "))";
	        // Each appended clause follows the closed where condition and comes before " and ...".
	        // For the SQL to stay valid, each must be empty or begin with its own connector.
	        sql += dateFilter.getWhereClause("r.START_TIME");
	        sql += recordFilter.getProbeIdListWhereClause("r.PROBEID");
	        // The window is half-open. A row at exactly startTimestamp is counted, and a row at
	        // exactly endTimestamp is not.
	        sql += " and r.START_TIME >= ?";
	        sql += " and r.START_TIME < ?";
	        sql += " and r.CLEARED_SAMPLING = 1";
	        
	        sql += " GROUP BY rn.TEXTSTRING";
	        sql += " ORDER BY RANK_NO)";
	        // The limit counts rows, not ranks. If many names tie at the boundary, some rows with
	        // rank 100 or lower can be dropped.
	        sql += " where rownum <= 100";
            
            
		} else {
			sql = "select ";
			sql += "rank() over (order by count(*) desc) RANK_NO";
	        sql += ", rn.TEXTSTRING REQUESTNAME";
	        sql += ", count(*) TOTAL_SQL_CALLS";
	        sql += " from REQUEST r, TEXTSTRING rn ";
	        sql += " where r.TOP_RN_ID = rn.ID and ((r.REQUEST_TYPE = " + 5 + ") OR (r.REQUEST_TYPE = " + 21 + "))";
	        sql += dateFilter.getWhereClause("r.START_TIME");
	        sql += recordFilter.getProbeIdListWhereClause("r.PROBEID");
	        sql += " and r.START_TIME >= ? ";
	        sql += " and r.START_TIME < ? ";
	        sql += " and r.CLEARED_SAMPLING = 1";
	        sql += " GROUP BY rn.TEXTSTRING";
	        sql += " ORDER BY RANK_NO";
	        // The limit is the same as the Oracle branch's rownum <= 100, and it is applied after
	        // the ORDER BY.
	        sql += " fetch first 100 rows only";
            
            
            
		}
		
		Connection      conn        		= dba.getDbConn();
        DbPreparedStatement pstmt   		= null;
        ResultSet       rs          		= null;
		try {

		// On non-Oracle databases the isolation level is lowered before the statement is prepared.
		// Counts may then include rows from transactions that are not yet committed.
		if (!dba.usingOracle()) { conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED); }
        pstmt   		= dba.prepareStatement(conn, sql);
        
        int x = 1;
        
        // x++ hands out positions 1 and 2 in the same order as the two ? markers. Swapping these
        // lines would reverse the window bounds.
        pstmt.setTimestamp( x++, new Timestamp( startTimestamp.getTime().getTime() ) );
        pstmt.setTimestamp( x++, new Timestamp( endTimestamp.getTime().getTime() ) );
                
        rs          		= pstmt.executeQuery();
        
		// The DataSet is created from the result set before rs.next() first moves the cursor.
		DataSet data = SqlUtil.createDataSet(rs, sessionInfo);
		while (rs.next()) {
			Row row = new Row();
			// Columns are read by position, in the select order of rank, name and count.
			row.add( new Integer(rs.getInt(1)));
			row.add( rs.getString(2));
			row.add( new Integer(rs.getInt(3)));
			data.getRowList().add(row);
		}
		return data;
		} finally {
			SqlUtil.close(rs, pstmt, conn);
		}
		
	}
	
	
}
