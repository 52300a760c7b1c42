/*
 * Builds one nested SQL statement for the request summary report and turns its rows into a
 * DataSet. getRequestSummary joins together several pieces in a fixed order: the outer aggregate
 * list and inner column list from getReqSummarySelectClause, a REQUEST_ID subquery from
 * getRequestIdClause, an extra equality filter, and a GROUP BY. Each piece is chosen by the same
 * decomposition string (requestName, requestType or server), compared ignoring case. Decomposition
 * values reach the SQL as literals through getDecompositionValue, while the start and end times
 * are bound as the two statement parameters. The helpers share no state and only return text, so
 * the order of calls in getRequestSummary sets the clause order.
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

/**
 * Data access methods for the request summary report query
 *
 */
public class RequestSummaryProc {

    public static final String COPYRIGHT =
"Licensed Materials - Property of Example Vendor\n\n" +
"\n" +
"(C) Copyright Example Vendor Inc. 2005 All Rights Reserved.\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n" +
"\n" +
"@(#)85   1.12   octigate.web/src/java/com/welnomex/ve/report/sql/RequestSummaryProc.java, am_octigate.web, claret, 20050427010014 4/1/05 18:53:20\n";

    private static final String copyright =
        "(c) 2004 Placeholder Software Ltd.\n" +
        "All Rights Reserved\n";

    /**
     * Builds and runs the request summary query
     * @param dba A DbAccess object reference
     * @param groupBy The groupBy filter
     * @return DataSet
     */

    public static DataSet getRequestSummary(
                            DbAccess dba,
                            String metric,
                            Decomposition decomp,
                            GroupBy groupBy,
                            RecordFilter recordFilter,
                            DateFilter dateFilter,
                            Calendar startTimestamp,
                            Calendar endTimestamp,
                            SessionInfo sessionInfo)
        throws
            SQLException {


        String sql = "";

        //Entire SQL statement with only the filter clause added
        sql = " select ";
        // The returned text ends with an open "from ( select" and the inner column list, so the
        // FROM REQUEST r that follows belongs to the derived table, not to the outer aggregates.
        sql += getReqSummarySelectClause(decomp);
        sql += "from REQUEST r ";
        sql += "where r.ENTRY_SEQ = 0 ";
        sql += "and r.CLEARED_SAMPLING = 1 ";
        sql += "and r.REQUEST_ID in ( ";
        // The subquery ends with the two ? placeholders that are bound below, start time first and
        // end time second; a placeholder added by any earlier clause would shift those indices.
        sql += getRequestIdClause(decomp, dateFilter, recordFilter, groupBy, dba);
        sql += " ) ";
        // Only requestName and requestType repeat their equality here; for server the restriction
        // stays inside the subquery.
        sql += getFilterClause(decomp);


        // Closes the derived table opened in the select clause; Oracle does not accept AS before a
        // table alias, so it is left out there.
        if (dba.usingOracle())  { sql += " ) tempData "; }
        else                    { sql += " ) as tempData "; }
        // Groups on the key alias of tempData; for any other decomposition this is empty, so the
        // aggregates collapse into one row.
        sql += getGroupByClause(decomp);


        //Get the connection
        Connection conn = dba.getDbConn();
        // The connection is taken before the try, so the finally closes it even when preparing or
        // executing fails; rs and pstmt may still be null at that point.
        DbPreparedStatement pstmt = null;
        ResultSet rs = null;
        try {

        //Set read uncommitted
        if(!dba.usingOracle())
        {
            //Set the isolation level for DB2, SQL-Server
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
        }

        //Get a prepared statement
        pstmt = dba.prepareStatement(conn, sql);

        //Set the timestamp clause parameters
        int x = 1;
        // Each calendar is converted through its millisecond time, so a null calendar throws
        // NullPointerException before the query runs.
        pstmt.setTimestamp(x++, new java.sql.Timestamp(startTimestamp.getTime().getTime()));
        pstmt.setTimestamp(x++, new java.sql.Timestamp(endTimestamp.getTime().getTime()));

        //Execute the prepared statement
        rs = pstmt.executeQuery();

        DataSet data = SqlUtil.createDataSet(rs, sessionInfo);

        //Process rows
        while (rs.next())
        {
            // Column 2 is divided by 1000 and rounded up to a whole number, so 2500.4 becomes
            // 2.5004 and then 3. Column 3 is divided by 1,000,000 and rounded half up to the
            // cpuTime decimal places, so 1,234,567 becomes 1.234567 before scaling.
            Row row = new Row();

            // Column 1 is the decomposition key selected first by getReqSummarySelectClause.
            row.add(new Integer(rs.getInt(1)));     //decomposition key

            // average response time in milliseconds
            row.add(new Long(new BigDecimal(rs.getDouble(2) / 1000).setScale(
                0,
                BigDecimal.ROUND_UP).longValue()));

            // average cpu time in milliseconds
            row.add(
                new BigDecimal(rs.getDouble(3) / 1000000).setScale(
                    SqlUtil.getDecimalPlacesForMetric("cpuTime"),
                    BigDecimal.ROUND_HALF_UP));

            //average method count
            row.add(new Long(rs.getLong(4)));

            //# of samples
            row.add(new Long(rs.getLong(5)));

            //projected count
            row.add(new Long(rs.getLong(6)));

            //Add this row
            data.getRowList().add(row);
        }

        // All rows are read before returning, so closing the result set in the finally leaves the
        // returned DataSet complete.
        return data;
        } finally {
            SqlUtil.close(rs, pstmt, conn);
        }
    }

