/*
 * Routes GET requests for the SRA pages by path prefix, loads monitoring data for one selected
 * server clone and forwards to a JSP that renders it. doGet picks a show method. Each show method
 * resolves the server through the server manager bean, picks a data handler from the server's
 * platform and version, and sets the results, the user's server groups and an error list as
 * request attributes before calling callPage. The HTTP session carries state between requests: the
 * last chosen server and group ids, the showSMF flag written by showPortal and read by the other
 * pages, and cached tables and data for the WBI, MQI and CTG pages, which are rebuilt only when a
 * refresh parameter is sent. Data-source outages mostly become localized messages in the error
 * list, while failed bean lookups end the request as a ServletException.
 */
package com.welnomex.ve.sra;

import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.octigate.sra.samcics.CTGManager;
import com.welnomex.octigate.sra.samcics.CTGManagerHome;
import com.welnomex.octigate.sra.samcics.MQIManager;
import com.welnomex.octigate.sra.samcics.MQIManagerHome;
import com.welnomex.octigate.sra.samcics.SAMCICSData;
import com.welnomex.octigate.sra.wbi.WBIBOData;
import com.welnomex.octigate.sra.wbi.WBIManager;
import com.welnomex.octigate.sra.wbi.WBIManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.common.SupportedFeatureHelper;
import com.welnomex.ve.framework.ControllerServlet;
import com.welnomex.ve.sra.samcics.CTGHandler;
import com.welnomex.ve.sra.samcics.MQIHandler;
import com.welnomex.ve.sra.wbi.BOHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The main controller for the SRA servlet. This determines whether control should flow
 * to a delegate handler class - such as the <code>MQIHandler</code> class or to the 
 * appropriate JSP directly.
 */
