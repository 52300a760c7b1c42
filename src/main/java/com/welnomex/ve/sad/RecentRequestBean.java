/*
 * Serializable row holding one recent request for display. It carries the request text, client
 * start date and time as separate strings and as a Date, resident and idle time, accumulated CPU,
 * thread type as both text and numeric id, the owning server's name, id and clone id, and the user
 * name. Every field starts with a non-null default, so a bean that is only partly filled still
 * renders without null checks.
 */
package com.welnomex.ve.sad;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class RecentRequestBean implements Serializable {
  private static final String copyright = "(c) 2003 Acme Widgets Ltd.\nAll Rights Reserved\n";

  private String _requestString = "";
  private String _clientRequest = "";
  /**
   * Start date and start time are kept as separate display strings, independent of the Date field
   * below; nothing here keeps them in step.
   */
  private String _clientRequestStartDate = "";
  private String _clientRequestStartTime = "";
  /**
   * Defaults to the moment the bean is created, not to any request time, until a setter replaces
   * it.
   */
  private Date _clientRequestStartDateTime = new Date();
  /**
   * Starts at zero as a boxed Long, so getResidentTime returns 0 rather than null when it was
   * never set.
   */
  private Long _residentTime = new Long(0);
  /**
   * Built from the string "0", so an unset bean reports exactly zero CPU with scale 0.
   */
  private BigDecimal _accumulatedCpu = new BigDecimal("0");
  private Long _idleTime = new Long(0);
  private String _threadType = "";
  /**
   * Numeric counterpart of _threadType; the two are set independently and default to 0 and "".
   */
  private int _threadTypeId = 0;  
  private String _serverName = "";
  private String _serverId = "";
  private String _serverCloneId = "";
  private String _userName = "";

  public String getRequestString() {
    return _requestString;
  }

  public void setRequestString(String value) {
    _requestString = value;
  }
    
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

  public Long getResidentTime() {
    return _residentTime;
  }

  public void setResidentTime(Long value) {
    _residentTime = value;
  }

  public BigDecimal getAccumulatedCpu() {
    return _accumulatedCpu;
  }

  public void setAccumulatedCpu(BigDecimal value) {
    _accumulatedCpu = value;
  }

  public Long getIdleTime() {
    return _idleTime;
  }

  public void setIdleTime(Long value) {
    _idleTime = value;
  }

  public String getThreadType() {
    return _threadType;
  }

  public void setThreadType(String value) {
    _threadType = value;
  }
  
  public int getThreadTypeId() {
    return _threadTypeId;
  }
  
  public void setThreadTypeId(int value) {
    _threadTypeId = value;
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

  public String getUserName() {
    return _userName;
  }

  public void setUserName(String value) {
    _userName = value;
  }
}
