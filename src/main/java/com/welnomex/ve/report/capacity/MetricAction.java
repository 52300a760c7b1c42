/*
 * Validates the group and server chosen on the selection page and records them on the session's
 * currentReport. It then moves on to metrics.jsp, or redirects back to displayServers when a
 * choice is missing. It also tags the report with a platform parameter taken from the looked-up
 * server, on every path except CANCEL. An id of -999 means the user left that choice unselected,
 * and -2 is the default when the group and server parameters are not both sent.
 */
package com.welnomex.ve.report.capacity;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.report.ReportDef;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MetricAction implements AuthorizedAction {

  /* Processes the request to display defined metrics
   */  
  public Page processRequest(HttpServletRequest request)
    throws Exception
	{
		Page page;
		// Both ids stay at -2 unless both parameters are present; a lone group or server parameter
		// is ignored.
		int groupId = -2;
		int serverId = -2;
   	ArrayList errorList 	= new ArrayList();
   	boolean selectError = false;
   	
   	
   	if (request.getParameter("group") != null &&
   			request.getParameter("server") != null)
   	{
    	// parseInt throws NumberFormatException on non-numeric text, and that exception leaves the
    	// method through its throws clause.
    	groupId = Integer.parseInt(request.getParameter("group"));
    	serverId = Integer.parseInt(request.getParameter("server"));
    }
    
   	ServerManager sm = ServerManagerCommand.getServerManager();
   	// The server is looked up before the action is checked, so the platform tag set at the end
   	// reflects this request's serverId, -2 included.
   	Server server = sm.findServerByServerId(serverId);

    HttpSession session = request.getSession();
    ReportDef currentReport = (ReportDef)session.getAttribute("currentReport");
		String action = request.getParameter("action");
		String capacityPage = request.getParameter("page");    
    
    if (action.equals("CANCEL"))
    {
    	StringBuffer buf = new StringBuffer();
    	buf.append(request.getServletPath()).append("/report/capacity/cancelReport");
    	page = new Page(buf.toString(), true);
    	return page;
    }
    // Back
    else if (action.equals("BACK") && capacityPage.equals("SERVERS_PAGE"))
    {
    	StringBuffer buf = new StringBuffer();
    	buf.append(request.getServletPath()).append("/report/capacity/createReport")
    											.append("?action=").append("BACK")
    									 		.append("&page=").append("SERVERS_PAGE");
    	page = new Page(buf.toString(), true);      
   	}
    // Next
    else 
    {
    	if (action.equals("NEXT") && capacityPage.equals("SERVERS_PAGE"))
    	{
      	// The ids are stored even when they are -999, so that DisplayServersAction can rebuild the
      	// error list from the report after the redirect.
      	currentReport.setGroupId(groupId);
      	currentReport.setServerId(serverId);
      	
      	if (groupId == -999)
      	{
      		// The key is the class name plus a suffix, for example
      		// com.welnomex.ve.report.capacity.MetricAction.SELECT_GROUP. This is the same key
      		// DisplayServersAction adds for a -999 group id.
      		errorList.add(new StringBuffer().append(getClass().getName())
      			.append(".").append("SELECT_GROUP").toString());
      		selectError = true;
      	}
      	if (serverId == -999)
      	{
      		errorList.add(new StringBuffer().append(getClass().getName())
      			.append(".").append("SELECT_SERVER").toString());
      		selectError = true;
      	}
      		
      	// The group name is resolved only when neither id is -999. The request locale is passed to
      	// the lookup, and the name of the first group in the returned list is copied onto the
      	// report.
      	if (!selectError)
         {
        	ServerGroupManagerHome sgmHome = (ServerGroupManagerHome)EJBFinder.getInstance().findEJBHome("ServerGroupManagerHome", ServerGroupManagerHome.class);
        	ServerGroupManager serverGroupManager = sgmHome.create();
			   	ServerGroupList sgList = 
			   					serverGroupManager.findServerGroupByGroupID(groupId, 
																																		request.getLocale().toString());
					ServerGroup sg = sgList.next();
					currentReport.setGroupName(sg.getName());
				}
				// The report type is set on every NEXT from the servers page, even when a
				// selection error will send the user back.
				currentReport.setReportType(6);
				
	    }
   		session.setAttribute("currentReport", currentReport);
		
  		// With errors, this redirects to displayServers as a BACK from SERVERS_PAGE, and that
  		// action re-renders the selection page with the matching messages.
  		if (errorList.size() > 0)
   		{
   	    StringBuffer buf = new StringBuffer();
    	  buf.append(request.getServletPath()).append("/report/capacity/displayServers").
    									 		append("?action=").append("BACK").append("&page=").
    									 		append("SERVERS_PAGE");
    	  page = new Page(buf.toString(), true);      
   	  }
    	else
    		page = new Page("/report/capacity/metrics.jsp");
   	}
   	
   	// Clears any earlier platform tag so that the value added below comes from the current server.
   	if (currentReport.getParameter("platform") != null)
   		currentReport.removeParameter("platform");
   	
   	// IMS is checked before CICS. Any other platform, and a null server, is tagged J2EE.
   	if (isIMS(server))
   		currentReport.addParameter ("platform", "IMS");
   	else if (isCICS(server))
   		currentReport.addParameter ("platform", "CICS");
   	else // j2ee
    	currentReport.addParameter ("platform", "J2EE");

   	session.setAttribute("currentReport", currentReport);
    return page;
	}
  
  /**
   * True only for a non-null server whose platform string equals IMS exactly; the comparison is
   * case-sensitive.
   */
  private boolean isIMS(Server server)
  {
    if (server == null)
        return false;
    else if (server.getAppServerPlatform().equals("IMS"))
    	return true;
    else
    	return false;
  }
  /**
   * Same test as isIMS, but against CICS; a null server gives false.
   */
  private boolean isCICS(Server server)
  {
    if (server == null)
        return false;
    else if (server.getAppServerPlatform().equals("CICS"))
    	return true;
    else
    	return false;
  }
}
