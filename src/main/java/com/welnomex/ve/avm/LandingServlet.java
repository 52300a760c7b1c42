package com.welnomex.ve.avm;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.avm.AVM;
import com.welnomex.octigate.avm.AVMHome;
import com.welnomex.octigate.avm.AVMServer;
import com.welnomex.octigate.avm.AVMServerGroup;
import com.welnomex.octigate.avm.AVMServerGroupComparator;
import com.welnomex.octigate.avm.AVMServerGroupList;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.common.PaginationHelper;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.ControllerServlet;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Calendar;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet for the AVM landing area, reached under one mapping and dispatched on the path info to a
 * default page, a history view or an availability view.
 */
public class LandingServlet extends OctigateServlet {

	public static final String copyright =
    	"Licensed Materials - Property of Acme Systems\n\n" +
    	"\n" +
    	"(C) Copyright Acme Systems 2005 All Rights Reserved.\n" +
    	"\n" +
    	"US Government Users Restricted Rights - Use, duplication or\n" +
    	"disclosure restricted by GSA ADP Schedule Contract with Acme Systems\n" +
    	"\n" +
    	"@(#)39   1.2   octigate.web/src/java/com/welnomex/ve/avm/LandingServlet.java, am_octigate.web, claret, 20050427010014 3/14/05 14:24:01\n";

