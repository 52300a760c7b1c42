package com.welnomex.ve.sad;

import java.io.Serializable;

/**
 * One unit of execution of a composite transaction in the header of the composite pages: where
 * it runs, whether it is complete, and when it started and for how long.
 */
public class CompositeHeaderRow implements Serializable {

	/**
	 * Texts default to "" and both times to 0 until set.
	 */
	private String _probeId = "";
	private String _threadId = "";
	private String _serverName = "";
	private String _status = "";
	private String _appsPlatform = "";
	/**
	 * Kept in seconds while the start time is in milliseconds. A unit running 90 seconds holds 90
	 * here, not 90000.
	 */
	private long _residentTime;
	private long _startTimeMillis;

	/** Full probe id of the data collector the unit runs on. */
	public String getProbeId() {
		return _probeId;
	}

	public void setProbeId(String value) {
		_probeId = value;
	}

	public String getThreadId() {
		return _threadId;
	}

	public void setThreadId(String value) {
		_threadId = value;
	}

	public String getServerName() {
		return _serverName;
	}

	public void setServerName(String value) {
		_serverName = value;
	}

	/** Display text of the status (in flight or complete). */
	public String getStatus() {
		return _status;
	}

	public void setStatus(String value) {
		_status = value;
	}

	/** Display name of the application server platform. */
	public String getAppsPlatform() {
		return _appsPlatform;
	}

	public void setAppsPlatform(String value) {
		_appsPlatform = value;
	}

	/** Seconds the unit has run. */
	public long getResidentTime() {
		return _residentTime;
	}

	public void setResidentTime(long value) {
		_residentTime = value;
	}

	/** Start of the unit, in epoch milliseconds. */
	public long getStartTimeMillis() {
		return _startTimeMillis;
	}

	public void setStartTimeMillis(long value) {
		_startTimeMillis = value;
	}
}
