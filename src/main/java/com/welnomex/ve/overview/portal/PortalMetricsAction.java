/*
 * Handles portal metric requests. It parses a server id from the portalServerId parameter. On
 * paths starting with /portalMetrics, it uses the numeric portalMetric parameter to choose which
 * data to fetch from a remote PortalManager, places that data on the request, and chooses a
 * metric-specific JSP. Metric 4 gives page response-time and count arrays, 6 gives the portlet
 * equivalents, and 5 gives a statistics Hashtable. Any other id records an error key and keeps the
 * main overview page. The PortalManager home is found through JNDI once and cached in a static
 * field, with one fresh lookup and retry when creating the bean fails.
 */
package com.welnomex.ve.overview.portal;

import com.welnomex.octigate.overview.portal.PortalData;
import com.welnomex.octigate.overview.portal.PortalManager;
import com.welnomex.octigate.overview.portal.PortalManagerHome;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 
 * Get Portal Top X Page Requests ,Top X Portlet Requests Data
 * 
 */

public class PortalMetricsAction implements AuthorizedAction {

	public static final String COPYRIGHT =
		"Licensed Materials - Property of Acme\n\n\n" +
		"(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n" +
		"%Z%%M%   %I%   %W% %G% %U%\n";

	private static boolean debug_ = false;

	/**
	 * Message keys for the current call; the same list is handed to every Page built in
	 * processRequest.
	 */
	private ArrayList errorList_ = new ArrayList();

	public PortalMetricsAction() {
	}

