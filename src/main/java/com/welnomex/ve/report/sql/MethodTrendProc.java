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
 * Data access methods for the method trend report query: one row per time bucket over the
 * METHOD table, filtered as the method decomposition is.
 */
public class MethodTrendProc
{
    /**
     * Builds and runs the method trend query. Bind order is start then end timestamp.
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
        // A class name is matched only when the method filter names one.
        boolean byClass = !recordFilter.getMethodName().equals("")
            && !Decomposition.parseClassName(recordFilter.getMethodName()).equals("");

        // the trend columns in the order buildTrendDataSet reads them
        String sql = "select ";
        // The two empty columns hold the places of NA and SORTCOLUMN, so SAMPLE_COUNT keeps its
        // position.
        sql += groupBy.getXAxis();
        sql += ", " + getMetricClause(metric, groupBy);
        sql += ", " + groupBy.getSelectClause("m.START_TIME");
        sql += ", '' NA";
        sql += ", '' SORTCOLUMN";
        sql += ", count(*) SAMPLE_COUNT";

        // Each TEXTSTRING alias is added only when its filter is set. Its join and its text
        // condition below use the same guard.
        sql += " from METHOD m ";
        if (!recordFilter.getRequestName().equals(""))
            sql += ", TEXTSTRING rn ";
        if (!recordFilter.getMethodName().equals("")) {
            if (byClass)
                sql += ", TEXTSTRING cn ";
            sql += ", TEXTSTRING mn ";
        }

        // The only placeholders appended here, bound by position: start, then end.
        sql += " where m.START_TIME >= ? ";
        sql += " and m.START_TIME < ? ";
        if (!recordFilter.getRequestName().equals(""))
            sql += " and m.TOP_RN_ID = rn.ID ";
        if (!recordFilter.getMethodName().equals("")) {
            if (byClass)
                sql += " and m.CLASSNAME_ID = cn.ID ";
            sql += " and m.METHODNAME_ID = mn.ID ";
        }
        sql += dateFilter.getWhereClause("m.START_TIME");
        // METHOD rows carry their probe id, so probes are filtered directly, without the PROBES
        // and SERVERS join.
        sql += recordFilter.getProbeIdListWhereClause("m.PROBEID");
        if (!recordFilter.getRequestName().equals(""))
            sql += " and rn.TEXTSTRING LIKE '%" + SqlUtil.quotify(recordFilter.getRequestName()) + "%'";
        if (!recordFilter.getRequestType().equals(""))
            sql += " and m.TOP_RTYPE = " + numericValue(recordFilter.getRequestType());
        if (!recordFilter.getMethodName().equals("")) {
            if (byClass)
                sql += " and cn.TEXTSTRING = '"
                    + SqlUtil.quotify(Decomposition.parseClassName(recordFilter.getMethodName())) + "'";
            sql += " and mn.TEXTSTRING = '"
                + SqlUtil.quotify(Decomposition.parseMethodName(recordFilter.getMethodName())) + "'";
        }

        // Grouping and ordering use the same time column as the select clause.
        sql += " GROUP BY " + groupBy.getGroupByClause("m.START_TIME");
        sql += " ORDER BY " + groupBy.getOrderByClause("m.START_TIME");

        Connection conn = dba.getDbConn();
        DbPreparedStatement pstmt = null;
        ResultSet rs = null;
        DataSet data;
        try {
        if (!dba.usingOracle()) {
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
        }
        pstmt = dba.prepareStatement(conn, sql);
        int x = 1;
        pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
        pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));

        rs = pstmt.executeQuery();
        data = SqlUtil.buildTrendDataSet(rs, metric, sessionInfo);
        } finally {
            SqlUtil.close(rs, pstmt, conn);
        }

        // Runs after the connection is closed, on the data set and the report range only.
        return TrendUtil.massageDataSet(data, groupBy, startTimestamp, endTimestamp);
    }

    /**
     * Averages for response and CPU time; any other metric is a throughput built by the group-by.
     */
    private static String getMetricClause(String metric, GroupBy groupBy)
    {
        // Only response time and CPU time are averaged. Every other metric counts m.REQUEST_ID
        // through the group-by.
        if (metric.equals("responseTime"))
            return "avg(m.RESPONSE_TIME) RESPONSE_TIME";
        else if (metric.equals("cpuTime"))
            return "avg(m.CPU_TIME) CPU_TIME";
        return groupBy.getThroughputClause(metric, "m.REQUEST_ID", "m.START_TIME");
    }

    /**
     * The value as a number for the SQL text; anything else is refused.
     */
    private static String numericValue(String value) throws SQLException
    {
        // " 42 " gives "42"; "4x", or a number beyond the long range, throws SQLException.
        try {
            return String.valueOf(Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            throw new SQLException("Invalid numeric value: " + value);
        }
    }
}
