package com.welnomex.ve.sad;

import java.io.Serializable;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Page model of the stack of a request's thread; the constructor reads the ids from the request
 * parameters (missing ones become ""), "ts" being the start time of the request asked for.
 */
public class StackTracePage implements Serializable {

	/**
	 * The snapshot and thread beans start empty, so the page can be shown before they are filled.
	 */
	private SnapshotBean _snapshotBean = new SnapshotBean();
	private ThreadBean _threadBean = new ThreadBean();
	private ArrayList _stackTraceBeanList = new ArrayList();
	private String _threadId;
	private String _groupId;
	private String _serverId;
	private String _requestStartDateTime;
	/**
	 * Stays 0 until setMonitorLevel is called; the constructor does not read it from the request.
	 */
	private int _monitorLevel;

	/**
	 * Every id getter returns "" rather than null after construction, whichever parameters are
	 * missing.
	 */
	public StackTracePage(HttpServletRequest request) {
		setThreadId(request.getParameter("threadId") == null ? "" : request.getParameter("threadId"));
		setGroupId(request.getParameter("groupId") == null ? "" : request.getParameter("groupId"));
		setServerId(request.getParameter("serverId") == null ? "" : request.getParameter("serverId"));
		// No check is made that "ts" is a number; any text is kept as given.
		setRequestStartDateTime(request.getParameter("ts") == null ? "" : request.getParameter("ts"));
	}

	public SnapshotBean getSnapshotBean() {
		return _snapshotBean;
	}

	public void setSnapshotBean(SnapshotBean value) {
		_snapshotBean = value;
	}

	public ThreadBean getThreadBean() {
		return _threadBean;
	}

	public void setThreadBean(ThreadBean value) {
		_threadBean = value;
	}

	public ArrayList getStackTraceBeanList() {
		return _stackTraceBeanList;
	}

	public void setStackTraceBeanList(ArrayList value) {
		_stackTraceBeanList = value;
	}

	public String getThreadId() {
		return _threadId;
	}

	public void setThreadId(String value) {
		_threadId = value;
	}

	public String getGroupId() {
		return _groupId;
	}

	public void setGroupId(String value) {
		_groupId = value;
	}

	public String getServerId() {
		return _serverId;
	}

	public void setServerId(String value) {
		_serverId = value;
	}

	/** Start time of the request asked for, epoch milliseconds as text, or "". */
	public String getRequestStartDateTime() {
		return _requestStartDateTime;
	}

	public void setRequestStartDateTime(String value) {
		_requestStartDateTime = value;
	}

	public int getMonitorLevel() {
		return _monitorLevel;
	}

	public void setMonitorLevel(int value) {
		_monitorLevel = value;
	}
}
