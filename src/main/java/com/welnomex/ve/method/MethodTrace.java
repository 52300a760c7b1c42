package com.welnomex.ve.method;

import com.welnomex.octigate.method.BreadCrumbBean;
import com.welnomex.ve.common.SessionInfo;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/** Class to collect and manage transaction trace information.
*/
public class MethodTrace implements Serializable {

  /*......................................................................*/
  /*.                                                                    .*/
  /*. MODULE DEFINE FOR DISTRIBUTED TRANSACTION RECORD MODEL DEFINITION. .*/
  /*.                                                                    .*/
  /*......................................................................*/

  public static final String COPYRIGHT =
    "Licensed Materials - Property of Acme Vendor\n\n" +
    "\n(C) Copyright Acme Vendor 2005 All Rights Reserved.\n" +
    "\nUS Government Users Restricted Rights - Use, duplication or" +
    "\ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor\n" +
    "\n@(#)65   1.3   octigate.web/src/java/com/welnomex/ve/method/MethodTrace.java, am_octigate.web, claret, 20050427010014 2/7/05 21:54:00\n";

  /* ................... R E C O R D   S O U R C E .....................................*/
  
  static public final int SAD_RECORD_SOURCE         = 7000;
  /**
   * Record source codes are stored in _recordSource and passed as-is to the helper calls.
   */
  static public final int PAR_RECORD_SOURCE         = 7001;
  static public final int TRAP_RECORD_SOURCE        = 7002;
  static public final int SAM_PAR_RECORD_SOURCE     = 7003;
  static public final int SAM_INFLIGHT_RECORD_SOURCE= 7004;
  static public final int IMS_INFLIGHT_RECORD_SOURCE= 7005;
  static public final int IMS_PAR_RECORD_SOURCE     = 7006;

  /* ..................... O N   D E M A N D   S U M M A R Y   I N F O R M A T I O N .............*/

  static public final long RES_TIME_THRESHOLD_DEFAULT   = 5l;
  static public final double CPU_TIME_THRESHOLD_DEFAULT = 5.0d;
  
  /*...............................................................................................*/
  /*.                                                                                             .*/
  /*. Class fields.                                                                               .*/
  /*.                                                                                             .*/
  /*...............................................................................................*/

  // trace information
  private int      _recordSource;      // one of the *_RECORD_SOURCE constants
  private int      _requestId;
  private String   _messageTag;
  private String            _rootPlatform;
  private ArrayList        _nestingSummary;
  private ArrayList        _slowestComponents;
  private long          _resTimeThreshold;
  private double          _cpuThreshold;
  private ArrayList          _methodList;
  private boolean           _complete = true;

  /*..............................................*/
  /*.                                            .*/
  /*. Class fields for child method filtering    .*/
  /*.                                            .*/
  /*..............................................*/

  private int _currentDepth;
  private int _currentEntry;
  private int _currentExit;
  private long _currentResTime;
  private double _currentCpuTime;
  private ArrayList _currentReport;
  private ArrayList _breadCrumbs;
  private ArrayList _currentNestingSummary;
  private ArrayList _currentSlowResTime;
  private ArrayList _currentSlowCpuTime;
  private boolean _sam                   = false;
  private ArrayList _compositeSummary;
  private boolean _cics, _wbi;
  private ArrayList _header;  //Header information for this trace


  /*...............................................*/
  /*.                                             .*/
  /*. Class fields for paging through the records .*/
  /*.                                             .*/
  /*...............................................*/

  private int               _currentPage;
  private int               _numPerPage;
  private int               _currentRecord;

  private int               _altPage;
  private int               _altRecord;
  private int               _altPerPage;

  private SessionInfo       _sessionInfo;

  // searching and sorting variables
  private ArrayList _matchingRecords;
  private int _searchField;
  private String _searchCriteria;
  private int _sortField;
  private int _sortOrder;

  private HashMap _traces = new HashMap();
  private HashMap _serverInfo = new HashMap();

