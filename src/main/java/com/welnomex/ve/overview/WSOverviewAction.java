/*
 * Prepares the web servers overview page. It asks the lookup agent for the list of web servers and
 * stores it on a WSOverviewPage. The page is then placed in the request and the overview JSP is
 * returned, whether or not the lookup succeeded.
 */
package com.welnomex.ve.overview;

import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * WebServers OverView Action class.
 * 
 */
public class WSOverviewAction implements AuthorizedAction {

    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n" + 
        "\n" + "\n" +
        "(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n" + "\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" + 
        "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n" + "\n" +
        "@(#)99   1.2   octigate.web/src/java/com/welnomex/ve/overview/WSOverviewAction.java, am_octigate.web, claret, 20050427010014 2/28/05 12:20:55\n";
	
	/**
	 * Method to process the Web Servers overview page 
	 * while selecting from the navigation bar
	 * @param request The HttpServletRequest.
	 */	
	public Page processRequest(HttpServletRequest request) throws Exception {
		// The page is created before the try so that it is still placed in the request when the
		// lookup fails.
		WSOverviewPage wsOverviewPage = new WSOverviewPage(request);
		try {
		    LookupAgent la  = LookupAgentFactory.getInstance().getLookupAgent();
			ArrayList webServersList = la.getWebServersList();
			wsOverviewPage.setWebServersList(webServersList);
		}
		catch (Exception e) { 
		    // A lookup failure is only printed and does not reach the user; the page then goes out
		    // without a servers list set on it.
		    e.printStackTrace();
		}
		request.setAttribute("wsOverviewPage",wsOverviewPage);
		return new Page("/overview/webServersOverview.jsp");
	}
}
