/*
 * Serves the heap comparison report page, keeping its table in the session as "compTable". A
 * compSelect request loads one report's comparison record and its heap data of types 0 and 1,
 * builds the comparison table, seeds page size 20 and the controller's exclude/include lists, and
 * stores it. Reset, apply, page size, page select and sort requests then read that stored table,
 * adjust its properties and store it back, adding a readable error message when no table exists
 * yet. The error list, cleared per request, is returned with the JSP page.
 */
package com.welnomex.ve.memory;

import com.welnomex.octigate.memory.HeapCompData;
import com.welnomex.octigate.memory.HeapData;
import com.welnomex.octigate.memory.MemoryLeakManager;
import com.welnomex.octigate.server.Server;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.heap.HeapProxyAgent;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Handles requests for the heap comparison leak report.
 */
public class LeakCompReport implements AuthorizedAction
{
    private final static String copyright = "(c) 2003 Example Vendor Inc.\nAll Rights Reserved\n";
    /**
     * Set from getClass, so an instance of a subclass holds the subclass name.
     */
    private final String       thisKey = getClass().getName();
    /**
     * When true, logMesg prints to standard output for every instance.
     */
    private static       boolean    debug_  = false;

    // List of error messages.
    private ArrayList          errorList_ = new ArrayList();


    /**
     * Construct LeakCompReport.
     */
    public LeakCompReport()
    {
    }


    //////////////////////////////////////////////////////////////////////////
    // AuthorizedAction Interface
    //////////////////////////////////////////////////////////////////////////

    /**
     * Process the single request.
     * All request parameters are read from the HttpServletRequest
     * and errors are collected into the error list.
     *
     * @param request A verified <code>HttpServletRequest</code> by login screen.
     * @return Page A <code>Page</code> indicating next page's URL.
     * @exception Exception -- thrown when handling the request fails.
     */
    public Page processRequest(HttpServletRequest request)
        throws Exception
    {
        // Cleared per request because the list is an instance field; the page returned below
        // carries it.
        errorList_.clear();
        String path           = request.getPathInfo();
        String contextPath    = request.getContextPath();
        HttpSession session   = request.getSession(true);
			    SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
        try
        {
          // At most one action runs per request, tested in this order; compSelect wins over any
          // other parameter sent with it, and other paths just return the page.
          if (path != null && path.startsWith("/memory/leakCompReport"))
          {
	      if ( request.getParameter("compSelect") != null )
	      {
		      String rID = request.getParameter("rid");
	 	      handleHeapComparison(request, contextPath, rID);
	      }
	      else if ( request.getParameter("RESETSELECT") != null )
		      handleReset(request);
	      else if ( request.getParameter("APPLYSELECT") != null )
		      handleApply(request);
     	      else if ( request.getParameter("pageSize") != null )
	             handlePageSize(request);
	      else if ( request.getParameter("pageSelect") != null )
	             handlePageSelect(request);
      	      else if ( request.getParameter("sortBy") != null )
	             handleSortTable(request, contextPath);
	  }
        }
        catch(Exception exc)
        {
		// A failure is printed, added to the list, and rethrown with only its message, so no Page
		// is returned.
		exc.printStackTrace();
		errorList_.add("Error occured on a remote call when getting data ");
		throw new Exception(exc.getMessage());
        }

        return new Page("/memory/leakCompReport.jsp", errorList_);
    }

