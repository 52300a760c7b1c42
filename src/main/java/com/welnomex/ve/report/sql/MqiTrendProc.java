/*
 * Builds a trend select over the REQUEST rows of types 28 and 12, joining a TEXTSTRING alias only
 * for each name filter that is set. It binds the report range, groups the rows into the group-by's
 * time buckets and turns the result set into a trend DataSet with SqlUtil.buildTrendDataSet. After
 * the connection is closed, TrendUtil.massageDataSet adjusts that data set to the buckets of the
 * whole range. Numbers written into the SQL text go through numericValue, which turns bad input
 * into a SQLException before any connection is taken.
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

/**
 * Data access methods for the MQI trend report query: one row per time bucket over the MQI
 * entries (REQUEST types 28 and 12), filtered as the MQI decomposition is.
 */
public class MqiTrendProc
{
    /**
     * Builds and runs the MQI trend query. Bind order is start then end timestamp.
     * @return the trend data set, one row per bucket of the report range
     */
    public static DataSet execute(
        DbAccess dba,
        String metric,
        GroupBy groupBy,
        RecordFilter recordFilter,
        DateFilter dateFilter,
        Calendar startTimestamp,
        Calendar endTimestamp,
        SessionInfo sessionInfo)
        throws SQLException
    {
        // This is true only for a method filter whose parsed class part is not ""; without a class
        // part, only the method name is matched.
        boolean byClass = !recordFilter.getMethodName().equals("")
            && !Decomposition.parseClassName(recordFilter.getMethodName()).equals("");

        // the trend columns in the order buildTrendDataSet reads them
        String sql = "select ";
        sql += groupBy.getXAxis();
        // With "responseTime" this is an average; any other metric is left to the group-by's
        // throughput clause.
        sql += ", " + getMetricClause(metric, groupBy);
        sql += ", " + groupBy.getSelectClause("r.START_TIME");
        sql += ", '' NA";
        sql += ", '' SORTCOLUMN";
        // count(*) counts the REQUEST rows that fall into each bucket.
        sql += ", count(*) SAMPLE_COUNT";

        sql += " from REQUEST r ";
        if (!recordFilter.getRequestName().equals(""))
            sql += " , TEXTSTRING rn ";
        if (!recordFilter.getMethodName().equals("")) {
            if (byClass)
                sql += " , TEXTSTRING cn ";
            sql += " , TEXTSTRING mn ";
        }
        // Queue manager and queue name are matched through the APPNAME_ID and URL_ID text rows,
        // each under its own alias.
        if (!recordFilter.getQueueManager().equals(""))
            sql += " , TEXTSTRING qmn ";
        if (!recordFilter.getQueueName().equals(""))
            sql += " , TEXTSTRING qn ";

        // Each optional join below ends in " and", which the fixed type condition then completes.
        // With a request name and a queue name set, for example, this gives "where r.TOP_RN_ID =
        // rn.ID and r.URL_ID = qn.ID and (r.REQUEST_TYPE = 28 or r.REQUEST_TYPE = 12)".
        sql += " where ";
        if (!recordFilter.getRequestName().equals(""))
            sql += " r.TOP_RN_ID = rn.ID and ";
        if (!recordFilter.getMethodName().equals("")) {
            if (byClass)
                sql += " r.PAR_CN_ID = cn.ID and ";
            sql += " r.PAR_MN_ID = mn.ID and ";
        }
        if (!recordFilter.getQueueManager().equals(""))
            sql += " r.APPNAME_ID = qmn.ID and ";
        if (!recordFilter.getQueueName().equals(""))
            sql += " r.URL_ID = qn.ID and ";
        // This condition must stay last among the joins, or the where clause ends in a dangling
        // "and".
        sql += " (r.REQUEST_TYPE = 28 or r.REQUEST_TYPE = 12) ";

        sql += dateFilter.getWhereClause("r.START_TIME");
        sql += recordFilter.getProbeIdListWhereClause("r.PROBEID");
        // The start is compared with START_TIME and the end with END_TIME. For a range of 10:00 to
        // 11:00, an entry running from 10:59:59 to 11:00:02 is left out.
        sql += " and r.START_TIME >= ? ";
        sql += " and r.END_TIME < ? ";
        sql += " and r.CLEARED_SAMPLING = 1";
        if (!recordFilter.getRequestName().equals(""))
            sql += " and rn.TEXTSTRING LIKE '%" + SqlUtil.quotify(recordFilter.getRequestName()) + "%'";
        if (!recordFilter.getRequestType().equals(""))
            sql += " and r.TOP_RTYPE = " + numericValue(recordFilter.getRequestType());
        if (!recordFilter.getMethodName().equals("")) {
            if (byClass)
                sql += " and cn.TEXTSTRING = '"
                    + SqlUtil.quotify(Decomposition.parseClassName(recordFilter.getMethodName())) + "'";
            sql += " and mn.TEXTSTRING = '"
                + SqlUtil.quotify(Decomposition.parseMethodName(recordFilter.getMethodName())) + "'";
        }
        // The MQI call filter is compared as a number with SQL_CALL.
        if (!recordFilter.getMqiCall().equals(""))
            sql += " and r.SQL_CALL = " + numericValue(recordFilter.getMqiCall());
        if (!recordFilter.getQueueManager().equals(""))
            sql += " and qmn.TEXTSTRING = '" + SqlUtil.quotify(recordFilter.getQueueManager()) + "'";
        if (!recordFilter.getQueueName().equals(""))
            sql += " and qn.TEXTSTRING = '" + SqlUtil.quotify(recordFilter.getQueueName()) + "'";

        // The grouping and the ordering both use the group-by's buckets over START_TIME, so rows
        // come back in bucket order.
        sql += " GROUP BY " + groupBy.getGroupByClause("r.START_TIME");
        sql += " ORDER BY " + groupBy.getOrderByClause("r.START_TIME");

        Connection conn = dba.getDbConn();
        DbPreparedStatement pstmt = null;
        ResultSet rs = null;
        DataSet data;
        try {
        // Read-uncommitted is set only when the database is not Oracle.
        if (!dba.usingOracle()) {
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
        }
        // These are the only two placeholders in the SQL text, bound start first and then end.
        pstmt = dba.prepareStatement(conn, sql);
        int x = 1;
        pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
        pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));

        rs = pstmt.executeQuery();
        // The result set is read completely here, before the finally block closes it.
        data = SqlUtil.buildTrendDataSet(rs, metric, sessionInfo);
        } finally {
            SqlUtil.close(rs, pstmt, conn);
        }

        // This runs only when the query succeeded, because an exception leaves through the finally
        // block without reaching this line.
        return TrendUtil.massageDataSet(data, groupBy, startTimestamp, endTimestamp);
    }

    /**
     * The average response time, or a throughput built by the group-by for any other metric.
     */
    private static String getMetricClause(String metric, GroupBy groupBy)
    {
        // The metric must not be null, since equals is called on it.
        if (metric.equals("responseTime"))
            return "avg(r.RESPONSE_TIME) RESPONSE_TIME";
        return groupBy.getThroughputClause(metric, "r.REQUEST_ID", "r.START_TIME");
    }

    /**
     * The value as a number for the SQL text; anything else is refused.
     */
    private static String numericValue(String value) throws SQLException
    {
        try {
            // Surrounding blanks are trimmed, so " 28 " gives "28". "12a", or a number outside the
            // long range, gives NumberFormatException.
            return String.valueOf(Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            // The message carries the untrimmed value. A null value fails earlier, at trim, with
            // NullPointerException, which this catch does not handle.
            throw new SQLException("Invalid numeric value: " + value);
        }
    }
}
