/*
 * Builds one grouped SQL query that totals MQI request rows per decomposition value, runs it over
 * a start/end time window and hands the result set to SqlUtil.buildDecompDataSet. The select
 * clause, the joined TEXTSTRING or server tables and the group by clause all depend on the same
 * decomposition string, so the three helper clause builders and the FROM/WHERE steps in execute
 * must stay in step. A table alias is added to FROM only when the decomposition or a record filter
 * uses it, and each such alias gets its join condition in WHERE. Exactly two ? markers are placed,
 * both bound in order before execution.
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

public class MqiDecompProc {

	// Member Variables

	public static final String COPYRIGHT =
		"Licensed Materials - Property of IBM\n\n\n"
		+ "(C) Copyright IBM Corp. 2005 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"
		+ "@(#)35   1.1.1.5   octigate.web/src/java/com/welnomex/ve/report/sql/MqiDecompProc.java, am_octigate.web, claret 3/15/05 18:32:05\n";

	private static final String copyright = "(c) 2002 Welnomex Systems Corp.\nAll Rights Reserved\n";


	// MQI Decomposition Data Set

	public static DataSet execute(DbAccess dba,
			String metric, Decomposition decomp, GroupBy groupBy, RecordFilter recordFilter, DateFilter dateFilter,
			Calendar startTimestamp, Calendar endTimestamp, SessionInfo sessionInfo
	) throws SQLException {

		// Build SQL Statement

		String sql = "";
		// The select list is the decomposition id and display columns, then the metric column,
		// then the actual and projected counts, in the order the data set builder receives them.
		sql = "select ";
		sql += getDecompSelectClause(decomp);
		sql += ", " + getMetricClause(metric, groupBy);
		sql += ", " + getDecompCountClause(decomp);
		sql += " from REQUEST r ";
		// Each alias added to FROM here has a matching join condition added after "where" under
		// the same test, so an alias is never left unjoined to REQUEST.
		if (! recordFilter.getRequestName().equals("")) {
			sql += " , TEXTSTRING rn ";
		}
		// A methodName decomposition needs both class and method names for its concatenated key; a
		// method filter alone always needs mn and needs cn only when parseClassName finds a class
		// part in the filter.
		if (decomp.getDecomposition().equals("methodName")) {
			sql += " , TEXTSTRING cn, TEXTSTRING mn ";
		}
		else if (! recordFilter.getMethodName().equals("")) {
			if (! Decomposition.parseClassName(recordFilter.getMethodName()).equals("")) {
				sql += " , TEXTSTRING cn ";
			}
			sql += " , TEXTSTRING mn ";
		}
		// The else-if declares qmn once even when the decomposition and the queue manager filter
		// both need it, since a repeated alias would make the FROM list invalid.
		if (decomp.getDecomposition().equals("queueManager")) {
			sql += " , TEXTSTRING qmn ";
		}
		else if (! recordFilter.getQueueManager().equals("")) {
			sql += " , TEXTSTRING qmn ";
		}
		if (decomp.getDecomposition().equals("queueName")) {
			sql += " , TEXTSTRING qn ";
		}
		else if (! recordFilter.getQueueName().equals("")) {
			sql += " , TEXTSTRING qn ";
		}
		// The requestName decomposition reads names through an (TOP_AN_ID), while the request name
		// filter uses rn (TOP_RN_ID), so both can be joined at once.
		if (decomp.getDecomposition().equals("requestName")) {
			sql += " , TEXTSTRING an ";
		}
		// SERVERS is reached only through PROBES, which links REQUEST.PROBEID to the server row
		// holding SERVERID.
		if (decomp.getDecomposition().equals("server")) {
			sql += " , PROBES p, SERVERS s ";
		}
		// Every join condition below ends in "and", so the request type test always closes the
		// chain and the WHERE clause stays well formed whatever joins were added.
		sql += " where ";
        if (! recordFilter.getRequestName().equals("")) {
            sql += " r.TOP_RN_ID = rn.ID and ";
        }
 		if (decomp.getDecomposition().equals("methodName")) {
             sql += " r.PAR_MN_ID = mn.ID and r.PAR_CN_ID = cn.ID and ";
		}
		else if (! recordFilter.getMethodName().equals("")) {
			if (! Decomposition.parseClassName(recordFilter.getMethodName()).equals("")) {
				sql += " r.PAR_CN_ID = cn.ID and ";
			}
            sql += " r.PAR_MN_ID = mn.ID and ";
		}
        if (decomp.getDecomposition().equals("queueManager")) {
            sql += " r.APPNAME_ID = qmn.ID and ";
        }
        else if (! recordFilter.getQueueManager().equals("")) {
            sql += " r.APPNAME_ID = qmn.ID and ";
        }
        if (decomp.getDecomposition().equals("queueName")) {
            sql += " r.URL_ID = qn.ID and ";
        }
        else if (! recordFilter.getQueueName().equals("")) {
            sql += " r.URL_ID = qn.ID and ";
        }
 		if (decomp.getDecomposition().equals("requestName")) {
              sql += " r.TOP_AN_ID = an.ID and ";
        }
        else if (decomp.getDecomposition().equals("server")) {
              sql += " r.PROBEID = p.ID and p.PROBEID = s.PROBEID and ";
		}
		// Only rows with REQUEST_TYPE 28 or 12 are counted.
		sql += " (r.REQUEST_TYPE = "+28+" or r.REQUEST_TYPE = "+12+") ";
		sql += dateFilter.getWhereClause("r.START_TIME");
		sql += recordFilter.getProbeIdListWhereClause("r.PROBEID");
		sql += groupBy.getWhereClause("r.START_TIME");
		// Both branches add exactly two ? markers, the start and the end bound; the selectivity
		// hint is added only when the access object reports it and the database is not Oracle.
		if (dba.nestedselectivity() && ! dba.usingOracle()) {
			sql += " and r.START_TIME >= ? selectivity 1";
			sql += " and r.END_TIME < ? selectivity 1";
		}
		else {
			sql += " and r.START_TIME >= ? ";
			sql += " and r.END_TIME < ? ";
		}
		sql += " and r.CLEARED_SAMPLING = 1";
		if (! recordFilter.getRequestName().equals("")) {
			// The request name is matched as a substring, with % on both sides of the quotified
			// filter text.
			sql += " and rn.TEXTSTRING LIKE '%"+SqlUtil.quotify(recordFilter.getRequestName())+"%'";
		}
		if (! recordFilter.getRequestType().equals("")) {
			// toNumeric reparses the filter as a long, so only a plain integer reaches the SQL;
			// for example " 42 " is written as 42.
			sql += " and r.TOP_RTYPE = " + toNumeric(recordFilter.getRequestType());
		}
		if (! recordFilter.getMethodName().equals("")) {
			if (! Decomposition.parseClassName(recordFilter.getMethodName()).equals("")) {
				sql += " and cn.TEXTSTRING = '"+SqlUtil.quotify(Decomposition.parseClassName(recordFilter.getMethodName()))+"'";
			}
			sql += " and mn.TEXTSTRING = '"+SqlUtil.quotify(Decomposition.parseMethodName(recordFilter.getMethodName()))+"'";
		}
		if (! recordFilter.getMqiCall().equals("")) {
			sql += " and r.SQL_CALL = " + toNumeric(recordFilter.getMqiCall());
		}
		if (! recordFilter.getQueueManager().equals("")) {
			sql += " and qmn.TEXTSTRING = '"+SqlUtil.quotify(recordFilter.getQueueManager())+"'";
		}
		if (! recordFilter.getQueueName().equals("")) {
			sql += " and qn.TEXTSTRING = '"+SqlUtil.quotify(recordFilter.getQueueName())+"'";
		}
		// The group by expressions repeat the non-aggregated select expressions for the same
		// decomposition, so each row of the result is one decomposition value.
		sql += " GROUP BY "+getDecompGroupByClause(decomp);

		// Execute SQL Statement

		Connection conn = dba.getDbConn();
		DbPreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
		// Isolation is lowered to read uncommitted on the connection for every database except
		// Oracle.
		if (! dba.usingOracle()) {
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
		}
		pstmt = dba.prepareStatement(conn, sql);
		int x=1; // index number of the column for a prepared statement
		// The Calendar is turned into epoch milliseconds and then a Timestamp; the start binds the
		// first ? and the end the second, as placed above.
		pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
		pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));
		rs = pstmt.executeQuery();
		DataSet data = SqlUtil.buildDecompDataSet(rs, metric, decomp, sessionInfo);
		return data;
		}
		finally {
			// Runs whether the query succeeded or threw, so the connection is released on both
			// paths; rs and pstmt are still null if preparing failed.
			SqlUtil.close(rs, pstmt, conn);
		}
	}


	// This method returns a clause for the metric listed in the decomposition data set.

	private static String getMetricClause(
			String metric, GroupBy groupBy) throws SQLException {
		// responseTime gives the average response time; any other metric is delegated to groupBy,
		// which builds a throughput expression from the request id and start time columns.
		String clause = "";
		if (metric.equals("responseTime")) {
			clause = "avg(r.RESPONSE_TIME) RESPONSE_TIME";
		}
		else {
			clause = groupBy.getThroughputClause(metric, "r.REQUEST_ID", "r.START_TIME");
		}
		return clause;
	}


	// This method returns the "select" clause of a SQL statement for the decomposed item listed in the decomposition data set.

	private static String getDecompSelectClause(Decomposition decomp) {
		// Each branch yields an id column followed by a display column; requestType and mqiCall
		// use the same column for both.
		String clause = "";
		if (decomp.getDecomposition().equals("requestName")) {
			clause = "r.TOP_AN_ID APPNAMEID, an.TEXTSTRING APPLICATION_NAME";
		}
		else if (decomp.getDecomposition().equals("requestType")) {
			clause = "r.TOP_RTYPE REQUESTTYPEID, r.TOP_RTYPE REQUEST_TYPE";
		}
		else if (decomp.getDecomposition().equals("methodName")) {
			clause = "rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING) METHODNAMEID, rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING) METHOD_NAME";
		}
		else if (decomp.getDecomposition().equals("mqiCall")) {
			clause = "r.SQL_CALL MQICALLID, r.SQL_CALL MQI_CALL";
		}
		else if (decomp.getDecomposition().equals("server")) {
			clause = "s.SERVERID SERVERID, rtrim(s.ADMIN_SERVER) || '.' || rtrim(s.APP_SERVER) SERVER_NAME";
		}
		else if (decomp.getDecomposition().equals("queueManager")) {
			clause = "r.APPNAME_ID QUEUEMANAGERID, qmn.TEXTSTRING QUEUE_MANAGER_NAME";
		}
		else if (decomp.getDecomposition().equals("queueName")) {
			clause = "r.URL_ID QUEUENAMEID, qn.TEXTSTRING QUEUE_NAME";
		}
		return clause;
	}


	// This method returns the actual count and the sample-rate projected count clause.

	private static String getDecompCountClause(Decomposition decomp) throws SQLException {
		// ACTUAL_COUNT counts stored rows, while PROJECTED_COUNT sums the sample rate expression
		// per row; if it yields 10 on each of 3 rows, the actual count is 3 and the projected
		// count 30.
		String clause = "count(r.REQUEST_ID) ACTUAL_COUNT, sum("+getMultiplier()+") PROJECTED_COUNT";
		return clause;
	}


	// This method returns the "group by" clause of a SQL statement for the decomposed item listed in the decomposition data set.

	private static String getDecompGroupByClause(Decomposition decomp) {
		// Must list the same expressions as getDecompSelectClause for the same decomposition, or
		// the grouped query would select columns it does not group by.
		String clause = "";
		if (decomp.getDecomposition().equals("requestName")) {
			clause = "r.TOP_AN_ID, an.TEXTSTRING";
		}
		else if (decomp.getDecomposition().equals("requestType")) {
			clause = "r.TOP_RTYPE";
		}
		else if (decomp.getDecomposition().equals("methodName")) {
			clause = "rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING)";
		}
		else if (decomp.getDecomposition().equals("mqiCall")) {
			clause = "r.SQL_CALL";
		}
		else if (decomp.getDecomposition().equals("queueManager")) {
			clause = "r.APPNAME_ID, qmn.TEXTSTRING";
		}
		else if (decomp.getDecomposition().equals("queueName")) {
			clause = "r.URL_ID, qn.TEXTSTRING";
		}
		else if (decomp.getDecomposition().equals("server")) {
			clause = "s.SERVERID, rtrim(s.ADMIN_SERVER) || '.' || rtrim(s.APP_SERVER)";
		}
		return clause;
	}


	// This method returns the sample rate multiplier used for the projected count.

	private static String getMultiplier() throws SQLException {
		return SqlUtil.getSampleRateExpression();
	}


	// This method returns the given value as a numeric SQL literal.

	private static String toNumeric(String value) throws SQLException {
		try {
			// Trimming comes first, then parsing; "007" becomes "7", and text that is not an
			// integer or is outside the long range is raised as an SQLException.
			return String.valueOf(Long.parseLong(value.trim()));
		}
		catch (NumberFormatException e) {
			throw new SQLException("Invalid numeric value");
		}
	}


}
