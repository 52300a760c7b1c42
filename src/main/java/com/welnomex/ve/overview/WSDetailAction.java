/*
 * Handles a request for one web server's detail page. It parses serverId, stores it on a new
 * WSDetailPage, places that page in the request and forwards to the detail JSP.
 */
package com.welnomex.ve.overview;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * WebServers Detail Action class.
 * 
 */
public class WSDetailAction implements AuthorizedAction {

    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n" + 
        "\n" + "\n" +
        "(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n" + "\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" + 
        "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n" + "\n" +
        "@(#)95   1.2   octigate.web/src/java/com/welnomex/ve/overview/WSDetailAction.java, am_octigate.web, claret, 20050427010014 2/28/05 12:20:53\n";

	/**
	 * Method to process the Web Servers Detail page
	 * @param request The HttpServletRequest.
	 */
	public Page processRequest(HttpServletRequest request) throws Exception {
		WSDetailPage wsDetailPage = new WSDetailPage(request);
		// No null check or catch here, so a missing or non-numeric serverId throws out of
		// processRequest to the caller.
		int serverId = Integer.parseInt(request.getParameter("serverId"));
		wsDetailPage.setServerId(serverId);
		request.setAttribute("wsDetailPage",wsDetailPage);
		return new Page("/overview/webServersDetail.jsp");
	}
}