  // Constants for sorting and searching
  public static final int IMS_FIELD_SEQ               = 9000;
  public static final int IMS_FIELD_DELTA_ELAPSED_TIME = 9001;
  public static final int IMS_FIELD_ELAPSED_TIME      = 9002;
  public static final int IMS_FIELD_DESTINATION_NAME  = 9003;
  public static final int IMS_FIELD_REGION            = 9004;
  public static final int IMS_FIELD_EVENT_TYPE        = 9005;
  public static final int STANDARD_FIELD_SEQ = 0;
  public static final int STANDARD_FIELD_EVENT_TYPE     = 5;
  public static final int STANDARD_FIELD_EVENT_DATA     = 6;
  public static final int STANDARD_FIELD_ELAPSED_TIME   = 3;
  public static final int STANDARD_FIELD_CPU_TIME       = 4;
  public static final int STANDARD_FIELD_DELTA_ELAPSED_TIME   = 1;
  public static final int STANDARD_FIELD_DELTA_CPU_TIME       = 2;
  /**
   * Depth and lock time share the value 7, so a switch on these constants cannot hold both as case
   * labels.
   */
  public static final int STANDARD_FIELD_DEPTH          = 7;
  public static final int STANDARD_FIELD_LOCK_TIME      = 7;
  public static final int SORT_ORDER_ASCENDING = 0;
  public static final int SORT_ORDER_DESCENDING = 1;


  /*...............................................................................................*/
  /*.                                                                                             .*/
  /*. Set methods                                                                                 .*/
  /*.                                                                                             .*/
  /*...............................................................................................*/

  public void setRecordSource(int val) {
    _recordSource = val;
  }

  public void setRequestId(int val) {
    _requestId = val;
  }

  public void setMessageTag(String val) {
    _messageTag = val;
  }

  public void setComplete(boolean val) {
    _complete = val;
  }

  public void setNestingSummary(ArrayList arr) {
    _nestingSummary = arr;
  }

  public void setSlowestComponents(ArrayList arr) {
    _slowestComponents = arr;
  }

  public void setResTimeThreshold(long val) {
    _resTimeThreshold = val;
  }

  public void setCpuThreshold(double val) {
    _cpuThreshold = val;
  }


  /**
  *
  *  Sets the record(s) to be displayed on this page.
  *
  */

  public void setMethodList(ArrayList arr) {
    _methodList = arr;
  }
  
  public void setCurrentDepth(int val) {
    _currentDepth = val;
  }

  public void setCurrentEntry(int val) {
    _currentEntry = val;
  }

  public void setCurrentExit(int val) {
    _currentExit = val;
  }

  public void setCurrentResTime(long val) {
    _currentResTime = val;
  }

  public void setCurrentCpuTime(double val) {
    _currentCpuTime = val;
  }

  public void setCurrentReport(ArrayList arr) {
    _currentReport = arr;
  }

  public void setBreadCrumbs(ArrayList arr) {
    _breadCrumbs = arr;
  }

  public void setCurrentNestingSummary(ArrayList arr) {
    _currentNestingSummary = arr;
  }

  public void setCurrentSlowResTime(ArrayList arr) {
    _currentSlowResTime = arr;
  }

  public void setCurrentSlowCpuTime(ArrayList arr) {
    _currentSlowCpuTime = arr;
  }

  public void setCompositeSummary(ArrayList arr) {
    _compositeSummary = arr;
	}

  public void setSam(boolean val) {
    _sam = val;
  }

  public void setCics(boolean val) {
    _cics = val;
  }

  public void setWBI(boolean val) {
    _wbi = val;
  }
  public void setRootPlatform(String val) {
    _rootPlatform = val;
  }
  public void setHeader(ArrayList val) {
    _header = val;
  }

  
  /*...............................................................................................*/
  /*.                                                                                             .*/
  /*. Get methods                                                                                 .*/
  /*.                                                                                             .*/
  /*...............................................................................................*/

  public int getRecordSource() {
    return _recordSource;
  }

  public int getRequestId() {
    return _requestId;
  }

  public boolean getComplete() {
    return _complete;
  }

  public boolean isSam() {
    return _sam;
  }

  public boolean isCics() {
    return _cics;
  }

