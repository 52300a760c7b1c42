/*
 * Builds one SQL query over lock rows of REQUEST. It joins only the text and server tables that
 * the decomposition and the record filters need, then appends the type, date, probe, bucket,
 * time-range and name filters. It binds the two timestamps and hands the grouped result to
 * SqlUtil, which builds the decomposition data set. The helpers supply the type condition, the
 * metric aggregate and the select and group-by pieces. For a given decomposition, the select and
 * group-by pieces must name the same columns.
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
 * Data access methods for the lock decomposition query: the lock entries of one trend bucket
 * (REQUEST type 43 for acquisitions, 44 for contentions) broken down by request name, request
 * type or server. Rows hold id, name, metric, ACTUAL_COUNT and PROJECTED_COUNT.
 */
public class LockDecompProc
{
    /**
     * Builds and runs the lock decomposition query. Bind order is start then end timestamp.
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
        // byClass holds only when a method filter is set and a class name can be parsed from it.
        // The query then matches both the class and the method text; otherwise it matches the
        // method text alone.
        boolean byClass = !recordFilter.getMethodName().equals("")
            && !Decomposition.parseClassName(recordFilter.getMethodName()).equals("");
        // The same expression feeds both the count metrics and PROJECTED_COUNT, so the two are
        // projected alike. ACTUAL_COUNT counts stored rows without projection.
        String sampleRate = SqlUtil.getSampleRateExpression();

        StringBuffer sql = new StringBuffer("select ");
        sql.append(getDecompSelectClause(decomp));
        sql.append(", ").append(getMetricClause(metric, sampleRate));
        sql.append(", count(r.REQUEST_ID) ACTUAL_COUNT, sum(").append(sampleRate).append(") PROJECTED_COUNT");

        sql.append(" from REQUEST r ");
        // Each table added to FROM here needs its join condition in the matching branch of the
        // WHERE below. A table without one would pair every row with every text row and multiply
        // the counts.
        if (decomp.getDecomposition().equals(Decomposition.REQUEST_NAME))
            sql.append(", TEXTSTRING an ");
        if (decomp.getDecomposition().equals(Decomposition.SERVER))
            sql.append(", PROBES p, SERVERS s ");
        if (!recordFilter.getRequestName().equals(""))
            sql.append(", TEXTSTRING rn ");
        if (!recordFilter.getMethodName().equals("")) {
            if (byClass)
                sql.append(", TEXTSTRING cn ");
            sql.append(", TEXTSTRING mn ");
        }

        // The type condition opens the WHERE so that every later piece can begin with " and ".
        // GroupBy's clause, for example, is either empty or a run of " and PART = value" terms.
        sql.append(" where ").append(getTypeCondition(metric));
        if (decomp.getDecomposition().equals(Decomposition.REQUEST_NAME))
            sql.append(" and r.TOP_AN_ID = an.ID");
        if (decomp.getDecomposition().equals(Decomposition.SERVER))
            sql.append(" and r.PROBEID = p.ID and p.PROBEID = s.PROBEID");
        if (!recordFilter.getRequestName().equals(""))
            sql.append(" and r.TOP_RN_ID = rn.ID");
        if (!recordFilter.getMethodName().equals("")) {
            if (byClass)
                sql.append(" and r.PAR_CN_ID = cn.ID");
            sql.append(" and r.PAR_MN_ID = mn.ID");
        }
        sql.append(dateFilter.getWhereClause("r.START_TIME"));
        sql.append(recordFilter.getProbeIdListWhereClause("r.PROBEID"));
        // With a bucket key, this keeps only the rows of that one trend bucket. Without a key it
        // adds nothing, and the breakdown covers the whole start-to-end range.
        sql.append(groupBy.getWhereClause("r.START_TIME"));
        // The range starts inclusive and ends exclusive. These two placeholders are the only bind
        // parameters, and they are bound below in this order.
        sql.append(" and r.START_TIME >= ?");
        sql.append(" and r.START_TIME < ?");
        if (!recordFilter.getRequestName().equals(""))
            sql.append(" and rn.TEXTSTRING LIKE '%").append(SqlUtil.quotify(recordFilter.getRequestName())).append("%'");
        if (!recordFilter.getRequestType().equals(""))
            sql.append(" and r.TOP_RTYPE = ").append(numericValue(recordFilter.getRequestType()));
        if (!recordFilter.getMethodName().equals("")) {
            if (byClass)
                sql.append(" and cn.TEXTSTRING = '")
                    .append(SqlUtil.quotify(Decomposition.parseClassName(recordFilter.getMethodName()))).append("'");
            sql.append(" and mn.TEXTSTRING = '")
                .append(SqlUtil.quotify(Decomposition.parseMethodName(recordFilter.getMethodName()))).append("'");
        }
        sql.append(" GROUP BY ").append(getDecompGroupByClause(decomp));

        Connection conn = dba.getDbConn();
        DbPreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        // On non-Oracle databases, READ_UNCOMMITTED lets the report read rows without waiting on
        // writers' locks. Oracle does not offer that level, so it is left alone.
        if (!dba.usingOracle()) {
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
        }
        pstmt = dba.prepareStatement(conn, sql.toString());
        int x = 1;
        pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
        pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));

        rs = pstmt.executeQuery();
        // The data set is built fully from rs inside the try, before the finally block closes it.
        DataSet data = SqlUtil.buildDecompDataSet(rs, metric, decomp, sessionInfo);

        return data;
        } finally {
            // Closes the result set, the statement and the connection whether the query succeeds
            // or throws.
            SqlUtil.close(rs, pstmt, conn);
        }
    }

    /**
     * Lock acquisitions (43) for the acquisition count and time, contentions (44) for the
     * contention count, as the lock trend selects them.
     */
    static String getTypeCondition(String metric)
    {
        // Any other metric name selects both lock types.
        if (metric.equals("numOfLockContentions"))
            return "r.REQUEST_TYPE = 44";
        else if (metric.equals("numOfLockAcquisitions") || metric.equals("totalAcquisitionTime"))
            return "r.REQUEST_TYPE = 43";
        return "r.REQUEST_TYPE in (43, 44)";
    }

