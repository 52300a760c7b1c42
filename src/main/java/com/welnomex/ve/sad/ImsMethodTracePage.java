/*
 * Holds the request parameters for an IMS method trace view as plain string properties with
 * getters and setters. The constructor copies threadId, groupId and serverId from the servlet
 * request. Server name, transaction, start time, message type and resident time stay null until
 * their setters are called.
 */
package com.welnomex.ve.sad;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

public class ImsMethodTracePage implements Serializable{

	private String _serverName;
	private String _transaction;
	private String _startTime;
	private String _messageType;
	private String _residentTime;
	private String _serverId;
	private String _groupId;
	private String _threadId;
	
	public String getServerName() {
		return _serverName;
	}
	public void setServerName(String val) {
		_serverName = val;
	}
	public String getTransaction() {
		return _transaction;
	}
	public void setTransaction(String val) {
		_transaction = val;
	}
	public String getStartTime() {
		return _startTime;
	}
	public void setStartTime(String val) {
		_startTime = val;
	}
	public String getMessageType() {
		return _messageType;
	}
	public void setMessageType(String val) {
		_messageType = val;
	}
	public String getResidentTime() {
		return _residentTime;
	}
	public void setResidentTime(String val) {
		_residentTime = val;
	}
	public String getServerId() {
		return _serverId;
	}
	public void setServerId(String val) {
		_serverId = val;
	}
	public String getGroupId() {
		return _groupId;
	}
	public void setGroupId(String val) {
		_groupId = val;
	}
	public String getThreadId() {
		return _threadId;
	}
	public void setThreadId(String val) {
		_threadId = val;
	}
	
	/**
	 * Each missing parameter becomes an empty string rather than null, so callers can compare the
	 * three ids with equals without a null check; for example, a request with only serverId=7
	 * leaves threadId and groupId as empty strings.
	 */
	public ImsMethodTracePage(HttpServletRequest request) {
		
		setThreadId(request.getParameter("threadId") == null ? "" : request.getParameter("threadId"));
		setGroupId(request.getParameter("groupId") == null ? "" : request.getParameter("groupId"));
		setServerId(request.getParameter("serverId") == null ? "" : request.getParameter("serverId"));
			
		
	}
	
}
