/*
 * Fetches individual METHOD rows, one per method call, joined to request, class, method and server
 * names, for a single decomposition value chosen on a summary. The rows come back with the slowest
 * first and are capped at a configured maximum. The where clause combines DateFilter, the server
 * list, GroupBy, the bound start and end, the RecordFilter conditions and a condition for the
 * chosen decomposition value. Oracle gets a wrapping subquery limited by rownum; other databases
 * get fetch first. Each result row is copied into an eight-cell Row, with the response time, CPU
 * time and timestamp converted for display.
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

public class MethodDetailProc {
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Acme\n"
        + "\n"
        + "\n"
        + "(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n"
        + "\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n"
        + "\n"
        + "@(#)31   1.1.1.6   octigate.web/src/java/com/welnomex/ve/report/sql/MethodDetailProc.java, am_octigate.web, claret, 20050427010014 3/11/05 20:21:17\n";
    private static final String copyright =
        "(c) 2002 Borealis Software Ltd.\n" + "All Rights Reserved\n";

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

        // The limit comes from the MAX_ROW_COUNT property, defaulting to "1000" when the key is
        // absent or reading the properties throws IOException. It is appended verbatim to the
        // limit clause, so it must be plain integer text.
        String maxRowCount;
        try {
            Properties properties = FileUtil.getProperties();
            String key = "com.welnomex.ve.report.sql.MAX_ROW_COUNT";
            maxRowCount = properties.getProperty(key, "1000");
        } catch (IOException e) {
            maxRowCount = "1000";
        }

        String sql = "";

        // On Oracle the select is wrapped in a subquery so that rownum is applied after the inner
        // ORDER BY has sorted the rows. The outer list names the inner aliases, and the closing
        // parenthesis is added with the rownum condition below.
        if (dba.usingOracle()) {
            sql =
                "select NA, requestname, method_name, response_time, cpu_time, server_name, time_stamp, NAA from (select ";
        } else {
            sql = "select ";
        }
        // The eight columns are in the order the row loop reads them by index, 1 to 8. The NA and
        // NAA columns are empty placeholders.
        sql = sql + "'' NA, ";
        sql = sql + "rn.TEXTSTRING REQUESTNAME, ";
        sql =
            sql
                + "rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING) METHOD_NAME, ";
        sql = sql + "m.RESPONSE_TIME response_time, ";
        sql = sql + "m.CPU_TIME cpu_time, ";
        sql = sql + "rtrim(s.ADMIN_SERVER) || '.' || rtrim(s.APP_SERVER) SERVER_NAME, ";
        sql = sql + "m.START_TIME TIME_STAMP, ";
        sql = sql + "'' NAA";

        // from clause
        sql =
            sql
                + " from METHOD m, TEXTSTRING rn, PROBES p, SERVERS s, TEXTSTRING mn, TEXTSTRING cn ";

        // where clause
        sql =
            sql
                + " where m.TOP_RN_ID = rn.ID and m.PROBEID = p.ID and p.PROBEID = s.PROBEID and m.CLASSNAME_ID = cn.ID and m.METHODNAME_ID = mn.ID";
        // These clauses follow the fixed join conditions, so each must start with its own
        // connector or be empty.
        sql = sql + dateFilter.getWhereClause("m.START_TIME");
        sql = sql + recordFilter.getServerListWhereClause("s.SERVERID");
        sql = sql + groupBy.getWhereClause("m.START_TIME");
        // Two placeholders, start then end, are bound below, and no other value is bound. The
        // window is half-open at the end.
        sql = sql + " and m.START_TIME >= ? ";
        sql = sql + " and m.START_TIME < ? ";
        if (!recordFilter.getRequestName().equals(""))
            sql =
                sql
                    + " and rn.TEXTSTRING LIKE '%"
                    + SqlUtil.quotify(recordFilter.getRequestName())
                    + "%'";
        if (!recordFilter.getRequestType().equals(""))
            sql =
                sql
                    + " and m.TOP_RTYPE in ("
                    + numericList(recordFilter.getRequestType()) + ")";
        if (!recordFilter.getMethodName().equals("")) {
            if (!Decomposition
                .parseClassName(recordFilter.getMethodName())
                .equals(""))
                sql =
                    sql
                        + " and cn.TEXTSTRING = '"
                        + SqlUtil.quotify(
                            Decomposition.parseClassName(
                                recordFilter.getMethodName()))
                        + "'";
            sql =
                sql
                    + " and mn.TEXTSTRING = '"
                    + SqlUtil.quotify(
                        Decomposition.parseMethodName(
                            recordFilter.getMethodName()))
                    + "'";
        }
        // The chosen decomposition value is checked by numericList before it is written into the
        // SQL. For server, a comma-separated list becomes an IN list.
        if (decomp.getDecomposition().equals("requestName"))
            sql =
                sql + " and m.TOP_AN_ID = " + numericList(decomp.getValue());
        if (decomp.getDecomposition().equals("requestType"))
            sql =
                sql + " and m.TOP_RTYPE = " + numericList(decomp.getValue());
        // A methodName value is split by Decomposition into its class and method parts, each
        // matched exactly against the joined TEXTSTRING rows.
        if (decomp.getDecomposition().equals("methodName")) {
            sql =
                sql
                    + " and cn.TEXTSTRING = '"
                    + SqlUtil.quotify(
                        Decomposition.parseClassName(
                            decomp.getValue()))
                    + "'";
            sql =
                sql
                    + " and mn.TEXTSTRING = '"
                    + SqlUtil.quotify(
                        Decomposition.parseMethodName(
                            decomp.getValue()))
                    + "'";
        }
        if (decomp.getDecomposition().equals("server"))
            sql =
                sql + " and s.SERVERID in (" + numericList(decomp.getValue()) + ")";

        // Sorting happens only for responseTime and cpuTime. For any other metric no ORDER BY is
        // added, so which rows fall under the limit is left to the database.
        if (metric.equals("responseTime"))
            sql = sql + " order by m.RESPONSE_TIME desc";
        else if (metric.equals("cpuTime"))
            sql = sql + " order by m.CPU_TIME desc";

        // fetch first closes the plain query. The Oracle branch closes the subquery opened at the
        // top and then limits by rownum.
        if (!dba.usingOracle()) {
        	sql = sql + " fetch first " + maxRowCount + " rows only";
		} else {
			sql = sql + ") where rownum <= " + maxRowCount;
		}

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
        pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
        pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));

        rs = pstmt.executeQuery();

        // The data set is created from the result set before the loop, which then appends one Row
        // per result row.
        DataSet data = SqlUtil.createDataSet(rs, sessionInfo);

        while (rs.next()) {
            Row row = new Row();
            row.add(rs.getString(1));
            row.add(rs.getString(2));
            row.add(rs.getString(3));

            // the format of the response time is ms
            row.add(
                new Integer(
                    new java.math
                        .BigDecimal(rs.getDouble(4) / 1000.0)
                        .setScale(0, BigDecimal.ROUND_UP)
                        .intValue()));

            // Divides by one million and rounds half-up to the number of decimal places SqlUtil
            // gives for cpuTime. For example, 1,250,000 becomes 1.25, or 1.3 at one place.
            row.add(
                new java.math
                    .BigDecimal(rs.getDouble(5) / 1E6)
                .setScale(SqlUtil.getDecimalPlacesForMetric("cpuTime"), 
                			BigDecimal.ROUND_HALF_UP));

            row.add(rs.getString(6));

            // The timestamp becomes text in medium date and time style for the session locale, so
            // the output depends on the user's locale.
            row.add(
                DateFormat
                    .getDateTimeInstance(
                        DateFormat.MEDIUM,
                        DateFormat.MEDIUM,
                        sessionInfo.getLocale())
                    .format(rs.getTimestamp(7)));

            row.add(rs.getString(8));

            data.getRowList().add(row);
        }

        // The return happens inside the try, and the finally block still closes rs, pstmt and conn
        // afterwards.
        return data;
        } finally {
            SqlUtil.close(rs, pstmt, conn);
        }
    }

    /**
     * Checks each comma-separated item as a long and rejoins the trimmed items with ", ", e.g. "4
     * , 9" gives "4, 9". A trailing comma is dropped by split. An empty or non-numeric item throws
     * SQLException naming the whole input.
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
