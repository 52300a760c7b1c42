/*
 * Turns the second wizard page's metric selection into a redirect to the recent-results report. It
 * saves the group and a "serverId.processId" form of the server in the session, maps the selection
 * number to a pair of metric indices, and stores an RAConfig with localized titles and the group
 * id in the session for the report. It then picks a duration flag from the server's uptime. The
 * result is a Page built from a URL that carries the skin path, the encoded probe id, both metrics
 * and the duration.
 */
package com.welnomex.ve.memory;

import com.welnomex.kernel.common.AVMData;
import com.welnomex.kernel.common.AvailAgent;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.recent.RAConfig;

import java.net.URLEncoder;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/** Gets the graphs for the user to look at **/
public class GetReport implements AuthorizedAction
{
	public static final String COPYRIGHT = "Licensed Materials - Property of Contoso\n5724-L62\n\n\n(C) Copyright Contoso Ltd. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n@(#)33   1.6   octigate.web/src/java/com/welnomex/ve/memory/GetReport.java, am_octigate.web, claret, 20050427010014 3/4/05 08:27:20\n";

	public Page processRequest(HttpServletRequest request) throws Exception
	{
		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");

		String probeId = request.getParameter("server");
		// The group must be numeric; a bad or missing value throws before any session state
		// changes.
		int groupId = Integer.parseInt(request.getParameter("group"));
		// The raw string is saved, the same form EndWizard stores.
		session.setAttribute("groupIdSession", request.getParameter("group"));
		
		//set session variable
		
		String idPart = probeId.substring(0, probeId.lastIndexOf("."));
		
		ServerManagerHome serverManagerHome = (ServerManagerHome)EJBFinder.getInstance().findEJBHome("ServerManagerHome", (serverManagerHomeClass == null) ? (serverManagerHomeClass = loadClass("com.welnomex.octigate.server.ServerManagerHome")) : serverManagerHomeClass);
		ServerManager serverManager = serverManagerHome.create();
						
		try
		{
			// Splits at the last dot as EndWizard does, so a probe id containing dots stays whole.
			String postfix = probeId.substring(probeId.lastIndexOf(".")+1);
			
			Server server = serverManager.findServerByProbeId(idPart);
			String serverId = Integer.toString(server.getServerId());
				
			session.setAttribute("serverIdSession", serverId + "." + postfix);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
			
		System.out.println("session server id (get report): " + session.getAttribute("serverIdSession"));

		int metricSelection;
		
		//convert metric selection to metric index
		try
		{
			// A missing or non-numeric selection throws NumberFormatException. EndWizard is then
			// rerun only to refill the request and session, its Page is dropped, and wizard2.jsp
			// returns with SELECT_A_METRIC.
			metricSelection = Integer.parseInt(request.getParameter("metricSelection"));
		}
		catch (NumberFormatException e)
		{
			EndWizard ew = new EndWizard();
			ArrayList errorList = new ArrayList();
			errorList.add("memory.analysis.errormessage.SELECT_A_METRIC");
			ew.processRequest(request);
			return new Page("/memory/wizard2.jsp", errorList);
		}
		
		// Selections outside 1 to 11 match no case and leave both metrics 0 without an error.
		int metric1 = 0;
		int metric2 = 0;

		// Each selection fixes both indices; for example, selection 5 gives metric1 7 and metric2
		// 3.
		switch (metricSelection)
		{
			case 1: metric1 = 6;
					metric2 = 0;
					break;

			case 2: metric1 = 6;
					metric2 = 3;
					break;
            
			case 3: metric1 = 6;
					metric2 = 2;
					break;
            
			case 4: metric1 = 6;
					metric2 = 1;
					break;

			case 5: metric1 = 7;
					metric2 = 3;
					break;

			case 6:	metric1 = 7;
					metric2 = 2;
					break;
                    
			case 7:	metric1 = 7;
					metric2 = 1;
					break;
                    
			case 8:	metric1 = 7;
					metric2 = 5;
					break;

			case 9: metric1 = 1;
					metric2 = 0;
					break;
                    
			case 10: metric1 = 1;
					metric2 = 2;
					break;
                     
			case 11: metric1 = 1;
					metric2 = 4;
					break;			
		}

		RAConfig options = new RAConfig();
		
		options.setPageTitle(sessionInfo.getMessage("memory.getreport.memoryanalysisreport"));
		options.setPageContent(sessionInfo.getMessage("memory.getreport.thememoryanalysisreportdisplays"));
		options.setOptionBoxHeader(sessionInfo.getMessage("memory.getreport.memoryanalysisoptions"));
		options.setGroupId(groupId);
		
		// Overwrites any "options" object left in the session by an earlier report.
		session.setAttribute("options", options);

		AvailAgent agent = new AvailAgent();
		// Uptime is looked up by the full probe id, process part included.
		AVMData availData = agent.getAVMDataByProbeComponentID(probeId);
		
		String durationString;
		
		// The duration flag is "1" below this uptime and "0" otherwise.
		if (availData.getServerUpTime() < 84600000L) //server has been up for less than about a day
		{
			durationString = String.valueOf(1);
		}
		else
		{
			durationString = String.valueOf(0);
		}
		
		// The skin path is appended as sent and not encoded, so a missing one becomes the text
		// "null"; only the probe id is URL-encoded.
		String redirectTo = "/ve/recent/results?skinPath=" + request.getParameter("skinPath") + "&server=" + URLEncoder.encode(probeId) + "&metric1=" + String.valueOf(metric1) + "&metric2=" + String.valueOf(metric2) + "&duration=" + durationString;
		return new Page(redirectTo, true);
	}
	
	/**
	 * Resolves a class by name for the EJB home lookup, turning ClassNotFoundException into
	 * NoClassDefFoundError so callers need not declare a checked exception.
	 */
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

	/**
	 * Set by the first processRequest and then reused by later calls on any instance.
	 */
	static Class serverManagerHomeClass;
}
