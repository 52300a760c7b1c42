/*
 * Serves the trend report screens from one entry point. It picks an action from the request
 * parameters in a fixed order, then renders a JSP, redirects, or writes a PNG chart, a PDF or a
 * CSV. The actions share state through the HTTP session. runReport loads a ReportDef, builds a
 * TrendReport and a paged CynTable, and stores them under "reportDef", "trendReport" and
 * "TRENDTABLE". The paging, sorting, image, PDF and export actions read those attributes back, so
 * runReport must have run earlier in the session. Report type 5 goes instead to the top report
 * view, which setTopTable builds.
 */
package com.welnomex.ve.report;

import com.welnomex.common.util.FileUtil;
import com.welnomex.common.util.StringUtil;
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
import com.welnomex.ve.report.data.TrendReportTableHandler;
import com.welnomex.ve.report.sql.SqlUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Every action reads _sessionInfo and COBRANDING_CODE, which this class uses but does not declare,
 * so they come from OctigateServlet.
 */
public class ReportTrendServlet extends OctigateServlet {

    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n\n\n(C) Copyright Acme Inc. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n\n@(#)67   1.7   octigate.web/src/java/com/welnomex/ve/report/ReportTrendServlet.java, am_octigate.web, claret, 20050427010014 4/8/05 22:41:06\n";


    private static final String copyright = "(c) 2002 Northwind Ltd.\nAll Rights Reserved\n";
    /**
     * Relative location of the screen chart style file under a skin directory; doPost appends the
     * same text inline when it builds chartPropUrl.
     */
    private static final String chartPropsFile = "/kavachart/trendreportstyle.properties";
    /**
     * Relative location of the PDF chart style file under a skin directory; doPost builds
     * chartPdfPropUrl with the same text.
     */
    private static final String chartPdfPropsFile = "/kavachart/trendreportPDFstyle.properties";

    /**
     * This is an instance field, so one servlet instance shares it across requests; doPost
     * reassigns it on every call before reading it.
     */
    private String pdfBanner = "/images/wam_pdf_banner.gif";

    /**
     * GET requests take exactly the same dispatch as POST, so links and form posts can trigger any
     * action.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        doPost(request, response);
    }

    /**
     * Dispatch order matters: canceling=1, save, saving, pageSize, pageSelect, sortBy, runReport,
     * showImage, viewPdf, then export, and only the first match runs. A request carrying none of
     * these parameters gets an empty response. The chart property files are loaded before
     * dispatch, so a failed load stops every action.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        Properties chartProperties;
        Properties chartPdfProperties;
        String skinPath = request.getParameter("skinPath");
        String reqURL = request.getRequestURL().toString();
        int indx = reqURL.indexOf(request.getServletPath());
        String chartPropUrl = (new StringBuffer()).append(reqURL.substring(0, indx)).append("/").append(skinPath).append("/kavachart/trendreportstyle.properties").toString();
        String chartPdfPropUrl = (new StringBuffer()).append(reqURL.substring(0, indx)).append("/").append(skinPath).append("/kavachart/trendreportPDFstyle.properties").toString();
        // The cobranding code, compared without regard to case, picks the banner image: "wam"
        // gives the wam banner, and any other value gives the itcam banner.
        if(COBRANDING_CODE.equalsIgnoreCase("wam"))
            pdfBanner = "/images/wam_pdf_banner.gif";
        else
            pdfBanner = "/images/itcam_pdf_banner.gif";
        String bannerPath = (new StringBuffer()).append(reqURL.substring(0, indx)).append("/").append(skinPath).append(pdfBanner).toString();
        try
        {
            // Both property sets are fetched over HTTP from this web application on every request.
            // Any failure is rethrown as a ServletException before any action runs.
            chartProperties = FileUtil.getPropertiesByURL(chartPropUrl);
            chartPdfProperties = FileUtil.getPropertiesByURL(chartPdfPropUrl);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new ServletException(e);
        }
        String errorMessage = "";
        HttpSession session = request.getSession();
        String contextPath = request.getContextPath();
        String cancelAction = request.getParameter("canceling");
        String export = request.getParameter("export");
        // Cancel returns to the report view that was showing, using the definition already in the
        // session; it expects "reportDef" to be present.
        if(cancelAction != null && cancelAction.equals("1"))
        {
            ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
            // Type 5 definitions are rebuilt through setTopTable and shown on the top report page,
            // and all others on the trend page. The same split recurs in the save, saving and
            // runReport branches.
            if(reportDef.getReportType() == 5)
            {
                setTopTable(reportDef, session, contextPath, bannerPath);
                callPage(request, response, "/report/report_top.jsp");
            } else
            {
                // noDecomp is recomputed from the definition each time the trend page is shown, so
                // the JSP always sees a flag that matches the session's reportDef.
                session.setAttribute("noDecomp", new Boolean(ReportHelper.noDecomp(reportDef)));
                session.setAttribute("reportDef", reportDef);
                callPage(request, response, "/report/report_trend.jsp");
            }
        } else
        if(request.getParameter("save") != null)
        {
            ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
            String decompType = request.getParameter("decompType");
            // A decomposition choice posted with the save request is recorded on the session
            // definition before the permission check, so it stays even when saving is denied.
            if(decompType != null)
                reportDef.addParameter("decompType", decompType);
            int ownerId = reportDef.getOwnerId();
            LoginSession loginSession = (LoginSession)session.getAttribute("loginSession");
            Account account = loginSession.getAccount();
            int userId = account.getUserId();
            boolean isAdmin = loginSession.hasAdminRole();
            try
            {
                // Owner means the account's user id equals the definition's owner id. A new
                // report's owner id comes from ReportDef and is not set here.
                if(isAdmin || userId == ownerId)
                    callPage(request, response, "/report/report_save.jsp");
                else
                {
                    String reportError = _sessionInfo.getMessage("report.ReportTrendServlet.savedenied");
                    ArrayList errors = new ArrayList();
                    errors.add(reportError);
                    request.setAttribute("errorList", errors);
                    if(reportDef.getReportType() == 5)
                    {
                        setTopTable(reportDef, session, contextPath, bannerPath);
                        callPage(request, response, "/report/report_top.jsp");
                    } else
                    {
                        session.setAttribute("noDecomp", new Boolean(ReportHelper.noDecomp(reportDef)));
                        session.setAttribute("reportDef", reportDef);
                        callPage(request, response, "/report/report_trend.jsp");
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        } else
        if(request.getParameter("saving") != null)
        {
            ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
            // The current chart style URLs and banner URL are stored as parameters of the
            // definition, so the saved report carries the skin it was saved under.
            reportDef.addParameter("chartPropPath", chartPropUrl);
            reportDef.addParameter("chartPdfPropPath", chartPdfPropUrl);
            reportDef.addParameter("pdfBannerPath", bannerPath);
            String savedReportName = "";
            // Appending to an empty StringBuffer turns a missing reportName parameter into the
            // text "null" rather than a null reference.
            String reportName = (new StringBuffer()).append("").append(request.getParameter("reportName")).toString();
            String reportStatus = null;
            // reportStatus stays null unless the form posted "activating"; only "1" and "0" are
            // acted on below.
            if(request.getParameter("activating") != null)
                reportStatus = request.getParameter("activating");
            boolean isScheduled = false;
            if(reportDef.getIsScheduled() == 1)
                isScheduled = true;
            int reportId = reportDef.getReportId();
            boolean savedOk;
            try
            {
                // A blank or whitespace-only name sends the user back to the scheduled or plain
                // save page with the noreportname message, and nothing is written.
                if(reportName == null || reportName.trim().equals(""))
                {
                    errorMessage = _sessionInfo.getMessage("report.ReportTrendServlet.noreportname");
                    ArrayList errors = new ArrayList();
                    errors.add(errorMessage);
                    request.setAttribute("errorList", errors);
                    if(isScheduled)
                    {
                        callPage(request, response, "/report/schedule/schedule_report_save.jsp");
                        return;
                    } else
                    {
                        callPage(request, response, "/report/report_save.jsp");
                        return;
                    }
                }
                // A non-zero id means the definition already exists in storage. An unchanged name
                // is updated as is, a changed name must not clash with another report, and a new
                // name has its quotes stripped.
                if(reportId != 0)
                {
                    if(reportName.equals(reportDef.getName()))
                    {
                        reportDef.setName(reportName);
                        savedOk = ReportHelper.update(reportDef);
                    } else
                    if(ReportHelper.reportNameUsed(reportName))
                    {
                        errorMessage = _sessionInfo.getMessage("report.ReportTrendServlet.duplicatereportname");
                        ArrayList errors = new ArrayList();
                        errors.add(errorMessage);
                        request.setAttribute("errorList", errors);
                        if(isScheduled)
                            callPage(request, response, "/report/schedule/schedule_report_save.jsp");
                        else
                            callPage(request, response, "/report/report_save.jsp");
                        return;
                    } else
                    {
                        // Both kinds of quote are removed from a new name, so He said "x" is
                        // stored as He said x. The duplicate check ran on the name before
                        // stripping.
                        String temp = StringUtil.replace(reportName, "\"", "");
                        temp = StringUtil.replace(temp, "'", "");
                        reportDef.setName(temp);
                        savedOk = ReportHelper.update(reportDef);
                    }
                } else
                if(ReportHelper.reportNameUsed(reportName))
                {
                    errorMessage = _sessionInfo.getMessage("report.ReportTrendServlet.duplicatereportname");
                    ArrayList errors = new ArrayList();
                    errors.add(errorMessage);
                    request.setAttribute("errorList", errors);
                    if(isScheduled)
                        callPage(request, response, "/report/schedule/schedule_report_save.jsp");
                    else
                        callPage(request, response, "/report/report_save.jsp");
                    return;
                } else
                {
                    String temp = StringUtil.replace(reportName, "\"", "");
                    temp = StringUtil.replace(temp, "'", "");
                    reportDef.setName(temp);
                    // savedReportName is set only on this insert path; it appears solely in the
                    // log line written when the lookup by name finds nothing.
                    savedReportName = temp;
                    savedOk = ReportHelper.saveNew(reportDef);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                // An exception from any save step is treated the same as a false result from
                // update or saveNew.
                savedOk = false;
            }
            // A failed save returns the user to the matching save page with the errorsavingreport
            // message and skips the status handling and the later update.
            if(!savedOk)
            {
                errorMessage = _sessionInfo.getMessage("report.ReportTrendServlet.errorsavingreport");
                ArrayList errors = new ArrayList();
                errors.add(errorMessage);
                request.setAttribute("errorList", errors);
                if(isScheduled)
                    callPage(request, response, "/report/schedule/schedule_report_save.jsp");
                else
                    callPage(request, response, "/report/report_save.jsp");
                return;
            }
            // The else belongs to the inner test. Status "1" adds reportStatus=activate and tries
            // to redirect to the schedule task, status "0" adds reportStatus=deactivate, and any
            // other value adds nothing.
            if(isScheduled && reportStatus != null)
                if(reportStatus.equalsIgnoreCase("1"))
                {
                    reportDef.addParameter("reportStatus", "activate");
                    try
                    {
                        // The definition is re-read from storage by its saved name to get its
                        // stored id. This replaces the local reportDef, so the activate parameter
                        // added just above is not on the reloaded object.
                        reportDef = ReportHelper.getReportDefByName(reportDef.getName());
                        if(reportDef == null)
                        {
                            System.out.println((new StringBuffer()).append("NO ReportDef found in database for ReportName : ").append(savedReportName).toString());
                            errorMessage = _sessionInfo.getMessage("report.ReportTrendServlet.errorsavingreport");
                            ArrayList errors = new ArrayList();
                            errors.add(errorMessage);
                            request.setAttribute("errorList", errors);
                            if(isScheduled)
                                callPage(request, response, "/report/schedule/schedule_report_save.jsp");
                            else
                                callPage(request, response, "/report/report_save.jsp");
                            return;
                        }
                        reportId = reportDef.getReportId();
                        if(reportId != 0)
                        {
                            // Example: report id 42 with skinPath "s1" redirects to
                            // "/ve/report/schedule/task?reportId=42&activate1=1&skinPath=s1". If
                            // the reloaded id is 0, there is no redirect and control falls through
                            // to the update below.
                            String directTo = (new StringBuffer()).append("/ve/report/schedule/task?reportId=").append(reportId).append("&activate1=1&skinPath=").append(skinPath).toString();
                            ControllerServlet.sendRedirect(request, response, directTo);
                            return;
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        // Exceptions from the lookup or redirect are rethrown as a
                        // ServletException rather than shown as a form error.
                        throw new ServletException(e);
                    }
                } else
                if(reportStatus.equalsIgnoreCase("0"))
                    reportDef.addParameter("reportStatus", "deactivate");
            boolean updateStatus = false;
            // The definition is written again here after a successful save or insert, so any
            // reportStatus parameter set above is stored too.
            updateStatus = ReportHelper.update(reportDef);
            if(updateStatus)
            {
                // After the write, type 5 reports show the top view, unscheduled trend reports
                // show the trend view, and scheduled reports redirect to the scheduled report
                // list.
                if(reportDef.getReportType() == 5)
                {
                    setTopTable(reportDef, session, contextPath, bannerPath);
                    callPage(request, response, "/report/report_top.jsp");
                    return;
                }
                session.setAttribute("noDecomp", new Boolean(ReportHelper.noDecomp(reportDef)));
                if(!isScheduled)
                {
                    session.setAttribute("reportDef", reportDef);
                    callPage(request, response, "/report/report_trend.jsp");
                    return;
                }
                session.setAttribute("reportDef", reportDef);
                String redirectUrl = "manageReport?scheduledReports=1";
                ControllerServlet.sendRedirect(request, response, redirectUrl);
                return;
            } else
            {
                System.out.println("### ReportTrendServlet : Failed to update Scheduled Report status to DB.....");
                // A failed final write ends the request with a ServletException instead of a form
                // error.
                throw new ServletException("ReportTrendServlet : Failed to update Scheduled Report status to DB");
            }
        } else
        if(request.getParameter("pageSize") != null)
        {
            ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
            TrendReport report = (TrendReport)session.getAttribute("trendReport");
            CynTable trendtable = (CynTable)session.getAttribute("TRENDTABLE");
            String pageSize = request.getParameter(CynTable.PAGE_SIZE);
            // Paging needs a table already stored by runReport; without one the request fails with
            // a ServletException.
            if(trendtable == null || pageSize == null)
            {
                System.out.println("### Cyn Table : Trend Report Table is NULL in pageSize loop...");
                throw new ServletException("TrendReport table or pageSize is null");
            }
            trendtable.setProperty(CynTable.PAGE_SIZE, pageSize);
            trendtable.setProperty(CynTable.PAGE_SELECT, "1");
            // The same table object is written back under "TRENDTABLE" along with the current
            // definition, so the JSP renders the changed paging.
            session.setAttribute("TRENDTABLE", trendtable);
            session.setAttribute("noDecomp", new Boolean(ReportHelper.noDecomp(reportDef)));
            session.setAttribute("reportDef", reportDef);
            callPage(request, response, "/report/report_trend.jsp");
        } else
        if(request.getParameter("pageSelect") != null)
        {
            ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
            TrendReport report = (TrendReport)session.getAttribute("trendReport");
            CynTable trendtable = (CynTable)session.getAttribute("TRENDTABLE");
            String pageSelect = request.getParameter("pageSelect");
            if(trendtable == null || pageSelect == null)
            {
                System.out.println("### Cyn Table : TrendReport Table is NULL in pageSelect loop...");
                throw new ServletException("TrendReport table or pageSelect is null");
            }
            trendtable.setProperty(CynTable.PAGE_SELECT, pageSelect);
            session.setAttribute("TRENDTABLE", trendtable);
            session.setAttribute("noDecomp", new Boolean(ReportHelper.noDecomp(reportDef)));
            session.setAttribute("reportDef", reportDef);
            callPage(request, response, "/report/report_trend.jsp");
        } else
        if(request.getParameter("sortBy") != null)
        {
            ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
            TrendReport report = (TrendReport)session.getAttribute("trendReport");
            ColumnList cList = report.getData().getColumnList();
            String sortBy = request.getParameter("sortBy");
            String sortOrder = request.getParameter("sortOrder");
            String tempOrder = "";
            CynTable trendtable = (CynTable)session.getAttribute("TRENDTABLE");
            // The column list is first built with the order as received, before the null check
            // below.
            TrendReportTableHandler.populateTrendReportColumnList(trendtable, cList, contextPath, sortOrder);
            if(trendtable == null || sortOrder == null || sortBy == null)
                throw new ServletException("Table or sortBy is null");
            // The requested column and direction are stored on the table, and the view then goes
            // back to page 1.
            trendtable.setProperty(CynTable.SORT_BY, sortBy);
            trendtable.setProperty(CynTable.SORT_ORDER, sortOrder);
            // The column list is then rebuilt with the opposite direction: "ASC" gives
            // CynTable.DESCENDING and "DSC" gives CynTable.ASCENDING, with case ignored. Any other
            // value leaves the list as built above.
            if(sortOrder.equalsIgnoreCase("ASC"))
            {
                tempOrder = CynTable.DESCENDING;
                TrendReportTableHandler.populateTrendReportColumnList(trendtable, cList, contextPath, tempOrder);
            }
            if(sortOrder.equalsIgnoreCase("DSC"))
            {
                tempOrder = CynTable.ASCENDING;
                TrendReportTableHandler.populateTrendReportColumnList(trendtable, cList, contextPath, tempOrder);
            }
            trendtable.setProperty(CynTable.PAGE_SELECT, "1");
            session.setAttribute("TRENDTABLE", trendtable);
            session.setAttribute("noDecomp", new Boolean(ReportHelper.noDecomp(reportDef)));
            session.setAttribute("reportDef", reportDef);
            callPage(request, response, "/report/report_trend.jsp");
        } else
        if(request.getParameter("runReport") != null)
        {
            DataSet dataSet = null;
            DataSet baseDataSet = null;
            boolean noReload = request.getParameter("noReload") != null;
            String sId = request.getParameter("reportId");
            int reportId = 0;
            try
            {
                // A missing or non-numeric reportId becomes 0, which means to redisplay what is
                // already in the session instead of reloading.
                reportId = Integer.parseInt(sId);
            }
            catch(Exception e)
            {
                reportId = 0;
            }
            // noReload or a zero id reuses the session's definition. Type 5 rebuilds the top table
            // here, and others only refresh noDecomp.
            if(reportId == 0 || noReload)
            {
                ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
                if(reportDef.getReportType() == 5)
                {
                    setTopTable(reportDef, session, contextPath, bannerPath);
                    callPage(request, response, "/report/report_top.jsp");
                } else
                {
                    session.setAttribute("noDecomp", new Boolean(ReportHelper.noDecomp(reportDef)));
                    session.setAttribute("reportDef", reportDef);
                    callPage(request, response, "/report/report_trend.jsp");
                }
                return;
            }
            ReportDef reportDef = ReportHelper.getReportDefById(reportId);
            // A definition no longer in storage sends the user to the report list with the fixed
            // error key "reportdeleted".
            if(reportDef == null)
            {
                String eKey = "reportdeleted";
                String manageReportUrl = (new StringBuffer()).append("manageReport?errorKey=").append(eKey).toString();
                ControllerServlet.sendRedirect(request, response, manageReportUrl);
                return;
            }
            LoginSession loginSession = (LoginSession)session.getAttribute("loginSession");
            Account account = loginSession.getAccount();
            boolean isAdmin = loginSession.hasAdminRole();
            // On denial, the redirect carries the localized reportaccessdenied message text itself
            // as errorKey, appended without encoding, unlike the fixed key used above.
            if(!ReportHelper.authorized(account.getUserId(), isAdmin, reportId, _sessionInfo))
            {
                String manageReportUrl = (new StringBuffer()).append("manageReport?errorKey=").append(_sessionInfo.getMessage("report.ReportTrendServlet.reportaccessdenied")).toString();
                ControllerServlet.sendRedirect(request, response, manageReportUrl);
                return;
            }
            // Type 5 definitions are put in the session and handed to the reportTop action by
            // redirect; the trend data set is never fetched for them.
            if(reportDef.getReportType() == 5)
            {
                session.setAttribute("reportDef", reportDef);
                String topUrl = (new StringBuffer()).append("reportTop?runReport=1&reportId=").append(reportId).toString();
                ControllerServlet.sendRedirect(request, response, topUrl);
                return;
            }
            try
            {
                dataSet = SqlUtil.getTrendDataSet(reportDef, _sessionInfo);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                throw new ServletException(e);
            }
            // baseLineType must be a numeric parameter of the definition. parseInt throws
            // NumberFormatException if it is missing or not a number. 1 means a base line report
            // chosen by id, 2 a custom base definition, and anything else no base line.
            int baseLineType = Integer.parseInt(reportDef.getParameter("baseLineType"));
            ReportDef baseDef = null;
            if(baseLineType == 1)
            {
                // Candidates come from ReportHelper for this definition and the caller's admin
                // role; baseLineReportId is parsed again on each pass.
                ArrayList baseReports = ReportHelper.getBaseLineReports(reportDef, isAdmin, _sessionInfo);
                boolean foundIt = false;
                int i = 0;
                // Scans every candidate; the last matching base line report wins
                do
                {
                    if(i >= baseReports.size())
                        break;
                    ReportDef rd = (ReportDef)baseReports.get(i);
                    if(rd.getReportId() == Integer.parseInt(reportDef.getParameter("baseLineReportId")))
                    {
                        foundIt = true;
                        baseDef = rd;
                    }
                    i++;
                } while(true);
                // If the saved base line report is no longer among the candidates, the definition
                // is rewritten to baseLineType "0" without an id. The change is stored in the
                // session with the definition, but not in persistent storage.
                if(!foundIt)
                {
                    reportDef.removeParameter("baseLineType");
                    reportDef.removeParameter("baseLineReportId");
                    reportDef.addParameter("baseLineType", "0");
                }
            } else
            if(baseLineType == 2)
                baseDef = ReportHelper.getCustomBaseReportDef(reportDef);
            TrendReport trendReport;
            // With no base definition, the report is built from the main data set alone. With one,
            // the base data set is added only when ReportHelper.compatible accepts the pair.
            if(baseDef == null)
            {
                trendReport = new TrendReport(dataSet, null, (SessionInfo)session.getAttribute("sessionInfo"));
                trendReport.setReportDef(reportDef);
                trendReport.setChartProperties(chartProperties);
                trendReport.setChartPdfProperties(chartPdfProperties);
                trendReport.setBannerPath(bannerPath);
            } else
            {
                // baseDef is stored only when one was found; a run without a base line leaves any
                // earlier "baseDef" attribute in place.
                session.setAttribute("baseDef", baseDef);
                if(ReportHelper.compatible(reportDef, baseDef))
                {
                    try
                    {
                        // A failure fetching the base data is only printed, so the report is built
                        // with a null base data set and no message to the user.
                        baseDataSet = SqlUtil.getTrendDataSet(baseDef, _sessionInfo);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    trendReport = new TrendReport(dataSet, baseDataSet, (SessionInfo)session.getAttribute("sessionInfo"));
                    trendReport.setReportDef(reportDef);
                    trendReport.setChartProperties(chartProperties);
                    trendReport.setChartPdfProperties(chartPdfProperties);
                    trendReport.setBannerPath(bannerPath);
                } else
                {
                    // An incompatible base line adds the badbasereport message but still shows the
                    // report without base data.
                    errorMessage = _sessionInfo.getMessage("report.ReportTrendServlet.badbasereport");
                    ArrayList errors = new ArrayList();
                    errors.add(errorMessage);
                    request.setAttribute("errorList", errors);
                    trendReport = new TrendReport(dataSet, null, (SessionInfo)session.getAttribute("sessionInfo"));
                    trendReport.setReportDef(reportDef);
                    trendReport.setChartProperties(chartProperties);
                    trendReport.setChartPdfProperties(chartPdfProperties);
                    trendReport.setBannerPath(bannerPath);
                }
            }
            // The paged table is built from the finished report. Its defaults are 20 rows per
            // page, page 1, ascending, sort key "0", and any earlier paging or sort state is
            // replaced.
            CynTable trendtable = TrendReportTableHandler.getTrendReportTable(trendReport, contextPath);
            if(trendtable == null)
            {
                System.out.println("### Cyn Table : Trend Report Table is NULL.");
                throw new ServletException("TrendReport table is null");
            }
            trendtable.setProperty(CynTable.PAGE_SIZE, "20");
            trendtable.setProperty(CynTable.PAGE_SELECT, "1");
            trendtable.setProperty(CynTable.SORT_ORDER, "ASC");
            trendtable.setProperty(CynTable.SORT_BY, "0");
            session.setAttribute("TRENDTABLE", trendtable);
            session.setAttribute("reportDef", reportDef);
            session.setAttribute("trendReport", trendReport);
            // sortParams {4, 1} is published for the JSP, and the data is sorted on column index 4
            // to match.
            int sortParams[] = {
                4, 1
            };
            session.setAttribute("sortParams", sortParams);
            trendReport.getData().sort(4);
            // Server and group names are looked up from the definition's ids and cached in the
            // session for the page header.
            String serverName = ReportHelper.getServerName(reportDef.getServerId(), _sessionInfo);
            session.setAttribute("serverName", serverName);
            session.setAttribute("groupName", ReportHelper.getGroupName(reportDef.getGroupId(), _sessionInfo));
            session.setAttribute("noDecomp", new Boolean(ReportHelper.noDecomp(reportDef)));
            // A failed testEnv only adds the badx11setup message; the page is still rendered and
            // the chart may fail later when requested.
            boolean x11Ok = trendReport.testEnv();
            if(!x11Ok)
            {
                String reportError = _sessionInfo.getMessage("report.ReportTrendServlet.badx11setup");
                ArrayList errors = new ArrayList();
                errors.add(reportError);
                request.setAttribute("errorList", errors);
            }
            session.setAttribute("reportDef", reportDef);
            callPage(request, response, "/report/report_trend.jsp");
        } else
        if(request.getParameter("showImage") != null)
        {
            TrendReport report = (TrendReport)session.getAttribute("trendReport");
            report.setChartProperties(chartProperties);
            report.setChartPdfProperties(chartPdfProperties);
            try
            {
                ServletOutputStream out = response.getOutputStream();
                // The content type is set after getOutputStream but before any bytes are written,
                // which the servlet API allows while the response is uncommitted.
                response.setContentType("image/png");
                out.write(report.getChart().getImage());
                out.flush();
            }
            catch(AnalysisException e)
            {
                throw new ServletException(e);
            }
        } else
        if(request.getParameter("viewPdf") != null)
        {
            // The cache headers are set to empty values rather than removed, replacing any values
            // set earlier for this response.
            response.setHeader("Cache-Control", "");
            response.setHeader("Pragma", "");
            response.setHeader("Expires", "");
            TrendReport report = (TrendReport)session.getAttribute("trendReport");
            report.setChartProperties(chartProperties);
            report.setChartPdfProperties(chartPdfProperties);
            report.setBannerPath(bannerPath);
            // The average metric is recomputed from the session's SessionInfo for each PDF
            // request.
            String avgMetric = report.populateAvgMetric((SessionInfo)session.getAttribute("sessionInfo"));
            if(avgMetric != "" && avgMetric != null)
                report.setAvgMetric(avgMetric);
            try
            {
                response.setStatus(200);
                // The whole PDF is built before any output is written, so a failure in getPDF is
                // rethrown as a ServletException with nothing sent yet.
                byte pdf[] = report.getPDF();
                ServletOutputStream out = response.getOutputStream();
                response.setContentType("application/pdf");
                response.setContentLength(pdf.length);
                out.write(pdf);
                out.flush();
            }
            catch(AnalysisException e)
            {
                throw new ServletException(e);
            }
        } else
        if(export != null)
        {
            TrendReport report = (TrendReport)session.getAttribute("trendReport");
            ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
            String name = _sessionInfo.getMessage("report.ReportTrendServlet.filename");
            // When the localized file name is missing or empty, "Untitled.csv" is used. Because
            // "_Results.csv" is always appended, the header then reads
            // filename=Untitled.csv_Results.csv.
            if(name == null || name.equals(""))
                name = "Untitled.csv";
            response.setContentType("text/x-csv");
            response.setHeader("Content-Disposition", (new StringBuffer()).append("inline;filename=").append(name).append("_Results.csv").toString());
            PrintWriter out = response.getWriter();
            out.println(ReportHelper.getReportTitle(report, reportDef, _sessionInfo));
            ColumnList cl = report.getData().getColumnList();
            int whichCols[] = {
                0, 1
            };
            out.println(ReportHelper.getTrendColumnHeading(cl, whichCols, _sessionInfo));
            RowList rl = report.getData().getRowList();
            out.println(ReportHelper.getTrendRows(rl, whichCols, 5, _sessionInfo));
            out.flush();
        }
    }

    /**
     * Fetches the top report data set for the definition, wraps it in a TopReport with the banner,
     * sorts it on column 0, and stores the report, its names and a paged table in the session. If
     * the data fetch fails, the error is only printed and the TopReport is built from a null data
     * set. If no table is produced, only a log line is written and any earlier "TOPTABLE" stays in
     * the session.
     */
    private void setTopTable(ReportDef reportDef, HttpSession session, String contextPath, String bannerPath)
    {
        DataSet dataSet = null;
        TopReport topReport = null;
        try
        {
            dataSet = SqlUtil.getTopReportDataSet(reportDef, _sessionInfo);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        topReport = new TopReport(dataSet, (SessionInfo)session.getAttribute("sessionInfo"));
        topReport.setBannerPath(bannerPath);
        session.setAttribute("reportDef", reportDef);
        session.setAttribute("topReport", topReport);
        int sortParams[] = {
            0, 1
        };
        session.setAttribute("sortParams", sortParams);
        topReport.getData().sort(0);
        session.setAttribute("serverName", ReportHelper.getServerName(reportDef.getServerId(), _sessionInfo));
        session.setAttribute("groupName", ReportHelper.getGroupName(reportDef.getGroupId(), _sessionInfo));
        CynTable toptable = TopReportTableHandler.getTopReportTable(topReport, contextPath);
        if(toptable != null)
        {
            toptable.setProperty(CynTable.PAGE_SIZE, "20");
            toptable.setProperty(CynTable.PAGE_SELECT, "1");
            toptable.setProperty(CynTable.SORT_ORDER, "ASC");
            toptable.setProperty(CynTable.SORT_BY, "0");
            session.setAttribute("TOPTABLE", toptable);
        } else
        {
            System.out.println("### Cyn Table : Top Report Table is NULL in setTopTable");
        }
    }

}
