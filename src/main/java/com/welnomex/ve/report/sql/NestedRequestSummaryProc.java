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

/**
 * Data access methods for the nested request summary: the nested entries (ENTRY_SEQ above 0)
 * of the requests the request summary covers, by request type. Each row holds the type
 * (Integer), the average and total response time in ms (Long), the average and total CPU time
 * in ms (BigDecimal), the number of samples and the projected count (Long).
 */
public class NestedRequestSummaryProc
{
    /**
     * Builds and runs the nested request summary query. Bind order is start then end timestamp.
     */
    public static DataSet getNestedRequestSummary(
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
        // The rows below read these columns by position, 1 to 7. Keep this order.
        String sql = "select n.REQUEST_TYPE REQUEST_TYPE, ";
        sql += "avg(n.RESPONSE_TIME) AVG_RESPONSE_TIME, ";
        sql += "sum(n.RESPONSE_TIME) RESPONSE_TIME, ";
        sql += "avg(n.CPU_TIME) CPU_TIME, ";
        sql += "sum(n.CPU_TIME) TOTAL_CPU_TIME, ";
        sql += "count(*) SAMPLE_COUNT, ";
        sql += "sum(" + SqlUtil.getSampleRateExpression() + ") PROJECTED_COUNT ";
        sql += "from REQUEST n ";
        // Nested entries have ENTRY_SEQ above 0. The subquery picks top-level entries (ENTRY_SEQ =
        // 0), and the pair (PROBEID, REQUEST_ID) links each nested entry to its top request.
        sql += "where n.ENTRY_SEQ > 0 and n.CLEARED_SAMPLING = 1 ";
        // the top-level requests of the summary: same decomposition value, filters and range
        sql += "and (n.PROBEID, n.REQUEST_ID) in (";
        sql += "select r.PROBEID, r.REQUEST_ID from REQUEST r, PROBES p, SERVERS s ";
        sql += "where r.PROBEID = p.ID and p.PROBEID = s.PROBEID and r.ENTRY_SEQ = 0 and r.CLEARED_SAMPLING = 1";
        // Names are compared ignoring case. Any other decomposition adds no condition.
        if (decomp.getDecomposition().equalsIgnoreCase("requestName")) {
            sql += " and r.APPNAME_ID = " + getDecompositionValue(decomp);
        } else if (decomp.getDecomposition().equalsIgnoreCase("requestType")) {
            sql += " and r.REQUEST_TYPE = " + getDecompositionValue(decomp);
        } else if (decomp.getDecomposition().equalsIgnoreCase("server")) {
            sql += " and s.SERVERID = " + getDecompositionValue(decomp);
        }
        // Date and group-by filters test END_TIME, while the bound range tests START_TIME and
        // END_TIME.
        sql += dateFilter.getWhereClause("r.END_TIME");
        sql += recordFilter.getServerListWhereClause("s.SERVERID");
        sql += groupBy.getWhereClause("r.END_TIME");
        // The only two placeholders, both inside the subquery, bound start then end.
        sql += " and r.START_TIME >= ? ";
        sql += " and r.END_TIME < ? ";
        sql += ") GROUP BY n.REQUEST_TYPE ORDER BY n.REQUEST_TYPE";

        Connection conn = dba.getDbConn();
        DbPreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        if (!dba.usingOracle()) {
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
        }
        pstmt = dba.prepareStatement(conn, sql);
        int x = 1;
        pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
        pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));
        rs = pstmt.executeQuery();

        DataSet data = SqlUtil.createDataSet(rs, sessionInfo);
        int cpuScale = SqlUtil.getDecimalPlacesForMetric("cpuTime");
        while (rs.next()) {
            Row row = new Row();
            row.add(new Integer(rs.getInt(1)));
            // Divides by 1000 and rounds up: 2500 gives 3.
            row.add(new Long(new BigDecimal(rs.getDouble(2) / 1000).setScale(0, BigDecimal.ROUND_UP).longValue()));
            row.add(new Long(new BigDecimal(rs.getDouble(3) / 1000).setScale(0, BigDecimal.ROUND_UP).longValue()));
            // Divides by 1000000 and rounds half up to the CPU scale: 1234567 at scale 2 gives
            // 1.23.
            row.add(new BigDecimal(rs.getDouble(4) / 1000000).setScale(cpuScale, BigDecimal.ROUND_HALF_UP));
            row.add(new BigDecimal(rs.getDouble(5) / 1000000).setScale(cpuScale, BigDecimal.ROUND_HALF_UP));
            row.add(new Long(rs.getLong(6)));
            // The projected count is rounded to the nearest whole: 12.5 gives 13.
            row.add(new Long(Math.round(rs.getDouble(7))));
            data.getRowList().add(row);
        }

        return data;
        } finally {
            SqlUtil.close(rs, pstmt, conn);
        }
    }

    /**
     * The decomposition value as a number for the SQL text.
     */
    private static String getDecompositionValue(Decomposition decomp)
    {
        // " 7 " gives "7". A value that is not a whole number throws NumberFormatException.
        return String.valueOf(Long.parseLong(String.valueOf(decomp.getValue()).trim()));
    }
}
