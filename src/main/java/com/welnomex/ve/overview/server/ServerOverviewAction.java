/*
 * Handles the server overview request. It resolves the server and group ids from request
 * parameters or the HTTP session, then builds a GroupBean for each server group of the logged-in
 * user, with a ServerBean for each linked server clone, and hands the filled ServerOverviewPage to
 * the overview JSP. Ids that are found are written back to the session, so later requests without
 * them reuse the last ones. Class objects for the logger and the EJB home lookup are loaded by
 * name once and cached in static fields.
 */
package com.welnomex.ve.overview.server;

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

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ServerOverviewAction implements AuthorizedAction {
	
	/**
	 * serverOverviewActionClass has no initializer of its own, so the class assigned while
	 * building the logger keeps its value after static initialization.
	 */
	private static Log _log = new Log(ServerOverviewAction.serverOverviewActionClass == null ? (ServerOverviewAction.serverOverviewActionClass = loadClass("com.welnomex.ve.overview.server.ServerOverviewAction")) : ServerOverviewAction.serverOverviewActionClass);
	static Class serverOverviewActionClass;
	static Class avmHomeClass;

	public Page processRequest(HttpServletRequest request)
		throws Exception {
		
		HttpSession httpSession = request.getSession();
		ServerOverviewPage serverOverviewPage = new ServerOverviewPage(request);
		
		// With no loginSession attribute this cast yields null, and getAccount throws
		// NullPointerException before any lookup.
		LoginSession session = (LoginSession)request.getSession().getAttribute("loginSession");
		session.getAccount();
		
		String serverIdStr = request.getParameter("serverId");
		String groupIdStr = request.getParameter("groupId");
		
		// A blank or missing parameter falls back to the id saved in the session; only when both
		// are absent does the id become empty, and the session is then left unchanged.
		if(serverIdStr == null || serverIdStr.trim().length() == 0) {
			serverIdStr = (String)httpSession.getAttribute("serverIdSession");
		}
		
		if(serverIdStr == null){
			serverIdStr = "";
		}else {
			httpSession.setAttribute("serverIdSession", serverIdStr + "");
		}
	
		if(groupIdStr == null || groupIdStr.trim().length() == 0) {
			groupIdStr = (String)httpSession.getAttribute("groupIdSession");
		}
		
		if(groupIdStr == null) {
			groupIdStr = "";
		}else {
			httpSession.setAttribute("groupIdSession", groupIdStr + "");
		}
		
		try {	
				
			ServerManager serverManager = ServerManagerCommand.getServerManager();
			ServerGroupManager serverGroupManager = ServerGroupManagerCommand.getServerGroupManager();
			LoginSession loginSession = (LoginSession) request.getSession().getAttribute("loginSession");
			Account acct = loginSession.getAccount();
			ArrayList groupBeans = new ArrayList();

			// Each group becomes one GroupBean, and the same groupBeans list is set on the page on
			// every pass, so after the loop it holds all groups in lookup order.
			ServerGroupList serverGroups = serverGroupManager.findServerGroupListByUserID(acct.getUserId());
			boolean foundServers = false;
			while(serverGroups.hasNext()) {
				ServerGroup sg = serverGroups.next();
				GroupBean groupBean = new GroupBean();
				groupBean.setGroupId(String.valueOf(sg.getID()));
				groupBean.setGroupName(sg.getName());
				ArrayList servers = serverManager.findServerCloneListByServerList(sg.getLinkedServers());
				ArrayList serverBeans = new ArrayList();
				for(int itr=0;itr<servers.size(); itr++) {
					ServerClone sc = (ServerClone)servers.get(itr);
					ServerBean serverBean = new ServerBean();
					// Server beans carry only the clone id and display name; the full probe id and
					// availability keep their defaults.
					serverBean.setServerId(sc.getServerCloneId());
					serverBean.setServerName(sc.getDisplayName());
					serverBeans.add(serverBean);
					foundServers = true;
				}
				groupBean.setServerBeanList(serverBeans);
				//TODO this is a problem because now we get the list of servers from the last group!!
				//For now this is a HACK - this should be moved into the ServerOverviewPage object..
				serverOverviewPage.setServerBeanList(serverBeans);
				groupBeans.add(groupBean);
				serverOverviewPage.setGroupBeanList(groupBeans);
				}
	
			} catch (RemoteException e) {
				// Remote failures are logged and rethrown as ServletException, so no page is
				// returned.
				_log.error("ERROR", e);
				throw new ServletException(e);
			}
		request.setAttribute("serverOverviewPage", serverOverviewPage);
		return new Page("/overview/serverOverview.jsp");
	}
	

	/**
	 * Looks up the AVM home under the name AVMHome, caching its Class in avmHomeClass, and creates
	 * a bean; any Exception on the way comes back as a RemoteException carrying the original
	 * exception's text.
	 */
	private AVM getAVMEJB() throws RemoteException {
		try {
			AVMHome avmHome = (AVMHome)EJBFinder.getInstance().findEJBHome("AVMHome", avmHomeClass == null ? (avmHomeClass = loadClass("com.welnomex.octigate.avm.AVMHome")) : avmHomeClass);
			return avmHome.create();
		}
		catch (Exception e) {
			throw new RemoteException(e.toString());
		}
	}	
	
	/**
	 * Wraps ClassNotFoundException in the unchecked NoClassDefFoundError so this can be called
	 * from static field initializers and conditional expressions without a throws clause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