    /**
     * Builds the comparison table for report rID and stores it in the session as compTable.
     * Exceptions inside the try are caught and their message appended to the error list instead of
     * being rethrown, so processRequest still returns the page.
     */
    private void handleHeapComparison(HttpServletRequest request, String contextPath, String rID)
            throws IOException, ServletException
    {
			MemoryLeakManager leakMgr = null;
			// Fetched outside the try, so a failure here reaches processRequest, which rethrows
			// it.
			leakMgr = LeakDBAgent.getMemoryLeakManager();
			SessionInfo sInfo = (SessionInfo) request.getSession().getAttribute("sessionInfo");

      try {
					HeapCompData cData  = leakMgr.getHeapCompData(rID);

					// Heap types 0 and 1 supply the two sides of the comparison.
					HeapData     h1Data[] = leakMgr.getHeapData(rID, 0);

					HeapData     h2Data[] = leakMgr.getHeapData(rID, 1);

					CynTable     table    = LeakHandler.getHeapCompTable(cData, h1Data, h2Data, contextPath, sInfo);

			    table.setProperty(CynTable.PAGE_SIZE, "20");

        // The prefix from LeakHandler.parsePreDelimiter serves as the probe ID that finds the
        // server whose controller supplies the default filter lists.
        String prbId = LeakHandler.parsePreDelimiter(cData.getServerID());
        Server server = HeapProxyAgent.getServerManager().findServerByProbeId(prbId);
        String controllerID = server.getControllerId();
        String excludeStr = HeapProxyAgent.getExcludeList(controllerID);
        String includeStr = HeapProxyAgent.getIncludeList(controllerID);
        // Add in the exclude/include list.
        table.setProperty(CynTable.EXCLUDE_LIST, excludeStr);
        table.setProperty(CynTable.INCLUDE_LIST, includeStr);

			    HttpSession session = request.getSession(true);
			    // The attribute is replaced only when every step above succeeds; otherwise any
			    // earlier table stays.
			    session.setAttribute("compTable", table);
      }
      catch(Exception exc) {
				errorList_.add("Error occured on a remote call: "+exc.getMessage());
      }
    }

	/**
	 * Stores the requested sort key and order on compTable, then repopulates its comparison
	 * columns with the opposite order, so DESCENDING leads to ASCENDING and the reverse. An
	 * unrecognised order is stored without repopulation; the page returns to 1 either way.
	 */
	private void handleSortTable(HttpServletRequest request, String contextPath)
		throws IOException, ServletException
	{
		logMesg("In handleSortTable");
	  HttpSession session = request.getSession();
		SessionInfo sInfo = (SessionInfo) session.getAttribute("sessionInfo");
	  CynTable table = (CynTable) session.getAttribute("compTable");
		String sortBy = request.getParameter(CynTable.SORT_BY);
		String sortOrder = request.getParameter(CynTable.SORT_ORDER);
		String tempOrder = "";
		logMesg("In handleSortTable: sortBy: " +sortBy+ " sortOrder: " +sortOrder+ " table: " +table);

		if (table != null && sortOrder != null) {
			// set this new order of display onto table's properties for
			// bookkeeping.
			table.setProperty(CynTable.SORT_BY, sortBy);
			table.setProperty(CynTable.SORT_ORDER, sortOrder);

			// Re-populate the columns in the reversed order.
			if ( sortOrder.equalsIgnoreCase(CynTable.DESCENDING) )
			{
				tempOrder = CynTable.ASCENDING;
				LeakHandler.populateHeapCompColumnList(table, contextPath, sInfo, tempOrder);
			}
			else if ( sortOrder.equalsIgnoreCase(CynTable.ASCENDING) )
			{
				tempOrder = CynTable.DESCENDING;
				LeakHandler.populateHeapCompColumnList(table, contextPath, sInfo, tempOrder);
			}
			table.setProperty(CynTable.PAGE_SELECT, "1");//reset
			session.setAttribute("compTable", table);
		}
		else
		{
		  logMesg("handleSortTable - table or sortOrder is not properly set");
		  errorList_.add("Internal server error ");
		}
	}

	/**
	 * Replaces the table's include and exclude lists with the trimmed request values, null when a
	 * parameter is absent, and resets page to 1, size to 20 and order to ASCENDING; no controller
	 * call is made.
	 */
	private void handleApply(HttpServletRequest request) throws IOException, ServletException
{
	logMesg("In handleApply");
  HttpSession session = request.getSession();
  CynTable table = (CynTable) session.getAttribute("compTable");

  String excludeList = request.getParameter(CynTable.EXCLUDE_LIST);
  String includeList = request.getParameter(CynTable.INCLUDE_LIST);
	if ( excludeList != null )
		excludeList = excludeList.trim();
	if ( includeList != null )
		includeList = includeList.trim();
	if( table != null )
	{
		table.setProperty(CynTable.INCLUDE_LIST, includeList);
		table.setProperty(CynTable.EXCLUDE_LIST, excludeList);
		table.setProperty(CynTable.PAGE_SELECT, "1");  //reset
		table.setProperty(CynTable.PAGE_SIZE, "20");   //reset
		table.setProperty(CynTable.SORT_ORDER, CynTable.ASCENDING); //reset
		session.setAttribute("compTable", table);
	}
	else
	{
	  logMesg("handleApply - table is not properly set");
	  errorList_.add("Internal server error ");
	}
}

