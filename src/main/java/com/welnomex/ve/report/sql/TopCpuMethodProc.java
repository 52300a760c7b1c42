/*
 * Ranks class.method names by average CPU time within a time range and returns up to 100 rows of
 * rank, name and scaled CPU value. execute picks one of two SQL forms from dba.usingOracle(),
 * binds the start and end timestamps, copies each result row into a DataSet created by
 * SqlUtil.createDataSet, and closes the result set, statement and connection in the finally block.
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

public class TopCpuMethodProc {

  private static final String COPYRIGHT =
    "Licensed Materials - Property of Acme Ltd.\n\n" +
    "\n" +
    "(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n" +
    "\n" +
    "@(#)47   1.1.1.2   octigate.web/src/java/com/welnomex/ve/report/sql/TopCpuMethodProc.java, am_octigate.web, claret, 20050427010014 1/6/05 10:33:28\n";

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
      // The usingOracle form ranks inside a subquery and filters rownum outside it, because rownum
      // is assigned before ORDER BY and filtering in the same query would cut rows before they are
      // ranked.
      sql = "select rank_no, method_name, total_cpu_time from ";
      // rank() gives equal averages the same number and skips the following ones, and the 100-row
      // limit counts rows, so a tie at the cut-off can be split.
      sql = sql + "(select rank() over (order by avg(m.CPU_TIME) desc) RANK_NO";
      // Names are trimmed and joined with a dot, e.g. "Foo  " and "bar" give "Foo.bar"; grouping
      // uses the same expression, so text entries with different ids but the same trimmed names
      // merge.
      sql = sql + ", rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING) METHOD_NAME";
      sql = sql + ", avg(m.CPU_TIME) TOTAL_CPU_TIME";
      sql = sql + " from METHOD m, TEXTSTRING mn, TEXTSTRING cn ";
      sql = sql + " where m.CLASSNAME_ID = cn.ID and m.METHODNAME_ID = mn.ID";
      sql = sql + dateFilter.getWhereClause("m.START_TIME");
      sql = sql + recordFilter.getProbeIdListWhereClause("m.PROBEID");
      sql = sql + " and m.START_TIME >= ?";
      // Both bounds test START_TIME, so a method row counts when it starts at or after the start
      // bound and before the end bound.
      sql = sql + " and m.START_TIME < ?";
      sql = sql + " GROUP BY rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING)";
      sql = sql + " ORDER BY RANK_NO)";
      sql = sql + " where rownum <= 100";
    } else {
      sql = "select ";
      sql = sql + "rank() over (order by avg(m.CPU_TIME) desc) RANK_NO";
      sql = sql + ", rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING) METHOD_NAME";
      sql = sql + ", avg(m.CPU_TIME) TOTAL_CPU_TIME";
      sql = sql + " from METHOD m, TEXTSTRING mn, TEXTSTRING cn ";
      sql = sql + " where m.CLASSNAME_ID = cn.ID and m.METHODNAME_ID = mn.ID";
      sql = sql + dateFilter.getWhereClause("m.START_TIME");
      sql = sql + recordFilter.getProbeIdListWhereClause("m.PROBEID");
      sql = sql + " and m.START_TIME >= ?";
      sql = sql + " and m.START_TIME < ?";
      sql = sql + " GROUP BY rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING)";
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
    // These fill the only two ? markers, start then end, so the date and probe clauses must not
    // add any.
    pstmt.setTimestamp(x++, new java.sql.Timestamp(startTimestamp.getTime().getTime()));
    pstmt.setTimestamp(x++, new java.sql.Timestamp(endTimestamp.getTime().getTime()));

    rs = pstmt.executeQuery();

    DataSet data = SqlUtil.createDataSet(rs, sessionInfo);

    while( rs.next() ) {
      Row row = new Row();
      row.add(new Integer(rs.getInt(1)));
      row.add(rs.getString(2));
      // The average is divided by 1000000 and rounded half-up to the decimal places SqlUtil gives
      // for cpuTime, e.g. 1234567 becomes 1.234567, or 1.23 at two places.
      row.add( new BigDecimal( rs.getDouble(3)  / 1000000 ).setScale(SqlUtil.getDecimalPlacesForMetric("cpuTime"), BigDecimal.ROUND_HALF_UP));
      data.getRowList().add(row);
    }

    // Returning inside try still runs the finally block, so the resources are closed only after
    // every row has been copied.
    return data;
    } finally {
      // cleanup
      SqlUtil.close(rs, pstmt, conn);
    }
  }
}
