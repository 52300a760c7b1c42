/*
 * Checks the server chosen on the portal overview and returns the main overview page. A "none"
 * selection or an id ending in "--" returns early with an error key. Otherwise the numeric id
 * before any dot is parsed, and the group and server ids are stored in the session and on the
 * request. A configure parameter combined with group "0" adds a message asking for a group
 * assignment.
 */
package com.welnomex.ve.overview.portal;

import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 
 * Common Portal overview Page
 * 
 */

public class PortalOverviewMainAction implements AuthorizedAction {

	public static final String COPYRIGHT =
		"Licensed Materials - Property of Acme\n\n\n" +
		"(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n" +
		"@(#)85   1.5   octigate.web/src/java/com/welnomex/ve/overview/portal/PortalOverviewMainAction.java, am_octigate.web, claret, 20050427010014 3/4/05 08:22:19\n";

	/**
	 * The
	 * <code>processRequest</code> will be called by VE Auth Layer
	 * indirectly.
	 * 
	 * @param request
	 *           The <code>HttpServletRequest</code>
	 * @return The JSP page that uses the group bean to show the servers in the
	 *         group user selected.
	 * @exception Exception
	 * @see GroupBean @Page
	 */
	public Page processRequest(HttpServletRequest request) throws Exception {

		HttpSession httpSession = request.getSession();

		LoginSession session =
			(LoginSession) request.getSession().getAttribute("loginSession");
			SessionInfo sessionInfo = (SessionInfo) httpSession.getAttribute("sessionInfo");
		session.getAccount();

		ArrayList errorList = new ArrayList();

		String groupId = request.getParameter("groupId");
		String serverId = request.getParameter("serverId");
		// The trimmed value "none" means no server was chosen.
		if(serverId.trim().equals("none")) {

			errorList.add("portal.overview.errormessage.SERVER_NOT_SELECTED");								
			return new Page("/overview/portalOverviewMain.jsp", errorList);
		}
		// An id ending in "--" is reported as an inactive server; the trimmed id is still set on
		// the request.
		if(serverId.trim().endsWith("--")) {

			errorList.add("portal.overview.errormessage.INACTIVE_SERVER");								
			request.setAttribute("serverId", serverId.trim());
			return new Page("/overview/portalOverviewMain.jsp", errorList);
		}
		
	  	int serverid;
	  	
		if(serverId.indexOf(".")<0) 
		{
			// Same dot rule as the metrics action: "7.name" parses to 7, and non-numeric text
			// throws NumberFormatException.
			serverid = Integer.parseInt(serverId);
			
		}
		else
		{
			//extract the id from string
			String tempServerId = serverId.substring(0, serverId.indexOf("."));
			serverid = Integer.parseInt(tempServerId);
			
		}
		
	
		httpSession.setAttribute("groupIdSession", groupId);
		
		// The session keeps the raw id with any dot suffix, while the request receives only the
		// parsed number, so "7.name" is stored as is and "7" is set below.
		httpSession.setAttribute("serverIdSession", serverId);

			
		request.setAttribute("groupId", groupId); 
		request.setAttribute("serverId", Integer.toString(serverid));
		String configure = request.getParameter("configure");
		
		// The configure value is passed back only in this case, along with the message key.
		if(configure!=null && groupId.equals("0")) {

			errorList.add("portal.overview.configure.ASSIGN_GROUP");
			request.setAttribute("configure", configure);

		}
		// The error list is exposed as a request attribute as well as being given to the Page.
		request.setAttribute("errorList", errorList);
		
		return new Page("/overview/portalOverviewMain.jsp",errorList);

		}		
		
	

	}
