/*
 * Builds one grouped SQL query over REQUEST rows, binds only the start and end times, and hands
 * the result set to SqlUtil.buildDecompDataSet. execute assembles the statement in a fixed order:
 * the select list, FROM tables, the base condition on entry sequence and request type, joins, the
 * clauses supplied by DateFilter, RecordFilter and GroupBy, the time-range placeholders, name and
 * type filters, then GROUP BY. The private helpers each return one fragment chosen by the
 * decomposition name or metric. The select and group-by helpers must name the same grouping
 * columns.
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

/*****************************************************************
 * This class is used to run the request decomposition query.
 *****************************************************************/

public class RequestDecompProc {

   public static final String COPYRIGHT =
   		"Licensed Materials - Property of Acme Holdings Ltd.\n\n\n" +
   		"(C) Copyright Acme Holdings Ltd. 2005 All Rights Reserved.\n\n" +
   		"US Government Users Restricted Rights - Use, duplication or\n" +
   		"disclosure restricted by GSA ADP Schedule Contract with Acme Holdings Ltd.\n" +
   		"\n@(#)39   1.1.1.5   octigate.web/src/java/com/welnomex/ve/report/sql/RequestDecompProc.java, am_octigate.web, claret, 20050427010014 4/1/05 17:46:43\n";

   private static final String copyright = "(c) 2002 Example Software Inc.\n" +
                                    "All Rights Reserved\n";

   /**
    * Builds and runs the request decomposition query.
    * Populates a DataSet instance with the decomposed request data.
    *
    * <pre>
    * Bind Variables:
    *  1 = START_TIME
    *  2 = END_TIME
    * </pre>
    *
    * @param  dba               DbAccess instance
    * @param  metric            responseTime, cpuTime or a throughput metric
    * @param  decomp            Decomposition
    * @param  groupBy           GroupBy
    * @param  recordFilter      Record filter specification
    * @param  dateFilter        Date filter specification
    * @param  startTimestamp    Start date and time
    * @param  endTimestamp      End date and time
    * @param  sessionInfo       SessionInfo instance
    *
    * @return DataSet
    *
    * @throws SQLException if database error occurs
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
          SessionInfo sessionInfo
   )
   throws SQLException
   {
      String sql = "";

      // build select statement

      sql = "select ";
      // Columns come in a fixed order: the grouping key columns for the decomposition, then the
      // metric aggregate, then ACTUAL_COUNT and PROJECTED_COUNT.
      sql += getDecompSelectClause(decomp);
      sql += ", " + getMetricClause(metric, groupBy);
      sql += ", " + getDecompCountClause(decomp);
      sql += " from REQUEST r, ";

      // application and request names are on TEXTSTRING

      if (decomp.getDecomposition().equals("requestName")) {
         // The alias an is needed only for the request-name decomposition, whose select and
         // group-by read an.TEXTSTRING. The matching APPNAME_ID join below uses the same test.
         // Adding the table without its join would cross-join every text row, and the join without
         // the table would fail on an unknown alias.
         sql += "TEXTSTRING an, ";
      }

      // rn is added only when a request name filter is set, because the LIKE filter below is its
      // only use; an empty string means no filter.
      if (!recordFilter.getRequestName().equals("")) {
         sql += "TEXTSTRING rn, ";
      }

      sql += "PROBES p, SERVERS s ";

	  /* []== sql [WHERE] phrase start ==[]*/

      sql += " where ((r.ENTRY_SEQ = 0 and r.REQUEST_TYPE NOT IN (24, 25, 26, 27)) " +
      "or (r.ENTRY_SEQ > 0 AND r.REQUEST_TYPE = 22) " +
      "or (r.ENTRY_SEQ = 1 AND r.REQUEST_TYPE = 40)) ";

     // add join conditions

      if (decomp.getDecomposition().equals("requestName")) {
      	sql += "and r.APPNAME_ID = an.ID ";
      }

      if (!recordFilter.getRequestName().equals("")) {
			sql += "and r.REQUESTNAME_ID = rn.ID ";
		}

      // Requests reach their server through PROBES, which makes s.SERVERID and the server name
      // columns available for the server decomposition.
      sql += "and r.PROBEID = p.ID and p.PROBEID = s.PROBEID";

      // add date filter and probe list (if any)

      sql += dateFilter.getWhereClause("r.END_TIME");
      sql += recordFilter.getProbeIdListWhereClause("r.PROBEID");
      sql += groupBy.getWhereClause("r.END_TIME");

      // Exactly two placeholders are appended, start then end, and the binding below sets only
      // positions 1 and 2. The date, probe and group-by clauses appended above must therefore add
      // no placeholder of their own. The selectivity suffix is used only when the access layer
      // reports support for it and the database is not Oracle.
      if (dba.selectivity() && !dba.usingOracle()) {
         sql += " and r.START_TIME >= ? selectivity 1";
         sql += " and r.END_TIME < ? selectivity 1";
      }
      else {
         sql += " and r.START_TIME >= ? ";
         sql += " and r.END_TIME < ? ";
      }

      sql += " and r.CLEARED_SAMPLING = 1";

      // add name filter
      
      if (!recordFilter.getRequestName().equals("")) {
	      // The quoted name is wrapped in % so it matches anywhere in the text; a filter of Order
	      // matches both OrderEntry and NewOrder.
	      sql += " and rn.TEXTSTRING LIKE '%" + SqlUtil.quotify(recordFilter.getRequestName()) + "%'";
      }

      // add type filter; types 5 to 8 map to IMS message types 1 to 4

