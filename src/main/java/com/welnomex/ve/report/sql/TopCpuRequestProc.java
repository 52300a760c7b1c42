/*
 * Ranks request names by average CPU time within a time range and returns up to 100 rows of rank,
 * name and scaled CPU value. execute builds one of two SQL forms depending on dba.usingOracle(),
 * binds the start and end timestamps, copies each result row into a DataSet and closes the result
 * set, statement and connection in the finally block.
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
import java.util.Calendar;

public class TopCpuRequestProc {

  private static final String COPYRIGHT =
    "Licensed Materials - Property of Acme Ltd.\n\n" +
    "\n" +
    "(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n" +
    "\n" +
    "@(#)48   1.1.1.2   octigate.web/src/java/com/welnomex/ve/report/sql/TopCpuRequestProc.java, am_octigate.web, claret, 20050427010014 1/6/05 10:33:30\n";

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
      // The usingOracle form limits rownum outside a ranked subquery, because rownum is assigned
      // before ORDER BY; the other form uses fetch first 100 rows only.
      sql = "select rank_no, requestname, total_cpu_time from ";
      sql = sql + "(select rank() over (order by avg(r.CPU_TIME) desc) RANK_NO";
      sql = sql + ", rn.TEXTSTRING REQUESTNAME";
      sql = sql + ", avg(r.CPU_TIME) TOTAL_CPU_TIME";
      sql = sql + " from REQUEST r, TEXTSTRING rn ";
      // Only rows with ENTRY_SEQ 0 are ranked, and grouping is by the name text, so rows whose
      // REQUESTNAME_ID differs but whose name is the same merge into one entry.
      sql = sql + " where r.ENTRY_SEQ = 0 and r.REQUESTNAME_ID = rn.ID ";
      // The date filter applies to END_TIME, while the range bounds below use both columns: a row
      // counts when it starts at or after the start bound and ends before the end bound.
      sql = sql + dateFilter.getWhereClause("r.END_TIME");
      sql = sql + recordFilter.getProbeIdListWhereClause("r.PROBEID");
      sql = sql + " and r.START_TIME >= ?";
      sql = sql + " and r.END_TIME < ?";
      sql = sql + " GROUP BY rn.TEXTSTRING";
      sql = sql + " ORDER BY RANK_NO)";
      sql = sql + " where rownum <= 100";
    } else {
      sql = "select ";
      sql = sql + "rank() over (order by avg(r.CPU_TIME) desc) RANK_NO";
      sql = sql + ", rn.TEXTSTRING REQUESTNAME";
      sql = sql + ", avg(r.CPU_TIME) TOTAL_CPU_TIME";
      sql = sql + " from REQUEST r, TEXTSTRING rn ";
      sql = sql + " where r.ENTRY_SEQ = 0 and r.REQUESTNAME_ID = rn.ID ";
      sql = sql + dateFilter.getWhereClause("r.END_TIME");
      sql = sql + recordFilter.getProbeIdListWhereClause("r.PROBEID");
      sql = sql + " and r.START_TIME >= ?";
      sql = sql + " and r.END_TIME < ?";
      sql = sql + " GROUP BY rn.TEXTSTRING";
      sql = sql + " ORDER BY RANK_NO";
      sql = sql + " fetch first 100 rows only";      
    }

    // execute query

    Connection conn = dba.getDbConn();
    DbPreparedStatement pstmt = null;
    ResultSet rs = null;
    try {

    /*
     * Turn off isolation so avoid read locking.
     */
    if (!dba.usingOracle()) {
      conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
    }

    pstmt = dba.prepareStatement(conn, sql);

    int x = 1;
    pstmt.setTimestamp(x++, new java.sql.Timestamp(startTimestamp.getTime().getTime()));
    // Two parameters are bound, start then end, matching the only two ? markers; the filter
    // clauses must add none.
    pstmt.setTimestamp(x++, new java.sql.Timestamp(endTimestamp.getTime().getTime()));

    rs = pstmt.executeQuery();

    DataSet data = SqlUtil.createDataSet(rs, sessionInfo);

    while( rs.next() ) {
      Row row = new Row();
      // rank() repeats a number for tied averages and skips the following ones, so rank values
      // need not be consecutive.
      row.add(new Integer(rs.getInt(1)));
      row.add(rs.getString(2));
      // CPU time is divided by 1000000 and rounded half-up to the decimal places configured for
      // cpuTime, e.g. 2500000 becomes 2.5.
      row.add( new BigDecimal( rs.getDouble(3)  / 1000000 ).setScale(SqlUtil.getDecimalPlacesForMetric("cpuTime"), BigDecimal.ROUND_HALF_UP));
      data.getRowList().add(row);
    }

    return data;
    } finally {
      // cleanup
      SqlUtil.close(rs, pstmt, conn);
    }
  }
}
