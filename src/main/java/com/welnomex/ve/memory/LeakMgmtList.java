package com.welnomex.ve.memory;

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
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.heap.HeapProxyAgent;
import com.welnomex.ve.recent.RAGroup;
import com.welnomex.ve.recent.RAServer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Builds the leak management table from every report known to the leak manager and stores it in
 * the session as "mgmtTable", where the sort action in LeakMgmtReport later reads it.
 */
public class LeakMgmtList implements AuthorizedAction {
  private static final String copyright = "(c) 2003 Acme Widgets Inc.\n" +
                                          "All Rights Reserved\n";

  private static boolean debug_ = false;
  /**
   * The constructor.
   */
  public LeakMgmtList() {
  }//constructor

  /**
   * Processes the user request and returns a page.
   * @param request the http request
   * @return the Page to return
   */
  public Page processRequest(HttpServletRequest request) throws Exception {
    HttpSession session = request.getSession();

    // get the session info
    SessionInfo sessionInfo =
        (SessionInfo) session.getAttribute("sessionInfo");
    Locale locale = request.getLocale();
    sessionInfo.setSkinPath((String) request.getAttribute("skinPath"));
    // The group list is built outside the try block, so a failure here propagates out of
    // processRequest instead of ending on the overview page with an error key.
    initGroupList(request);
    ArrayList errorList = new ArrayList();
    try{
      // get the context path
      String contextPath = request.getContextPath();

      // get a reference to the Leak Manager
      MemoryLeakManager leakMgr =
          LeakDBAgent.getMemoryLeakManager();

      // Get ID list for Mgmt table creation
      ArrayList idList = leakMgr.getAllReports();

      //Get Mgmt table
      CynTable table =
          LeakHandler.getMgmtTable(idList, contextPath, sessionInfo, locale);
      // The id list the table was built from is stored on the table too, so it stays with the
      // table in the session.
      table.setProperty("idlist", idList);
      // a page size of -1 shows all rows on one page
      table.setProperty(CynTable.PAGE_SIZE, "-1");

      //Save table to session
      session.setAttribute("mgmtTable", table);

    } catch (RemoteException re) {
      errorList.add("memleak.mgmtlist.SERVER_UNAVAILABLE");
      // The overview action is run to fill the request for leakOverview.jsp; the Page it returns
      // is ignored and the error page is built here instead.
      LeakOverview lov = new LeakOverview();
      lov.processRequest(request);
      return new Page("/memory/leakOverview.jsp",errorList);
    } catch (Exception e) {
      errorList.add("memleak.mgmtlist.DATA_UNAVAILABLE");
      LeakOverview lov = new LeakOverview();
      lov.processRequest(request);
      return new Page("/memory/leakOverview.jsp",errorList);
    }

    Page mPage = new Page("/memory/leakMgmtReport.jsp", errorList);
    mPage.setForceReload(true);
    return mPage;
  }


  /**
   * This method prints the log messages for debugging
   */
  private void logMesg(String mesg) {
    if (debug_) {
      System.out.println("### LeakMgmtList: " + mesg);
      System.out.flush();
    }
  }// logMesg


  /**
   * This method reads the user's server groups and their server clones
   * and stores them in the request so that the JSP can make use of them.
   */
  private void initGroupList(HttpServletRequest request) throws Exception {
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
          // A server id that is not numeric throws NumberFormatException and aborts the whole
          // list, not only this clone.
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
} // LeakMgmtList