public class SRAServlet extends OctigateServlet
 {
	public static final String COPYRIGHT =
	 "Licensed Materials - Property of Example Corp.\n" + "5724-L62\n"
	 + "\n"
	 + "\n"
	 + "(C) Copyright Example Corp. 2005 All Rights Reserved.\n"
	 + "\n" + "US Government Users Restricted Rights - Use, duplication or\n"
	 + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n" + "\n"
	 + "@(#)53   1.9   octigate.web/src/java/com/welnomex/ve/sra/SRAServlet.java, am_octigate.web, claret, 20050427010014 4/17/05 01:50:25\n";

	// Cached home interface classes used to narrow the EJB lookups
	static Class ctgManagerHomeClass;
	/**
	 * Static, so one copy serves every servlet instance and thread; each stays null until its
	 * getter first narrows a lookup, and from then on holds the loaded Class for all later calls.
	 */
	static Class mqiManagerHomeClass;
	static Class wbiManagerHomeClass;
	static Class serverGroupManagerHomeClass;
	static Class serverManagerHomeClass;
	
	/**
	 * Processes incoming GET requests.
	 * @param request The servlet request
	 * @param response The servlet response
	 * @throws ServletException if there is a general servlet problem
	 * @throws IOException if there is an IO problem
	 */
    
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException 
	{		
		// getPathInfo returns whatever follows the servlet mapping, such as "/samcics/mqidetail",
		// or null when nothing follows it.
		String path = request.getPathInfo();
		
		// A request with no extra path goes straight to the portal redirect without touching any
		// bean.
		if( path == null ) {
			showDefault(request, response);
			return; 
		}
		
	    // Matching uses startsWith, so any suffix after a known prefix (for example "/summaryX")
	    // selects the same page, and each branch returns, so at most one handler runs per request.
	    if( path.startsWith("/regionsummary")) {
	      showRegionSummary(request, response);
	      return;
	    }
		if( path.startsWith("/regiondbpool")) {
		      showRegionDbPool(request, response);
		      return;
		}

	    // "/mainportal" does not begin with "/portal", so testing "/portal" first cannot capture
	    // main portal requests.
	    if( path.startsWith("/portal")) {
	      showPortal(request, response);
	      return;
	    }
        if( path.startsWith("/mainportal")) {
          showPortalMain(request, response);
          return;
        }
	    if( path.startsWith("/summary")) {
	      showSummary(request, response);
	      return;
	    }
        if( path.startsWith("/detail")) {
	      showDetail(request, response);
	      return;
	    }
	    // The path is passed on because the handler checks it again before choosing a JSP.
	    if( path.startsWith("/wbi/reqprocess")) {
	    	showBusinessObject(request, response, path);
	    	return;
	    }
	    // All five MQI prefixes share one handler, which branches on the path again to choose both
	    // its data call and its JSP.
	    if( path.startsWith("/samcics/mqisummary") ||
	    		path.startsWith("/samcics/mqidetail")  ||
	    		path.startsWith("/samcics/queuesummary") ||
	    		path.startsWith("/samcics/mqworstrt") ||
	    		path.startsWith("/samcics/mqworstexe") ) {
	    	showMQIInfo(request, response, path);
	    	return;
	    }
	    // "/samcics/ctgsummary" is not a prefix of the server or program summary paths, so the
	    // order of these tests does not change which page is chosen.
	    if (path.startsWith("/samcics/ctgsummary") ||
	    		path.startsWith("/samcics/ctgprgsummary") ||
	    		path.startsWith("/samcics/ctgserversummary") ||
	    		path.startsWith("/samcics/ctgworstrt") ||
	    		path.startsWith("/samcics/ctgworstexe")) {
	    	showCTGInfo(request, response, path);
	    	return;
	    }
	    
		// Unknown paths are treated like a missing path and end in the portal redirect.
		showDefault(request, response);	    
	}
	
	/**
	 * Redirects to the SRA portal page.
	 * @param request The servlet request
	 * @param response The servlet response
	 * @throws ServletException if there is a general servlet problem
	 * @throws IOException if there is an IO problem
	 */
	
	public void showDefault(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException 
	{
		// Both the null-path case and the unknown-path case end here, so every unmatched request
		// leaves by a redirect to "/sra/portal" and renders nothing itself.
		ControllerServlet.sendRedirect(request, response, "/sra/portal");
		
	}
	
	/**
	 * Shows the database pool information for a region 
	 * @param request The servlet request
	 * @param response The servlet response
	 * @throws ServletException if there is a general servlet problem
	 * @throws IOException if there is an IO problem
	 */

	public void showRegionDbPool(HttpServletRequest request, HttpServletResponse response)
	 throws IOException, ServletException 
	{
			// Groups are fetched before the data call so every error branch below can still hand
			// them to the page; this lookup needs a logged-in session (see getAccount) and throws
			// ServletException if the bean cannot be reached.
			ArrayList errors = new ArrayList();
			ServerGroupList groups =
			 getServerGroupManager().findServerGroupListByUserID(getAccount(request).getUserId());
			
			//Reads parameters
			String cloneID = request.getParameter("cloneid");
			String cloneName = request.getParameter("clonename");
			String nodeName = request.getParameter("nodename");
			String appName = request.getParameter("appname");
			String serverID = request.getParameter("id");
			String platform = request.getParameter("platform");
			
			// Either "id" or "serverId" names the server; "id" wins when both are present.
			if (serverID == null)
				serverID = request.getParameter("serverId");

			
			ArrayList poolInfoList = null;
			
			try
			{
				// Only cloneid goes to the data source; the other parameters are handed back to
				// the JSP for display. Each of the four unavailable exceptions maps to its own
				// message key and ends the request on the same page with no poolInfoList
				// attribute.
				poolInfoList = SMFHandler.getRegionDbPoolInfo(cloneID, _sessionInfo);
			}
			catch (ServerUnavailableException sue)
			{
				errors.add(getMessage("SERVER_UNAVAILABLE"));
				request.setAttribute("errors", errors);
				request.setAttribute("groups", groups);
				callPage(request, response, "/sra/regiondbpool.jsp");
				return;
			}
			catch (SystemUnavailableException sue)
			{
				errors.add(getMessage("SYSTEM_UNAVAILABLE"));
				request.setAttribute("errors", errors);
				request.setAttribute("groups", groups);
				callPage(request, response, "/sra/regiondbpool.jsp");
				return;
			}
			catch (PSUnavailableException pse)
			{
				errors.add(getMessage("PS_UNAVAILABLE"));
				request.setAttribute("errors", errors);
				request.setAttribute("groups", groups);
				callPage(request, response, "/sra/regiondbpool.jsp");
				return;
			}
			catch (DataUnavailableException due)
			{
				errors.add(getMessage("DATA_UNAVAILABLE"));
				request.setAttribute("errors", errors);
				request.setAttribute("groups", groups);
				callPage(request, response, "/sra/regiondbpool.jsp");
				return;
			}
									
			// On success errors is still empty, so the page receives the pool list with no
			// messages.
			request.setAttribute("groups", groups);								
			request.setAttribute("serverID", serverID);
			request.setAttribute("platform", platform);
			request.setAttribute("cloneName", cloneName);
			request.setAttribute("nodeName", nodeName);
			request.setAttribute("appName", appName);
									
			request.setAttribute("poolInfoList", poolInfoList);
			request.setAttribute("errors", errors);
						
			callPage(request, response, "/sra/regiondbpool.jsp");
			
	}

	/**
	 * Shows the summary information for the region 
	 * @param request The servlet request
	 * @param response The servlet response
	 * @throws ServletException if there is a general servlet problem
	 * @throws IOException if there is an IO problem
	 */

	public void showRegionSummary(HttpServletRequest request, HttpServletResponse response)
	 throws IOException, ServletException 
	{
			ArrayList errors = new ArrayList();
			ServerGroupList groups =
			 getServerGroupManager().findServerGroupListByUserID(getAccount(request).getUserId());
			// Only "id" is read here; unlike the database pool page there is no "serverId"
			// fallback.
			String serverID = request.getParameter("id");
			ServerClone server = null;
			
			try
			{
				// A null result adds a prompt to pick a server and renders the page without data,
				// while any exception from the lookup, SQL errors included, ends the request as a
				// ServletException instead of a message.
				server = getServerManager().findServerCloneByServerCloneId(serverID);
				if( server == null ) {
					errors.add(getMessage("PICK_SERVER_REGION_SUMMARY"));
					request.setAttribute("errors", errors);
					request.setAttribute("groups", groups);
					callPage(request, response, "/sra/regionsummary.jsp");
					return;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw new ServletException(e);
			}
			
			//Clears current error message for next part
			errors.clear();
			
			// Pull generic OCID out of full OCID
			String genericProbeID = server.getFullProbeId().substring(0, server.getFullProbeId().indexOf("."));
						
			Hashtable regionInfoList = null;
			
			try
			{
				// Region data is keyed by genericProbeID, the full probe id cut at its first dot,
				// so "ABC.12" becomes "ABC"; a full id with no dot makes that substring throw
				// StringIndexOutOfBoundsException before this call.
				regionInfoList = SMFHandler.getRegionSummary(genericProbeID, _sessionInfo);
			}
			catch (ServerUnavailableException sue)
			{
				errors.add(getMessage("SERVER_UNAVAILABLE"));
				request.setAttribute("errorList", errors);
				request.setAttribute("errors", errors);
				request.setAttribute("groups", groups);
				callPage(request, response, "/sra/regionsummary.jsp");
				return;
			}
			catch (SystemUnavailableException sue)
			{
				errors.add(getMessage("SYSTEM_UNAVAILABLE"));
				request.setAttribute("errorList", errors);
				request.setAttribute("errors", errors);
				request.setAttribute("groups", groups);
				callPage(request, response, "/sra/regionsummary.jsp");
				return;
			}
			catch (PSUnavailableException pse)
			{
				// The PS and data branches also pass the server, so the page can still name it;
				// the server and system branches do not.
				errors.add(getMessage("PS_UNAVAILABLE"));
				request.setAttribute("errorList", errors);
				request.setAttribute("errors", errors);
				request.setAttribute("groups", groups);
				request.setAttribute("server", server);
				callPage(request, response, "/sra/regionsummary.jsp");
				return;
			}
			catch (DataUnavailableException due)
			{
				errors.add(getMessage("DATA_UNAVAILABLE"));
				request.setAttribute("errorList", errors);
				request.setAttribute("errors", errors);
				request.setAttribute("server", server);
				request.setAttribute("groups", groups);
				callPage(request, response, "/sra/regionsummary.jsp");
				return;
			}
			
			// errorList and errors refer to the same list, and both names are set on every exit of
			// this method.
			request.setAttribute("errorList", errors);
			request.setAttribute("regionInfoList", regionInfoList);					
			request.setAttribute("groups", groups);
			request.setAttribute("server", server);
			request.setAttribute("errors", errors);
			
			callPage(request, response, "/sra/regionsummary.jsp");
			
	}
	
	/**
	 * Shows the SRA overview page for the selected server.
	 * @param request The servlet request
	 * @param response The servlet response
	 * @throws ServletException if there is a general servlet problem
	 * @throws IOException if there is an IO problem
	 */
	
	public void showPortal(
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
				
        // Selection state lives in the session: this method reads and rewrites serverIdSession and
        // groupIdSession, and writes showSMF, which the main portal, summary and detail pages read
        // later.
        HttpSession httpSession = request.getSession();
				
		ArrayList errors = new ArrayList();
								
		ServerClone server = null;

		// Both expansion flags default to the string "false" when missing or empty and reach the
		// JSP unchanged.
		String expanded = request.getParameter("expanded"); 
		if(expanded == null || expanded.equals(""))
 			expanded = "false";
		String jtaexpanded = request.getParameter("jtaexpanded");
		if(jtaexpanded == null || jtaexpanded.equals(""))
			jtaexpanded = "false";
		
		// showSMF is stored on every visit, so a visit without the parameter stores "" and turns
		// the flag off for later pages; isZOS treats only the exact string "true" as on.
		String showSMF = request.getParameter("showSMF");
		if(showSMF == null)
			showSMF = "";
		HttpSession session = request.getSession();
		session.setAttribute("showSMF", showSMF);
		
		String serverId = null;
		String groupId = null;
		
		try {
			
			// Get server id from request
			serverId = request.getParameter("id");
			groupId = request.getParameter("groupid");
	        // Prints the raw groupid parameter, which may be null, to standard output on every
	        // call.
	        System.out.println("group id in servlet: " + groupId);
            
	        // groupid falls back to the session only when absent; an empty groupid is kept and
	        // stored as is.
	        if (groupId == null) {
	            groupId = (String) httpSession.getAttribute("groupIdSession");
	        }
	        
			// If empty
			if (serverId == null || serverId.length() == 0) {
				// Fall back to the 'serverId' parameter
				String tempServerId = request.getParameter("serverId");
				// If still empty
				if (tempServerId == null || tempServerId.equals("")) {
					// Retrieve it out of Session
					tempServerId = (String)httpSession.getAttribute("serverIdSession");
				}
				// If we found a viable server ID
				if (tempServerId != null) {
					// Set it as the default server
					serverId = tempServerId;
				}
			}
			
			// Always store most current serverID/groupID in session scope 
			httpSession.setAttribute("serverIdSession", serverId);
			// The id is stored before the "none" check below, so id=none is remembered as "none"
			// and later visits without an id keep showing no server. Example: no id, empty
			// serverId, session holding "7.1" resolves to "7.1", which is stored again and looked
			// up.
			httpSession.setAttribute("groupIdSession", groupId);
				
			// Null out the server ID if it's none
			if (serverId != null && 
			 (serverId.equals("") || serverId.equals("none")) ) {
				// Both "" and "none" mean no server is selected: the page renders with a null
				// server, no lookup and no message.
				serverId = null;
			}

			// If server ID is filled in
			if( serverId != null ) {
				// lookup server info
				server = getServerManager().findServerCloneByServerCloneId(serverId);
				
				// Throw up error message
				if (server == null) {
					// At most one message is added: unknown clone, an id ending in "-", or a
					// failed feature check; in each case the page still renders, and server may be
					// non-null.
					errors.add(getMessage("PICK_SERVER"));
				} else if (serverId.endsWith("-")) {
					errors.add(getMessage("SYSTEM_UNAVAILABLE"));
				} else if (
				   SupportedFeatureHelper.isNotSupportedByServerID(
					String.valueOf(server.getServerId()), request)) {
					errors.add(getMessage("FEATURE_NOT_SUPPORTED"));
				}
			}
			
		} catch (SQLException se) {
			// Only SQLException becomes a message here; any other exception from the lookup or the
			// feature check propagates out of the method.
			errors.add(getMessage("SERVER_UNAVAILABLE"));
		}
				
		// Groups are fetched after the try, so they reach the page whatever error was recorded
		// above.
		ServerGroupList groups =
				getServerGroupManager().findServerGroupListByUserID(getAccount(request).getUserId());

		request.setAttribute("server", server);
		request.setAttribute("groups", groups);
		request.setAttribute("errors", errors);		
		request.setAttribute("expanded", expanded);
		request.setAttribute("jtaexpanded", jtaexpanded);						
		request.setAttribute("errorList", errors);
		
		// CALL THE JSP 
		callPage(request, response, "/sra/sroverview.jsp");
			
	}
	
	/**
	 * Shows the portal page matching the type of the selected server.
	 * @param request The servlet request
	 * @param response The servlet response
	 * @throws ServletException if there is a general servlet problem
	 * @throws IOException if there is an IO problem
	 */
	
	public void showPortalMain(
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
				
        // Repeats showPortal's id resolution and session bookkeeping, then loads portal data and
        // picks the JSP from the server type; unlike showPortal it reads showSMF from the session
        // instead of writing it.
        HttpSession httpSession = request.getSession();
				
		ArrayList errors = new ArrayList();
								
		ServerClone server = null;

		String expanded = request.getParameter("expanded"); 
		if(expanded == null || expanded.equals(""))
 			expanded = "false";
		String jtaexpanded = request.getParameter("jtaexpanded");
		if(jtaexpanded == null || jtaexpanded.equals(""))
			jtaexpanded = "false";
		
		String serverId = null;
		String groupId = null;
		
		try {
			
			// Get server id from request
			serverId = request.getParameter("id");
			groupId = request.getParameter("groupid");
	        
	        if (groupId == null) {
	            groupId = (String) httpSession.getAttribute("groupIdSession");
	        }
	        
			// If empty
			if (serverId == null || serverId.length() == 0) {
				// Fall back to the 'serverId' parameter
				String tempServerId = request.getParameter("serverId");
				// If still empty
				if (tempServerId == null || tempServerId.equals("")) {
					// Retrieve it out of Session
					tempServerId = (String)httpSession.getAttribute("serverIdSession");
				}
				// If we found a viable server ID
				if (tempServerId != null) {
					// Set it as the default server
					serverId = tempServerId;
				}
			}
			
			// Always store most current serverID/groupID in session scope 
			httpSession.setAttribute("serverIdSession", serverId);
			httpSession.setAttribute("groupIdSession", groupId);
				
			// Null out the server ID if it's none
			if (serverId != null && 
			 (serverId.equals("") || serverId.equals("none")) ) {
				serverId = null;
			}

			// If server ID is filled in
			if( serverId != null ) {
				// lookup server info
				server = getServerManager().findServerCloneByServerCloneId(serverId);
				
				// Throw up error message
				if (server == null) {
					// The early exits pass null groups and pmidata, so callPortal looks the groups
					// up itself and substitutes an empty Hashtable, plus a blank ServerClone when
					// no server was found.
					errors.add(getMessage("PICK_SERVER"));
					callPortal(request, response, null, server, null, errors, expanded, jtaexpanded, "/sra/ws4portal.jsp");
					return;
				} else if (serverId.endsWith("-")) {
					// An id ending in "-" is rejected before any data call even though the clone
					// exists, and these early exits always use ws4portal.jsp whatever the server
					// type.
					errors.add(getMessage("SYSTEM_UNAVAILABLE"));
					callPortal(request, response, null, server, null, errors, expanded, jtaexpanded, "/sra/ws4portal.jsp");
					return;
				}
			}
			
		} catch (SQLException se) {
			// An SQL error from the lookup ends the request on ws4portal.jsp with whatever server
			// was resolved, possibly none.
			errors.add(getMessage("SERVER_UNAVAILABLE"));
			callPortal(request, response, null, server, null, errors, expanded, jtaexpanded, "/sra/ws4portal.jsp");
			return;
		}
				
		ServerGroupList groups =
				getServerGroupManager().findServerGroupListByUserID(getAccount(request).getUserId());
			
			
			errors.clear();
			Hashtable pmidata = new Hashtable();
			String path;

          HttpSession session = request.getSession();
            // showSMF comes from the session as the last showPortal call left it; null becomes "",
            // which does not select the SMF handler.
            String showSMF = (String)session.getAttribute("showSMF");
            if(showSMF == null)
                showSMF = "";
			try
			{
				// With no server selected the data step is skipped, and the page renders with an
				// empty pmidata on the path getPath gives for a null server.
				if (server != null)
				{
					if (
					 SupportedFeatureHelper.isNotSupportedByServerID(
					  String.valueOf(server.getServerId()), request)) {
						// An unsupported feature ends here on ws4portal.jsp with an empty pmidata,
						// regardless of the server type.
						errors.add(getMessage("FEATURE_NOT_SUPPORTED"));
						request.setAttribute("errors", errors);
						callPortal(request, response, groups, server, pmidata, errors, expanded, jtaexpanded, "/sra/ws4portal.jsp");
						return;
					}


					try
					{
						String ocid = server.getFullProbeId();                            
						int maxHeap = server.getMaxHeapSize();
					    // Handler order is isZOS, then WL, IP6, WBI, then any version not starting
					    // with "4", else the version-4 handler. Example: platform "WS", version
					    // "5.1", showSMF "" reaches WS5SRHandler with the flag false; platform
					    // "ZOS" with the same version and showSMF also reaches WS5SRHandler, now
					    // with the flag true.
					    boolean isZ = isZOS(server, showSMF);                        
						if (isZ)
						{
							pmidata = SMFHandler.getPortal(ocid, _sessionInfo);
						}
						else if(isWL(server))
						{
							pmidata = WLSRHandler.getPortal(ocid, maxHeap , _sessionInfo);			
						}
						else if (isIP6(server))
						{
							pmidata = IP6SRHandler.getPortal(ocid, _sessionInfo);							
						}						
						else if(isWBI(server))
						{
							pmidata = WBISRHandler.getPortal(ocid, _sessionInfo);		
						}
						else if(! server.getAppServerVersion().startsWith("4"))
						{
							pmidata = WS5SRHandler.getPortal(ocid, maxHeap, _sessionInfo, server.getPlatform().equals("OS390") || server.getPlatform().equals("ZOS") );
						}
						else
						{
							pmidata = WS4SRHandler.getPortal(ocid, maxHeap, _sessionInfo);
						}
					}
					catch (PSUnavailableException psu)
					{	
						// PS and system outages are rethrown to the outer handlers so each ends
						// the request with its own message; any other failure is printed, adds
						// DATA_UNAVAILABLE, and the page still renders with the empty pmidata
						// created earlier.
						throw psu;
					}
					catch (SystemUnavailableException sue)
					{
						throw sue;
					}
					catch (Exception e)
					{
						errors.add(getMessage("DATA_UNAVAILABLE"));
						e.printStackTrace();
					}
				}
			}
			catch(SystemUnavailableException e)
			{
				// These exits use getPath, so the page matches the server type, unlike the early
				// exits above, which always use ws4portal.jsp.
				errors.add(getMessage("SYSTEM_UNAVAILABLE"));
				request.setAttribute("errors", errors);
				path = getPath(server, showSMF);
				callPortal(request, response, groups, server, pmidata, errors, expanded, jtaexpanded, path);
				return;
			}
			catch(PSUnavailableException e)
			{
				errors.add(getMessage("PS_UNAVAILABLE"));
				request.setAttribute("errors", errors);
				path = getPath(server, showSMF);
				callPortal(request, response, groups, server, pmidata, errors, expanded, jtaexpanded, path);
				return;
			}
			catch(Exception e)
			{
				// Any other exception reaching this point becomes DATA_UNAVAILABLE and falls
				// through to the normal render.
				errors.add(getMessage("DATA_UNAVAILABLE"));
			}

			 						
			request.setAttribute("server", server);
			request.setAttribute("groups", groups);
			request.setAttribute("pmidata", pmidata);			
			request.setAttribute("errors", errors);		
			request.setAttribute("expanded", expanded);
			request.setAttribute("jtaexpanded", jtaexpanded);						
			request.setAttribute("errorList", errors);
            
			// getPath tests types in its own order (zOS, WL, WAS5, WAS4, IP6, WBI), which differs
			// from the handler chain above.
			path = getPath(server, showSMF);
			callPage(request, response, path);
			
	}
	
	/**
	 * Shows the standard "Resource Summary" page.
	 * @param request The servlet request
	 * @param response The servlet response
	 * @throws ServletException if there is a general servlet problem
	 * @throws IOException if there is an IO problem
	 */

	public void showSummary(
			HttpServletRequest request,
			HttpServletResponse response)
			throws IOException, ServletException {
			
			ArrayList errors = new ArrayList();
			// The "type" parameter is required: when it is missing or not numeric, parseInt below
			// throws NumberFormatException before any page is chosen. The request locale goes to
			// each handler together with the sort settings.
			Locale locale = request.getLocale();
			
			// Get type out of request
			int type = Integer.parseInt(request.getParameter("type"));
			
			// Column 0 is used when sortby is absent or empty, and a non-numeric sortby also
			// throws; sortOrder defaults to "asc" only when absent, so an empty value is passed on
			// as "".
			int sortedColumnNum = 0;
			String sortedColumn = request.getParameter("sortby");
			if(sortedColumn != null && !sortedColumn.equals(""))
			{
				sortedColumnNum = Integer.parseInt(sortedColumn);
			}
			
			String sortOrder = request.getParameter("sortOrder");
			if(sortOrder == null)
			{
				sortOrder ="asc";
			}
			String expanded = request.getParameter("expanded");
			if(expanded == null || expanded.equals(""))
			{
				expanded = "false";
			}
			String jtaexpanded = request.getParameter("jtaexpanded");
			if(jtaexpanded == null || jtaexpanded.equals(""))
			{
				jtaexpanded = "false";
			}
			
			String serverId = request.getParameter("id");
			ServerClone server = null;
			
			try
			{
				server = getServerManager().findServerCloneByServerCloneId(serverId);
				// The missing-server message depends on type through getKey: type 1 gives
				// PICK_SERVER_DB, while type 2 has no case and gets PICK_SERVER.
				if( server == null ) {
					String key = getKey(type);					
					errors.add(getMessage(key));
					callSummary(request, response, type, server, null, null, errors, "/sra/summary.jsp",expanded , jtaexpanded);
					return;
				}
			}
			catch (Exception e)
			{
				// Lookup failures, SQL errors included, are not shown on the page but end the
				// request as a ServletException.
				throw new ServletException(e);
			}
			
			//Clears current error message for next part
			errors.clear();
			
			// table starts as an empty SRATable, so the error branches below always have a table
			// to pass even when a handler failed before assigning one.
			SRATable table = new SRATable();
			String appServerVersion = server.getAppServerVersion();
			// rid is optional, may be null, and reaches every handler unchanged.
			String rid = request.getParameter("rid");
            HttpSession session = request.getSession();
            // showSMF is whatever showPortal last stored; it is null if showPortal has not run in
            // this session, and isZOS treats null as off.
            String showSMF = (String)session.getAttribute("showSMF");
			try
			{
				String ocid = server.getFullProbeId();
				// The handler order matches the main portal page: isZOS first, then WL, IP6, WBI,
				// a version not starting with "4", else version 4.
				if(isZOS(server, showSMF))
				{
					table = SMFHandler.getSummary(ocid, type, rid, _sessionInfo, sortedColumnNum, sortOrder, locale);
				}
				else if (isWL(server)) 
				{
						// WL servers also take parenttype (0 when absent or empty, and a
						// non-numeric value throws) and prid, plus a flag from isWL8 that is true
						// unless the version starts with "6".
						boolean isWL8 = isWL8(server);
						String parentTypeStr = request.getParameter("parenttype");
						int parentType = 0;
						if(parentTypeStr != null && !parentTypeStr.equals("") )
						{
							parentType = Integer.parseInt(parentTypeStr);
						}
						
						String prid = request.getParameter("prid");
						table = WLSRHandler.getSummary(ocid, type,parentType, _sessionInfo, rid, prid, sortedColumnNum, sortOrder, locale, isWL8 ); 
				}
				else if (isIP6(server)) 
				{
					table = IP6SRHandler.getSummary(ocid, type, _sessionInfo, rid, sortedColumnNum, sortOrder, locale);
				}	
				else if (isWBI(server))
				{
					table = WBISRHandler.getSummary(ocid, type, _sessionInfo, rid, sortedColumnNum, sortOrder, locale);
				}								
				else if (!appServerVersion.startsWith("4"))
				{
					table = WS5SRHandler.getSummary(ocid, type, _sessionInfo, rid, sortedColumnNum, sortOrder, locale);
				}
				else
				{
					table = WS4SRHandler.getSummary(ocid, type, _sessionInfo, rid, sortedColumnNum, sortOrder, locale);
				}
			}
			catch (ServerUnavailableException sue)
			{
				// Server, system and PS outages end on summary.jsp with the empty table;
				// DATA_UNAVAILABLE instead falls through, so the normal render runs with that
				// message in errors.
				sue.printStackTrace();
				errors.add(getMessage("SERVER_UNAVAILABLE"));
				request.setAttribute("errors", errors);
				callSummary(request, response, type, server, null, table, errors, "/sra/summary.jsp", expanded, jtaexpanded);
				return;
			}
			catch (SystemUnavailableException sue)
			{
				errors.add(getMessage("SYSTEM_UNAVAILABLE"));
				request.setAttribute("errors", errors);
				callSummary(request, response, type, server, null, table, errors, "/sra/summary.jsp", expanded, jtaexpanded);
				return;
			}
			catch (PSUnavailableException pse)
			{
				errors.add(getMessage("PS_UNAVAILABLE"));
				request.setAttribute("errors", errors);
				callSummary(request, response, type, server, null, table, errors, "/sra/summary.jsp", expanded, jtaexpanded);
				return;
			}
			catch (DataUnavailableException due)
			{
				errors.add(getMessage("DATA_UNAVAILABLE"));
			}
			catch (Exception e)
			{
				// Any other exception, such as a runtime failure inside a handler, ends the
				// request as a ServletException.
				throw new ServletException(e);
			}
			
			
			ServerGroupList groups =
				getServerGroupManager().findServerGroupListByUserID(getAccount(request).getUserId());

			// callSummary sets the same attribute names, so summary.jsp sees the same set of
			// attributes on the error paths and on success.
			request.setAttribute("resourcetype", new Integer(type));
			request.setAttribute("timestamp", new Date());
			request.setAttribute("server", server);
			request.setAttribute("groups", groups);
			request.setAttribute("table", table);
			request.setAttribute("errors", errors);
			request.setAttribute("expanded", expanded);
			request.setAttribute("jtaexpanded", jtaexpanded);			
			request.setAttribute("errorList", errors);
			
			callPage(request, response, "/sra/summary.jsp");

	}
	
	/**
	 * Shows the standard "Resource Detail" page.
	 * @param request The servlet request
	 * @param response The servlet response
	 * @throws ServletException if there is a general servlet problem
	 * @throws IOException if there is an IO problem
	 */

	public void showDetail(
			HttpServletRequest request,
			HttpServletResponse response)
			throws IOException, ServletException {
			
			ArrayList errors = new ArrayList();
			// The "type" parameter is required here as well, and a missing or non-numeric value
			// makes the parseInt below throw before any lookup.
			Locale locale = request.getLocale();
			
			// Get type out of request
			int type = Integer.parseInt(request.getParameter("type"));
			
			int sortedColumnNum = 0;
			String sortedColumn = request.getParameter("sortby");
			if(sortedColumn != null && !sortedColumn.equals(""))
			{
				sortedColumnNum = Integer.parseInt(sortedColumn);
			}
			
			String sortOrder = request.getParameter("sortOrder");
			if(sortOrder == null)
			{
				sortOrder ="asc";
			}
			
			String expanded = request.getParameter("expanded");
			if(expanded == null || expanded.equals(""))
			{
				expanded = "false";
			}
			String jtaexpanded = request.getParameter("jtaexpanded");
			if(jtaexpanded == null || jtaexpanded.equals(""))
			{
				jtaexpanded = "false";
			}
			
			String serverId = request.getParameter("id");
			ServerClone server = null;

			try
			{
				server = getServerManager().findServerCloneByServerCloneId(serverId);
				if( server == null ) {
					String key = getKey(type);
					errors.add(getMessage(key));
					callDetail(request, response, type, server, null, null, null, errors, "/sra/detail.jsp", expanded, jtaexpanded);
					return;
				}
			}
			catch (Exception e)
			{
				throw new ServletException(e);
			}
			
			// rid is URL-decoded again on top of the container's parameter decoding, with the
			// platform default charset of the one-argument URLDecoder.decode; a value "a%2Fb"
			// becomes "a/b", and "+" becomes a space.
			String resourceID = null;
			if (request.getParameter("rid") != null)
				resourceID = URLDecoder.decode(request.getParameter("rid"));
			
			
			String appServerVersion = server.getAppServerVersion();
			// listOfTables starts empty and is what the error branches render, so after a failure
			// the page receives an empty list.
			ArrayList listOfTables = new ArrayList();
			SRATable table = new SRATable();
			
			//Clears current error message for next part
			errors.clear();
			
			try
			{
				String ocid = server.getFullProbeId();
				HttpSession session = request.getSession();
				String showSMF = (String)session.getAttribute("showSMF");			
				if(isZOS(server, showSMF))
				{
					// isWS5 is just the negation of a version starting with "4": "5.0" gives true
					// and "4.0.3" gives false. The single table is added to the list only after
					// getDetail returns.
					boolean isWS5 = false;
					if(appServerVersion.startsWith("4"))
						isWS5 = false;
					else
						isWS5 = true;
						
					table = SMFHandler.getDetail(ocid, type, resourceID, _sessionInfo, isWS5);

					listOfTables.add(table);
				}
				else if(isWL(server))
				{
					// WL detail also reads parenttype (0 when absent or empty), prid and gprid,
					// and passes the isWL8 flag.
					boolean isWL8 = isWL8(server);
					String parentTypeStr = request.getParameter("parenttype");
					int parentType = 0;
					if(parentTypeStr != null && !parentTypeStr.equals("") )
					{
						parentType = Integer.parseInt(parentTypeStr);
					}
					
					String prid = request.getParameter("prid");
					String gprid = request.getParameter("gprid");
					listOfTables = WLSRHandler.getDetail(ocid, type, parentType, resourceID, prid, gprid, _sessionInfo, sortedColumnNum, sortOrder, locale, isWL8 ); 
				}
				else if (isIP6(server)) 
				{
					listOfTables = IP6SRHandler.getDetail(ocid, type, resourceID, _sessionInfo, sortedColumnNum, sortOrder, locale); 
				}
				else
				{
					// A WBI server has no branch of its own in this method and is served by the
					// version-based handlers.
					if(! appServerVersion.startsWith("4"))
					{
						listOfTables = WS5SRHandler.getDetail(ocid, type, resourceID, _sessionInfo, sortedColumnNum, sortOrder, locale);
					}
					else
					{
						listOfTables = WS4SRHandler.getDetail(ocid, type, resourceID, _sessionInfo, sortedColumnNum, sortOrder, locale);
					}
					// Only this branch pads an empty result with one empty table, so detail.jsp
					// gets at least one table here; the WL and IP6 branches pass their lists as
					// returned.
					if(listOfTables.size() == 0)
						listOfTables.add(table);
				}
			}
			catch (ServerUnavailableException sue)
			{
				// As with summaries, server, system and PS outages end at once, while
				// DATA_UNAVAILABLE falls through to the normal render.
				sue.printStackTrace();
				errors.add(getMessage("SERVER_UNAVAILABLE"));
				request.setAttribute("errors", errors);
				callDetail(request, response, type, server, null, listOfTables, resourceID, errors, "/sra/detail.jsp", expanded, jtaexpanded);
				return;
			}
			catch (SystemUnavailableException sue)
			{
				errors.add(getMessage("SYSTEM_UNAVAILABLE"));
				request.setAttribute("errors", errors);
				callDetail(request, response, type, server, null, listOfTables, resourceID, errors, "/sra/detail.jsp", expanded, jtaexpanded);
				return;
			}
			catch (PSUnavailableException pse)
			{
				errors.add(getMessage("PS_UNAVAILABLE"));
				request.setAttribute("errors", errors);
				callDetail(request, response, type, server, null, listOfTables, resourceID, errors, "/sra/detail.jsp", expanded, jtaexpanded);
				return;
			}
			catch (DataUnavailableException due)
			{
				errors.add(getMessage("DATA_UNAVAILABLE"));
			}
			catch (Exception e)
			{
				throw new ServletException(e);
			}
			
					
			ServerGroupList groups =
				getServerGroupManager().findServerGroupListByUserID(getAccount(request).getUserId());

			request.setAttribute("resourcetype", new Integer(type));
			// A null resource id becomes "", so the page never receives null for it.
			request.setAttribute("resourceid", (resourceID == null ? "" : resourceID ));			
			request.setAttribute("server", server);
			request.setAttribute("groups", groups);
			request.setAttribute("tables", listOfTables);
			request.setAttribute("timestamp", new Date());
			request.setAttribute("errors", errors);		
			request.setAttribute("expanded", expanded);		
			request.setAttribute("jtaexpanded", jtaexpanded);						
			request.setAttribute("errorList", errors);

			callPage(request, response, "/sra/detail.jsp");

	}
    
	/**
	 * Shows the WBI "Business Object" detail page.
	 * @param request The servlet request
	 * @param response The servlet response
	 * @throws ServletException if there is a general servlet problem
	 * @throws IOException if there is an IO problem
	 */
    
	public void showBusinessObject(
			HttpServletRequest request,
			HttpServletResponse response,
			String path)
			throws IOException, ServletException {
			
			ArrayList errors = new ArrayList();
			Locale locale = request.getLocale();
			// Business object data is cached in the session under boTable and boData and is
			// reloaded only when a non-empty refresh parameter is sent.
			HttpSession session = request.getSession();

			int sortedColumnNum = 0;
			String sortedColumn = request.getParameter("sortby");
			if(sortedColumn != null && !sortedColumn.equals(""))
			{
				sortedColumnNum = Integer.parseInt(sortedColumn);
			}
			
			String sortOrder = request.getParameter("sortOrder");
			if(sortOrder == null)
			{
				sortOrder ="asc";
			}
			
			String expanded = request.getParameter("expanded");
			if(expanded == null || expanded.equals(""))
			{
				expanded = "false";
			}
			String jtaexpanded = request.getParameter("jtaexpanded");
			if(jtaexpanded == null || jtaexpanded.equals(""))
			{
				jtaexpanded = "false";
			}
			
			// On refresh, id must begin with a numeric part followed by a dot ("42.1" gives bean
			// key 42); without a dot or with a non-numeric prefix, the parse on the refresh path
			// throws.
			String serverId = request.getParameter("id");
			String refresh = request.getParameter("refresh");
			ServerClone server = null;
			
			try
			{
				server = getServerManager().findServerCloneByServerCloneId(serverId);
				if( server == null ) {
					// getKey(-1) always yields PICK_SERVER.
					String key = getKey(-1);
					errors.add(getMessage(key));
					// doGet only calls this method for paths starting with "/wbi/reqprocess", so
					// this test holds for every call made from there.
					if(path.startsWith("/wbi/reqprocess")){
						callSummary(request, response, -1, server, null, null, errors, "/sra/wbi/businessobject.jsp", expanded, jtaexpanded);
					}
					return;
				}
			}
			catch (Exception e)
			{
				throw new ServletException(e);
			}
			
			//Clears current error message for next part
			errors.clear();
			
			// Remove table information from Session scope when doing a refresh
			if(refresh != null && refresh.length() != 0)
			{
				// Dropping both entries first means a refresh always rebuilds them from the bean
				// below.
				session.removeAttribute("boTable");
				session.removeAttribute("boData");
			}

			SRATable boTable = new SRATable();
			WBIBOData boData = null;
			if(path.startsWith("/wbi/reqprocess")){
				// Reload on refresh, otherwise reuse the data kept in session
				if(refresh != null && refresh.length() != 0)
				{
					// BOHandler fills boTable with the requested sort before setBOList(null) runs,
					// so the table is built while the list is still present, and the boData cached
					// afterwards no longer carries the list.
					boData = getWBIManager().getBOSummary(Integer.parseInt(serverId.substring(0, serverId.indexOf("."))));
					BOHandler.getBOInfo(sortedColumnNum, sortOrder, boData, boTable, locale);
					if(boTable != null){
						session.setAttribute("boTable", boTable);
					}
					if(boData != null)
					{
						boData.setBOList(null);
						session.setAttribute("boData", boData);
					}
				}
				else
				{
					// Without refresh, the cached table and data are reused and re-sorted; if
					// nothing is cached, sessionTable stores an empty table, boData is null, and
					// the new sort settings are recorded only when data exists.
					boTable = sessionTable(session, "boTable");
					boData = (WBIBOData)session.getAttribute("boData");
					BOHandler.getBOInfo(sortedColumnNum, sortOrder, boData, boTable, locale);
					if(boData != null)
					{
						boData.setSortby(sortedColumnNum );
						boData.setSortOrder(sortOrder);
					}
				}
			}
			
			// The table is not set on the request; it can be reached only through the session
			// attribute boTable.
			ServerGroupList groups =
				getServerGroupManager().findServerGroupListByUserID(getAccount(request).getUserId());

			request.setAttribute("server", server);
			request.setAttribute("groups", groups);
			request.setAttribute("timestamp", new Date());
			request.setAttribute("errors", errors);		
			request.setAttribute("expanded", expanded);		
			request.setAttribute("jtaexpanded", jtaexpanded);						
			request.setAttribute("errorList", errors);

			
			if(path.startsWith("/wbi/reqprocess")){
				callPage(request, response, "/sra/wbi/businessobject.jsp");
			}

	}
    
	/**
	 * Displays MQI information
	 * @param request The servlet request
	 * @param response The servlet response
	 * @throws ServletException if there is a general servlet problem
	 * @throws IOException if there is an IO problem
	 */
    
	public void showMQIInfo(
			HttpServletRequest request,
			HttpServletResponse response,
			String path)
			throws IOException, ServletException {
			
			// Serves five MQI pages from one session cache: mqiTable and mqiData are shared by the
			// summary, detail and queue pages, so a non-refresh request reuses whatever the last
			// refreshing one of them stored, and mqiWorstTable is built by the summary refresh and
			// read by both worst pages.
			ArrayList errors = new ArrayList();
			Locale locale = request.getLocale();
			HttpSession session = request.getSession();

			int sortedColumnNum = 0;
			String sortedColumn = request.getParameter("sortby");
			if(sortedColumn != null && !sortedColumn.equals(""))
			{
				sortedColumnNum = Integer.parseInt(sortedColumn);
			}
			
			String sortOrder = request.getParameter("sortOrder");
			if(sortOrder == null)
			{
				sortOrder ="asc";
			}
			
			String expanded = request.getParameter("expanded");
			if(expanded == null || expanded.equals(""))
			{
				expanded = "false";
			}
			String jtaexpanded = request.getParameter("jtaexpanded");
			if(jtaexpanded == null || jtaexpanded.equals(""))
			{
				jtaexpanded = "false";
			}
			
			// rid goes to the detail and queue bean calls on refresh and to callDetail when no
			// server is found.
			String serverId = request.getParameter("id");
			String rid = request.getParameter("rid");
			String refresh = request.getParameter("refresh");
			ServerClone server = null;
			
			try
			{
				server = getServerManager().findServerCloneByServerCloneId(serverId);
				// Each page gets type -1 and its own JSP; the detail page goes through callDetail
				// so it receives a tables list and the resource id, while the others go through
				// callSummary.
				if( server == null ) {
					String key = getKey(-1);
					errors.add(getMessage(key));
					if(path.startsWith("/samcics/mqisummary")){
						callSummary(request, response, -1, server, null, null, errors, "/sra/samcics/mqisummary.jsp", expanded, jtaexpanded);
					} else if( path.startsWith("/samcics/mqidetail")){
						callDetail(request, response, -1, server, null, null, rid, errors, "/sra/samcics/mqidetail.jsp", expanded, jtaexpanded);
					} else if(path.startsWith("/samcics/queuesummary")) {
						callSummary(request, response, -1, server, null, null, errors, "/sra/samcics/queuesummary.jsp", expanded, jtaexpanded);
					} else if(path.startsWith("/samcics/mqworstrt")) {
						callSummary(request, response, -1, server, null, null, errors, "/sra/samcics/mqworstrt.jsp", expanded, jtaexpanded);
					} else if(path.startsWith("/samcics/mqworstexe")) {
						callSummary(request, response, -1, server, null, null, errors, "/sra/samcics/mqworstexe.jsp", expanded, jtaexpanded);
					}
					return;
				}
			}
			catch (Exception e)
			{
				throw new ServletException(e);
			}
			
			//Clears current error message for next part
			errors.clear();
			
			// Remove table information from Session scope when doing a refresh
			if(refresh != null && refresh.length() != 0)
			{
				// This clearing runs for every MQI path, the worst pages included; they never
				// reload, so a refresh on a worst page leaves mqiData absent and scData null
				// there, while mqiWorstTable survives.
				session.removeAttribute("mqiTable");
				session.removeAttribute("mqiData");
			}

			SRATable mqiTable = new SRATable();
			SRATable mqiWorstTable = new SRATable();
			SAMCICSData scData = null;
			if(path.startsWith("/samcics/mqisummary")){
				// Reload on refresh, otherwise reuse the data kept in session
				if(refresh != null && refresh.length() != 0)
				{
					// Only the summary refresh drops and rebuilds mqiWorstTable, built from the
					// same data on column 11 with a null sort order. Both lists on scData are
					// cleared after both tables are built and before the data is cached.
					session.removeAttribute("mqiWorstTable");
					// The bean key is the numeric part of id before its first dot, so "42.1" gives
					// 42; an id without a dot makes substring throw.
					scData = getMQIManager().getMQISummary(Integer.parseInt(serverId.substring(0, serverId.indexOf("."))));
					MQIHandler.getMQIInfo(sortedColumnNum, sortOrder, scData, mqiTable, locale);
					MQIHandler.getMQIInfo(11, null, scData, mqiWorstTable, locale);
					
					if(mqiTable != null){
						session.setAttribute("mqiTable", mqiTable);
					}
					if(mqiWorstTable != null){
						session.setAttribute("mqiWorstTable", mqiWorstTable);
					}
					if(scData != null)
					{
						scData.setDataObjList(null);
						scData.setWorstObjList(null);						
						session.setAttribute("mqiData", scData);
					}
				}
				else
				{
					mqiTable = sessionTable(session, "mqiTable");
					scData = (SAMCICSData)session.getAttribute("mqiData");					
					MQIHandler.getMQIInfo(sortedColumnNum, sortOrder, scData, mqiTable, locale);
					if(scData != null)
					{
						scData.setSortby(sortedColumnNum );
						scData.setSortOrder(sortOrder);
					}
				}
			} else if( path.startsWith("/samcics/mqidetail")){
				// Reload on refresh, otherwise reuse the data kept in session
				if(refresh != null && refresh.length() != 0)
				{
					// The detail refresh fetches by rid and, unlike the summary and queue
					// refreshes, also stores the sort column and order on the cached data.
					scData = getMQIManager().getMQIDetail(Integer.parseInt(serverId.substring(0, serverId.indexOf("."))), rid);
					MQIHandler.getMQIInfo(sortedColumnNum, sortOrder, scData, mqiTable, locale);
					MQIHandler.getMQIInfo(sortedColumnNum, sortOrder, scData, mqiTable, locale);
					if(mqiTable != null){
						session.setAttribute("mqiTable", mqiTable);
					}
					if(scData != null)
					{
						scData.setDataObjList(null);
						scData.setWorstObjList(null);						
						scData.setSortby(sortedColumnNum );
						scData.setSortOrder(sortOrder);
						session.setAttribute("mqiData", scData);
					}
				}
				else
				{
					mqiTable = sessionTable(session, "mqiTable");
					scData = (SAMCICSData)session.getAttribute("mqiData");					
					MQIHandler.getMQIInfo(sortedColumnNum, sortOrder, scData, mqiTable, locale);
					if(scData != null)
					{
						scData.setSortby(sortedColumnNum );
						scData.setSortOrder(sortOrder);
					}
				}
			} else if( path.startsWith("/samcics/queuesummary")) {
				// Reload on refresh, otherwise reuse the data kept in session
				if(refresh != null && refresh.length() != 0)
				{
					// The queue refresh fetches by rid and caches only mqiTable and mqiData, so it
					// leaves mqiWorstTable untouched.
					scData = getMQIManager().getQueueSummary(Integer.parseInt(serverId.substring(0, serverId.indexOf("."))), rid);
					MQIHandler.getMQIInfo(sortedColumnNum, sortOrder, scData, mqiTable, locale);
					if(mqiTable != null){
						session.setAttribute("mqiTable", mqiTable);
					}
					if(scData != null)
					{
						scData.setDataObjList(null);
						scData.setWorstObjList(null);						
						session.setAttribute("mqiData", scData);
					}
				}
				else
				{
					mqiTable = sessionTable(session, "mqiTable");
					scData = (SAMCICSData)session.getAttribute("mqiData");					
					MQIHandler.getMQIInfo(sortedColumnNum, sortOrder, scData, mqiTable, locale);
					if(scData != null)
					{
						scData.setSortby(sortedColumnNum );
						scData.setSortOrder(sortOrder);
					}
				}
			} else if( path.startsWith("/samcics/mqworstrt") || path.startsWith("/samcics/mqworstexe")) {
				// Worst pages never call the bean: they re-sort the worst table cached by the last
				// summary refresh. A sortby of 0, also the default when absent, becomes 11, and
				// the order is always "dec" whatever sortOrder said, so sortby=3 sorts column 3
				// descending.
				mqiWorstTable = sessionTable(session, "mqiWorstTable");
				scData = (SAMCICSData)session.getAttribute("mqiData");					
				if(sortedColumnNum == 0)
					sortedColumnNum = 11;
				sortOrder = "dec"; // Default descending sort order
				MQIHandler.getMQIInfo(sortedColumnNum, sortOrder, scData, mqiWorstTable, locale);
				if(scData != null)
				{
					// Only the worst-sort column is recorded on the data; its normal sort column
					// and order stay as they were.
					scData.setSortbyWorst(sortedColumnNum );
				}
			}
			
			ServerGroupList groups =
				getServerGroupManager().findServerGroupListByUserID(getAccount(request).getUserId());

			request.setAttribute("server", server);
			request.setAttribute("groups", groups);
			request.setAttribute("timestamp", new Date());
			request.setAttribute("errors", errors);		
			request.setAttribute("expanded", expanded);		
			request.setAttribute("jtaexpanded", jtaexpanded);						
			request.setAttribute("errorList", errors);

			
			// The same prefix tests pick the JSP. The tables reach it only through the session,
			// since the request carries just server, groups, timestamp, flags and errors.
			if(path.startsWith("/samcics/mqisummary")){
				callPage(request, response, "/sra/samcics/mqisummary.jsp");
			} else if( path.startsWith("/samcics/mqidetail")){
				callPage(request, response, "/sra/samcics/mqidetail.jsp");
			} else if( path.startsWith("/samcics/queuesummary")) {
				callPage(request, response, "/sra/samcics/queuesummary.jsp");
			} else if( path.startsWith("/samcics/mqworstrt")) {
				callPage(request, response, "/sra/samcics/mqworstrt.jsp");
			} else if( path.startsWith("/samcics/mqworstexe")) {
				callPage(request, response, "/sra/samcics/mqworstexe.jsp");
			}

	}

	/**
	 * Displays CTG information
	 * @param request The servlet request
	 * @param response The servlet response
	 * @throws ServletException if there is a general servlet problem
	 * @throws IOException if there is an IO problem
	 */
	public void showCTGInfo( HttpServletRequest request, HttpServletResponse response, String path)
		throws IOException, ServletException 
	{
			// Mirrors the MQI handler for the CTG pages, with ctgTable, ctgData and ctgWorstTable
			// in the session; the three refresh paths call getCTGData with the id alone, with rid,
			// or with prid and rid.
			ArrayList errors = new ArrayList();
			Locale locale = request.getLocale();
			HttpSession session = request.getSession();
			int sortedColumnNum = 0;
			String sortedColumn = request.getParameter("sortby");
			if(sortedColumn != null && !sortedColumn.equals(""))
			{
				sortedColumnNum = Integer.parseInt(sortedColumn);
			}
			
			String sortOrder = request.getParameter("sortOrder");
			if(sortOrder == null)
			{
				sortOrder ="asc";
			}
			
			String expanded = request.getParameter("expanded");
			if(expanded == null || expanded.equals(""))
			{
				expanded = "false";
			}
			String jtaexpanded = request.getParameter("jtaexpanded");
			if(jtaexpanded == null || jtaexpanded.equals(""))
			{
				jtaexpanded = "false";
			}
			String refresh = request.getParameter("refresh");
			String serverId = request.getParameter("id");
			String rid = request.getParameter("rid");
			// prid is used only by the program summary refresh.
			String prid = request.getParameter("prid");
			ServerClone server = null;
			
			try
			{
				server = getServerManager().findServerCloneByServerCloneId(serverId);
				if( server == null ) {
					String key = getKey(-1);
					errors.add(getMessage(key));
					// The server and program summary prefixes do not overlap, so the order of
					// these tests does not change which JSP is chosen.
					if(path.startsWith("/samcics/ctgsummary")){
						callSummary(request, response, -1, server, null, null, errors, "/sra/samcics/ctgsummary.jsp", expanded, jtaexpanded);
					} else if(path.startsWith("/samcics/ctgserversummary")){
						callSummary(request, response, -1, server, null, null, errors, "/sra/samcics/ctgserversummary.jsp", expanded, jtaexpanded);
					} else if(path.startsWith("/samcics/ctgprgsummary")){
						callSummary(request, response, -1, server, null, null, errors, "/sra/samcics/ctgprgsummary.jsp", expanded, jtaexpanded);
					} else if(path.startsWith("/samcics/ctgworstrt")){
						callSummary(request, response, -1, server, null, null, errors, "/sra/samcics/ctgworstrt.jsp", expanded, jtaexpanded);
					} else if(path.startsWith("/samcics/ctgworstexe")){
						callSummary(request, response, -1, server, null, null, errors, "/sra/samcics/ctgworstexe.jsp", expanded, jtaexpanded);
					}
					return;
				}
			}
			catch (Exception e)
			{
				throw new ServletException(e);
			}
			
			//Clears current error message for next part
			errors.clear();
			
			// Remove table information from Session scope when doing a refresh
			if(refresh != null && refresh.length() != 0)
			{
				session.removeAttribute("ctgTable");
				session.removeAttribute("ctgData");
			}

			SRATable ctgTable = new SRATable();
			SRATable ctgWorstTable = new SRATable();
			SAMCICSData scData = null;
			if(path.startsWith("/samcics/ctgsummary")){
				// Reload on refresh, otherwise reuse the data kept in session
				if(refresh != null && refresh.length() != 0)
				{
					// As on the MQI summary, only this refresh drops and rebuilds the worst table,
					// on column 11 with a null order, and both data lists are cleared after the
					// tables are built and before caching.
					session.removeAttribute("ctgWorstTable");
					// The bean key is the numeric part of id before its first dot, and an id
					// without a dot makes substring throw.
					scData = getCTGManager().getCTGData(Integer.parseInt(serverId.substring(0, serverId.indexOf("."))));
					CTGHandler.getSummary(sortedColumnNum, sortOrder, scData, ctgTable, locale);
					CTGHandler.getSummary(11, null, scData, ctgWorstTable, locale);
					
					if(ctgTable != null){
						session.setAttribute("ctgTable", ctgTable);
					}
					if(ctgWorstTable != null){
						session.setAttribute("ctgWorstTable", ctgWorstTable);
					}
					if(scData != null)
					{
						scData.setDataObjList(null);
						scData.setWorstObjList(null);						
						session.setAttribute("ctgData", scData);
					}
				}
				else
				{
					ctgTable = sessionTable(session, "ctgTable");
					scData = (SAMCICSData)session.getAttribute("ctgData");					
					CTGHandler.getSummary(sortedColumnNum, sortOrder, scData, ctgTable, locale);
					if(scData != null)
					{
						scData.setSortby(sortedColumnNum );
						scData.setSortOrder(sortOrder);
					}
				}
			} else if(path.startsWith("/samcics/ctgserversummary")){
				// Reload on refresh, otherwise reuse the data kept in session
				if(refresh != null && refresh.length() != 0)
				{
					// Unlike the MQI detail refresh, this refresh does not record the sort
					// settings on the cached data.
					scData = getCTGManager().getCTGData(Integer.parseInt(serverId.substring(0, serverId.indexOf("."))),rid);
					CTGHandler.getSummary(sortedColumnNum, sortOrder, scData, ctgTable, locale);
					
					if(ctgTable != null){
						session.setAttribute("ctgTable", ctgTable);
					}
					if(scData != null)
					{
						scData.setDataObjList(null);
						scData.setWorstObjList(null);						
						session.setAttribute("ctgData", scData);
					}
				}
				else
				{
					ctgTable = sessionTable(session, "ctgTable");
					scData = (SAMCICSData)session.getAttribute("ctgData");					
					CTGHandler.getSummary(sortedColumnNum, sortOrder, scData, ctgTable, locale);
					if(scData != null)
					{
						scData.setSortby(sortedColumnNum );
						scData.setSortOrder(sortOrder);
					}
				}
			} else if(path.startsWith("/samcics/ctgprgsummary")){
				// Reload on refresh, otherwise reuse the data kept in session
				if(refresh != null && refresh.length() != 0)
				{
					// Program data is fetched with both prid and rid, and it replaces the same
					// shared ctgTable and ctgData entries as the other CTG pages.
					scData = getCTGManager().getCTGData(Integer.parseInt(serverId.substring(0, serverId.indexOf("."))), prid, rid);
					CTGHandler.getSummary(sortedColumnNum, sortOrder, scData, ctgTable, locale);
					
					if(ctgTable != null){
						session.setAttribute("ctgTable", ctgTable);
					}
					if(scData != null)
					{
						scData.setDataObjList(null);
						scData.setWorstObjList(null);						
						session.setAttribute("ctgData", scData);
					}
				}
				else
				{
					ctgTable = sessionTable(session, "ctgTable");
					scData = (SAMCICSData)session.getAttribute("ctgData");					
					CTGHandler.getSummary(sortedColumnNum, sortOrder, scData, ctgTable, locale);
					if(scData != null)
					{
						scData.setSortby(sortedColumnNum );
						scData.setSortOrder(sortOrder);
					}
				}
			} else if( path.startsWith("/samcics/ctgworstrt") || path.startsWith("/samcics/ctgworstexe")) {
				// The worst pages only re-sort the cached ctgWorstTable: a sortby of 0 becomes 11
				// and the order is forced to "dec"; after a refresh on these paths ctgData has
				// been removed, so scData is null.
				ctgWorstTable = sessionTable(session, "ctgWorstTable");
				scData = (SAMCICSData)session.getAttribute("ctgData");					
				if(sortedColumnNum == 0)
					sortedColumnNum = 11;
				sortOrder = "dec"; // Default descending sort order
				CTGHandler.getSummary(sortedColumnNum, sortOrder, scData, ctgWorstTable, locale);
				if(scData != null)
				{
					scData.setSortbyWorst(sortedColumnNum );
				}
			}
			
			ServerGroupList groups =
				getServerGroupManager().findServerGroupListByUserID(getAccount(request).getUserId());
	
			request.setAttribute("server", server);
			request.setAttribute("groups", groups);
			request.setAttribute("timestamp", new Date());
			request.setAttribute("errors", errors);		
			request.setAttribute("expanded", expanded);		
			request.setAttribute("jtaexpanded", jtaexpanded);						
			request.setAttribute("errorList", errors);
	
			// The tables are read by the JSPs from the session; only the shared attributes are set
			// on the request.
			if(path.startsWith("/samcics/ctgsummary")){
				callPage(request, response, "/sra/samcics/ctgsummary.jsp");
			} else if( path.startsWith("/samcics/ctgserversummary")){
				callPage(request, response, "/sra/samcics/ctgserversummary.jsp");
			} else if( path.startsWith("/samcics/ctgprgsummary")) {
                callPage(request, response, "/sra/samcics/ctgprgsummary.jsp");
            } else if( path.startsWith("/samcics/ctgworstrt")) {
				callPage(request, response, "/sra/samcics/ctgworstrt.jsp");
			} else if( path.startsWith("/samcics/ctgworstexe")) {
				callPage(request, response, "/sra/samcics/ctgworstexe.jsp");
			}
	}

	/*
	 *  Private utility to determine whether a server is ZOS or not
	 */
	private boolean isZOS(ServerClone server, String showSMF) {
		// True only for platform "ZOS" or "OS390" whose version starts with "4" or whose showSMF
		// is exactly "true". ZOS with "4.0" is true whatever showSMF holds; ZOS with "5.0" needs
		// showSMF "true"; a null version counts as not "4".
		if (server == null) {
			return false;
		}
        if ((server.getPlatform().equals("ZOS") || server.getPlatform().equals("OS390")) && ((server.getAppServerVersion() != null && server.getAppServerVersion().startsWith("4")) || (showSMF != null && showSMF.equals("true")))) {
           return true;
        }
        
		return false;
	}    
    /**
     * Exact match on the app server platform "IPLANET"; only a null server is handled early, so
     * the platform itself must be non-null.
     */
    private boolean isIP6(ServerClone server) {
        if (server == null) {
            return false;
        }
        if (server.getAppServerPlatform().equals("IPLANET")) {
            return true;
        }                                            
        return false;
    }
        
    /**
     * Exact match on platform "WL"; a non-null platform is required.
     */
    private boolean isWL(ServerClone server) {
        if (server == null) {
            return false;
        }
        if (server.getAppServerPlatform().equals("WL")) {
            return true;
        }                                            
        return false;
    }
    
    /**
     * True for platform "WL" unless the version starts with "6", so "8.1" and "7.0" both give
     * true; the version must be non-null.
     */
    private boolean isWL8(ServerClone server) {
        if (server == null) {
            return false;
        }
        if ( server.getAppServerPlatform().equals("WL") && !server.getAppServerVersion().startsWith("6") ) {
            return true;
        }                                            
        return false;
    }

    /**
     * The platform test here is startsWith("WS"), so any platform beginning with "WS" qualifies
     * when the version does not start with "4", whereas the version-4 test below requires exactly
     * "WS".
     */
    private boolean isWAS5(ServerClone server) {
		if (server == null) {
			return false;
		}
		if( server.getAppServerPlatform().startsWith("WS") &&
		  ! server.getAppServerVersion().startsWith("4") ) {
		   return true;
		}
		return false;
	}
    /**
     * Platform exactly "WS" with a version starting with "4", e.g. "4.0.5"; together with the test
     * above it splits WS servers by version.
     */
    private boolean isWAS4(ServerClone server) {
		if (server == null) {
			return false;
		}

		if( server.getAppServerPlatform().equals("WS") &&
		    server.getAppServerVersion().startsWith("4") ) {
		   return true;
		}
		return false;
	}	
    /**
     * Exact match on platform "WBI".
     */
    private boolean isWBI(ServerClone server) {
		if (server == null) {
			return false;
		}

		if( server.getAppServerPlatform().equals("WBI") ) {
		   return true;
		}
		return false;
	}

    
    /*
	 *  Returns the account of the logged-in user.
	 */
	private Account getAccount(HttpServletRequest request) {
		// The request's session must hold a LoginSession under "loginSession", so every page that
		// fetches groups needs a logged-in user.
		LoginSession session = ((LoginSession)request.getSession().getAttribute("loginSession"));
		return session.getAccount();
	}
	
	/*
	 *  Internal/private method to get a general message key based on the
	 *  type of resource.
	 */
	private String getKey(int type) {
		// Types 0, 1 and 3 to 6 have their own keys; type 2, -1 and any other unlisted value get
		// PICK_SERVER.
		String key = "";

        switch(type) {
			case 0 :
				key = "PICK_SERVER_EJB";
				break;
			case 1 :
				key = "PICK_SERVER_DB";
				break;
			case 3 :
				key = "PICK_SERVER_SESSION";
				break;
			case 4 :
				key = "PICK_SERVER_THREAD";
				break;
			case 5 :
				key = "PICK_SERVER_TRANSACTION";
				break;
			case 6 :
				key = "PICK_SERVER_WEBAPP";
				break;
			default:
				key = "PICK_SERVER";
				break;
		}

        return key;
	}

    /*
	 *  Internal/private method to get a localized message for the given key.
	 */
	private String getMessage(String key) {
		// Keys are prefixed with "sra.SRAServlet.", so PICK_SERVER_DB is looked up as
		// "sra.SRAServlet.PICK_SERVER_DB" through the same _sessionInfo that is passed to every
		// handler call.
		String message = _sessionInfo.getMessage("sra.SRAServlet." + key);
		return message;
	}
    
	/**
	 * Each call performs a fresh JNDI lookup and creates a new bean through its home; only the
	 * home Class is cached between calls.
	 */
	private CTGManager getCTGManager() throws ServletException {
		try 
		{			
			Object obj = new InitialContext().lookup("CTGManagerHome");
			// The narrow target is loaded on first use and kept in ctgManagerHomeClass; concurrent
			// first calls may each load it, and the later assignment simply replaces the earlier
			// one.
			CTGManagerHome home = (CTGManagerHome) PortableRemoteObject.narrow(obj, ctgManagerHomeClass == null ? (ctgManagerHomeClass = loadClass("com.welnomex.octigate.sra.samcics.CTGManagerHome")) : ctgManagerHomeClass);
			return home.create();
		} 
		catch (Exception e) 
		{
			// Exceptions, naming and create failures included, become a ServletException with the
			// localized EJB_FAIL message; the NoClassDefFoundError that loadClass can raise is an
			// Error and passes through this catch.
			throw new ServletException(getMessage("EJB_FAIL"), e);
		}
	}

	/**
	 * Same lookup, narrow and create sequence as the CTG getter, against MQIManagerHome; used only
	 * by the MQI refresh paths.
	 */
	private MQIManager getMQIManager() throws ServletException {
		try 
		{			
			Object obj = new InitialContext().lookup("MQIManagerHome");
			MQIManagerHome home = (MQIManagerHome) PortableRemoteObject.narrow(obj, mqiManagerHomeClass == null ? (mqiManagerHomeClass = loadClass("com.welnomex.octigate.sra.samcics.MQIManagerHome")) : mqiManagerHomeClass);
			return home.create();
		} 
		catch (Exception e) 
		{
			throw new ServletException(getMessage("EJB_FAIL"), e);
		}
	}

	/**
	 * Same sequence against WBIManagerHome; used only when the business object page is refreshed.
	 */
	private WBIManager getWBIManager() throws ServletException {
		try 
		{			
			Object obj = new InitialContext().lookup("WBIManagerHome");
			WBIManagerHome home = (WBIManagerHome) PortableRemoteObject.narrow(obj, wbiManagerHomeClass == null ? (wbiManagerHomeClass = loadClass("com.welnomex.octigate.sra.wbi.WBIManagerHome")) : wbiManagerHomeClass);
			return home.create();
		} 
		catch (Exception e) 
		{
			throw new ServletException(getMessage("EJB_FAIL"), e);
		}
	}
        
	/*
	 *  Utility method for loading a server group manager.
	 */
	private ServerGroupManager getServerGroupManager() throws ServletException {
		try {
			// Called on nearly every page, and again by the call helpers when no groups are
			// supplied, so each render usually creates one server group bean.
			Object obj = new InitialContext().lookup("ServerGroupManagerHome");
			ServerGroupManagerHome home =
			 (ServerGroupManagerHome) PortableRemoteObject.narrow(
				obj,
				serverGroupManagerHomeClass == null ? (serverGroupManagerHomeClass = loadClass("com.welnomex.octigate.servergroup.ServerGroupManagerHome")) : serverGroupManagerHomeClass);
			return home.create();
		} catch (Exception e) {
			throw new ServletException(getMessage("EJB_FAIL"), e);
		}
	}
        
	/*
	 *  Utility method for loading a server manager.
	 */
	private ServerManager getServerManager() throws ServletException {
		try {
			// Every show method except the default redirect and the database pool page resolves
			// its server through a bean created here.
			Object obj = new InitialContext().lookup("ServerManagerHome");
			ServerManagerHome home =
			 (ServerManagerHome) PortableRemoteObject.narrow(
				obj,
				serverManagerHomeClass == null ? (serverManagerHomeClass = loadClass("com.welnomex.octigate.server.ServerManagerHome")) : serverManagerHomeClass);
			return home.create();
		} catch (Exception e) {
			throw new ServletException(getMessage("EJB_FAIL"), e);
		}
	}

	/*
	 *  Private utility method to choose JSP based on server type
	 */
	private String getPath(ServerClone server, String showSMF) {
			// A null server gets ws4portal.jsp, and so does a server that matches no test. The
			// order puts WAS5 and WAS4 before IP6 and WBI, unlike the handler chain; ZOS with
			// version "4.0" gets smfportal.jsp whatever showSMF holds.
			String path = null; 

			if(server == null)
				return "/sra/ws4portal.jsp";
				
			if(isZOS(server, showSMF)) {
				path = "/sra/smfportal.jsp";
			} else if(isWL(server)) { 
				path = "/sra/wlportal.jsp";
			} else if(isWAS5(server)) {
				path = "/sra/ws5portal.jsp";
			} else if(isWAS4(server)) {
			   path = "/sra/ws4portal.jsp";
			} else if(isIP6(server)) {
			   path = "/sra/ip6portal.jsp";
			} else if (isWBI(server)) {
				path = "/sra/wbiportal.jsp";
			} else {
				path = "/sra/ws4portal.jsp";
			}

            return path;
	}
	
	/*
	 *  Internal method to call the SRA portal JSP.
	 */
	private void callPortal(HttpServletRequest request, HttpServletResponse response,
     		ServerGroupList groups, ServerClone server, Hashtable pmidata, ArrayList errors,
     		String expanded, String jtaexpanded, String path) 
      throws IOException, ServletException {
      
     				
		// Fills in each null argument so the JSP always receives groups, a server (a blank
		// ServerClone when none), pmidata and an error list; groups cause a bean lookup only when
		// none were passed.
		if(groups == null) {
			groups = getServerGroupManager().findServerGroupListByUserID(getAccount(request).getUserId());
		}
     	request.setAttribute("groups", groups);
     	
     	if(server == null) {
     		server = new ServerClone();
     	}
     	request.setAttribute("server", server);
     	
     	
     	if(pmidata == null) {
     		pmidata = new Hashtable(); 
     	}
     	request.setAttribute("pmidata", pmidata);
     	
     	if(errors == null) {
     		errors = new ArrayList();
     	}
     	request.setAttribute("errors", errors);
     	
     	request.setAttribute("expanded", expanded);
     	request.setAttribute("jtaexpanded", jtaexpanded);
     	request.setAttribute("errorList", errors);
     	
     	callPage(request, response,path);
	}
    
	/*
	 *  Internal method to call the SRA Summary JSP.
	 */
	private void callSummary(HttpServletRequest request, HttpServletResponse response,
     		int type, ServerClone server, ServerGroupList groups, 
     		SRATable table, ArrayList errors, String path, String expanded, String jtaexpanded) 
      throws IOException, ServletException {
     	// Unlike callPortal, errors is set as given without a null check and no pmidata is set;
     	// the type and a fresh timestamp are always set.
     	request.setAttribute("resourcetype", new Integer(type));
		request.setAttribute("timestamp", new Date());
     	if(server == null) {
     		server = new ServerClone();
     	}
     	request.setAttribute("server", server);
     	
     	if(groups == null) {
			groups = getServerGroupManager().findServerGroupListByUserID(getAccount(request).getUserId());
     	}
     	request.setAttribute("groups", groups);    	
     	
     	if(table == null) {
			table = new SRATable(); 
     	}
     	request.setAttribute("table", table);
     	
     	request.setAttribute("errors", errors);
     	
     	request.setAttribute("expanded", expanded);    	
     	request.setAttribute("jtaexpanded", jtaexpanded);    	
     	request.setAttribute("errorList", errors); 	
     	
     	callPage(request, response, path);	
	}
    
	/*
	 *  Internal method to call the SRA Detail JSP.
	 */
	private void callDetail(HttpServletRequest request, HttpServletResponse response,
     		int type, ServerClone server, ServerGroupList groups, 
     		ArrayList listOfTables, String resourceID, ArrayList errors, String path, String expanded, String jtaexpanded) 
      throws IOException, ServletException {
      	
     	// A null resourceID becomes "" and a null list becomes an empty list, so detail.jsp
     	// receives the same attributes as on the success path of the detail page.
     	request.setAttribute("resourcetype", new Integer(type));    	
		request.setAttribute("resourceid", (resourceID == null ? "" : resourceID ));
     	
     	if(server == null) {
     		server = new ServerClone();
     	}
     	request.setAttribute("server", server);
     	
     	if(groups == null) {
			groups = getServerGroupManager().findServerGroupListByUserID(getAccount(request).getUserId());
     	}
     	request.setAttribute("groups", groups);     	
     	
     	if(listOfTables == null) {
			listOfTables = new ArrayList(); 
     	}
     	request.setAttribute("tables", listOfTables);
     	
		request.setAttribute("timestamp", new Date());
     	request.setAttribute("errors", errors);     	
     	request.setAttribute("expanded", expanded);    	
     	request.setAttribute("jtaexpanded", jtaexpanded); 
     	request.setAttribute("errorList", errors);     	
     	
     	callPage(request, response, path);	
	}

	/*
	 *  The table kept in the session under this name; a missing one is an empty one, kept there.
	 */
	private static SRATable sessionTable(HttpSession session, String name) {
		// A missing entry is replaced by a new empty table, stored under the same name before
		// being returned, so the caller always gets a non-null table.
		SRATable table = (SRATable)session.getAttribute(name);
		if (table == null) {
			table = new SRATable();
			session.setAttribute(name, table);
		}
		return table;
	}

	/**
	 * Turns ClassNotFoundException into a NoClassDefFoundError carrying the same message, so a
	 * missing home class surfaces as an Error rather than a checked exception.
	 */
	static Class loadClass(String className)
	{
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError (ex.getMessage());
		}
	}
}