    /**
     * The counts sum the sample-rate expression, projecting sampled rows to full counts; the
     * acquisition time sums the response times.
     */
    private static String getMetricClause(String metric, String sampleRate)
    {
        // Every metric other than the two count metrics, totalAcquisitionTime included, yields the
        // response-time sum.
        if (metric.equals("numOfLockAcquisitions"))
            return "sum(" + sampleRate + ") NUM_OF_LOCK_ACQUISITIONS";
        else if (metric.equals("numOfLockContentions"))
            return "sum(" + sampleRate + ") NUM_OF_LOCK_CONTENTIONS";
        return "sum(r.RESPONSE_TIME) TOTAL_LOCK_ACQUISITION_TIME";
    }

    private static String getDecompSelectClause(Decomposition decomp)
    {
        // Each branch yields an id column followed by a display-name column. Request type uses
        // TOP_RTYPE for both, and the server name joins the trimmed admin and app server names
        // with '.', so "adm " and "app1 " become "adm.app1".
        if (decomp.getDecomposition().equals(Decomposition.REQUEST_NAME))
            return "r.TOP_AN_ID APPNAMEID, an.TEXTSTRING APPLICATION_NAME";
        else if (decomp.getDecomposition().equals(Decomposition.REQUEST_TYPE))
            return "r.TOP_RTYPE REQUESTTYPEID, r.TOP_RTYPE REQUEST_TYPE";
        else if (decomp.getDecomposition().equals(Decomposition.SERVER))
            return "s.SERVERID SERVERID, rtrim(s.ADMIN_SERVER) || '.' || rtrim(s.APP_SERVER) SERVER_NAME";
        return "";
    }

    private static String getDecompGroupByClause(Decomposition decomp)
    {
        if (decomp.getDecomposition().equals(Decomposition.REQUEST_NAME))
            return "r.TOP_AN_ID, an.TEXTSTRING";
        else if (decomp.getDecomposition().equals(Decomposition.REQUEST_TYPE))
            return "r.TOP_RTYPE";
        else if (decomp.getDecomposition().equals(Decomposition.SERVER))
            return "s.SERVERID, rtrim(s.ADMIN_SERVER) || '.' || rtrim(s.APP_SERVER)";
        return "";
    }

    /**
     * The value as a number for the SQL text; anything else is refused.
     */
    static String numericValue(String value) throws SQLException
    {
        // " 42 " returns "42". Text that is not an integer, or that overflows a long, raises
        // NumberFormatException, which becomes SQLException.
        try {
            return String.valueOf(Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            throw new SQLException("Invalid numeric value: " + value);
        }
    }
}
