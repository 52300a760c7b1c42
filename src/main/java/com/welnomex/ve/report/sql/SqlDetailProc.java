package com.welnomex.ve.report.sql;

import com.welnomex.common.database.DbAccess;
import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.util.FileUtil;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.Row;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Properties;

/**
 * Builds and runs the SQL call detail query, returning at most the
 * configured maximum number of rows.
 */
public class SqlDetailProc {

	/** Class constants */
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n\n\n(C) Copyright Example Vendor 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n@(#)44   1.1.1.6   octigate.web/src/java/com/welnomex/ve/report/sql/SqlDetailProc.java, am_octigate.web, claret 3/11/05 20:21:22\n";
	private static final String copyright = "(c) 2002 Acme Software Ltd.\nAll Rights Reserved\n";

public SqlDetailProc() {
	super();
}
/**
 * calls main sql and collects the rows into a DataSet
 *
 * @param dba              (i) database access
 * @param metric           (i) metric to be retrieved
 * @param decomp           (i) decomposed row id
 * @param groupBy          (i) values to group the data
 * @param recordFilter     (i) values to filter the data by
 * @param dateFilter       (i) date filter
 * @param startTimestamp   (i) start time
 * @param endTimestamp     (i) end time
 * @param sessionInfo      (i) session info
 * @return DataSet containing the row data
 *
 */
public static DataSet execute(
	DbAccess         dba,
	String           metric,
	Decomposition    decomp,
	GroupBy          groupBy,
	RecordFilter     recordFilter,
	DateFilter       dateFilter,
	Calendar         startTimestamp,
	Calendar         endTimestamp,
	SessionInfo      sessionInfo)
	throws SQLException {

	String sql = "";

	String  maxRowCount;

	// The row limit comes from the properties file, with 1000 when the key is absent or the file
	// cannot be read.
	try {
		Properties properties = FileUtil.getProperties();
		String   key = "com.welnomex.ve.report.sql.MAX_ROW_COUNT";
		maxRowCount = properties.getProperty(key, "1000");
	}
	catch (IOException e) {
		maxRowCount = "1000";
	}
	//
	// Oracle limits rows through an outer select on rownum
	//
	if ( dba.usingOracle() ) {
		// On Oracle the query is wrapped in an outer select so rownum can cap it. The bracket is
		// closed where the limit is appended.
		sql = "select NA, sql_call, table_name, method_data, response_time, server_name, time_stamp, requestname, method_name, NAA from (select " ;
	} else {
		sql = "select " ;
	}
	// The empty NA and NAA columns keep the result at ten columns, which are read by position 1 to
	// 10 below.
	sql += "'' NA, ";
	sql += "r.SQL_CALL sql_call, ";
	sql += "tn.TEXTSTRING TABLE_NAME, ";
	sql += "sq.TEXTSTRING METHOD_DATA, ";
	sql += "r.RESPONSE_TIME response_time, ";
	sql += "rtrim(s.ADMIN_SERVER) || '.' || rtrim(s.APP_SERVER) SERVER_NAME, ";
	sql += "r.START_TIME TIME_STAMP, ";
	sql += "rn.TEXTSTRING REQUESTNAME, ";
	sql += "rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING) METHOD_NAME, ";
	sql += "'' NAA";
	sql += " from REQUEST r, TEXTSTRING tn, TEXTSTRING sq, TEXTSTRING rn, PROBES p, SERVERS s, TEXTSTRING mn, TEXTSTRING cn ";

	// All joins are inner joins, so a request missing any of the text, probe or server entries is
	// left out.
	sql += " where r.REQUESTNAME_ID = tn.ID and r.URL_ID = sq.ID and r.TOP_RN_ID = rn.ID and " +
	" r.PROBEID = p.ID and p.PROBEID = s.PROBEID and r.PAR_CN_ID = cn.ID and r.PAR_MN_ID = mn.ID and " +
 		"((r.REQUEST_TYPE = " + 5 + ") " +
		"OR (r.REQUEST_TYPE = " + 21 + "))";
	//
	// Add filters
	//
	sql += dateFilter.getWhereClause("r.START_TIME");
	sql += recordFilter.getServerListWhereClause("s.SERVERID");
	sql += groupBy.getWhereClause("r.START_TIME");

	if (dba.nestedselectivity() && !dba.usingOracle()) {
		sql += " and r.START_TIME >= ? selectivity 1";
		sql += " and r.END_TIME < ? selectivity 1";
	}
	else {
		sql += " and r.START_TIME >= ? ";
		sql += " and r.END_TIME < ? ";
	}
	sql += " and r.CLEARED_SAMPLING = 1";

	if (!recordFilter.getRequestName().equals("")) {
		sql += " and rn.TEXTSTRING LIKE '%" +
			SqlUtil.quotify(recordFilter.getRequestName()) + "%'";
	}
	if (!recordFilter.getRequestType().equals("")) {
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
	// The decomposition value limits details to the group chosen in the decomposition report. Only
	// server accepts a comma-separated list.
	if (decomp.getDecomposition().equals("requestName")) {
		sql += " and r.TOP_AN_ID = " +
			numeric(decomp.getValue());
	}
	if (decomp.getDecomposition().equals("requestType")) {
		sql += " and r.TOP_RTYPE = " +
			numeric(decomp.getValue());
	}
	if (decomp.getDecomposition().equals("methodName")) {
		sql += " and cn.TEXTSTRING = '" +
			SqlUtil.quotify(Decomposition.parseClassName(decomp.getValue())) + "'";
		sql += " and mn.TEXTSTRING = '" +
			SqlUtil.quotify(Decomposition.parseMethodName(decomp.getValue())) + "'";
	}
	if (decomp.getDecomposition().equals("sqlCall")) {
		sql += " and r.SQL_CALL = " +
			numeric(decomp.getValue());
	}
	if (decomp.getDecomposition().equals("tableName")) {
		sql += " and r.REQUESTNAME_ID = " +
			numeric(decomp.getValue());
	}
	if (decomp.getDecomposition().equals("server")) {
		sql += " and s.SERVERID in (" +
			numericList(decomp.getValue()) + ")";
	}
	// Rows are ordered only for the responseTime metric, so the row cap keeps the slowest calls.
	// Other metrics get the database's row order.
	if (metric.equals("responseTime")) {
		sql += " order by r.RESPONSE_TIME desc";
	}

	// Non-Oracle databases cap rows with fetch first. Oracle uses rownum on the wrapped query.
	if ( !dba.usingOracle() ) {
		sql += " fetch first " +
				maxRowCount + " rows only";
	} else {
		sql += ") where rownum <= " +
				maxRowCount;
	}
	//
	// Execute SQL and collect values
	//
	DataSet data;

	Connection conn = dba.getDbConn();
	DbPreparedStatement pstmt = null;
	ResultSet rs = null;
	try {
	if (!dba.usingOracle()) {
		conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
	}
	pstmt = dba.prepareStatement(conn, sql);
	int x = 1;
	pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
	pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));

	rs = pstmt.executeQuery();

	// createDataSet is given the open result set before the rows are read. Rows are then added in
	// select column order.
	data = SqlUtil.createDataSet(rs, sessionInfo);

	Row row;

	while (rs.next()) {
		row = new Row();
		row.add(rs.getString(1));
		row.add(SqlUtil.getSqlCall(rs.getInt(2), sessionInfo));
		// An empty table name is shown as the session's blank text.
		row.add((rs.getString(3).equals("")
			? SqlUtil.getBlankText(sessionInfo) : rs.getString(3)));
		row.add(rs.getString(4));
		//
		// Convert value to INT
		//
		row.add(new Integer(new BigDecimal(rs.getDouble(5) /
				1000.).setScale(0, BigDecimal.ROUND_UP).intValue()));
		row.add(rs.getString(6));
		// The timestamp is formatted in the session locale, medium date and time.
		row.add(DateFormat.getDateTimeInstance(
				DateFormat.MEDIUM, DateFormat.MEDIUM,
				sessionInfo.getLocale()).format(rs.getTimestamp(7)));
		row.add(rs.getString(8));                /// Request name
		row.add(rs.getString(9));                /// Method name
		row.add(rs.getString(10));

		//
		// Add the row of data
		//
		data.getRowList().add(row);
	}
	} finally {
		SqlUtil.close(rs, pstmt, conn);
	}

	return data;
}
/**
 * @param value  (i) numeric value from the request
 * @return String   the value as a numeric literal
 */
private static String numeric(String value)
	throws SQLException {

	String item = value.trim();
	try {
		new BigDecimal(item);
	}
	catch (NumberFormatException e) {
		throw new SQLException("Invalid numeric value: " + value);
	}
	return item;
}
/**
 * @param value  (i) comma separated numeric values from the request
 * @return String   the values as a list of numeric literals
 */
private static String numericList(String value)
	throws SQLException {

	// Each comma-separated item is checked by numeric and rejoined without spaces. For example,
	// "3, 7" becomes "3,7". An empty item such as in "3,,7" raises SQLException.
	StringBuffer list = new StringBuffer();
	String[] items = value.split(",");
	for (int i = 0; i < items.length; i++) {
		if (i > 0) {
			list.append(",");
		}
		list.append(numeric(items[i]));
	}
	return list.toString();
}
}
