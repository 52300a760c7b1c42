/*
 * Builds the CICS recent-requests page for the signed-in user. Request parameters go into a
 * CicsSadPage, and the group and server lists are rebuilt from the user's server groups on every
 * call. Snapshot, recent-activity and recent-request beans persist in the HTTP session between
 * calls. They are dropped when no server is selected, reused otherwise, and replaced only when a
 * refresh for a valid, known server succeeds through SadManager.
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

public class CicsRecentRequestsAction implements AuthorizedAction {
    public static final String COPYRIGHT = "Licensed Materials - Property of Contoso Ltd.\n5724-L62\n\n\n(C) Copyright Contoso Ltd. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n@(#)69   1.1.1.2   octigate.web/src/java/com/welnomex/ve/sad/cics/CicsRecentRequestsAction.java, am_octigate.web, claret, 20050427010014 3/10/05 18:44:31\n";
    private static final String copyright = "(c) 2003 Fabrikam Ltd.\n" + "All Rights Reserved\n";
    /**
     * The logger's class is loaded by name on first use and cached in recentRequestsActionClass;
     * that field has no initializer, so the value stored here is not reset when its declaration is
     * reached.
     */
    private static Log _log = new Log(CicsRecentRequestsAction.recentRequestsActionClass == null ? (CicsRecentRequestsAction.recentRequestsActionClass = loadClass("com.welnomex.ve.sad.RecentRequestsAction")) : CicsRecentRequestsAction.recentRequestsActionClass);
    static Class recentRequestsActionClass;

	public Page processRequest(HttpServletRequest request) throws Exception {
		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");

		// process the request parameters.
		CicsSadPage sadRecentPage = new CicsSadPage(request);

		initSadPage(request, sadRecentPage);

		// initialize the variables
		ServerManager serverManager = ServerManagerCommand.getServerManager();
		ServerGroupManager groupManager = ServerGroupManagerCommand.getServerGroupManager();

		Account loggedInUser = ((LoginSession)request.getSession().getAttribute("loginSession")).getAccount();

		ServerClone server = serverManager.findServerCloneByServerCloneId(sadRecentPage.getServerId());
		ArrayList messageKeyList = new ArrayList();

		// The pseudo group "all" is replaced by the selected server's default group for this user,
		// so the group-id match in the loop below can hit a real group.
		if (sadRecentPage.getGroupId().equals("all"))
			sadRecentPage.setGroupId(serverManager.findDefaultGroupIdForServerId(String.valueOf(loggedInUser.getUserId()), sadRecentPage.getServerId()));
	
		// repopulate groupbeanlist every time with parent windows.
		ArrayList groupBeanList = new ArrayList();
		ServerGroup serverGroup;
		GroupBean groupBean;
		ServerBean serverBean;
		// Each group the user can see becomes a GroupBean with one ServerBean per linked server;
		// serversAvailable stays false when no group has a server, including when the user has no
		// groups.
		ServerGroupList serverGroupList = groupManager.findServerGroupListByUserID(loggedInUser.getUserId());
		boolean serversAvailable = false;

		while (serverGroupList.hasNext()) {
			serverGroup = (ServerGroup)serverGroupList.next();

			groupBean = new GroupBean();
			groupBean.setGroupId(String.valueOf(serverGroup.getID()));
			groupBean.setGroupName(serverGroup.getName());

			ArrayList serverList = serverManager.findServerCloneListByServerList(serverGroup.getLinkedServers());

			ArrayList serverBeanList = new ArrayList();

			for (int i = 0; i < serverList.size(); i++) {
				server = (ServerClone)serverList.get(i);

				serverBean = new ServerBean();
				serverBean.setServerId(server.getServerCloneId());
				serverBean.setServerName(server.getDisplayName());
				serverBean.setIsCICS(server.isCICS());
				// Only the exact platform string "IMS" marks an IMS server; comparing from the
				// literal keeps a null platform from throwing.
				serverBean.setIsIMS("IMS".equals(server.getAppServerPlatform()));
				serverBeanList.add(serverBean);
				serversAvailable = true;
			}
			
			groupBean.setServerBeanList(serverBeanList);

			// Only the selected group's servers become the page's server list; if no group id
			// matches, this setter is never called.
			if (groupBean.getGroupId().equals(sadRecentPage.getGroupId()))
				sadRecentPage.setServerBeanList(serverBeanList);

			groupBeanList.add(groupBean);
			sadRecentPage.setGroupBeanList(groupBeanList);
		}

		if (serversAvailable == false)
			messageKeyList.add("sad.recentrequestsaction.NO_PROBE_AVAILABLE");		

		
		SnapshotBean snapshotBean;
		RecentActivityBean recentActivityBean;
		ArrayList recentRequestBeanList;

		// drop the cached beans when no server is selected
		if(sadRecentPage.getServerId().equals("") || sadRecentPage.getServerId().endsWith("--")) {
			session.removeAttribute("snapshotBean");
			session.removeAttribute("recentActivityBean");
			session.removeAttribute("recentRequestBeanList");
		}
					
		// Otherwise earlier cached beans are reused, so sorting or filtering without a refresh
		// shows the last fetched data.
		snapshotBean = (SnapshotBean)session.getAttribute("snapshotBean");
		recentActivityBean = (RecentActivityBean)session.getAttribute("recentActivityBean");
		recentRequestBeanList = (ArrayList)session.getAttribute("recentRequestBeanList");
			
		if(snapshotBean == null) 
			snapshotBean = new SnapshotBean();

		if(recentActivityBean == null) {
			recentActivityBean = new RecentActivityBean();
			recentActivityBean.setIsCics(true);
		}
	
		if(recentRequestBeanList == null) 
			recentRequestBeanList = new ArrayList();

			// The page gets cached or empty beans first, so it has data even when the refresh
			// below is skipped or fails.
			sadRecentPage.setSnapshotBean(snapshotBean);
			sadRecentPage.setRecentActivityBean(recentActivityBean);
			sadRecentPage.setRecentRequestBeanList(recentRequestBeanList);

		// Only a refresh queries the probe.
		if (sadRecentPage.getRefresh()) {
			sadRecentPage.setSortField((request.getParameter("sortField") == null ? "3" : request.getParameter("sortField")));
			sadRecentPage.setSortOrder((request.getParameter("sortOrder") == null ? "desc" : request.getParameter("sortOrder")));

			if (sadRecentPage.validate()) {
				server = serverManager.findServerCloneByServerCloneId(sadRecentPage.getServerId());
				
				// An unknown server id adds no message and leaves the cached beans on the page.
				if (server != null) {
					String probeId = server.getFullProbeId();

					try {
						SadManager sadManager = new SadManager(request);
						
						snapshotBean = sadManager.getSnapshotBean(probeId);
						recentActivityBean = sadManager.getRecentActivityBean(probeId);
						recentActivityBean.setIsCics(true);
						
						LinkedList recentRequests = sadManager.getRecentRequests(probeId);
						// The total thread count is overwritten with the number of recent
						// requests, e.g. 12 requests give "12".
						snapshotBean.setTotalThreadCount(String.valueOf(recentRequests.size()));
						
						recentRequestBeanList = sadManager.getCicsRecentRequestBeanList(recentRequests);
					
						sadRecentPage.setSnapshotBean(snapshotBean);
						sadRecentPage.setRecentActivityBean(recentActivityBean);
						sadRecentPage.setRecentRequestBeanList(recentRequestBeanList);
					
						// The session cache changes only after every fetch succeeded; an exception
						// leaves the session and the page with the earlier beans.
						session.setAttribute("snapshotBean", snapshotBean);
						session.setAttribute("recentActivityBean", recentActivityBean);
						session.setAttribute("recentRequestBeanList", recentRequestBeanList);

					} catch (ProbeException pe) {
						// Each failure kind maps to its own message key; the exception is not
						// logged here.
						messageKeyList.add("sad.recentrequestsaction.SERVER_ERROR");
					} catch (PublishServerException pe) {
						messageKeyList.add("sad.recentrequestsaction.PS_ERROR");
					} catch (KernelException ke) {
						messageKeyList.add("sad.recentrequestsaction.KERNEL_ERROR");
					}
				}
			} else {
				messageKeyList.add(sadRecentPage.getErrorMessage());
			}
		} 
		
		// Runs on fresh and cached lists alike, so sort and filter settings apply on every
		// request.
		sadRecentPage.processRecentRequestBeanList();
		
		session.setAttribute("sadRecentPage", sadRecentPage);
	
		return (new Page("/sad/cics_recent_requests.jsp", messageKeyList));
	}
	
	/**
	 * Sort field defaults to "3", order to "desc", filter type to empty. applyFilter and refresh
	 * are true whenever their parameters are present, even with an empty value.
	 */
	private void initSadPage(HttpServletRequest request, SadPage sadPage) {
		sadPage.setSortField((request.getParameter("sortField") == null ? "3" : request.getParameter("sortField")));
		sadPage.setSortOrder((request.getParameter("sortOrder") == null ? "desc": request.getParameter("sortOrder")));
		sadPage.setFilterByType((request.getParameter("filterByType") == null ? "" : request.getParameter("filterByType")));
		sadPage.setApplyFilter(request.getParameter("applyFilter") != null);
		sadPage.setRefresh(request.getParameter("refresh") != null);
	}
	
	/**
	 * Rethrows the checked ClassNotFoundException as NoClassDefFoundError so a static field
	 * initializer can call this.
	 */
	static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
