/*
 * Serves the detail summary page. For paths starting with /report/summary it reads the report
 * definition and decomposition settings from the session and runs two queries, one for requests
 * and one for nested requests. It turns each result into a paged table through
 * DetailSummaryTableHandler and stores both tables in the session for the JSP. Every call returns
 * a forced-reload page for the summary JSP that carries the error list, which is held by the
 * instance and cleared at the start of each request.
 */
package com.welnomex.ve.report.appsizing;

import com.welnomex.common.log.Log;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.sql.SqlUtil;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This is the action class responsible for displaying the initial (i.e Summary) 
 * Detailed report for requests and nested requests. 
 */
public class DetailSummaryReportAction implements AuthorizedAction {
	
	public static final String COPYRIGHT =
	"Licensed Materials - Property of Acme Group\n\n\n"
	+"(C) Copyright Acme Group 2005 All Rights Reserved.\n\n"
	+"US Government Users Restricted Rights - Use, duplication or\n"
	+"disclosure restricted by GSA ADP Schedule Contract with Acme Group.\n\n"
	+ "@(#)33   1.7   octigate.web/src/java/com/welnomex/ve/report/appsizing/DetailSummaryReportAction.java, am_octigate.web, claret, 20050427010014 2/10/05 23:32:53\n";

	private static final String copyright = "(c) 2004 Nimbus Labs Ltd.\n" +
											"All Rights Reserved\n";

    private static Log _log = new Log(DetailSummaryReportAction.class);
    /**
     * Only logMesg reads this flag, so tracing output appears only when it is true.
     */
    private static boolean debug_ = false;
	private ArrayList errorList_ = new ArrayList();

	public Page processRequest(HttpServletRequest request) throws Exception {
		errorList_.clear();
		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
		String path = request.getPathInfo();
		String contextPath = request.getContextPath();

		// Any other path, or a missing one, skips loading and returns the page with whatever
		// tables the session already holds.
		if(path != null && path.startsWith("/report/summary")){
			logMesg("Entering handleReportSummary....");  //Debugging info
			handleReportSummary(request);
		}
		
		Page summaryPage = new Page("/report/appsizing/report_detail_summary.jsp", errorList_);
		summaryPage.setForceReload(true);
		return summaryPage;
	}
	
	/**
	 * Depending on the report that is requested to be displayed (request detail summary or details etc) this method
	 * obtains the required data and calls the corresponding utility methods to load the table contents
	 * @param request
	 * @throws IOException
	 * @throws ServletException
	 * @throws Exception
	 */
	private void handleReportSummary(HttpServletRequest request) throws IOException, ServletException, Exception {

		logMesg("In handleReportSummary....");
		int reportType = 0;
		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
		// The report definition must already be in the session, or the next line throws a
		// NullPointerException.
		ReportDef reportDef = (ReportDef) session.getAttribute("reportDef");
		reportType = reportDef.getReportType();
		int reqCount = 0;
		int nestedReqCount = 0;
		DataSet reqData = null;
		DataSet nestedReqData = null;
		
		String decompVal = request.getParameter("decompValue");
		// A decomposition type saved in the session wins over the report definition's parameter,
		// and is written back so later requests keep using it.
		String decompType = (session.getAttribute("decompType") == null) ? reportDef.getParameter("decompType") : (String)session.getAttribute("decompType");
		// String concatenation turns a missing attribute into the text null rather than a null
		// reference.
		String param1 = ""+session.getAttribute("param1");
		session.setAttribute("decompType", decompType);
		// This is overwritten on every request, and under the servlet API a null value removes the
		// attribute.
		session.setAttribute("decompValue", decompVal);
		// A query failure is printed and rethrown, so the request fails instead of showing
		// empty tables.
		try {
				reqData = SqlUtil.getDetailSummaryDataSet(reportDef, decompType, decompVal, param1, sessionInfo);
				nestedReqData = SqlUtil.getNestedDetailSummaryDataSet(reportDef, decompType, decompVal, param1, sessionInfo);
		} catch (Exception e) {
				e.printStackTrace();
				throw e;
		}
		CynTable reqTable = DetailSummaryTableHandler.getRequestSummaryTable(request, reqData);
		if (reqTable != null){
				// Shows 20 rows per page and selects the first page, so each fresh load starts at
				// page one.
				reqTable.setProperty(CynTable.PAGE_SIZE, "20");
				reqTable.setProperty(CynTable.PAGE_SELECT, "1");
			    session.setAttribute("request_detail_summary_table", reqTable);
		}else {
				System.out.println("### Cyn Table : DetailSummaryRequestReport is NULL."); //Debugging info
				throw new ServletException("DetailSumamryRequestReport table is null");
		}
		CynTable nestedReqTable = DetailSummaryTableHandler.getNestedRequestSummaryTable(request, nestedReqData);
		if (nestedReqTable != null){
			nestedReqTable.setProperty(CynTable.PAGE_SIZE, "20");
			nestedReqTable.setProperty(CynTable.PAGE_SELECT, "1");
			session.setAttribute("nested_request_detail_summary_table", nestedReqTable);
		}else {
			System.out.println("### Cyn Table : DetailSummaryNestedRequestReport is NULL."); 
			// By this point the new request table is already in the session, so a failure here
			// leaves it beside the previous nested table.
			throw new ServletException("DetailSumamryRequestNestedReport table is null");
		}
	}
	private void logMesg(String msg) {
		if (debug_) {
			System.out.println("### DetailSummaryReportAction : " + msg);
			System.out.flush();
		}
	}
}
