package com.welnomex.ve.report;

import com.lowagie.text.Image;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.Row;
import com.welnomex.ve.report.data.RowList;
import com.welnomex.ve.report.pdf.TrendPDFReport;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import javachart.servlet.Bean;
import javachart.servlet.barLineApp;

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
        // A null data set becomes an empty one, so getData() is never null in the chart and PDF
        // code.
        setData(data == null ? new DataSet() : data);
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

    public ReportDef getReportDef()
    {
        return _reportDef;
    }

    /**
     * The baseline's data, or null when there is no baseline.
     */
    public DataSet getBaseData()
    {
        return _baseData;
    }

    /**
     * The average of the metric over the range as the PDF shows it, from the data's metric
     * average; "" when the data has none.
     */
    public String populateAvgMetric(SessionInfo sessionInfo)
    {
        String average = getData().getMetricAverage();
        // Without an average the PDF line is left empty rather than showing the label alone.
        if (average == null || average.length() == 0)
        {
            return "";
        }
        return sessionInfo.getMessage("report.TrendReport.avgmetric") + " " + average;
    }

    /**
     * The average line the PDF shows.
     */
    public void setAvgMetric(String avgMetric)
    {
        _avgMetric = avgMetric;
    }

    /**
     * The bar chart of the values per interval (column 1, labelled by column 0), with the
     * baseline's values as a line over it, styled by the page's chart properties.
     */
    protected ReportChart generateChart() throws AnalysisException
    {
        return new ReportChart(drawChart(_chartProperties));
    }

    private byte[] drawChart(Properties style) throws AnalysisException
    {
        Bean chart = new barLineApp();
        // With no style the chart keeps the defaults of barLineApp.
        if (style != null)
        {
            for (Iterator it = style.stringPropertyNames().iterator(); it.hasNext();)
            {
                String name = (String) it.next();
                chart.setProperty(name, style.getProperty(name));
            }
        }
        RowList rows = getData().getRowList();
        StringBuffer labels = new StringBuffer();
        StringBuffer values = new StringBuffer();
        StringBuffer baseValues = new StringBuffer();
        RowList baseRows = _baseData == null ? null : _baseData.getRowList();
        for (int i = 0; i < rows.size(); i++)
        {
            Row row = rows.get(i);
            // Values are comma-separated with no leading comma, so three rows give "a,b,c".
            String sep = i == 0 ? "" : ",";
            // A comma inside a label would split it into two labels, so "1,5" becomes "1 5".
            labels.append(sep).append(String.valueOf(row.get(0)).replace(',', ' '));
            // An interval without samples keeps an empty slot, so values stay aligned with labels.
            values.append(sep).append(hasSamples(row) ? row.get(1).toString() : "");
            if (baseRows != null)
            {
                // Baseline rows are matched by index, not by label; missing baseline rows become
                // empty slots and extra ones are dropped.
                baseValues.append(sep).append(i < baseRows.size() && hasSamples(baseRows.get(i)) ? baseRows.get(i).get(1).toString() : "");
            }
        }
        chart.setProperty("xAxisLabels", labels.toString());
        chart.setProperty("dataset0yValues", values.toString());
        if (baseRows != null)
        {
            chart.setProperty("dataset1yValues", baseValues.toString());
        }
        try
        {
            return chart.getImageBytes();
        }
        catch (IOException e)
        {
            throw new AnalysisException(e);
        }
    }

    /** Whether an interval row has samples (its count, column 5, is not 0). */
    private static boolean hasSamples(Row row)
    {
        // Rows with fewer than six columns or a null count count as sampled; "0.0" counts as zero,
        // and a count that is not a number throws NumberFormatException.
        return row.size() <= 5 || row.get(5) == null || new BigDecimal(row.get(5).toString()).signum() != 0;
    }

    /**
     * The PDF: banner, title, what the report covers, the chart (with a legend when there is a
     * baseline), the average of the metric and the table of intervals with their sample counts.
     */
    protected byte[] generatePDF() throws AnalysisException
    {
        try
        {
            TrendPDFReport pdf = new TrendPDFReport(sessionInfo);
            pdf.setBanner(Image.getInstance(new URL(getBannerPath())));
            // The scheduled title needs a report definition with isScheduled exactly 1.
            pdf.setReportTitle(sessionInfo.getMessage(_reportDef != null && _reportDef.getIsScheduled() == 1
                ? "report.TrendReport.scheduledtrendreport" : "report.TrendReport.trendreport"));
            // The subtitle is stored on this report first, since getSubTitle() reads it back.
            setSubTitle(_reportDef == null ? new ArrayList() : ReportHelper.getReportDescription(_reportDef, sessionInfo), sessionInfo);
            pdf.setSubtitle(getSubTitle());
            pdf.setReportType(TREND);
            pdf.setReportColumn(0, 2);
            pdf.setChart(drawChart(_chartPdfProperties));
            // The chart title and the legend colours need both a baseline and the PDF style.
            if (_baseData != null && _chartPdfProperties != null)
            {
                pdf.setChartTitle(getData().getColumnList().get(1).getName());
                pdf.setCurrentColor(_chartPdfProperties.getProperty("dataset0Color"));
                pdf.setContrastColor(_chartPdfProperties.getProperty("dataset1Color"));
            }
            // Null unless setAvgMetric was called; populateAvgMetric does not store its result.
            pdf.setAvgMetric(_avgMetric);
            pdf.setDataSet(getData());
            return pdf.generatePDF();
        }
        catch (AnalysisException e)
        {
            // Rethrown as is, so the catch below does not wrap it a second time.
            throw e;
        }
        catch (Exception e)
        {
            throw new AnalysisException(e);
        }
    }
}
