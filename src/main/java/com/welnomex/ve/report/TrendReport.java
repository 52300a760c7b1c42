package com.welnomex.ve.report;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.data.DataSet;

import java.util.Properties;

/**
 * Trend report: a metric over time intervals, optionally against a baseline. Its chart draws
 * the current values as bars and the baseline's as a second dataset; its PDF holds the chart,
 * the average of the metric and the table of intervals.
 */
public class TrendReport extends Report
{
    private DataSet _baseData;
    private ReportDef _reportDef;
    private Properties _chartProperties;
    private Properties _chartPdfProperties;
    private String _avgMetric;

    /**
     * @param data the report's data
     * @param baseData the baseline's data, or null when there is no baseline
     * @param sessionInfo the user's session (locale, messages)
     */
    public TrendReport(DataSet data, DataSet baseData, SessionInfo sessionInfo)
    {
        setReportType(TREND);
        setData(data);
        _baseData = baseData;
        this.sessionInfo = sessionInfo;
    }

    public void setReportDef(ReportDef reportDef)
    {
        _reportDef = reportDef;
    }

    /**
     * The chart style for the page (a skin's trendreportstyle.properties).
     */
    public void setChartProperties(Properties properties)
    {
        _chartProperties = properties;
    }

    /**
     * The chart style for the PDF (a skin's trendreportPDFstyle.properties).
     */
    public void setChartPdfProperties(Properties properties)
    {
        _chartPdfProperties = properties;
    }

    /**
     * The average of the metric over the range as the PDF shows it, from the data's metric
     * average; "" when the data has none.
     */
    public String populateAvgMetric(SessionInfo sessionInfo)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The average line the PDF shows.
     */
    public void setAvgMetric(String avgMetric)
    {
        _avgMetric = avgMetric;
    }

    protected ReportChart generateChart() throws AnalysisException
    {
        throw new UnsupportedOperationException("issue 11");
    }

    protected byte[] generatePDF() throws AnalysisException
    {
        throw new UnsupportedOperationException("issue 11");
    }
}
