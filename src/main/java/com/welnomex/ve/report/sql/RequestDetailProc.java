/*
 * Runs a row-level request query, optionally narrowed to one decomposition value, and copies each
 * row into a DataSet with unit conversions and locale formatting. execute reads the row limit from
 * the shared properties. It then builds SQL with the same base conditions, time-range placeholders
 * and name and type filters as the decomposition query, and adds the decomposition filter, metric
 * ordering and a row cap. Oracle applies the cap through an outer select on rownum, other
 * databases through fetch first. toIdList turns a comma-separated server id value into a numeric
 * IN list.
 */
package com.welnomex.ve.report.sql;

import com.welnomex.common.database.DbAccess;
import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.util.FileUtil;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.Row;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Properties;

/*****************************************************************
 * This class is used to run the request detail query.
 *****************************************************************/

public class RequestDetailProc {


   public static final String COPYRIGHT =
   		"Licensed Materials - Property of Acme Holdings Ltd.\n\n\n" +
   		"(C) Copyright Acme Holdings Ltd. 2005 All Rights Reserved.\n\n" +
   		"US Government Users Restricted Rights - Use, duplication or\n" +
   		"disclosure restricted by GSA ADP Schedule Contract with Acme Holdings Ltd.\n" +
   		"\n@(#)40   1.1.1.6   octigate.web/src/java/com/welnomex/ve/report/sql/RequestDetailProc.java, am_octigate.web, claret, 20050427010014 4/1/05 17:46:44\n";

   private static final String copyright = "(c) 2002 Example Software Inc.\n" +
                                    "All Rights Reserved\n";

   /**
    * Builds and runs the request detail query.
    * Populates a DataSet instance with one row per request,
    * limited to the configured maximum row count.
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
      // The limit falls back to 1000 when the properties cannot be read or the key is absent. It
      // is appended to the SQL text as is, so it must be a plain integer.
      String maxRowCount;
	  try {
	      Properties properties = FileUtil.getProperties();
	      String key = "com.welnomex.ve.report.sql.MAX_ROW_COUNT";
	      maxRowCount = properties.getProperty(key);
	  } catch (IOException e) {
	       maxRowCount = "1000";
	  }
	  if (maxRowCount == null) {
	       maxRowCount = "1000";
	  }
	  
      String sql = "";

      // build select statement

      if (dba.usingOracle()) {
         // On Oracle the whole query becomes an inline view, so rownum is applied after the inner
         // ORDER BY. The outer select names the inner aliases in the same order, so both paths
         // yield the same eleven columns, read by index below.
         sql = "select requestid, requestname, request_type, response_time, cpu_time, " +
               "server_name, time_stamp, mlev, method_records, composite_request, urlname from (select ";
	  }                
      else {
         sql = "select ";
	  } 
           
      sql += "r.REQUEST_ID REQUESTID, ";
      sql += "rn.TEXTSTRING REQUESTNAME, ";
      sql += "r.REQUEST_TYPE request_type, ";
      sql += "r.RESPONSE_TIME response_time, ";
      sql += "r.CPU_TIME cpu_time, ";
      sql += "rtrim(s.ADMIN_SERVER) || '.' || rtrim(s.APP_SERVER) SERVER_NAME, ";
      sql += "r.START_TIME TIME_STAMP, ";
      sql += "r.MONITOR_LEV mlev, ";
      // METHOD_RECORDS doubles the METHOD row count and the REQUEST row count for the same request
      // id and adds them; 3 method rows and 1 request row give 3*2 + 1*2 = 8.
      sql += "((SELECT COUNT(m.REQUEST_ID) FROM METHOD m WHERE m.REQUEST_ID = r.REQUEST_ID) * 2) + ";
      sql += "((SELECT COUNT(nr.REQUEST_ID) FROM REQUEST nr WHERE nr.REQUEST_ID = r.REQUEST_ID) * 2) METHOD_RECORDS, ";
      // COMPOSITE_REQUEST counts REQUEST rows that share this request id and have type 24 to 27,
      // which are the types the base condition keeps out of the main rows.
      sql += "(SELECT COUNT(g.REQUEST_ID) FROM REQUEST g WHERE g.REQUEST_TYPE IN (24, 25, 26, 27" + 
            ") and g.REQUEST_ID = r.REQUEST_ID) COMPOSITE_REQUEST, ";
      sql += "un.TEXTSTRING URLNAME ";
      // Name and URL text both come from TEXTSTRING through separate aliases. Both joins are
      // inner, so a request whose REQUESTNAME_ID or URL_ID has no TEXTSTRING row is dropped.
      sql += " from REQUEST r, TEXTSTRING rn, " +
            "TEXTSTRING un, PROBES p, SERVERS s ";

      // add join conditions

      sql += " where ((r.ENTRY_SEQ = 0 and r.REQUEST_TYPE NOT IN (24, 25, 26, 27)) " + 
            "or (r.ENTRY_SEQ > 0 AND r.REQUEST_TYPE = 22) " + 
            "or (r.ENTRY_SEQ = 1 AND r.REQUEST_TYPE = 40)) " + 
            "and r.REQUESTNAME_ID = rn.ID " +
            "and r.URL_ID = un.ID " +
            "and r.PROBEID = p.ID and p.PROBEID = s.PROBEID";

      // add date filter and server name list (if any)

      sql += dateFilter.getWhereClause("r.END_TIME");
      // Here the record filter narrows by server id rather than by probe id as in the
      // decomposition query.
      sql += recordFilter.getServerListWhereClause("s.SERVERID");
      sql += groupBy.getWhereClause("r.END_TIME");

      // Only two placeholders are appended, matching the two bound timestamps below; the filter
      // clauses above must add none.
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
	      sql += " and rn.TEXTSTRING LIKE '%" + SqlUtil.quotify(recordFilter.getRequestName()) + "%'";
      }

      // add type filter; types 5 to 8 map to IMS message types 1 to 4

      if (!recordFilter.getRequestType().equals("")) {

         // Same mapping as the decomposition query; for example, 8 gives REQUEST_TYPE = 40 and
         // IMSMESSAGETYPE = 4.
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

      // add decomp

      if (decomp.getDecomposition().equals("requestName")) {
         // The value is turned into a string, trimmed and parsed as a long: ' 42 ' filters
         // APPNAME_ID = 42, and non-numeric text throws NumberFormatException. The three tests use
         // the keys the decomposition query groups by, and any other decomposition adds no filter.
         sql += " and r.APPNAME_ID = " + Long.parseLong(String.valueOf(decomp.getValue()).trim());
      }
      if (decomp.getDecomposition().equals("requestType")) {
         sql += " and r.REQUEST_TYPE = " + Long.parseLong(String.valueOf(decomp.getValue()).trim());
      }
      if (decomp.getDecomposition().equals("server")) {
         // Server ids may be several, so they go through toIdList into an IN list.
         sql += " and s.SERVERID in (" + toIdList(String.valueOf(decomp.getValue())) + ")";
      }

      if (metric.equals("cpuTime")) {
         sql += " and r.REQUEST_TYPE != 40";
      }

      // add order by clause

      if (metric.equals("responseTime")) {
         // Only the two average metrics set an order. For throughput metrics no ORDER BY is added,
         // so the database decides which rows survive the cap.
         sql += " order by r.RESPONSE_TIME desc";
      }
      else if (metric.equals("cpuTime")) {
      	sql += " order by r.CPU_TIME desc";
      }
      
      // With the default of 1000, other databases end with fetch first 1000 rows only, while
      // Oracle closes the inline view with where rownum <= 1000.
      if (!dba.usingOracle()) sql += " fetch first " + maxRowCount + " rows only";
      else sql += ") where rownum <= " + maxRowCount;           

      Connection conn = dba.getDbConn();
      // As in the decomposition query, only non-Oracle connections switch to reading uncommitted
      // rows.
      if (!dba.usingOracle()) {  // if not Oracle 
        conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
      } 


	/* []== execute sql [WHERE] conditional phrase  ==[]*/

