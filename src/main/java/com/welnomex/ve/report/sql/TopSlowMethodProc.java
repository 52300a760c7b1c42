/*
 * Ranks class-qualified method names by average METHOD.RESPONSE_TIME within a window, slowest
 * first, and returns at most 100 as a DataSet. Oracle gets a rownum-limited subquery and other
 * databases a single select with FETCH FIRST. The two Calendars are bound as start and end, and
 * each average is scaled down by 1000 into an Integer before it is stored in a Row.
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

public class TopSlowMethodProc {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor\n\n" +
		"\n" +
		"(C) Copyright Example Vendor Inc. 2005 All Rights Reserved.\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n" +
		"@(#)51   1.1.1.2   octigate.web/src/java/com/welnomex/ve/report/sql/TopSlowMethodProc.java, am_octigate.web, claret, 20050427010014 1/6/05 10:33:33\n";
	private static final String copyright =
		"(c) 2002 Sample Software Ltd.\n" +
		"All Rights Reserved\n";

    // Top 100 methods ranked by average response time
    public static DataSet execute(
    		DbAccess dba, RecordFilter recordFilter, DateFilter dateFilter, 
            Calendar startTimestamp, Calendar endTimestamp, SessionInfo sessionInfo) throws SQLException {
    	
        String sql = "";
        if (
        		dba.usingOracle()) {
            sql = "select rank_no, method_name, avg_response_time from ";
            // rank() orders by the average in descending order, so the largest average ranks 1 and
            // equal averages share a rank.
            sql += "(select rank() over (order by avg(m.RESPONSE_TIME) desc) RANK_NO";
            // Trailing spaces are trimmed and the two names are joined with a dot, so the same
            // method name in two classes forms two groups, while padded copies of one name merge.
            sql += ", rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING) METHOD_NAME"; 
            sql += ", avg(m.RESPONSE_TIME) AVG_RESPONSE_TIME";
            sql += " from METHOD m, TEXTSTRING mn, TEXTSTRING cn ";
            sql += " where m.CLASSNAME_ID = cn.ID and m.METHODNAME_ID = mn.ID";
            // Both the filter and the two bounds test START_TIME, so a method counts by when it
            // began: in a 10:00 to 11:00 window, one starting at 10:59 is included however long it
            // ran.
            sql += dateFilter.getWhereClause("m.START_TIME");
            sql += recordFilter.getProbeIdListWhereClause("m.PROBEID");
            sql += " and m.START_TIME >= ?";
            sql += " and m.START_TIME < ?";
            // GROUP BY repeats the exact select-list expression; if one is changed without the
            // other, METHOD_NAME is no longer a grouped column.
            sql += " GROUP BY rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING)";
            sql += " ORDER BY RANK_NO)";
            sql += " where rownum <= 100"; // TOP 100;
        } else {
            sql = "select ";
            sql += "rank() over (order by avg(m.RESPONSE_TIME) desc) RANK_NO";
            sql += ", rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING) METHOD_NAME"; 
            sql += ", avg(m.RESPONSE_TIME) AVG_RESPONSE_TIME";
            sql += " from METHOD m, TEXTSTRING mn, TEXTSTRING cn ";
            sql += " where m.CLASSNAME_ID = cn.ID and m.METHODNAME_ID = mn.ID";
            sql += dateFilter.getWhereClause("m.START_TIME");
            sql += recordFilter.getProbeIdListWhereClause("m.PROBEID");
            sql += " and m.START_TIME >= ? ";
            sql += " and m.START_TIME < ? ";
            sql += " GROUP BY rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING)";
            sql += " ORDER BY RANK_NO";
            // No subquery is needed here, because FETCH FIRST applies after ORDER BY in the same
            // select.
            sql += " fetch first 100 rows only";
        }

        Connection conn = dba.getDbConn();
        DbPreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        if (!dba.usingOracle()) { 
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED); 
        }
        pstmt = dba.prepareStatement(conn, sql);
        int x = 1;
        // Parameter 1 takes the start instant and parameter 2 the end instant, matching the order
        // of the two ? marks above.
        pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
        pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));
        rs = pstmt.executeQuery();

        // Transform to a data set
        final DataSet data = SqlUtil.createDataSet(rs, sessionInfo);
        // Add on rows
        while (rs.next()) {
        	final Row row = new Row();
        	row.add(new Integer(rs.getInt(1)));
        	row.add(rs.getString(2));
        	// The cast binds tighter than the division, so the average is truncated to an int and
        	// then integer-divided by 1000: 2999.9 becomes 2999 and then 2.
        	row.add(new Integer((int)rs.getDouble(3)/1000));
        	data.getRowList().add(row);
        }
        return data;
        } finally {
            // This releases the result set, the statement and the connection even when the query
            // or the row loop throws.
            SqlUtil.close(rs, pstmt, conn);
        }
    }
}
