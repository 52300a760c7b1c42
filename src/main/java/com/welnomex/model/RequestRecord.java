package com.welnomex.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One request as a data collector records it: the thread serving it, what it is, how long it has
 * run and, for a trace, the ordered list of its method, request-level and async message records.
 * Times are in milliseconds except the accumulated CPU time, which is in nanoseconds.
 */
public class RequestRecord implements Serializable {

	private String _probeId;
	/**
	 * Decimal text; parse it as a long to compare ids numerically.
	 */
	private String _threadID;
	private String _url;
	private String _requestName;
	/**
	 * Start plus resident time gives the snapshot time, or the end time once complete. Example:
	 * 1000 plus 250 gives 1250.
	 */
	private long _startTimeInMillis;
	private long _residentTime;
	/**
	 * Nanoseconds, unlike the millisecond fields. Example: 2,500,000 ns is 2.5 ms.
	 */
	private long _accumulatedCpuTime;
	/**
	 * Idle time never counts from before the start, so it is at most the resident time when both
	 * come from one snapshot.
	 */
	private long _idleTime;
	private String _currentClassName;
	private String _currentMethodName;
	private int _lastKnownAction;
	private int _requestType;
	private String _userName;
	private int _monitorLevel;
	/**
	 * 0 marks a request that did not come through IMS.
	 */
	private int _threadType;
	private boolean _multiServer;
	private String _lastKnownRegion;
	/**
	 * Stored as given, not copied, so changes by the caller show here.
	 */
	private byte[] _messageDataSegment;
	/**
	 * The trace starts empty, not null. Its entries are of three types, so readers check each with
	 * instanceof.
	 */
	private ArrayList _methodList = new ArrayList();

	/**
	 * All other fields start at 0, false or null until the collector fills them.
	 */
	public RequestRecord() {
	}

	/** Full probe id of the server clone that served the request. */
	public String getProbeId() {
		return _probeId;
	}

	public void setProbeId(String value) {
		_probeId = value;
	}

	/** Id of the thread serving the request, as decimal text. */
	public String getThreadID() {
		return _threadID;
	}

	public void setThreadID(String value) {
		_threadID = value;
	}

	public String getUrl() {
		return _url;
	}

	public void setUrl(String value) {
		_url = value;
	}

	public String getRequestName() {
		return _requestName;
	}

	public void setRequestName(String value) {
		_requestName = value;
	}

	public long getStartTimeInMillis() {
		return _startTimeInMillis;
	}

	public void setStartTimeInMillis(long value) {
		_startTimeInMillis = value;
	}

	/** Time since the request started (or its whole duration once complete), in milliseconds. */
	public long getResidentTime() {
		return _residentTime;
	}

	public void setResidentTime(long value) {
		_residentTime = value;
	}

	/** CPU time used by the request so far, in nanoseconds. */
	public long getAccumulatedCpuTime() {
		return _accumulatedCpuTime;
	}

	public void setAccumulatedCpuTime(long value) {
		_accumulatedCpuTime = value;
	}

	/** Time since the request last did anything, in milliseconds. */
	public long getIdleTime() {
		return _idleTime;
	}

	public void setIdleTime(long value) {
		_idleTime = value;
	}

	public String getCurrentClassName() {
		return _currentClassName;
	}

	public void setCurrentClassName(String value) {
		_currentClassName = value;
	}

	public String getCurrentMethodName() {
		return _currentMethodName;
	}

	public void setCurrentMethodName(String value) {
		_currentMethodName = value;
	}

	/** Request type code ({@link RequestTypes}) of the last action the request took. */
	public int getLastKnownAction() {
		return _lastKnownAction;
	}

	public void setLastKnownAction(int value) {
		_lastKnownAction = value;
	}

	/** Request type code ({@link RequestTypes}) of the request. */
	public int getRequestType() {
		return _requestType;
	}

	public void setRequestType(int value) {
		_requestType = value;
	}

	public String getUserName() {
		return _userName;
	}

	public void setUserName(String value) {
		_userName = value;
	}

	public int getMonitorLevel() {
		return _monitorLevel;
	}

	public void setMonitorLevel(int value) {
		_monitorLevel = value;
	}

	/** IMS message type of the request (1 OTMA, 2 BTAM, 3 VTAM, 4 APPC); 0 elsewhere. */
	public int getThreadType() {
		return _threadType;
	}

	public void setThreadType(int value) {
		_threadType = value;
	}

	/** True when the request spans more than one server (portal). */
	public boolean isMultiServer() {
		return _multiServer;
	}

	public void setMultiServer(boolean value) {
		_multiServer = value;
	}

	/** Last IMS region the request ran in. */
	public String getLastKnownRegion() {
		return _lastKnownRegion;
	}

	public void setLastKnownRegion(String value) {
		_lastKnownRegion = value;
	}

	/** IMS message data segment of the request, or null. */
	public byte[] getMessageDataSegment() {
		return _messageDataSegment;
	}

	public void setMessageDataSegment(byte[] value) {
		_messageDataSegment = value;
	}

	/**
	 * The trace of the request in order: {@link MethodRecord}, {@link RequestLevelRecord} and
	 * {@link AsyncMessageEvent} objects.
	 */
	public ArrayList getMethodList() {
		// This is the live list, so adding to it changes the record.
		return _methodList;
	}

	public void setMethodList(ArrayList value) {
		// The caller's list, possibly null, replaces the trace as is; getMethodList may then
		// return null.
		_methodList = value;
	}
}
