/*
 * Drives the first steps of a multi-page report wizard. doPost picks one branch by which request
 * parameter is present (step1, newReport, step0, modifyStep1, canceling, back1) and then forwards
 * to the next JSP or redirects. A ReportDef kept in the session under "reportDef" carries the
 * wizard's choices between requests, so newReport or modifyStep1 must run before step0 or step1
 * reads it. The helper methods look up server and group EJB homes to check whether the chosen
 * servers support the report type, and to build the user's ReportServerBean of groups and their
 * servers. Validation errors go back to the page as an "errorList" request attribute.
 */
package com.welnomex.ve.report;

import com.welnomex.common.util.StringUtil;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.framework.ControllerServlet;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet implementation class CreateReport1Servlet
 * 
 */
public class CreateReport1Servlet extends OctigateServlet
{
	public static final String	COPYRIGHT	=
	    "Licensed Materials - Property of Northwind Labs\n"
	        +
	        "\n\n(C) Copyright Northwind Labs 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - "
	        +
	        "Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Labs\n\n"
	        +
	        "@(#)42   1.7.1.1   octigate.web/src/java/com/welnomex/ve/report/CreateReport1Servlet.java, "
	        +
	        "am_octigate.web, claret, 20050427010014 4/15/05 18:36:12\n"; 	

