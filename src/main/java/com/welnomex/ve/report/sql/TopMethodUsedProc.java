/*
 * Counts the METHOD rows recorded for each class.method name in a time range and returns up to 100
 * of them, most frequent first, as rank, name and count. execute chooses the SQL form from
 * dba.usingOracle(), binds the range as two timestamps, copies each row into a DataSet created by
 * SqlUtil.createDataSet, and releases the result set, statement and connection in the finally
 * block.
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
import java.util.Calendar;

/**
 * Ranks the 100 most frequently recorded methods. Oracle limits the ranked
 * subquery with rownum; other databases use "fetch first 100 rows only".
 */
public class TopMethodUsedProc {

  private static final String COPYRIGHT =
    "Licensed Materials - Property of Acme Ltd.\n\n" +
    "\n" +
    "(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n" +
    "\n" +
    "@(#)49   1.1.1.2   octigate.web/src/java/com/welnomex/ve/report/sql/TopMethodUsedProc.java, am_octigate.web, claret, 20050427010014 1/6/05 10:33:31\n";

  private static final String copyright = "(c) 2002 Globex Inc.\nAll Rights Reserved\n";
  
  public static DataSet execute(
    DbAccess dba,
    RecordFilter recordFilter,
    DateFilter dateFilter,
    Calendar startTimestamp,
    Calendar endTimestamp,
    SessionInfo sessionInfo
  )
    throws SQLException
  {
    String sql = "";
 
    if (dba.usingOracle()) {
      sql = "select rank_no, method_name,  count_no from ";
      // rank() gives equal counts the same number and skips the following ones, e.g. counts 9, 7,
      // 7, 4 rank as 1, 2, 2, 4.
      sql = sql + "(select rank() over (order by count(*) desc) RANK_NO";
      // Names are trimmed before being joined with a dot, so trailing blanks in TEXTSTRING do not
      // split one method into separate groups.
      sql = sql + ", rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING) METHOD_NAME";
      sql = sql + ", count(*) COUNT_NO";
      sql = sql + " from METHOD m, TEXTSTRING mn, TEXTSTRING cn ";
      sql = sql + " where m.CLASSNAME_ID = cn.ID and m.METHODNAME_ID = mn.ID";
      sql = sql + dateFilter.getWhereClause("m.START_TIME");
      sql = sql + recordFilter.getProbeIdListWhereClause("m.PROBEID");
      sql = sql + " and m.START_TIME >= ?";
      // Both bounds test START_TIME, so a method counts when it starts at or after the start bound
      // and before the end bound.
      sql = sql + " and m.START_TIME < ?";
      sql = sql + " GROUP BY rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING)";
      sql = sql + " ORDER BY RANK_NO)";
      // The limit counts rows rather than rank values, so a group of tied counts that spans the
      // 100th row can be cut off partway.
      sql = sql + " where rownum <= 100";
    } else {
      sql = "select ";
      sql = sql + "rank() over (order by count(*) desc) RANK_NO";
      sql = sql + ", rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING) METHOD_NAME";
      sql = sql + ", count(*) COUNT_NO";
      sql = sql + " from METHOD m, TEXTSTRING mn, TEXTSTRING cn ";
      sql = sql + " where m.CLASSNAME_ID = cn.ID and m.METHODNAME_ID = mn.ID";
      sql = sql + dateFilter.getWhereClause("m.START_TIME");
      sql = sql + recordFilter.getProbeIdListWhereClause("m.PROBEID");
      sql = sql + " and m.START_TIME >= ?";
      sql = sql + " and m.START_TIME < ? ";
      sql = sql + " GROUP BY rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING)";
      sql = sql + " ORDER BY RANK_NO";
      sql = sql + " fetch first 100 rows only";
    }

    // Execute query

    Connection conn = dba.getDbConn();
    DbPreparedStatement pstmt = null;
    ResultSet rs = null;
    try {

    /*
     * Turn off isolation so avoid read locking.
     */
    if (!dba.usingOracle()) {
      // Read-uncommitted isolation is requested only when usingOracle() is false, so the report
      // does not wait on rows locked by writers but may include uncommitted rows.
      conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
    }

    pstmt = dba.prepareStatement(conn, sql);

    int x = 1;
    // Each Calendar becomes a java.sql.Timestamp through its epoch milliseconds, filling the two ?
    // markers in order: start, then end.
    pstmt.setTimestamp(x++, new java.sql.Timestamp(startTimestamp.getTime().getTime()));
    pstmt.setTimestamp(x++, new java.sql.Timestamp(endTimestamp.getTime().getTime()));

    rs = pstmt.executeQuery();

    DataSet data = SqlUtil.createDataSet(rs, sessionInfo);

    while( rs.next() ) {
      Row row = new Row();
      row.add(new Integer(rs.getInt(1)));
      row.add(rs.getString(2));
      // The count is read with getInt and stored as an Integer, unlike the CPU reports, which
      // store a scaled BigDecimal in this column.
      row.add(new Integer(rs.getInt(3)));
      data.getRowList().add(row);
    }

    return data;
    } finally {
      // cleanup
      SqlUtil.close(rs, pstmt, conn);
    }
  }
}
