/*
 * Computes, per server, the percentage of SERVERSTATS samples in a time window whose STATUS counts
 * as available, and returns it through SqlUtil.buildDecompDataSet. The percentage expression
 * differs by database, and the decomposition clause builders feed both the select list and GROUP
 * BY.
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

public class AvailabilityDecompProc 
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
    "@(#)24   1.1.1.2   octigate.web/src/java/com/welnomex/ve/report/sql/AvailabilityDecompProc.java, am_octigate.web, claret, 20050427010014 1/6/05 10:33:00\n";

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
    
    // The value is sum(STATUS)/count(STATUS)*100, so STATUS values 1, 1, 0 give 2/3*100 ≈ 66.67.
    // The non-Oracle branch casts both sides to double so that integer division cannot truncate
    // 2/3 to 0.
    if (dba.usingOracle())
	    sql += ", sum(a.STATUS) / (count(a.STATUS)) * 100 PCT_AVAILABLE";
 	else
	    sql += ", double(sum(a.STATUS)) / double(count(a.STATUS)) * 100 PCT_AVAILABLE";
   
    sql += ", " + getDecompCountClause(decomp);

    // Uses the same probe-to-server join as the application-server decomposition, but reads from
    // SERVERSTATS.
    sql += " from SERVERSTATS a, PROBES p, SERVERS s";
    sql += " where a.PROBE_ID = p.ID and p.PROBEID = s.PROBEID";

    sql += dateFilter.getWhereClause("a.CURRENT_TIME");

    sql += recordFilter.getProbeIdListWhereClause("a.PROBE_ID");
    sql += groupBy.getWhereClause("a.CURRENT_TIME");

    // These are the only two placeholders, bound as start and then end.
    sql += " and a.CURRENT_TIME >= ? ";
    sql += " and a.CURRENT_TIME < ? ";

    sql += " GROUP BY " + getDecompGroupByClause(decomp);

	Connection conn = dba.getDbConn();
    DbPreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
	if(!dba.usingOracle())
	  	conn.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_UNCOMMITTED);

    pstmt = dba.prepareStatement(conn, sql);
    int x = 1;
    pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
    pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));

    rs = pstmt.executeQuery();

    // The DataSet is built before the finally block closes the result set, and the returned value
    // survives the close.
    DataSet data = SqlUtil.buildDecompDataSet(rs, metric, decomp, sessionInfo);

    return data;    
    }
    finally
    {
      SqlUtil.close(rs, pstmt, conn);
    }
  }

  /**
   * Only "server" adds SERVERID and a dotted name built from the trimmed admin and app server
   * names. Any other value gives an empty string.
   */
  private static String getDecompSelectClause(Decomposition decomp)
  {
    String clause = "";

    if (decomp.getDecomposition().equals("server"))
      clause = "s.SERVERID, rtrim(s.ADMIN_SERVER) || '.' || rtrim(s.APP_SERVER) SERVER_NAME";

    return clause;
  }

  /**
   * Ignores decomp, so both counts equal the non-null PROBE_ID count per server.
   */
  private static String getDecompCountClause(Decomposition decomp)
  {
    String clause = "count(a.PROBE_ID) ACTUAL_COUNT, count(a.PROBE_ID) PROJECTED_COUNT";
    
    return clause;
  }

  /**
   * Must list the same non-aggregated expressions as getDecompSelectClause.
   */
  private static String getDecompGroupByClause(Decomposition decomp)
  {
    String clause = "";

    if (decomp.getDecomposition().equals("server"))
      clause = "s.SERVERID, rtrim(s.ADMIN_SERVER) || '.' || rtrim(s.APP_SERVER)";

    return clause;
  }
}
