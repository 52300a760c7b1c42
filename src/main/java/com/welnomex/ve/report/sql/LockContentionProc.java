/*
 * Reports lock contention for one request type. It assembles a grouped SQL query whose optional
 * filters each add a joined text table, a join condition and a predicate. It then binds a
 * half-open time window and maps each grouped row to a report Row of three names and three
 * numbers. The rows keep the order the database returns, since the query has no ORDER BY. Numeric
 * filter values are parsed while the SQL is still being built, so malformed input fails before a
 * connection is obtained.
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

public class LockContentionProc
{
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Acme Works\n\n" +
        "\n(C) Copyright Acme Works 2005 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Acme Works.\n\n" +
        "@(#)25   1.4   octigate.web/src/java/com/welnomex/ve/report/sql/LockContentionProc.java, am_octigate.web, claret 1/6/05 10:33:04\n";

    private static final String copyright =
        "(c) 2002 Bluefin Labs Inc.\n" +
        "All Rights Reserved\n";

    /**
     * Same query shape as LockAcquisitionProc, but with six columns: lock object class, holder,
     * waiter, average, count and total time. The result set, statement and connection are closed
     * whether or not an exception is thrown.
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
        // Placeholder index, reset to 1 before the two window timestamps are bound.
        int    x = 1;
        // Request type code shared by the outer query and the correlated count, so both cover the
        // same requests.
        int reqType = 44;
        String colName = "NUM_OF_LOCK_CONTENTION";

        StringBuffer sql = new StringBuffer();
        // The columns come out as 1 lock object class from the URL text, 2 holder from the request
        // name text, 3 waiter from the app name text, 4 average, 5 subquery count and 6 sum; the
        // loop below reads them by these positions.
        sql.append("select ");
        sql.append("sq.TEXTSTRING  LOCK_OBJECT_CLASS, ");
        sql.append("tn.TEXTSTRING  HOLDING_LOCK, ");
        sql.append("ds.TEXTSTRING  WAITING_LOCK, ");
        sql.append("avg(r.RESPONSE_TIME)  AVG_CON_TIME, ");
        // The correlated count must repeat the outer filters it depends on; it counts only the
        // server of the outer row (s1 = s).
        sql.append("(SELECT COUNT(*) FROM request r1, PROBES p1, SERVERS s1 WHERE r1.REQUESTNAME_ID = " +
                   "r.REQUESTNAME_ID and r1.APPNAME_ID = r.APPNAME_ID and r1.PROBEID = p1.ID and " +
                   "p1.PROBEID = s1.PROBEID and s1.SERVERID = s.SERVERID and r1.REQUEST_Type = ").
                   append(reqType).append(dateFilter.getWhereClause("r1.START_TIME")).
                   append(recordFilter.getServerListWhereClause("s1.SERVERID")).
                   append(groupBy.getWhereClause("r1.START_TIME")).append(") ").append(colName).append(", ");
        sql.append("sum(r.RESPONSE_TIME) TOT_CON_TIME ");

        // The rn, cn and mn aliases are added under the same tests as their join conditions and
        // predicates below, so the three places must change together.
        sql.append(" from REQUEST r, TEXTSTRING tn, TEXTSTRING sq, TEXTSTRING ds, PROBES p, SERVERS s");
        if ( ! recordFilter.getRequestName().equals("")) { sql.append(", TEXTSTRING rn"); }
        if ( ! recordFilter.getMethodName().equals("")) {
            // Only a dotted method filter such as "a.Foo.run" needs the class text table; "run"
            // alone uses just mn.
            if ( ! Decomposition.parseClassName(recordFilter.getMethodName()).equals("")) { sql.append(", TEXTSTRING cn"); }
            sql.append(", TEXTSTRING mn");
        }
        // Each optional fragment ends in "and", so the request type test can end the chain.
        sql.append(" where r.APPNAME_ID = ds.ID and r.REQUESTNAME_ID = tn.ID and r.URL_ID = sq.ID and " +
                   "r.PROBEID = p.ID and p.PROBEID = s.PROBEID and ");
        if ( ! recordFilter.getRequestName().equals("")) { sql.append(" r.TOP_RN_ID = rn.ID and "); }
        if ( ! recordFilter.getMethodName().equals("")) {
            if ( ! Decomposition.parseClassName(recordFilter.getMethodName()).equals("")) { sql.append(" r.PAR_CN_ID = cn.ID and "); }
            sql.append(" r.PAR_MN_ID = mn.ID and ");
        }

        // The date, server and grouping clauses follow this test directly, so each must be empty
        // or supply its own leading connector.
        sql.append(" r.REQUEST_TYPE = ").append(reqType).append(" ");
        sql.append(dateFilter.getWhereClause("r.START_TIME"));
        sql.append(recordFilter.getServerListWhereClause("s.SERVERID"));
        sql.append(groupBy.getWhereClause("r.START_TIME"));
        // Either branch has two placeholders, start then end, so the window is START_TIME >= start
        // and < end.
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
            // A request-name filter of "pay" matches any name that contains "pay".
            sql.append(" and rn.TEXTSTRING LIKE '%").append(SqlUtil.quotify(recordFilter.getRequestName())).append("%'");
        }
        if ( ! recordFilter.getRequestType().equals(""))  {
            sql.append(" and r.TOP_RTYPE = ").append(Long.parseLong(recordFilter.getRequestType().trim()));
        }
        // The method filter is split at its last dot: "a.Foo.run" tests class "a.Foo" and method
        // "run".
        if ( ! recordFilter.getMethodName().equals(""))  {
            if ( ! Decomposition.parseClassName(recordFilter.getMethodName()).equals("")) {
                sql.append(" and cn.TEXTSTRING = '").append(SqlUtil.quotify(Decomposition.parseClassName(recordFilter.getMethodName()))).append("'");
            }
            sql.append(" and mn.TEXTSTRING = '").append(SqlUtil.quotify(Decomposition.parseMethodName(recordFilter.getMethodName()))).append("'");
        }
        // The three kinds are distinct strings, so at most one of these branches adds a
        // restriction.
        if (decomp.getDecomposition().equals(Decomposition.REQUEST_NAME)) {
            sql.append(" and r.TOP_AN_ID = ").append(Long.parseLong(decomp.getValue().trim()));
        }
        if (decomp.getDecomposition().equals(Decomposition.REQUEST_TYPE)) {
            sql.append(" and r.TOP_RTYPE = ").append(Long.parseLong(decomp.getValue().trim()));
        }
        if (decomp.getDecomposition().equals(Decomposition.SERVER)) {
            sql.append(" and s.SERVERID in (").append(numericList(decomp.getValue())).append(")");
        }
        // Grouping by the name ids and the server gives the correlated subquery grouped columns to
        // refer to; one name triple may produce one row per server.
        sql.append(" GROUP BY tn.TEXTSTRING, sq.TEXTSTRING, ds.TEXTSTRING, r.REQUESTNAME_ID, r.APPNAME_ID, " +
                   "s.SERVERID ");

        Connection conn = dba.getDbConn();
        DbPreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        // On databases other than Oracle, the read uses READ_UNCOMMITTED isolation on this
        // connection, set before the statement is prepared.
        if (!dba.usingOracle()) {
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
        }
        pstmt = dba.prepareStatement(conn, sql.toString());
        x = 1;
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
            // Average time divided by 1000 and rounded away from zero: 2001.0 gives 3.
            row.add(new Integer(new BigDecimal(rs.getDouble(4) / 1000).setScale(0, BigDecimal.ROUND_UP).intValue()));
            row.add(new Integer(rs.getInt(5)));
            // Total time, scaled the same way as the average.
            row.add(new Integer(new BigDecimal(rs.getDouble(6) / 1000).setScale(0, BigDecimal.ROUND_UP).intValue()));
            data.getRowList().add(row);
        }

        return data;
        }
        finally {
            SqlUtil.close(rs, pstmt, conn);
        }
    }

    /**
     * Each comma-separated item is trimmed and parsed as a long, so "5,x" throws
     * NumberFormatException.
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
