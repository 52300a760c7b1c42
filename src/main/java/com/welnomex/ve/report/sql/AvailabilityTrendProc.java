/*
 * Builds a time trend of server availability in which each minute counts as up or down, rather
 * than each raw sample. A derived table a2 reduces the filtered SERVERSTATS rows to one status per
 * minute. The outer query then joins every sample back to its minute and averages that status per
 * GroupBy bucket. TrendUtil.massageDataSet finishes the result after the connection is closed.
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

public class AvailabilityTrendProc 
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
    "@(#)25   1.1.1.3   octigate.web/src/java/com/welnomex/ve/report/sql/AvailabilityTrendProc.java, am_octigate.web, claret, 20050427010014 1/22/05 19:05:12\n";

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
    
    // The average runs over outer rows, so each minute weighs by its sample count. Minute A with 3
    // samples, one up, gives 1 three times; minute B with 1 down sample gives 0; PCT_AVAILABLE is
    // 3/4*100 = 75. The double casts keep the non-Oracle division from truncating.
    if (dba.usingOracle())
	    sql += ", sum(a2.AVAILSTATUS) / (count(a2.AVAILSTATUS)) * 100 PCT_AVAILABLE";
 	else
	    sql += ", double(sum(a2.AVAILSTATUS)) / double(count(a2.AVAILSTATUS)) * 100 PCT_AVAILABLE";
    
    sql += ", " + groupBy.getSelectClause("a.CURRENT_TIME");
    sql += ", '' NA";
    sql += ", '' SORTCOLUMN";
    sql += ", count(*) SAMPLE_COUNT";

    // a2: one row per minute, available if any sample in that minute reported up
    sql += " from SERVERSTATS a, ";
    sql += " (select";
    sql += " a0.YEARVALUE,";
    sql += " a0.DOYVALUE,";
    sql += " a0.HOURVALUE,";
    sql += " a0.MINUTEVALUE,";
    sql += " case when SUM(a0.STATUS) > 0 then 1 else 0 end AVAILSTATUS";
    sql += " from SERVERSTATS a0";
    sql += " where 1 = 1 ";

    // The inner query gets the same date and probe filters as the outer one, on alias a0, so a2
    // holds only minutes drawn from the selected samples.
    sql += dateFilter.getWhereClause("a0.CURRENT_TIME");

    sql += recordFilter.getProbeIdListWhereClause("a0.PROBE_ID");
    
    sql += " and a0.CURRENT_TIME >= ? ";
    sql += " and a0.CURRENT_TIME < ? ";
    
    // Groups only by the time columns, so samples from all filtered probes in the same minute
    // share one status.
    sql += " GROUP BY a0.YEARVALUE, a0.DOYVALUE, a0.HOURVALUE, a0.MINUTEVALUE) a2";

    // Joins each outer sample to its minute's row in a2 through the four time columns.
    sql += " where 1 = 1";
	sql += " and a.YEARVALUE = a2.YEARVALUE";
	sql += " and a.DOYVALUE = a2.DOYVALUE";
	sql += " and a.HOURVALUE = a2.HOURVALUE";
	sql += " and a.MINUTEVALUE = a2.MINUTEVALUE";
	
    sql += dateFilter.getWhereClause("a.CURRENT_TIME");

    sql += recordFilter.getProbeIdListWhereClause("a.PROBE_ID");
    
    sql += " and a.CURRENT_TIME >= ? ";
    sql += " and a.CURRENT_TIME < ? ";

    sql += " GROUP BY " + groupBy.getGroupByClause("a.CURRENT_TIME");

    sql += " ORDER BY " + groupBy.getOrderByClause("a.CURRENT_TIME");

	Connection conn = dba.getDbConn();
	DbPreparedStatement pstmt = null;
	ResultSet rs = null;
	DataSet data;
	try
	{
	if (!dba.usingOracle())
	  	conn.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_UNCOMMITTED);

    pstmt = dba.prepareStatement(conn, sql);
    int x = 1;
    // There are four placeholders. The subquery's pair comes first in the text and the outer pair
    // second, so start and end are bound twice in that order.
    pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
    pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));
    pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
    pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));

    rs = pstmt.executeQuery();

    data = SqlUtil.buildTrendDataSet(rs, metric, sessionInfo);
	}
	finally
	{
	  SqlUtil.close(rs, pstmt, conn);
	}

    return TrendUtil.massageDataSet(data, groupBy, startTimestamp, endTimestamp);    
  }
}
