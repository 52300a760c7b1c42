/*
 * Fetches individual MQI request rows, not totals, for one chosen decomposition value, using the
 * same record and date filters as the decomposition report, and turns each row into a Row of
 * display values. The row cap comes from a property with a default of 1000 and is applied with
 * rownum in an outer query on Oracle or "fetch first" elsewhere. Two ? markers for the start and
 * end time are bound before the query runs, and the loop then reads result columns by position, so
 * the select list order and the reads must match.
 */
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

public class MqiDetailProc {

	// Member Variables

	public static final String COPYRIGHT =
		"Licensed Materials - Property of IBM\n\n\n"
		+ "(C) Copyright IBM Corp. 2005 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"
		+ "@(#)36   1.1.1.5   octigate.web/src/java/com/welnomex/ve/report/sql/MqiDetailProc.java, am_octigate.web, claret 3/11/05 20:21:20\n";

	private static final String copyright = "(c) 2002 Welnomex Systems Corp.\nAll Rights Reserved\n";


	// MQI Detail Data Set

	public static DataSet execute(DbAccess dba,
			String metric, Decomposition decomp, GroupBy groupBy, RecordFilter recordFilter, DateFilter dateFilter,
			Calendar startTimestamp, Calendar endTimestamp, SessionInfo sessionInfo
	) throws SQLException {

		// Kept as text because it is pasted straight into the SQL; "1000" is used both when the
		// key is absent and when the properties cannot be read.
		String maxRowCount;
		try {
			Properties properties = FileUtil.getProperties();
			String key = "com.welnomex.ve.report.sql.MAX_ROW_COUNT";
			maxRowCount = properties.getProperty(key, "1000");
		}
		catch (IOException e) {
			maxRowCount = "1000";
		}

		// Build SQL Statement for Detail Information

		String sql = "";
		// On Oracle the query becomes a subquery so rownum limits rows after the inner ordering;
		// the outer list names the inner column aliases.
		if (dba.usingOracle()) {
			// Oracle limits the rows with rownum in an outer query
			sql = "select NA, mqi_call, queue_manager_name, queue_name, response_time, server_name," +
			" time_stamp, requestname, method_name, NAA from (select ";
		}
		else {
			sql = "select ";
		}
		// The trailing numbers are the positions read by rs.getString/getInt in the loop below;
		// reordering columns means changing both places.
		sql += "'' NA, "; // 1
		sql += "r.SQL_CALL mqi_call, "; // 2
		sql += "qmn.TEXTSTRING QUEUE_MANAGER_NAME, "; // 3
		sql += "qn.TEXTSTRING QUEUE_NAME, "; // 4
		sql += "r.RESPONSE_TIME response_time, "; // 5
		sql += "rtrim(s.ADMIN_SERVER) || '.' || rtrim(s.APP_SERVER) SERVER_NAME, "; // 6
		sql += "r.START_TIME TIME_STAMP, "; // 7
		sql += "rn.TEXTSTRING REQUESTNAME, "; // 8
		sql += "rtrim(cn.TEXTSTRING) || '.' || rtrim(mn.TEXTSTRING) METHOD_NAME, "; // 9
		sql += "'' NAA"; // 10
		// All tables are inner joined, so a request row lacking any of these lookup rows is left
		// out of the detail.
		sql += " from REQUEST r, TEXTSTRING qmn, TEXTSTRING qn, TEXTSTRING rn, TEXTSTRING un, "+
		"PROBES p, SERVERS s, TEXTSTRING mn, TEXTSTRING cn ";
		sql += " where r.APPNAME_ID = qmn.ID and r.URL_ID = qn.ID"+
		" and r.TOP_RN_ID = rn.ID and r.TOP_UN_ID = un.ID and r.PROBEID = p.ID"+
		" and p.PROBEID = s.PROBEID and r.PAR_CN_ID = cn.ID and r.PAR_MN_ID = mn.ID";
		sql += " and (r.REQUEST_TYPE = "+28+" or r.REQUEST_TYPE = "+12+") ";
		sql += dateFilter.getWhereClause("r.START_TIME");
		sql += recordFilter.getServerListWhereClause("s.SERVERID");
		sql += groupBy.getWhereClause("r.START_TIME");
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
			sql += " and rn.TEXTSTRING LIKE '%"+SqlUtil.quotify(recordFilter.getRequestName())+"%'";
		}
		if (! recordFilter.getRequestType().equals("")) {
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
		// The decomposition value narrows the rows to one group of the decomposition report; ids
		// are reparsed with toNumeric, and a methodName value is split into class and method
		// names.
		if (decomp.getDecomposition().equals("requestName")) {
			sql += " and r.TOP_AN_ID = " + toNumeric(decomp.getValue());
		}
		if (decomp.getDecomposition().equals("requestType")) {
			sql += " and r.TOP_RTYPE = " + toNumeric(decomp.getValue());
		}
		if (decomp.getDecomposition().equals("methodName")) {
			sql += " and cn.TEXTSTRING = '"+SqlUtil.quotify(Decomposition.parseClassName(decomp.getValue()))+"'";
			sql += " and mn.TEXTSTRING = '"+SqlUtil.quotify(Decomposition.parseMethodName(decomp.getValue()))+"'";
		}
		if (decomp.getDecomposition().equals("mqiCall")) {
			sql += " and r.SQL_CALL = " + toNumeric(decomp.getValue());
		}
		if (decomp.getDecomposition().equals("queueManager")) {
			sql += " and r.APPNAME_ID = " + toNumeric(decomp.getValue());
		}
		if (decomp.getDecomposition().equals("queueName")) {
			sql += " and r.URL_ID = " + toNumeric(decomp.getValue());
		}
		if (decomp.getDecomposition().equals("server")) {
			// A server value may hold several comma-separated ids, all matched with IN.
			sql += " and s.SERVERID in (" + toNumericList(decomp.getValue()) + ")";
		}
		// Only responseTime orders rows, slowest first; for other metrics no order is given, so
		// which rows fall within the cap is left to the database.
		if (metric.equals("responseTime")) {
			sql += " order by r.RESPONSE_TIME desc";
		}
		if (! dba.usingOracle()) {
			sql += " fetch first " + maxRowCount + " rows only";
		}
		else {
			// The closing parenthesis ends the subquery opened in the Oracle select above.
			sql += ") where rownum <= "+maxRowCount;
		}

		// Execute SQL Statement
		Connection conn = dba.getDbConn();
		DbPreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
		if (! dba.usingOracle()) {
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
		}
		pstmt = dba.prepareStatement(conn, sql);
		int x=1; // index number of the column for a prepared statement
		pstmt.setTimestamp(x++, new Timestamp(startTimestamp.getTime().getTime()));
		pstmt.setTimestamp(x++, new Timestamp(endTimestamp.getTime().getTime()));
		rs = pstmt.executeQuery();
		// The data set is created from the result set, then filled row by row here rather than by
		// a builder.
		DataSet data = SqlUtil.createDataSet(rs, sessionInfo);
		Row row;
		while (rs.next()) {
			row = new Row();
			row.add( rs.getString(1) ); // NA
			// The numeric SQL_CALL code is turned into display text for the session.
			row.add( SqlUtil.getMqiCall(rs.getInt(2), sessionInfo) );
			// An empty queue manager name is replaced with the session's blank text.
			row.add(
				rs.getString(3).equals("") ? SqlUtil.getBlankText(sessionInfo) : rs.getString(3) // queue_manager_name
			);
			row.add( rs.getString(4) ); // queue_name
			// Milliseconds are divided by 1000 and rounded up, so 1500 gives 2, 1 gives 1 and 0
			// stays 0.
			row.add( new Integer(
			// milliseconds to seconds
				(new BigDecimal(rs.getDouble(5)/1000D)).setScale(0, BigDecimal.ROUND_UP).intValue()
			) ); // response_time
			row.add( rs.getString(6) ); // server_name
			// The start time is shown in medium date and time style for the session locale.
			row.add( DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, sessionInfo.getLocale()).format(rs.getTimestamp(7)) ); // time_stamp
			row.add( rs.getString(8) ); // requestname
			row.add( rs.getString(9) ); // method_name
			row.add( rs.getString(10) ); // NAA
			data.getRowList().add(row);
		}
		return data;
		} finally {
			SqlUtil.close(rs, pstmt, conn);
		}
	}


	// This method returns the given value as a numeric SQL literal.

	private static String toNumeric(String value) throws SQLException {
		try {
			return String.valueOf(Long.parseLong(value.trim()));
		}
		catch (NumberFormatException e) {
			throw new SQLException("Invalid numeric value");
		}
	}


	// This method returns the given comma-separated values as a list of numeric SQL literals.

	private static String toNumericList(String value) throws SQLException {
		// Each piece is trimmed and parsed, so "3, 5" gives "3, 5"; an empty value splits into one
		// empty piece and fails parsing with an SQLException.
		String[] items = value.split(",");
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				list.append(", ");
			}
			list.append(toNumeric(items[i]));
		}
		return list.toString();
	}
}
