/*
 * Serves a request for the method trace of one thread on a monitored server. It finds the server
 * from the page's server id, pulls a snapshot, the request records and the raw trace records
 * through SadManager, and turns each trace record into a MethodTraceBean with a nesting depth, a
 * localized label, and elapsed and delta clock and CPU times. Probe, publish-server and kernel
 * failures, a missing server, and a missing or mismatched request become message keys, and each
 * data holder starts as an empty object so the page always has something to render. The results go
 * into a MethodTracePage and a MethodTrace, both stored in the HTTP session (the page also in the
 * request), for the JSP that the returned Page names.
 */
package com.welnomex.ve.sad;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.model.MethodRecord;
import com.welnomex.model.RequestLevelRecord;
import com.welnomex.octigate.method.MethodTraceBean;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.method.MethodTrace;
import com.welnomex.ve.method.TraceUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The class has no instance fields, so all per-request data lives in locals, the request and the
 * session; the only static state is the logger and its cached Class.
 */
public class MethodTraceAction implements AuthorizedAction {

  public static final String COPYRIGHT =
    "Licensed Materials - Property of Example Vendor\n" +
    "5724-L62\n\n\n" +
      
    "(C) Copyright Example Vendor 2005 All Rights Reserved.\n\n" +
      
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n" +
    "\n" +
    "@(#)07   1.4   octigate.web/src/java/com/welnomex/ve/sad/j2ee/MethodTraceAction.java, am_octigate.web, claret, 20050427010014 3/4/05 08:23:45\n";

  private static final String copyright =
    "(c) 2003 Sample Software Ltd.\n" +
    "All Rights Reserved\n";

  /**
   * Static initializers run in textual order, and methodTraceActionClass still has its default
   * null here, so the class is loaded by name and cached. The next field has no initializer, so it
   * keeps the value assigned here; giving it one would reset the cache after the logger is built.
   */
  private static Log _log = new Log(MethodTraceAction.methodTraceActionClass == null ? (methodTraceActionClass = classForName("com.welnomex.ve.sad.MethodTraceAction")) : MethodTraceAction.methodTraceActionClass);
  static Class methodTraceActionClass;

