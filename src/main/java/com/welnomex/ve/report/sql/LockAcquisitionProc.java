/*
 * Builds one SQL query over the request, text, probe and server tables for a single request type,
 * runs it for a half-open time window and turns each grouped row into a report Row. The optional
 * method-name and request-name filters each add a joined text table, a join condition and a
 * predicate. The decomposition kind adds at most one more restriction. Every numeric filter value
 * is parsed before the connection is taken, so bad input fails without touching the database.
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
import java.sql.Timestamp;
import java.util.Calendar;

public class LockAcquisitionProc
{
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Acme Works\n\n" +
        "\n(C) Copyright Acme Works 2005 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Acme Works.\n\n" +
        "@(#)24   1.4   octigate.web/src/java/com/welnomex/ve/report/sql/LockAcquisitionProc.java, am_octigate.web, claret 1/6/05 10:33:02\n";

    private static final String copyright =
"(c) 2002 Bluefin Labs Inc.\n" +
"All Rights Reserved\n";

   /**
    * Builds and runs the lock-acquisition report: one row per class, lock object class and method,
    * with times in source units divided by 1000 and rounded up. The connection, the statement and
    * the result set are closed before returning, also when an exception is thrown.
    */
   public static DataSet execute(DbAccess dba,
                                 String metric,
                                 Decomposition decomp,
                                 GroupBy groupBy,
                                 RecordFilter recordFilter,
                                 DateFilter dateFilter,
                                 Calendar startTimestamp,
                                 Calendar endTimestamp,
                                 SessionInfo sessionInfo)
          throws SQLException
   {
     // Placeholder index, reset to 1 just before binding.
     int    x = 1;
                // Request type code that both the outer query and the counting subquery filter on.
                int reqType = 43;
                String colName = "NUM_OF_LOCKS_ACQUIRED";

     // The order of the select list fixes the result columns read below: 1 to 3 are the text
     // names, 4 the average, 5 the maximum, 6 the subquery count and 7 the sum.
     StringBuffer sql = new StringBuffer();
     sql.append("select ");
                sql.append("tn.TEXTSTRING  CLASS_ACQUIRING_LOCKS, ");
                sql.append("sq.TEXTSTRING  LOCK_OBJECT_CLASS, ");
                sql.append("ds.TEXTSTRING  METHOD_ACQUIRING_LOCKS, ");
		sql.append("avg(r.RESPONSE_TIME)  AVG_TIME_TO_ACQUIRE_LOCK, ");
                sql.append("max(r.RESPONSE_TIME)  MAX_TIME_TO_ACQUIRE_LOCK, ");
                // The correlated subquery counts matching requests per name and app pair. It
                // reuses the server and grouping clauses so the count is restricted like the outer
                // rows, and it counts only the server of the outer row (s1 = s).
                sql.append("(SELECT COUNT(*) FROM request r1, PROBES p1, SERVERS s1 WHERE r1.REQUESTNAME_ID = " +
                           "r.REQUESTNAME_ID and r1.APPNAME_ID = r.APPNAME_ID and r1.PROBEID = p1.ID and " +
                           "p1.PROBEID = s1.PROBEID and s1.SERVERID = s.SERVERID and r1.REQUEST_Type = ").
                           append(reqType).append(dateFilter.getWhereClause("r1.START_TIME")).
                           append(recordFilter.getServerListWhereClause("s1.SERVERID")).
                           append(groupBy.getWhereClause("r1.START_TIME")).append(") ").append(colName).append(", ");
        	sql.append("sum(r.RESPONSE_TIME)  TOT_TIME_TO_ACQUIRE_LOCK ");

     sql.append(" from REQUEST r, TEXTSTRING tn, TEXTSTRING sq, TEXTSTRING ds, PROBES p, SERVERS s");
     // Each optional alias is added under the same test as its join condition and its predicate
     // further down; adding it without the others would cross-join or leave an unknown alias.
     if ( ! recordFilter.getRequestName().equals("")) { sql.append(", TEXTSTRING rn"); }
     if ( ! recordFilter.getMethodName().equals("")) {
       // The class alias is used only when the method filter contains a dot, because
       // parseClassName returns empty text otherwise.
       if ( ! Decomposition.parseClassName(recordFilter.getMethodName()).equals("")) { sql.append(", TEXTSTRING cn"); }
       sql.append(", TEXTSTRING mn");
     }
     // Every fragment of this chain ends with "and", so the request type test that follows always
     // closes it.
     sql.append(" where r.APPNAME_ID = ds.ID and r.REQUESTNAME_ID = tn.ID and r.URL_ID = sq.ID and " +
		"r.PROBEID = p.ID and p.PROBEID = s.PROBEID and ");
     if ( ! recordFilter.getRequestName().equals("")) { sql.append(" r.TOP_RN_ID = rn.ID and "); }
     if ( ! recordFilter.getMethodName().equals("")) {
       if ( ! Decomposition.parseClassName(recordFilter.getMethodName()).equals("")) { sql.append(" r.PAR_CN_ID = cn.ID and "); }
       sql.append(" r.PAR_MN_ID = mn.ID and ");
     }

                sql.append(" (r.REQUEST_TYPE = ").append(reqType).append(") ");
     // These clauses are appended as returned, right after a complete predicate, so each must be
     // empty or start with its own connector.
     sql.append(dateFilter.getWhereClause("r.START_TIME"));
     sql.append(recordFilter.getServerListWhereClause("s.SERVERID"));
     sql.append(groupBy.getWhereClause("r.START_TIME"));
     // Both variants have exactly two placeholders, bound below as start then end, which selects
     // START_TIME in [start, end).
     if (dba.nestedselectivity() && !dba.usingOracle()) {
       sql.append(" and r.START_TIME >= ? selectivity 1");
       sql.append(" and r.START_TIME < ? selectivity 1");
     }
     else {
       sql.append(" and r.START_TIME >= ?");
       sql.append(" and r.START_TIME < ?");
     }
                // Only records with CLEARED_SAMPLING set to 1
                sql.append(" and r.CLEARED_SAMPLING = 1");
     if ( ! recordFilter.getRequestName().equals(""))  {
       // Substring match: a filter of "pay" matches any top request name that contains it.
       sql.append(" and rn.TEXTSTRING LIKE '%").append(SqlUtil.quotify(recordFilter.getRequestName())).append("%'");
     }
     if ( ! recordFilter.getRequestType().equals(""))  {
       // The request type is parsed to a long and written as a number; non-numeric text throws
       // NumberFormatException here, before any connection is taken.
       sql.append(" and r.TOP_RTYPE = ").append(Long.parseLong(recordFilter.getRequestType().trim()));
     }
     if ( ! recordFilter.getMethodName().equals(""))  {
       if ( ! Decomposition.parseClassName(recordFilter.getMethodName()).equals("")) {
         sql.append(" and cn.TEXTSTRING = '").append(SqlUtil.quotify(Decomposition.parseClassName(recordFilter.getMethodName()))).append("'");
       }
       sql.append(" and mn.TEXTSTRING = '").append(SqlUtil.quotify(Decomposition.parseMethodName(recordFilter.getMethodName()))).append("'");
     }
     // The three kinds are different strings, so at most one restriction is added; any other kind
     // adds none.
     if (decomp.getDecomposition().equals(Decomposition.REQUEST_NAME)) {
       sql.append(" and r.TOP_AN_ID = ").append(Long.parseLong(decomp.getValue().trim()));
     }
     if (decomp.getDecomposition().equals(Decomposition.REQUEST_TYPE)) {
       sql.append(" and r.TOP_RTYPE = ").append(Long.parseLong(decomp.getValue().trim()));
     }
     if (decomp.getDecomposition().equals(Decomposition.SERVER)) {
       sql.append(" and s.SERVERID in (").append(numericList(decomp.getValue())).append(")");
     }
     // Grouping also by the name ids and the server lets the correlated subquery refer to them,
     // and one name triple can appear once per server.
     sql.append(" GROUP BY tn.TEXTSTRING, sq.TEXTSTRING, ds.TEXTSTRING, r.REQUESTNAME_ID, r.APPNAME_ID, " +
                "s.SERVERID ");

     // Taken outside the try, so a failure here leaves nothing to close.
     Connection conn = dba.getDbConn();
     DbPreparedStatement pstmt = null;
     ResultSet rs = null;
     try {
                if (!dba.usingOracle()) {
                   conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
                } 
     pstmt = dba.prepareStatement(conn, sql.toString());
     x = 1;
     // The Calendars become millisecond timestamps in the same order as the placeholders.
     pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
     pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));
     rs = pstmt.executeQuery();

     DataSet data =
       SqlUtil.createDataSet(rs, sessionInfo);
     while (rs.next())
     {
        // build a row
        Row row = new Row();
        row.add(rs.getString(1));
        row.add(rs.getString(2));
        row.add(rs.getString(3));
       // Times are divided by 1000 and rounded away from zero, so 1500.0 gives 2, 1000.0 gives 1
       // and 0 gives 0.
       row.add(new Integer(new BigDecimal(rs.getDouble(4) / 1000).setScale(0, BigDecimal.ROUND_UP).intValue()));
       row.add(new Integer(new BigDecimal(rs.getDouble(5) / 1000).setScale(0, BigDecimal.ROUND_UP).intValue()));
       // The subquery count is copied unchanged.
       row.add(new Integer(rs.getInt(6)));
       row.add(new Integer(new BigDecimal(rs.getDouble(7) / 1000).setScale(0, BigDecimal.ROUND_UP).intValue()));

        data.getRowList().add(row);
     }
     return data;
     } finally {
       SqlUtil.close(rs, pstmt, conn);
     }
  }

   /**
    * Rebuilds a comma list as plain numbers, so " 3, 17" becomes "3,17"; an empty value or an
    * empty item makes Long.parseLong throw NumberFormatException.
    */
   private static String numericList(String value)
   {
     StringBuffer list = new StringBuffer();
     String[] items = value.split(",");
     for (int i = 0; i < items.length; i++) {
       if (i > 0) { list.append(","); }
       list.append(Long.parseLong(items[i].trim()));
     }
     return list.toString();
   }
}