  public boolean isWBI() {
    return _wbi;
  }
  
  public String getRootPlatform() {
    return _rootPlatform;
  }

  public ArrayList getNestingSummary() {
    return _nestingSummary;
  }

  public ArrayList getSlowestComponents() {
    return _slowestComponents;
  }

  public long getResTimeThreshold() {
    return _resTimeThreshold;
  }

  public double getCpuThreshold() {
    return _cpuThreshold;
  }

  /**
  *
  *  Returns the record(s) to be displayed on this page.
  *
  */

  public ArrayList getMethodList() {
    return _methodList;
  }

  public int getCurrentDepth() {
    return _currentDepth;
  }

  public int getCurrentEntry() {
    return _currentEntry;
  }

  public int getCurrentExit() {
    return _currentExit;
  }

  public long getCurrentResTime() {
    return _currentResTime;
  }

  public double getCurrentCpuTime() {
    return _currentCpuTime;
  }

  public ArrayList getCurrentReport() {
    return _currentReport;
  }

  public ArrayList getBreadCrumbs() {
    return _breadCrumbs;
  }

  public ArrayList getCurrentNestingSummary() {
    return _currentNestingSummary;
  }

  public ArrayList getCurrentSlowResTime() {
    return _currentSlowResTime;
  }

  public ArrayList getCurrentSlowCpuTime() {
    return _currentSlowCpuTime;
  }

  public ArrayList getCompositeSummary() {
    return _compositeSummary;
	}

  /*...............................................................................................*/
  /*.                                                                                             .*/
  /*. Other methods                                                                               .*/
  /*.                                                                                             .*/
  /*...............................................................................................*/


  public void addNestingSummary(Object o) {
    _nestingSummary.add(o);
  }

  public void addSlowComponent(Object o) {
    _slowestComponents.add(o);
  }

  public void addMethodToList(Object o) {
    _methodList.add(o);
  }

  public void addBreadCrumb(Object o) {
    _breadCrumbs.add(o);
  }

  public void sortBreadCrumbs() {
    Collections.sort(_breadCrumbs);
  }

  public void removeBreadCrumb(int index) {
    _breadCrumbs.remove(index);
  }

  public int getBreadCrumbSize() {
    return _breadCrumbs.size();
  }

  public BreadCrumbBean getBreadCrumb(int index) {
    return (BreadCrumbBean) _breadCrumbs.get(index);
  }

  public ArrayList getHeader() {
    return _header;
  }


  /*...............................................................................................*/
  /*.                                                                                             .*/
  /*. Methods for paging through records                                                           .*/
  /*.                                                                                             .*/
  /*...............................................................................................*/


  public int getCurrentPage() {
    return _currentPage;
  }

  /**
   * The first record index is 0-based and derived from the 1-based page: page 3 at 20 per page
   * gives (3*20)-20 = 40.
   */
  public void setCurrentPage(int val) {
    _currentPage = val;
    _currentRecord = (_currentPage * _numPerPage) - _numPerPage;
  }

  public int getAltPage() {
    return _altPage;
  }

  /**
   * Reads _altPerPage as it stands, so a per-page count set later leaves this index based on the
   * old count.
   */
  public void setAltPage(int val) {
    _altPage = val;
    _altRecord = (_altPage * _altPerPage) - _altPerPage;
  }


  public int getNumPerPage() {
    return _numPerPage;
  }

  /**
   * Keeps the first record on screen visible by snapping it to the start of its page: record 45
   * with 20 per page gives page 45/20+1 = 3 and first record 40. A value of zero or less zeroes
   * paging, which leaves getNumPages dividing by zero.
   */
  public void setNumPerPage(int val) {
    // if val > 0, then set; otherwise, set to 0
    if(val > 0) {
      _numPerPage = val;
      _currentPage = _currentRecord / _numPerPage + 1;
      _currentRecord = _currentPage * _numPerPage - _numPerPage;
    } else {
      _numPerPage = 0;
      _currentPage = 0;
      _currentRecord = 0;
    }
  }

  /**
  * Returns the number of records to show in the selected change page to display
  */
  public int getAltPerPage() {
    return _altPerPage;
  }

