/*
 * Serves the portal and portlet summary tables. A PortalSummaryPage wraps the request and
 * validates it. When the request is valid and carries a refresh value, fresh summary data is
 * fetched from the PortalManager for the server id and cached in the session. Otherwise the cached
 * data is re-sorted without a remote call. Sorting uses PortalComparator with the chosen column,
 * order and request locale. The path chooses both the remote call and the JSP, and the
 * PortalManager home is cached statically with one retry, as in the metrics action.
 */
package com.welnomex.ve.overview.portal;

import com.welnomex.octigate.overview.portal.PortalManager;
import com.welnomex.octigate.overview.portal.PortalManagerHome;
import com.welnomex.octigate.overview.portal.PortalSummaryData;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This is main controller class used to map the request to PortalManager EJB
 * 
 */

/**
 * IN: groupid, serverid, sort by, order <br>
 * OUT: Server data
 * 
 */

public class PortalSummaryAction implements AuthorizedAction {
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n\n\n"
		+ "(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n"
		+ "@(#)86   1.2   octigate.web/src/java/com/welnomex/ve/overview/portal/PortalSummaryAction.java, am_octigate.web, claret, 20050427010014 1/26/05 15:25:37\n";
	
	private static final String copyright = "(c) 2004 Northwind Group\nAll Rights Reserved\n";

	

   public Page processRequest(HttpServletRequest request) throws Exception {
	  
	   
	HttpSession session = request.getSession();
	
	Locale locale = request.getLocale();
	   
    SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
    PortalSummaryPage portalSummaryPage = new PortalSummaryPage(request, sessionInfo);
    
    LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
    loginSession.getAccount();
    
    // Prefix for message keys, so the missing-cache case adds "portal.summary.nodata".
    String key = "portal.summary";
    ArrayList messageList = new ArrayList();
    
    String path =request.getPathInfo(); 
    
    // Raw serverid and metricid values are echoed back on the request at the end, whatever the
    // outcome.
    String  portalServer = request.getParameter("serverid") == null ? "" : request.getParameter("serverid") ;
    String  portalMetric = request.getParameter("metricid") == null ? "" : request.getParameter("metricid") ;
	     
    // When validation fails, nothing is loaded or sorted; only the page's error message is added
    // below.
    if (portalSummaryPage.validate()) {

	    	
//	    	get serverId
	    String serverId = portalSummaryPage.getServerId();
	    
	    String refresh = portalSummaryPage.getRefresh();
    	
	    PortalSummaryData portalSummaryData = null;
		// taking sort by column


		int sortColumn = portalSummaryPage.getSortColumn();
	    
		// taking sort order
		String sortOrder = portalSummaryPage.getSortOrder();
		
	    // With no refresh value, the session's cached data is reused and re-sorted, so changing
	    // the sort needs no remote call; with no cache, the nodata key is added instead.
	    if (refresh == null || refresh.length() == 0) 
	    {
	    	// taking the portal server data
	    	portalSummaryData = (PortalSummaryData)session.getAttribute("portalSummaryData");
	    	if (portalSummaryData == null)
	    		messageList.add(key + ".nodata");
	    	else {
	    		// The sort settings are recorded on the cached data, and then its list is sorted
	    		// in place.
	    		portalSummaryData.setSortby(portalSummaryPage.getSortColumn());
	    		portalSummaryData.setSortOrder(portalSummaryPage.getSortOrder());
	    		getPortalSummary(sortColumn,sortOrder,portalSummaryData,locale);
	    		
	    	}
	    } 
	    else 
	    {
	    	// The old cache is removed before fetching, so a failed fetch leaves no earlier data
	    	// in the session.
	    	session.removeAttribute("portalSummaryData");
	    	
	    	// Paths starting with /portal/portalsummary load portal data and any other path loads
	    	// portlet data; the server id must parse as an int.
	    	if(path.startsWith("/portal/portalsummary")) {
	    			portalSummaryData = (PortalSummaryData)getPortalManager().getPortalSummaryData(Integer.parseInt(serverId));
	    	 }
	    	else {
	    			portalSummaryData = (PortalSummaryData)getPortalManager().getPortletSummaryData(Integer.parseInt(serverId));
	    	 }
	    	
	    	// Fresh data is sorted before it is cached, so later requests without refresh start
	    	// from this order.
	    	portalSummaryData.setSortby(sortColumn);
	    	
			portalSummaryData.setSortOrder(sortOrder);
			getPortalSummary(sortColumn,sortOrder,portalSummaryData,locale);
			
	    	// save it into session
	    	session.setAttribute("portalSummaryData", portalSummaryData);
	    	
	    }
	    }
		// The page's error message is added whether or not validation passed.
		String errorMessage = portalSummaryPage.getErrorMessage();
		if (errorMessage != null && errorMessage.length() != 0) {
			messageList.add(errorMessage);
		}
		
		Page page = null ;
		
		// The same path test as the fetch picks the JSP, so portal data goes to the portal summary
		// page and portlet data to the portlet page.
		if(path.startsWith("/portal/portalsummary")) {
			page = new Page("/overview/portalsummary.jsp", messageList);
		}
		else {
			page = new Page("/overview/portletsummary.jsp", messageList);

		}
		request.setAttribute("portalServerId",portalServer);
		request.setAttribute("portalMetric",portalMetric);	
		// A reload is forced for every response from this action.
		page.setForceReload(true);		
		return page;

	
   }
   
   
   /**
    * Sorts the list returned by getDataObjList in place; Collections.sort is stable, so rows that
    * compare equal keep their previous relative order.
    */
   private void getPortalSummary(int sortby, String sortOrder, PortalSummaryData portalSummaryData, Locale locale){
	   
       PortalComparator portalComparator = new PortalComparator(sortby,sortOrder,locale);
	   Collections.sort(portalSummaryData.getDataObjList(), portalComparator);
   }
   
   
   /** The <code>PortalManagerHome</code> home remote object */
private static PortalManagerHome portalMgrHome = null;
	
	/**
	 * Looks up PortalManagerHome in the default initial context and narrows it for remote use.
	 */
	private static PortalManagerHome 
	getPortalManagerHome() throws NamingException 
	{
        Object obj = 
	        new InitialContext().lookup("PortalManagerHome");
        return (PortalManagerHome) PortableRemoteObject.narrow(
                obj, PortalManagerHome.class);
  	}
	
	/**
	 * Creates a bean from the cached home; on any failure it clears the cache, looks up again and
	 * retries once, and a second failure becomes a ServletException.
	 */
	private static PortalManager getPortalManager() throws ServletException
	 {
		 try
		 {
		   if(portalMgrHome == null) {
			   portalMgrHome = getPortalManagerHome();
		   }
		   return portalMgrHome.create();
		 }
	     catch(Exception e) {
	    	 portalMgrHome = null;
	    	 try {
				   if(portalMgrHome == null) {
					   portalMgrHome = getPortalManagerHome();
				   }
				   return portalMgrHome.create();
			 }
		     catch(Exception e2) {
		    	 portalMgrHome = null;
				 throw new ServletException(
					" Failed to create PortalManager EJB: Msg: " + e2.getMessage() +
				 	" Exception: " + e2);
		     }
		    
	     }
	}

}
