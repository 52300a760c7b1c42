/*
 * Runs one aggregate SQL query over the METHOD table that splits a metric by request name, request
 * type, method or server, and builds a decomposition data set from it. The string from
 * Decomposition.getDecomposition picks the matching select columns, group-by columns and extra
 * tables. RecordFilter adds name, type and method conditions. DateFilter, the probe list and the
 * GroupBy add time conditions. The two START_TIME placeholders are the first conditions in the
 * where clause and are bound with the window start and end. SqlUtil.buildDecompDataSet turns the
 * rows into the result before the connection is closed.
 */
package com.welnomex.ve.report.sql;

import com.welnomex.common.database.DbAccess;
import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.data.DataSet;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

public class MethodDecompProc {
   public static final String COPYRIGHT =
                  "Licensed Materials - Property of Acme\n"
         +  "\n"
         +  "\n"
         +  "(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n"
         +  "\n"
         +  "US Government Users Restricted Rights - Use, duplication or\n"
         +  "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n"
         +  "\n"
         +  "@(#)30   1.1.1.5   octigate.web/src/java/com/welnomex/ve/report/sql/MethodDecompProc.java, am_octigate.web, claret, 20050427010014 2/18/05 15:32:00\n"
         ;

   private static final String copyright =
   "(c) 2002 Borealis Software Ltd.\n" +
   "All Rights Reserved\n";

   /**
    * The query text is finished before the connection is taken, so an invalid request type filter
    * throws SQLException without touching the database.
    */
   public static DataSet execute(
                           DbAccess dba,
                           String metric,
                           Decomposition decomp,
                           GroupBy groupBy,
                           RecordFilter recordFilter,
                           DateFilter dateFilter,
                           Calendar startTimestamp,
                           Calendar endTimestamp,
                           SessionInfo sessionInfo)
      throws SQLException {
      String sql = "";
      sql = "select ";
      // The columns are the decomposition key and label, then the metric, then ACTUAL_COUNT and
      // PROJECTED_COUNT. This order is what buildDecompDataSet receives.
      sql = sql + getDecompSelectClause(decomp);
      sql = sql + ", " + getMetricClause(metric, groupBy);
      sql = sql + ", " + getDecompCountClause(decomp);

      // from clause
      sql = sql + " from METHOD m ";
      if (!recordFilter.getRequestName().equals(""))
         sql = sql + ", TEXTSTRING rn ";
      // methodName decomposition always joins both cn and mn, because its key is built from the
      // class and method text. Otherwise they are joined only for a method name filter.
      if (decomp.getDecomposition().equals("methodName"))
         sql = sql +
               ",TEXTSTRING cn, TEXTSTRING mn ";
      else if(!recordFilter.getMethodName().equals("")) {
      		// This if covers only the cn line, so the mn join below is added whenever a method
      		// name filter is given, with or without a class part.
      		if(!Decomposition.parseClassName
      			(recordFilter.getMethodName()).equals(""))
               sql = sql +" ,TEXTSTRING cn ";
             sql = sql +", TEXTSTRING mn ";
      }
      if (decomp.getDecomposition().equals("requestName"))
         sql = sql + ", TEXTSTRING an ";
      if (decomp.getDecomposition().equals("server"))
         sql = sql + ", PROBES p, SERVERS s ";

      // where clause
      sql = sql + " where ";
      // Placing the two placeholders first lets every later condition begin with " and". They are
      // the only values bound below.
      sql = sql + " m.START_TIME >= ? ";
      sql = sql + " and m.START_TIME < ? ";
      if (!recordFilter.getRequestName().equals(""))
         sql = sql + " and m.TOP_RN_ID = rn.ID ";
      if (decomp.getDecomposition().equals("methodName"))
         sql = sql +
               " and m.CLASSNAME_ID = cn.ID and m.METHODNAME_ID = mn.ID ";
      else if(!recordFilter.getMethodName().equals("")) {
      		// As in the from clause, only the cn join depends on a class part, and the mn join
      		// applies to every method name filter.
      		if(!Decomposition.parseClassName
      			(recordFilter.getMethodName()).equals(""))
      			sql = sql + " and m.CLASSNAME_ID = cn.ID ";
      			sql = sql + " and m.METHODNAME_ID = mn.ID ";
      }
      if (decomp.getDecomposition().equals("requestName"))
         sql = sql + " and m.TOP_AN_ID = an.ID ";
      if (decomp.getDecomposition().equals("server"))
         sql = sql + " and m.PROBEID = p.ID and p.PROBEID = s.PROBEID ";
      sql = sql + dateFilter.getWhereClause("m.START_TIME");
      sql = sql + recordFilter.getProbeIdListWhereClause("m.PROBEID");
      sql = sql + groupBy.getWhereClause("m.START_TIME");
      if (!recordFilter.getRequestName().equals(""))
         sql = sql + " and rn.TEXTSTRING LIKE '%" +
               SqlUtil.quotify(recordFilter.getRequestName()) + "%'";
      if (!recordFilter.getRequestType().equals(""))
         sql = sql + " and m.TOP_RTYPE in (" + numericList(recordFilter.getRequestType()) + ")";
      // When the decomposition is methodName, these filters narrow the cn and mn aliases that were
      // already joined for the key. When it is not, they rely on the joins added under the same
      // filter test.
      if (!recordFilter.getMethodName().equals("")) {
       if(!Decomposition.parseClassName
       	  		(recordFilter.getMethodName()).equals(""))
             sql = sql + " and cn.TEXTSTRING = '" +
                   SqlUtil.quotify(Decomposition.parseClassName
                       (recordFilter.getMethodName())) + "'";
       sql = sql + " and mn.TEXTSTRING = '" +
             SqlUtil.quotify(Decomposition.parseMethodName
                 (recordFilter.getMethodName())) + "'";
      }
      // Must name every non-aggregate column chosen by getDecompSelectClause for the same
      // decomposition, or the database rejects the select.
      sql = sql + " GROUP BY " + getDecompGroupByClause(decomp);
      Connection conn = dba.getDbConn();
      DbPreparedStatement pstmt = null;
      ResultSet rs = null;
      try {

		// For databases other than Oracle the connection is set to read-uncommitted before the
		// statement is prepared.
		if (!dba.usingOracle()) {
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
		}

      pstmt = dba.prepareStatement(conn, sql);
      int x = 1;
      // The window is half-open: START_TIME equal to the end value is excluded.
      pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
      pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));

