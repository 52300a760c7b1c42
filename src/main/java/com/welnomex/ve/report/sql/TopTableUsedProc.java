/*
 * Counts REQUEST rows of a single request type per name, looked up in TEXTSTRING through
 * REQUESTNAME_ID, and returns up to 100 ranked rows of rank, name and count as a DataSet. As in
 * the request-name report, the SQL text varies by database: Oracle ranks in a subquery cut by
 * rownum, and other databases use fetch first. The date and probe filters are appended as text,
 * while the window bounds are bound to parameters 1 and 2. An empty name in the result is replaced
 * by the session's blank-text label before it is stored.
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

public class TopTableUsedProc  {
	
	private static final String   COPYRIGHT     = "Licensed Materials - Property of Northwind Ltd.\n" +
	"\n\n"+
	"(C) Copyright Northwind Ltd. 2005 All Rights Reserved.\n" +
	"\n"+
	"US Government Users Restricted Rights - Use, duplication or\n"+
	"disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n"+
	"\n"+
	"@(#)56   1.1.1.2   octigate.web/src/java/com/welnomex/ve/report/sql/TopTableUsedProc.java, am_octigate.web, claret, 20050427010014 1/6/05 10:33:39\n";
	
	
	private static final String   copyright     = "(c) 2002 Bluefin Labs Ltd.\nAll Rights Reserved\n";
	
	static public DataSet execute( DbAccess dba, RecordFilter recordFilter, DateFilter dateFilter, Calendar startTimestamp, Calendar endTimestamp, SessionInfo sessionInfo ) throws SQLException {	
		String	sql = "";
		if (dba.usingOracle()) {				
			sql = "select rank_no, table_name, count_no from ";
			sql += "(select rank() over (order by count(*) desc) RANK_NO";
	        sql += ", tn.TEXTSTRING TABLE_NAME";
	        sql += ", count(*) COUNT_NO";
	        sql += " from REQUEST r, TEXTSTRING tn ";
	        // This report counts one request type and joins on REQUESTNAME_ID, whereas the
	        // request-name report counts two types and joins on TOP_RN_ID.
	        sql += " where r.REQUESTNAME_ID = tn.ID and r.REQUEST_TYPE = " + 5;
	        sql += dateFilter.getWhereClause("r.START_TIME");
	        sql += recordFilter.getProbeIdListWhereClause("r.PROBEID");
	        sql += " and r.START_TIME >= ?";
	        sql += " and r.START_TIME < ?";
	        sql += " and r.CLEARED_SAMPLING = 1";
	        
	        sql += " GROUP BY tn.TEXTSTRING";
	        // The closing parenthesis ends the ranked subquery, so rownum limits rows that are
	        // already ordered by RANK_NO.
	        sql += " ORDER BY RANK_NO)";
	        // Tied names at the boundary can be cut, because the limit counts rows and not ranks.
	        sql += " where rownum <= 100";
		} else {
			sql = "select ";
			sql += "rank() over (order by count(*) desc) RANK_NO";
	        sql += ", tn.TEXTSTRING TABLE_NAME";
	        sql += ", count(*) COUNT_NO";
	        sql += " from REQUEST r, TEXTSTRING tn ";
	        sql += " where r.REQUESTNAME_ID = tn.ID and r.REQUEST_TYPE = " + 5;
	        sql += dateFilter.getWhereClause("r.START_TIME");
	        sql += recordFilter.getProbeIdListWhereClause("r.PROBEID");
	        sql += " and r.START_TIME >= ?";
	        sql += " and r.START_TIME < ?";
	        
	        sql += " and r.CLEARED_SAMPLING = 1";
	        sql += " GROUP BY tn.TEXTSTRING";
	        sql += " ORDER BY RANK_NO";
	        // This limit matches the Oracle branch and is applied after the ordering.
	        sql += " fetch first 100 rows only";
		}
		
		Connection      conn        		= dba.getDbConn();
        DbPreparedStatement pstmt   		= null;
        ResultSet       rs          		= null;
		try {

		// The isolation level is set before the statement is prepared, and only on non-Oracle
		// databases.
		if (!dba.usingOracle()) { conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED); }
        pstmt   		= dba.prepareStatement(conn, sql);
        
        int x = 1;
        
        // Parameter 1 is the inclusive start and parameter 2 the exclusive end.
        pstmt.setTimestamp( x++, new Timestamp( startTimestamp.getTime().getTime() ) );
        pstmt.setTimestamp( x++, new Timestamp( endTimestamp.getTime().getTime() ) );
                
        rs          		= pstmt.executeQuery();
        
		DataSet data = SqlUtil.createDataSet(rs, sessionInfo);
		while (rs.next()) {
			Row row = new Row();
			row.add( new Integer(rs.getInt(1)));
			// getString(2) is called twice. It must not be null here, because equals is called on
			// it. Only the exact empty string is swapped for SqlUtil.getBlankText.
			row.add((rs.getString(2).equals(""))?SqlUtil.getBlankText(sessionInfo):rs.getString(2));
			row.add( new Integer(rs.getInt(3)));
			data.getRowList().add(row);
		}
		return data;
		} finally {
			SqlUtil.close(rs, pstmt, conn);
		}
		
	}
	
	
}