      if (!recordFilter.getRequestType().equals("")) {
         // The type string is parsed as an int, so non-numeric text throws NumberFormatException.
         // For example, 6 yields REQUEST_TYPE = 40 and IMSMESSAGETYPE = 2, and 9 also requires
         // ENTRY_SEQ > 0. Any other value, such as 3, becomes REQUEST_TYPE = 3.
         if (Integer.parseInt(recordFilter.getRequestType()) >= 5 &&
             Integer.parseInt(recordFilter.getRequestType()) < 9) {
            sql += " and r.REQUEST_TYPE = 40";
            sql += " and r.IMSMESSAGETYPE = " + String.valueOf(Integer.parseInt(recordFilter.getRequestType()) - 4);
         }
         else if (Integer.parseInt(recordFilter.getRequestType()) == 9) {
            sql += " and (r.ENTRY_SEQ > 0 and r.REQUEST_TYPE = " + Integer.parseInt(recordFilter.getRequestType()) + ") ";
         }
         else sql += " and r.REQUEST_TYPE = " + Integer.parseInt(recordFilter.getRequestType());
      }

      // CPU averages leave out type 40 rows. When the type filter above chose 5 to 8, the two
      // conditions together match no rows.
      if (metric.equals("cpuTime")) {
         sql += " and r.REQUEST_TYPE != 40";
      }

      // add group by clause

      sql += " GROUP BY " + getDecompGroupByClause(decomp);

	/* []== execute sql [WHERE] phrase  ==[]*/

      Connection conn = dba.getDbConn();

      // Non-Oracle connections read uncommitted rows, so the report can include data from
      // transactions still in progress; Oracle keeps its default level.
      if (!dba.usingOracle() ) {  // if not Oracle 
	conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
      } 

      DbPreparedStatement pstmt = dba.prepareStatement(conn, sql);
      int x = 1;
      // Each Calendar is turned into a Timestamp through its epoch milliseconds. The range
      // includes its start (START_TIME >= ?) and excludes its end (END_TIME < ?).
      pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
      pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));
      ResultSet rs = pstmt.executeQuery();

	//***** DataSet form *****//

      DataSet data = SqlUtil.buildDecompDataSet(rs, metric, decomp, sessionInfo);

      // The data set is fully built from rs before the result set, statement and connection are
      // closed in reverse order of opening.
      rs.close();
      pstmt.close();
      conn.close();

      return data;
   }

   // ----------------------------------------------------------
   // getMetricClause()
   // ----------------------------------------------------------

   private static String getMetricClause(String metric, GroupBy groupBy)
      throws SQLException
   {
      String clause = "";

      // Only the two literal names select an average. Every other metric string is passed to
      // GroupBy with the request id and end-time columns, which then builds the throughput
      // expression.
      if (metric.equals("responseTime")) {
         clause = "avg(r.RESPONSE_TIME) RESPONSE_TIME";
      }
      else if (metric.equals("cpuTime")) {
         clause = "avg(r.CPU_TIME) CPU_TIME";
      }
      else clause = groupBy.getThroughputClause(metric, "r.REQUEST_ID", "r.END_TIME");

      return clause;
   }


   // ----------------------------------------------------------
   // getDecompSelectClause()
   // ----------------------------------------------------------

   private static String getDecompSelectClause(Decomposition decomp)
   {
      String clause = "";

      // Each branch returns a key column plus a display column; requestType selects REQUEST_TYPE
      // twice, once aliased REQUESTTYPEID. The server name joins the trimmed admin and app names
      // with a dot, so 'adm ' and 'app1' give adm.app1.
      if (decomp.getDecomposition().equals("requestName")) {
         clause = "r.APPNAME_ID APPNAMEID, an.TEXTSTRING APPLICATION_NAME";
      }
      else if (decomp.getDecomposition().equals("requestType")) {
         clause = "r.REQUEST_TYPE REQUESTTYPEID, r.REQUEST_TYPE";
      }
      else if (decomp.getDecomposition().equals("server")) {
         clause = "s.SERVERID SERVERID, rtrim(s.ADMIN_SERVER) || '.' || rtrim(s.APP_SERVER) SERVER_NAME";
      }
           return clause;
   }


   // ----------------------------------------------------------
   // getDecompCountClause()
   // ----------------------------------------------------------

   private static String getDecompCountClause(Decomposition decomp)
      throws SQLException
   {
      String clause = "";
      // ACTUAL_COUNT counts the sampled rows, and PROJECTED_COUNT adds up the sampling expression
      // row by row; decomp is not used.
      clause = "count(r.REQUEST_ID) ACTUAL_COUNT, sum(" + getMultiplier() + ") PROJECTED_COUNT";
      return clause;
   }


   // ----------------------------------------------------------
   // getDecompGroupByClause()
   // ----------------------------------------------------------

   private static String getDecompGroupByClause(Decomposition decomp)
   {
      String clause = "";

      // Must list the same non-aggregate expressions as getDecompSelectClause for the same
      // decomposition, without aliases, or the database rejects the grouped query.
      if (decomp.getDecomposition().equals("requestName")) {
         clause = "r.APPNAME_ID, an.TEXTSTRING";
      }
      else if (decomp.getDecomposition().equals("requestType")) {
         clause = "r.REQUEST_TYPE";
      }
      else if (decomp.getDecomposition().equals("server")) {
         clause = "s.SERVERID, rtrim(s.ADMIN_SERVER) || '.' || rtrim(s.APP_SERVER)";
      }

      return clause;
   }

   /*
    * Sampling rate expression used to project the actual count.
    */
   private static String getMultiplier()
           throws SQLException {
		return SqlUtil.getSampleRateExpression();
   }
}
