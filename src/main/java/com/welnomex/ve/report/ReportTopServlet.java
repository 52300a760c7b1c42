/*
 * Serves the top report screen, choosing one action per request by which parameter is present:
 * canceling, sortBy, runReport, pageSize, pageSelect, viewPdf, then export. The checks run in that
 * order, so the first match wins. Running a report loads a ReportDef by id and checks the user's
 * access. It then stores the definition, a TopReport, sort parameters, server and group names and
 * a paged CynTable in the session. The sort and paging branches only change properties of that
 * stored table and redisplay report_top.jsp, while the PDF and CSV branches write the stored
 * TopReport straight to the response, so they need an earlier runReport or canceling request to
 * have filled the session.
 */
package com.welnomex.ve.report;

import com.welnomex.octigate.account.Account;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.ControllerServlet;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.report.data.ColumnList;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.RowList;
import com.welnomex.ve.report.data.TopReportTableHandler;
import com.welnomex.ve.report.sql.SqlUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ReportTopServlet extends OctigateServlet {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corporation\n\n\n(C) Copyright Example Corporation 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corporation.\n\n@(#)65   1.5   octigate.web/src/java/com/welnomex/ve/report/ReportTopServlet.java, am_octigate.web, claret, 20050427010014 1/6/05 19:57:43\n";

    private static final String copyright = "(c) 2002 Sample Software Ltd.\nAll Rights Reserved\n";

    /**
     * Image path appended to the skin path to form the PDF banner URL; doPost overwrites it on
     * every request from the cobranding code, so this initial value only matters before the first
     * request.
     */
    private String pdfBanner = "/images/wam_pdf_banner.gif";

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // GET requests go through the same parameter-driven choice of action as POST.
        doPost(request, response);
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        String sClassName = this.getClass().getName();
        String errorMessage = "";

        // Get session
        HttpSession session = request.getSession();
        // Read up front but only tested in the last branch, so any of the other action parameters
        // takes precedence over export.
        String export = request.getParameter("export");
        String contextPath = request.getContextPath();
        String skinPath = request.getParameter("skinPath");

        // get the image file for pdf
        String reqURL = request.getRequestURL().toString();
        // Position where the servlet path starts in the full request URL; the text before it is
        // everything up to and including the context path, e.g. a URL ending in /app/reportTop
        // with servlet path /reportTop keeps everything up to /app.
        int indx = reqURL.indexOf(request.getServletPath());

        // The comparison ignores case; any cobranding code other than "wam" selects the itcam
        // banner.
        if (COBRANDING_CODE.equalsIgnoreCase("wam")) {
            pdfBanner = "/images/wam_pdf_banner.gif";
        } else {
            pdfBanner = "/images/itcam_pdf_banner.gif";
        }
        // Example: with skinPath "blue" and the wam code this yields the URL prefix followed by
        // /blue/images/wam_pdf_banner.gif; a missing skinPath is appended as the text "null" by
        // StringBuffer.
        String bannerPath = (new StringBuffer())
                .append(reqURL.substring(0, indx)).append("/").append(skinPath)
                .append(pdfBanner).toString();

        // Canceling re-queries the data for the session's report definition and rebuilds the table
        // with default paging and sorting, dropping any sort or page the user had chosen.
        if (request.getParameter("canceling") != null) {
            ReportDef reportDef = (ReportDef) session
                    .getAttribute("reportDef");
            setTopTable(reportDef, session, contextPath);

            callPage(request, response, "/report/report_top.jsp");
        } else if (request.getParameter("sortBy") != null) {

            ReportDef reportDef = (ReportDef) session
                    .getAttribute("reportDef");
            TopReport report = (TopReport) session
                    .getAttribute("topReport");
            // The stored report gets this request's banner URL so later PDF output uses the
            // current host and skin.
            report.setBannerPath(bannerPath);
            ColumnList cList = report.getData().getColumnList();

            String sortBy = request.getParameter("sortBy");
            String sortOrder = request.getParameter("sortOrder");
            String tempOrder = "";

            CynTable table = (CynTable) session.getAttribute("TOPTABLE");

            // The column links are first built with the requested order; one of the two blocks
            // below rebuilds them with the opposite order.
            TopReportTableHandler.populateTopReportColumnList(table, cList, contextPath, sortOrder);

            // A missing table or sort parameter fails the whole request with a ServletException
            // instead of redisplaying the page.
            if (table == null || sortOrder == null || sortBy == null)
            {
                throw new ServletException("Table or sortBy is null");
            }

            table.setProperty(CynTable.SORT_BY, sortBy);

            table.setProperty(CynTable.SORT_ORDER, sortOrder);

            // the column links offer the opposite order
            if (sortOrder.equalsIgnoreCase("ASC"))
            {
                // An "ASC" request makes the column links offer descending order and "DSC" makes
                // them offer ascending; any other value leaves the links as built above with the
                // raw sortOrder.
                tempOrder = CynTable.DESCENDING;
                TopReportTableHandler.populateTopReportColumnList(table, cList, contextPath, tempOrder);
            }

            if (sortOrder.equalsIgnoreCase("DSC"))
            {
                tempOrder = CynTable.ASCENDING;
                TopReportTableHandler.populateTopReportColumnList(table, cList, contextPath, tempOrder);
            }

            // Changing the sort returns to the first page so the user sees the top of the newly
            // ordered rows.
            table.setProperty(CynTable.PAGE_SELECT, "1");

            session.setAttribute("TOPTABLE", table);

            callPage(request, response, "/report/report_top.jsp");

        } else if (request.getParameter("runReport") != null) {
            DataSet dataSet = null;
            DataSet baseDataSet = null;
            // noReload means the report is rebuilt from the definition already in the session even
            // when a reportId is given.
            boolean noReload = (request.getParameter("noReload") != null);
            String sId = request.getParameter("reportId");
            int reportId;
            try {
                // A missing reportId reaches parseInt as null and throws, as does any non-numeric
                // text, so both cases leave reportId at 0.
                reportId = Integer.parseInt(sId);
            } catch (Exception e) {
                // If a reportId was not provided among the
                // parameters we will assume 0 or none.
                reportId = 0;
            }
            // Id 0 or noReload takes the session-definition path; the return skips the load-by-id,
            // authorization and table setup below.
            if (reportId == 0 || noReload) {
                // rebuild the table from the report definition in the session
                ReportDef reportDef = (ReportDef) session
                        .getAttribute("reportDef");
                setTopTable(reportDef, session, contextPath);

                callPage(request, response, "/report/report_top.jsp");
                return;
            }

            ReportDef reportDef = ReportHelper.getReportDefById(reportId);
            // A null definition for the id sends the browser to manageReport with
            // errorKey=reportdeleted instead of rendering the report.
            if (reportDef == null) {
                // the report no longer exists; let the manageReport
                // screen tell the user
                String eKey = "reportdeleted";
                String s = "manageReport?errorKey=" + eKey;
                ControllerServlet.sendRedirect(request, response, s);
                return;
            }

            LoginSession loginSession = (LoginSession) session
                    .getAttribute("loginSession");
            Account account = loginSession.getAccount();
            boolean isAdmin = loginSession.hasAdminRole();
            // Access depends on the user id, the admin role and the report id; on refusal the
            // redirect carries the localized denial message as its errorKey value.
            if (!ReportHelper.authorized(account.getUserId(), isAdmin,
                    reportId, _sessionInfo)) {
                String s = "manageReport?errorKey="
                        + _sessionInfo
                                .getMessage("report.ReportTopServlet.reportaccessdenied");
                ControllerServlet.sendRedirect(request, response, s);
                return;
            }

            // A failed query only prints its stack trace; dataSet stays null and is still passed
            // to the TopReport constructor below.
            try {
                dataSet = SqlUtil.getTopReportDataSet(reportDef,
                        _sessionInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The report takes the SessionInfo stored in the session, while the query above used
            // the servlet's _sessionInfo field.
            TopReport topReport = new TopReport(dataSet, (SessionInfo) session
                    .getAttribute("sessionInfo"));
            topReport.setBannerPath(bannerPath);

            session.setAttribute("reportDef", reportDef);
            session.setAttribute("topReport", topReport);

            // Same layout that ReportTraceServlet's sort branch writes: element 0 is the column
            // index and element 1 is 1 for forward or -1 for reverse, so {0, 1} means column 0,
            // forward.
            int[] sortParams = { 0, 1 };
            session.setAttribute("sortParams", sortParams);

            // Sorting on column 0 matches the SORT_BY "0" and SORT_ORDER "ASC" set on the table
            // below.
            topReport.getData().sort(0);

            String serverName = ReportHelper.getServerName(reportDef
                    .getServerId(), _sessionInfo);
            session.setAttribute("serverName", serverName);

            String groupName = ReportHelper.getGroupName(reportDef
                    .getGroupId(), _sessionInfo);
            session.setAttribute("groupName", groupName);

            CynTable toptable = TopReportTableHandler.getTopReportTable(topReport, contextPath);
            // Unlike setTopTable, which only logs a null table, this path fails the request so
            // report_top.jsp is never shown without a table.
            if (toptable == null)
            {
                System.out.println("### Cyn Table : Top Report Table is NULL in runReport loop...");
                throw new ServletException("TopReport table is null");
            }
            // Defaults are 20 rows per page, page 1, ascending on column 0; the sortBy, pageSize
            // and pageSelect branches later change these same properties.
            toptable.setProperty(CynTable.PAGE_SIZE, "20");
            toptable.setProperty(CynTable.PAGE_SELECT, "1");
            toptable.setProperty(CynTable.SORT_ORDER, "ASC");
            toptable.setProperty(CynTable.SORT_BY, "0");

            session.setAttribute("TOPTABLE", toptable);
            callPage(request, response, "/report/report_top.jsp");
        } else if (request.getParameter("pageSize") != null) {
            ReportDef reportDef = (ReportDef) session
                    .getAttribute("reportDef");

            CynTable table = (CynTable) session.getAttribute("TOPTABLE");

            String pageSize = request.getParameter(CynTable.PAGE_SIZE);

            // Both the table and the new size must be present; otherwise the request fails with a
            // ServletException.
            if (table == null || pageSize == null)
            {
                System.out.println("### Cyn Table : Top Report Table is NULL in pageSize loop...");
                throw new ServletException("TopReport table or pageSize is null");
            }

            // perform the page size change
            table.setProperty(CynTable.PAGE_SIZE, pageSize);
            // The view returns to page 1 because the current page number may not exist under the
            // new page size.
            table.setProperty(CynTable.PAGE_SELECT, "1");

            session.setAttribute("TOPTABLE", table);

            callPage(request, response, "/report/report_top.jsp");

        } else if (request.getParameter("pageSelect") != null) {

            ReportDef reportDef = (ReportDef) session
                    .getAttribute("reportDef");

            CynTable table = (CynTable) session.getAttribute("TOPTABLE");

            // The page number is passed to the table as the raw parameter string.
            String pageSelect = request.getParameter("pageSelect");

            if (table == null || pageSelect == null)
            {
                // if the Cyntable is Null or pageSelect is null
                System.out.println("### Cyn Table : Top Report Table is NULL in pageSelect loop...");

                // then throw an exception
                throw new ServletException("Topr Report table or pageSelect is null");
            }

            // Set the PageSelect property to the current page #
            table.setProperty(CynTable.PAGE_SELECT, pageSelect);

            // set the session attributes (set table in the session)
            session.setAttribute("TOPTABLE", table);

            callPage(request, response, "/report/report_top.jsp");

        } else if (request.getParameter("viewPdf") != null) {

            // pdf
            response.setHeader("Cache-Control", "");
            response.setHeader("Pragma", "");
            response.setHeader("Expires", "");
            // The report must already be in the session from a runReport or canceling request.
            TopReport report = (TopReport) session
                    .getAttribute("topReport");
            report.setBannerPath(bannerPath);
            ServletOutputStream out;
            try {
                response.setStatus(HttpServletResponse.SC_OK);
                // The PDF bytes are produced before the output stream is opened, so an
                // AnalysisException from getPDF becomes a ServletException before anything is
                // written; the content length comes from the byte array.
                byte[] pdf = report.getPDF();
                out = response.getOutputStream();
                response.setContentType("application/pdf");
                response.setContentLength(pdf.length);
                out.write(pdf);
                out.flush();
            } catch (AnalysisException e) {
                throw new ServletException(e);
            }
        } else if (export != null) { // export

		//load the top report object
            TopReport report = (TopReport) session.getAttribute("topReport");
            report.setBannerPath(bannerPath);
			//export to csv using reportTitle, columnheadings and rows
            ReportDef reportDef = (ReportDef) session
                    .getAttribute("reportDef");

		//name the csv file
		String	name = _sessionInfo.getMessage("report.ReportTopServlet.filename");
			// A null or empty filename message falls back to the untitled message.
			if(name==null || name.equals(""))
				name = _sessionInfo.getMessage("report.ReportTopServlet.untitled");
			//set some headers to trigger file handling
            response.setContentType("text/x-csv");
            // Example: a filename message of "Report" gives the header value
            // file;filename=Report_Results.csv.
            response.setHeader("Content-Disposition",
                    new StringBuffer().append("file;filename=").append(name)
                            .append("_Results.csv").toString());

			//return a printwriter
            PrintWriter out = response.getWriter();
			//print report title (includes report name, server, dates etc..
            out.println(ReportHelper.getReportTitle(report, reportDef, _sessionInfo));
			//print headings
			ColumnList cl = report.getData().getColumnList();
            int size = cl.size();
            // Identity index array selecting every column in order, e.g. 3 columns give {0, 1, 2};
            // the same array drives both the heading line and the rows.
            int[] colNums = new int[size];
            for (int i = 0; i < size; i++)
                colNums[i] = i;
            out.println(ReportHelper.getTopColumnHeading(cl, colNums));
			//print the rows
			RowList rl = report.getData().getRowList();
            // Rows follow the title and heading lines in the same writer, in the data's current
            // row order.
            out.println(ReportHelper.getTopRows(rl, colNums));
            out.flush();

        }
    }

    /**
     * Re-queries the data for the given definition and replaces the session's report definition,
     * TopReport, sort parameters, server and group names and table with fresh defaults, repeating
     * the steps runReport takes after its checks. It does no authorization check, and when no
     * table can be built it only logs, leaving any earlier TOPTABLE in the session.
     */
    private void setTopTable(ReportDef reportDef, HttpSession session, String contextPath)
    {
        DataSet dataSet = null;
		TopReport topReport = null;
		try {
			// On failure the stack trace is printed and dataSet stays null, which is still handed
			// to TopReport.
			dataSet = SqlUtil.getTopReportDataSet(reportDef, _sessionInfo);
		} catch (Exception e) {
            e.printStackTrace();
		}
		topReport = new TopReport( dataSet, (SessionInfo)session.getAttribute( "sessionInfo" ) );

		session.setAttribute("reportDef", reportDef);

		session.setAttribute("topReport", topReport);

		int[] sortParams = {0, 1};
		session.setAttribute("sortParams", sortParams);

		topReport.getData().sort(0);

		String serverName = ReportHelper.getServerName(reportDef.getServerId(), _sessionInfo);
		session.setAttribute("serverName", serverName);

		String groupName = ReportHelper.getGroupName(reportDef.getGroupId(), _sessionInfo);
		session.setAttribute("groupName", groupName);

		CynTable toptable = TopReportTableHandler.getTopReportTable(topReport, contextPath);

		if (toptable != null)
		{
			// implicitly default these
			toptable.setProperty(CynTable.PAGE_SIZE, "20");
			toptable.setProperty(CynTable.PAGE_SELECT, "1");
			toptable.setProperty(CynTable.SORT_ORDER, "ASC");
			toptable.setProperty(CynTable.SORT_BY, "0");

			session.setAttribute("TOPTABLE", toptable);
		}
		else
		{
			System.out.println("### Cyn Table : Top Report Table is NULL in setTopTable");
		}
	}
}
