package com.welnomex.ve.report.capacity;

import com.welnomex.octigate.report.capacity.ASDataSet;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.ReportChart;
import com.welnomex.ve.report.ReportDef;

import java.util.ArrayList;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * A run capacity report, kept in the session as "capReport": its definition, page bean and
 * points, and the chart settings and PDF banner of the skin it was run with. It draws the
 * scatter chart of the points, with or without the regression (trend) line.
 */
public class CapacityReport
{
    private ReportDef _reportDef;
    private SessionInfo _sessionInfo;
    private DisplayReportPage _reportPage;
    private ASDataSet _dataSet;
    private Properties _chartProperties;
    private String _bannerPath;
    private String _skinPath;

    public CapacityReport(ReportDef reportDef, SessionInfo sessionInfo)
    {
        _reportDef = reportDef;
        _sessionInfo = sessionInfo;
    }

    public SessionInfo getSessionInfo() { return _sessionInfo; }
    public DisplayReportPage getReportPage() { return _reportPage; }
    public void setReportPage(DisplayReportPage value) { _reportPage = value; }
    public ASDataSet getDataSet() { return _dataSet; }
    public void setDataSet(ASDataSet value) { _dataSet = value; }
    public void setChartProperties(Properties value) { _chartProperties = value; }
    public String getBannerPath() { return _bannerPath; }
    public void setBannerPath(String value) { _bannerPath = value; }
    public String getSkinPath() { return _skinPath; }

    /**
     * Keeps the request's skinPath parameter, when it has one.
     */
    public void setSkinPath(HttpServletRequest request)
    {
        // A request without skinPath keeps the earlier value, which is null until one is set.
        if (request.getParameter("skinPath") != null)
        {
            _skinPath = request.getParameter("skinPath");
        }
    }

    /**
     * The scatter chart without the trend line.
     */
    public ReportChart generateChart() throws Exception
    {
        return buildChart(false);
    }

    /**
     * The scatter chart with the trend line.
     */
    public ReportChart generateTrendChart() throws Exception
    {
        return buildChart(true);
    }

    /**
     * The chart without the trend line, for the PDF report.
     */
    public ReportChart generateChartPdf() throws Exception
    {
        // Draws the same chart as generateChart.
        return buildChart(false);
    }

    /**
     * The chart with the trend line, for the PDF report.
     */
    public ReportChart generateTrendChartPdf() throws Exception
    {
        // Draws the same chart as generateTrendChart.
        return buildChart(true);
    }

    /**
     * The "label : value" lines under the title of the PDF and the CSV export: report name, X
     * and Y metric, period and servers.
     */
    public ArrayList getSubTitles(DisplayReportPage page, SessionInfo soi)
    {
        // The lines come out in the order they are added here.
        ArrayList result = new ArrayList();
        result.add(soi.getMessage("report.capacity.CapacityReportUtilServlet.REPORTNAME") + " : " + page.getReportName());
        result.add(soi.getMessage("report.capacity.CapacityReportUtilServlet.XAXISMETRIC") + " : " + page.getXMetric());
        result.add(soi.getMessage("report.capacity.CapacityReportUtilServlet.YAXISMETRIC") + " : " + page.getYMetric());
        result.add(soi.getMessage("report.capacity.CapacityReportUtilServlet.REPORTPERIOD") + " : " + page.getReportPeriod());
        result.add(soi.getMessage("report.capacity.CapacityReportUtilServlet.SERVERS") + " : " + page.getServerName());
        return result;
    }

    /**
     * The data set and chart properties must be set first. A missing or non-numeric xAxis or yAxis
     * parameter throws NumberFormatException.
     */
    private ReportChart buildChart(boolean trend) throws Exception
    {
        int xMetric = Integer.parseInt(_reportDef.getParameter("xAxis"));
        int yMetric = Integer.parseInt(_reportDef.getParameter("yAxis"));
        byte[] image = new BuildChart(_sessionInfo)
            .buildChart(_chartProperties, _dataSet, xMetric, yMetric, trend).getImageBytes();
        return new ReportChart(image);
    }
}
