/*
 * Serves the leak analysis report page. A request whose path starts with the report path is routed
 * to one handler, chosen by which parameter is present; a normal pass returns the same JSP page
 * with the collected error keys. Selecting a heap builds a CynTable from the stored comparison
 * record and heap data, seeds it with page size 20 and the controller's exclude/include lists, and
 * stores it in the session as "analysisTable". Later reset, apply, page size, page select and sort
 * requests read that table, change its properties and store it back, so a heap must be selected
 * first; otherwise they add an internal-error key.
 */
package com.welnomex.ve.memory;

import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.memory.HeapCompData;
import com.welnomex.octigate.memory.HeapData;
import com.welnomex.octigate.memory.MemoryLeakManager;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.heap.HeapProxyAgent;
import com.welnomex.ve.recent.RAGroup;
import com.welnomex.ve.recent.RAServer;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class LeakAnalysisReport implements AuthorizedAction
{
	private final static String copyright = "(c) 2003 Example Vendor Inc.\nAll Rights Reserved\n";
	/**
	 * When true, logMesg prints to standard output; being static, it applies to every instance at
	 * once.
	 */
	private static       boolean    debug_  = false;

	// List of error messages.
	private ArrayList                  errorList_ = new ArrayList();

	/**
	 * Construct LeakAnalysisReport.
	 */
	public LeakAnalysisReport()
	{
	}

	//////////////////////////////////////////////////////////////////////////
	// AuthorizedAction Interface
	//////////////////////////////////////////////////////////////////////////

	/**
	 * Process the single request.
	 * All request parameters are read from the HttpServletRequest
	 * and errors are collected into the error list of the returned page.
	 *
	 * @param request A verified <code>HttpServletRequest</code> by login screen.
	 * @return Page A <code>Page</code> indicating next page's URL.
	 * @exception Exception -- thrown when handling the request fails.
	 */
	public Page processRequest(HttpServletRequest request)
		throws Exception
	{
		// The list is an instance field, so it is cleared before each request; the returned Page
		// carries this same list object.
		errorList_.clear();
		String path           = request.getPathInfo();
		String contextPath    = request.getContextPath();
		HttpSession session   = request.getSession(true);
		SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
		try
		{
			// At most one action runs per request and the branches are tested in this order, so a
			// request carrying both mgmtSelect and heapSelect is handled as mgmtSelect; any other
			// path runs no action and just returns the page.
			if (path != null && path.startsWith("/memory/leakAnalysisReport"))
			{
				if ( request.getParameter("mgmtSelect") != null )
				{
					// mgmtSelect always asks for heap type 0, whereas heapSelect passes its own
					// numeric value.
					int hType = 0;
					String rID = request.getParameter("rid");
					handleHeapType(request, contextPath, rID, hType);
				}
				else if ( request.getParameter("heapSelect") != null )
				{
					// A non-numeric heapSelect throws NumberFormatException, which the catch below
					// reports and rethrows.
					int hType = Integer.parseInt(request.getParameter("heapSelect"));
					String rID = request.getParameter("rid");
					handleHeapType(request, contextPath, rID, hType);
				}
				else if ( request.getParameter("RESETSELECT") != null )
				{
					handleReset(request);
				}
				else if ( request.getParameter("APPLYSELECT") != null )
				{
					handleApply(request);
				}
				else if ( request.getParameter("pageSize") != null )
				{
					handlePageSize(request);
				}
				else if ( request.getParameter("pageSelect") != null )
				{
					handlePageSelect(request);
				}
				else if ( request.getParameter("sortBy") != null )
				{
					handleSortTable(request, contextPath, sessionInfo);
				}
			}
		}
		catch(Exception exc)
		{
			// A failure is printed, added to the error list, and rethrown carrying only its
			// message, so no Page is returned for that request.
			exc.printStackTrace();
			errorList_.add("Error occured on a remote call when getting data ");
			throw new Exception(exc.getMessage());
		}

		return new Page("/memory/leakAnalysisReport.jsp", errorList_);
	}

	/**
	 * Builds the table for report rID and heap type hType and replaces the session's
	 * analysisTable. A null table adds FAILED_TABLE and leaves the session as it was; any
	 * exception is caught here and reported as FAILED_REMOTECALL instead of reaching
	 * processRequest.
	 */
	private void handleHeapType(HttpServletRequest request, String contextPath, String rID, int hType)
			throws IOException, ServletException
	{
		SessionInfo sInfo = (SessionInfo) request.getSession().getAttribute("sessionInfo");

		try {
			MemoryLeakManager leakMgr = LeakDBAgent.getMemoryLeakManager();
			HeapCompData      cData   = leakMgr.getHeapCompData(rID);
			HeapData          hData[] = leakMgr.getHeapData(rID, hType);
			CynTable table = LeakHandler.getHeapTable(cData, hType, hData, contextPath, sInfo);
			if ( table == null )
			{
				errorList_.add("memleak.analysisreport.FAILED_TABLE");
				return;
			}
			// The page size is stored as the string "20"; handleApply resets to the same value.
			table.setProperty(CynTable.PAGE_SIZE, "20");
			// The prefix returned by LeakHandler.parsePreDelimiter for the record's server ID is
			// the probe ID used to find the server whose controller supplies the default filter
			// lists.
			String prbId = LeakHandler.parsePreDelimiter(cData.getServerID());
			Server server = HeapProxyAgent.getServerManager().findServerByProbeId(prbId);
			String controllerID = server.getControllerId();
			String excludeStr = HeapProxyAgent.getExcludeList(controllerID);
			String includeStr = HeapProxyAgent.getIncludeList(controllerID);
			// Add in the exclude/include list.
			table.setProperty(CynTable.EXCLUDE_LIST, excludeStr);
			table.setProperty(CynTable.INCLUDE_LIST, includeStr);
			// The session attribute is set only after all properties, so a failure above keeps any
			// earlier table in the session.
			request.getSession().setAttribute("analysisTable", table);
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
			errorList_.add("memleak.analysisreport.FAILED_REMOTECALL");
		}
	}


	/**
	 * Stores the requested sort key and order on the session table, then repopulates its columns
	 * with the opposite order: DESCENDING repopulates with ASCENDING and ASCENDING with
	 * DESCENDING. An order matching neither constant is stored but triggers no repopulation; the
	 * page is reset to 1 in both cases.
	 */
	private void handleSortTable(HttpServletRequest request, String contextPath, SessionInfo sessionInfo)
		throws IOException, ServletException
	{
		logMesg("In handleSortTable");
	  HttpSession session = request.getSession();
	  CynTable table = (CynTable) session.getAttribute("analysisTable");
		String sortBy = request.getParameter(CynTable.SORT_BY);
		String sortOrder = request.getParameter(CynTable.SORT_ORDER);
		String tempOrder = "";
		logMesg("In handleSortTable: sortBy: " + sortBy + " sortOrder: " + sortOrder + " table: " + table);

		if (table != null && sortOrder != null) {
			// set this new order of display onto table's properties for
			// bookkeeping.
			table.setProperty(CynTable.SORT_BY, sortBy);
			table.setProperty(CynTable.SORT_ORDER, sortOrder);

			// Re-populate the columns in the reversed order.
			if ( sortOrder.equalsIgnoreCase(CynTable.DESCENDING) )
			{
				tempOrder = CynTable.ASCENDING;
					LeakHandler.populateHeapColumnList(table, contextPath, sessionInfo, tempOrder);
			}
			else if ( sortOrder.equalsIgnoreCase(CynTable.ASCENDING) )
			{
				tempOrder = CynTable.DESCENDING;
					LeakHandler.populateHeapColumnList(table, contextPath, sessionInfo, tempOrder);
			}
			table.setProperty(CynTable.PAGE_SELECT, "1");//reset
			session.setAttribute("analysisTable", table);
		}
		else
		{
		  logMesg("handleSortTable - table or sortOrder is not properly set");
		  errorList_.add("memleak.analysisreport.INTERNAL_SERVER_ERROR");
		}
	}

	/**
	 * Replaces the table's include and exclude lists with the trimmed request values, which stay
	 * null when a parameter is absent, and resets page, page size and sort order to their
	 * defaults. Unlike handleReset, it does not query the controller.
	 */
	private void handleApply(HttpServletRequest request) throws IOException, ServletException
{
	logMesg("In handleApply");
  HttpSession session = request.getSession();
  CynTable table = (CynTable) session.getAttribute("analysisTable");

	String excludeList = request.getParameter(CynTable.EXCLUDE_LIST);
	String includeList = request.getParameter(CynTable.INCLUDE_LIST);
	if ( excludeList != null )
		excludeList = excludeList.trim();
	if ( includeList != null )
		includeList = includeList.trim();
	if ( table != null )
	{
		table.setProperty(CynTable.INCLUDE_LIST, includeList);
		table.setProperty(CynTable.EXCLUDE_LIST, excludeList);
		table.setProperty(CynTable.PAGE_SELECT, "1");	//reset
		table.setProperty(CynTable.PAGE_SIZE, "20"); 	//reset
		table.setProperty(CynTable.SORT_ORDER, CynTable.ASCENDING); //reset
		session.setAttribute("analysisTable", table);
	}
	else
	{
	  logMesg("handleApply - table is not properly set");
	  errorList_.add("memleak.analysisreport.INTERNAL_SERVER_ERROR");
	}
}

	/**
	 * Restores the table's exclude/include lists to the controller's current lists, reached
	 * through the comparison record stored on the table under "compdata"; page, size and sort
	 * settings are left as they are.
	 */
	private void handleReset(HttpServletRequest request) throws IOException, ServletException
	{
		logMesg("In handleReset...");
		// errors is the same list object as errorList_, so additions through either name reach the
		// page.
		ArrayList errors = errorList_;
		HttpSession session = request.getSession(true);
		CynTable table = (CynTable)session.getAttribute("analysisTable");
		if ( table != null )
		{
			HeapCompData cData = (HeapCompData)table.getProperty("compdata");
			if ( cData == null ) {
				errors.add("memleak.analysisreport.INTERNAL_NO_HEAPDATA");
				return;
			}
			try {
				String probeID = LeakHandler.parsePreDelimiter(cData.getServerID());
				logMesg("In handleReset :  probeID :"+probeID);
				Server server = HeapProxyAgent.getServerManager().findServerByProbeId(probeID);
				// With no server for the probe, the method stops with NO_SEVERFORPROBE and the
				// table keeps its current lists.
				if ( server == null ) {
					errors.add("memleak.analysisreport.NO_SEVERFORPROBE");
					return;
				}
				String controllerID = server.getControllerId();
				String excludeStr = HeapProxyAgent.getExcludeList(controllerID);
				String includeStr = HeapProxyAgent.getIncludeList(controllerID);
				table.setProperty(CynTable.EXCLUDE_LIST, excludeStr);
				table.setProperty(CynTable.INCLUDE_LIST, includeStr);
				session.setAttribute("analysisTable", table);
			}
			catch(Exception exc) {
				exc.printStackTrace();
				errorList_.add("memleak.analysisreport.FAILED_REMOTECALL");
			}
		}
		else {
			logMesg("handleReset - table is not properly set");
			errorList_.add("memleak.analysisreport.INTERNAL_SERVER_ERROR");
		}
	}

	/**
	 * The page size string is stored as given, and selection goes back to page 1.
	 */
	private void handlePageSize(HttpServletRequest request) throws IOException, ServletException
{
	logMesg("In handlePageSize");
  HttpSession session = request.getSession();
  CynTable table = (CynTable) session.getAttribute("analysisTable");

	String pageSize = request.getParameter(CynTable.PAGE_SIZE);
	logMesg("In handlePageSize, table: "+table+" pageSize: "+pageSize);
	if ( table != null && pageSize != null  )
	{
		table.setProperty(CynTable.PAGE_SIZE, pageSize);
		table.setProperty(CynTable.PAGE_SELECT, "1");	//Reset
		session.setAttribute("analysisTable", table);
	}
	else
	{
	  logMesg("handlePageSize: table or pageSize is null");
	  errorList_.add("memleak.analysisreport.INTERNAL_SERVER_ERROR");
	}
}

	/**
	 * Only the page number changes; size, sort and filters stay as they are.
	 */
	private void handlePageSelect(HttpServletRequest request) throws IOException, ServletException
{
	logMesg("In handlePageSelect");
  HttpSession session = request.getSession();
  CynTable table = (CynTable) session.getAttribute("analysisTable");

	String pageSelect = request.getParameter(CynTable.PAGE_SELECT);
	logMesg("In handlePageSelect: pageSelect: "+pageSelect+" table: "+table);
	if ( table != null && pageSelect != null  )
	{
		table.setProperty(CynTable.PAGE_SELECT, pageSelect);
		session.setAttribute("analysisTable", table);
	}
	else
	{
	  logMesg("handlePageSelect: table or pageSelect is null");
	  errorList_.add("memleak.analysisreport.INTERNAL_SERVER_ERROR");
	}
}

	/**
	 * Returns the part of the text before the first '.', or the whole text if there is none.
	 */
	private static String parsePreDelimiter(String text)
	{
		String val = "";
		// For "a.b.c", pos is 1 and the result is "a"; without a '.', indexOf returns -1 and the
		// whole text is returned. A null text throws NullPointerException.
		int pos = text.indexOf(".");
		if ( pos >= 0 ) {
			val = text.substring(0, pos);
			return val;
		}
		return text;
	}



	private void logMesg(String mesg)
	{
		if ( debug_ ) {
			// Flushing after each line makes debug output appear at once.
			System.out.println ("### LeakAnalysisReport: "+mesg);
			System.out.flush();
		}
	}

	/**
	 * Sets the request attribute "groupList" to one RAGroup per server group found for the
	 * logged-in account's user ID, each holding an RAServer for every clone of every server linked
	 * to that group. The session must hold a "loginSession"; a clone server ID that is not an
	 * integer throws NumberFormatException to the caller.
	 */
	private void initGroupList(HttpServletRequest request)
		throws Exception
	{
		ServerGroupManager serverGrpMgr = HeapProxyAgent.getServerGroupManager();
		ServerManager serverMgr = HeapProxyAgent.getServerManager();
		HttpSession session = request.getSession();
		LoginSession loginSession = (LoginSession)session.getAttribute("loginSession");
		Account account = loginSession.getAccount();
		int userId = account.getUserId();

		ServerGroup thisServerGroup;
		ServerGroupList sgl = serverGrpMgr.findServerGroupListByUserID(userId);
		ArrayList theGroups = new ArrayList();
		RAGroup thisGroup;
		ArrayList theServerList;
		ArrayList theServers;
		Server theServer;
		ServerClone theClone;
		ArrayList theClones;
		// Groups keep the order the list yields them; a server with no clones adds nothing to its
		// group.
		while(sgl.hasNext())
		{
			thisServerGroup = sgl.next();
			thisGroup = new RAGroup();
			thisGroup.setId( thisServerGroup.getID() );
			thisGroup.setName( thisServerGroup.getName() );
			theServerList = new ArrayList();
			theServers = thisServerGroup.getLinkedServers();

			for(int i=0; i<theServers.size(); i++)
			{
				theServer = (Server)theServers.get(i);
				theClones = serverMgr.findServerCloneListByServer(theServer);
				for(int j=0; j<theClones.size(); j++)
				{
					theClone = (ServerClone)theClones.get(j);
					// The clone's server ID is a string, parsed to int for the RAServer
					// constructor.
					theServerList.add(new RAServer(Integer.parseInt(theClone.getServerId()),
																			 theClone.getServerCloneId(),
																			 theClone.getDisplayName(),
																			 theClone.getAppServerPlatform()));
				}
			}
			thisGroup.setServerList(theServerList);
			theGroups.add(thisGroup);
		}
		request.setAttribute("groupList", theGroups);
	}

}