	/**
	 * Cached home interface Class, shared by all instances; the conditional expressions in the
	 * lookups below fill it through loadClass on first use and reuse it afterwards.
	 */
	static Class		serverManagerHomeClass;
	/**
	 * Filled lazily the same way, but only by getReportServerBean.
	 */
	static Class		serverGroupManagerHomeClass;

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doGet(
	    HttpServletRequest request,
	    HttpServletResponse response)
	    throws ServletException, IOException
	{
		// forward to doPost.
		doPost(request, response);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doPost(
	    HttpServletRequest request,
	    HttpServletResponse response)
	    throws ServletException, IOException
	{
		HttpSession session = request.getSession();
		ReportDef reportDef = null;
		ReportServerBean reportServerBean = null;

		String errorMessage = "";
		String recurReport = "0"; // initialized recurReport to be 0
		boolean isWBI = false;

		// Use "0" when the "recur" parameter is not present in the request
		if (request.getParameter("recur") == null)
		{
			recurReport = "0";
		}
		else
		{
			// Any other value is kept as sent; later branches compare it to "1" and parse it with
			// Integer.parseInt as the scheduled flag.
			recurReport = request.getParameter("recur");
		}
		// step1 means the server and group choice was submitted. The ReportDef must already be in
		// the session, and SERVERBOX and GROUPBOX must be integers or parseInt throws
		// NumberFormatException.
		if (request.getParameter("step1") != null)
		{
			reportDef = (ReportDef) session.getAttribute("reportDef");
			int serverId = Integer.parseInt(request.getParameter("SERVERBOX"));
			int groupId = Integer.parseInt(request.getParameter("GROUPBOX"));

			reportDef.setGroupId(groupId);
			reportDef.setServerId(serverId);
			// isWBI returns false when its lookup fails, so a failed server lookup records the
			// report as non-WBI rather than aborting.
			isWBI = isWBI(serverId);
			reportDef.setIsWBI(isWBI);

			int reporttype = reportDef.getReportType();
			// Only the presence of aggregation matters, whatever its value; its absence never
			// removes a perserver flag that an earlier pass added.
			if (request.getParameter("aggregation") != null)
			{
				reportDef.addParameter("perserver", "true");
			}

			// In the modify flow the support check runs before any page is chosen. Type 3 then
			// goes to the baseline step 3 page, type 5 to the top page, and every other type to
			// the standard step 2 page.
			if (request.getParameter("modifyStep2") != null)
			{
				if (!isSupportedReportType(reportDef.getReportType(), groupId, serverId, request))
				{
					// An unsupported type sends the user back to step 1 with the session's
					// revisited flag set.
					String message = _sessionInfo.getMessage("report.CreateReport1Servlet.featurenotsupported");
					ArrayList errorList = new ArrayList();
					errorList.add(message);

					request.setAttribute("errorList", errorList);
					session.setAttribute("revisited", "1");
					callPage(request, response, "/report/create_report_01.jsp");
					return;

				}
				if (reporttype != 3)
				{
					if (reportDef.getReportType() == 5)
					{
						callPage(request, response, "/report/modify_report_top_02.jsp");
					}
					else
					{
						callPage(request, response, "/report/modify_report_02.jsp");
					}
				}
				else
				{
					// The baseline candidate list depends on the admin role and is stored in the
					// session for the step 3 page. The 03s page is used when the scheduled flag is
					// 1, otherwise the 03a page.
					LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
					boolean isAdmin = loginSession.hasAdminRole();

					ArrayList baseReports = ReportHelper.getBaseLineReports(reportDef, isAdmin, _sessionInfo);
					session.setAttribute("baseReports", baseReports);
					if (reportDef.getIsScheduled() == 1)
					{
						callPage(request, response, "/report/modify_report_03s.jsp");
					}
					else
					{
						callPage(request, response, "/report/modify_report_03a.jsp");
					}
				}
			}
			else
			{
				// In the create flow, type 3 skips step 2 and fixes metric to 12 before step 3.
				// Unlike the modify flow, types 3 and 5 are not passed through
				// isSupportedReportType here.
				if (reporttype == 3)
				{
					reportDef.addParameter("metric", "12");
					LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
					boolean isAdmin = loginSession.hasAdminRole();

					ArrayList baseReports = ReportHelper.getBaseLineReports(reportDef, isAdmin, _sessionInfo);
					session.setAttribute("baseReports", baseReports);
					if (reportDef.getIsScheduled() == 1)
					{
						callPage(request, response, "/report/create_report_03s.jsp");
					}
					else
					{
						callPage(request, response, "/report/create_report_03a.jsp");
					}
				}
				else if (reporttype == 5)
				{
					callPage(request, response, "/report/create_report_top_02.jsp");
				}
				else
				{
					// resetSignal=1 clears the request filter values left by an earlier pass:
					// three keys are set to empty strings and two are removed.
					String resetSignal = request.getParameter("resetSignal");
					if (resetSignal != null && resetSignal.equals("1"))
					{
						reportDef.addParameter("requestName", "");
						reportDef.removeParameter("requestType");
						reportDef.addParameter("methodName", "");
						reportDef.removeParameter("sqlCall");
						reportDef.addParameter("tableName", "");
					}
					if (!isSupportedReportType(reportDef.getReportType(), groupId, serverId, request))
					{
						String message =
						    _sessionInfo.getMessage("report.CreateReport1Servlet.featurenotsupported");
						ArrayList errorList = new ArrayList();
						errorList.add(message);

						request.setAttribute("errorList", errorList);
						session.setAttribute("revisited", "1");
						callPage(request, response, "/report/create_report_01.jsp");
						return;

					}

					callPage(request, response, "/report/create_report_02.jsp");
				}
			}
		}
		else if (request.getParameter("newReport") != null)
		{
			// Starts a fresh wizard by dropping the previous definition and step flags, so later
			// pages do not see stale values.
			session.removeAttribute("reportDef");
			session.removeAttribute("badDataEndDate");
			session.removeAttribute("revisited3");

			reportDef = new ReportDef();

			// When revisited is already in the session, the new ReportDef keeps its default owner
			// and type, and the session's reportServerBean is not rebuilt.
			Object revisited = session.getAttribute("revisited");
			if (revisited == null)
			{
				// A revisited request parameter only marks the session; owner, type and server
				// bean are not set on this request.
				if (request.getParameter("revisited") != null)
				{
					session.setAttribute("revisited", "1");
				}
				else
				{
					LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
					Account account = loginSession.getAccount();
					int userId = account.getUserId();
					try
					{
						// Any failure here is printed and swallowed, including a missing or
						// non-numeric reportType, so the recurrence page still opens. If the bean
						// lookup throws, owner and type both stay unset.
						session.setAttribute("reportServerBean", getReportServerBean(userId, request));
						reportDef.setOwnerId(userId);
						reportDef.setReportType(Integer.parseInt(request.getParameter("reportType")));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			session.setAttribute("reportDef", reportDef);
			callPage(request, response, "/report/recurrence.jsp");
		}
		else if (request.getParameter("step0") != null)
		{
			// step0 means the recurrence page was submitted; recur=1 asks for a scheduled report.
			reportDef = (ReportDef) session.getAttribute("reportDef");
			Object revisited = session.getAttribute("revisited");
			if (request.getParameter("revisited") != null)
			{
				session.setAttribute("revisited", "1");
			}
			// supportPDF is read from request attributes, not parameters. A null value or one
			// starting with "n" blocks a recurring report.
			String supportPDF = (String) request.getAttribute("supportPDF");
			if (recurReport.equals("1") && (supportPDF == null || supportPDF.startsWith("n")))
			{
				errorMessage = _sessionInfo.getMessage("scehdule.report.default");
				ArrayList errors = new ArrayList();
				errors.add(errorMessage);
				request.setAttribute("errorList", errors);
				callPage(request, response, "/report/recurrence.jsp");
				return;
			}
			else if (recurReport.equalsIgnoreCase("1") && reportDef.getReportType() == 5)
			{
				errorMessage = _sessionInfo.getMessage("report.CreateReport1Servlet.recurrencenotsupported");
				ArrayList errors = new ArrayList();
				errors.add(errorMessage);
				request.setAttribute("errorList", errors);
				callPage(request, response, "/report/recurrence.jsp");
				return;
			}

			// recurReport is never null here, since it defaults to "0". For example, recur=1
			// stores 1 and an absent recur stores 0, while a non-numeric value makes parseInt
			// throw.
			if (recurReport != null && !recurReport.equals(""))
			{
		 reportDef.setIsScheduled(Integer.parseInt(recurReport));
			}

			callPage(request, response, "/report/create_report_01.jsp");
		}
		else if (request.getParameter("modifyStep1") != null)
		{
			// reportId must parse as an int. For reportId 0 the existence check and the recurrence
			// check below are both skipped.
			int reportId = Integer.parseInt(request.getParameter("reportId"));
			if (reportId != 0)
			{
				reportDef = ReportHelper.getReportDefById(reportId);

				if (reportDef == null)
				{
					System.out.println("NO ReportDef found in database for ReportId : " + reportId);
					errorMessage = _sessionInfo.getMessage("report.CreateReport1Servlet.errormodifyreport");
					ArrayList errors = new ArrayList();
					errors.add(errorMessage);
					request.setAttribute("errorList", errors);
					callPage(request, response, "/report/report_management.jsp");
					return;
				}
				if (recurReport.equalsIgnoreCase("1") && reportDef.getReportType() == 5)
				{
					errorMessage = _sessionInfo.getMessage("report.CreateReport1Servlet.recurrencenotsupported");
					ArrayList errors = new ArrayList();
					errors.add(errorMessage);
					request.setAttribute("errorList", errors);
					callPage(request, response, "/report/recurrence.jsp");
					return;
				}
			}
			// Without noReload the definition is fetched from the database again. With noReload
			// the session copy built by later steps is kept instead.
			session = request.getSession();
			if (request.getParameter("noReload") != null)
			{
				reportDef = (ReportDef) session.getAttribute("reportDef");
			}
			else
			{
				reportDef = ReportHelper.getReportDefById(reportId);
			}
			int ownerId = reportDef.getOwnerId();

			// reset the baseline settings if the referenced baseline report is no longer available
			if ("1".equals(reportDef.getParameter("baseLineType")))
			{
				LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
				boolean isAdmin = loginSession.hasAdminRole();

				// Example: a stored baseLineReportId of 42 that is missing from the list returned
				// for this user's role resets baseLineType to 0 and drops the id. The parameter
				// must parse as an int when baseLineType is 1.
				ArrayList baseReports = ReportHelper.getBaseLineReports(reportDef, isAdmin, _sessionInfo);
				boolean foundIt = false;
				for (int i = 0; i < baseReports.size(); i++)
				{
					ReportDef rd = (ReportDef) baseReports.get(i);
					if (rd.getReportId() == Integer.parseInt(reportDef.getParameter("baseLineReportId")))
					{
						foundIt = true;
						break;
					}
				}

				if (!foundIt)
				{
					// The key is removed first and then added again with the value 0.
					reportDef.removeParameter("baseLineType");
					reportDef.removeParameter("baseLineReportId");
					reportDef.addParameter("baseLineType", "0");
				}
			}

			LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
			Account account = loginSession.getAccount();

			// check authority to modify, we must check before modify step
			try
			{
				int userId = account.getUserId();

				boolean isAdmin = loginSession.hasAdminRole();
				// Only admins or the report's owner may continue to the modify pages.
				if (isAdmin == false && (userId != ownerId))
				{
					// modify denied
					String forwardUrl = "";
					// With dest present, the user is redirected to run the report with noReload=1;
					// otherwise the user goes to report management with errorKey MODIFY_DENIED.
					if (request.getParameter("dest") != null)
					{
						errorMessage = _sessionInfo.getMessage("report.CreateReport1Servlet.modifydenied");
						ArrayList errors = new ArrayList();
						errors.add(errorMessage);
						request.setAttribute("errorList", errors);

						forwardUrl = "reportTrend?runReport=1&reportId=" + reportId + "&noReload=1";

						ControllerServlet.sendRedirect(request, response, forwardUrl);
					}
					else
					{
						forwardUrl = "manageReport?errorKey=MODIFY_DENIED";
						ControllerServlet.sendRedirect(request, response, forwardUrl);
					}
					return;
				}

				// If this throws, the exception is printed and reportServerBean stays null, so
				// null is stored in the session below.
				reportServerBean = getReportServerBean(userId, request);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (recurReport != null && !recurReport.equals(""))
			{
				reportDef.setIsScheduled(Integer.parseInt(recurReport));
			}
			session.setAttribute("reportDef", reportDef);
			session.setAttribute("reportServerBean", reportServerBean);
			// The value 1 opens the modify step 1 page; any other value goes to the recurrence
			// page first.
			if (request.getParameter("modifyStep1").equals("1"))
			{
				callPage(request, response, "/report/modify_report_01.jsp");
			}
			else
				callPage(request, response, "/report/recurrence.jsp");
		}
		else if (request.getParameter("canceling") != null)
		{
			// Clears the revisit flags for every wizard page; the ReportDef itself stays in the
			// session until the next newReport.
			session.removeAttribute("revisited");
			session.removeAttribute("revisited3");
			session.removeAttribute("revisitedTop");
			ControllerServlet.sendRedirect(request, response, "manageReport");
		}
		else if (request.getParameter("back1") != null)
		{
			callPage(request, response, "/report/recurrence.jsp");
		}

	}

	/**
	 * Returns false as soon as any server the selection covers fails
	 * isSupportedReportTypeByServerID: a single server, every server in a group, or every server
	 * in findServerList when all groups are chosen. An empty group yields true. Any exception is
	 * printed and the type is treated as supported.
	 */
	private boolean isSupportedReportType(int reportType, int groupID, int serverID, HttpServletRequest request)
	{
		try
		{
			ServerManagerHome serverManagerHome =
				(ServerManagerHome) EJBFinder.getInstance().findEJBHome(
					"ServerManagerHome",
					serverManagerHomeClass != null
						? serverManagerHomeClass
						: (serverManagerHomeClass = loadClass("com.welnomex.octigate.server.ServerManagerHome")));
			ServerManager serverManager = serverManagerHome.create();

			boolean result = true;
			// -9999 stands for "all servers" / "all groups"
			if (serverID == ReportDefConstants.ALL_SERVERS)
			{
				if (groupID != ReportDefConstants.ALL_GROUPS)
				{
					ArrayList serverList = serverManager.findServerListByGroupId(groupID, request.getLocale().toString());
					for (int i = 0; i < serverList.size(); i++)
					{
						Server server = (Server) serverList.get(i);
						result = isSupportedReportTypeByServerID(reportType, server.getServerId());
						if (result == false)
						{
							return result;
						}
					}
					return result;
				}
				else
				{
					// For all groups the check uses findServerList, not a list filtered by the
					// user.
					ArrayList serverList = serverManager.findServerList();
					for (int i = 0; i < serverList.size(); i++)
					{
						Server server = (Server) serverList.get(i);
						result = isSupportedReportTypeByServerID(reportType, server.getServerId());
						if (result == false)
						{
							return result;
						}
					}
					return result;

				}
			}
			else
			{
				result = isSupportedReportTypeByServerID(reportType, serverID);
				return result;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Type 1 fails on servers whose app server platform equals IMS, ignoring case. Type 8 fails on
	 * those and on isCICS servers, and type 4 fails on isCICS servers. Every other type passes,
	 * and any exception is printed and returns true.
	 */
	private boolean isSupportedReportTypeByServerID(int reportType, int serverID)
	{
		try
		{
			ServerManagerHome serverManagerHome =
				(ServerManagerHome) EJBFinder.getInstance().findEJBHome(
					"ServerManagerHome",
					serverManagerHomeClass != null
						? serverManagerHomeClass
						: (serverManagerHomeClass = loadClass("com.welnomex.octigate.server.ServerManagerHome")));
			ServerManager server_manager = serverManagerHome.create();
			boolean result = true;
			Server server = server_manager.findServerByServerId(serverID);

			switch (reportType)
			{
				case 1 :
					if ("IMS".equalsIgnoreCase(server.getAppServerPlatform()))
					{
						result = false;
						break;
					}
					else
					{
						result = true;
						break;
					}
				case 8 :
					if (server.isCICS() || "IMS".equalsIgnoreCase(server.getAppServerPlatform()))
					{
						result = false;
						break;
					}
					else
					{
						result = true;
						break;
					}
				case 4 :
					if (server.isCICS())
					{
						result = false;
						break;
					}
					else
					{
						result = true;
						break;
					}

			}

			return result;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Builds three parallel lists. Index 0 is the all-groups entry holding findServerListByUserId,
	 * followed by one entry per group of the user with its servers for the request locale; for
	 * example, two groups give lists of length 3. Remote, finder, naming and SQL failures
	 * propagate to the caller.
	 */
	public ReportServerBean getReportServerBean(int userId, HttpServletRequest request)
		throws
			RemoteException,
			FinderException,
			CreateException,
			NamingException,
			SQLException
	{
		// always use server list here for ASG->Server list
		ServerGroupManagerHome serverGroupHome =
			(ServerGroupManagerHome) findEjbHome(
				"ServerGroupManagerHome",
				serverGroupManagerHomeClass != null
					? serverGroupManagerHomeClass
					: (serverGroupManagerHomeClass =	loadClass("com.welnomex.octigate.servergroup.ServerGroupManagerHome")));
		ServerGroupManager serverGroup = serverGroupHome.create();

		ServerManagerHome serverHome =
			(ServerManagerHome) findEjbHome(
				"ServerManagerHome",
				serverManagerHomeClass != null
					? serverManagerHomeClass
					: (serverManagerHomeClass =	loadClass("com.welnomex.octigate.server.ServerManagerHome")));
		ServerManager server = serverHome.create();

		ServerGroupList serverGroupList = serverGroup.findServerGroupListByUserID(userId);

		ArrayList nameList = new ArrayList();
		ArrayList listList = new ArrayList();
		ArrayList groupIdList = new ArrayList();
		nameList.add(_sessionInfo.getMessage("report.createreport1servlet.allgroups"));
		groupIdList.add(String.valueOf(ReportDefConstants.ALL_GROUPS));
		listList.add(serverGroup.findServerListByUserId(userId));
		while (serverGroupList.hasNext())
		{

			ServerGroup sg = (ServerGroup) serverGroupList.next();
			// escape the double quote
			nameList.add(StringUtil.replace(sg.getName(), "\"", "\\\""));
			int groupId = sg.getID();
			groupIdList.add(groupId + "");
			
			listList.add(server.findServerListByGroupId(groupId, request.getLocale().toString()));
		}
		return new ReportServerBean(groupIdList, nameList, listList);
	}

	/**
	 * Looks the name up in a new InitialContext on each call, then narrows the result with
	 * PortableRemoteObject to the given home class as RMI-IIOP remote references require.
	 */
	public EJBHome findEjbHome(String ejbName, Class homeClass)
		throws FinderException, NamingException
	{

		//Get the Context
		InitialContext mContext = null;

		if (mContext == null)
			mContext = new InitialContext();

		// Get the EJBHome
		Object obj = mContext.lookup(ejbName);

		// Cast it to the Correct Object Type
		EJBHome home = (EJBHome) PortableRemoteObject.narrow(obj, homeClass);

		return home;
	}

	/* private method isWBI
	 * @return true if WBI server
	 * @parm serverID
	 * no exception thrown, if an exception happens, just return false
	 */
	private boolean isWBI(int serverID)
	{
		try
		{
			ServerManagerHome serverManagerHome =
				(ServerManagerHome) EJBFinder.getInstance().findEJBHome(
					"ServerManagerHome",
					serverManagerHomeClass != null
						? serverManagerHomeClass
						: (serverManagerHomeClass = loadClass("com.welnomex.octigate.server.ServerManagerHome")));
			ServerManager serverManager = serverManagerHome.create();
			Server server = serverManager.findServerByServerId(serverID);
			if (!server.isWBI())
				return false;
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so the lazy Class-caching
	 * expressions need no checked-exception handling.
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

}
