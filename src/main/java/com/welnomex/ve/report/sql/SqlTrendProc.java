/*
 * Builds one SQL query over REQUEST rows for a trend report, runs it, and returns a DataSet
 * reshaped by TrendUtil. execute assembles the text in a fixed order: the select list from GroupBy
 * and the metric, then the TEXTSTRING tables needed by each non-empty RecordFilter field, their
 * join predicates, the fixed type and sampling predicates, the filter clauses, and finally GROUP
 * BY and ORDER BY from GroupBy. Only the time range is bound as parameters; the other filter
 * values are written into the text. The result set, statement and connection are closed before the
 * rows are passed to TrendUtil.massageDataSet with the same grouping and range.
 */
package com.welnomex.ve.report.sql;

import com.welnomex.common.database.DbAccess;
import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.data.DataSet;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

public class SqlTrendProc {
 
  public static final String COPYRIGHT =
    "Licensed Materials - Property of Acme Ltd.\n\n" +
    "\n" +
    "(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n" +
    "\n" +
    "@(#)45   1.1.1.5   octigate.web/src/java/com/welnomex/ve/report/sql/SqlTrendProc.java, am_octigate.web, claret 2/16/05 20:34:08\n";

  private static final String copyright = "(c) 2002 Globex Inc.\nAll Rights Reserved\n";