	private static Log _log = new Log(com.welnomex.ve.avm.LandingServlet.class);

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * Dispatches to the default, history or availability view based on the path info.
	 *
	 * @param request
	 * @param response
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// A null path info (the bare servlet mapping) and any unknown path both fall through to
		// the default view.
		String path = request.getPathInfo();
		if (path == null) {
			showDefault(request, response);
		} else if (path.startsWith("/data")) {
			showHistory(request, response);
		} else if (path.startsWith("/avail")) {
			showAvail(request, response);
		} else {
			showDefault(request, response);
		}
	}

	/**
	 * Redirects the user to their saved default page if one is set,
	 * otherwise shows the AVM landing page.
	 *
	 * @param request
	 * @param response
	 */
	public void showDefault(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		// "fromLogin=false" suppresses the redirect to the saved default page
		String fromLogin = request.getParameter("fromLogin");
		if (fromLogin == null) {
			fromLogin = "";
		}

		HttpSession httpSession = request.getSession();

		// Assumes the login filter has already placed a LoginSession in the session; without one
		// the next line throws NullPointerException.
		LoginSession session = (LoginSession) httpSession.getAttribute("loginSession");
		Account account = session.getAccount();

		SessionInfo sessionInfo = (SessionInfo)httpSession.getAttribute("sessionInfo");

		PaginationHelper pagehelper = (PaginationHelper)httpSession.getAttribute("pagehelper");

		// see if we got anything from parameters, we do have default values
		String pageSize = request.getParameter("pageSize");
		// Request parameters win over the session's pagination state, which wins over the defaults
		// of 4 per page and page 1. A stored value of zero or less is replaced by its default.
		if (pageSize == null) {
			if (pagehelper == null) {
				pageSize = "4";
			} else {
				int psize = pagehelper.getNumPerPage();
				if (psize <= 0)
					psize = 4;
				pageSize = Integer.toString(psize);
			}
		}
		String pageNumber = request.getParameter("pageNumber");
		if (pageNumber == null) {
			if (pagehelper == null) {
				pageNumber = "1";
			} else {
				int pnum = pagehelper.getCurrentPage();
				if (pnum <= 0)
					pnum = 1;
				pageNumber = Integer.toString(pnum);
			}
		}

		// The sort field defaults to 2 and the order to 0 when neither the request nor the session
		// comparator supplies them.
		AVMServerGroupComparator avmsgcomparator = (AVMServerGroupComparator)httpSession.getAttribute("avmsgcomparator");
		String sortField = request.getParameter("sortField");
		if (sortField == null) {
			if (avmsgcomparator == null) {
				sortField = Integer.toString(2);
			} else {
				sortField = Integer.toString(avmsgcomparator.getSortField());
			}
		}
		String sortOrder = request.getParameter("sortOrder");
		if (sortOrder == null) {
			if (avmsgcomparator == null) {
				sortOrder = Integer.toString(0);
			} else {
				sortOrder = Integer.toString(avmsgcomparator.getSortOrder());
			}
		}

		// get default page for this user, check whether it's empty
		String defaultPage = account.getDefaultPage();
		String groupId = account.getGroupId();
		String serverId = account.getServerId();
		String portalId = account.getPortalId();

		// always store the portal id in the session
		httpSession.setAttribute("portalIdSession", portalId + "");

		// Group and server ids are copied into the session only when a non-blank default page is
		// saved, so the target page can restore the chosen group or server.
		if (defaultPage!=null && !defaultPage.trim().equals("")) {
			if (groupId != null && !groupId.trim().equals(""))
				httpSession.setAttribute("groupIdSession", groupId + "");
			if (serverId != null && !serverId.trim().equals(""))
				httpSession.setAttribute("serverIdSession", serverId + "");
		} 

		if (defaultPage==null || defaultPage.trim().equals(""))
			defaultPage = "/home";

		// redirect to the saved default page unless it is the home page
		// or the request says it did not come from login
		if (defaultPage.indexOf("home")==-1 && !fromLogin.trim().equals("false")) {
			ControllerServlet.sendRedirect(request, response, defaultPage);
		} else {

			ServerGroupManager groupMgr = getServerGroupManagerEJB();

			try {
				// Pagination counts only non-empty groups for this user, so the page numbers match
				// what the JSP lists.
				int groupCount = groupMgr.getNonEmptyGroupCount(account.getUserId());
				request.setAttribute("groupCount", new Integer(groupCount));

				if (pagehelper == null) {
					pagehelper = new PaginationHelper(sessionInfo);
					// Integer.parseInt throws NumberFormatException on non-numeric parameters; the
					// catch below turns that into a ServletException.
					pagehelper.preparePagination(groupCount, Integer.parseInt(pageSize), Integer.parseInt(pageNumber));
				} else {
					pagehelper.preparePagination(groupCount, Integer.parseInt(pageSize), Integer.parseInt(pageNumber));

					// old page number, even though current in request parameters, may not match
					// current number of pages. If we get execute/page/last, we will get last page
					// only for old totalPages, but if user delete servers, totalPages may change
					// so we must override the current value sent in.
					int totalpages = pagehelper.getTotalPages();
					int pagenum = Integer.parseInt(pageNumber);
					// Clamp to the last page so a stale page number does not point past the end.
					if (pagenum > totalpages && totalpages > 0) {
						pagenum = totalpages;
						pagehelper.preparePagination(groupCount, Integer.parseInt(pageSize), pagenum);
					}
				}
				// Writing the helper and comparator back to the session makes the next request
				// without parameters reuse this page size, page and sort.
				httpSession.setAttribute("pagehelper", pagehelper);

				if (avmsgcomparator == null) {
					avmsgcomparator = new AVMServerGroupComparator(Integer.parseInt(sortField), Integer.parseInt(sortOrder));
				} else {
					avmsgcomparator.setSortField(Integer.parseInt(sortField));
					avmsgcomparator.setSortOrder(Integer.parseInt(sortOrder));
				}
				httpSession.setAttribute("avmsgcomparator", avmsgcomparator);
			} catch (Exception e) {
			    _log.error("ERROR", e);
				throw new ServletException(e);
			}
			callPage(request, response, "/avm/landing.jsp");
		}
	}

	/**
	 * Shows history of all groups and their servers that have gathered AVM data
	 * at one point in time.
	 *
	 * @param request
	 * @param response
	 */
	public void showHistory(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		HttpSession httpSession = request.getSession();
		LoginSession session = (LoginSession) httpSession.getAttribute("loginSession");
		SessionInfo sessionInfo = (SessionInfo)httpSession.getAttribute("sessionInfo");

		PaginationHelper pagehelper = (PaginationHelper)httpSession.getAttribute("pagehelper");

		// see if we got anything from parameters, we do have default values
		String pageSize = request.getParameter("pageSize");
		if (pageSize == null) {
			if (pagehelper == null) {
				pageSize = "4";
			} else {
				int psize = pagehelper.getNumPerPage();
				if (psize <= 0)
					psize = 4;
				pageSize = Integer.toString(psize);
			}
		}
		String pageNumber = request.getParameter("pageNumber");
		if (pageNumber == null) {
			if (pagehelper == null) {
				pageNumber = "1";
			} else {
				int pnum = pagehelper.getCurrentPage();
				if (pnum <= 0)
					pnum = 1;
				pageNumber = Integer.toString(pnum);
			}
		}

		AVMServerGroupComparator avmsgcomparator = (AVMServerGroupComparator)httpSession.getAttribute("avmsgcomparator");
		String sortField = request.getParameter("sortField");
		if (sortField == null) {
			if (avmsgcomparator == null) {
				sortField = Integer.toString(2);
			} else {
				sortField = Integer.toString(avmsgcomparator.getSortField());
			}
		}
		String sortOrder = request.getParameter("sortOrder");
		if (sortOrder == null) {
			if (avmsgcomparator == null) {
				sortOrder = Integer.toString(0);
			} else {
				sortOrder = Integer.toString(avmsgcomparator.getSortOrder());
			}
		}

		Account account = session.getAccount();
		AVM avm = getAVMEJB();
		AVMServerGroupList avmServerGroupList = null;
		try {
			// The lookup is inside the try so an EJB lookup or call failure becomes a
			// ServletException. A null result would fail at size() below.
			avmServerGroupList = avm.getAVMHistoricSummary(account.getUserId());
		}
		catch (RemoteException e) {
		    _log.error("ERROR", e);
			throw new ServletException(e);
		}

		if (pagehelper == null) {
			pagehelper = new PaginationHelper(sessionInfo);
			pagehelper.preparePagination(avmServerGroupList.size(), Integer.parseInt(pageSize), Integer.parseInt(pageNumber));
		} else {
			pagehelper.preparePagination(avmServerGroupList.size(), Integer.parseInt(pageSize), Integer.parseInt(pageNumber));

			// old page number, even though current in request parameters, may not match
			// current number of pages. If we get execute/page/last, we will get last page
			// only for old totalPages, but if user delete servers, totalPages may change
			// so we must override the current value sent in.
			int totalpages = pagehelper.getTotalPages();
			int pagenum = Integer.parseInt(pageNumber);
			// The totalpages > 0 check keeps an empty list at the requested page instead of
			// clamping it to page 0.
			if (pagenum > totalpages && totalpages > 0) {
				pagenum = totalpages;
				pagehelper.preparePagination(avmServerGroupList.size(), Integer.parseInt(pageSize), pagenum);
			}
		}
		httpSession.setAttribute("pagehelper", pagehelper);

		if (avmsgcomparator == null) {
			avmsgcomparator = new AVMServerGroupComparator(Integer.parseInt(sortField), Integer.parseInt(sortOrder));
		} else {
			avmsgcomparator.setSortField(Integer.parseInt(sortField));
			avmsgcomparator.setSortOrder(Integer.parseInt(sortOrder));
		}
		httpSession.setAttribute("avmsgcomparator", avmsgcomparator);

		// Sorting after pagination is prepared does not change the page bounds, because only the
		// group count feeds the helper.
		avmServerGroupList.sort(avmsgcomparator);

		request.setAttribute("avmServerGroupList", avmServerGroupList);
		// Also kept in the session, where later requests can read the last sorted list.
		httpSession.setAttribute("avmServerGroupList", avmServerGroupList);

		// The timestamp goes to the JSP as the reference time for the data view. Example:
		// 14:37:42.510 becomes 14:35:00.000.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// round the minute down to a multiple of 5
		c.set(Calendar.MINUTE, ((c.get(Calendar.MINUTE)/5)*5));

		request.setAttribute("calendarObj", c);

		callPage(request, response, "/avm/landing_data.jsp");
	}

	/**
	 * Shows table with current availability of all servers in all groups.
	 *
	 * @param request
	 * @param response
	 */
	public void showAvail(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		LoginSession session = (LoginSession) request.getSession().getAttribute("loginSession");
		Account account = session.getAccount();
		AVM avm = getAVMEJB();

		try {
			AVMServerGroupList avmServerGroupList = avm.getAVMAvailabilityData(account.getUserId());
			request.setAttribute("avmServerGroupList", avmServerGroupList);
		}
		catch (RemoteException e) {
		    _log.error("ERROR", e);
			throw new ServletException(e);
		}

		callPage(request, response, "/avm/landing_avail.jsp");
	}

	/**
	 * Gets AVM EJB
	 *
	 * @return AVM EJB
	 */
	private AVM getAVMEJB() throws RemoteException {
		// Every lookup or create failure is rethrown as RemoteException carrying only the message
		// text, so the original stack trace is lost here.
		try {
			AVMHome home = (AVMHome) EJBFinder.getInstance().findEJBHome("AVMHome", AVMHome.class);
			return home.create();
		} catch (Exception e) {
			throw new RemoteException(e.toString());
		}
	}

	/**
	 * Gets ServerGroupManager EJB
	 *
	 * @return ServerGroupManager EJB
	 */
	private ServerGroupManager getServerGroupManagerEJB() throws RemoteException {
		try {
			ServerGroupManagerHome home = (ServerGroupManagerHome) EJBFinder.getInstance().findEJBHome("ServerGroupManagerHome", ServerGroupManagerHome.class);
			return home.create();
		} catch (Exception e) {
			throw new RemoteException(e.toString());
		}
	}

	/**
	 * Builds 50 groups, each holding three servers with fixed ids: i*10+1 has status 1, i*10+2 has
	 * status 0 and is unavailable, and i*10+3 has status -1 and is unavailable. For i = 3 the ids
	 * are 31, 32 and 33. Every group shares the same three history arrays.
	 */
	private AVMServerGroupList getAVMTestData() {
		// create 50 server groups of test data
		AVMServerGroupList avmServerGroupList = new AVMServerGroupList();
		AVMServerGroup asg = null;
		AVMServer svr = null;
		long[] throughput = new long[] {22, 55, 77, 91, 87, 101, 139, 55, 33, 87, 44, 56};
		double[] response = new double[] {55, 78, 34, 55, 78, 34, 98, 101, 102, 45, 76, 28};
		double[] baseresponse = new double[] {98, 48, 66, 77, 56, 25, 66, 87, 90, 103, 145, 123};
		for (int i=1;i<=50;i++) {
			// create group
			asg = new AVMServerGroup(i, "dev-lnx-s" + i);
			asg.setIncRequestHistory(throughput);
			asg.setAvgResponseTime(response);
			asg.setBaseResponseTime(baseresponse);
			// create enabled server
			svr = new AVMServer();
			svr.setServerID(i*10 + 1);
			svr.setStatus(1);
			svr.setDisabled(false);	// must be enabled to get data
			asg.add(svr);
			// create online but missing data server
			svr = new AVMServer();
			svr.setServerID(i*10 + 2);
			svr.setStatus(0);
			svr.setAvailable(false);
			asg.add(svr);
			// create down server
			svr = new AVMServer();
			svr.setServerID(i*10 + 3);
			svr.setStatus(-1);
			svr.setAvailable(false);
			asg.add(svr);
			// add server group to list
			avmServerGroupList.add(asg);
		}
		return avmServerGroupList;
	}
}
