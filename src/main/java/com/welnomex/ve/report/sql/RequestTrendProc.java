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
 * Data access methods for the request trend report query
 */
public class RequestTrendProc {

    public static final String COPYRIGHT =
"Licensed Materials - Property of Example Vendor\n\n" +
"\n" +
"(C) Copyright Example Vendor Inc. 2005 All Rights Reserved.\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n" +
"\n" +
"@(#)42   1.1.1.5   octigate.web/src/java/com/welnomex/ve/report/sql/RequestTrendProc.java, am_octigate.web, claret, 20050427010014 4/1/05 17:46:45\n";

    private static final String copyright =
        "(c) 2002 Placeholder Software Ltd.\n" +
        "All Rights Reserved\n";

    /**
     * Builds and runs the request trend query
     * @param dba A DbAccess object reference
     * @param recordFilter The record filter
     * @return DataSet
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
        throws
            SQLException {
        String sql = "";

        // The columns appear in a fixed order: x axis, metric, sort key, label, sort column,
        // sample count. The trend data set builder depends on that order.
        sql = "select ";

        //Xaxis
        sql += groupBy.getXAxis();

        //Metric clause
        sql += ", " + getMetricClause(metric, groupBy);

        //SortKey
        sql += ", " + groupBy.getSelectClause("r.END_TIME");

        //Label
        sql += ", '' NA";

        //SortColumn
        sql += ", '' SORTCOLUMN";

        //SAMPLE_COUNT
        sql += ", count(*) SAMPLE_COUNT";

        //Need to do special processing for Request Names
        if (!recordFilter.getRequestName().equals(""))
        {
            sql += " from REQUEST r, TEXTSTRING rn ";
            // The request name filter needs a join to TEXTSTRING, so the FROM list and join
            // condition differ, but the row-selection rule is the same in both branches.
            sql += " where (" +
                       "(r.ENTRY_SEQ = 0 and r.REQUEST_TYPE != " + 10 + ") " +
                    "or (r.ENTRY_SEQ = 1 AND r.REQUEST_TYPE = " + 40 + ") " +
                    "or (r.ENTRY_SEQ > 0 AND r.REQUEST_TYPE = " + 22 + ")" +
                   ") and r.REQUESTNAME_ID = rn.ID ";
        }
        else
        {
            sql += " from REQUEST r ";
            sql += " where ((r.ENTRY_SEQ = 0 and r.REQUEST_TYPE != " + 10 + ") " +
                    "or (r.ENTRY_SEQ = 1 AND r.REQUEST_TYPE = " + 40 + ") " +
                    "or (r.ENTRY_SEQ > 0 AND r.REQUEST_TYPE = " + 22 + ")) ";

        }

        // Add date filter clause
        sql += dateFilter.getWhereClause("r.END_TIME");

        //If a list of probes has been provided,
        //then add the list to the sql string
        sql += recordFilter.getProbeIdListWhereClause("r.PROBEID");

        //Apply selectivity hints
        if (dba.selectivity() && (!dba.usingOracle()))
        {
            // These two "?" markers are the only bound parameters, so the start and end timestamps
            // must stay bound in that order below.
            sql += " and r.START_TIME >= ? selectivity 1";
            sql += " and r.END_TIME < ? selectivity 1";
        }
        else
        {
            sql += " and r.START_TIME >= ? ";
            sql += " and r.END_TIME < ? ";
        }

        sql += " and r.CLEARED_SAMPLING = 1";
        //If a request name has been specified,
        //then add the name to the sql string
        if (!recordFilter.getRequestName().equals(""))
        {
            // The name is escaped with quotify and matched as a substring anywhere in the request
            // name.
            sql += " and rn.TEXTSTRING LIKE '%" + SqlUtil.quotify(
                    recordFilter.getRequestName()) + "%'";
        }

        //If a request type has been specified,
        //then add the type to the sql string
        if (!recordFilter.getRequestType().equals(""))
        {
            //MQ or IMS
            if ((Integer.parseInt(recordFilter.getRequestType()) >= 5) &&
                (Integer.parseInt(recordFilter.getRequestType()) < 9))
            {
                sql += " and r.REQUEST_TYPE = " + 40;
                sql += " and r.IMSMESSAGETYPE = " + String.valueOf(Integer.parseInt(recordFilter.getRequestType()) - 4);
            }
            //JMS
            else if (Integer.parseInt(recordFilter.getRequestType()) == 9)
            {
                // Code 9 matches only rows with ENTRY_SEQ above 0, so entry-zero rows of that type
                // are excluded.
                sql += " and (r.ENTRY_SEQ > 0 and r.REQUEST_TYPE = " + recordFilter.getRequestType() + ") ";
            }
            else
            {
                sql += " and r.REQUEST_TYPE = " + recordFilter.getRequestType();
            }
        }
        // Type 40 rows are left out of CPU time averages.
        if (metric.equals("cpuTime"))
        {
            //Exclude Message requests
            sql += " and r.REQUEST_TYPE != " + 40;
        }



        //Group-by clause
        sql += " GROUP BY " + groupBy.getGroupByClause("r.END_TIME");

        //Order-by clause
        sql += " ORDER BY " + groupBy.getOrderByClause("r.END_TIME");

        //Get the connection
        Connection conn = dba.getDbConn();
        DbPreparedStatement pstmt = null;
        ResultSet rs = null;
        DataSet data;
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
        pstmt.setTimestamp(x++, new java.sql.Timestamp(startTimestamp.getTime().getTime()));
        pstmt.setTimestamp(x++, new java.sql.Timestamp(endTimestamp.getTime().getTime()));

        //Execute the prepared statement
        rs = pstmt.executeQuery();

        data = SqlUtil.buildTrendDataSet(rs, metric, sessionInfo);

        } finally {
            SqlUtil.close(rs, pstmt, conn);
        }

        // The raw grouped rows are adjusted to the group-by interval and the requested time range
        // before they are returned.
        return TrendUtil.massageDataSet(data, groupBy, startTimestamp, endTimestamp);
    }

    private static String getMetricClause(String metric, GroupBy groupBy)
    throws
        SQLException {
    String clause = "";

        if (metric.equals("responseTime"))
        {
            clause = "avg(r.RESPONSE_TIME) RESPONSE_TIME";
        }
        else if (metric.equals("cpuTime"))
        {
            clause = "avg(r.CPU_TIME) CPU_TIME";
        }
        else
        {
            // Any metric other than responseTime or cpuTime is treated as throughput and built by
            // the group-by.
            clause = groupBy.getThroughputClause(metric, "r.REQUEST_ID", "r.END_TIME");
        }

    return clause;
    }
}
