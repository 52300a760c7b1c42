package com.welnomex.ve.report.sql;

import com.welnomex.common.database.DbAccess;
import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.data.DataSet;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Builds and runs the SQL call decomposition query, aggregating the
 * database requests by the chosen decomposition.
 */
public class SqlDecompProc {

	/** Class constants */
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n\n\n(C) Copyright Example Vendor 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n@(#)43   1.1.1.5   octigate.web/src/java/com/welnomex/ve/report/sql/SqlDecompProc.java, am_octigate.web, claret 2/18/05 16:39:24\n";
	private static final String copyright = "(c) 2002 Acme Software Ltd.\nAll Rights Reserved\n";

public SqlDecompProc() {
	super();
}
/**
 * calls main sql and collects the rows into a DataSet
 *
 * @param dba             (i) database access
 * @param metric          (i) metric to be retrieved
 * @param decomp          (i) values to aggregate the data
 * @param groupBy         (i) values to group the data
 * @param recordFilter    (i) values to filter the data by
 * @param dateFilter      (i) date filter
 * @param startTimestamp  (i) start time
 * @param endTimestamp    (i) end time
 * @param sessionInfo     (i) session info
 * @return DataSet containing the row data
 */
public static DataSet execute(
	DbAccess        dba,
	String          metric,
	Decomposition   decomp,
	GroupBy         groupBy,
	RecordFilter    recordFilter,
	DateFilter      dateFilter,
	Calendar        startTimestamp,
	Calendar        endTimestamp,
	SessionInfo     sessionInfo)
	throws SQLException {

	String sql = "";

	sql = "select ";
	sql += getDecompSelectClause(decomp);
	sql += ", " + getMetricClause(metric, groupBy);
	sql += ", " + getDecompCountClause(decomp);
	sql += " from REQUEST r ";
	// The request-name text table is joined only when that filter is set. The join condition and
	// the LIKE test added later use the same test, so the FROM, join and filter parts must change
	// together.
	if (!recordFilter.getRequestName().equals("")) {
		sql += " ,TEXTSTRING rn";
	}
	// A methodName decomposition always joins both class and method text, because its select and
	// group by use both. Otherwise they are joined only for a method filter, and the class text
	// only when the filter has a class part.
	if (decomp.getDecomposition().equals("methodName")) {
		sql += " ,TEXTSTRING cn,TEXTSTRING mn  ";
	}
	else {
		if (!recordFilter.getMethodName().equals("")) {
			if (!Decomposition.parseClassName(recordFilter.getMethodName()).equals("")) {
				sql += " ,TEXTSTRING cn  ";
			}

			sql += " ,TEXTSTRING mn  ";
		}
	}
	// The table text is joined once, either for the table filter or for a tableName decomposition.
	// The two branches keep the alias tn from being added twice.
	if (!recordFilter.getTableName().equals("")) {
		sql += " , TEXTSTRING tn ";
	}
	else {
		if (decomp.getDecomposition().equals("tableName")) {
			sql += " , TEXTSTRING tn ";
		}
	}
	// requestName needs the application-name text. The server decomposition needs PROBES and
	// SERVERS to reach the server name.
	if (decomp.getDecomposition().equals("requestName")) {
		sql += " , TEXTSTRING an ";
	}
	else {
		if (decomp.getDecomposition().equals("server")) {
			sql += " , PROBES p, SERVERS s ";
		}
	}
	// Every join condition below ends in "and", so the REQUEST_TYPE test must always follow to
	// close the chain.
	sql += " where ";

	if (!recordFilter.getRequestName().equals("")) {
		sql += " r.TOP_RN_ID = rn.ID and ";
	}

	if (decomp.getDecomposition().equals("methodName")) {
		sql += " r.PAR_MN_ID = mn.ID and r.PAR_CN_ID = cn.ID and ";
	}
	else {
		if (!recordFilter.getMethodName().equals("")) {
			if (!Decomposition.parseClassName(recordFilter.getMethodName()).equals("")) {
				sql += " r.PAR_CN_ID = cn.ID and  ";
			}
			sql += " r.PAR_MN_ID = mn.ID and  ";
		}
	}

	if (!recordFilter.getTableName().equals("")) {
		sql += " r.REQUESTNAME_ID = tn.ID and ";
	}
	else {
		if (decomp.getDecomposition().equals("tableName")) {
			sql += " r.REQUESTNAME_ID = tn.ID and ";
		}
	}
	if (decomp.getDecomposition().equals("requestName")) {
		sql += " r.TOP_AN_ID = an.ID and  ";
	}
	else {
		if (decomp.getDecomposition().equals("server")) {
			sql += " r.PROBEID = p.ID and p.PROBEID = s.PROBEID and ";
		}
	}

	sql += " " +
		"((r.REQUEST_TYPE = " + 5 + ") " +
		"OR (r.REQUEST_TYPE = " + 21 + ")) ";

	// Add filters
	sql += dateFilter.getWhereClause("r.START_TIME");

	sql += recordFilter.getProbeIdListWhereClause("r.PROBEID");

	sql += groupBy.getWhereClause("r.START_TIME");

	// Exactly two placeholders are added here, start then end. They are bound in that order after
	// prepareStatement. The selectivity hint is only added for non-Oracle databases that report
	// support for it.
	if (dba.nestedselectivity() && !dba.usingOracle()) {
		sql += " and r.START_TIME >= ? selectivity 1";
		sql += " and r.END_TIME < ? selectivity 1";
	}
	else {
		sql += " and r.START_TIME >= ? ";
		sql += " and r.END_TIME < ? ";
	}
	sql += " and r.CLEARED_SAMPLING = 1";

	// The request name is matched as a substring, while method and table names must match exactly.
	if (!recordFilter.getRequestName().equals("")) {
		sql += " and rn.TEXTSTRING LIKE '%" +
			SqlUtil.quotify(recordFilter.getRequestName()) + "%'";
	}
	if (!recordFilter.getRequestType().equals("")) {
		// Numeric filters go into the SQL as literals, so they are checked by numeric first.
		sql += " and r.TOP_RTYPE = " + numeric(recordFilter.getRequestType());
	}
	if (!recordFilter.getMethodName().equals("")) {
		if (!Decomposition.parseClassName(recordFilter.getMethodName()).equals("")) {
			sql += " and cn.TEXTSTRING = '" +
				SqlUtil.quotify(Decomposition.parseClassName(recordFilter.getMethodName())) + "'";
		}

		sql += " and mn.TEXTSTRING = '" +
			SqlUtil.quotify(Decomposition.parseMethodName(recordFilter.getMethodName())) + "'";
	}
	if (!recordFilter.getSqlCall().equals("")) {
		sql += " and r.SQL_CALL = " + numeric(recordFilter.getSqlCall());
	}
	if (!recordFilter.getTableName().equals("")) {
		sql += " and tn.TEXTSTRING = '" +
			SqlUtil.quotify(recordFilter.getTableName()) + "'";
	}
	// The group by must hold the same non-aggregate expressions as the select clause from
	// getDecompSelectClause. An unknown decomposition leaves both empty.
	sql += " GROUP BY ";
	sql += getDecompGroupByClause(decomp);
	//
	// Execute SQL and collect results
	//
	DataSet data = null;

	Connection conn = dba.getDbConn();
	DbPreparedStatement pstmt = null;
	ResultSet rs = null;
	try {
	// Non-Oracle connections read uncommitted rows for this query. Oracle keeps its default
	// isolation.
	if (!dba.usingOracle()) {
		conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
	}
	pstmt = dba.prepareStatement(conn, sql);
	// Parameter order must match the START_TIME and END_TIME placeholders.
	int x = 1;
	pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
	pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));

	rs = pstmt.executeQuery();
	data = SqlUtil.buildDecompDataSet(rs, metric, decomp, sessionInfo);
	} finally {
		SqlUtil.close(rs, pstmt, conn);
	}