      rs = pstmt.executeQuery();

      DataSet data = SqlUtil.buildDecompDataSet(rs, metric, decomp, sessionInfo);

      // Returning from inside the try still runs the finally block, so rs, pstmt and conn are
      // closed after the data set is built.
      return data;
      } finally {
         SqlUtil.close(rs, pstmt, conn);
      }
   }

   /**
    * Response and CPU time are averaged per decomposition value. Any other metric name is handed
    * to groupBy.getThroughputClause, together with the request-id and start-time columns it works
    * from.
    */
   private static String getMetricClause
                           (String metric, GroupBy groupBy) throws SQLException {
      String clause = "";
      if (metric.equals("responseTime"))
         clause = "avg(m.RESPONSE_TIME) RESPONSE_TIME";
      else if (metric.equals("cpuTime"))
         clause = "avg(m.CPU_TIME) CPU_TIME";
      else{
      		clause = groupBy.getThroughputClause
         	     (metric, "m.REQUEST_ID", "m.START_TIME");
		}
      return clause;
   }

   /**
    * Each key is selected twice, once as the ID and once as the label. For requestType both are
    * TOP_RTYPE itself, and for methodName both are the "class.method" text with trailing blanks
    * trimmed, e.g. "Foo.bar". An unmatched decomposition gives an empty string.
    */
   private static String getDecompSelectClause(Decomposition decomp) {
      String clause = "";
      if (decomp.getDecomposition().equals("requestName"))
         clause = "m.TOP_AN_ID APPNAMEID, an.TEXTSTRING APPLICATION_NAME";
      else if (decomp.getDecomposition().equals("requestType"))
         clause = "m.TOP_RTYPE REQUESTTYPEID, m.TOP_RTYPE REQUEST_TYPE";
      else if (decomp.getDecomposition().equals("methodName"))
         clause = 
                  "rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING) METHODNAMEID, "
                + "rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING) METHOD_NAME";
      else if (decomp.getDecomposition().equals("server"))
         clause = 
                  "s.SERVERID SERVERID, "
                + "rtrim(s.ADMIN_SERVER) || '.' || rtrim(s.APP_SERVER) SERVER_NAME";
      return clause;
   }

   /**
    * ACTUAL_COUNT counts the rows, and PROJECTED_COUNT sums the multiplier per row.
    */
   private static String getDecompCountClause(Decomposition decomp)
                          throws SQLException {
      String clause = 
                			"count(m.REQUEST_ID) ACTUAL_COUNT, "
      						+"sum(" + getMultiplier() + ") PROJECTED_COUNT";
      return clause;
   }


   /**
    * Must list the same non-aggregate expressions as getDecompSelectClause for each decomposition.
    * The methodName and server cases repeat the full concatenation rather than an alias.
    */
   private static String getDecompGroupByClause(Decomposition decomp) {
      String clause = "";
      if (decomp.getDecomposition().equals("requestName"))
         clause = "m.TOP_AN_ID, an.TEXTSTRING";
      else if (decomp.getDecomposition().equals("requestType"))
         clause = "m.TOP_RTYPE";
      else if (decomp.getDecomposition().equals("methodName"))
         clause = 
                  "rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING)";
      else if (decomp.getDecomposition().equals("server"))
         clause = 
                  "s.SERVERID, "
                + "rtrim(s.ADMIN_SERVER) || '.' || rtrim(s.APP_SERVER)";
      return clause;
   }

   private static String getMultiplier()
         throws SQLException {
      return SqlUtil.getSampleRateExpression();
   }

   /**
    * Validates each comma-separated item as a long and rejoins the trimmed items with ", ", e.g. "
    * 5,6 " becomes "5, 6". Any item that does not parse, including an empty one, throws
    * SQLException quoting the whole input.
    */
   private static String numericList(String value) throws SQLException {
      StringBuffer list = new StringBuffer();
      String[] items = value.split(",");
      for (int i = 0; i < items.length; i++) {
         String item = items[i].trim();
         try {
            Long.parseLong(item);
         } catch (NumberFormatException e) {
            throw new SQLException("Invalid numeric value: " + value);
         }
         if (i > 0)
            list.append(", ");
         list.append(item);
      }
      return list.toString();
   }
}
