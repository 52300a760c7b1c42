/*
 * Checks the first wizard page's choices and moves on to the analysis-type page. The checks run in
 * order: group, server, inactive server, analysis type, probe feature support, then CICS clone
 * with type "1". The first failure adds one message key and reruns BeginWizard to refill the
 * request with the group list, then returns wizard1.jsp with that error. On success it sets the
 * platform attribute and saves the group and a "serverId.processId" form of the server in the
 * session, where BeginWizard and GetReport read them, then shows wizard2.jsp.
 */
package com.welnomex.ve.memory;

import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.common.SupportedFeatureHelper;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/** Handles the navigation from choosing a server to selecting an analysis type **/
public class EndWizard implements AuthorizedAction
{
	public static final String COPYRIGHT = "Licensed Materials - Property of Contoso\n5724-L62\n\n\n(C) Copyright Contoso Ltd. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n@(#)32   1.7   octigate.web/src/java/com/welnomex/ve/memory/EndWizard.java, am_octigate.web, claret, 20050427010014 2/1/05 13:30:04\n";
	
	public Page processRequest(HttpServletRequest request) throws Exception
	{
		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
		ArrayList errorList = new ArrayList();
		
		String groupLabel = request.getParameter("group");
		// The server value is a full probe id with a process part after its last dot.
		String probeId = request.getParameter("server");
		String errorMessage;
		
		// "-1" is the placeholder for no selection.
		if (groupLabel == null || "-1".equals(groupLabel))
		{
			BeginWizard bw = new BeginWizard();
			errorMessage = "memory.analysis.errormessage.INVALID_GROUP";
			errorList.add(errorMessage);
			// BeginWizard's own Page is discarded; only the request attributes it sets are kept,
			// and a new Page carries the error list.
			bw.processRequest(request);
			return new Page("/memory/wizard1.jsp", errorList);
		}
		else 
		{
			//check that valid server was entered
			
			if (probeId == null || "-1".equals(probeId))
			{
				BeginWizard bw = new BeginWizard();
				errorMessage = "memory.analysis.errormessage.INVALID_SERVER";
				errorList.add(errorMessage);
				bw.processRequest(request);
				return new Page("/memory/wizard1.jsp", errorList);				
			}
			else if (probeId.endsWith("--"))
			{
				//the server did not have a current availability status
				//->the server isn't currently running
							
				BeginWizard bw = new BeginWizard();
				errorMessage = "memory.analysis.errormessage.INACTIVE_SERVER";
				errorList.add(errorMessage);
				bw.processRequest(request);
				return new Page("/memory/wizard1.jsp", errorList);		
			}
			else 
			{
				//check that analysis_type is valid
				String analysisType = request.getParameter("analysis_type");
				
				// Only null is rejected here; any other value passes, and only "1" matters in the
				// CICS check below.
				if (analysisType == null)
				{
					BeginWizard bw = new BeginWizard();
					errorMessage = "memory.analysis.errormessage.INVALID_TYPE";
					errorList.add(errorMessage);
					bw.processRequest(request);
					return new Page("/memory/wizard1.jsp", errorList);
				}
							
				//check to see if memory analysis is supported by the selected probe
				if (SupportedFeatureHelper.isNotSupportedByProbeID(ServiceAttribute.getGenericID(probeId), request)) {
					BeginWizard bw = new BeginWizard();
					errorMessage = "memory.analysis.errormessage.FEATURE_NOT_SUPPORTED";
					errorList.add(errorMessage);
					bw.processRequest(request);
					return new Page("/memory/wizard1.jsp", errorList);
				}
				else 
				//check to see if the selected probe is a CICS probe, and therefore can't run GC Analysis
				{
					// The server manager is looked up only after the cheaper checks above have
					// passed.
					ServerManagerHome serverManagerHome = (ServerManagerHome)EJBFinder.getInstance().findEJBHome("ServerManagerHome", (serverManagerHomeClass == null) ? (serverManagerHomeClass = loadClass("com.welnomex.octigate.server.ServerManagerHome")) : serverManagerHomeClass);
					ServerManager serverManager = serverManagerHome.create();
					ServerClone theClone = serverManager.findServerCloneByFullProbeId(probeId);
					
					// Reads the same parameter as analysisType; CICS clones may still take types
					// other than "1".
					if (theClone.isCICS() && "1".equals(request.getParameter("analysis_type")))
					{
						BeginWizard bw = new BeginWizard();
						errorMessage = "memory.analysis.errormessage.NO_GC_FOR_CICS";
						errorList.add(errorMessage);
						bw.processRequest(request);
						return new Page("/memory/wizard1.jsp", errorList);
					}
					else 
					{
						//continue analysis
						request.setAttribute("platform", theClone.getAppServerPlatform());
					
						// The group is saved in the session only once every check has passed.
						session.setAttribute("groupIdSession", groupLabel);
						
						//convert probe id to serverId
						String idPart = probeId.substring(0, probeId.lastIndexOf("."));
						
						try
						{
							
							// The split is at the last dot, unlike BeginWizard's first dot. For
							// example, "p.q.7" gives probe id "p.q" and postfix "7", which is
							// stored as the server's numeric id followed by ".7".
							String postfix = probeId.substring(probeId.lastIndexOf(".")+1);
							Server server = serverManager.findServerByProbeId(idPart);
							String serverId = Integer.toString(server.getServerId());
							
							session.setAttribute("serverIdSession", serverId + "." + postfix);
						}
						catch (NumberFormatException e)
						{
							e.printStackTrace();
						}
							
						System.out.println("session server id (end wizard): " + session.getAttribute("serverIdSession"));
						// Only this success path leaves the wizard's first page.
						return new Page("/memory/wizard2.jsp");
					}
				}
			}			
		}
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
	
	/** Cached class object for the EJB home lookup **/
	static Class serverManagerHomeClass;
	
	private static final String copyright = "(c) 2002 Northwind Labs\n"
		+ "All Rights Reserved\n";
}
