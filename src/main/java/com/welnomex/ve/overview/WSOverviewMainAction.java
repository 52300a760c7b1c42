/*
 * Builds the main frame of the web servers overview. It lists the web servers, fetches current
 * statistics for each one from its own polling agent and copies the listed IP and port onto each
 * stats object. The results are sorted by IP using the session locale's collator. If any step
 * fails, the JSP gets a message key in its error list instead of the list.
 */
package com.welnomex.ve.overview;

import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.kernel.common.WebServerInfo;
import com.welnomex.pollingagent.PollingAgentService;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.text.Collator;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * WebServers OverView Main Action class.
 * 
 */
public class WSOverviewMainAction implements AuthorizedAction {

    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n" + 
        "\n" + "\n" +
        "(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n" + "\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" + 
        "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n" + "\n" +
        "@(#)00   1.4   octigate.web/src/java/com/welnomex/ve/overview/WSOverviewMainAction.java, am_octigate.web, claret, 20050427010014 3/4/05 08:22:22\n";
	
	/**
	 * Method to process the Web Servers Overview main frame
	 * @param request The HttpServletRequest.
	 */
	public Page processRequest(HttpServletRequest request) throws Exception {
		WSOverviewMainPage wsOverviewMainPage = new WSOverviewMainPage(request);
		HttpSession session = request.getSession();
	    // The session's SessionInfo supplies the locale for the collator below.
	    SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
		// Passed with the returned Page and only filled when the lookup or polling fails.
		ArrayList errorList = new ArrayList();		
		try {
		    LookupAgent la  = LookupAgentFactory.getInstance().getLookupAgent();
			ArrayList webServersList = la.getWebServersList();
			ArrayList newWSList = new ArrayList();
			for (int i=0 ;i < webServersList.size(); i++) {
			    WebServerInfo wsi = (WebServerInfo)webServersList.get(i);
			    int serverId = wsi.getServerId();
			    String ip = wsi.getIP();
			    int port = wsi.getPort();
			    // Each server is polled through its own polling agent, found by its serverId.
			    ServiceProxy sproxy = la.getPollingAgent(serverId);
			    PollingAgentService pa =(PollingAgentService)sproxy.getService();
			    WebServerInfo webServerInfo = pa.getWebServerStats(serverId);
			    // The stats object gets the IP and port from the listing entry, and the sort below
			    // compares this IP.
			    webServerInfo.setIP(ip);
			    webServerInfo.setPort(port);
			    newWSList.add(webServerInfo);
			}
		    Collator collator = Collator.getInstance(sessionInfo.getLocale());
		    String sortOrder = "ascending";
		    ArrayList defaultList = sortStrings(collator,newWSList,sortOrder);
			wsOverviewMainPage.setWebServersList(defaultList);			
		}
		catch (Exception e) {
		    // One failing server aborts the whole loop, so no partial list is shown; only this
		    // message key is reported.
		    errorList.add("ve.overview.webserver.pollingagent");
		}
		request.setAttribute("wsOverviewMainPage",wsOverviewMainPage);
		return new Page("/overview/wsOverviewMain.jsp",errorList);
	}

	/** Sorts the web servers in place by IP address in the given order. */
	public static ArrayList sortStrings(Collator collator,ArrayList hosts, String sortOrder) {
	    for (int i = 0; i < hosts.size(); i++) {
		    for (int j = i+1; j < hosts.size(); j++) {
		        if (sortOrder.equals("ascending")) {
			        if ( collator.compare(((WebServerInfo)hosts.get(i)).getIP().toString(),((WebServerInfo)hosts.get(j)).getIP().toString()) > 0) {
					    WebServerInfo tmp = (WebServerInfo)hosts.get(i);
    	                WebServerInfo wsInfo = (WebServerInfo)hosts.get(j);
					    hosts.set(i, wsInfo);
					    hosts.set(j, tmp);
				    }
			    }
			    else {
			        if ( collator.compare(((WebServerInfo)hosts.get(i)).getIP().toString(),((WebServerInfo)hosts.get(j)).getIP().toString()) < 0) {
					    WebServerInfo tmp = (WebServerInfo)hosts.get(i);
    	                WebServerInfo wsInfo = (WebServerInfo)hosts.get(j);
					    hosts.set(i, wsInfo);
					    hosts.set(j, tmp);
				    }
			    }
			}
		}
		// The passed list itself has been reordered and is returned, not a copy.
		return hosts;
	}

}
