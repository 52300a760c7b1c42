/*
 * Runs one SQL query over the REQUEST table that counts or sums lock requests per time bucket and
 * turns the rows into a trend data set. The GroupBy supplies the time-axis select, group-by and
 * order-by pieces. DateFilter and RecordFilter supply the date and probe conditions, and
 * TEXTSTRING joins are added only when a request or method name filter is set. The window start
 * and end are bound as the two parameters. SqlUtil.buildTrendDataSet reads the rows, and
 * TrendUtil.massageDataSet finishes the result after the connection is closed.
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

public class LockTrendProc {
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Acme\n"
        + "\n"
        + "\n"
        + "(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n"
        + "\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n"
        + "\n"
        + "@(#)91   1.8   octigate.web/src/java/com/welnomex/ve/report/sql/LockTrendProc.java, am_octigate.web, claret 2/16/05 20:28:29\n";

    private static final String copyright =
        "(c) 2002 Borealis Software Ltd.\n" + "All Rights Reserved\n";

    /**
     * Builds the whole query text before taking a connection, so a non-numeric request type filter
     * makes numericList throw SQLException before any connection is opened. Every condition except
     * the two START_TIME bounds is written into the text as a literal.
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
        throws SQLException {

        StringBuffer sql = new StringBuffer();
        sql.append("select ");
        sql.append(groupBy.getXAxis());
        sql.append(", " + getMetricClause(metric, groupBy));
        sql.append(", " + groupBy.getSelectClause("r.START_TIME"));
        // The NA, SORTCOLUMN and SAMPLE_COUNT columns fix the column order handed to
        // buildTrendDataSet, so adding or moving one shifts every column after it.
        sql.append(", '' NA");
        sql.append(", '' SORTCOLUMN");
        sql.append(", count(*) SAMPLE_COUNT");

        // from clause
        sql.append(" from REQUEST r ");
        // Each TEXTSTRING alias added to the from clause is joined in the where clause under the
        // same test. The two blocks must stay in step, or the query names an alias it never joins,
        // or joins one it never uses.
        if (!recordFilter.getRequestName().equals("")) {
            sql.append(", TEXTSTRING rn ");
        }
        if (!recordFilter.getMethodName().equals("")) {
            // The class-name alias cn is needed only when Decomposition.parseClassName finds a
            // non-empty class part in the method filter.
            if (!Decomposition
                .parseClassName(recordFilter.getMethodName())
                .equals("")) {
                sql.append(", TEXTSTRING cn ");
            }
            sql.append(", TEXTSTRING mn ");
        }

        // where clause
        sql.append(" where ");
        // These join conditions end in 'and' because the request type condition is appended right
        // after them.
        if (!recordFilter.getRequestName().equals("")) {
            sql.append(" r.TOP_RN_ID = rn.ID and ");
        }
        if (!recordFilter.getMethodName().equals("")) {
            if (!Decomposition
                .parseClassName(recordFilter.getMethodName())
                .equals("")) {
                sql.append(" r.PAR_CN_ID = cn.ID and ");
            }
            sql.append(" r.PAR_MN_ID = mn.ID and ");
        }
        // 43 = lock acquisition requests, 44 = lock contention requests
        if (metric.equals("numOfLockAcquisitions")) {
            sql.append(" (r.REQUEST_TYPE = 43)");
        } else if (metric.equals("numOfLockContentions")) {
            sql.append(" (r.REQUEST_TYPE = 44)");
        } else if (metric.equals("totalAcquisitionTime")) {
            // totalAcquisitionTime reads the same request type as the acquisition count and
            // differs only in the sum that getMetricClause chooses.
            sql.append(" (r.REQUEST_TYPE = 43)");
        }
        // These clauses follow the request type condition directly, so each must open with its own
        // connector or be empty.
        sql.append(dateFilter.getWhereClause("r.START_TIME"));
        sql.append(recordFilter.getProbeIdListWhereClause("r.PROBEID"));
        // For a database that reports nestedselectivity and is not Oracle, each bound gets a
        // selectivity 1 hint. Both branches keep the same two placeholders in the same order.
        if (dba.nestedselectivity() && !dba.usingOracle()) {
            sql.append(" and r.START_TIME >= ? selectivity 1");
            sql.append(" and r.START_TIME < ? selectivity 1");
        } else {
            sql.append(" and r.START_TIME >= ?");
            sql.append(" and r.START_TIME < ?");
        }

        if (!recordFilter.getRequestName().equals("")) {
            sql.append(
                " and rn.TEXTSTRING LIKE '%"
                    + SqlUtil.quotify(recordFilter.getRequestName())
                    + "%'");
        }
        if (!recordFilter.getRequestType().equals("")) {
            sql.append(
                " and r.TOP_RTYPE in ("
                    + numericList(recordFilter.getRequestType()) + ")");
        }
        if (!recordFilter.getMethodName().equals("")) {
            if (!Decomposition
                .parseClassName(recordFilter.getMethodName())
                .equals("")) {
                sql.append(
                    " and cn.TEXTSTRING = '"
                        + SqlUtil.quotify(
                            Decomposition.parseClassName(
                                recordFilter.getMethodName()))
                        + "'");
            }
            sql.append(" and mn.TEXTSTRING = '"
                    + SqlUtil.quotify(Decomposition
                        .parseMethodName(recordFilter.getMethodName())) 
                    + "'");
        }

        //group by clause
        sql.append(
            " GROUP BY " + groupBy.getGroupByClause("r.START_TIME"));

        sql.append(
            " ORDER BY "
                + groupBy.getOrderByClause("r.START_TIME"));

        Connection conn = dba.getDbConn();
        DbPreparedStatement pstmt = null;
        ResultSet rs = null;
        DataSet data;
        try {

        if (!dba.usingOracle()) {
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
        }

        pstmt =
            dba.prepareStatement(conn, sql.toString());
        // Only two values are bound, start then end, so a ? in any clause from the filter or
        // groupBy objects would be left unbound.
        int x = 1;
        // The window is half-open: with a start of 10:00 and an end of 11:00, a row at 10:00 is
        // counted and a row at 11:00 is not.
        pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
        pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));

        rs = pstmt.executeQuery();

        data =
            SqlUtil.buildTrendDataSet(rs, metric, sessionInfo);
        } finally {
            // rs and pstmt are declared before the try so this block can close them together with
            // the connection, including when prepare or execute throws.
            SqlUtil.close(rs, pstmt, conn);
        }

        // Runs after the connection is closed, using only the in-memory data and the same groupBy,
        // start and end as the query.
        return TrendUtil.massageDataSet(
            data,
            groupBy,
            startTimestamp,
            endTimestamp);
    }

    /**
     * Checks that each comma-separated item parses as a long and rejoins the trimmed items with ",
     * ", so only digits and an optional sign reach the SQL. For example, "3, 7 ,12" gives "3, 7,
     * 12", and "1,2," gives "1, 2" because split drops trailing empty items. "1,,2" or "" fails on
     * the empty item.
     */
    private static String numericList(String value) throws SQLException {
        StringBuffer list = new StringBuffer();
        String[] items = value.split(",");
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim();
            try {
                Long.parseLong(item);
            } catch (NumberFormatException e) {
                // The message quotes the whole input, not just the item that failed.
                throw new SQLException("Invalid numeric value: " + value);
            }
            if (i > 0) {
                list.append(", ");
            }
            list.append(item);
        }
        return list.toString();
    }

    /**
     * Either count metric sums the sample-rate expression from SqlUtil over the matched rows,
     * rather than counting them. Any other metric name falls through to the sum of RESPONSE_TIME.
     */
    private static String getMetricClause(String metric, GroupBy groupBy)
        throws SQLException {
        String clause = "";
        if (metric.equals("numOfLockAcquisitions")) {
            clause = 
                	"sum(" + SqlUtil.getSampleRateExpression()
                    + ") NUM_OF_LOCK_ACQUISITIONS";
        } else if (metric.equals("numOfLockContentions")) {
            clause = 
            	"sum(" + SqlUtil.getSampleRateExpression()
                    + ") NUM_OF_LOCK_CONTENTIONS";
        } else {
            clause = "sum(r.RESPONSE_TIME) TOTAL_LOCK_ACQUISITION_TIME";
        }
        return clause;
    }
}
