/*
 * Handles step 2 of the report wizard together with its cancel and back buttons. It reads the
 * ReportDef left in the session by the step 1 servlet and copies the submitted request filter
 * fields into its parameters. It then forwards to the step 3 page for creating or modifying,
 * scheduled or not. back1 instead redirects into the step 1 servlet with query parameters that
 * rebuild that servlet's state.
 */
package com.welnomex.ve.report;

import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.framework.ControllerServlet;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet implementation class CreateReport2Servlet
 *
 */


public class CreateReport2Servlet extends OctigateServlet 
{
    public static final String COPYRIGHT =
	"Licensed Materials - Property of Northwind Labs\n"+ 
	"\n\n" +
	"(C) Copyright Northwind Labs 2005 All Rights Reserved.\n\n" +
	"US Government Users Restricted Rights - "+
	"Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with Northwind Labs\n\n"+ 
	"@(#)43   1.2   octigate.web/src/java/com/welnomex/ve/report/CreateReport2Servlet.java, "+
	"am_octigate.web, claret, 20050427010014 4/14/05 18:47:38\n"; 
	
	private static final String copyright
	= "(c) 2002 Bluefin Software Inc.\n"
	+ "All Rights Reserved\n";
	
	public void doGet(
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException
    {
		// forward to doPost.
		doPost(request, response);

    }
    
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
    {
		HttpSession session = request.getSession();

		String canceling = request.getParameter("canceling");
		String back1 = request.getParameter("back1");
		// Only the value 1 triggers cancel or back, whereas the step 1 servlet reacts to the
		// parameter's presence alone.
		if (canceling != null && canceling.equals("1"))
		{
			session.removeAttribute("revisited");
			session.removeAttribute("revisited3");
			session.removeAttribute("revisitedTop");
			ControllerServlet.sendRedirect(request, response, "manageReport");
		}
		else if (back1 != null && back1.equals("1"))
		{
			ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
			String backUrl = "";
			if (request.getParameter("modifying") != null)
			{
				// noReload=1 makes the step 1 servlet keep the session copy instead of reloading
				// from the database. recur=1 is added because step 1 resets the scheduled flag
				// from the recur parameter, which defaults to "0".
				backUrl = "createReport1?modifyStep1=1&reportId=" + reportDef.getReportId() + "&noReload=1";
				if (reportDef.getIsScheduled() == 1)
				{
					ControllerServlet.sendRedirect(request, response, backUrl + "&recur=1");
				}
				else
				{
					ControllerServlet.sendRedirect(request, response, backUrl);
				}
			}
			else
			{
				// step0 with revisited=1 marks the session and reapplies recur, returning the user
				// to step 1 of a new report.
				backUrl = "createReport1?step0=1&revisited=1";
				if (reportDef.getIsScheduled() == 1)
				{
					ControllerServlet.sendRedirect(request, response, backUrl + "&recur=1");
				}
				else
				{
					ControllerServlet.sendRedirect(request, response, backUrl);
				}
			}
		}
		else if (request.getParameter("step2") != null)
		{
			ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
			
			//Set up metric type 
			Object param = request.getParameter("metric");
				// metric, requestName, requestType, sqlCall and mqiCall change only when sent.
				// methodName, tableName, queueManager and queueName are set to empty strings when
				// absent, so omitting one of those fields clears its earlier value.
				if(param != null)
			reportDef.addParameter("metric", param.toString());

			if (request.getParameter("presets") != null) {
				session.setAttribute("prevPresets", request.getParameter("presets"));
			}	

			// request name

			param = request.getParameter("requestName");
			
			if(param != null)
			      reportDef.addParameter("requestName", param.toString());
			
			// request type
			param = request.getParameter("requestType");
			
			if(param != null)
			      reportDef.addParameter("requestType", param.toString());
			
			// method name
			param = request.getParameter("methodName");
			
			reportDef.addParameter("methodName", param != null? param.toString(): "");
			// sql call
			param = request.getParameter("sqlCall");
			
			if(param != null)
			      reportDef.addParameter("sqlCall", param.toString());
			// table name
			param = request.getParameter("tableName");
			reportDef.addParameter("tableName", param != null? param.toString():"");		
			// queue Manager Name
			param = request.getParameter("queueManager");
			reportDef.addParameter("queueManager", param != null? param.toString():"");		
			// queue Name
			param = request.getParameter("queueName");
			reportDef.addParameter("queueName", param != null? param.toString():"");		
			// mqi call
			param = request.getParameter("mqiCall");
			
			if(param != null)
			      reportDef.addParameter("mqiCall", param.toString());
						//set up preset dates info for jsps
			session.setAttribute("presetDates", ReportHelper.getPresetDateList());

			// Baseline candidates are needed only by the scheduled step 3 pages.
			if (reportDef.getIsScheduled() == 1)
			{
				LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
				boolean isAdmin = loginSession.hasAdminRole();

				ArrayList baseReports = ReportHelper.getBaseLineReports(reportDef, isAdmin, _sessionInfo);
				session.setAttribute("baseReports", baseReports);
			}

			// modifying chooses between the modify and create pages; each has a 03s variant for
			// scheduled reports and a 03a variant otherwise.
			if (request.getParameter("modifying") != null)
			{
				if (reportDef.getIsScheduled() == 1)
				{
					callPage(request, response, "/report/modify_report_03s.jsp");
				}
				else
				{
					callPage(request, response, "/report/modify_report_03a.jsp");
				}
			}
			else
			{
				if (reportDef.getIsScheduled() == 1)
				{
					callPage(request, response, "/report/create_report_03s.jsp");
				}
				else
				{
					callPage(request, response, "/report/create_report_03a.jsp");
				}
			}
		}
    }
}
