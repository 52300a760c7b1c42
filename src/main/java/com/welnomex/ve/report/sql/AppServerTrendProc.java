/*
 * Builds and runs a time-trend query that averages one application-server metric from PMISTATS per
 * time bucket, with the x-axis, bucket columns, grouping and ordering all supplied by the GroupBy.
 * The rows are turned into a DataSet by SqlUtil.buildTrendDataSet while the connection is open.
 * After everything is closed, TrendUtil.massageDataSet reshapes the result against the requested
 * start and end.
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

public class AppServerTrendProc 
{
  public static final String COPYRIGHT =
    "Licensed Materials - Property of Northwind Group\n" +
    "\n" +
    "\n" +
    "(C) Copyright Northwind Group 2005 All Rights Reserved.\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Northwind Group.\n" +
    "\n" +
    "@(#)23   1.1.1.2   octigate.web/src/java/com/welnomex/ve/report/sql/AppServerTrendProc.java, am_octigate.web, claret, 20050427010014 1/6/05 10:32:59\n";

  private static final String copyright =
    "(c) 2002 Lakeside Software Ltd.\n" +
	"All Rights Reserved\n";

  public static DataSet execute(
    DbAccess dba,
    String metric,
    GroupBy groupBy,
    RecordFilter recordFilter,
    DateFilter dateFilter,
    Calendar startTimestamp,
    Calendar endTimestamp,
    SessionInfo sessionInfo) throws SQLException
  {
    String sql = "";

    sql = "select ";
    sql += groupBy.getXAxis();
    sql += ", " + getMetricClause(metric);
    sql += ", " + groupBy.getSelectClause("a.CURRENT_TIME");
    sql += ", '' NA";
    sql += ", '' SORTCOLUMN";
    // count(*) counts every PMISTATS row in the bucket, including rows whose metric column is
    // null, while avg skips nulls.
    sql += ", count(*) SAMPLE_COUNT";

    // There is no join to PROBES or SERVERS, so all samples of the filtered probes are pooled into
    // each bucket.
    sql += " from PMISTATS a ";
    // '1 = 1' lets every fragment after it, including the fixed window lines, begin with ' and'.
    sql += " where 1 = 1 ";

    sql += dateFilter.getWhereClause("a.CURRENT_TIME");

    sql += recordFilter.getProbeIdListWhereClause("a.PROBE_ID");
    
    // Start is inclusive and end exclusive. These are bound as parameters 1 and 2.
    sql += " and a.CURRENT_TIME >= ? ";
    sql += " and a.CURRENT_TIME < ? ";

    sql += " GROUP BY " + groupBy.getGroupByClause("a.CURRENT_TIME");

    sql += " ORDER BY " + groupBy.getOrderByClause("a.CURRENT_TIME");

	Connection conn = dba.getDbConn();
    DbPreparedStatement pstmt = null;
    ResultSet rs = null;
    // Left unassigned here: if the query throws, the finally block closes everything and the
    // exception skips the massage step.
    DataSet data;
    try
    {
	// Non-Oracle databases read uncommitted rows, while Oracle keeps the connection's default
	// level.
	if(!dba.usingOracle())
	  	conn.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_UNCOMMITTED);

    pstmt = dba.prepareStatement(conn, sql);
    int x = 1;
    pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
    pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));

    rs = pstmt.executeQuery();

    data = SqlUtil.buildTrendDataSet(rs, metric, sessionInfo);
    }
    finally
    {
        SqlUtil.close(rs, pstmt, conn);
    }

    // Called only after the finally block has closed the result set, statement and connection.
    return TrendUtil.massageDataSet(data, groupBy, startTimestamp, endTimestamp);    
  }

  /**
   * Uses the same exact-name mapping as the decomposition query, e.g. "numOfSessions" gives
   * avg(a.NUM_SESSIONS) NUM_SESSIONS. Unlisted names give an empty string.
   */
  private static String getMetricClause(String metric)
  {
    String clause = "";

	if(metric.equals("poolSize"))
    	clause = "avg(a.POOL_SIZE) POOL_SIZE";
  	else if (metric.equals("concurrentWaiters"))
    	clause = "avg(a.CONC_WAITERS) CONC_WAITERS";
  	else if (metric.equals("averageWaitTime"))
    	clause = "avg(a.AVG_WAIT_TIME) AVG_WAIT_TIME";
  	else if (metric.equals("faults"))
    	clause = "avg(a.FAULTS) FAULTS";
  	else if (metric.equals("pctPoolUsage"))
    	clause = "avg(a.PCT_POOL_USAGE) PCT_POOL_USAGE";
  	else if (metric.equals("physicalConnections"))
    	clause = "avg(a.PHYSICAL_CONN) PHYSICAL_CONN";
  	else if (metric.equals("connectionHandles"))
    	clause = "avg(a.CONN_HANDLES) CONN_HANDLES";
  	else if (metric.equals("jvmFreeMemory"))
    	clause = "avg(a.JVM_FREE_MEM) JVM_FREE_MEM";
  	else if (metric.equals("jvmMemoryUsed"))
    	clause = "avg(a.JVM_MEM_USED) JVM_MEM_USED";
  	else if (metric.equals("jvmCpu"))
    	clause = "avg(a.JVM_CPU) JVM_CPU";
  	else if (metric.equals("systemCpu"))
    	clause = "avg(a.SYSTEM_CPU) SYSTEM_CPU";
  	else if (metric.equals("numOfSessions"))
    	clause = "avg(a.NUM_SESSIONS) NUM_SESSIONS";

    return clause;
  }
}
