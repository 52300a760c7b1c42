/*
 * Holds what a method trace view shows: the snapshot and thread beans, a method trace list, the
 * monitor level and the CICS and WBI flags, all filled in by callers through the setters. The
 * constructor reads the threadId, groupId, serverId and ts request parameters and stores "" for
 * any that is absent, so those four getters never return null after construction. It also starts
 * the page with a fresh SnapshotBean. The thread bean and the trace list stay null until a caller
 * sets them.
 */
package com.welnomex.ve.sad;

import java.io.Serializable;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class MethodTracePage implements Serializable {
  private static final String copyright = "(c) 2002-2003 Acme Widgets Ltd.\nAll Rights Reserved\n";

  private SnapshotBean _snapshotBean;
  private ThreadBean _threadBean;
  private ArrayList _methodTraceBeanList;

  private String _threadId;
  private String _groupId;
  private String _serverId;
  /**
   * Holds the "ts" request parameter exactly as sent, with no parsing, or "" when it was not sent.
   */
  private String _requestStartDateTime;
  /**
   * Left at 0 by the constructor until a caller sets it.
   */
  private int _monitorLevel;
  
  private boolean _isCics;
  private boolean _isWBI;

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

  public ArrayList getMethodTraceBeanList() {
    return _methodTraceBeanList;
  }
  public void setMethodTraceBeanList(ArrayList value) {
    _methodTraceBeanList = value;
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
  
  public boolean getIsCics() {
  	return _isCics;
  }
  
  public void setIsCics(boolean value) {
    _isCics = value;
  }
  
  public boolean getIsWBI() {
  	return _isWBI;
  }
  
  public void setIsWBI(boolean value) {
    _isWBI = value;
  }
  
  public MethodTracePage(HttpServletRequest request) {
    setSnapshotBean(new SnapshotBean());
    // Each parameter is read a second time after the null check, so the stored value is whatever
    // the request returns on that second call.
    setThreadId((request.getParameter("threadId") == null) ? "" : request.getParameter("threadId"));
    setGroupId((request.getParameter("groupId") == null) ? "" : request.getParameter("groupId"));
    setServerId((request.getParameter("serverId") == null) ? "" : request.getParameter("serverId"));
    setRequestStartDateTime((request.getParameter("ts") == null) ? "" : request.getParameter("ts"));
  }


}
