/*
 * Turns a report definition into report data sets by reading its properties, building the shared
 * query inputs and handing them to a query procedure chosen by report type. Most public data-set
 * methods follow the same sequence. They create a database access object, translate the metric
 * property into a metric name, and build the grouping, record filter, date filter and start and
 * end calendars. They then dispatch on the report type, or on the top-report type, and return the
 * procedure's result. The record filter turns the selected server, group or owner into server IDs
 * and then into probe IDs, using database queries or the server group manager. Further public
 * helpers turn result sets into data sets with localized column names, scaled and rounded metrics,
 * localized code values and trend averages. Others prepare method trace lists by sorting them and
 * deriving depth, relative and delta times and threshold flags.
 */
package com.welnomex.ve.report.sql;

import com.welnomex.common.database.DbAccess;
import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.log.Log;
import com.welnomex.common.util.BeanComparator;
import com.welnomex.common.util.FileUtil;
import com.welnomex.common.util.StringUtil;
import com.welnomex.octigate.common.DbAccessContainer;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.method.MethodTraceBean;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.ReportDefConstants;
import com.welnomex.ve.report.data.Column;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.Row;
import com.welnomex.ve.report.data.RowList;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Properties;

/**
 * Helpers that build report data sets from the reporting database.
 */
public class SqlUtil {

	public final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n\n\n(C) Copyright Example Vendor 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n@(#)46   1.13   octigate.web/src/java/com/welnomex/ve/report/sql/SqlUtil.java, am_octigate.web, claret, 20050427010014 3/30/05 14:30:18\n";

	private final static String copyright = "(c) 2002 Sample Software Inc.\n" +
		"All Rights Reserved\n";

	/**
	 * Class-wide logger; each caught SQLException in the dispatch methods and each unknown
	 * definition is written here before the method returns or throws.
	 */
	private static Log _log = new Log(SqlUtil.class);

	/**
	 * Closes a report query's result set, statement and connection, each one also when closing an
	 * earlier one throws; a result set or statement that was never opened is null and skipped.
	 */
	public static void close(ResultSet rs, DbPreparedStatement pstmt, Connection conn) throws SQLException {
		// The nested finally blocks make the statement close and the connection close run even
		// when an earlier close throws. That earlier exception still propagates afterward, unless
		// a later close throws and replaces it. conn must not be null because it is closed
		// unconditionally.
		try {
			if (rs != null) {
				rs.close();
			}
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} finally {
				conn.close();
			}
		}
	}

	/**
	 * Builds the trend data set for the report type of <code>reportDef</code>.
	 * @return com.welnomex.ve.report.data.DataSet
	 * @param	reportDef	<code>ReportDef</code>
	 * @param	sessionInfo	<code>SessionInfo</code>
	 * @exception	java.sql.SQLException
	 * @exception	UnknownDefinitionException
	 */
	public static DataSet getTrendDataSet(
		ReportDef reportDef,
		SessionInfo sessionInfo)
		throws SQLException, UnknownDefinitionException