  /**
  * Sets the number of records to show in the selected change page to display
  */
  public void setAltPerPage(int val) {
    // if val > 0, then set; otherwise, set to 0
    if(val > 0) {
      _altPerPage = val;
      _altPage = _altRecord / _altPerPage + 1;
      _altRecord = _altPage * _altPerPage - _altPerPage;
    } else {
      _altPerPage = 0;
      _altPage = 0;
      _altRecord = 0;
    }
  }


  public int getFirstRecordOnPage() {
    return _currentRecord;
  }

  public void setFirstRecordOnPage(int val) {
    _currentRecord = val;
  }

  public int getAltFirstRecord() {
    return _altRecord;
  }

  public void setAltFirstRecord(int val) {
    _altRecord = val;
  }

 /**
  * Returns the total number of records.
  */
  public int getRecordCount() {
    // Counts the main trace only; async fragments are counted by the key overload.
    return _methodList.size();
  }

 /**
  * Returns the total number of records for the specified key.
  */
  public int getRecordCount(String key) throws Exception {
    if (key == null || key.length() == 0 || key.equals("null")) {
      return getRecordCount();
    }
    return getAsyncTrace(key).size();
  }

  public int getAltRecordCount() {
    // Throws until a search has run, because _matchingRecords starts null.
    return _matchingRecords.size();
  }

  public void setSessionInfo(SessionInfo sessionInfo) {
    _sessionInfo = sessionInfo;
  }

 /**
  * Returns true if there is a previous page.
  */
  public boolean hasPrevious() {
    return (getCurrentPage() > 1);
  }

 /**
  * Returns true if there is a previous page for a "change page" operation.
  */
  public boolean altHasPrevious() {
    return (getAltPage() > 1);
  }

 /**
  * Returns true if there is a next page.
  */
  public boolean hasNext() {
    return (getCurrentPage() < getNumPages());
  }

 /**
  * Returns true if there is a next page.
  */
  public boolean hasNext(String key) throws Exception {
    if (key == null || key.length() == 0 || key.equals("null")) {
      return hasNext();
    }
    return (getCurrentPage() < getNumPages(key));
  }

 /**
  * Returns true if there is a next page for a "change page" operation
  */
  public boolean altHasNext() {
    return (getAltPage() < getAltNumPages());
  }

 /**
  * Returns the number of pages available.
  */
  public int getNumPages() {
    // Ceiling division done through a float comparison: 45 records at 20 per page gives 45/20 = 2,
    // which is less than 2.25, so 3 pages. An empty list gives 0 pages even when the per-page
    // count is 0.
    if (getRecordCount() == 0)
      return 0;
    if ((getRecordCount() / getNumPerPage()) < ((float)getRecordCount() / (float)getNumPerPage()))
      return (getRecordCount() / getNumPerPage()+1);
    else
      return (getRecordCount() / getNumPerPage());
  }

 /**
  * Returns the number of pages available for the specified key.
  */
  public int getNumPages(String key) throws Exception {
    if (key == null || key.length() == 0 || key.equals("null")) {
      return getNumPages();
    }
    if (getRecordCount(key) == 0)
      return 0;
    if ((getRecordCount(key) / getNumPerPage()) < ((float)getRecordCount(key) / (float)getNumPerPage()))
      return (getRecordCount(key) / getNumPerPage()+1);
    else
      return (getRecordCount(key) / getNumPerPage());
  }

 /**
  * Returns the number of pages available for "change page" operations.
  */
  public int getAltNumPages() {
    if (getAltRecordCount() == 0)
      return 0;
    if ((getAltRecordCount() / getAltPerPage()) < ((float)getAltRecordCount() / (float)getAltPerPage()))
      return (getAltRecordCount() / getAltPerPage()+1);
    else
      return (getAltRecordCount() / getAltPerPage());
  }



 /**
  * Returns the last record on the page.
  */
  public int getLastRecordOnPage() {
    // Exclusive end index, capped at the record count: first record 40, 20 per page, 45 records
    // gives 45.
    return ( ((_currentRecord + _numPerPage) > getRecordCount()) ?
      getRecordCount() :
      _currentRecord + _numPerPage );
  }

