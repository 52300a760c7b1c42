/*
 * Builds the IMS recent events page for the logged-in user and returns it as a view on the recent
 * events JSP. It fills the page with sort settings and the group and server dropdowns, then takes
 * any snapshot, activity and event list cached in the session. Only a refresh request that
 * validates asks SadManager for fresh probe data, wraps each event in an ImsEventBean, and writes
 * the results back to both page and session. Probe, publish server and kernel failures become
 * resolved message texts in the returned message list instead of propagating.
 */
package com.welnomex.ve.sad;

import com.welnomex.kernel.common.KernelException;
import com.welnomex.model.AsyncMessageEvent;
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
import com.welnomex.ve.method.ImsEventBean;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ImsRecentEventsAction implements AuthorizedAction{

	/**
	 * The page gets its sort and refresh flags before any lookups, because later steps read its
	 * group id, server id and refresh flag.
	 */
	public Page processRequest(HttpServletRequest request) throws Exception {
		
		ImsSadPage sadPage = new ImsSadPage(request);
		initSadPage(request, sadPage);
		
		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
		ServerManager serverManager = ServerManagerCommand.getServerManager(); 
		ServerGroupManager groupManager = ServerGroupManagerCommand.getServerGroupManager();
		Account loggedInUser = ((LoginSession) request.getSession().getAttribute("loginSession")).getAccount();
		ServerClone server = serverManager.findServerCloneByServerCloneId(sadPage.getServerId());
		ArrayList messageKeyList = new ArrayList();
		
		// A group id of "all" is replaced by the default group that the server manager reports for
		// this user and server, so the dropdown loop below can match a real group.
		if(sadPage.getGroupId().equals("all")) {
			sadPage.setGroupId(serverManager.findDefaultGroupIdForServerId(String.valueOf(loggedInUser.getUserId()), sadPage.getServerId()));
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
			
			// Only the selected group's servers become the page's server list; if no group id
			// matches, this method never sets that list.
			if(groupBean.getGroupId().equals(sadPage.getGroupId()))
			{
				sadPage.setServerBeanList(serverBeanList);
			}
			
			groupBeanList.add(groupBean);
			sadPage.setGroupBeanList(groupBeanList);
		}
		
		// The flag stays false when the user has no groups or every group has no servers, and then
		// a no-probe message is added.
		if(!serversAvailable)
		{
			messageKeyList.add(sessionInfo.getMessage("sad.recentrequestsaction.NO_PROBE_AVAILABLE"));
		}
		
	
		// With no server selected, the cached beans are dropped so the reads below fall back to
		// new empty beans.
		if(sadPage.getServerId().equals(""))
		{
			session.removeAttribute("snapshotBean");
			session.removeAttribute("recentActivityBean");
			session.removeAttribute("recentEventsBeanList");
			
		}
		
		// Reusing the session copies lets a request without refresh redisplay the data fetched by
		// the last refresh.
		SnapshotBean snapshotBean = (SnapshotBean)session.getAttribute("snapshotBean");
		RecentActivityBean recentActivityBean = (RecentActivityBean) session.getAttribute("recentActivityBean");
		ArrayList recentEventsBeanList = (ArrayList) session.getAttribute("recentEventsBeanList");
		ArrayList formattedEvents = null;
		AsyncMessageEvent asm = null;
				
		if(snapshotBean == null)
		{
			snapshotBean = new SnapshotBean();
		}
		
		if(recentActivityBean == null)
		{
			recentActivityBean = new RecentActivityBean();
		}
		
		if(recentEventsBeanList == null)
		{
			recentEventsBeanList = new ArrayList();
		}
		
		sadPage.setSnapshotBean(snapshotBean);
		sadPage.setRecentActivityBean(recentActivityBean);
		sadPage.setRecentEventsBeanList(recentEventsBeanList);
		
		if(sadPage.getRefresh())
		{
			// On refresh the sort settings are read again with a default order of 0 instead of the
			// 1 used in initSadPage; for example refresh=1 with no sortOrder ends with order 0.
			sadPage.setSortEventsField((request.getParameter("sortField") == null? 0 : Integer.parseInt(request.getParameter("sortField"))));
			sadPage.setSortEventsOrder((request.getParameter("sortOrder") == null? 0 : Integer.parseInt(request.getParameter("sortOrder"))));
			
			if(sadPage.validate())
			{
				// The server is looked up again by id because the dropdown loop reassigned this
				// variable to the last listed server; a null result skips the fetch without adding
				// a message.
				server = serverManager.findServerCloneByServerCloneId(sadPage.getServerId());
				
				if(server!=null)
				{
					//Get the fully qualified probe id from the server clone
					String probeId = server.getFullProbeId();
						
					try
					{	
						SadManager sadManager = new SadManager(request);
						formattedEvents = new ArrayList();
						LinkedList recentEvents = null;
						
						//Get the data from the probe
						snapshotBean = sadManager.getSnapshotBean(probeId);
						recentActivityBean = sadManager.getRecentActivityBean(probeId); 
						recentEvents = sadManager.getRecentEvents(probeId);
						
						//We set the total thread count here because we can get
						//that information from the recentEvents LinkedList
						snapshotBean.setTotalThreadCount(String.valueOf(recentEvents.size()));
						
						for(int i=0;i<recentEvents.size();i++)
						{
							asm = (AsyncMessageEvent) recentEvents.get(i);
							com.welnomex.ve.method.ImsEventBean bean= new com.welnomex.ve.method.ImsEventBean(asm, sessionInfo);
							// Seq records each bean's position in the probe's order, starting at
							// 0.
							bean.setSeq(i);
							formattedEvents.add(bean);
						}
						
						//Set them in the page and also in their respective session attributes
						sadPage.setSnapshotBean(snapshotBean);
						sadPage.setRecentActivityBean(recentActivityBean);
						sadPage.setRecentEventsBeanList(formattedEvents);
						
						session.setAttribute("snapshotBean",snapshotBean);
						session.setAttribute("recentActivityBean", recentActivityBean);
						session.setAttribute("recentEventsBeanList", formattedEvents);
					}
					catch(ProbeException pe)
					{
						// On any of these failures the session keeps its earlier beans, and the
						// page still shows the cached ones set above.
						messageKeyList.add(sessionInfo.getMessage("sad.recentrequestsaction.SERVER_ERROR"));
					}
					catch(PublishServerException pse)
					{
						messageKeyList.add(sessionInfo.getMessage("sad.recentrequestsaction.PS_ERROR"));
					}
					catch(KernelException ke)
					{
						messageKeyList.add(sessionInfo.getMessage("sad.recentrequestsaction.KERNEL_ERROR"));
					}
				}
				
			}
			else
			{
				String errorMessage = sadPage.getErrorMessage();
				// The validation error is passed through getMessage, so the list holds resolved
				// text rather than a key.
				messageKeyList.add(sessionInfo.getMessage(errorMessage));
			}
		}
		// This runs on whatever event list the page now holds, whether cached, empty or freshly
		// fetched.
		sadPage.processRecentEventsBeanList();
		session.setAttribute("sadPage", sadPage);
		Page page = new Page ("/sad/ims_recent_events.jsp", messageKeyList);
		return page;
	}
	
	private void initSadPage(HttpServletRequest request, ImsSadPage page) {
		// Sort field defaults to 0 and order to 1; a value that is not an integer makes parseInt
		// throw NumberFormatException out of processRequest.
		page.setSortEventsField((request.getParameter("sortField") == null? 0 : Integer.parseInt(request.getParameter("sortField"))));
		page.setSortEventsOrder((request.getParameter("sortOrder") == null? 1 : Integer.parseInt(request.getParameter("sortOrder"))));		
		// Refresh is true whenever the parameter is present, even with an empty value.
		page.setRefresh(request.getParameter("refresh") == null? false : true);
	}

}
