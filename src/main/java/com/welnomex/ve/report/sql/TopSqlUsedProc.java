/*
 * Ranks the distinct SQL_CALL values of REQUEST rows in a time window by how often each occurs,
 * and returns rank, display text and count per row as a DataSet. The SQL is the same for every
 * database and has no row limit, so every distinct SQL_CALL in the window comes back. Only the
 * isolation level depends on the database. The start and end timestamps are bound to parameters 1
 * and 2, and the result set, statement and connection are closed in the finally block.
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

public class TopSqlUsedProc  {
	
	private static final String   COPYRIGHT     = "Licensed Materials - Property of Northwind Ltd.\n" +
	"\n\n"+
	"(C) Copyright Northwind Ltd. 2005 All Rights Reserved.\n" +
	"\n"+
	"US Government Users Restricted Rights - Use, duplication or\n"+
	"disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n"+
	"\n"+
	"@(#)55   1.1.1.2   octigate.web/src/java/com/welnomex/ve/report/sql/TopSqlUsedProc.java, am_octigate.web, claret, 20050427010014 1/6/05 10:33:38\n";
	
	
	private static final String   copyright     = "(c) 2002 Bluefin Labs Ltd.\nAll Rights Reserved\n";
	
	static public DataSet execute( DbAccess dba, RecordFilter recordFilter, DateFilter dateFilter, Calendar startTimestamp, Calendar endTimestamp, SessionInfo sessionInfo ) throws SQLException {	
		String	sql = "";
		sql = "select ";
		sql += "rank() over (order by count(*) desc) RANK_NO";
        sql += ", r.SQL_CALL";
        sql += ", count(*) COUNT_NO";
        sql += " from REQUEST r ";
        // The parentheses keep the OR of the two request types together, so every appended
        // and-condition applies to both types.
        sql += " where (r.REQUEST_TYPE = " + 5;
        sql += " OR r.REQUEST_TYPE = " + 21 + ")";	
        sql += dateFilter.getWhereClause("r.START_TIME");
        sql += recordFilter.getProbeIdListWhereClause("r.PROBEID");
        // The start bound is inclusive and the end bound exclusive.
        sql += " and r.START_TIME >= ?";
        sql += " and r.START_TIME < ?";
        sql += " and r.CLEARED_SAMPLING = 1";
                
        sql += " GROUP BY r.SQL_CALL";
        sql += " ORDER BY RANK_NO";
        
		Connection      conn        		= dba.getDbConn();
		DbPreparedStatement pstmt   		= null;
		ResultSet       rs          		= null;
		try {

		// Only non-Oracle connections read uncommitted rows.
		if (!dba.usingOracle()) { conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED); }
        pstmt   		= dba.prepareStatement(conn, sql);
        
        int x = 1;
        
        // These bindings fill the two ? markers in order, start first and end second.
        pstmt.setTimestamp( x++, new Timestamp( startTimestamp.getTime().getTime() ) );
        pstmt.setTimestamp( x++, new Timestamp( endTimestamp.getTime().getTime() ) );
        
                
        rs          		= pstmt.executeQuery();
        
		DataSet data = SqlUtil.createDataSet(rs, sessionInfo);
		while (rs.next()) {
			Row row = new Row();
			row.add( new Integer(rs.getInt(1)));
			// Column 2 is read as an int, not as text. SqlUtil.getSqlCall then turns it into the
			// display value, using the session.
			row.add(SqlUtil.getSqlCall(rs.getInt(2), sessionInfo));
			row.add( new Integer(rs.getInt(3)));
			data.getRowList().add(row);
		}
		return data;
		} finally {
			SqlUtil.close(rs, pstmt, conn);
		}
		
	}
	
	
}