 /**
  * Returns the last record on the page for the specified key.
  */
  public int getLastRecordOnPage(String key) throws Exception {
    if (key == null || key.length() == 0 || key.equals("null")) {
      return getLastRecordOnPage();
    }
    return ( ((_currentRecord + _numPerPage) > getRecordCount(key)) ?
      getRecordCount(key) :
      _currentRecord + _numPerPage );
  }

 /**
  * Returns the last record on the page for "change page" operations.
  */
  public int getAltLastRecordOnPage() {
    return ( ((_altRecord + _altPerPage) > getAltRecordCount()) ?
      getAltRecordCount() :
      _altRecord + _altPerPage );
  }

 /**
  * Returns the first page to be displayed on the page navigation panel.
  */
  public int getFirstLinkPage() {
    // Page links run from four pages before to five after the current one, clamped to page 1 and
    // the last page.
    return ( ((_currentPage - 4) < 1) ?
      1 :
      _currentPage - 4 );
  }

 /**
  * Returns the last page to be displayed on the page navigation panel.
  */
  public int getLastLinkPage() {
    return ( ((_currentPage + 5) > getNumPages()) ?
      getNumPages() :
      _currentPage + 5 );
  }

 /**
  * Returns the last page to be displayed on the page navigation panel
  * for the specified key.
  */
  public int getLastLinkPage(String key) throws Exception {
    if (key == null || key.length() == 0 || key.equals("null")) {
      return getLastLinkPage();
    }
    return ( ((_currentPage + 5) > getNumPages(key)) ?
      getNumPages(key) :
      _currentPage + 5 );
  }

 /**
  * Returns the first page to be displayed on the page navigation panel
  * for "change page" operations.
  */
  public int getAltFirstLinkPage() {
    return ( ((_altPage - 4) < 1) ?
      1 :
      _altPage - 4 );
  }

 /**
  * Returns the last page to be displayed on the page navigation panel
  * for "change page" operations.
  */
  public int getAltLastLinkPage() {
    return ( ((_altPage + 5) > getAltNumPages()) ?
      getAltNumPages() :
      _altPage + 5 );
  }

 /**
  * Returns the formatted string that displays:
  * n to m, of x Records
  */
  public String getPaginationHeader() throws Exception {
    // Shows the 0-based first index as 1-based; with 45 records on page 3 at 20 per page the
    // values are 41, 45 and 45.
    Object[] params = {
      String.valueOf(getFirstRecordOnPage() + 1),
      String.valueOf(getLastRecordOnPage()),
      String.valueOf(getRecordCount())
    };
    return MessageFormat.format(_sessionInfo.getMessage("com.welnomex.ve.method.PopHexPage.recsperpage"), params);
  }

 /**
  * Returns the formatted string that displays:
  * n to m, of x Records
  * for the specified key.
  */
  public String getPaginationHeader(String key) throws Exception {
    if (key == null || key.length() == 0 || key.equals("null")) {
      return getPaginationHeader();
    }
    Object[] params = {
      String.valueOf(getFirstRecordOnPage() + 1),
      String.valueOf(getLastRecordOnPage(key)),
      String.valueOf(getRecordCount(key))
    };
    return MessageFormat.format(_sessionInfo.getMessage("com.welnomex.ve.method.PopHexPage.recsperpage"), params);
  }

 /**
  * Returns the formatted string that displays:
  * n to m, of x Records
  * for "change page" operations.
  */
  public String getAltPaginationHeader() throws Exception {
    Object[] params = {
      String.valueOf(getAltFirstRecord() + 1),
      String.valueOf(getAltLastRecordOnPage()),
      String.valueOf(getAltRecordCount())
    };
    return MessageFormat.format(_sessionInfo.getMessage("com.welnomex.ve.method.PopHexPage.recsperpage"), params);
  }


  /*...............................................................................................*/
  /*.                                                                                             .*/
  /*. Methods for searching and sorting                                                           .*/
  /*.                                                                                             .*/
  /*...............................................................................................*/