	return data;

}
/**
 * Get sql call metric expression
 *
 * @param metric     (i) metric to be retrieved
 * @param groupBy    (i) group by object
 * @return String metric expression
 */
private static String getMetricClause(
	String   metric,
	GroupBy  groupBy)
	throws SQLException {

	String   clause = "";

	// Response time is averaged per group. Every other metric is built by the GroupBy object from
	// request id and start time.
	if (metric.equals("responseTime")) {
		clause = "avg(r.RESPONSE_TIME) RESPONSE_TIME";
	}
	else {
		clause = groupBy.getThroughputClause(metric, "r.REQUEST_ID",
						"r.START_TIME");
	}

	return clause;
}
/**
 * Get decomp select metric expression
 *
 * @param decomp  (i) decomposition object
 * @return String decomposition expression
 */
private static String getDecompSelectClause(
	Decomposition decomp) {

	String clause = "";

	if (decomp.getDecomposition().equals("requestName")) {
		clause = "r.TOP_AN_ID APPNAMEID, an.TEXTSTRING APPLICATION_NAME";
	}
	else if (decomp.getDecomposition().equals("requestType")) {
		clause = "r.TOP_RTYPE REQUESTTYPEID, r.TOP_RTYPE REQUEST_TYPE";
	}
	else if (decomp.getDecomposition().equals("methodName")) {
		// The same class.method text serves as both the row id and the shown name, since there is
		// no numeric id.
		clause = "rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING) METHODNAMEID, rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING) METHOD_NAME";
	}
	else if (decomp.getDecomposition().equals("sqlCall")) {
		clause = "r.SQL_CALL SQLCALLID, r.SQL_CALL";
	}
	else if (decomp.getDecomposition().equals("tableName")) {
		clause = "r.REQUESTNAME_ID TABLENAMEID, tn.TEXTSTRING TABLE_NAME";
	}
	else if (decomp.getDecomposition().equals("server")) {
		// Servers are keyed by SERVERID and shown as admin server and app server joined by a dot.
		clause = "s.SERVERID SERVERID, rtrim(s.ADMIN_SERVER) || '.' || rtrim(s.APP_SERVER) SERVER_NAME";
	}

	return clause;
}
/**
 * Get sql call count expression
 *
 * @return String count expression
 */