	/**
	 * The
	 * <code>processRequest</code> will be called by VE Auth Layer
	 * indirectly.
	 * 
	 * @param req
	 *           The <code>HttpServletRequest</code> that is used to
	 *           invoke ejb methods.
	 * @return The JSP page to go next
	 * @exception Exception
	 */
	public Page processRequest(HttpServletRequest req) throws Exception {

		int portalServerId =0;
		int portalMetricId=0;

		// The list is an instance field rather than a local, so entries from an earlier call on
		// this instance are removed first.
		errorList_.clear();
		req.getLocale();
		HttpSession session = req.getSession();
		SessionInfo sessionInfo = (SessionInfo) session.getAttribute(
				"sessionInfo"
			);

		String path =
			req.getPathInfo();
		
	    // Default page, kept when the path does not start with /portalMetrics or the metric id is
	    // not 4, 5 or 6.
	    Page page = new Page("/overview/portalOverviewMain.jsp", errorList_);
		
		// Missing parameters become empty strings so the indexOf and length checks below never see
		// null.
		String portalServer =  req.getParameter("portalServerId") == null ? ""   :req.getParameter("portalServerId");
		String portalMetric =  req.getParameter("portalMetric") == null ? ""  : req.getParameter("portalMetric");
		
		// Check whether the portalServer is serverid or servername & serverid both.
		
		if(portalServer.indexOf(".")<0) 
		{
			// A value with no dot is the whole id; an empty or non-numeric value makes parseInt
			// throw here, before the try block, so the catch below does not see it.
			portalServerId = Integer.parseInt(portalServer);
			
		}
		else
		{
			//extract the id from string
			//separator is .
			String tempServerId = portalServer.substring(0, portalServer.indexOf("."));
		    // Only the text before the first dot is parsed, so "12.host" gives 12.
		    portalServerId = Integer.parseInt(tempServerId);
			
		}
			

		try {

			
			
 			// Other paths return the default page with no data attributes set and without forcing
 			// a reload.
 			if (path != null && path.startsWith("/portalMetrics")) 
			{
 				
 				// An empty metric leaves portalMetricId at 0, which reaches the invalid-metric
 				// branch; whitespace is trimmed before parsing.
 				if(portalMetric!="" && portalMetric.length()>0 ) {
		    	String temp = portalMetric.trim();
				portalMetricId = Integer.parseInt(temp);
 				}
				
			    PortalManager portalManager = getPortalManager();
				PortalData  portalData = null;
				PortalData[] avgRTPortalData = null; 
				PortalData[] countPortalData = null;
				PortalData[] avgRTPortletData = null;
				PortalData[] countPortletData = null;
				Hashtable portalStatsData = new Hashtable();
				 
				   
				
				 //Check metric page - /overview/portalOveriview_portalpages.jsp or /overview/portalOverview_portlets.jsp
				 //check metric stats page - /overview/portalOverview_authorization.jsp
				 
				if(portalMetricId == 4) {
	  	 		        // One remote call returns a PortalData holding both page arrays, which are
	  	 		        // exposed as avgRTPortalData and countPortalData.
	  	 		        portalData = (PortalData) portalManager.getPortalPagesData(portalServerId);
						avgRTPortalData = (PortalData[])portalData.getPortalRTData();
						countPortalData = (PortalData[])portalData.getPortalTPData();
						
						 req.setAttribute("avgRTPortalData", avgRTPortalData);
						 req.setAttribute("countPortalData", countPortalData);
						 
						 page = new Page("/overview/portalOverview_portalpages.jsp", errorList_);
						
					}

				else if(portalMetricId == 6) {
					
					 // Same pattern as metric 4, but for portlets, exposed as avgRTPortletData and
					 // countPortletData.
					 portalData = (PortalData) portalManager.getPortletsData(portalServerId);
					 avgRTPortletData = (PortalData[])portalData.getPortletRTData();
					 countPortletData = (PortalData[])portalData.getPortletTPData();
					 
					
					 req.setAttribute("avgRTPortletData", avgRTPortletData);
					 req.setAttribute("countPortletData", countPortletData);
					 
					 page = new Page("/overview/portalOverview_portlets.jsp", errorList_);
				 	
					
				}
				else if(portalMetricId ==5) {
					 // The empty Hashtable created above is replaced by the table from the remote
					 // data.
					 portalData = (PortalData) portalManager.getPortalStatsData(portalServerId);
					 portalStatsData = portalData.getPortalStatsData();
					 req.setAttribute("portalStatsData", portalStatsData);
					 
					 page = new Page("/overview/portalOverview_authorization.jsp", errorList_);
				}
				else {
					// An unknown id adds a message key instead of throwing, so the main overview
					// page is returned carrying that key.
					errorList_.add("portal.overview.errormessage.INVALID_METRIC");
				}
				// The raw parameter strings, including any text after the dot, are set on the
				// request whichever branch ran.
				req.setAttribute("portalServerId",portalServer);
				req.setAttribute("portalMetric",portalMetric);	
				
				page.setForceReload(true);
				
			
			}
			return page;
		} catch (Exception re) {
			// Any failure inside the try is printed and noted in the error list, then rethrown as
			// a plain Exception that keeps only the message, so the original type and stack trace
			// are not passed up.
			re.printStackTrace();
			errorList_.add("Error occured on a remote call when getting data ");
			throw new Exception(re.getMessage());
		}

	}

	/**
	 * Home shared by all instances; null means the next getPortalManager call performs a JNDI
	 * lookup.
	 */
	private static PortalManagerHome portalMgrHome = null;
	
	private static PortalManagerHome 
	getPortalManagerHome() throws NamingException 
	{
        // Looks up PortalManagerHome in the default initial context and narrows it for remote use.
        Object obj = 
	        new InitialContext().lookup("PortalManagerHome");
        return (PortalManagerHome) PortableRemoteObject.narrow(
                obj, PortalManagerHome.class);
  	}
	
	private static PortalManager getPortalManager() throws ServletException
	 {
		 try
		 {
		   // The home is looked up only when nothing is cached.
		   if(portalMgrHome == null) {
			   portalMgrHome = getPortalManagerHome();
		   }
		   return portalMgrHome.create();
		 }
	     catch(Exception e) {
	    	 // On any failure the cached home is discarded and one fresh lookup and create is
	    	 // tried; a second failure clears the cache again and is wrapped in a
	    	 // ServletException.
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
	
	private void logMesg(String mesg) 
	{
		// Prints only while the static debug_ flag is true; it starts false and nothing in this
		// class sets it.
		if(debug_)
		{
			System.out.println("### PortalMetricsAction : " + mesg);
			System.out.flush();
		}
	}
}
