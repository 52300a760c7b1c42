package com.welnomex.model;

import java.io.Serializable;

/**
 * The entry or exit of one request-level event (servlet, EJB call, JDBC statement, remote call,
 * ...) in a request trace, as a data collector records it.
 */
public class RequestLevelRecord implements Serializable {

	private int _enterExit;
	private int _requestType;
	private String _requestName;
	private String _applicationName;
	/**
	 * Holds the third text of the event, which is a URL only for some request types.
	 */
	private String _url;
	/**
	 * Kept apart from the third text, so a JDBC event can carry both.
	 */
	private String _sql;
	/**
	 * Epoch microseconds: divide by 1000 for ms, e.g. 5,000,000 µs is 5,000 ms.
	 */
	private long _wallClockInMicroSecond;
	/**
	 * Nanoseconds, so it is not comparable with the wall clock. CPU used between entry and exit is
	 * the difference of their values.
	 */
	private long _cpuClock;

	public RequestLevelRecord() {
	}

	/** 1 for an entry, 2 for an exit. */
	public int getEnterExit() {
		return _enterExit;
	}

	public void setEnterExit(int value) {
		_enterExit = value;
	}

	/** Request type code ({@link RequestTypes}). */
	public int getRequestType() {
		return _requestType;
	}

	public void setRequestType(int value) {
		_requestType = value;
	}

	/** First text of the event: request name, method, operation, GPS token, ... */
	public String getRequestName() {
		return _requestName;
	}

	public void setRequestName(String value) {
		_requestName = value;
	}

	/** Second text of the event: application, EJB, data source, queue manager, ... */
	public String getApplicationName() {
		return _applicationName;
	}

	public void setApplicationName(String value) {
		_applicationName = value;
	}

	/** Third text of the event: URL, SQL, queue name, provider URL, ... */
	public String getURL() {
		return _url;
	}

	public void setURL(String value) {
		_url = value;
	}

	/** SQL text of a JDBC event. */
	public String getSQL() {
		return _sql;
	}

	public void setSQL(String value) {
		_sql = value;
	}

	/** Wall clock of the record, in epoch microseconds. */
	public long getWallClockInMicroSecond() {
		return _wallClockInMicroSecond;
	}

	public void setWallClockInMicroSecond(long value) {
		_wallClockInMicroSecond = value;
	}

	/** Thread CPU clock of the record, in nanoseconds. */
	public long getCpuClock() {
		return _cpuClock;
	}

	public void setCpuClock(long value) {
		_cpuClock = value;
	}
}
