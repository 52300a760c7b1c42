/*
 * Ranks calling methods, identified by class and method name, by how many REQUEST rows of two
 * particular REQUEST_TYPE values each made within a window, and returns at most 100 as a DataSet.
 * As in the other rankings, Oracle uses a rownum-limited subquery and other databases use FETCH
 * FIRST. Unlike those rankings, the statement, result set and connection are closed by explicit
 * calls at the end of the method.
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

public class TopSqlMethodProc {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor\n\n" +
		"\n" +
		"(C) Copyright Example Vendor Inc. 2005 All Rights Reserved.\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n" +
		"@(#)53   1.1.1.2   octigate.web/src/java/com/welnomex/ve/report/sql/TopSqlMethodProc.java, am_octigate.web, claret, 20050427010014 1/6/05 10:33:36\n";
	private static final String copyright =
		"(c) 2002 Sample Software Ltd.\n" +
		"All Rights Reserved\n";

    // Top 100 calling methods ranked by number of SQL calls
    public static DataSet execute(
    		DbAccess dba, RecordFilter recordFilter, DateFilter dateFilter, 
            Calendar startTimestamp, Calendar endTimestamp, SessionInfo sessionInfo) throws SQLException {
    	
        String sql = "";
        if (
        		dba.usingOracle()) {
            sql = "select rank_no, method_name, total_sql_calls from ";
            // count(*) is taken per joined class and method name, so a method issuing 40 matching
            // requests ranks above one issuing 12.
            sql += "(select rank() over (order by count(*) desc) RANK_NO";
            sql += ", rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING) METHOD_NAME"; 
            sql += ", count(*) TOTAL_SQL_CALLS";
            // The class and method names come from the parent ids PAR_CN_ID and PAR_MN_ID on
            // REQUEST, which gives the method that issued each request.
            sql += " from REQUEST r, TEXTSTRING mn, TEXTSTRING cn ";
            // SQL request types
            sql += " where r.PAR_CN_ID = cn.ID and r.PAR_MN_ID = mn.ID and ((r.REQUEST_TYPE = ";
            // The integers are concatenated in as literals, so the text reads r.REQUEST_TYPE = 5)
            // OR (r.REQUEST_TYPE = 21; the enclosing parentheses keep the OR from combining with
            // the AND conditions that follow.
            sql += 5 + ") OR (r.REQUEST_TYPE = ";
            sql += 21 + "))";
            sql += dateFilter.getWhereClause("r.START_TIME");
            sql += recordFilter.getProbeIdListWhereClause("r.PROBEID");
            // Both bounds test START_TIME: start is inclusive and end is exclusive, so a request
            // starting exactly at the end instant belongs to the next window.
            sql += " and r.START_TIME >= ?";
            sql += " and r.START_TIME < ?";
            sql += " and r.CLEARED_SAMPLING = 1";
            // This must stay identical to the METHOD_NAME expression in the select list, or the
            // query is no longer grouped on that column.
            sql += " GROUP BY rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING)";
            sql += " ORDER BY RANK_NO)";
            sql += " where rownum <= 100"; // TOP 100;
        } else {
            sql = "select ";
            sql += "rank() over (order by count(*) desc) RANK_NO";
            sql += ", rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING) METHOD_NAME"; 
            sql += ", count(*) TOTAL_SQL_CALLS";
            sql += " from REQUEST r, TEXTSTRING mn, TEXTSTRING cn ";
            sql += " where r.PAR_CN_ID = cn.ID and r.PAR_MN_ID = mn.ID and ((r.REQUEST_TYPE = ";
            sql += 5 + ") OR (r.REQUEST_TYPE = ";
            sql += 21 + "))";
            sql += dateFilter.getWhereClause("r.START_TIME");
            sql += recordFilter.getProbeIdListWhereClause("r.PROBEID");
            sql += " and r.START_TIME >= ? ";
            sql += " and r.START_TIME < ? ";
            sql += " and r.CLEARED_SAMPLING = 1";
            sql += " GROUP BY rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING)";
            sql += " ORDER BY RANK_NO";
            sql += " fetch first 100 rows only";
        }

        Connection conn = dba.getDbConn();
        // The isolation is set before the statement is prepared, and only when the connection is
        // not Oracle.
        if (!dba.usingOracle()) { 
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED); 
        }
        DbPreparedStatement pstmt = dba.prepareStatement(conn, sql);
        // The counter binds parameter 1 to the start and parameter 2 to the end; the filter text
        // adds no binds here.
        int x = 1;
        pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
        pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));
        ResultSet rs = pstmt.executeQuery();

        // Transform to a data set
        final DataSet data = SqlUtil.createDataSet(rs, sessionInfo);
        // Add on rows
        while (rs.next()) {
        	final Row row = new Row();
        	// Columns 1 and 3 are read as ints for the rank and the count, and column 2 as the
        	// joined method name.
        	row.add(new Integer(rs.getInt(1)));
        	row.add(rs.getString(2));
        	row.add(new Integer(rs.getInt(3)));
        	data.getRowList().add(row);
        }
        // The resources are closed in reverse order of opening: result set, then statement, then
        // connection.
        rs.close();
        pstmt.close();
        conn.close();
        return data;
    }
}
