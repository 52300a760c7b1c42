/*
 * Handles the server-selection step of the capacity report wizard. CANCEL goes to the
 * cancel-report path, and BACK from the recurrence page goes to the report-creation step. Every
 * other request loads the logged-in user's server groups and servers into request attributes for
 * selectServers.jsp. The report being built lives in the session as currentReport, and group and
 * server ids of -999 mark a choice that has not been made yet. When the metric step redirects back
 * here with BACK and SERVERS_PAGE, those -999 markers become error keys so the page shows what is
 * still missing.
 */
package com.welnomex.ve.report.capacity;

import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.report.ReportDef;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DisplayServersAction implements AuthorizedAction {
  
/* Processes the request to display servers
 */
  public Page processRequest(HttpServletRequest request)
    throws Exception
  {
    // The action and page parameters together choose the branch, and equals is called on them
    // directly, so every request routed here sends both.
    String action 		= request.getParameter("action");
    String capacityPage 	= request.getParameter("page");
    request.getParameter("aggregation");
    
    HttpSession session = request.getSession();
    ReportDef currentReport = (ReportDef)session.getAttribute("currentReport");
    Page page 					= null;
    ArrayList serverList	= new ArrayList();
    
    if (action.equals("CANCEL"))
    {
    	StringBuffer buf = new StringBuffer();
    	buf.append(request.getServletPath()).append("/report/capacity/cancelReport");
    	page = new Page(buf.toString(), true);
    	// Returns at once, so a cancel never reaches the EJB lookups below.
    	return page;
    }
    else if (action.equals("BACK") && capacityPage.equals("RECURRENCE_PAGE"))
    {
    	// Sends the user to the report-creation step and tells it that the request came back from
    	// the servers page.
    	StringBuffer buf = new StringBuffer();
    	buf.append(request.getServletPath()).append("/report/capacity/createReport")
    											.append("?action=").append("BACK")
    									 		.append("&page=").append("SERVERS_PAGE");
    	page = new Page(buf.toString(), true);
    }
    else
    {
      // Both lists are fetched for every branch inside this block, so selectServers.jsp always has
      // serverGroupList and serverList to render.
      ServerGroupManagerHome sgmHome = (ServerGroupManagerHome)EJBFinder.getInstance().findEJBHome("ServerGroupManagerHome", ServerGroupManagerHome.class);
      ServerGroupManager serverGroupManager = sgmHome.create();
      // The account comes from the loginSession session attribute, and its user id limits both
      // lookups to that user's groups and servers.
      Account loggedInUser = 
        ((LoginSession)request.getSession().getAttribute("loginSession")).getAccount();
      ServerGroupList serverGroupList = serverGroupManager.findServerGroupListByUserID(loggedInUser.getUserId());
      serverList = serverGroupManager.findServerListByUserId(loggedInUser.getUserId());
      request.setAttribute ("serverGroupList", serverGroupList);
      request.setAttribute ("serverList", serverList);
      
      // from Back Button
    	if (action.equals("BACK") && capacityPage.equals("SERVERS_PAGE"))
    	{
        ArrayList errorList = new ArrayList();
        // Here -999 still marks a missing choice. These keys are the same ones MetricAction builds
        // from its class name plus SELECT_GROUP or SELECT_SERVER, so its messages show up after
        // its redirect.
        if (currentReport.getGroupId() == -999)
          errorList.add("com.welnomex.ve.report.capacity.MetricAction.SELECT_GROUP");
            
        if (currentReport.getServerId() == -999)
          errorList.add("com.welnomex.ve.report.capacity.MetricAction.SELECT_SERVER");
          
    		if (errorList.size() > 0)
       		page = new Page("/report/capacity/selectServers.jsp", errorList);     
    		else  		
    			page = new Page("/report/capacity/selectServers.jsp");
    	}
      // from Next Button on the recurrence page
    	else if (action.equals("NEXT") && capacityPage.equals("RECURRENCE_PAGE"))
    	{
        // Only a first visit creates the report, with owner details and both ids set to -999. An
        // existing currentReport keeps its earlier selections when the user moves forward again.
        if (currentReport == null)
        {
          currentReport = new ReportDef();
          currentReport.setOwnerId(loggedInUser.getUserId());
          currentReport.setOwnerName(loggedInUser.getUsername());
          currentReport.setGroupId(-999);
          currentReport.setServerId(-999);
        }
        session.setAttribute("currentReport", currentReport);
        page = new Page("/report/capacity/selectServers.jsp");
      }
      else
      {
        // Any other action or page pair, such as a plain first request, re-stores the current
        // report and shows the selection page without error keys.
        session.setAttribute("currentReport", currentReport);
        page = new Page("/report/capacity/selectServers.jsp");
      }
    }
    return page;
  }
}