  /**
   * Builds and runs the request trend query for the given metric, grouping and filters
   * over the range from startTimestamp to endTimestamp.
   */
  public static DataSet execute(
    DbAccess dba,
    String metric,
    GroupBy groupBy,
    RecordFilter recordFilter,
    DateFilter dateFilter,
    Calendar startTimestamp,
    Calendar endTimestamp,
    SessionInfo sessionInfo
  )
    throws SQLException
  {
    String sql = "";
 
    sql = "select ";
    // ---------------------------------------------------------------------------------------------
    // Build portion of SQL up to, but not including, the tables to compose the query
    // ---------------------------------------------------------------------------------------------
    sql = sql + groupBy.getXAxis();
    // The second column is the metric expression chosen by getMetricClause: an average response
    // time, or whatever throughput expression GroupBy builds for the metric name.
    sql = sql + ", " + getMetricClause(metric, groupBy);
    sql = sql + ", " + groupBy.getSelectClause("r.START_TIME");
    // The two empty-string columns hold fixed positions ahead of SAMPLE_COUNT, which counts the
    // REQUEST rows in each group.
    sql = sql + ", '' NA";

    // TODO: Is this order by being used?
    sql = sql + ", '' SORTCOLUMN";

    // TODO: Is this sample count being used?
    sql = sql + ", count(*) SAMPLE_COUNT";
    sql = sql + " from REQUEST r ";

    // Build portion of SQL with tables required to satisfy query
    // TODO: the alias names could collide with filter table names
    if (!recordFilter.getRequestName().equals("")) { 
      // Each TEXTSTRING alias added here needs the matching join predicate below under the same
      // condition; a table listed without its join would multiply every REQUEST row by the whole
      // table.
      sql = sql + " ,TEXTSTRING rn";
    }
    if (!recordFilter.getMethodName().equals("")) {
      // The class-name table is joined only when parseClassName finds a class part in the filter;
      // the method name is always matched through mn when a method filter is set.
      if (!Decomposition.parseClassName(recordFilter.getMethodName()).equals("")) {
        sql = sql + " ,TEXTSTRING cn  ";
      }
      sql = sql + " ,TEXTSTRING mn  ";
    }
    if (!recordFilter.getTableName().equals("")) {
      sql = sql + " , TEXTSTRING tn ";
    }
    sql = sql + " where ";

    // Build join predicates
    if (!recordFilter.getRequestName().equals("")) {
      // Every join predicate ends in "and" because the REQUEST_TYPE predicate always follows and
      // closes the chain, so the where clause is valid whether or not any joins were added.
      sql = sql + " r.TOP_RN_ID = rn.ID and ";
    }
    if (!recordFilter.getMethodName().equals("")) {
      if (!Decomposition.parseClassName(recordFilter.getMethodName()).equals("")) {
        sql = sql + " r.PAR_CN_ID = cn.ID and  ";
      }
      sql = sql + " r.PAR_MN_ID = mn.ID and  ";
    }
    if (!recordFilter.getTableName().equals("")) {
      sql = sql + " r.REQUESTNAME_ID = tn.ID and ";
    }

    sql = sql + " ((r.REQUEST_TYPE = " + 5 + 
                ") OR (r.REQUEST_TYPE = " + 21 + ")) ";

    // ---------------------------------------------------------------------------------------------
    // Build portions of SQL based on applied filters
    // ---------------------------------------------------------------------------------------------
    sql = sql + dateFilter.getWhereClause("r.START_TIME");

    // The date and probe clauses are appended with no connector after the fixed predicates, so any
    // text they return must supply its own leading keyword or be empty.
    sql = sql + recordFilter.getProbeIdListWhereClause("r.PROBEID");

    // Time range bounds are bound as parameters; add selectivity hints where supported
    if (dba.nestedselectivity() && !dba.usingOracle()) {
      // Placeholder order is fixed: the first ? is the start bound and the second the end bound,
      // matching the setTimestamp calls; selectivity hints are added only when nestedselectivity()
      // holds and usingOracle() does not.
      sql = sql + " and r.START_TIME >= ? selectivity 1";
      sql = sql + " and r.END_TIME < ? selectivity 1";
    } else {
      sql = sql + " and r.START_TIME >= ? ";
      sql = sql + " and r.END_TIME < ? ";
    }

    sql = sql + " and r.CLEARED_SAMPLING = 1";
    if (!recordFilter.getRequestName().equals("")) {
      // The request name is matched as a substring by wrapping it in % wildcards, while the class,
      // method and table names below must match exactly.
      sql = sql + " and rn.TEXTSTRING LIKE '%" + SqlUtil.quotify(recordFilter.getRequestName()) + "%'";
    }
    if (!recordFilter.getRequestType().equals("")) {
      // Request type and SQL-call filters are written into the SQL as plain numbers only after
      // numericFilterValue has parsed them.
      sql = sql + " and r.TOP_RTYPE = " + numericFilterValue(recordFilter.getRequestType());
    }
    if (!recordFilter.getMethodName().equals("")) {
      if (!Decomposition.parseClassName(recordFilter.getMethodName()).equals("")) {
        sql = sql + " and cn.TEXTSTRING = '" + SqlUtil.quotify(Decomposition.parseClassName(recordFilter.getMethodName())) + "'";
      }
      sql = sql + " and mn.TEXTSTRING = '" + SqlUtil.quotify(Decomposition.parseMethodName(recordFilter.getMethodName())) + "'";
    }
    if (!recordFilter.getSqlCall().equals("")) {
      sql = sql + " and r.SQL_CALL = " + numericFilterValue(recordFilter.getSqlCall());
    }
    if (!recordFilter.getTableName().equals("")) {
      sql = sql + " and tn.TEXTSTRING = '" + SqlUtil.quotify(recordFilter.getTableName()) + "'";
    }

    // ---------------------------------------------------------------------------------------------
    // Build portions of SQL based on groupBy
    // ---------------------------------------------------------------------------------------------
    sql = sql + " GROUP BY " + groupBy.getGroupByClause("r.START_TIME");
    sql = sql + " ORDER BY " + groupBy.getOrderByClause("r.START_TIME");

    // execute query
    Connection conn = dba.getDbConn();
    DbPreparedStatement pstmt = null;
    ResultSet rs = null;
    DataSet data;
    try {

    /*
     * Turn off isolation so avoid read locking.
     */
    if (!dba.usingOracle()) {
      // Read-uncommitted isolation is requested only when usingOracle() is false; it lets the
      // query read rows without waiting on writers' locks, at the cost of possibly seeing
      // uncommitted data.
      conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
    }

    pstmt = dba.prepareStatement(conn, sql);

    int x = 1;
    // Only two parameters are bound, so no clause text from the filters or GroupBy may contain a ?
    // marker; each Calendar is converted through its epoch milliseconds.
    pstmt.setTimestamp(x++, new java.sql.Timestamp(startTimestamp.getTime().getTime()));
    pstmt.setTimestamp(x++, new java.sql.Timestamp(endTimestamp.getTime().getTime()));

    rs = pstmt.executeQuery();

    data = SqlUtil.buildTrendDataSet(rs, metric, sessionInfo);
    } finally {
        // cleanup
        SqlUtil.close(rs, pstmt, conn);
    }

    // This runs after the finally block, so the connection is already closed and only the
    // in-memory DataSet is reshaped; if building the data threw, this line is never reached.
    return TrendUtil.massageDataSet(data, groupBy, startTimestamp, endTimestamp);
  }

  /**
   * Normalizes a numeric filter by trimming and parsing it as a long, e.g. " 042 " becomes "42";
   * text that is not a whole number, or lies outside the long range, raises SQLException instead
   * of reaching the SQL.
   */
  private static String numericFilterValue(String value) throws SQLException {
    try {
      return String.valueOf(Long.parseLong(value.trim()));
    } catch (NumberFormatException e) {
      throw new SQLException("Invalid numeric filter value");
    }
  }

  /**
   * Maps "responseTime" to the average of RESPONSE_TIME; every other metric name is handed to
   * GroupBy.getThroughputClause with the request id and start time columns. A null metric throws
   * NullPointerException.
   */
  private static String getMetricClause(String metric, GroupBy groupBy) throws SQLException {
    String retval = "";
    if (metric.equals("responseTime")) {
      retval = "avg(r.RESPONSE_TIME) RESPONSE_TIME";
    } else {
      retval = groupBy.getThroughputClause(metric, "r.REQUEST_ID", "r.START_TIME");
    }
    return retval;
  }
}