      DbPreparedStatement pstmt = dba.prepareStatement(conn, sql);
      
      int x = 1;
      // Start and end bind to START_TIME >= ? and END_TIME < ? in that order, through each
      // Calendar's epoch milliseconds.
      pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
      pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));
      
      ResultSet rs = pstmt.executeQuery();

	//***** DataSet form *****//

      DataSet data = SqlUtil.createDataSet(rs, sessionInfo);
      Row row;

	//***** Data set rows filling *****//
      while (rs.next()) {
         // Each row gets eleven values in select order. The getter indexes, this list and the
         // Oracle outer select list must change together.
         row = new Row();
         row.add(new Integer(rs.getInt(1)));        // request id
         row.add(rs.getString(2));                  // request name
         row.add(SqlUtil.getRequestType(rs.getInt(3), sessionInfo));  // request type
         // Response time is divided by 1000 and rounded up to a whole number, so 1500.2 becomes
         // 1.5002 and then 2. CPU time is divided by one million and rounded half up to the
         // decimal places SqlUtil gives for cpuTime.
         row.add(new Integer((new BigDecimal(rs.getDouble(4) / 1000.0)).setScale(0, BigDecimal.ROUND_UP).intValue()));  // response time
         row.add((new BigDecimal(rs.getDouble(5) / 1E06)).setScale(SqlUtil.getDecimalPlacesForMetric("cpuTime"), BigDecimal.ROUND_HALF_UP)); // cpuTime
         row.add(rs.getString(6));                  // server name
         // The start time is stored as a display string in medium date and time style for the
         // session locale, not as a timestamp.
         row.add(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, sessionInfo.getLocale()).format(rs.getTimestamp(7)));  // time stamp
         row.add(new Integer(rs.getInt(8)));        // monitor level
         row.add(new Integer(rs.getInt(9)));        // method records
         row.add(new Integer(rs.getInt(10)));        // composite count
         row.add(rs.getString(11));                // url name
         data.getRowList().add(row);
      }

      // Resources are closed in reverse order of opening, after every row has been read.
      rs.close();
      pstmt.close();
      conn.close();

      return data;
   }

   /*
    * Rebuilds a comma separated list of numeric ids.
    */
   private static String toIdList(String value) {
      // Splits on commas, trims each piece and reparses it as a long, so '12, 007' becomes '12,
      // 7'. An empty piece or non-numeric text throws NumberFormatException, so the result holds
      // only parsed long values.
      StringBuffer list = new StringBuffer();
      String[] ids = value.split(",");
      for (int i = 0; i < ids.length; i++) {
         if (i > 0) list.append(", ");
         list.append(Long.parseLong(ids[i].trim()));
      }
      return list.toString();
   }

}
