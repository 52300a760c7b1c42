/*
 * Builds one SQL select over REQUEST joined to TEXTSTRING name rows, PROBES and SERVERS, adding a
 * join and a condition only for each filter that is set. It then binds the report range, runs the
 * query and copies each result row into a DataSet, formatting times for the session's locale. The
 * row limit comes from the properties read through FileUtil, and the lock column aliases come from
 * the metric. The connection is taken only after the SQL text is complete, and it is handed to
 * SqlUtil.close on every path out of the query.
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

/**
 * Data access methods for the lock detail query: the single lock entries of one
 * decomposition value, slowest first, up to the configured maximum row count. Each row holds
 * the request id, the request name, the lock type, the lock object class, the class and method
 * acquiring (or holding and waiting for) the lock, the time in ms, the server and the time
 * stamp.
 */
public class LockDetailProc
{
    /**
     * Builds and runs the lock detail query. Bind order is start then end timestamp.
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
        throws SQLException
    {
        String maxRowCount;
        try {
            // A missing property gives the default, and a failure to load the properties at all
            // falls back to the same 1000 in the catch below.
            maxRowCount = FileUtil.getProperties().getProperty("com.welnomex.ve.report.sql.MAX_ROW_COUNT", "1000");
        } catch (IOException e) {
            maxRowCount = "1000";
        }
        // Only the aliases of the fifth and sixth columns depend on this; the tables, joins and
        // conditions are the same for both metrics.
        boolean contention = metric.equals("numOfLockContentions");
        // A method filter with no class part, where parseClassName gives "", still filters on the
        // method name but leaves out the cn table, its join and its condition.
        boolean byClass = !recordFilter.getMethodName().equals("")
            && !Decomposition.parseClassName(recordFilter.getMethodName()).equals("");

        StringBuffer sql = new StringBuffer("select ");
        sql.append("r.REQUEST_ID REQUESTID, ");
        sql.append("rn.TEXTSTRING REQUESTNAME, ");
        sql.append("r.REQUEST_TYPE REQUEST_TYPE, ");
        sql.append("lc.TEXTSTRING LOCK_OBJECT_CLASS, ");
        sql.append("hc.TEXTSTRING ").append(contention ? "HOLDING_LOCK" : "CLASS_ACQUIRING_LOCKS").append(", ");
        sql.append("wm.TEXTSTRING ").append(contention ? "WAITING_LOCK" : "METHOD_ACQUIRING_LOCKS").append(", ");
        sql.append("r.RESPONSE_TIME RESPONSE_TIME, ");
        sql.append("rtrim(s.ADMIN_SERVER) || '.' || rtrim(s.APP_SERVER) SERVER_NAME, ");
        sql.append("r.START_TIME TIME_STAMP");

        sql.append(" from REQUEST r, TEXTSTRING rn, TEXTSTRING lc, TEXTSTRING hc, TEXTSTRING wm, PROBES p, SERVERS s");
        // The aliases added here, the joins added after the type condition and the value
        // conditions further down must be kept in step, or the SQL names an alias that has no
        // table or join.
        if (!recordFilter.getMethodName().equals("")) {
            if (byClass)
                sql.append(", TEXTSTRING cn");
            sql.append(", TEXTSTRING mn");
        }

        // Every clause appended after this condition starts with its own " and", so this condition
        // has to stay first in the where clause.
        sql.append(" where ").append(LockDecompProc.getTypeCondition(metric));
        sql.append(" and r.TOP_RN_ID = rn.ID and r.URL_ID = lc.ID and r.REQUESTNAME_ID = hc.ID and r.APPNAME_ID = wm.ID");
        sql.append(" and r.PROBEID = p.ID and p.PROBEID = s.PROBEID");
        if (!recordFilter.getMethodName().equals("")) {
            if (byClass)
                sql.append(" and r.PAR_CN_ID = cn.ID");
            sql.append(" and r.PAR_MN_ID = mn.ID");
        }
        sql.append(dateFilter.getWhereClause("r.START_TIME"));
        sql.append(recordFilter.getServerListWhereClause("s.SERVERID"));
        sql.append(groupBy.getWhereClause("r.START_TIME"));
        // These are the only placeholders in the text built here, and they are bound in this order
        // below. The range is half-open, so a request starting exactly at the end timestamp is
        // left out.
        sql.append(" and r.START_TIME >= ?");
        sql.append(" and r.START_TIME < ?");
        sql.append(" and r.CLEARED_SAMPLING = 1");
        if (!recordFilter.getRequestName().equals(""))
            sql.append(" and rn.TEXTSTRING LIKE '%").append(SqlUtil.quotify(recordFilter.getRequestName())).append("%'");
        if (!recordFilter.getRequestType().equals(""))
            sql.append(" and r.TOP_RTYPE = ").append(LockDecompProc.numericValue(recordFilter.getRequestType()));
        if (!recordFilter.getMethodName().equals("")) {
            if (byClass)
                sql.append(" and cn.TEXTSTRING = '")
                    .append(SqlUtil.quotify(Decomposition.parseClassName(recordFilter.getMethodName()))).append("'");
            sql.append(" and mn.TEXTSTRING = '")
                .append(SqlUtil.quotify(Decomposition.parseMethodName(recordFilter.getMethodName()))).append("'");
        }
        // At most one of these three decomposition kinds matches; any other kind adds no condition
        // on the decomposition value.
        if (decomp.getDecomposition().equals(Decomposition.REQUEST_NAME))
            sql.append(" and r.TOP_AN_ID = ").append(LockDecompProc.numericValue(decomp.getValue()));
        if (decomp.getDecomposition().equals(Decomposition.REQUEST_TYPE))
            sql.append(" and r.TOP_RTYPE = ").append(LockDecompProc.numericValue(decomp.getValue()));
        if (decomp.getDecomposition().equals(Decomposition.SERVER))
            sql.append(" and s.SERVERID in (").append(numericList(decomp.getValue())).append(")");
        sql.append(" order by r.RESPONSE_TIME desc");
        // The limit applies after the descending sort, so the rows kept are the slowest ones. A
        // non-numeric property makes parseInt throw NumberFormatException here, before any
        // connection is taken.
        sql.append(" fetch first ").append(Integer.parseInt(maxRowCount.trim())).append(" rows only");

        Connection conn = dba.getDbConn();
        DbPreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        if (!dba.usingOracle()) {
            // Read-uncommitted lets the query see rows that are not yet committed, and it is set
            // only when the database is not Oracle.
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
        }
        pstmt = dba.prepareStatement(conn, sql.toString());
        int x = 1;
        pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
        pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));
        rs = pstmt.executeQuery();

        // The rows are filled in by the loop below, and the values added to each Row follow the
        // select list's column order.
        DataSet data = SqlUtil.createDataSet(rs, sessionInfo);
        DateFormat timeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, sessionInfo.getLocale());
        while (rs.next()) {
            Row row = new Row();
            row.add(new Integer(rs.getInt(1)));                                 // request id
            row.add(rs.getString(2));                                           // request name
            row.add(SqlUtil.getRequestType(rs.getInt(3), sessionInfo));         // lock type
            row.add(rs.getString(4));                                           // lock object class
            row.add(rs.getString(5));                                           // class or holder
            row.add(rs.getString(6));                                           // method or waiter
            // Dividing by 1000 and rounding up gives whole ms, so 2300.0 becomes 2.3 and then 3,
            // and 0 stays 0.
            row.add(new Integer(new BigDecimal(rs.getDouble(7) / 1000).setScale(0, BigDecimal.ROUND_UP).intValue())); // ms
            row.add(rs.getString(8));                                           // server name
            row.add(timeFormat.format(rs.getTimestamp(9)));                     // time stamp
            data.getRowList().add(row);
        }

        return data;
        } finally {
            // All row values have been copied into the DataSet before the return, so closing the
            // result set here does not affect the returned data.
            SqlUtil.close(rs, pstmt, conn);
        }
    }

    /**
     * A comma separated list of ids as numbers for the SQL text; anything else is refused.
     */
    private static String numericList(String value) throws SQLException
    {
        StringBuffer list = new StringBuffer();
        // Each comma-separated item passes through numericValue on its own, and the items are
        // joined again with ", ".
        String[] items = value.split(",");
        for (int i = 0; i < items.length; i++) {
            if (i > 0)
                list.append(", ");
            list.append(LockDecompProc.numericValue(items[i]));
        }
        return list.toString();
    }
}
