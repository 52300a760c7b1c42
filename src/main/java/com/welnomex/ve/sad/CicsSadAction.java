/*
 * Builds the CICS active-requests page, following the same steps as the recent-requests action
 * with a thread list in place of recent requests. Group and server ids given in the request
 * override those parsed by CicsSadPage before the group list is rebuilt. Snapshot, activity and
 * thread beans are cached in the HTTP session and replaced only after a successful refresh through
 * SadManager. The page is stored in the session and returned with forced reload set.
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

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CicsSadAction implements AuthorizedAction {
    public static final String COPYRIGHT = "Licensed Materials - Property of Contoso Ltd.\n5724-L62\n\n\n(C) Copyright Contoso Ltd. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n@(#)70   1.1.1.2   octigate.web/src/java/com/welnomex/ve/sad/cics/CicsSadAction.java, am_octigate.web, claret, 20050427010014 3/10/05 18:44:35\n";
    private static final String copyright = "(c) 2002-2003 Fabrikam Ltd.\n" + "All Rights Reserved\n";
    /**
     * The class is resolved by name once and kept in sadActionClass; having no initializer, that
     * field keeps the value assigned during this initializer.
     */
    private static Log _log = new Log(CicsSadAction.sadActionClass == null ? (CicsSadAction.sadActionClass = loadClass("com.welnomex.ve.sad.SadAction")) : CicsSadAction.sadActionClass);
    static Class sadActionClass;

	public Page processRequest(HttpServletRequest request) throws Exception {
		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
		// The lowercase "groupid" parameter wins; "groupId" is read only when the lowercase one is
		// absent or empty.
		String groupId = request.getParameter("groupid");
		if (groupId == null || groupId.equals(""))
			groupId = request.getParameter("groupId");
		String serverId = request.getParameter("serverId");

		// process the request parameters.
		CicsSadPage sadPage = new CicsSadPage(request);

		initSadPage(request, sadPage);

		// initialize the variables
		ServerManager serverManager = ServerManagerCommand.getServerManager();
		ServerGroupManager groupManager = ServerGroupManagerCommand.getServerGroupManager();

		Account loggedInUser = ((LoginSession)request.getSession().getAttribute("loginSession")).getAccount();

		ServerClone server = serverManager.findServerCloneByServerCloneId(sadPage.getServerId());
		ArrayList messageKeyList = new ArrayList();
		
		// Non-empty request values replace the ids the page took from the request, and this must
		// happen before "all" is resolved and groups are matched.
		if (groupId != null && !groupId.equals(""))
			sadPage.setGroupId(groupId);
		
		if (serverId != null && !serverId.equals(""))
			sadPage.setServerId(serverId);
		
		// "all" becomes the default group of the chosen server for this user, so one group below
		// can match.
		if (sadPage.getGroupId().equals("all"))
			sadPage.setGroupId(serverManager.findDefaultGroupIdForServerId(String.valueOf(loggedInUser.getUserId()), sadPage.getServerId()));

		// repopulate groupbeanlist every time with parent windows.
		ArrayList groupBeanList = new ArrayList();
		ServerGroup serverGroup;
		GroupBean groupBean;
		ServerBean serverBean;
		// One GroupBean per visible group, each with a ServerBean per linked server;
		// serversAvailable is set by the first server found in any group.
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
				serverBean.setIsIMS("IMS".equals(server.getAppServerPlatform()));
				serverBeanList.add(serverBean);
				serversAvailable = true;
			}
			
			groupBean.setServerBeanList(serverBeanList);

			// The page's server list is that of the selected group only.
			if (groupBean.getGroupId().equals(sadPage.getGroupId()))
				sadPage.setServerBeanList(serverBeanList);

			groupBeanList.add(groupBean);
			sadPage.setGroupBeanList(groupBeanList);
		}

		if (serversAvailable == false)
			messageKeyList.add("sad.sadaction.NO_PROBE_AVAILABLE");		

		SnapshotBean snapshotBean;
		RecentActivityBean recentActivityBean;
		ArrayList threadBeanList;
		
		// drop the cached beans when no server is selected
		if(sadPage.getServerId().equals("") || sadPage.getServerId().endsWith("--")) {
			session.removeAttribute("snapshotBean");
			session.removeAttribute("recentActivityBean");
			session.removeAttribute("threadBeanList");
		}
					
		// Beans cached by an earlier successful refresh are reused when present, so a plain sort
		// or filter shows the last fetched threads.
		snapshotBean = (SnapshotBean)session.getAttribute("snapshotBean");
		recentActivityBean = (RecentActivityBean)session.getAttribute("recentActivityBean");
		threadBeanList = (ArrayList)session.getAttribute("threadBeanList");
			
		if(snapshotBean == null) 
			snapshotBean = new SnapshotBean();

		if(recentActivityBean == null) {
			recentActivityBean = new RecentActivityBean();
			recentActivityBean.setIsCics(true);
		}
	
		if(threadBeanList == null) 
			threadBeanList = new ArrayList();

			// The page holds these beans before any refresh, so a skipped or failed refresh still
			// renders the earlier data.
			sadPage.setSnapshotBean(snapshotBean);
			sadPage.setRecentActivityBean(recentActivityBean);
			sadPage.setThreadBeanList(threadBeanList);

		if (sadPage.getRefresh()) {
			// The sort default here is "4", matching initSadPage in this class.
			sadPage.setSortField((request.getParameter("sortField") == null ? "4" : request.getParameter("sortField")));
			sadPage.setSortOrder((request.getParameter("sortOrder") == null ? "desc" : request.getParameter("sortOrder")));

			if (sadPage.validate()) {
				server = serverManager.findServerCloneByServerCloneId(sadPage.getServerId());
				
				// A server id with no matching server adds no message and keeps the cached beans.
				if (server != null) {
					String probeId = server.getFullProbeId();

					try {
						SadManager sadManager = new SadManager(request);
						
						snapshotBean = sadManager.getSnapshotBean(probeId);
						recentActivityBean = sadManager.getRecentActivityBean(probeId);
						recentActivityBean.setIsCics(true);
						
						ArrayList requestList = sadManager.getRequestRecordList(probeId);
						// The snapshot's thread total is replaced by the size of the request
						// record list, e.g. 7 records give "7".
						snapshotBean.setTotalThreadCount(String.valueOf(requestList.size()));
						
						threadBeanList = sadManager.getThreadBeanList(requestList);
					
						sadPage.setSnapshotBean(snapshotBean);
						sadPage.setRecentActivityBean(recentActivityBean);
						sadPage.setThreadBeanList(threadBeanList);
					
						// Session entries are updated only when all SadManager calls succeed; on
						// any listed exception the previous beans stay.
						session.setAttribute("snapshotBean", snapshotBean);
						session.setAttribute("recentActivityBean", recentActivityBean);
						session.setAttribute("threadBeanList", threadBeanList);

					} catch (ProbeException pe) {
						// Each exception type yields its own message key without logging the
						// exception.
						messageKeyList.add("sad.sadaction.SERVER_ERROR");
					} catch (PublishServerException pe) {
						messageKeyList.add("sad.sadaction.PS_ERROR");
					} catch (KernelException ke) {
						messageKeyList.add("sad.sadaction.KERNEL_ERROR");
					}
				}
			} else {
				messageKeyList.add(sadPage.getErrorMessage());
			}
		} 
		
		// Applied to cached and fresh lists alike so current sort and filter settings always take
		// effect.
		sadPage.processThreadBeanList();
		
		session.setAttribute("sadPage", sadPage);
	
		Page page =  (new Page("/sad/cics_active_requests.jsp", messageKeyList));
		// Unlike the recent-requests action, this page is flagged with setForceReload(true).
		page.setForceReload(true);
		return page;
	}

	/**
	 * Defaults: sort field "4", order "desc", empty type and status filters. applyFilter and
	 * refresh depend only on the parameter being present.
	 */
	private void initSadPage(HttpServletRequest request, CicsSadPage sadPage) throws Exception {
		sadPage.setSortField((request.getParameter("sortField") == null ? "4" : request.getParameter("sortField")));
		sadPage.setSortOrder((request.getParameter("sortOrder") == null ? "desc" : request.getParameter("sortOrder")));
		sadPage.setFilterByType((request.getParameter("filterByType") == null ? "" : request.getParameter("filterByType")));
		sadPage.setFilterByStatus((request.getParameter("filterByStatus") == null ? "" : request.getParameter("filterByStatus")));
		sadPage.setApplyFilter(request.getParameter("applyFilter") != null);
		sadPage.setRefresh(request.getParameter("refresh") != null);
	}
	
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError so the static logger initializer needs
	 * no try block.
	 */
	static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
