package com.welnomex.ve.sad;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One active request of a server as the server activity display shows it: the thread serving it,
 * what the request is, how long it has run, what it is doing now, the thread's priority and
 * status, and the server it runs on. Every text defaults to "" so a bean that was never filled
 * can be shown and sorted.
 */
public class ThreadBean implements Serializable {

	/**
	 * These defaults hold only until a setter is given null; setters accept null and store it.
	 */
	private String _threadId = "";
	private String _requestString = "";
	private String _clientRequest = "";
	/**
	 * The start date and time are also kept as separate texts; nothing here keeps them in step
	 * with the Date below.
	 */
	private String _clientRequestStartDate = "";
	private String _clientRequestStartTime = "";
	/**
	 * This defaults to the moment the bean is created, not to null or the epoch.
	 */
	private Date _clientRequestStartDateTime = new Date();
	/**
	 * The numeric objects default to zero, so an unfilled bean sorts and shows as 0.
	 */
	private Long _residentTime = Long.valueOf(0);
	private BigDecimal _accumulatedCpu = new BigDecimal("0");
	private Long _idleTime = Long.valueOf(0);
	private String _className = "";
	private String _currentMethod = "";
	private String _lastAction = "";
	/**
	 * The int codes default to 0 until set.
	 */
	private int _threadTypeId;
	private String _threadType = "";
	private String _userName = "";
	private int _monitorLevel;
	/**
	 * The default 0 is none of the listed IMS message types.
	 */
	private int _imsMessageType;
	private boolean _multiServer;
	private Integer _threadPriority = Integer.valueOf(0);
	private String _threadStatus = "";
	private int _threadStatusId;
	private String _serverName = "";
	private String _serverId = "";
	private String _serverCloneId = "";
	private String _appsPlatform = "";
	private String _lastRegion = "";
	private String _lastHangingSql = "";

	public String getThreadId() {
		return _threadId;
	}

	public void setThreadId(String value) {
		_threadId = value;
	}

	/** URL of the request. */
	public String getRequestString() {
		return _requestString;
	}

	public void setRequestString(String value) {
		_requestString = value;
	}

	/** Name of the request. */
	public String getClientRequest() {
		return _clientRequest;
	}

	public void setClientRequest(String value) {
		_clientRequest = value;
	}

	public String getClientRequestStartDate() {
		return _clientRequestStartDate;
	}

	public void setClientRequestStartDate(String value) {
		_clientRequestStartDate = value;
	}

	public String getClientRequestStartTime() {
		return _clientRequestStartTime;
	}

	public void setClientRequestStartTime(String value) {
		_clientRequestStartTime = value;
	}

	public Date getClientRequestStartDateTime() {
		return _clientRequestStartDateTime;
	}

	public void setClientRequestStartDateTime(Date value) {
		_clientRequestStartDateTime = value;
	}

	/** Seconds the request has run. */
	public Long getResidentTime() {
		return _residentTime;
	}

	public void setResidentTime(Long value) {
		_residentTime = value;
	}

	/** CPU milliseconds the request has used. */
	public BigDecimal getAccumulatedCpu() {
		return _accumulatedCpu;
	}

	public void setAccumulatedCpu(BigDecimal value) {
		_accumulatedCpu = value;
	}

	/** Seconds since the request last did anything. */
	public Long getIdleTime() {
		return _idleTime;
	}

	public void setIdleTime(Long value) {
		_idleTime = value;
	}

	/** Class of the method the request is in. */
	public String getClassName() {
		return _className;
	}

	public void setClassName(String value) {
		_className = value;
	}

	public String getCurrentMethod() {
		return _currentMethod;
	}

	public void setCurrentMethod(String value) {
		_currentMethod = value;
	}

	/** Display name of the last action the request took. */
	public String getLastAction() {
		return _lastAction;
	}

	public void setLastAction(String value) {
		_lastAction = value;
	}

	/** Request type code of the request. */
	public int getThreadTypeId() {
		return _threadTypeId;
	}

	public void setThreadTypeId(int value) {
		_threadTypeId = value;
	}

	/** Display name of the request type. */
	public String getThreadType() {
		return _threadType;
	}

	public void setThreadType(String value) {
		_threadType = value;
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

	/** IMS message type of the request (1 OTMA, 2 BTAM, 3 VTAM, 4 APPC). */
	public int getImsMessageType() {
		return _imsMessageType;
	}

	public void setImsMessageType(int value) {
		_imsMessageType = value;
	}

	/** True when the request spans more than one server. */
	public boolean isMultiServer() {
		return _multiServer;
	}

	public void setMultiServer(boolean value) {
		_multiServer = value;
	}

	public Integer getThreadPriority() {
		return _threadPriority;
	}

	public void setThreadPriority(Integer value) {
		_threadPriority = value;
	}

	/** Display name of the thread status. */
	public String getThreadStatus() {
		return _threadStatus;
	}

	public void setThreadStatus(String value) {
		_threadStatus = value;
	}

	/** Thread status code as the data collector reports it. */
	public int getThreadStatusId() {
		return _threadStatusId;
	}

	public void setThreadStatusId(int value) {
		_threadStatusId = value;
	}

	public String getServerName() {
		return _serverName;
	}

	public void setServerName(String value) {
		_serverName = value;
	}

	public String getServerId() {
		return _serverId;
	}

	public void setServerId(String value) {
		_serverId = value;
	}

	public String getServerCloneId() {
		return _serverCloneId;
	}

	public void setServerCloneId(String value) {
		_serverCloneId = value;
	}

	/** Application server platform of the server (WAS, CICS, IMS, ...). */
	public String getAppsPlatform() {
		return _appsPlatform;
	}

	public void setAppsPlatform(String value) {
		_appsPlatform = value;
	}

	/** Last IMS region the request ran in. */
	public String getLastRegion() {
		return _lastRegion;
	}

	public void setLastRegion(String value) {
		_lastRegion = value;
	}

	/** SQL of the last JDBC call of the request. */
	public String getLastHangingSql() {
		return _lastHangingSql;
	}

	public void setLastHangingSql(String value) {
		_lastHangingSql = value;
	}
}
