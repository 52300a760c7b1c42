package com.welnomex.ve.overview;

import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.kernel.common.WebServerInfo;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.overview.WSChartData;
import com.welnomex.octigate.overview.WSManager;
import com.welnomex.octigate.overview.WSManagerHome;
import com.welnomex.pollingagent.PollingAgentService;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * WebServers Detail Main Action class.
 * 
 */
public class WSDetailMainAction implements AuthorizedAction {
	
	/**
	 * Method to process the Web Servers Detail main frame
	 * @param request The HttpServletRequest.
	 */
	public Page processRequest(HttpServletRequest request) throws Exception {
		try {
			// A missing serverId falls back to 0, and that value is still used for both lookups.
			int serverId = 0;
			if (request.getParameter("serverId")!= null) {
			    serverId = Integer.parseInt(request.getParameter("serverId"));
			}
			WSDetailMainPage wsDetailMainPage = new WSDetailMainPage(request);

		    LookupAgent la  = LookupAgentFactory.getInstance().getLookupAgent();
		    ServiceProxy sproxy = la.getPollingAgent(serverId);
		    PollingAgentService pa =(PollingAgentService)sproxy.getService();
		    WebServerInfo webServerInfo = pa.getWebServerStats(serverId);
			wsDetailMainPage.setWebServerInfo(webServerInfo);
			
			WSManagerHome wsManagerHome = (WSManagerHome)EJBFinder.getInstance().findEJBHome("WSManagerHome",WSManagerHome.class);
			WSManager wsManager = wsManagerHome.create();
			// Chart data is set only when both the manager and its result are non-null. Otherwise
			// the page has no chart data.
			if (wsManager != null) {
			    WSChartData wsChartData = wsManager.findWSByServerId(serverId);
			    if (wsChartData != null) {
			        wsDetailMainPage.setWSChartData(wsChartData);
			    }
			}
			// This is reached only if both lookups succeed. On any exception the catch logs it,
			// and the same JSP is returned without a wsDetailMainPage attribute.
			request.setAttribute("wsDetailMainPage",wsDetailMainPage);
		} catch (Exception e) {
			Logger.getLogger(WSDetailMainAction.class.getName()).log(Level.WARNING,
					"Unable to load web server detail", e);
		}
		return new Page("/overview/wsDetailMain.jsp");
	}	
}
