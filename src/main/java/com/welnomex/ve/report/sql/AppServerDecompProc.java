/*
 * Averages one application-server metric over PMISTATS samples in a time window and splits the
 * result per server. execute joins the clauses from the private builders with the caller's filter
 * fragments, binds the window's start and end, and passes the rows to SqlUtil.buildDecompDataSet.
 * The select and GROUP BY builders branch on the same decomposition value and must stay in step.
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

public class AppServerDecompProc 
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
    "@(#)22   1.1.1.2   octigate.web/src/java/com/welnomex/ve/report/sql/AppServerDecompProc.java, am_octigate.web, claret, 20050427010014 1/6/05 10:32:57\n";

  private static final String copyright =
    "(c) 2002 Lakeside Software Ltd.\n" +
	"All Rights Reserved\n";

  public static DataSet execute(
    DbAccess dba,
    String metric,
    Decomposition decomp,
    GroupBy groupBy,
    RecordFilter recordFilter,
    DateFilter dateFilter,
    Calendar startTimestamp,
    Calendar endTimestamp,
    SessionInfo sessionInfo) throws SQLException
  {
    String sql = "";

    sql = "select ";
    sql += getDecompSelectClause(decomp);
    sql += ", " + getMetricClause(metric);
    sql += ", " + getDecompCountClause(decomp);

    // Samples reach a server through PROBES (a.PROBE_ID = p.ID, p.PROBEID = s.PROBEID), so samples
    // with no matching probe or server row are dropped by the join.
    sql += " from PMISTATS a, PROBES p, SERVERS s ";
    sql += " where a.PROBE_ID = p.ID and p.PROBEID = s.PROBEID";

    // Filter fragments are appended straight after the where condition, so whatever text they
    // return must continue that condition.
    sql += dateFilter.getWhereClause("a.CURRENT_TIME");

    sql += recordFilter.getProbeIdListWhereClause("a.PROBE_ID");
    sql += groupBy.getWhereClause("a.CURRENT_TIME");
    
    // Half-open window: a sample at exactly the end time is excluded. These are the statement's
    // only two placeholders, bound below as 1 (start) and 2 (end).
    sql += " and a.CURRENT_TIME >= ? ";
    sql += " and a.CURRENT_TIME < ? ";

    sql += " GROUP BY " + getDecompGroupByClause(decomp);

	Connection conn = dba.getDbConn();
	DbPreparedStatement pstmt = null;
	ResultSet rs = null;
	DataSet data = null;
	try
	{
	// Only non-Oracle connections are switched to read-uncommitted, so there the query can see
	// rows not yet committed.
	if(!dba.usingOracle())
	  	conn.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_UNCOMMITTED);

    pstmt = dba.prepareStatement(conn, sql);
    int x = 1;
    pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
    pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));

    rs = pstmt.executeQuery();

    data = SqlUtil.buildDecompDataSet(rs, metric, decomp, sessionInfo);
	}
	finally
	{
    // Runs whether the query succeeds or throws, and a thrown SQLException still reaches the
    // caller after the close.
    SqlUtil.close(rs, pstmt, conn);
	}

    return data;    
  }

  /**
   * Matches the metric name exactly and case-sensitively to one averaged column aliased by that
   * column's name, e.g. "jvmCpu" gives avg(a.JVM_CPU) JVM_CPU. Unlisted names give an empty
   * string, and a null metric throws NullPointerException.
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

  /**
   * Only "server" yields columns: SERVERID and the trimmed admin and app server names joined by a
   * dot, so 'cell1  ' and 'srv1' give 'cell1.srv1'. Any other value gives an empty string.
   */
  private static String getDecompSelectClause(Decomposition decomp)
  {
    String clause = "";

    if (decomp.getDecomposition().equals("server"))
      clause = "s.SERVERID, rtrim(s.ADMIN_SERVER) || '.' || rtrim(s.APP_SERVER) SERVER_NAME";

    return clause;
  }

  /**
   * The decomposition is not consulted, and both columns are the same count of non-null PROBE_ID
   * values per group.
   */
  private static String getDecompCountClause(Decomposition decomp)
  {
    String clause = "count(a.PROBE_ID) ACTUAL_COUNT, count(a.PROBE_ID) PROJECTED_COUNT";
    
    return clause;
  }

  /**
   * Repeats the non-aggregated expressions of getDecompSelectClause rather than the SERVER_NAME
   * alias, so the two builders must change together.
   */
  private static String getDecompGroupByClause(Decomposition decomp)
  {
    String clause = "";

    if (decomp.getDecomposition().equals("server"))
      clause = "s.SERVERID, rtrim(s.ADMIN_SERVER) || '.' || rtrim(s.APP_SERVER)";

    return clause;
  }
}
