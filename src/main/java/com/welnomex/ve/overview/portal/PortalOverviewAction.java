/*
 * Builds the list of portal servers the logged-in user can see, grouped by server group. Server
 * and group ids from request parameters are remembered in the session, and blank parameters fall
 * back to the values stored there earlier. It then asks the server-group manager for the user's
 * groups and resolves each group's linked servers into server clones. Only portal servers are
 * kept, as ServerBeans inside GroupBeans. Groups with no portal servers are dropped, and the
 * result is set as the groupBeanList request attribute for the overview JSP.
 */
package com.welnomex.ve.overview.portal;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.avm.AVM;
import com.welnomex.octigate.avm.AVMHome;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerCommand;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.overview.server.GroupBean;
import com.welnomex.ve.overview.server.ServerBean;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Common Portal overview Page
 * 
 */

public class PortalOverviewAction implements AuthorizedAction 
{
    
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Acme\n\n\n" +
        "(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n" +
        "@(#)84   1.4   octigate.web/src/java/com/welnomex/ve/overview/portal/PortalOverviewAction.java, am_octigate.web, claret, 20050427010014 4/21/05 17:08:50\n";
    
    /**
     * Logger used to record remote failures before they are rethrown.
     */
    private static Log _log = new Log(PortalOverviewAction.class);
  
    
    /**
     * The <code>processRequest</code> will be called by VE Auth Layer
     * indirectly.
     * 
     * @param request The <code>HttpServletRequest</code> that is used to invoke ejb methods.
     * @return The JSP page that uses the group bean and group members beans as backing beans.
     * @exception Exception
     * @see Page
     */
    public Page processRequest(HttpServletRequest request) throws Exception 
    {
       	
    	HttpSession httpSession = request.getSession();
		LoginSession session = (LoginSession) request.getSession().getAttribute("loginSession");

		Account loggedInUser = session.getAccount();
		String serverId =  request.getParameter("serverId");
		String groupId = request.getParameter("groupId");
		// A missing or blank serverId parameter falls back to the id stored in the session by an
		// earlier request.
		if (serverId == null || serverId.trim().equals("")) 
			serverId = (String)httpSession.getAttribute("serverIdSession");
		// After the fallback, null becomes "" and is not stored; any other value is written back
		// so the session keeps the latest id.
		if (serverId == null) {
			serverId = "";
		} 
		else {
			httpSession.setAttribute("serverIdSession", serverId + "");
		}
		// Same fallback and write-back rule as serverId, using the groupIdSession attribute.
		if (groupId == null || groupId.trim().equals("")) 
			groupId = (String)httpSession.getAttribute("groupIdSession");
		if (groupId == null) {
			groupId = "";
		} 
		else {
			httpSession.setAttribute("groupIdSession", groupId + "");
		}
		//get group data from EJB Layer and setting it to GroupBeanList.
		try 
		{
			ArrayList groupBeanList = new ArrayList();
			ServerManager serverManager = ServerManagerCommand.getServerManager();
			ServerGroupManager groupManager = ServerGroupManagerCommand.getServerGroupManager();
			// getting user info
			LoginSession loginSession = (LoginSession) request.getSession().getAttribute("loginSession");
			Account user = loginSession.getAccount();
			ArrayList serverCloneList = new ArrayList();
			// list of group of user
			ServerGroupList serverGroupList = groupManager.findServerGroupListByUserID(user.getUserId());
			boolean serversAvailable = false;
			//loop serverGroupList and fill the group and server list
			while (serverGroupList.hasNext()) 
			{
				ServerGroup serverGroup = (ServerGroup) serverGroupList.next();
				GroupBean groupBean = new GroupBean();
				groupBean.setGroupId(String.valueOf(serverGroup.getID()));
				groupBean.setGroupName(serverGroup.getName());
				// Each group's linked servers are resolved into server clones with one call per
				// group.
				serverCloneList = serverManager.findServerCloneListByServerList(serverGroup.getLinkedServers());
				ArrayList serverBeanList = new ArrayList();
			                           
				for (int j = 0; j < serverCloneList.size(); ++j) 
				{
					ServerClone server = ((ServerClone)serverCloneList.get(j));
					ServerBean serverBean = new ServerBean();
					serverBean.setServerId(server.getServerCloneId());
					serverBean.setServerName(server.getDisplayName());
					// Only clones whose portal flag equals 1 are added; all others are skipped.
					if(server.getIsPortal() == 1) 
						serverBeanList.add(serverBean);
					if (!serversAvailable) 
						serversAvailable = true;
				}
				groupBean.setServerBeanList(serverBeanList);
				// Groups left with no portal servers are omitted, so an empty groupBeanList means
				// none of the user's groups holds a portal server.
				if(groupBean.getServerBeanList().size()>0) {
					groupBeanList.add(groupBean);
				}
			   
			}
			request.setAttribute("groupBeanList", groupBeanList);
		} 
		catch (java.rmi.RemoteException e) {
			_log.error("ERROR", e);
			throw new ServletException(e);
		}
		return new Page("/overview/portalOverview.jsp");
		
	}

    
   /**
    * Finds the AVM home through EJBFinder and creates a bean; any failure is rethrown as a
    * RemoteException carrying only the original's toString text.
    */
   private AVM getAVMEJB() throws java.rmi.RemoteException {
   		try {
		    AVMHome home = (AVMHome)EJBFinder.getInstance ().findEJBHome ( "AVMHome", AVMHome.class);
		    return home.create();
		}
		catch (Exception e) {
		    throw new java.rmi.RemoteException (e.toString());
		}
    }
    
}
