/*
 * Builds the IMS recent requests page for the logged-in user with the same steps as the events
 * action, but with string sort settings, an event type filter and request beans. The dropdowns are
 * filled from the user's server groups, and cached snapshot, activity and request beans are read
 * from the session. Only a validated refresh fetches new data from the probe through SadManager.
 * Unlike the events action, messages are added as raw keys rather than resolved text, and the
 * finished page is kept in the session under sadRecentPage.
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

public class ImsRecentRequestsAction implements AuthorizedAction {
		
	private static final String copyright = "(c) 2003 Sample Software\nAll Rights Reserved\n";

	/**
	 * Caches the Class object used to name the logger; the initializer below sets it on first use.
	 */
	static Class recentRequestsActionClass;

	/**
	 * If the cache is null the class is loaded by name and stored, so the logger is tied to this
	 * class.
	 */
	private static Log _log = new Log(recentRequestsActionClass == null ? (recentRequestsActionClass = classForName("com.welnomex.ve.sad.ImsRecentRequestsAction")) : recentRequestsActionClass);
		
	/**
	 * Loads a class by its full name and turns a ClassNotFoundException into a
	 * NoClassDefFoundError with the same message, so a failure during static initialization
	 * surfaces as an error rather than a checked exception.
	 */
	static Class classForName(java.lang.String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(java.lang.ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	public Page processRequest(HttpServletRequest request) throws Exception {
		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
		ImsSadPage sadRecentPage = new ImsSadPage(request);

		initSadPage(request, sadRecentPage);
		
		ServerManager serverManager = ServerManagerCommand.getServerManager(); 
		ServerGroupManager groupManager = ServerGroupManagerCommand.getServerGroupManager();
		Account loggedInUser = ((LoginSession) request.getSession().getAttribute("loginSession")).getAccount();
		ServerClone server = serverManager.findServerCloneByServerCloneId(sadRecentPage.getServerId());
		ArrayList messageKeyList = new ArrayList();
		
		// A group id of "all" is swapped for the user's default group for the selected server
		// before the groups are matched below.
		if(sadRecentPage.getGroupId().equals("all")) {
			sadRecentPage.setGroupId(serverManager.findDefaultGroupIdForServerId(String.valueOf(loggedInUser.getUserId()), sadRecentPage.getServerId()));
		}
		
		ArrayList groupBeanList = new ArrayList();
		
		ServerGroupList serverGroupList = 
			groupManager.findServerGroupListByUserID(loggedInUser.getUserId());
		
		boolean serversAvailable = false;
		
	
		//Populate the groups dropdown
		while(serverGroupList.hasNext())
		{
			ServerGroup serverGroup = (ServerGroup) serverGroupList.next();
			GroupBean groupBean = new GroupBean();
			groupBean.setGroupId(String.valueOf(serverGroup.getID()));
			groupBean.setGroupName(serverGroup.getName());
			
			ArrayList serverList = serverManager.findServerCloneListByServerList(serverGroup.getLinkedServers());
			ArrayList serverBeanList = new ArrayList();
			
			for(int i=0;i<serverList.size();i++)
			{
				ServerBean serverBean = new ServerBean();
				
				server = (ServerClone) serverList.get(i);
				
				serverBean.setServerId(server.getServerCloneId());
				serverBean.setServerName(server.getDisplayName());
				serverBean.setIsCICS(server.isCICS());
				serverBean.setIsIMS("IMS".equals(server.getAppServerPlatform()));
				
				
				serverBeanList.add(serverBean);
				serversAvailable = true;
			}
			
			groupBean.setServerBeanList(serverBeanList);
			
			// The selected group's server beans become the page's server list; when no group
			// matches, this method leaves that list unset.
			if(groupBean.getGroupId().equals(sadRecentPage.getGroupId()))
			{
				sadRecentPage.setServerBeanList(serverBeanList);
			}
			
			groupBeanList.add(groupBean);
			sadRecentPage.setGroupBeanList(groupBeanList);
		}
		
		if(!serversAvailable)
		{
			// The key is added as is, with no sessionInfo lookup.
			messageKeyList.add("sad.recentrequestsaction.NO_PROBE_AVAILABLE");
		}
		
		//Clear the cached beans when no specific server is selected
		if(sadRecentPage.getServerId().equals("") || sadRecentPage.getServerId().endsWith("--"))
		{
			session.removeAttribute("snapshotBean");
			session.removeAttribute("recentActivityBean");
			session.removeAttribute("recentRequestBeanList");
			
		}
		
		// The session copies from the last refresh are reused, and each missing one is replaced by
		// a new empty bean so the page never receives null.
		SnapshotBean snapshotBean = (SnapshotBean)session.getAttribute("snapshotBean");
		RecentActivityBean recentActivityBean = (RecentActivityBean) session.getAttribute("recentActivityBean");
		ArrayList recentRequestBeanList = (ArrayList) session.getAttribute("recentRequestBeanList");
		
		if(snapshotBean == null)
		{
			snapshotBean = new SnapshotBean();
		}
		
		if(recentActivityBean == null)
		{
			recentActivityBean = new RecentActivityBean();
		}
		
		if(recentRequestBeanList == null)
		{
			recentRequestBeanList = new ArrayList();
		}
		
		sadRecentPage.setSnapshotBean(snapshotBean);
		sadRecentPage.setRecentActivityBean(recentActivityBean);
		sadRecentPage.setRecentRequestBeanList(recentRequestBeanList);
		
		
		if(sadRecentPage.getRefresh())
		{

			// Refresh reads the sort settings with the same defaults as initSadPage, so the result
			// matches what was already set.
			sadRecentPage.setSortField(request.getParameter("sortField") == null? "3" : request.getParameter("sortField"));
			sadRecentPage.setSortOrder(request.getParameter("sortOrder") == null? "desc" : request.getParameter("sortOrder"));
			
			if(sadRecentPage.validate())
			{
				
				// The server is fetched again by id because the dropdown loop left this variable
				// pointing at the last listed server; a null result skips the fetch and adds no
				// message.
				server = serverManager.findServerCloneByServerCloneId(sadRecentPage.getServerId());
				
				if(server != null)
				{
					//Get the fully qualified probe id from the server clone
					String probeId = server.getFullProbeId();
					
					try
					{	
						SadManager sadManager = new SadManager(request);
						LinkedList recentRequests = null;
						
						//Get the data from the probe
						snapshotBean = sadManager.getSnapshotBean(probeId);
						recentActivityBean = sadManager.getRecentActivityBean(probeId); 
						recentRequests = sadManager.getRecentRequests(probeId);
						
						//We set the total thread count here because we can get
						//that information from the recentRequests LinkedList
						snapshotBean.setTotalThreadCount(String.valueOf(recentRequests.size()));
						
						// SadManager turns the raw request list into the bean list shown on the
						// page.
						recentRequestBeanList = sadManager.getImsRecentRequestBeanList(recentRequests);
						
						//Set them in the page and also maintain in the session
						sadRecentPage.setSnapshotBean(snapshotBean);
						sadRecentPage.setRecentActivityBean(recentActivityBean);
						sadRecentPage.setRecentRequestBeanList(recentRequestBeanList);
						
						session.setAttribute("snapshotBean", snapshotBean);
						session.setAttribute("recentActivityBean", recentActivityBean);
						session.setAttribute("recentRequestBeanList", recentRequestBeanList);
						
					}
					catch(ProbeException pe)
					{
						// After a failure the session keeps its earlier beans, which the page
						// already holds from the reads above.
						messageKeyList.add("sad.recentrequestsaction.SERVER_ERROR");
					}
					catch(PublishServerException pse)
					{
						messageKeyList.add("sad.recentrequestsaction.PS_ERROR");
					}
					catch(KernelException ke)
					{
						messageKeyList.add("sad.recentrequestsaction.KERNEL_ERROR");
					}
				}
			}
			else
			{
				String errorMessage = sadRecentPage.getErrorMessage();
				// The validation error is added exactly as getErrorMessage returns it.
				messageKeyList.add(errorMessage);
			}
		}
		// Runs on whichever request list the page holds at this point: cached, empty or freshly
		// fetched.
		sadRecentPage.processRecentRequestBeanList();
		session.setAttribute("sadRecentPage", sadRecentPage);
		
		Page page = new Page ("/sad/ims_recent_requests.jsp", messageKeyList);
		return page;		
	}
	
	/**
	 * Initializes the page and assigns the default filter options
	 * @param request
	 * @param page
	 */
	private void initSadPage(HttpServletRequest request, ImsSadPage page) {
		//Default sort is by field 3, descending
		page.setSortField(request.getParameter("sortField") == null? "3" : request.getParameter("sortField"));
		page.setSortOrder(request.getParameter("sortOrder") == null? "desc" : request.getParameter("sortOrder"));		
		// The event type filter defaults to 1000 when the parameter is missing, empty or the
		// literal string "null"; for example filterByType=4 gives 4, while a non-numeric value
		// like "x" makes parseInt throw NumberFormatException.
		page.setEventTypeFilter((
					request.getParameter("filterByType") == null || 
					request.getParameter("filterByType").length() == 0 || 
					request.getParameter("filterByType").equals("null")
				)? 1000 : Integer.parseInt(request.getParameter("filterByType")));
		
		// Both flags depend only on the parameter being present, so applyFilter with an empty
		// value still gives true.
		page.setApplyFilter(request.getParameter("applyFilter") == null? false : true);
		page.setRefresh(request.getParameter("refresh") == null? false : true);
	}
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-L62\n\n\n(C) Copyright Example Vendor 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n@(#)02   1.1.1.2   octigate.web/src/java/com/welnomex/ve/sad/ims/ImsRecentRequestsAction.java, am_octigate.web, claret, 20050427010014 3/10/05 18:44:38\n";
}
