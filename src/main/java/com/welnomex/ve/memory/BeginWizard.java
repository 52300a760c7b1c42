/*
 * Prepares the first wizard page, where the user picks a server group and a server clone. The
 * group and server choices come from request parameters, or else from the values that EndWizard
 * and GetReport leave in the session, and a stored "serverId.processId" label is rewritten to
 * "probeId.processId" so the page can preselect it. It then walks each server group of the
 * logged-in user, each server linked to it and each clone of that server. The result is a list of
 * RAGroup objects holding RAServer entries, handed to wizard1.jsp. EndWizard also calls it to
 * refill the request when a choice fails validation.
 */
package com.welnomex.ve.memory;

import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.recent.RAGroup;
import com.welnomex.ve.recent.RAServer;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/** Assists the user in choosing a server for analysis **/
public class BeginWizard implements AuthorizedAction
{
	public static final String COPYRIGHT = "Licensed Materials - Property of Contoso\n5724-L62\n\n\n(C) Copyright Contoso Ltd. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n@(#)31   1.6   octigate.web/src/java/com/welnomex/ve/memory/BeginWizard.java, am_octigate.web, claret, 20050427010014 1/6/05 16:32:26\n";
	private static final String copyright = "(c) 2002 Northwind Labs\n"
			+ "All Rights Reserved\n";

	public Page processRequest(HttpServletRequest request) throws Exception
	{
		HttpSession session = request.getSession();
		
		// These parameter names differ from the "group" and "server" names that EndWizard reads.
		String groupLabel = request.getParameter("groupId");
		String serverLabel = request.getParameter("serverId");
		
		if (groupLabel == null) {
			groupLabel = (String)session.getAttribute("groupIdSession");
		}
		
		if (serverLabel == null) {
			serverLabel = (String)session.getAttribute("serverIdSession");
		}
		
		// An empty label is treated like a missing one, so no group is preselected.
		if (groupLabel != null && !groupLabel.equals(""))
		{
			request.setAttribute("group", groupLabel);
		}

		// The home class is resolved once into a static field and reused by later requests.
		ServerGroupManagerHome serverGroupManagerHome = (ServerGroupManagerHome)EJBFinder.getInstance().findEJBHome("ServerGroupManagerHome", (serverGroupManagerHomeClass == null) ? (serverGroupManagerHomeClass = loadClass("com.welnomex.octigate.servergroup.ServerGroupManagerHome")) : serverGroupManagerHomeClass
		);
		ServerGroupManager serverGroupManager = serverGroupManagerHome.create();
		
		ServerManagerHome serverManagerHome = (ServerManagerHome)EJBFinder.getInstance().findEJBHome("ServerManagerHome", (serverManagerHomeClass == null) ? (serverManagerHomeClass = loadClass("com.welnomex.octigate.server.ServerManagerHome")) : serverManagerHomeClass
		);
		ServerManager serverManager = serverManagerHome.create();


		//translate the stored "serverId.processId" into "probeId.processId"
		if (serverLabel != null && !serverLabel.equals("") && !serverLabel.equals("-1"))
		{
			String idPart;
			// The label must contain a dot. The part before the first dot is the numeric server
			// id, so "12.3" gives id 12 and postfix "3", and the page receives the server's probe
			// id followed by ".3".
			idPart = serverLabel.substring(0,serverLabel.indexOf("."));

			try
			{
				String postfix = serverLabel.substring(serverLabel.indexOf(".")+1);
				Server server = serverManager.findServerByServerId(Integer.parseInt(idPart));
				String serverId = server.getProbeId();
				request.setAttribute("server", serverId + "." + postfix);
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		

		// A loginSession must be in the session; its account's user id selects the groups.
		LoginSession loginSession = (LoginSession)session.getAttribute("loginSession");
		Account account = loginSession.getAccount();
		int userID = account.getUserId();
		
		ServerGroupList sgl = serverGroupManager.findServerGroupListByUserID(userID);

		ArrayList theGroups = new ArrayList();
		while (sgl.hasNext())
		{
			ServerGroup thisServerGroup = (ServerGroup)sgl.next();
			
			RAGroup thisGroup = new RAGroup();
			thisGroup.setId(thisServerGroup.getID());
			thisGroup.setName(thisServerGroup.getName());
			
			ArrayList theServerList = new ArrayList();
			ArrayList theServers = thisServerGroup.getLinkedServers();
			
			for (int i = 0; i < theServers.size(); i++)
			{
				Server theServer = (Server)theServers.get(i);
				// Every clone of every linked server becomes one entry, so a server with three
				// clones appears three times in its group.
				ArrayList theClones = serverManager.findServerCloneListByServer(theServer);

				for (int j = 0; j < theClones.size(); j++)
				{
					ServerClone theClone = (ServerClone)theClones.get(j);
					// The clone's server id must parse as an int; a NumberFormatException here is
					// not caught and ends the request.
					theServerList.add(new RAServer(Integer.parseInt(theClone.getServerId()), theClone.getFullProbeId(), theClone.getDisplayName(), theClone.getAppServerPlatform()));
				}
			}
			
			thisGroup.setServerList(theServerList);
			theGroups.add(thisGroup);
		}
		request.setAttribute("groupList", theGroups);
		// Forced reload makes the browser fetch fresh group and server lists.
		Page ret = new Page("/memory/wizard1.jsp");
		ret.setForceReload(true);
		return ret;
	}

	/** Loads a class by name, rethrowing a missing class as NoClassDefFoundError **/
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/** Cached class objects for the EJB home lookups **/
	static Class serverGroupManagerHomeClass;
	static Class serverManagerHomeClass;
}
