package com.welnomex.ve.report.capacity;

import com.welnomex.ve.common.SessionInfo;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Page bean of capacity_report.jsp: the report's name, period, servers and metric labels, the
 * chart title and the points (ASData) shown page by page.
 */
public class DisplayReportPage implements Serializable
{
    private int _currentPage;
    private int _numPerPage;
    /**
     * Not serialized. After the bean is deserialized it is null until set again.
     */
    private transient SessionInfo _sessionInfo;
    private String _reportPeriod;
    private String _serverName;
    private String _reportName;
    /**
     * Starts as an empty list, so a new page has no points rather than null.
     */
    private ArrayList _resultList = new ArrayList();
    private String _xMetric;
    private String _yMetric;
    private String _graphTitle;

    public int getCurrentPage() { return _currentPage; }
    public void setCurrentPage(int value) { _currentPage = value; }
    public int getNumPerPage() { return _numPerPage; }
    public void setNumPerPage(int value) { _numPerPage = value; }
    public SessionInfo getSessionInfo() { return _sessionInfo; }
    public void setSessionInfo(SessionInfo value) { _sessionInfo = value; }
    public String getReportPeriod() { return _reportPeriod; }
    public void setReportPeriod(String value) { _reportPeriod = value; }
    public String getServerName() { return _serverName; }

    /**
     * The servers the report covers; a report of all the servers of a group or of the user has
     * no server name, and shows the "all servers" label of the session's language.
     */
    public void setServerName(String value)
    {
        // Relies on the session info being set first. Without it, a null name stays null.
        _serverName = (value == null && _sessionInfo != null)
            ? _sessionInfo.getMessage("com.welnomex.ve.report.capacity.report.allservers") : value;
    }

    public String getReportName() { return _reportName; }
    public void setReportName(String value) { _reportName = value; }
    public ArrayList getResultList() { return _resultList; }
    public void setResultList(ArrayList value) { _resultList = value; }

    /**
     * The localized label of the X axis metric.
     */
    public String getXMetric() { return _xMetric; }

    public void setXMetric(int metric, SessionInfo sessionInfo)
    {
        _xMetric = getMetricLabel(metric, sessionInfo);
    }

    /**
     * The localized label of the Y axis metric.
     */
    public String getYMetric() { return _yMetric; }

    public void setYMetric(int metric, SessionInfo sessionInfo)
    {
        _yMetric = getMetricLabel(metric, sessionInfo);
    }

    public String getGraphTitle() { return _graphTitle; }

    /**
     * The chart title, "Y vs X" in the session's language.
     */
    public void setGraphTitle(int xMetric, int yMetric, SessionInfo sessionInfo)
    {
        Object[] params = { getMetricLabel(xMetric, sessionInfo), getMetricLabel(yMetric, sessionInfo) };
        // The pattern receives the X label as {0} and the Y label as {1}. Its placement of them
        // decides the order in the title.
        _graphTitle = MessageFormat.format(sessionInfo.getMessage("report.trendreport.vs"), params);
    }

    /**
     * The label of a capacity metric (see ASManager for the numbers).
     */
    public static String getMetricLabel(int metric, SessionInfo sessionInfo)
    {
        // E.g. metric 3 reads the message
        // "com.welnomex.ve.report.capacity.DisplayReportPage.METRIC_3".
        return sessionInfo.getMessage(DisplayReportPage.class.getName() + ".METRIC_" + metric);
    }
}