    private static String getReqSummarySelectClause(Decomposition decomp)
        throws
            SQLException {
        String clause = "";

        // The outer key column must match the alias of the inner column set further down, so the
        // outer select and the GROUP BY can refer to it.
        if (decomp.getDecomposition().equalsIgnoreCase("requestName"))
        {
            clause += "appname_id, ";
        }
        else if (decomp.getDecomposition().equalsIgnoreCase("requestType"))
        {
            clause += "request_type, ";
        }
        else if (decomp.getDecomposition().equalsIgnoreCase("server"))
        {
            clause += "server_id, ";
        }

        clause += "avg(response_time) avgrt, ";
        clause += "avg(cpu_time) avgcpu, ";
        clause += "avg(method_count) avgmc, ";
        clause += "count(request_id) samplecount, ";
        // projectedcount sums the sample-rate expression from SqlUtil over each inner row; the
        // inner query exposes SAMPLE_RATE as sample_rate for it.
        clause += "sum( " + getMultiplier() + " ) projectedcount ";


        clause += "from ( select ";
        clause += "r.REQUEST_ID request_id, ";

        if (decomp.getDecomposition().equalsIgnoreCase("requestName"))
        {
            clause += "r.APPNAME_ID appname_id, ";
        }
        else if (decomp.getDecomposition().equalsIgnoreCase("requestType"))
        {
            clause += "r.REQUEST_TYPE request_type, ";
        }
        else if (decomp.getDecomposition().equalsIgnoreCase("server"))
        {
            // For server, the inner query selects the parsed server number as a constant, so every
            // row carries the same server_id; the subquery limits rows to that server.
            clause += getDecompositionValue(decomp) + " server_id, ";
        }

        clause += "r.RESPONSE_TIME response_time, ";

        clause += "r.CPU_TIME cpu_time, ";

        // Counts METHOD rows and REQUEST rows sharing this request id, each doubled: 3 method rows
        // and 1 request row give 3*2 + 1*2 = 8.
        clause += "( (SELECT COUNT(m.REQUEST_ID) " +
                    "FROM METHOD m " +
                    "WHERE m.REQUEST_ID = r.REQUEST_ID) * 2) + " +
                    "((SELECT COUNT(nr.REQUEST_ID) " +
                    "FROM REQUEST nr " +
                    "WHERE nr.REQUEST_ID = r.REQUEST_ID) * 2 ) method_count, ";

        clause +=  "r.SAMPLE_RATE sample_rate ";



        return clause;
    }