private static String getDecompCountClause(
	Decomposition decomp)
	throws SQLException {

	// ACTUAL_COUNT counts sampled rows. PROJECTED_COUNT sums the sample-rate expression per row to
	// weight them.
	String clause = "count(r.REQUEST_ID) ACTUAL_COUNT, sum(" +
		getMultiplier() + ") PROJECTED_COUNT";

	return clause;
}
/**
 * Get sql call group by expression
 *
 * @param decomp    (i) decompObject object
 * @return String group by expression
 */
private static String getDecompGroupByClause(
	Decomposition decomp) {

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
	else if (decomp.getDecomposition().equals("sqlCall")) {
		clause = "r.SQL_CALL";
	}
	else if (decomp.getDecomposition().equals("tableName")) {
		clause = "r.REQUESTNAME_ID, tn.TEXTSTRING";
	}
	else if (decomp.getDecomposition().equals("server")) {
		clause = "s.SERVERID, rtrim(s.ADMIN_SERVER) || '.' || rtrim(s.APP_SERVER)";
	}

	return clause;
}
/**
 * @return String   multiplier on count for sample rate weighting
 */
private static String getMultiplier()
	throws SQLException {

	return SqlUtil.getSampleRateExpression();
}
/**
 * @param value  (i) numeric value from the request
 * @return String   the value as a numeric literal
 */
private static String numeric(String value)
	throws SQLException {

	// The value is trimmed and checked with BigDecimal, and the trimmed text is returned
	// unchanged. For example, " 42 " becomes "42". Blank or non-numeric text is raised as
	// SQLException, and a null value fails on trim.
	String item = value.trim();
	try {
		new BigDecimal(item);
	}
	catch (NumberFormatException e) {
		throw new SQLException("Invalid numeric value: " + value);
	}
	return item;
}
}
