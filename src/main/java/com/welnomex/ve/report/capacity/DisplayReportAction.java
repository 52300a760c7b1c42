/*
 * Runs a saved capacity report and stores the result in the session for capacity_report.jsp.
 * processRequest loads the definition by id and checks its type. runReport then builds the page
 * bean and the data set, wraps both in a CapacityReport with the skin's chart settings and banner
 * URL, and draws the plain and trend charts. Only after that does it store everything under the
 * session keys. An empty result or a missing graphics environment stops the run before any key
 * besides "currentReport" changes.
 */
package com.welnomex.ve.report.capacity;

import com.welnomex.common.util.FileUtil;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.report.capacity.ASDataSet;
import com.welnomex.octigate.report.capacity.ASManager;
import com.welnomex.octigate.report.capacity.ASManagerHome;
import com.welnomex.octigate.report.capacity.RecordFilter;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.report.ReportChart;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.ReportDefConstants;
import com.welnomex.ve.report.ReportHelper;

import java.io.FileNotFoundException;
import java.net.URL;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Shows a capacity report. With runReport=1 and reportId it runs the saved report of that id
 * (the link of a report email, the report list); otherwise it shows again the report of the
 * session (Back or Cancel on the save page).
 */
public class DisplayReportAction implements AuthorizedAction
{
    /**
     * Chart style file under the skin folder; the skin name goes in front of it, so a skin without
     * this file makes the run fail.
     */
    private static final String chartPropertyFile = "/kavachart/capacityreportstyle.properties";

    public Page processRequest(HttpServletRequest request) throws Exception
    {
        HttpSession session = request.getSession();
        SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");

        if ("1".equals(request.getParameter("runReport")))
        {
            // A missing or non-numeric reportId throws NumberFormatException here.
            ReportDef reportDef = ReportHelper.getReportDefById(Integer.parseInt(request.getParameter("reportId")));
            // Unknown ids and definitions of another report type both return to the report list
            // with the same error key.
            if (reportDef == null || reportDef.getReportType() != ReportDefConstants.TYPE_CAPACITY)
            {
                return new Page("/manageReport?errorKey=cannotviewreportdef", true);
            }
            // Stored before the run, so the save and modify actions find the definition even when
            // the run ends on an error page.
            session.setAttribute("currentReport", reportDef);
            return runReport(request, reportDef, sessionInfo);
        }
        // Without runReport=1 nothing is recomputed; the page shows whatever report the session
        // already holds.
        return new Page("/report/capacity/capacity_report.jsp");
    }

    /**
     * Runs a capacity report whose axes, servers and dates are set: reads the points, draws the
     * charts and keeps the report in the session ("capReport", "reportPage", "image1",
     * "trendImage").
     */
    private Page runReport(HttpServletRequest request, ReportDef reportDef, SessionInfo sessionInfo)
        throws Exception
    {
        HttpSession session = request.getSession();
        // A skinPath request parameter wins; an empty one counts as absent.
        String skinPath = request.getParameter("skinPath");
        if (skinPath == null || skinPath.equals(""))
        {
            // the skin the controller chose for this request
            skinPath = (String) request.getAttribute("skinPath");
        }
        // Default banner; the cobranding code in the application properties, compared without
        // case, switches it.
        String pdfBanner = "/images/itcam_pdf_banner.gif";
        if ("wam".equalsIgnoreCase(FileUtil.getProperties().getProperty("com.welnomex.ve.framework.COBRANDING_CODE")))
        {
            pdfBanner = "/images/wam_pdf_banner.gif";
        }

        // Both calls parse the xAxis and yAxis parameters, so a definition lacking them fails with
        // NumberFormatException before anything is stored.
        DisplayReportPage reportPage = populateDisplayReportPage(reportDef, sessionInfo);
        ASDataSet dataSet = populateASDataSet(reportDef);
        reportPage.setResultList(dataSet.getData());

        CapacityReport cReport = new CapacityReport(reportDef, sessionInfo);
        cReport.setReportPage(reportPage);
        cReport.setDataSet(dataSet);
        // This reads only the request parameter, so when the skin came from the request attribute
        // the report's own skin path stays null.
        cReport.setSkinPath(request);
        // Both resources resolve against the web context; a missing file throws
        // FileNotFoundException and the report is not shown.
        cReport.setChartProperties(FileUtil.getPropertiesByURL(getContextResourceURL(request, "/" + skinPath + chartPropertyFile)));
        cReport.setBannerPath(getContextResourceURL(request, "/" + skinPath + pdfBanner));

        // An empty data set returns the page with the DATA_UNAVAILABLE key before any chart is
        // drawn or stored, so "capReport" and the chart keys still hold the previous report, if
        // any.
        if (dataSet.isEmpty())
        {
            ArrayList errors = new ArrayList();
            errors.add(getClass().getName() + ".DATA_UNAVAILABLE");
            return new Page("/report/capacity/capacity_report.jsp", errors);
        }
        // Drawing charts needs a working graphics environment; the localized message is left in
        // the request as errorList and the exception ends the request.
        if (!BuildChart.testX11())
        {
            ArrayList errorList = new ArrayList();
            errorList.add(sessionInfo.getMessage("ve.overview.servergroup.GroupChartServlet.errorgraphenv"));
            request.setAttribute("errorList", errorList);
            throw new Exception("Graphical environment not set correctly");
        }

        // Both charts come from the same points and settings: "image1" without the trend line,
        // "trendImage" with it.
        ReportChart imageChart = cReport.generateChart();
        session.setAttribute("image1", imageChart);
        imageChart = cReport.generateTrendChart();
        session.setAttribute("trendImage", imageChart);
        session.setAttribute("currentReport", reportDef);
        session.setAttribute("reportPage", reportPage);
        session.setAttribute("capReport", cReport);
        return new Page("/report/capacity/capacity_report.jsp", new ArrayList());
    }