  /**
   * processRequest
   *
   * @param request This is a standard HttpServletRequest that the module will parse
   * @return A Page object containing a jsp name.
   * @throws Exception
   */
  public Page processRequest(HttpServletRequest request) throws Exception {

    // Declare utility variables
    String errorMessage = null;

    // Receive input parameters
    String serverId = request.getParameter("serverId");
    String groupId = request.getParameter("groupId");

    // Get the session information as required
    HttpSession session = request.getSession();
    // The sessionInfo attribute supplies the localized messages and the locale used for every
    // label, header line and timestamp built below.
    SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");

    // The page object reads its own values from the request, and its server id, thread id and
    // request start time drive the lookups below, rather than the serverId read above.
    MethodTracePage methodTracePage = new MethodTracePage(request);

    MethodTrace methodTrace = new MethodTrace();

    // These start as empty holders so that, if the server is missing or a lookup throws, the page
    // and header code still receive non-null beans and lists.
    SnapshotBean snapshotBean = new SnapshotBean();
    ThreadBean threadBean = new ThreadBean();
    ArrayList messageKeyList = new ArrayList();
    ArrayList methodTraceBeanList = new ArrayList();
    ArrayList requestRecordList = new ArrayList();
    SadManager sadManager = new SadManager(request);

    ServerManager serverManager = ServerManagerCommand.getServerManager();
    // A null result means no clone has this id, which leads to SERVER_NOT_FOUND below.
    ServerClone server = serverManager.findServerCloneByServerCloneId(methodTracePage.getServerId());

    if (server != null) {
      // Each flag is written to both the page and the trace so they agree. The CICS flag also
      // switches method labels to program labels and the empty-result message to NO_TRANSACTION.
      if (server.isCICS()) {
        methodTracePage.setIsCics(true);
        methodTrace.setCics(true);
      }
      else {
        methodTracePage.setIsCics(false);
        methodTrace.setCics(false);
      }

      if (server.isWBI()) {
        methodTracePage.setIsWBI(true);
        methodTrace.setWBI(true);
      }
      else {
        methodTracePage.setIsWBI(false);
        methodTrace.setWBI(false);
      }

    }

    // When the server is null, every lookup is skipped and only SERVER_NOT_FOUND is recorded.
    if (server != null) {
      String probeId = server.getFullProbeId();
      try {

        // The fetches run in sequence, so if one throws, the values fetched before it stay and the
        // later holders keep their empty defaults.
        snapshotBean = sadManager.getSnapshotBean(probeId);

        requestRecordList = sadManager.getRequestRecordList(probeId);
        // Each entry of the request record list counts as one thread, so 12 records give a total
        // thread count of "12".
        snapshotBean.setTotalThreadCount(String.valueOf(requestRecordList.size()));

        // The thread bean is picked from the same record list that was just counted, rather than
        // from a second fetch.
        threadBean = sadManager.getThreadBeanByThreadId(requestRecordList, methodTracePage.getThreadId());

        // The CICS flag set above decides whether method records are labelled as programs or as
        // methods.
        methodTraceBeanList = getMethodTraceBeanList(sadManager, sessionInfo, probeId, methodTracePage.getThreadId(), methodTrace.isCics());

        // The monitor level is recorded only when every fetch above succeeded.
        methodTracePage.setMonitorLevel(server.getMonitorLevel());

      }
      catch (ProbeException e2) {
        // Each caught kind is logged and mapped to its own message key. Any other exception
        // propagates out of processRequest.
        _log.error("ERROR", e2);
        messageKeyList.add("sad.methodtraceaction.SERVER_ERROR");
      }
      catch (PublishServerException e3) {
        _log.error("ERROR", e3);
        messageKeyList.add("sad.methodtraceaction.PS_ERROR");
      }
      catch (KernelException e4) {
        _log.error("ERROR", e4);
        messageKeyList.add("sad.methodtraceaction.KERNEL_ERROR");
      }
    }
    else {
      messageKeyList.add("sad.methodtraceaction.SERVER_NOT_FOUND");
    }

    methodTracePage.setSnapshotBean(snapshotBean);
    methodTracePage.setThreadBean(threadBean);
    methodTracePage.setMethodTraceBeanList(methodTraceBeanList);

    // The trace gets the same list object as the page, with the rows built from the trace records.
    methodTrace.setMethodList(methodTraceBeanList);

    // These checks run only when no error has been recorded so far, and they confirm that the
    // thread actually holds a request.
    if (messageKeyList.size() == 0) {
      // Check if there's any response
      String threadId = threadBean.getThreadId();
      // An absent, empty or "0" thread id means no request is on the thread. A non-numeric id
      // makes parseInt throw NumberFormatException out of this method.
      if (threadId == null || threadId.length() == 0 || Integer.parseInt(threadId) == 0) {
        messageKeyList.add("sad.methodtraceaction" + ((server != null && server.isCICS()) ? ".NO_TRANSACTION" : ".NO_REQUEST"));
      }
      else {
        // Check for timestamp matching
        String origRequestStartDateTime = methodTracePage.getRequestStartDateTime();
        // An empty start time on the page skips the check. Otherwise the thread's client request
        // start, as epoch milliseconds in text, must equal it exactly; for example,
        // "1109924625000" matches only that same string.
        if (!origRequestStartDateTime.equals("")) {
          String thisRequestStartDateTime = String.valueOf(threadBean.getClientRequestStartDateTime().getTime());
          if (!origRequestStartDateTime.equals(thisRequestStartDateTime)) {
            messageKeyList.add("sad.methodtraceaction" + ((server != null && server.isCICS()) ? ".NO_TRANSACTION" : ".NO_REQUEST"));
          }
        }
      }
      // A key added by either check replaces the page's list with an empty one, so no rows are
      // shown for a request that is not there.
      if (messageKeyList.size() > 0) {
        methodTracePage.setMethodTraceBeanList(new ArrayList());
      }
    }

    methodTrace.setRecordSource(MethodTrace.SAD_RECORD_SOURCE);
    ArrayList sadHeader = new ArrayList();
    // getSadHeader reads the snapshot and thread beans already set on the page above, so this call
    // must come after those setters.
    sadHeader = getSadHeader(methodTracePage, sessionInfo);
    methodTrace.setHeader(sadHeader);
    methodTrace.setSessionInfo(sessionInfo);
    // The trace always opens at page 1, with up to 1000 rows per page.
    methodTrace.setCurrentPage(1);
    methodTrace.setNumPerPage(1000);

    // Both objects go into the session under fixed names, and the page also goes into request
    // scope for rendering.
    session.setAttribute("methodTrace", methodTrace);

    session.setAttribute("methodTracePage", methodTracePage);

    request.setAttribute("methodTracePage", methodTracePage);

    // The message keys travel with the Page; an empty list means the trace loaded and the request
    // matched.
    return new Page("/sad/sad_methodtrace_main.jsp", messageKeyList);

  }