	{

		// A new access object is created for each call. All inputs below are built before the
		// report type is checked, so a bad metric or grouping property, or a failing server
		// lookup, throws before an unknown report type is detected.
		DbAccess dba = getDbAccess();

		// Maps the metric property to a name such as "responseTime". A missing property makes
		// Integer.parseInt throw NumberFormatException, and an unmapped number throws
		// UnknownDefinitionException.
		String metric = getMetricConstant(reportDef);
		// The trend grouping carries only the raw reportDataGrouping value, with no key value,
		// unlike the decomposition and detail builders.
		GroupBy groupBy = new GroupBy(getGroupByConstant1(reportDef));
		RecordFilter recordFilter = getRecordFilter(reportDef);
		DateFilter dateFilter = getDateFilter(reportDef);
		Calendar startTimestamp = getStartTimestamp(reportDef);
		Calendar endTimestamp = getEndTimestamp(reportDef);

		DataSet dataSet = null;

		// Report types 0, 1, 2, 3, 4, 7 and 8 each have their own trend procedure; any other
		// value, including 5 and 6, is logged and throws UnknownDefinitionException. In every
		// supported branch, a SQLException from the procedure is logged and null is returned
		// instead, so callers must handle a null data set.
		int reportType = reportDef.getReportType();
		if (0 == reportType) {
			try {
				dataSet =
					RequestTrendProc.execute(
						dba,
						metric,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (1 == reportType) {
			try {
				dataSet =
					MethodTrendProc.execute(
						dba,
						metric,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (2 == reportType) {
			try {
				dataSet =
					SqlTrendProc.execute(
						dba,
						metric,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (3 == reportType) {
			try {
				dataSet =
					AvailabilityTrendProc.execute(
						dba,
						metric,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (4 == reportType) {
			try {
				dataSet =
					AppServerTrendProc.execute(
						dba,
						metric,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (7 == reportType) {
			try {
				dataSet =
					MqiTrendProc.execute(
						dba,
						metric,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (8 == reportType) {
			try {
				dataSet =
					LockTrendProc.execute(
						dba,
						metric,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else {
			_log.error("UNKNOWN_REPORT_TYPE");
			throw new UnknownDefinitionException("Unknown Report Type");
		}
	}

	/**
	 * Builds the decomposition data set for the report type of <code>reportDef</code>.
	 * @return com.welnomex.ve.report.data.DataSet
	 * @param	reportDef	<code>ReportDef</code>
	 * @param	column	<code>String</code>
	 * @param	keyValue	<code>String</code>
	 * @param	sessionInfo	<code>SessionInfo</code>
	 * @exception	java.sql.SQLException
	 * @exception	UnknownDefinitionException
	 */
	public static DataSet getDecompDataSet(
		ReportDef reportDef,
		String column,
		String keyValue,
		SessionInfo sessionInfo)
		throws SQLException, UnknownDefinitionException {

		// Same setup as the trend builder, except that the grouping is also given keyValue and the
		// decomposition is built from the column name alone, without a value.
		DbAccess dba = getDbAccess();

		String metric = getMetricConstant(reportDef);
		Decomposition decomp = new Decomposition(column);
		GroupBy groupBy = new GroupBy(getGroupByConstant1(reportDef), keyValue);
		RecordFilter recordFilter = getRecordFilter(reportDef);
		DateFilter dateFilter = getDateFilter(reportDef);
		Calendar startTimestamp = getStartTimestamp(reportDef);
		Calendar endTimestamp = getEndTimestamp(reportDef);

		DataSet dataSet = null;

		// Decomposition supports the same seven report types as the trend builder; a SQLException
		// from the procedure is logged and yields null.
		int reportType = reportDef.getReportType();
		if (0 == reportType) {
			try {
				dataSet =
					RequestDecompProc.execute(
						dba,
						metric,
						decomp,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (1 == reportType) {
			try {
				dataSet =
					MethodDecompProc.execute(
						dba,
						metric,
						decomp,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (2 == reportType) {
			try {
				dataSet =
					SqlDecompProc.execute(
						dba,
						metric,
						decomp,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (3 == reportType) {
			try {
				dataSet =
					AvailabilityDecompProc.execute(
						dba,
						metric,
						decomp,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (4 == reportType) {
			try {
				dataSet =
					AppServerDecompProc.execute(
						dba,
						metric,
						decomp,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (7 == reportType) {
			try {
				dataSet =
					MqiDecompProc.execute(
						dba,
						metric,
						decomp,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (8 == reportType) {
			try {
				dataSet =
					LockDecompProc.execute(
						dba,
						metric,
						decomp,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else {
			_log.error("UNKNOWN_REPORT_TYPE");
			throw new UnknownDefinitionException("Unknown Report Type");
		}

	}

	/**
	 * Builds the detail data set for the report type of <code>reportDef</code>.
	 * @return com.welnomex.ve.report.data.DataSet
	 * @param	reportDef	<code>ReportDef</code>
	 * @param	decompColumn	<code>String</code>
	 * @param	decompVal	<code>String</code>
	 * @param	keyValue	<code>String</code>
	 * @param	sessionInfo	<code>SessionInfo</code>
	 * @exception	java.sql.SQLException
	 * @exception	UnknownDefinitionException
	 */
	public static DataSet getDetailDataSet(
		ReportDef reportDef,
		String decompColumn,
		String decompVal,
		String keyValue,
		SessionInfo sessionInfo)
		throws SQLException, UnknownDefinitionException {

		DbAccess dba = getDbAccess();

		String metric = getMetricConstant(reportDef);
		// Detail queries use a decomposition that carries both the column and its chosen value,
		// together with the grouping key value.
		Decomposition decomp = new Decomposition(decompColumn, decompVal);
		GroupBy groupBy = new GroupBy(getGroupByConstant1(reportDef), keyValue);
		RecordFilter recordFilter = getRecordFilter(reportDef);
		DateFilter dateFilter = getDateFilter(reportDef);
		Calendar startTimestamp = getStartTimestamp(reportDef);
		Calendar endTimestamp = getEndTimestamp(reportDef);

		DataSet dataSet = null;

		// Unlike the trend and decomposition builders, report types 3 and 4 have no detail
		// procedure here and fall through to UnknownDefinitionException.
		int reportType = reportDef.getReportType();
		if (0 == reportType) {
			try {
				dataSet =
					RequestDetailProc.execute(
						dba,
						metric,
						decomp,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (1 == reportType) {
			try {
				dataSet =
					MethodDetailProc.execute(
						dba,
						metric,
						decomp,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (2 == reportType) {
			try {
				dataSet =
					SqlDetailProc.execute(
						dba,
						metric,
						decomp,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (7 == reportType) {
			try {
				dataSet =
					MqiDetailProc.execute(
						dba,
						metric,
						decomp,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (8 == reportType) {
			try {
				dataSet =
					LockDetailProc.execute(
						dba,
						metric,
						decomp,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else {
			_log.error("UNKNOWN_REPORT_TYPE");
			throw new UnknownDefinitionException("Unknown Report Type");
		}
	}

	/**
	 * Builds the lock acquisition detail data set; only lock reports are supported.
	 * @return com.welnomex.ve.report.data.DataSet
	 * @param	reportDef	<code>ReportDef</code>
	 * @param	column	<code>String</code>
	 * @param	decompVal	<code>String</code>
	 * @param	keyValue	<code>String</code>
	 * @param	sessionInfo	<code>SessionInfo</code>
	 * @exception	java.sql.SQLException
	 * @exception	UnknownDefinitionException
	 */
	public static DataSet getDetailLockAcquisitionDataSet(
		ReportDef reportDef,
		String column,
		String decompVal,
		String keyValue,
		SessionInfo sessionInfo)
		throws SQLException, UnknownDefinitionException {

		// Builds the same decomposition, grouping and filters as the detail builder, and checks
		// the report type only after they are built.
		DbAccess dba = getDbAccess();

		String metric = getMetricConstant(reportDef);
		Decomposition decomp = new Decomposition(column, decompVal);
		GroupBy groupBy = new GroupBy(getGroupByConstant1(reportDef), keyValue);
		RecordFilter recordFilter = getRecordFilter(reportDef);
		DateFilter dateFilter = getDateFilter(reportDef);
		Calendar startTimestamp = getStartTimestamp(reportDef);
		Calendar endTimestamp = getEndTimestamp(reportDef);

		DataSet dataSet = null;

		int reportType = reportDef.getReportType();
		// Only report type 8 is accepted; every other type, including those the general detail
		// builder supports, throws UnknownDefinitionException.
		if (reportType == 8) {
			try {
				dataSet =
					LockAcquisitionProc.execute(
						dba,
						metric,
						decomp,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else {
			_log.error("UNKNOWN_REPORT_TYPE");
			throw new UnknownDefinitionException("Unknown Report Type");
		}
	}

	/**
	 * Builds the lock contention detail data set; only lock reports are supported.
	 * @return com.welnomex.ve.report.data.DataSet
	 * @param	reportDef	<code>ReportDef</code>
	 * @param	column	<code>String</code>
	 * @param	decompVal	<code>String</code>
	 * @param	keyValue	<code>String</code>
	 * @param	sessionInfo	<code>SessionInfo</code>
	 * @exception	java.sql.SQLException
	 * @exception	UnknownDefinitionException
	 */
	public static DataSet getDetailLockContentionDataSet(
		ReportDef reportDef,
		String column,
		String decompVal,
		String keyValue,
		SessionInfo sessionInfo)
		throws SQLException, UnknownDefinitionException {

		DbAccess dba = getDbAccess();

		String metric = getMetricConstant(reportDef);
		Decomposition decomp = new Decomposition(column, decompVal);
		GroupBy groupBy = new GroupBy(getGroupByConstant1(reportDef), keyValue);
		RecordFilter recordFilter = getRecordFilter(reportDef);
		DateFilter dateFilter = getDateFilter(reportDef);
		Calendar startTimestamp = getStartTimestamp(reportDef);
		Calendar endTimestamp = getEndTimestamp(reportDef);

		DataSet dataSet = null;

		int reportType = reportDef.getReportType();
		// As in the acquisition variant, only report type 8 reaches a procedure, and the same
		// inputs go to the contention procedure instead.
		if (reportType == 8) {
			try {
				dataSet =
					LockContentionProc.execute(
						dba,
						metric,
						decomp,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else {
			_log.error("UNKNOWN_REPORT_TYPE");
			throw new UnknownDefinitionException("Unknown Report Type");
		}
	}
	/**
	 * Builds the request summary data set.
	 * @return com.welnomex.ve.report.data.DataSet
	 * @param	reportDef	<code>ReportDef</code>
	 * @param	column		<code>String</code>
	 * @param	decompVal	<code>String</code>
	 * @param	keyValue	<code>String</code>
	 * @param	sessionInfo	<code>SessionInfo</code>
	 * @exception	java.sql.SQLException
	 * @exception	UnknownDefinitionException
	 */
	public static DataSet getDetailSummaryDataSet(
		ReportDef reportDef,
		String column,
		String decompVal,
		String keyValue,
		SessionInfo sessionInfo)
		throws SQLException, UnknownDefinitionException {

		DbAccess dba = getDbAccess();

		String metric = getMetricConstant(reportDef);
		Decomposition decomp = new Decomposition(column, decompVal);
		GroupBy groupBy = new GroupBy(getGroupByConstant1(reportDef), keyValue);
		RecordFilter recordFilter = getRecordFilter(reportDef);
		DateFilter dateFilter = getDateFilter(reportDef);
		Calendar startTimestamp = getStartTimestamp(reportDef);
		Calendar endTimestamp = getEndTimestamp(reportDef);

		DataSet dataSet = null;

		int reportType = reportDef.getReportType();

		// Report types 0 and 8 share one summary procedure; a SQLException is logged and null is
		// returned.
		if (0 == reportType || 8 == reportType) {
			try {
				dataSet =
					RequestSummaryProc.getRequestSummary(
						dba,
						metric,
						decomp,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;

		} else {
			_log.error("UNKNOWN_REPORT_TYPE");
			throw new UnknownDefinitionException("Unknown Report Type");
		}
	}
	/**
	* Builds the nested request summary data set.
	* @return com.welnomex.ve.report.data.DataSet
	* @param	reportDef	<code>ReportDef</code>
	* @param	column		<code>String</code>
	* @param	decompVal	<code>String</code>
	* @param	keyValue	<code>String</code>
	* @param	sessionInfo	<code>SessionInfo</code>
	* @exception	java.sql.SQLException
	* @exception	UnknownDefinitionException
	*/
	public static DataSet getNestedDetailSummaryDataSet(
		ReportDef reportDef,
		String column,
		String decompVal,
		String keyValue,
		SessionInfo sessionInfo)
		throws SQLException, UnknownDefinitionException {

		DbAccess dba = getDbAccess();

		String metric = getMetricConstant(reportDef);
		Decomposition decomp = new Decomposition(column, decompVal);
		GroupBy groupBy = new GroupBy(getGroupByConstant1(reportDef), keyValue);
		RecordFilter recordFilter = getRecordFilter(reportDef);
		DateFilter dateFilter = getDateFilter(reportDef);
		Calendar startTimestamp = getStartTimestamp(reportDef);
		Calendar endTimestamp = getEndTimestamp(reportDef);

		DataSet dataSet = null;

		int reportType = reportDef.getReportType();

		// Accepts the same types as the flat summary, 0 and 8, and passes the same inputs to the
		// nested summary procedure.
		if (0 == reportType || 8 == reportType) {
			try {
				dataSet =
					NestedRequestSummaryProc.getNestedRequestSummary(
						dba,
						metric,
						decomp,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;

		} else {
			_log.error("UNKNOWN_REPORT_TYPE");
			throw new UnknownDefinitionException("Unknown Report Type");
		}
	}
	/**
	* Builds the worst performers summary data set.
	* @return com.welnomex.ve.report.data.DataSet
	* @param	reportDef	<code>ReportDef</code>
	* @param	metric1		<code>int</code>
	* @param	metric2		<code>int</code>
	* @param	column		<code>String</code>
	* @param	decompVal	<code>String</code>
	* @param	keyValue	<code>String</code>
	* @param	sessionInfo	<code>SessionInfo</code>
	* @exception	java.sql.SQLException
	* @exception	UnknownDefinitionException
	*/
	public static DataSet getWorstPerformersSummaryDataSet(
		ReportDef reportDef,
		int metric1,
		int metric2,
		String column,
		String decompVal,
		String keyValue,
		SessionInfo sessionInfo)
		throws SQLException, UnknownDefinitionException {

		DbAccess dba = getDbAccess();

		// validates the metric property; the metrics used are metric1 and metric2
		getMetricConstant(reportDef);
		// The metric property is only validated above; the procedure receives the caller's two int
		// metrics, so the definition's metric name does not reach the query.
		Decomposition decomp = new Decomposition(column, decompVal);
		GroupBy groupBy = new GroupBy(getGroupByConstant1(reportDef), keyValue);
		RecordFilter recordFilter = getRecordFilter(reportDef);
		DateFilter dateFilter = getDateFilter(reportDef);
		Calendar startTimestamp = getStartTimestamp(reportDef);
		Calendar endTimestamp = getEndTimestamp(reportDef);

		DataSet dataSet = null;

		int reportType = reportDef.getReportType();
		// Accepts types 0 and 8 only, as the summary builders do.
		if (0 == reportType || 8 == reportType) {
			try {
				dataSet =
					WorstPerformersProc.getWorstPerformersSummary(
						dba,
						metric1,
						metric2,
						decomp,
						groupBy,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;

		} else {
			_log.error("UNKNOWN_REPORT_TYPE");
			throw new UnknownDefinitionException("Unknown Report Type");
		}
	}

	/**
	 * The first loop only moves row to the last row of the list. The second loop overwrites result
	 * with each cell of that row, so the last cell wins, and every cell must be an Integer or an
	 * exception is thrown. Example: rows [1, 2] and [4, 9] give 9, and a last row [3, "x"] throws
	 * "Unknown Data Type". The list must hold at least one row; with none, row stays null when its
	 * size is read.
	 */
	public static int getTotalCount(DataSet data)
		throws Exception {
			int result = 0;
		RowList rList = data.getRowList();
			Row row = null;
		for (int i = 0; i < rList.size(); i++) {
			row = rList.get(i);
		}
		for (int j = 0; j < row.size(); j++) {
			Object object = row.get(j);
			
			if(object instanceof java.lang.Integer){
				result = ((Integer)object).intValue();
			}
			else{
					throw new Exception("Unknown Data Type");			
			}
			
		}
		return result;
	}

	/**
	 * Loads the method trace of a request; returns an empty list on database errors.
	 * @return java.util.ArrayList
	 * @param requestId int
	 * @param sessionInfo SessionInfo
	 * @exception java.sql.SQLException
	 * @exception UnknownDefinitionException
	 */
	public static java.util.ArrayList getMethodTraceList(
		int requestId,
		SessionInfo sessionInfo)
		throws SQLException, UnknownDefinitionException {

		java.util.ArrayList listMethod = null;
		DbAccess dba = getDbAccess();

		// A query failure is logged and replaced by an empty list. A failure to create the access
		// object, above, still throws SQLException because it happens outside this try.
		try {
			listMethod = MethodTraceProc.execute(dba, requestId, sessionInfo);
		} catch (SQLException e) {
			_log.error("ERROR", e);
			listMethod = new java.util.ArrayList();
		}

		return listMethod;
	}
	/**
	 * Builds the data set for the "top" report selected by the topReportType property.
	 * @return com.welnomex.ve.report.data.DataSet
	 * @param	reportDef	<code>ReportDef</code>
	 * @param	sessionInfo	<code>SessionInfo</code>
	 * @exception	java.sql.SQLException
	 * @exception	UnknownDefinitionException
	 */
	public static DataSet getTopReportDataSet(
		ReportDef reportDef,
		SessionInfo sessionInfo)
		throws SQLException, UnknownDefinitionException {

		DbAccess dba = getDbAccess();
		DataSet dataSet = null;

		// Top reports filter only by the server and probe lists; the request, method, SQL, table
		// and queue properties that getRecordFilter copies are not applied here.
		RecordFilter recordFilter = new RecordFilter();
		ArrayList sList = getServerList(reportDef);
		recordFilter.setServerList(sList);
		recordFilter.setProbeIdList(convertServerListToProbeIdList(sList));

		DateFilter dateFilter = getDateFilter(reportDef);
		Calendar startTimestamp = getStartTimestamp(reportDef);
		Calendar endTimestamp = getEndTimestamp(reportDef);

		Properties p = reportDef.getProperties();

		// A missing topReportType property makes parseInt throw NumberFormatException rather than
		// the UnknownDefinitionException below.
		int topReportTypeId =
			Integer.parseInt(p.getProperty("topReportType"));
		// IDs 0 through 9 each route to exactly one procedure, with 9 and 8 tested out of numeric
		// order, which does not matter since each has a single branch. Any other ID is logged and
		// throws.
		if (0 == topReportTypeId) {
			try {
				dataSet =
					TopRequestUsedProc.execute(
						dba,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (1 == topReportTypeId) {
			try {
				dataSet =
					TopMethodUsedProc.execute(
						dba,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (9 == topReportTypeId) {
			try {
				dataSet =
					TopSqlUsedProc.execute(
						dba,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (8 == topReportTypeId) {
			try {
				dataSet =
					TopTableUsedProc.execute(
						dba,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;

		} else if (2 == topReportTypeId) {
			try {
				dataSet =
					TopSlowRequestProc.execute(
						dba,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (3 == topReportTypeId) {
			try {
				dataSet =
					TopSlowMethodProc.execute(
						dba,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (4 == topReportTypeId) {
			try {
				dataSet =
					TopCpuRequestProc.execute(
						dba,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (5 == topReportTypeId) {
			try {
				dataSet =
					TopCpuMethodProc.execute(
						dba,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (6 == topReportTypeId) {
			try {
				dataSet =
					TopSqlRequestProc.execute(
						dba,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else if (7 == topReportTypeId) {
			try {
				dataSet =
					TopSqlMethodProc.execute(
						dba,
						recordFilter,
						dateFilter,
						startTimestamp,
						endTimestamp,
						sessionInfo);
			} catch (SQLException e) {
				_log.error("ERROR", e);
			}
			return dataSet;
		} else {
			_log.error("UNKNOWN_REPORT_TYPE");
			throw new UnknownDefinitionException("Unknown Report Type");
		}
	}

	//
	// Private static methods.
	//
	private static String getMetricConstant(ReportDef reportDef)
		throws UnknownDefinitionException {

		// Each metric ID maps to exactly one name, and the scaling in buildTrendDataSet and
		// buildDecompDataSet and the decimals in getDecimalPlacesForMetric match on these names. A
		// name they do not list gets unscaled values and 0 decimals. Example: ID 1 gives
		// "responseTime", whose raw values are divided by 1000 and shown with 0 decimals.
		Properties p = reportDef.getProperties();
		int aMetric = Integer.parseInt(p.getProperty("metric"));

		if (0 == aMetric) {
			return "throughPut";
		} else if (13 == aMetric) {
			return "throughPut_second";
		} else if (14 == aMetric) {
			return "throughPut_minute";
		} else if (15 == aMetric) {
			return "throughPut_hour";
		} else if (1 == aMetric) {
			return "responseTime";
		} else if (2 == aMetric) {
			return "cpuTime";

		} else if (3 == aMetric) {
			return "poolSize";
		} else if (4 == aMetric) {
			return "concurrentWaiters";
		} else if (5 == aMetric) {
			return "averageWaitTime";
		} else if (6 == aMetric) {
			return "faults";
		} else if (7 == aMetric) {
			return "pctPoolUsage";
		} else if (8 == aMetric) {
			return "physicalConnections";
		} else if (9 == aMetric) {
			return "connectionHandles";
		} else if (10 == aMetric) {
			return "jvmFreeMemory";
		} else if (11 == aMetric) {
			return "jvmMemoryUsed";
		} else if (12 == aMetric) {
			return "availability";
		} else if (16 == aMetric) {
			return "jvmCpu";
		} else if (17 == aMetric) {
			return "systemCpu";
		} else if (18 == aMetric) {
			return "numOfSessions";
		} else if (19 == aMetric) {
			return "numOfLockAcquisitions";
		} else if (20 == aMetric) {
			return "numOfLockContentions";
		} else if (21 == aMetric) {
			return "totalAcquisitionTime";
		} else {
			_log.error("UNKNOWN_METRIC");
			throw new UnknownDefinitionException("Unknown Metric");
		}
	}
	private static String getGroupByConstant(ReportDef reportDef)
		throws UnknownDefinitionException {

		Properties p = reportDef.getProperties();
		int groupById =
			Integer.parseInt(p.getProperty("reportDataGrouping"));

		if (5 == groupById) {
			return "minuteOfHour";
		} else if (1 == groupById) {
			return "hourOfDay";
		} else if (2 == groupById) {
			return "dayOfWeek";
		} else if (3 == groupById) {
			return "dayOfMonth";
		} else if (4 == groupById) {
			return "monthOfYear";
		} else {
			groupById =
				Integer.parseInt(p.getProperty("reportDataInterval"));
			if (0 == groupById) {
				return "hour";
			} else if (
				1 == groupById) {
				return "day";
			} else if (
				2 == groupById) {
				return "week";
			} else if (
				3 == groupById) {
				return "month";
			} else {
				_log.error("UNKNOWN_GROUPBY");
				throw new UnknownDefinitionException("Unknown GroupBy");
			}
		}
	}

	/**
	 * Returns the reportDataGrouping property unchanged, without parsing or range checking; only
	 * its absence is an error. Every data-set method above that builds a GroupBy uses this
	 * variant.
	 */
	private static String getGroupByConstant1(ReportDef reportDef)
		throws UnknownDefinitionException {

		Properties p = reportDef.getProperties();
		String groupByValue = p.getProperty("reportDataGrouping");
		if(groupByValue == null){
			_log.error("UNKNOWN_GROUPBY");
			throw new UnknownDefinitionException("Unknown GroupBy");		
		}
		return groupByValue;
	}
	/**
	 * Copies each optional property only when it is present, translates some numeric ones, and
	 * always sets the server and probe lists. A non-numeric requestType, sqlCall or mqiCall
	 * property throws NumberFormatException.
	 */
	private static RecordFilter getRecordFilter(ReportDef reportDef)
		throws UnknownDefinitionException, SQLException {

		RecordFilter recordFilter = new RecordFilter();

		Properties p = reportDef.getProperties();
		String str = p.getProperty("requestName");
		if (str != null) {
			recordFilter.setRequestName(str);
		}
		str = p.getProperty("requestType");
		if (str != null) {
			// Translates the property ID into the stored request type value: 0 gives "3", 1 gives
			// "2", 2 gives "1", 3 gives an empty string, 4 gives "11" and 9 gives "22". IDs 5 to 8
			// leave the request type unset, and any other ID throws UnknownDefinitionException.
			int requestTypeId = Integer.parseInt(str);
			if (0 == requestTypeId) {
				recordFilter.setRequestType(
					String.valueOf(3));
			} else if (
				1 == requestTypeId) {
				recordFilter.setRequestType(String.valueOf(2));
			} else if (
				2 == requestTypeId) {
				recordFilter.setRequestType(String.valueOf(1));
			} else if (
				3 == requestTypeId) {
				recordFilter.setRequestType("");
			} else if (
				4 == requestTypeId) {
				recordFilter.setRequestType(
					String.valueOf(11));
			} else if (
				9 == requestTypeId) {
				recordFilter.setRequestType(
					String.valueOf(22));
			} else if (
				5 == requestTypeId
				|| 6 == requestTypeId
				|| 7 == requestTypeId
				|| 8 == requestTypeId) {
				// these request types add no request type filter
			} else {
				_log.error("UNKNOWN_REQUEST_TYPE");
				throw new UnknownDefinitionException("Unknown RequestType");
			}
		}
		str = p.getProperty("methodName");
		if (str != null) {
			recordFilter.setMethodName(str);
		}
		str = p.getProperty("sqlCall");
		if (str != null) {
			// The property must parse as a number even though it is stored as a string: 10 is
			// stored as an empty string, and any other value is stored as given, so "4" stays "4".
			int sqlCallId = Integer.parseInt(str);
			if (10 == sqlCallId) {
				recordFilter.setSqlCall("");
			} else {
				recordFilter.setSqlCall(str);
			}
		}
		str = p.getProperty("tableName");
		if (str != null) {
			// Table names are upper-cased before filtering, so "orders" becomes "ORDERS".
			recordFilter.setTableName(str.toUpperCase());
		}
		str = p.getProperty("mqiCall");
		if (str != null) {
			// Follows the same rule as sqlCall, with 13 as the ID that is stored as an empty
			// string.
			int mqiCallId = Integer.parseInt(str);
			if (13 == mqiCallId) {
				recordFilter.setMqiCall("");
			} else {
				recordFilter.setMqiCall(str);
			}
		}
		str = p.getProperty("queueManager");
		if (str != null) {
			recordFilter.setQueueManager(str);
		}
		str = p.getProperty("queueName");
		if (str != null) {
			recordFilter.setQueueName(str);
		}
		// Server IDs are resolved first and then converted, so the probe list is always derived
		// from the server list built in this same call.
		ArrayList sList = getServerList(reportDef);
		recordFilter.setServerList(sList);
		recordFilter.setProbeIdList(convertServerListToProbeIdList(sList));

		return recordFilter;
	}
	/**
	 * Resolves the report's server selection to server IDs held as strings. A specific server
	 * gives a one-element list without touching the database. Otherwise a specific group is
	 * resolved by query, and when both values are the "all" constants, the servers listed for the
	 * report owner are fetched from the server group manager.
	 */
	private static java.util.ArrayList getServerList(ReportDef reportDef)
		throws SQLException {
		int groupId = reportDef.getGroupId();
		int serverId = reportDef.getServerId();
		ArrayList sList = new ArrayList();
		if (serverId != ReportDefConstants.ALL_SERVERS) {
			sList.add(String.valueOf(serverId));
		} else {
			// This point is reached only with serverId equal to the all-servers constant; the
			// group query runs for any concrete group, including group 0.
			if (groupId != ReportDefConstants.ALL_GROUPS) {
				DbAccess dba = getDbAccess();

				String sql;
				// Group 0 selects servers that appear in no group mapping, so that statement has
				// no parameter; any other group reads its own mappings and binds the group ID as
				// parameter 1.
				if (groupId == 0) {
					sql =
						"select SERVERID from SERVERS where SERVERID not in (select SERVERID from MAP_GR_SE)";
				} else {
					sql = "select SERVERID from MAP_GR_SE where GROUPID = ?";
				}

				DbPreparedStatement pstmt = dba.prepareStatement(sql);
				// Must mirror the choice of sql above, because the group-0 statement has no
				// placeholder to bind.
				if (groupId != 0) {
					pstmt.setInt(1, groupId);
				}
				ResultSet rs = pstmt.executeQuery();
				while (rs.next()) {
					sList.add(rs.getString("SERVERID"));
				}
				rs.close();
				pstmt.close();

			} else { // no server or group selected: all servers of the report owner
				// Any failure in the lookup, creation or listing is logged and swallowed, so the
				// list may come back empty or hold only the servers added before the failure.
				try {
					ServerGroupManagerHome sgmHome =
						(ServerGroupManagerHome) EJBFinder.getInstance().findEJBHome(
							"ServerGroupManagerHome",
							ServerGroupManagerHome.class);
					ServerGroupManager sgm = sgmHome.create();
					int userId = reportDef.getOwnerId();
					java.util.ArrayList serverList =
						sgm.findServerListByUserId(userId);
					for (int i = 0; i < serverList.size(); i++) {
						com.welnomex.octigate.server.Server server =
							(com.welnomex.octigate.server.Server) serverList.get(i);
						sList.add(String.valueOf(server.getServerId()));
					}
				} catch (Exception ex) {
					_log.error("ERROR", ex);
				}
			}
		}
		return sList;
	}
	/**
	 * Maps server IDs to probe IDs with one prepared statement that is reused for every server,
	 * rebinding parameter 1 each time. An empty server list returns an empty list without creating
	 * a database access object. Each entry must be a numeric string; a server with no probe adds
	 * nothing, and a server with several probes adds them all in result order.
	 */
	private static java.util.ArrayList convertServerListToProbeIdList(
		java.util.ArrayList serverList)
		throws SQLException {

		java.util.ArrayList probeIdList = new java.util.ArrayList();

		if (serverList.size() > 0) {

			DbAccess dba = getDbAccess();

			String sql = "select p.ID from PROBES p, SERVERS s where p.PROBEID = s.PROBEID and s.SERVERID = ?";
			DbPreparedStatement pstmt = dba.prepareStatement(sql);

			for (int i = 0; i < serverList.size(); i++) {
				int serverId = Integer.parseInt((String) serverList.get(i));
				pstmt.setInt(1, serverId);
				// Each result set is closed before the shared statement is executed again for the
				// next server.
				ResultSet rs = pstmt.executeQuery();
				while (rs.next()) {
					probeIdList.add(rs.getString("ID"));
				}
				rs.close();
			}

			pstmt.close();
		}

		return probeIdList;

	}
	/**
	 * Each of the four unselected-value properties defaults to an empty string when missing, so
	 * the DateFilter never receives null for them.
	 */
	private static DateFilter getDateFilter(ReportDef reportDef)
		throws UnknownDefinitionException {

		Properties p = reportDef.getProperties();
		String s1 = p.getProperty("hourUnselected");
		String s2 = p.getProperty("dowUnselected");
		String s3 = p.getProperty("domUnselected");
		String s4 = p.getProperty("moyUnselected");

		if (s1 == null) {
			s1 = "";
		}
		if (s2 == null) {
			s2 = "";
		}
		if (s3 == null) {
			s3 = "";
		}
		if (s4 == null) {
			s4 = "";
		}

		DateFilter df = new DateFilter(s1, s2, s3, s4);
		return df;
	}
	/**
	 * Creates a fresh Calendar in the default time zone and locale on every call, so changing one
	 * returned timestamp never affects another.
	 */
	private static Calendar getStartTimestamp(ReportDef reportDef) {
		Calendar startTimestamp = Calendar.getInstance();
		startTimestamp.setTime(reportDef.getReportStartTime());
		return startTimestamp;
	}
	private static Calendar getEndTimestamp(ReportDef reportDef) {
		Calendar endTimestamp = Calendar.getInstance();
		endTimestamp.setTime(reportDef.getReportEndTime());
		return endTimestamp;
	}
	/**
	 * Wraps any failure to create the access container in a SQLException that carries only the
	 * message; the original exception and its stack trace are not kept.
	 */
	private static DbAccess getDbAccess() throws SQLException {
		try {
			DbAccess dba = new DbAccessContainer();
			return dba;
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	// DataSet creation methods.
	/**
	 * Creates an empty data set whose columns mirror the result set, with localized names.
	 * @param rs
	 * @param sessionInfo
	 * @return the data set without rows
	 * @throws SQLException
	 */
	public static DataSet createDataSet(ResultSet rs, SessionInfo sessionInfo)
		throws SQLException {

		// Data set columns are numbered from 0, while JDBC metadata columns start at 1, hence the
		// i + 1 in each metadata call.
		DataSet data = new DataSet();
		Column column;
		ResultSetMetaData rsmd = rs.getMetaData();
		for (int i = 0; i < rsmd.getColumnCount(); i++) {
			column = new Column();
			// Looks up the localized name by appending the raw label to the key prefix, so a label
			// COUNT uses "report.sql.sqlutil.column.COUNT". If the message is missing, the stack
			// trace is printed and the raw label is kept as the name. The label itself always
			// stays the raw database label.
			String columnName = rsmd.getColumnLabel(i + 1);
			try {
				columnName =
					sessionInfo.getMessage(
						"report.sql.sqlutil.column." + columnName);
			} catch (java.util.MissingResourceException mre) {
				mre.printStackTrace();
			}

			column.setLabel(rsmd.getColumnLabel(i + 1));
			column.setName(columnName);
			column.setColumnNumber(i);
			data.getColumnList().add(column);
		}
		return data;
	}


	// Trend DataSet creation methods.

	/**
	 * Builds a trend data set from the result set and sets the average of the metric
	 * over the rows that have samples.
	 * @param rs
	 * @param metric
	 * @param sessionInfo
	 * @return the trend data set
	 * @throws SQLException
	 */
	public static DataSet buildTrendDataSet(
		ResultSet rs,
		String metric,
		SessionInfo sessionInfo)
		throws SQLException {

		// Expects six result columns in this order: the group label, the raw metric, three string
		// columns copied as they are, and the event count. Each row holds six cells in the same
		// order, with the metric and the event count as BigDecimal.
		DataSet data = createDataSet(rs, sessionInfo);
		Row row;
		BigDecimal metricTotal = new BigDecimal("0");
		BigDecimal metricValue;
		int numberOfNonzeros = 0;
		int numberOfEvents = 0;
		while (rs.next()) {
			row = new Row();
			row.add(rs.getString(1));

			double metricNumber = 0;
			if ((metric.equals("responseTime"))
				|| (metric.equals("totalAcquisitionTime"))) {
				// Response and acquisition times are divided by 1000 and CPU times by 1,000,000
				// before rounding; all other metrics are used as read.
				metricNumber = rs.getDouble(2) / 1000;
			} else if (metric.equals("cpuTime")) {
				metricNumber = rs.getDouble(2) / 1000000;
			} else {
				metricNumber = rs.getDouble(2);
			}
			// Rounds half up to the metric's decimal places. Example: a responseTime of 1500
			// becomes 1.5 and then 2 at scale 0, and a throughput of 3.456 becomes 3.46 at scale
			// 2.
			metricValue =
				new BigDecimal(metricNumber).setScale(
					getDecimalPlacesForMetric(metric),
					BigDecimal.ROUND_HALF_UP);

			row.add(metricValue);

			row.add(rs.getString(3));
			row.add(rs.getString(4));
			row.add(rs.getString(5));

			numberOfEvents = rs.getInt(6);

			row.add(new BigDecimal((double) numberOfEvents));

			data.getRowList().add(row);

			// Only rows with at least one event count toward the average, so empty intervals still
			// appear as rows but do not pull the average down.
			if (numberOfEvents > 0) {
				metricTotal = metricTotal.add(metricValue);
				numberOfNonzeros++;
			}

		}
		// The quotient keeps the scale of the running total, which is the metric's scale. Example:
		// throughput values 3.00 and 4.01 from two non-empty rows total 7.01, and dividing by 2
		// gives 3.505, which rounds half up to 3.51. With no non-empty rows, the average is the
		// localized blank text.
		if (numberOfNonzeros > 0) {
			BigDecimal metricAverage =
				metricTotal.divide(
					new BigDecimal(String.valueOf(numberOfNonzeros)),
					BigDecimal.ROUND_HALF_UP);
			data.setMetricAverage(metricAverage.toString());
		} else {
			data.setMetricAverage(getBlankText(sessionInfo));
		}
		return data;

	}

	// Decomposition DataSet creation methods.
	/**
	 * Builds a decomposition data set, localizing the decomposition value where possible.
	 * @param rs
	 * @param metric
	 * @param decomp
	 * @param sessionInfo
	 * @return the decomposition data set
	 * @throws SQLException
	 */
	public static DataSet buildDecompDataSet(
		ResultSet rs,
		String metric,
		Decomposition decomp,
		SessionInfo sessionInfo)
		throws SQLException {

		// Expects five result columns: the group label, the decomposition value, the raw metric,
		// and two integer columns that are stored as Integer cells.
		DataSet data = createDataSet(rs, sessionInfo);
		Row row;
		while (rs.next()) {
			row = new Row();
			row.add(rs.getString(1));
			// Code-valued decompositions are read as int and turned into localized text; for
			// example, a requestType of 3 looks up "com.welnomex.model.RequestTypes.3". An empty
			// table name is shown as the blank text, and any other decomposition value is copied
			// as a string.
			if (decomp.getDecomposition().equals("requestType")) {
				row.add(getRequestType(rs.getInt(2), sessionInfo));
			} else if (decomp.getDecomposition().equals("sqlCall")) {
				row.add(getSqlCall(rs.getInt(2), sessionInfo));
			} else if (decomp.getDecomposition().equals("mqiCall")) {
				row.add(getMqiCall(rs.getInt(2), sessionInfo));
			} else if (decomp.getDecomposition().equals("tableName")) {
				row.add(
					rs.getString(2).equals("")
						? getBlankText(sessionInfo)
						: rs.getString(2));
			} else {
				row.add(rs.getString(2));
			}

			// Applies the same scaling and rounding as buildTrendDataSet, but reads the metric
			// from column 3.
			double metricNumber = 0;
			if ((metric.equals("responseTime"))
				|| (metric.equals("totalAcquisitionTime"))) {
				metricNumber = rs.getDouble(3) / 1000;
			} else if (metric.equals("cpuTime")) {
				metricNumber = rs.getDouble(3) / 1000000;
			} else {
				metricNumber = rs.getDouble(3);
			}

			row.add(
				new BigDecimal(metricNumber).setScale(
					getDecimalPlacesForMetric(metric),
					BigDecimal.ROUND_HALF_UP));
			row.add(new Integer(rs.getInt(4)));
			row.add(new Integer(rs.getInt(5)));
			data.getRowList().add(row);
		}
		return data;
	}

	/**
	 * Returns the number of decimal places used to display the metric.
	 * @param metric
	 * @return the number of decimal places
	 */
	public static int getDecimalPlacesForMetric(String metric) {
		// Throughput and availability show 2 decimals, CPU time shows 3, and every other metric,
		// including response time, shows 0. These scales also fix the scale of the trend average.
		if (metric.equals("throughPut")
			|| metric.equals("throughPut_second")
			|| metric.equals("throughPut_minute")
			|| metric.equals("throughPut_hour")
			|| metric.equals("throughPut_day")
			|| metric.equals("throughPut_week")
			|| metric.equals("availability")) {
			return 2;
		} else if (metric.equals("cpuTime")) {
			return 3;
		} else {
			return 0;
		}
	}
        /**
         * Doubles each single quote so the string can sit inside a SQL string literal: it's
         * becomes it''s.
         */
        public static String quotify(String s) {
		return StringUtil.replace(s, "'", "''");
	}
        /**
         * Gets the localized text for requestTypeId.
         * @param requestTypeId The requestTypeId.
	 * @param sessionInfo
         * @return The localized text.
         */
	public static String getRequestType(
		int requestTypeId,
		SessionInfo sessionInfo) {
		// Falls back to the numeric ID as text when no message exists, so an ID of 7 with no entry
		// yields "7".
		String requestTypeText;
		try {
			requestTypeText =
				sessionInfo.getMessage(
					"com.welnomex.model.RequestTypes." + requestTypeId);
		} catch (java.util.MissingResourceException mre) {
			requestTypeText = String.valueOf(requestTypeId);
		}
		return requestTypeText;
	}
        /**
         * Gets the localized text for recordType.
         * @param recordType The record type.
	 * @param sessionInfo
         * @return The localized text.
         */
	public static String getRecordType(
		String recordType,
		SessionInfo sessionInfo) {
		// The raw record type string serves both as the key suffix after the underscore and as the
		// fallback text.
		String recordTypeText;
		try {
			recordTypeText =
				sessionInfo.getMessage(
					"report.sql.sqlutil.recordtype_" + recordType);
		} catch (java.util.MissingResourceException mre) {
			recordTypeText = recordType;
		}
		return recordTypeText;
	}
       /**
         * Gets the localized text for <code>sqlCallId</code>.
         * @param sqlCallId The sqlCallId.
	 * @param sessionInfo
         * @return The localized text.
         */
	public static String getSqlCall(int sqlCallId, SessionInfo sessionInfo) {
		// The key is "report.sql.sqlutil.sqlcall_" followed by the ID; a missing message falls
		// back to the ID as text.
		String sqlCallText;
		try {
			sqlCallText =
				sessionInfo.getMessage(
					"report.sql.sqlutil.sqlcall_" + sqlCallId);
		} catch (java.util.MissingResourceException mre) {
			sqlCallText = String.valueOf(sqlCallId);
		}
		return sqlCallText;
	}
	/**
	* Gets the localized text for <code>mqiCallId</code>.
	* @param mqiCallId The mqiCallId.
	* @param sessionInfo
	* @return The localized text.
	*/
	public static String getMqiCall(int mqiCallId, SessionInfo sessionInfo) {
		// Uses the same lookup pattern as getSqlCall, with the mqicall_ prefix.
		String mqiCallText;
		try {
			mqiCallText =
				sessionInfo.getMessage(
					"report.sql.sqlutil.mqicall_" + mqiCallId);
		} catch (java.util.MissingResourceException mre) {
			mqiCallText = String.valueOf(mqiCallId);
		}
		return mqiCallText;
	}

	/**
	* Returns the localized 'blank' text used when no real value is
	* available; "N/A" if no message is defined.
	* @param sessionInfo
	* @return The localized text.
	*/
	public static String getBlankText(SessionInfo sessionInfo) {
		String blankText;
		try {
			blankText = sessionInfo.getMessage("report.sql.sqlutil.blank");
		} catch (java.util.MissingResourceException mre) {
			blankText = "N/A";
		}
		return blankText;
	}

	/**
	 * Returns the SQL expression for the inverse sample rate, in the dialect of the database in use.
	 * @return the SQL expression
	 */

	public static String getSampleRateExpression() throws SQLException {
		// Creates a database access object only to ask which dialect is in use. Both forms replace
		// a sample rate of 0 with 1, so the division never divides by zero: a rate of 4 gives 0.25
		// and a rate of 0 gives 1. The double(1) in the non-Oracle form keeps the division from
		// truncating to an integer.
		DbAccess dba = getDbAccess();
		String text = "";
		if (dba.usingOracle()) {
			text = "1 / decode(SAMPLE_RATE, 0, 1, SAMPLE_RATE)";
		} else {
			text = "double(1) / case SAMPLE_RATE when 0 then 1 else SAMPLE_RATE end";
		}
		return text;
	}

	

	/**
	 * Sorts the trace by sequence and computes depth, relative times, deltas and threshold flags.
	 * @return java.util.ArrayList
	 * @param methodTraceList java.util.ArrayList
	 */
	
	public static java.util.ArrayList massageMethodTraceList(java.util.ArrayList methodTraceList) {
		//sort by 'seq' first
		if(methodTraceList.size() > 1){
			// The depth and delta values below depend on order, so the list is sorted by its seq
			// property first; lists with zero or one element are left as they are.
			BeanComparator beanComparator = new BeanComparator("seq");
			Collections.sort(methodTraceList,beanComparator);
		}

		int currentDepth = 0;
		long startClock = 0;
		long lastClock = 0;
		double startCpu = 0.00;
		double lastCpu = 0.00;
		
		// The defaults of 5 apply when the properties cannot be read, a key is missing or a value
		// is not a number. If the elapsed-time value parses but the CPU value does not, the parsed
		// elapsed-time threshold is still kept.
		int ET_THRESHOLD = 5;  //default value
		double CPU_THRESHOLD = 5.00; //default value
		
		//read custom threshold values 
		try{	
			Properties props = FileUtil.getProperties();
			
			ET_THRESHOLD = Integer.parseInt(props.getProperty("com.welnomex.ve.methodTrace.ET_THRESHOLD"));
			CPU_THRESHOLD = Double.parseDouble(props.getProperty("com.welnomex.ve.methodTrace.CPU_THRESHOLD"));
		}catch (java.io.IOException ioe){
			// keep the default thresholds
		}catch (NumberFormatException nfe){
			// keep the default thresholds
		}catch (NullPointerException npe){
			// keep the default thresholds
		}
		
		//loop through the beans, calc the transient values
		for(int i=0; i< methodTraceList.size(); i++ ){
			MethodTraceBean methodTraceBean = (MethodTraceBean)methodTraceList.get(i);
			
			//calculate the depth
			if(methodTraceBean.getMethodTypeId() == 2){
				currentDepth--;
			}
				
			methodTraceBean.setDepth(currentDepth);
			
			if(methodTraceBean.getMethodTypeId() == 1){
				currentDepth++;
			}

			//calculate the ET
			long currentClockTime = methodTraceBean.getElapsedClock();

	
			//set default, this is for the root method
			if(startClock == 0){
				startClock = currentClockTime; 
				lastClock = currentClockTime;			
			}

			//must hold on to these for calculations
			long delta = currentClockTime-lastClock;
			lastClock = currentClockTime;
			
			methodTraceBean.setElapsedClock( currentClockTime-startClock );

			
			// The comparison is strict: a delta equal to the threshold, 5 by default, is not
			// flagged.
			methodTraceBean.setExceedClockThreshold(delta > ET_THRESHOLD);
			methodTraceBean.setDeltaClock(delta);			
			
			
			//calculate the CPU
			double currentCpuTime = methodTraceBean.getElapsedCpu();
			
			//set default, this is for the root method
			if(startCpu == 0){
				startCpu = currentCpuTime; 
				lastCpu = currentCpuTime;			
			}	
			
			double deltaCpu = currentCpuTime-lastCpu;
			lastCpu = currentCpuTime;
			
			methodTraceBean.setElapsedCpu( currentCpuTime-startCpu );
			
			methodTraceBean.setExceedCpuThreshold(deltaCpu > CPU_THRESHOLD);			
			methodTraceBean.setDeltaCpu( deltaCpu );
						
		}
		return methodTraceList;
	}

	/**
	 * Recomputes the threshold flags of the trace with the given thresholds.
	 * @param methodTraceList
	 * @param ET_THRESHOLD
	 * @param CPU_THRESHOLD
	 * @return the same list
	 */
	public static ArrayList recalculateThreshold(ArrayList methodTraceList, int ET_THRESHOLD, double CPU_THRESHOLD){

		// Uses the deltas stored by massageMethodTraceList, so that method must already have run
		// on the list. Only the two flags change, and the same list object is returned.
		for(int i=0; i< methodTraceList.size(); i++ ){
			MethodTraceBean methodTraceBean = (MethodTraceBean)methodTraceList.get(i);
			
			methodTraceBean.setExceedClockThreshold(methodTraceBean.getDeltaClock() > ET_THRESHOLD);
			methodTraceBean.setExceedCpuThreshold(methodTraceBean.getDeltaCpu() > CPU_THRESHOLD);			
		}
		
		return methodTraceList;
	}
}
