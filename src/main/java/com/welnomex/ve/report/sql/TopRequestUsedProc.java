/*
 * Ranks request names by how many matching REQUEST rows each has in a time window, and returns at
 * most 100 of them as a DataSet. The DbAccess picks one of two SQL texts: an Oracle form that
 * ranks inside a subquery and cuts with rownum, or a form ending in FETCH FIRST 100 ROWS ONLY. The
 * filter fragments are pasted in as text, and the start and end Calendars are bound as the two
 * parameters. Each result row becomes a Row of rank, name and count.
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

public class TopRequestUsedProc {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor\n\n" +
		"\n" +
		"(C) Copyright Example Vendor Inc. 2005 All Rights Reserved.\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n" +
		"@(#)50   1.1.1.3   octigate.web/src/java/com/welnomex/ve/report/sql/TopRequestUsedProc.java, am_octigate.web, claret, 20050427010014 4/1/05 17:46:46\n";
	private static final String copyright =
		"(c) 2002 Sample Software Ltd.\n" +
		"All Rights Reserved\n";

    // Top 100 request names ranked by number of calls
    public static DataSet execute(
    		DbAccess dba, RecordFilter recordFilter, DateFilter dateFilter, 
            Calendar startTimestamp, Calendar endTimestamp, SessionInfo sessionInfo) throws SQLException {
    	
        String sql = "";
        if (
        		dba.usingOracle()) {
            sql = "select rank_no, requestname, count_no from ";
            // rank() gives tied counts the same number and skips after them, so counts 9, 7, 7, 4
            // rank 1, 2, 2, 4, and a tie that runs past row 100 is split by the cut.
            sql += "(select rank() over (order by count(*) desc) RANK_NO";
            sql += ", rn.TEXTSTRING REQUESTNAME"; 
            sql += ", count(*) COUNT_NO";
            sql += " from REQUEST r, TEXTSTRING rn ";
            sql += " where r.ENTRY_SEQ = 0 and r.REQUESTNAME_ID = rn.ID ";
            sql += dateFilter.getWhereClause("r.END_TIME");
            sql += recordFilter.getProbeIdListWhereClause("r.PROBEID");
            // Start is inclusive and end is exclusive, and they test different columns: with a
            // 10:00 to 11:00 window, a request running from 10:59 to 11:01 is left out.
            sql += " and r.START_TIME >= ?";
            sql += " and r.END_TIME < ?";
            sql += " and r.CLEARED_SAMPLING = 1";
            sql += " GROUP BY rn.TEXTSTRING";
            // Ordering inside the subquery means the outer rownum keeps the first 100 ranked rows
            // rather than 100 arbitrary ones.
            sql += " ORDER BY RANK_NO)";
            sql += " where rownum <= 100"; // TOP 100;
        } else {
            sql = "select ";
            sql += "rank() over (order by count(*) desc) RANK_NO";
            sql += ", rn.TEXTSTRING REQUESTNAME"; 
            sql += ", count(*) COUNT_NO";
            sql += " from REQUEST r, TEXTSTRING rn ";
            sql += " where r.ENTRY_SEQ = 0 and r.REQUESTNAME_ID = rn.ID ";
            sql += dateFilter.getWhereClause("r.END_TIME");
            sql += recordFilter.getProbeIdListWhereClause("r.PROBEID");
            // When this is true, each range predicate gets a selectivity 1 clause; the
            // placeholders and their order stay the same either way.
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
        if (!dba.usingOracle()) { 
            // This is set before the statement is prepared, and only for non-Oracle connections.
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED); 
        }
        pstmt = dba.prepareStatement(conn, sql);
        // Exactly two parameters are bound, so the dateFilter and recordFilter text must not add
        // placeholders of its own, or indices 1 and 2 would bind the wrong marks.
        int x = 1;
        pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
        pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));
        rs = pstmt.executeQuery();

        // Transform to a data set
        final DataSet data = SqlUtil.createDataSet(rs, sessionInfo);
        // Add on rows
        while (rs.next()) {
        	final Row row = new Row();
        	// The column indices follow the select list: 1 is the rank, 2 the request name, 3 the
        	// count.
        	row.add(new Integer(rs.getInt(1)));
        	row.add(rs.getString(2));
        	row.add(new Integer(rs.getInt(3)));
        	data.getRowList().add(row);
        }
        return data;
        } finally {
            // Runs on success and on any exception after the connection is obtained; rs and pstmt
            // may still be null here.
            SqlUtil.close(rs, pstmt, conn);
        }
    }
}