  /**
   * Builds one display bean per trace record of the thread, in list order. Exceptions from
   * getMethodList propagate to the caller. Any exception during conversion, such as a request type
   * outside enabled_stats or a record of another class, prints a stack trace and yields an empty
   * list.
   */
  private ArrayList getMethodTraceBeanList(
    SadManager sadManager,
    SessionInfo sessionInfo,
    String probeId,
    String threadId,
    boolean isCics) throws Exception {

    int i;
    // curDepth tracks nesting: an entry takes the current depth and then raises it, while an exit
    // lowers it first and then takes it.
    int curDepth = 0;
    // These hold the first record's raw clock and CPU values as baselines, and the previous row's
    // elapsed values for computing deltas.
    long firstWallClock = 0, lastWallClock = 0;

    ArrayList methodTraceBeanList = new ArrayList();
    double lastCPUClock = 0, firstCPUClock = 0;

    MethodTraceBean methodTraceBean;

    ArrayList methodList = sadManager.getMethodList(probeId, threadId);

    try {

      // Clean out the disabled calls
      RequestLevelRecord rr;
      Object o;
      // The loop walks backwards so that removing an element does not shift the indices still to
      // be visited. MethodRecords are never removed.
      for(i = methodList.size()-1; i >= 0; i--){
        o = methodList.get(i);
        
        if ( o instanceof RequestLevelRecord ) {
          rr = (RequestLevelRecord)o;
          // enabled_stats is indexed by request type, so a type outside the array throws, and the
          // whole result becomes empty.
          if ( TraceUtil.enabled_stats[rr.getRequestType()] == false )
            methodList.remove(i);
        } 
      }
      
      for (i = 0; i < methodList.size(); i++) {

        methodTraceBean = new MethodTraceBean();

        // Seq is the index after filtering, so it runs 0, 1, 2 with no gaps left by removed
        // records.
        methodTraceBean.setSeq(new Integer(i));

        Object object = methodList.get(i);

        if (object instanceof RequestLevelRecord) {
          RequestLevelRecord requestLevelRecord = (RequestLevelRecord) object;
          // Only enterExit 1 counts as an entry, and any other value is treated as an exit. For
          // enter A, enter B, exit B, exit A, the depths are 0, 1, 1, 0, so each exit lines up
          // with its entry.
          if (requestLevelRecord.getEnterExit() == 1) {
            methodTraceBean.setDepth(curDepth++);
            methodTraceBean.setMethodTypeId(1);
          }
          else {
            methodTraceBean.setDepth(--curDepth);
            methodTraceBean.setMethodTypeId(2);
          }

          //translate stats type to string
          switch ( requestLevelRecord.getRequestType() ){
            case 1:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                                  sessionInfo.getMessage("sad.methodtraceaction.HTTP_ENTRY"):
                                                  sessionInfo.getMessage("sad.methodtraceaction.HTTP_EXIT"));
              break;
            case 2:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.JSP_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.JSP_EXIT"));
              break;
            case 3:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.EJB_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.EJB_EXIT"));
              break;
            case 5:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.JDBC_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.JDBC_EXIT"));
              break;
            case 12:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.CICS_MQI_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.CICS_MQI_EXIT"));
              break;
            case 13:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.CICS_EXEC_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.CICS_EXEC_EXIT"));
              break;
            case 14:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.JMS_RECEIVE_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.JMS_RECEIVE_EXIT"));
              break;
            case 15:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.JMS_BROWSE_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.JMS_BROWSE_EXIT"));
              break;
            case 16:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.JMS_SEND_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.JMS_SEND_EXIT"));
              break;
            case 17:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.JMS_PUBLISH_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.JMS_PUBLISH_EXIT"));
              break;
            case 18:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.JNDI_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.JNDI_EXIT"));
              break;
            case 19:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.JAVAMAIL_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.JAVAMAIL_EXIT"));
              break;
            case 20:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.JCA_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.JCA_EXIT"));
              break;
            case 21:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.CICS_SQL_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.CICS_SQL_EXIT"));
              break;
            case 22:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.PORTAL_PAGE_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.PORTAL_PAGE_EXIT"));
              break;
            case 23:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.PORTLET_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.PORTLET_EXIT"));
              break;
            case 28:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.MQI_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.MQI_EXIT"));
              break;
            case 29:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.DOVERBFOR_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.DOVERBFOR_EXIT"));
              break;
            case 42:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.POLLFOREVENTS_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.POLLFOREVENTS_EXIT"));
              break;
            case 43:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.LOCK_ACQUISITION_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.LOCK_ACQUISITION_EXIT"));
              break;
            case 44:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.LOCK_CONTENTION_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.LOCK_CONTENTION_EXIT"));
              break;
            case 45:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.LOCK_RELEASE_ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.LOCK_RELEASE_EXIT"));
              break;
            default:
              methodTraceBean.setMethodType(requestLevelRecord.getEnterExit()==1? 
                                              sessionInfo.getMessage("sad.methodtraceaction.ENTRY"):
                                              sessionInfo.getMessage("sad.methodtraceaction.EXIT"));
          }
          
          // The raw request type is kept alongside the label, while method records use 0 instead.
          methodTraceBean.setEventTypeId(requestLevelRecord.getRequestType());

          // Exit records of CICS EXEC calls other than LINK get no method name
          if ( requestLevelRecord.getEnterExit() != 2 || 
                requestLevelRecord.getRequestType() != 13 || 
                  requestLevelRecord.getRequestName() == null || requestLevelRecord.getRequestName().startsWith("LINK")){
            methodTraceBean.setMethodName(
              TraceUtil.formatEventDisplay(requestLevelRecord.getRequestType(),
              requestLevelRecord.getRequestName(),
              requestLevelRecord.getApplicationName(),
              requestLevelRecord.getURL(),
              sessionInfo));
          }
          // The wall clock is divided by 1000 because Date takes epoch milliseconds, and the
          // format uses medium date and time styles in the session locale.
          methodTraceBean.setTimestamp(
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, sessionInfo.getLocale()).format(
              new Date(requestLevelRecord.getWallClockInMicroSecond() / 1000)));

          // Index 0 is the first record after filtering. It shows zero times, sets the baselines
          // for every later row, and leaves the threshold flags unset.
          if (i == 0) {
            methodTraceBean.setElapsedClock(0);
            methodTraceBean.setElapsedCpu(0);
            methodTraceBean.setDeltaClock(0);
            methodTraceBean.setDeltaCpu(0);
            firstWallClock = requestLevelRecord.getWallClockInMicroSecond();
            firstCPUClock = requestLevelRecord.getCpuClock();
          }
          else {
            // Elapsed wall time uses integer division, so a baseline of 1,000,000 and a clock of
            // 1,007,900 give 7,900 / 1000 = 7. CPU is divided by a million as a double.
            methodTraceBean.setElapsedClock((requestLevelRecord.getWallClockInMicroSecond() - firstWallClock)/ 1000);
            methodTraceBean.setElapsedCpu((requestLevelRecord.getCpuClock() - firstCPUClock) / 1000000);
            // Deltas compare against the previous row's elapsed values. For example, elapsed 7
            // after 1 gives a delta of 6, which meets the threshold of 5 and flags the row.
            methodTraceBean.setDeltaClock(methodTraceBean.getElapsedClock() - lastWallClock);
            methodTraceBean.setDeltaCpu(methodTraceBean.getElapsedCpu() - lastCPUClock);
            methodTraceBean.setExceedClockThreshold(methodTraceBean.getDeltaClock() >= 5);
            methodTraceBean.setExceedCpuThreshold(methodTraceBean.getDeltaCpu() >= 5);
          }
          // This row's elapsed values are kept as the reference for the next row's deltas.
          lastWallClock = methodTraceBean.getElapsedClock();
          lastCPUClock = methodTraceBean.getElapsedCpu();

        }
        else {

          // Anything that is not a RequestLevelRecord is treated as a MethodRecord. Another class
          // throws ClassCastException, and the result is emptied.
          MethodRecord methodRecord = (MethodRecord) object;

          // Method type 1 is an entry and any other value is an exit. CICS servers get program
          // labels instead of method labels.
          if (methodRecord.getMethodType() == 1) {
            methodTraceBean.setDepth(curDepth++);
            methodTraceBean.setMethodTypeId(1);
            if (isCics) {
              methodTraceBean.setMethodType(sessionInfo.getMessage("sad.methodtraceaction.PROGRAM_ENTRY"));
            }
            else {
              methodTraceBean.setMethodType(sessionInfo.getMessage("sad.methodtraceaction.METHOD_ENTRY"));
            }
            methodTraceBean.setEventTypeId(0);
          }
          else {
            methodTraceBean.setDepth(--curDepth);
            methodTraceBean.setMethodTypeId(2);
            if (isCics) {
              methodTraceBean.setMethodType(sessionInfo.getMessage("sad.methodtraceaction.PROGRAM_EXIT"));
            }
            else {
              methodTraceBean.setMethodType(sessionInfo.getMessage("sad.methodtraceaction.METHOD_EXIT"));
            }
            methodTraceBean.setEventTypeId(0);
          }

          // The name joins class and method with a dot, for example "Foo.bar".
          methodTraceBean.setMethodName(methodRecord.getClassName() + "." + methodRecord.getMethodName());

          // getTimeMillis is passed to Date unscaled, unlike the request-record wall clock.
          methodTraceBean.setTimestamp(
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, sessionInfo.getLocale()).format(
              new Date(methodRecord.getTimeMillis())));
          if (i == 0) {
            methodTraceBean.setElapsedClock(0);
            methodTraceBean.setElapsedCpu(0);
            methodTraceBean.setDeltaClock(0);
            methodTraceBean.setDeltaCpu(0);
            // The baselines come from the record's own elapsed clock and CPU values, scaled by the
            // same divisors as request records below.
            firstWallClock = methodRecord.getElapsedClock();
            firstCPUClock = methodRecord.getElapsedCpu();
          }
          else {
            methodTraceBean.setElapsedClock((methodRecord.getElapsedClock() - firstWallClock) / 1000);
            methodTraceBean.setElapsedCpu((methodRecord.getElapsedCpu() - firstCPUClock) / 1000000);
            methodTraceBean.setDeltaClock(methodTraceBean.getElapsedClock() - lastWallClock);
            methodTraceBean.setDeltaCpu(methodTraceBean.getElapsedCpu() - lastCPUClock);
            methodTraceBean.setExceedClockThreshold(methodTraceBean.getDeltaClock() >= 5);
            methodTraceBean.setExceedCpuThreshold(methodTraceBean.getDeltaCpu() >= 5);
          }

          lastWallClock = methodTraceBean.getElapsedClock();
          lastCPUClock = methodTraceBean.getElapsedCpu();
        }
        methodTraceBeanList.add(methodTraceBean);
      }

    }
    catch (Exception e) {
      // On any conversion failure, the partial results are discarded and the caller receives an
      // empty list.
      e.printStackTrace();
      return new ArrayList();
    }
    return methodTraceBeanList;

  }

  /**
   * Builds the header lines in a fixed order: a title line without a value, then "label : value"
   * lines for app server, request, execution start, request type, response time and CPU time. Each
   * label comes from the session's messages.
   */
  private ArrayList getSadHeader(MethodTracePage methodTracePage, SessionInfo sessionInfo) {
    ArrayList subHeaders = new ArrayList();
    SnapshotBean snapshotBean = methodTracePage.getSnapshotBean();
    ThreadBean threadBean = methodTracePage.getThreadBean();

    String subHeader = "";

    subHeader = sessionInfo.getMessage("sad.methodtraceaction.PROPERTIES");
    subHeaders.add(subHeader);

    subHeader = sessionInfo.getMessage("sad.methodtraceaction.APPSERVER");
    subHeader += " : " + snapshotBean.getAppServerName();
    subHeaders.add(subHeader);
    subHeader = sessionInfo.getMessage("sad.methodtraceaction.REQUEST");
    subHeader += " : " + threadBean.getRequestString();
    subHeaders.add(subHeader);
    subHeader = sessionInfo.getMessage("sad.methodtraceaction.EXESTART");
    // The execution start joins the snapshot date and time with one space, for example "label :
    // date time".
    subHeader += " : " + snapshotBean.getSnapshotDate() + " " + snapshotBean.getSnapshotTime();
    subHeaders.add(subHeader);
    subHeader = sessionInfo.getMessage("sad.methodtraceaction.REQTYPE");
    subHeader += " : " + threadBean.getThreadType();
    subHeaders.add(subHeader);
    subHeader = sessionInfo.getMessage("sad.methodtraceaction.RESPTIME");
    subHeader += " : " + threadBean.getResidentTime();
    subHeaders.add(subHeader);
    subHeader = sessionInfo.getMessage("sad.methodtraceaction.CPUTIME");
    subHeader += " : " + threadBean.getAccumulatedCpu();
    subHeaders.add(subHeader);
    return subHeaders;
  }

  /**
   * Loads a class by name for the static logger field. A missing class is rethrown as
   * NoClassDefFoundError carrying the original message, an unchecked error that a static
   * initializer may throw, which then stops the class from initializing.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (java.lang.ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
