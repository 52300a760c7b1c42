/*
 * Builds the recent requests page for the server chosen in the request. It lists the logged-in
 * user's server groups and their servers, and resolves a group id of "all" to the user's default
 * group. It pulls snapshot, activity and request data from the server's probe only when the
 * request carries "refresh". Those beans are cached in the HTTP session, so later requests for
 * sorting or filtering reuse the last refreshed data. Probe failures turn into message keys, so
 * the page always renders.
 */
package com.welnomex.ve.sad;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerCommand;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RecentRequestsAction
    implements AuthorizedAction {
  public static final String COPYRIGHT =
"Licensed Materials - Property of Example Vendor\n" +
"5724-L62\n\n\n" +
"(C) Copyright Example Vendor 2005 All Rights Reserved.\n\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n" +
"@(#)10   1.1.1.2   octigate.web/src/java/com/welnomex/ve/sad/j2ee/RecentRequestsAction.java, am_octigate.web, claret, 20050427010014 3/10/05 18:44:43\n";
  
  private static final String copyright = "(c) 2003 Acme Widgets Ltd.\nAll Rights Reserved\n";

  private static Log _log = new Log(RecentRequestsAction.class);

  /**
   * Needs "loginSession" in the session; without it the call to getAccount fails with a
   * NullPointerException.
   */
  public Page processRequest(HttpServletRequest request) throws Exception {
    HttpSession session = request.getSession();
    SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
    String key = "sad.recentrequestsaction";

    // initSadPage must run first, because the refresh flag and the sort settings it sets are read
    // further down.
    SadPage sadRecentPage = new SadPage(request);
    initSadPage(request, sadRecentPage); 

    ServerManager serverManager = ServerManagerCommand.getServerManager();
    ServerGroupManager groupManager = ServerGroupManagerCommand.getServerGroupManager();
    LoginSession loginSession = (LoginSession)request.getSession().getAttribute("loginSession");
    Account account = loginSession.getAccount();

    ServerClone server = serverManager.findServerCloneByServerCloneId(sadRecentPage.getServerId());
    // isPortal stays 0 when the server id matches no clone, so the portal flag is only set for a
    // known server with a non-zero value.
    int isPortal = 0;
    if (server != null) isPortal = server.getIsPortal();
    if (isPortal != 0) {
      sadRecentPage.setIsPortalServer(true);
    }
    
    ArrayList messageKeyList = new ArrayList();
    SnapshotBean snapshotBean;
    RecentActivityBean recentActivityBean;
    ArrayList recentRequestBeanList;

    // A group id of "all" is replaced by the default group for this user and server, so that the
    // group match in the loop below can find it.
    if (sadRecentPage.getGroupId().equals("all")) {
      sadRecentPage.setGroupId(serverManager.findDefaultGroupIdForServerId(String.valueOf(account.getUserId()), sadRecentPage.getServerId()));
    }
    
    ArrayList groupBeanList = new ArrayList();
    ServerGroupList serverGroupList = groupManager.findServerGroupListByUserID(account.getUserId());
    boolean serversAvailable = false;
    // For each group a GroupBean is built with one ServerBean per linked clone. The server list of
    // the group whose id equals the page's group id becomes the page's server list.
    // serversAvailable becomes true once any group has at least one server.
    while (serverGroupList.hasNext()) {
      ServerGroup serverGroup = serverGroupList.next();
      GroupBean groupBean = new GroupBean();
      groupBean.setGroupId(String.valueOf(serverGroup.getID()));
      groupBean.setGroupName(serverGroup.getName());

      ArrayList serverList = serverManager.findServerCloneListByServerList(serverGroup.getLinkedServers());
      ArrayList serverBeanList = new ArrayList();
      for (int i = 0; i < serverList.size(); i++) {
        ServerClone serverClone = (ServerClone)serverList.get(i);
        ServerBean serverBean = new ServerBean();
        serverBean.setServerId(serverClone.getServerCloneId());
        serverBean.setServerName(serverClone.getDisplayName());
        serverBean.setIsCICS(serverClone.isCICS());
        // Calling equals on the literal keeps this false, rather than throwing, when the clone has
        // no platform.
        serverBean.setIsIMS("IMS".equals(serverClone.getAppServerPlatform()));

        serverBeanList.add(serverBean);
        serversAvailable = true;
      }
      groupBean.setServerBeanList(serverBeanList);
      
      if (groupBean.getGroupId().equals(sadRecentPage.getGroupId())) {
        sadRecentPage.setServerBeanList(serverBeanList);
      }
            
      groupBeanList.add(groupBean);
      sadRecentPage.setGroupBeanList(groupBeanList);
    }
    // The message is added only when no group has a single server.
    if (!serversAvailable) {
      messageKeyList.add(key + ".NO_PROBE_AVAILABLE");
    }

    // An empty server id, or one ending in "--", drops the cached beans, so none of a previous
    // server's data is shown.
    if (sadRecentPage.getServerId().equals("")  ||
        sadRecentPage.getServerId().endsWith("--")) {
      session.removeAttribute("snapshotBean");
      session.removeAttribute("recentActivityBean");
      session.removeAttribute("recentRequestBeanList");
    }

    // The beans from the last successful refresh are reused, so sorting or filtering without
    // "refresh" keeps showing the same data.
    snapshotBean = (SnapshotBean) session.getAttribute("snapshotBean");
    recentActivityBean = (RecentActivityBean) session.getAttribute("recentActivityBean");
    recentRequestBeanList = (ArrayList) session.getAttribute("recentRequestBeanList");

    if (snapshotBean == null) snapshotBean = new SnapshotBean();
    // A new activity bean gets its CICS and WBI flags from the server only when it is created
    // here; a cached bean keeps the flags it already has.
    if (recentActivityBean == null) {
      recentActivityBean = new RecentActivityBean();
      if (server != null) {
        if (server.isCICS()) {
          recentActivityBean.setIsCics(true);
        }

      if (server.isWBI()) {
          recentActivityBean.setIsWBI(true);
      }
      }
    }      
    if (recentRequestBeanList == null) recentRequestBeanList = new ArrayList();

    sadRecentPage.setSnapshotBean(snapshotBean);
    sadRecentPage.setRecentActivityBean(recentActivityBean);
    sadRecentPage.setRecentRequestBeanList(recentRequestBeanList);

    // Only a refresh contacts the probe. The sort defaults ("3", "desc") are applied again here,
    // just as in initSadPage.
    if (sadRecentPage.getRefresh()) {
      sadRecentPage.setSortField(request.getParameter("sortField") == null ? "3" : request.getParameter("sortField"));
      sadRecentPage.setSortOrder(request.getParameter("sortOrder") == null ? "desc" : request.getParameter("sortOrder"));
      if (sadRecentPage.validate()) {
        // The clone is looked up again; if it is missing, the page keeps the beans assigned above
        // and no message is added.
        server = serverManager.findServerCloneByServerCloneId(sadRecentPage.getServerId());
        if (server != null) {
          String probeId = server.getFullProbeId();
          try {
            SadManager sadManager = new SadManager(request);
            snapshotBean = sadManager.getSnapshotBean(probeId);
            recentActivityBean = sadManager.getRecentActivityBean(probeId);
            LinkedList recentRequests = sadManager.getRecentRequests(probeId);
            // The total thread count is the number of recent requests returned. For example, 12
            // entries give the text "12".
            snapshotBean.setTotalThreadCount(String.valueOf(recentRequests.size()));
            recentRequestBeanList = sadManager.getRecentRequestBeanList(recentRequests);

            if (server.isCICS()) {
              recentActivityBean.setIsCics(true);
            }
            if (server.isWBI()) {
                recentActivityBean.setIsWBI(true);
            }
           
            sadRecentPage.setSnapshotBean(snapshotBean);
            sadRecentPage.setRecentActivityBean(recentActivityBean);
            sadRecentPage.setRecentRequestBeanList(recentRequestBeanList);
            // The session cache is written only after every probe call has succeeded, so a failure
            // leaves the previous cached data in place.
            session.setAttribute("snapshotBean", snapshotBean);
            session.setAttribute("recentActivityBean", recentActivityBean);
            session.setAttribute("recentRequestBeanList", recentRequestBeanList);
          }
          catch (ProbeException e) {
            messageKeyList.add(key + ".SERVER_ERROR");
          }
          catch (PublishServerException e) {
            messageKeyList.add(key + ".PS_ERROR");
          }
          catch (KernelException e) {
            messageKeyList.add(key + ".KERNEL_ERROR");
          }
        }
      }
      else {
        // A failed validate adds the page's own error message key instead of querying the probe.
        messageKeyList.add(sadRecentPage.getErrorMessage());
      }
    }
    // This runs on every request, after the bean list is final, whether or not a refresh happened.
    sadRecentPage.processRecentRequestBeanList();
    // The page is kept in the session, not the request, under "sadRecentPage".
    session.setAttribute("sadRecentPage", sadRecentPage);
    return new Page("/sad/recent_requests.jsp", messageKeyList);
  }

  /**
   * Copies sort, filter and flag settings from the request. Sort defaults to field "3",
   * descending, and the filter to "". applyFilter and refresh depend only on whether the parameter
   * is present, so "refresh=" with an empty value still counts as true.
   */
  private void initSadPage(HttpServletRequest request, SadPage page) {
    page.setSortField(request.getParameter("sortField") == null ? "3" : request.getParameter("sortField"));
    page.setSortOrder(request.getParameter("sortOrder") == null ? "desc" : request.getParameter("sortOrder"));
    page.setFilterByType(request.getParameter("filterByType") == null ? "" : request.getParameter("filterByType"));
    page.setApplyFilter(request.getParameter("applyFilter") != null);
    page.setRefresh(request.getParameter("refresh") != null);
  }

}