    private static String getRequestIdClause(
        Decomposition decomp,
        DateFilter dateFilter,
        RecordFilter recordFilter,
        GroupBy groupBy,
        DbAccess dba)
        throws
            SQLException {
        String clause = "";

        // Joins each request to its probe and that probe's server, so decomposition and
        // server-list filters can use s.serverid.
        clause += "select r.request_id from request r, probes p, servers s ";
        clause += "where r.probeid = p.id and ";
        clause += "p.probeid = s.probeid and ";

        if (decomp.getDecomposition().equalsIgnoreCase("requestName"))
        {
            clause += "r.appname_id = " + getDecompositionValue(decomp);
        }
        else if (decomp.getDecomposition().equalsIgnoreCase("requestType"))
        {
            clause += "r.request_type = " + getDecompositionValue(decomp);
        }
        else if (decomp.getDecomposition().equalsIgnoreCase("server"))
        {
            clause += "s.serverid = " + getDecompositionValue(decomp);
            // ENTRY_SEQ is unqualified here and is added only for server.
            clause += " and ENTRY_SEQ = 0 ";
        }


        // The date, server-list and group-by conditions are appended as returned, between the
        // decomposition condition and the time window.
        clause += dateFilter.getWhereClause("r.END_TIME");

        clause += recordFilter.getServerListWhereClause("s.SERVERID");

        clause += groupBy.getWhereClause("r.END_TIME");

        //Apply selectivity hints
        if (dba.selectivity() && (!dba.usingOracle()))
        {
            // The selectivity suffix is added only when selectivity is reported and the database
            // is not Oracle; in both branches these are the two placeholders that
            // getRequestSummary binds.
            clause += " and r.START_TIME >= ? selectivity 1";
            clause += " and r.END_TIME < ? selectivity 1";
        }
        else
        {
            clause += " and r.START_TIME >= ? ";
            clause += " and r.END_TIME < ? ";
        }

        return clause;
    }




    private static String getFilterClause(Decomposition decomp)
    throws
        SQLException {
    String clause = "";

        if (decomp.getDecomposition().equalsIgnoreCase("requestName"))
        {
            clause += " and r.APPNAME_ID = " + getDecompositionValue(decomp);
        }
        if (decomp.getDecomposition().equalsIgnoreCase("requestType"))
        {
            clause += " and r.REQUEST_TYPE = " + getDecompositionValue(decomp);
        }


    return clause;
    }




    private static String getGroupByClause(Decomposition decomp)
        throws
            SQLException {
        String clause = "";

        if (decomp.getDecomposition().equalsIgnoreCase("requestName"))
        {
            // Names the outer aliases, because grouping happens over tempData rather than over
            // REQUEST.
            clause = " GROUP BY appname_id ";
        }
        else if (decomp.getDecomposition().equalsIgnoreCase("requestType"))
        {
            clause = " GROUP BY request_type ";
        }
        else if (decomp.getDecomposition().equalsIgnoreCase("server"))
        {
            clause = " GROUP BY server_id ";
        }

        return clause;

    }

    private static String getMultiplier()
        throws
            SQLException {
        // Returns the expression text unchanged; it is placed inside sum( ) in the outer select.
        return SqlUtil.getSampleRateExpression();

    }

    private static String getDecompositionValue(Decomposition decomp) {
        // Converts the value to text, trims it and parses it as a long, so " 42 " becomes "42" and
        // any text that is not a whole number throws NumberFormatException before it reaches the
        // SQL.
        return String.valueOf(Long.parseLong(String.valueOf(decomp.getValue()).trim()));
    }
}