    private ASDataSet populateASDataSet(ReportDef reportDef) throws Exception
    {
        // Metric numbers as ASManager takes them; DisplayReportPage labels the axes from the same
        // numbers.
        int metric1 = Integer.parseInt(reportDef.getParameter("xAxis"));
        int metric2 = Integer.parseInt(reportDef.getParameter("yAxis"));

        RecordFilter recordFilter = new RecordFilter();
        // The probe id list is derived from this same server list, so both filters cover the same
        // servers.
        ArrayList servers = SqlUtil.getServerList(reportDef);
        recordFilter.setServerList(servers);
        recordFilter.setProbeIdList(SqlUtil.convertServerListToProbeIdList(servers));

        ASManagerHome asHome = (ASManagerHome) EJBFinder.getInstance().findEJBHome("ASManagerHome", ASManagerHome.class);
        ASManager asManager = asHome.create();
        ASDataSet result = asManager.getDataSet(metric1, metric2, reportDef.getReportStartTime(),
            reportDef.getReportEndTime(), SqlUtil.getDateFilter(reportDef), recordFilter);

        // Optional Y axis ceiling: absent leaves the data set's own value, an empty string sets 0,
        // and "500" sets 500L; any other text throws NumberFormatException.
        String yAxisMax = reportDef.getParameter("yAxisMax");
        if (yAxisMax != null)
        {
            result.setYAxisMax(yAxisMax.equals("") ? 0L : Long.parseLong(yAxisMax));
        }
        return result;
    }

    private DisplayReportPage populateDisplayReportPage(ReportDef reportDef, SessionInfo sessionInfo)
    {
        DisplayReportPage reportPage = new DisplayReportPage();
        Timestamp startTime = reportDef.getReportStartTime();
        Timestamp endTime = reportDef.getReportEndTime();
        int metric1 = Integer.parseInt(reportDef.getParameter("xAxis"));
        int metric2 = Integer.parseInt(reportDef.getParameter("yAxis"));

        // Paging starts at the first page with 20 points per page.
        reportPage.setCurrentPage(1);
        reportPage.setNumPerPage(20);
        // Must come before setServerName, which falls back to the session's "all servers" label
        // when given null.
        reportPage.setSessionInfo(sessionInfo);
        reportPage.setXMetric(metric1, sessionInfo);
        reportPage.setYMetric(metric2, sessionInfo);
        reportPage.setGraphTitle(metric1, metric2, sessionInfo);

        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, sessionInfo.getLocale());
        // The period reads as start, the localized "to" word, then end, both in the short date and
        // time style of the session locale.
        reportPage.setReportPeriod(format.format(new Date(startTime.getTime())) + " "
            + sessionInfo.getMessage("report.capacity.reportperiod.to") + " "
            + format.format(new Date(endTime.getTime())));

        int serverId = reportDef.getServerId();
        // A server id of 0 and the ALL_SERVERS constant both mean every server.
        if (serverId == 0 || serverId == ReportDefConstants.ALL_SERVERS)
        {
            reportPage.setServerName(sessionInfo.getMessage("com.welnomex.ve.report.capacity.report.allservers"));
        }
        else
        {
            // An id missing from the name map yields null, which setServerName turns into the "all
            // servers" label.
            reportPage.setServerName((String) SqlUtil.getServerNames().get(new Integer(serverId)));
        }

        // A null or empty name shows as the localized "untitled" label.
        if (reportDef.getName() == null || reportDef.getName().equals(""))
        {
            reportPage.setReportName(sessionInfo.getMessage("com.welnomex.ve.report.capacity.report.untitled"));
        }
        else
        {
            reportPage.setReportName(reportDef.getName());
        }
        return reportPage;
    }

    private String getContextResourceURL(HttpServletRequest request, String path) throws Exception
    {
        // getResource returns null rather than throwing for a path missing from the web
        // application, so the null check turns it into FileNotFoundException naming that path.
        URL url = request.getSession().getServletContext().getResource(path);
        if (url == null)
        {
            throw new FileNotFoundException(path);
        }
        return url.toString();
    }
}
