/*
 * Handles the memory leak report form. A request with createSave checks the chosen group, server
 * clone and wait time, stores the choices in the session, gets a new report ID from the leak
 * manager, enrolls it and sends a heap dump command to the clone. A request with sortBy re-sorts
 * the management table kept in the session. Every request first puts the user's groups and clones
 * into the request for the JSP. Validation and remote failures return the create page with message
 * keys, and success goes on to the list action.
 */
package com.welnomex.ve.memory;

import com.welnomex.command.cai;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.memory.MemoryLeakManager;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.common.SupportedFeatureHelper;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.heap.HeapProxyAgent;
import com.welnomex.ve.heap.SystemUnavailableException;
import com.welnomex.ve.recent.RAGroup;
import com.welnomex.ve.recent.RAServer;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class LeakMgmtReport implements AuthorizedAction {

  public static final String COPYRIGHT =
      "Licensed Materials - Property of Globex Holdings\n\n\n" +
      "(C) Copyright Globex Holdings 2005 All Rights Reserved.\n\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with Globex Holdings\n\n" +
      "@(#)42   1.1.1.3   octigate.web/src/java/com/welnomex/ve/memory/LeakMgmtReport.java, am_octigate.web, claret, 20050427010014 3/4/05 15:18:51\n";

  private static final String copyright = "(c) 2003 Acme Widgets Inc.\n" +
                                          "All Rights Reserved\n";
  /**
   * Gates logMesg output; no code in this class sets it, so logging stays off unless it is changed
   * here.
   */
  private static boolean debug_ = false;
  /**
   * The constructor.
   */
  public LeakMgmtReport() {
  }
  /**
   * Processes the user request and returns a page.
   * @param request the http request
   * @return the Page to return
   */
  public Page processRequest(HttpServletRequest request) throws Exception {
    String reportID = null;
    String groupId = null;
    String cloneId = null;
    String timeStr = null;
    String timeType = null;
    long duration = 0L;
    ServerClone clone = null;
    cai commandAgent = null;
    // Always true here and passed unchanged to performHeapDump.
    boolean isForceGC = true;
    boolean doReport = false;

    MemoryLeakManager leakMgr = null;
    // Fetched outside the try block, so a failure here or in initGroupList leaves processRequest
    // as an exception instead of becoming an error page.
    leakMgr = LeakDBAgent.getMemoryLeakManager();

    String cSave = request.getParameter("createSave");
    // get the context path
    String contextPath = request.getContextPath();
    HttpSession session = request.getSession();
    // get the session info
    SessionInfo sessionInfo =
        (SessionInfo) session.getAttribute("sessionInfo");
    String path = request.getPathInfo();
    // Runs before any branch, so every page this method returns, error pages included, has
    // groupList available.
    initGroupList(request);

    ArrayList errorKeyList_ = new ArrayList();
    try {
      // Requests whose path info does not start with this prefix skip all processing and fall
      // through to the list redirect at the end.
      if (path != null && path.startsWith("/memory/leakMgmtReport")) {
        if (request.getParameter("cancel") != null) {
          String redirectTo = "/ve/memory/leakOverview";
          return new Page(redirectTo, true);
        }
        // Branch order matters: cancel wins over createSave, and createSave wins over sortBy. If
        // none is present, the request falls through to the list redirect.
        if (cSave != null) {
          //pick values for group id, clone id
          groupId = request.getParameter("group");
          cloneId = request.getParameter("server");

          timeStr = request.getParameter("wait_time");
          timeType = request.getParameter("time_type");
          // The values -1 and 999999 are rejected just like a missing group and give the
          // PICK_GROUP message.
          if (groupId == null || groupId.equalsIgnoreCase("-1") || groupId.equalsIgnoreCase("999999")) {
            errorKeyList_.add("memleak.mgmtreport.PICK_GROUP");
            Page errorPage = new Page("/memory/leakCreateReport.jsp",
                                      errorKeyList_);
            return errorPage;
          }
          else if (cloneId == null || cloneId.equalsIgnoreCase("-1")) {
            errorKeyList_.add("memleak.mgmtreport.PICK_SERVER");
            Page errorPage = new Page("/memory/leakCreateReport.jsp",
                                      errorKeyList_);
            return errorPage;
          }
          else if (!isCloneOwnedByUser(request, cloneId)) {
            errorKeyList_.add("memleak.mgmtreport.PICK_SERVER");
            Page errorPage = new Page("/memory/leakCreateReport.jsp",
                                      errorKeyList_);
            return errorPage;
          }
          else if (SupportedFeatureHelper.isNotSupportedByServerCloneID(cloneId, request)) {
            errorKeyList_.add("memleak.mgmtreport.FEATURE_NOT_SUPPORTED");
            Page errorPage = new Page("/memory/leakCreateReport.jsp",
                                      errorKeyList_);
            return errorPage;

          }

          int timeVal = -1;

          // time type "1" is minutes (1 to 2880), "2" is hours (1 to 48)
          try{
            // A missing or non-numeric wait_time makes parseInt throw, and a null time_type throws
            // at equalsIgnoreCase. The catch below turns both into timeVal -1 and so into
            // PICK_TIME.
            timeVal = Integer.parseInt(timeStr);

            if (timeType.equalsIgnoreCase("1")) {
              if (timeVal >= 1 && timeVal <= 2880) {
                // Minutes to milliseconds, computed in long: 30 minutes gives 30 * 60 * 1000 =
                // 1,800,000.
                duration = ((timeVal) * (long)60 * (long)1000);
                doReport = true;
              }
              else {
                timeVal = -1;
              }

            }
            // Not an else-if, but a value can equal only one of "1" or "2". Any other type leaves
            // timeVal as parsed and doReport false, so no error is shown and no report is created.
            if (timeType.equalsIgnoreCase("2")) {
              if (timeVal >= 1 && timeVal <= 48) {
                // Hours to milliseconds: 2 hours gives 2 * 60 * 60 * 1000 = 7,200,000, and the
                // upper bound of 48 gives 172,800,000.
                duration = (timeVal * (long)60 * (long)60 * (long)1000);
                doReport = true;
              }
              else {
                timeVal = -1;
              }

            }

          }
          catch (Exception exc) {
            timeVal = -1;
          }

          if (timeStr == null || timeStr.equalsIgnoreCase("") ||
              timeVal == -1) {
            errorKeyList_.add("memleak.mgmtreport.PICK_TIME");
            Page errorPage = new Page("/memory/leakCreateReport.jsp",
                                      errorKeyList_);
            return errorPage;
          }

          // Stored only after every check above has passed, so the session never holds a rejected
          // selection from this request.
          session.setAttribute("groupId", groupId);
          session.setAttribute("cloneId", cloneId);
          session.setAttribute("waitTime", timeStr);
          session.setAttribute("timeType", timeType);

          // get the clone
          clone = HeapProxyAgent.getServerCloneByServerCloneID(cloneId);
          // get the probe id
          String probeID = clone.getFullProbeId();
          // get a CAI for this clone
          commandAgent = HeapProxyAgent.getCommandAgent(clone);

          //Create the report's unique number
          if (doReport) {
            // The new ID is enrolled with the clone's probe ID and duration before the dump
            // command is sent with that same ID. If either remote call fails, the catch blocks
            // below pick the message.
            reportID = leakMgr.getReportID();

            // enroll in the Leak manager DB
            leakMgr.enrollReportID(reportID, probeID, duration);
            // send the CAI command
            commandAgent.performHeapDump(reportID, isForceGC, duration);

          }

        }
        else if (request.getParameter("sortBy") != null) {
          //if the sortBy is not null, we must be sorting the mgmtTable
          sortMgmtTable(request, contextPath, sessionInfo);
          // The sort result is shown directly on the report JSP rather than through the list
          // redirect.
          return new Page( "/memory/leakMgmtReport.jsp");
        }
      }
    }
    catch (SystemUnavailableException se) {
      errorKeyList_.add("memleak.mgmtreport.SERVER_UNAVAILABLE");
      Page errorPage = new Page("/memory/leakCreateReport.jsp", errorKeyList_);
      return errorPage;
    }
    catch (RemoteException re) {
      // Concatenating with an empty string turns a null message into "null", so the indexOf checks
      // below cannot fail on a null message.
      String msg = "" + re.getMessage();
      // Markers are checked in this order, and the first match sets the message key. A message
      // with none of them also maps to SYSTEM_UNAVAILABLE.
      if (msg.indexOf("HEAP_NOTSUPPORT") != -1) {
        logMesg("Remote Exception msg1 : " + msg);
        errorKeyList_.add("memleak.mgmtreport.DISABLED_SUNJDK");
      }
      else if (msg.indexOf("HEAP_FAILTOGET") != -1) {
        logMesg("Remote Exception msg2 : " + msg);
        errorKeyList_.add("memleak.mgmtreport.DATA_UNAVAILABLE");
      }
      else if (msg.indexOf("HEAP_FAILTOINIT") != -1) {
        logMesg("Remote Exception msg3 : " + msg);
        errorKeyList_.add("memleak.mgmtreport.SYSTEM_UNAVAILABLE");
      }
      else {
        errorKeyList_.add("memleak.mgmtreport.SYSTEM_UNAVAILABLE");
      }

      Page errorPage = new Page("/memory/leakCreateReport.jsp", errorKeyList_);
      return errorPage;
    }
    catch (Exception e) {
      // This also catches the ServletException that sortMgmtTable throws when the session table or
      // sort order is missing.
      errorKeyList_.add("memleak.mgmtreport.DATA_UNAVAILABLE");
      Page errorPage = new Page("/memory/leakCreateReport.jsp", errorKeyList_);
      return errorPage;
    }

    Page listPage = new Page("/ve/memory/leakMgmtList", true);
    listPage.setForceReload(true);
    return listPage;
  }

  /**
   * Sorts the mgmt table and then return.
   * @param request the servlet request
   * @param contextPath the context path
   * @param sessionInfo the session info
   */
  private void sortMgmtTable(HttpServletRequest request, String contextPath,
                             SessionInfo sessionInfo) throws IOException,
      ServletException {
    logMesg("In sortMgmtTable");
    HttpSession session = request.getSession();
    // The table is the one the list action saved under mgmtTable, so sorting fails if the list
    // page has not been built in this session.
    CynTable table = (CynTable) session.getAttribute("mgmtTable");

    String sortBy = request.getParameter(CynTable.SORT_BY);
    String sortOrder = request.getParameter(CynTable.SORT_ORDER);

    String tempOrder = "";
    logMesg("In sortMgmtTable: sortBy: " + sortBy + " sortOrder: " +
            sortOrder + " table: " + table);
    if (table != null && sortOrder != null) {
      table.setProperty(CynTable.SORT_BY, sortBy);
      table.setProperty(CynTable.SORT_ORDER, sortOrder);

      // The column list is rebuilt with the opposite of the order just applied. For example, a
      // DESCENDING request rebuilds it with ASCENDING. A sortOrder that is neither value still
      // sets the sort properties but leaves the columns unchanged.
      if (sortOrder.equalsIgnoreCase(CynTable.DESCENDING)) {
        // reorder the columns
        tempOrder = CynTable.ASCENDING;
        LeakHandler.populateMgmtColumnList(table, contextPath, sessionInfo,
                                     tempOrder);
      }
      else {
        if (sortOrder.equalsIgnoreCase(CynTable.ASCENDING)) {
          // reorder the columns
          tempOrder = CynTable.DESCENDING;
          LeakHandler.populateMgmtColumnList(table, contextPath, sessionInfo,
                                       tempOrder);
        }
      }

      // set the reordered table
      session.setAttribute("mgmtTable", table);

    }
    else {
      // Thrown when the table or sortOrder is null. The caller's generic catch turns it into
      // DATA_UNAVAILABLE on the create page.
      throw new ServletException("sortMgmtTable: Table or" +
                                 " sortOrder is null");
    }

  }//sortMgmtTable

  /**
   * This method prints the log messages for debugging
   */
  private void logMesg(String mesg) {
    if (debug_) {
      System.out.println("### LeakMgmtReport: " + mesg);
      System.out.flush();
    }
  }// logMesg

  /**
   * This method reads the user's server groups and their server clones
   * and stores them in the request so that the JSP can make use of them.
   */
  private void initGroupList(HttpServletRequest request) throws Exception {
    // Builds one group entry per server group linked to the logged-in user, each listing the
    // clones of every linked server. A group with no servers still appears, with an empty server
    // list.
    ServerGroupManager serverGrpMgr = HeapProxyAgent.getServerGroupManager();
    ServerManager serverMgr = HeapProxyAgent.getServerManager();

    HttpSession session = request.getSession();
    LoginSession loginSession =
        (LoginSession) session.getAttribute("loginSession");

    Account account = loginSession.getAccount();
    int userId = account.getUserId();

    ServerGroupList sgl = serverGrpMgr.findServerGroupListByUserID(userId);

    ArrayList theGroups = new ArrayList();

    while (sgl.hasNext()) {
      ServerGroup thisServerGroup = (ServerGroup) sgl.next();
      RAGroup thisGroup = new RAGroup();
      thisGroup.setId(thisServerGroup.getID());
      thisGroup.setName(thisServerGroup.getName());

      ArrayList theServerList = new ArrayList();
      ArrayList theServers = thisServerGroup.getLinkedServers();

      for (int i = 0; i < theServers.size(); i++) {
        Server theServer = (Server) theServers.get(i);
        ArrayList theClones = serverMgr.findServerCloneListByServer(theServer);
        for (int j = 0; j < theClones.size(); j++) {
          ServerClone theClone = (ServerClone) theClones.get(j);
          // The server ID must parse as an int. A non-numeric ID throws NumberFormatException,
          // which propagates out of processRequest because this method is called before the try
          // block.
          theServerList.add(new RAServer(Integer.parseInt(theClone.getServerId()),
                                         // the id
                                         theClone.getServerCloneId(),
                                         // getServerCloneId
                                         theClone.getDisplayName(), // get Display Name
                                         theClone.getAppServerPlatform())); // get App Server Platform
        }
      }
      thisGroup.setServerList(theServerList);
      theGroups.add(thisGroup);
    }
    request.setAttribute("groupList", theGroups);
  }

  /**
   * Returns true if the server clone belongs to one of the user's server groups. A server that is
   * not running is listed with "--" after its clone id.
   */
  private boolean isCloneOwnedByUser(HttpServletRequest request, String cloneId) throws Exception {
    // A clone ID such as "17--" is compared as "17". Only the local copy is trimmed, so the
    // caller's cloneId still ends with "--" in the later feature check, the session attribute and
    // the clone lookup.
    if (cloneId.endsWith("--")) {
      cloneId = cloneId.substring(0, cloneId.length() - 2);
    }
    ServerGroupManager serverGrpMgr = HeapProxyAgent.getServerGroupManager();
    ServerManager serverMgr = HeapProxyAgent.getServerManager();
    LoginSession loginSession =
        (LoginSession) request.getSession().getAttribute("loginSession");
    int userId = loginSession.getAccount().getUserId();
    // Walks the same groups, servers and clones as initGroupList and stops at the first clone
    // whose ID, as text, equals cloneId. It returns false when the user has no groups or no clone
    // matches.
    ServerGroupList sgl = serverGrpMgr.findServerGroupListByUserID(userId);
    while (sgl.hasNext()) {
      ServerGroup thisServerGroup = (ServerGroup) sgl.next();
      ArrayList theServers = thisServerGroup.getLinkedServers();
      for (int i = 0; i < theServers.size(); i++) {
        ArrayList theClones = serverMgr.findServerCloneListByServer((Server) theServers.get(i));
        for (int j = 0; j < theClones.size(); j++) {
          ServerClone theClone = (ServerClone) theClones.get(j);
          if (cloneId.equals(String.valueOf(theClone.getServerCloneId()))) {
            return true;
          }
        }
      }
    }
    return false;
  }

}
