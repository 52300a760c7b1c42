package com.welnomex.octigate.method;

import com.welnomex.common.log.Log;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Reads stored method traces from the database: the traces of report requests (record source
 * 7001, IMS 7006) and of trap history entries (7002), their nesting summary, slowest
 * components, and the rows of one depth between an entry and an exit sequence number.
 */
public class MethodTraceHelper {

	private static Log _log = new Log(MethodTraceHelper.class);

	public MethodTraceHelper() {
	}

	/** The trace rows (MethodTraceBean) of a stored request or trap history entry. */
	public ArrayList getMethodTrace(int recordSource, int requestId) throws SQLException {
		throw new UnsupportedOperationException("issue 10");
	}

	/**
	 * The trace rows of a stored request; with gps, also its composite-transaction calls
	 * (GpsRecordBean) and, for IMS, its async message events.
	 */
	public ArrayList getMethodTrace(int recordSource, int requestId, boolean gps) throws SQLException {
		throw new UnsupportedOperationException("issue 10");
	}

	/** Number of rows of a stored trace. */
	public int getTraceSize(int recordSource, int requestId) throws SQLException {
		throw new UnsupportedOperationException("issue 10");
	}

	/** True when the trace of a trap history entry was stored whole. */
	public boolean isTraceComplete(int trapHistoryId) throws SQLException {
		throw new UnsupportedOperationException("issue 10");
	}

	/** True when the stored request ran on an IMS server. */
	public boolean isIMS(int requestId) throws SQLException {
		throw new UnsupportedOperationException("issue 10");
	}

	/** True when the stored request ran on a CICS server. */
	public boolean isCics(int requestId) throws SQLException {
		throw new UnsupportedOperationException("issue 10");
	}

	/** Display name of the server the stored request ran on. */
	public String getServerName(int requestId) throws SQLException {
		throw new UnsupportedOperationException("issue 10");
	}

	/** Events per type (NestingSummaryBean) between the entry and exit sequence numbers. */
	public ArrayList getNestingSummary(int recordSource, int requestId, int entry, int exit) throws SQLException {
		throw new UnsupportedOperationException("issue 10");
	}

	/** The events (SlowComponentBean) between entry and exit, slowest response time first. */
	public ArrayList getSlowestComponents(int recordSource, int requestId, int entry, int exit) throws SQLException {
		throw new UnsupportedOperationException("issue 10");
	}

	/** The events (SlowComponentBean) between entry and exit, slowest response time first. */
	public ArrayList getSlowestResponseTime(int recordSource, int requestId, int entry, int exit) throws SQLException {
		throw new UnsupportedOperationException("issue 10");
	}

	/** The events (SlowComponentBean) between entry and exit, most CPU time first. */
	public ArrayList getSlowestCpu(int recordSource, int requestId, int entry, int exit) throws SQLException {
		throw new UnsupportedOperationException("issue 10");
	}

	/**
	 * The events (DrilldownEntryBean) at a depth between entry and exit, preceded by a summary
	 * entry for the whole range.
	 */
	public ArrayList getMethodTraceForDepth(int recordSource, int requestId, int entry, int exit, int depth) throws SQLException {
		throw new UnsupportedOperationException("issue 10");
	}

	/** The steps (BreadCrumbBean) from the top of the trace down to the event at entry/exit. */
	public ArrayList getBreadCrumbTrail(int recordSource, int requestId, int entry, int exit, int depth) throws SQLException {
		throw new UnsupportedOperationException("issue 10");
	}
}