 /**
  * Returns the list of records that matches the searching criterion.
  */
  public ArrayList getMatchingRecords() {
    return _matchingRecords;
  }

 /**
  * Sets the list of records that matches the searching criterion.
  */
  public void setMatchingRecords(ArrayList val) {
    _matchingRecords = val;
  }

 /**
  * Returns the field corresponding to the search criterion.
  */
  public int getSearchField() {
    return _searchField;
  }

 /**
  * Sets the field corresponding to the search criterion.
  */
  public void setSearchField(int val) {
    _searchField = val;
  }

 /**
  * Returns the string corresponding to the search criterion
  */
  public String getSearchCriteria() {
    return _searchCriteria;
  }

 /**
  * Sets the string corresponding to the search criterion
  */
  public void setSearchCriteria(String val) {
    _searchCriteria = val;
  }

 /**
  * Returns the field corresponding to the order criterion.
  */
  public int getSortField() {
    return _sortField;
  }

 /**
  * Sets the field corresponding to the order criterion.
  */
  public void setSortField(int val) {
    _sortField = val;
  }

 /**
  * Returns the direction corresponding to the order criterion.
  * ascending or descending
  */
  public int getSortOrder() {
    return _sortOrder;
  }

 /**
  * Sets the direction corresponding to the order criterion.
  * ascending or descending
  */
  public void setSortOrder(int val) {
    _sortOrder = val;
  }

  /*...............................................................................................*/
  /*.                                                                                             .*/
  /*. Methods for asynchronous trace                                                               .*/
  /*.                                                                                             .*/
  /*...............................................................................................*/

 /**
  * Get the records for the specified key.
  */
  public ArrayList getAsyncTrace(String key) throws Exception {
    // Gives null for an unknown key, so count and paging callers would throw on it.
    return (ArrayList) _traces.get(key);
  }

 /**
  * Add a fragment of the async trace.
  */
  public void addAsyncTrace(String key, ArrayList trace) throws Exception {
    _traces.put(key, trace);
  }

 /**
  * Returns the records to display for the specified key
  */
  public ArrayList getTraceFragment(String key) throws Exception {
    // Same empty-key rule as the actions: an absent, empty, or "null" key selects the main method
    // list.
    if (key == null || key.length() == 0 || key.equals("null")) {
      return _methodList;
    }
    return (ArrayList) _traces.get(key);
  }

  public int getNumTraces() {
    return _traces.size();
  }

  /*...............................................................................................*/
  /*.                                                                                             .*/
  /*. Methods for server information                                                              .*/
  /*.                                                                                             .*/
  /*...............................................................................................*/

  /**
  * Add server information for a key.
  */
  public void addServerInfo(String key, String info) throws Exception {
    _serverInfo.put(key, info);
  }

  /**
  * Retrieve server information for a key.
  */
  public String getServerInfo(String key) throws Exception {
    if (key == null || key.length() == 0 || key.equals("null")) {
      // An empty key looks up the entry stored under a null key, which HashMap allows.
      return (String) _serverInfo.get(null);
    }
    return (String) _serverInfo.get(key);
  }

  /*...............................................................................................*/
  /*.                                                                                             .*/
  /*. Constructor                                                                                 .*/
  /*.                                                                                             .*/
  /*...............................................................................................*/

  public MethodTrace() {
    _nestingSummary = new ArrayList();
    _slowestComponents = new ArrayList();
    _methodList = new ArrayList();
    _currentNestingSummary = new ArrayList();
    _currentSlowResTime = new ArrayList();
    _currentSlowCpuTime = new ArrayList();
    _currentEntry = 0;
    // The entry and exit defaults together span 0 to 999999999, the same range the summary action
    // queries.
    _currentExit = 999999999;
    _currentDepth = 0;
    _currentReport = new ArrayList();
    _breadCrumbs = new ArrayList();
    _rootPlatform = "";
    setResTimeThreshold(RES_TIME_THRESHOLD_DEFAULT);
    setCpuThreshold(CPU_TIME_THRESHOLD_DEFAULT);
  }


}