	/**
	 * Reloads the controller's exclude/include lists onto compTable, locating the server through
	 * the comparison record stored on the table under "compdata"; paging and sort settings are
	 * kept.
	 */
	private void handleReset(HttpServletRequest request)
		throws IOException, ServletException
	{
		logMesg("In handleReset...");
		// errors and errorList_ name the same list, so every message reaches the page.
		ArrayList errors = errorList_;
		HttpSession session = request.getSession(true);
		CynTable table = (CynTable)session.getAttribute("compTable");
		if ( table != null )
		{
			HeapCompData cData = (HeapCompData)table.getProperty("compdata");
			if ( cData == null ) {
				errors.add("Internal error: No HeapCompData set on the table");
				return;
			}
			try {
				String probeID = LeakHandler.parsePreDelimiter(cData.getServerID());
				logMesg("In handleReset :  probeID :"+probeID);
				Server server = HeapProxyAgent.getServerManager().findServerByProbeId(probeID);
				// With no server for the probe, the method stops and the table keeps its current
				// lists.
				if ( server == null ) {
					errors.add("No server found for probe ");
					return;
				}
				String controllerID = server.getControllerId();
				String excludeStr = HeapProxyAgent.getExcludeList(controllerID);
				String includeStr = HeapProxyAgent.getIncludeList(controllerID);
				table.setProperty(CynTable.EXCLUDE_LIST, excludeStr);
				table.setProperty(CynTable.INCLUDE_LIST, includeStr);
				session.setAttribute("compTable", table);
			}
			catch(Exception exc) {
				exc.printStackTrace();
				errorList_.add("Error occured on a remote call when getting data ");
			}
		}
		else {
			logMesg("handleReset - table is not properly set");
			errorList_.add("Internal server error ");
		}
	}

	/**
	 * Stores the page size string as given and moves selection back to page 1.
	 */
	private void handlePageSize(HttpServletRequest request) throws IOException, ServletException
{
	logMesg("In handlePageSize");
  HttpSession session = request.getSession();
  CynTable table = (CynTable) session.getAttribute("compTable");

  String pageSize = request.getParameter(CynTable.PAGE_SIZE);
	logMesg("In handlePageSize, table: "+table+" pageSize: "+pageSize);
	if( table != null && pageSize != null  )
	{
		table.setProperty(CynTable.PAGE_SIZE, pageSize);
		table.setProperty(CynTable.PAGE_SELECT, "1");  //Reset
		session.setAttribute("compTable", table);
	}
	else
	{
	  logMesg("handlePageSize: table or pageSize is null");
	  errorList_.add("Internal server error ");
	}
}

	/**
	 * Changes only the selected page; size, sort and filters are kept.
	 */
	private void handlePageSelect(HttpServletRequest request) throws IOException, ServletException
{
	logMesg("In handlePageSelect");
  HttpSession session = request.getSession();
  CynTable table = (CynTable) session.getAttribute("compTable");

  String pageSelect = request.getParameter(CynTable.PAGE_SELECT);
	logMesg("In handlePageSelect: pageSelect: "+pageSelect+" table: "+table);
	if( table != null && pageSelect != null  )
	{
		table.setProperty(CynTable.PAGE_SELECT, pageSelect);
		session.setAttribute("compTable", table);
	}
	else
	{
	  logMesg("handlePageSelect: table or pageSelect is null");
	  errorList_.add("Internal server error ");
	}
}

	private void logMesg(String mesg)
	{
		if ( debug_ ) {
			// Output appears only while debug_ is true and is flushed after each line.
			System.out.println ("### LeakCompReport: "+mesg);
			System.out.flush();
		}
	}
}
