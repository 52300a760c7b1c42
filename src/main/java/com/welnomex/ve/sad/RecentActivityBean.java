/*
 * Serializable holder for a server's recent activity figures. These are JVM CPU, request count,
 * active sessions, heap size and average response time, each kept as ready-to-show text. It also
 * carries CICS and WBI flags. RecentRequestsAction keeps one in the HTTP session between requests
 * and sets the flags from the selected server.
 */
package com.welnomex.ve.sad;

import java.io.Serializable;

public class RecentActivityBean implements Serializable {
  private static final String copyright = "(c) 2002 Acme Widgets Ltd.\nAll Rights Reserved\n";

  /**
   * Every figure starts as "", so a page rendered before any probe data arrives shows blanks
   * rather than null.
   */
  private String _jvmCpu = "";
  private String _requestCount = "";
  private String _activeSessionCount = "";
  private String _jvmHeapSize = "";
  private String _avgResponseTime = "";

  /**
   * Both flags start false; callers only ever switch them on, based on the server's platform.
   */
  private boolean _isCics = false;
  private boolean _isWBI = false;
  
  public String getJvmCpu() {
    return _jvmCpu;
  }

  public void setJvmCpu(String value) {
    _jvmCpu = value;
  }

  public String getRequestCount() {
    return _requestCount;
  }

  public void setRequestCount(String value) {
    _requestCount = value;
  }

  public String getActiveSessionCount() {
    return _activeSessionCount;
  }

  public void setActiveSessionCount(String value) {
    _activeSessionCount = value;
  }

  public String getJvmHeapSize() {
    return _jvmHeapSize;
  }

  public void setJvmHeapSize(String value) {
    _jvmHeapSize = value;
  }

  public String getAvgResponseTime() {
    return _avgResponseTime;
  }

  public void setAvgResponseTime(String value) {
    _avgResponseTime = value;
  }
    
  public boolean getIsCics() {
  	return _isCics;
  }
  
  public void setIsCics(boolean value) {
    _isCics = value;
  }
  
  /**
   * The getter is named isWBI while its setter is setIsWBI.
   */
  public boolean isWBI() {
  	return _isWBI;
  }
  
  public void setIsWBI(boolean value) {
    _isWBI = value;
  }
  
}
