/*
 * Ranks request names by average REQUEST.RESPONSE_TIME within a window, slowest first, and returns
 * at most 100 as a DataSet. The query shape matches the count-based request ranking: the same
 * joins, the same ENTRY_SEQ and CLEARED_SAMPLING conditions, and the same Oracle and non-Oracle
 * variants, but it ranks by avg() instead of count(*). Each averaged value is truncated and scaled
 * down by 1000 into an Integer.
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

public class TopSlowRequestProc {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor\n\n" +
		"\n" +
		"(C) Copyright Example Vendor Inc. 2005 All Rights Reserved.\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n" +
		"@(#)52   1.1.1.3   octigate.web/src/java/com/welnomex/ve/report/sql/TopSlowRequestProc.java, am_octigate.web, claret, 20050427010014 4/1/05 17:46:47\n";
	private static final String copyright =
		"(c) 2002 Sample Software Ltd.\n" +
		"All Rights Reserved\n";

    // Top 100 request names ranked by average response time
    public static DataSet execute(
    		DbAccess dba, RecordFilter recordFilter, DateFilter dateFilter, 
            Calendar startTimestamp, Calendar endTimestamp, SessionInfo sessionInfo) throws SQLException {
    	
        String sql = "";
        if (
        		dba.usingOracle()) {
            sql = "select rank_no, requestname, avg_response_time from ";
            // Rows are ranked by the average taken over all of a name's qualifying requests, so
            // one very slow request among many fast ones moves the name less than a steady slow
            // one does.
            sql += "(select rank() over (order by avg(r.RESPONSE_TIME) desc) RANK_NO";
            sql += ", rn.TEXTSTRING REQUESTNAME"; 
            sql += ", avg(r.RESPONSE_TIME) AVG_RESPONSE_TIME";
            sql += " from REQUEST r, TEXTSTRING rn ";
            // Only rows with ENTRY_SEQ 0 that resolve to a TEXTSTRING row through REQUESTNAME_ID
            // are averaged; a request with no matching name row drops out of the inner join.
            sql += " where r.ENTRY_SEQ = 0 and r.REQUESTNAME_ID = rn.ID ";
            sql += dateFilter.getWhereClause("r.END_TIME");
            sql += recordFilter.getProbeIdListWhereClause("r.PROBEID");
            // Start is inclusive against START_TIME, and end is exclusive against END_TIME, so a
            // request must lie wholly inside the window to count.
            sql += " and r.START_TIME >= ?";
            sql += " and r.END_TIME < ?";
            sql += " and r.CLEARED_SAMPLING = 1";
            sql += " GROUP BY rn.TEXTSTRING";
            sql += " ORDER BY RANK_NO)";
            // rownum is assigned to rows as the ordered subquery yields them, so this keeps the
            // 100 highest-ranked names.
            sql += " where rownum <= 100"; // TOP 100;
        } else {
            sql = "select ";
            sql += "rank() over (order by avg(r.RESPONSE_TIME) desc) RANK_NO";
            sql += ", rn.TEXTSTRING REQUESTNAME"; 
            sql += ", avg(r.RESPONSE_TIME) AVG_RESPONSE_TIME";
            sql += " from REQUEST r, TEXTSTRING rn ";
            sql += " where r.ENTRY_SEQ = 0 and r.REQUESTNAME_ID = rn.ID ";
            sql += dateFilter.getWhereClause("r.END_TIME");
            sql += recordFilter.getProbeIdListWhereClause("r.PROBEID");
            // The selectivity variant changes only the predicate text; the two placeholders stay
            // in the same order, so the binding below does not change.
            if (dba.selectivity()) {
                // Add selectivity predicates
                sql += " and r.START_TIME >= ? selectivity 1";
                sql += " and r.END_TIME < ? selectivity 1";
            } else {
                sql += " and r.START_TIME >= ? ";
                sql += " and r.END_TIME < ? ";
            }
            sql += " and r.CLEARED_SAMPLING = 1";
            sql += " GROUP BY rn.TEXTSTRING";
            sql += " ORDER BY RANK_NO";
            sql += " fetch first 100 rows only";
        }

        Connection conn = dba.getDbConn();
        DbPreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        // Uncommitted reads are requested only on the non-Oracle path, and before the statement is
        // prepared on this connection.
        if (!dba.usingOracle()) { 
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED); 
        }
        pstmt = dba.prepareStatement(conn, sql);
        int x = 1;
        // The Calendar is converted through Date to epoch milliseconds, so the Timestamp carries
        // the same instant the caller set.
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
        	// The double average is cast to int before dividing, so fractions are dropped twice:
        	// 1500.6 gives 1500 and then 1.
        	row.add(new Integer((int)rs.getDouble(3)/1000));
        	data.getRowList().add(row);
        }
        return data;
        } finally {
            // The connection obtained above is passed here whether the method returns or throws.
            SqlUtil.close(rs, pstmt, conn);
        }
    }
}
