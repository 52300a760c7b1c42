/*
 * Turns a data set whose first two columns identify each row into a drill-down report, and renders
 * it either as an interactive web chart with a link map or as a PDF. The constructor stores the
 * data, picks the view page, makes the first column clickable and reads the session info from the
 * HTTP session. generateChart and generateChartPdf walk the rows the same way but read settings
 * from separate Properties objects, which must be set before either is called. generatePDF uses
 * generateChartPdf for its image, and the category set by setReportCategory picks the charted
 * value column and the chart type.
 */
package com.welnomex.ve.report;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.data.Column;
import com.welnomex.ve.report.data.ColumnLinker;
import com.welnomex.ve.report.data.ColumnList;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.Row;
import com.welnomex.ve.report.data.RowList;
import com.welnomex.ve.report.pdf.DecompPDFReport;
import com.lowagie.text.Image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import javachart.servlet.Bean;
import javachart.servlet.barApp;
import javachart.servlet.pieApp;

import javax.servlet.http.HttpSession;

public class DecompositionReport extends Report
{
	  public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n\n\n(C) Copyright Example Vendor 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n@(#)49   1.10   octigate.web/src/java/com/welnomex/ve/report/DecompositionReport.java, am_octigate.web, claret, 20050427010014 3/28/05 17:43:37\n";
	private static final String copyright = 
		"(c) 2002 Sample Software Inc.\n" +
		"All Rights Reserved\n";
    
	/**
	 * Category code, 0 until setReportCategory is called; 3 and 4 chart value column 2 and force a
	 * bar chart, any other value charts column 3.
	 */
	private int category;
	/**
	 * Read only by generatePDF, where it widens the PDF column range from 4 to 5.
	 */
	private boolean isThroughput = false;
	/**
	 * Web chart settings read by generateChart; null until setChartProperties is called, and
	 * generateChart dereferences it without a check.
	 */
	Properties chartProperties;
	/**
	 * PDF chart settings read by generateChartPdf, with the same null precondition.
	 */
	Properties chartPdfProperties;

	public void setReportCategory(int val)
	{
		category = val;
	}
	
	public boolean getIsThroughput()
	{
		return isThroughput;
	}
	
	public void setIsThroughput(boolean val)
	{
		isThroughput = val;
	}
	
	/**
	 * True only for category 3, which also selects the Avail.height key for the web bar chart.
	 */
	public boolean getIsAvailReport()
	{
		return category == 3;
	}
	
	public boolean getIsSRReport()
	{
		return category == 4;
	}

	public Properties getChartProperties()
	{
		return chartProperties;
	}
	
	public void setChartProperties(Properties val)
	{
		chartProperties = val;
	}
	
	public Properties getChartPdfProperties()
	{
		return chartPdfProperties;
	}
	
	public void setChartPdfProperties(Properties val)
	{
		chartPdfProperties = val;
	}

	/**
	 * The data must have at least two columns, because formatData and the chart links read cells 0
	 * and 1. sessionInfo is assigned after formatData, which does not use it.
	 */
	public DecompositionReport(DataSet data, HttpSession session)
	{
		setReportType(1);
		setData(data);
		setJSPFile("/report/viewdecomposition.jsp");
		formatData();
		
		// HttpSession.getAttribute returns null when the attribute is absent, which only surfaces
		// later when generatePDF calls sessionInfo.getMessage and the failure is wrapped in
		// AnalysisException.
		sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
	}

	/**
	 * Makes column 0 clickable. For a row whose first two cells escape to A and B, the link is
	 * javascript:drillDown('A|B');, so the handler receives both keys joined by a pipe.
	 */
	private void formatData()
	{
		// link first column to drill down upon click
		ColumnList cl = getData().getColumnList();
		Column col = cl.get(0);
		col.setLinked(true);
		col.setLinker(new ColumnLinker()
		{
			public String getLink(Row row)
			{
				StringBuffer url = new StringBuffer("javascript:drillDown('");
				// Both cells go through TopReport.jsEscape because they are placed inside a
				// single-quoted JavaScript string argument.
				url.append(TopReport.jsEscape(row.get(0))).append("|").append(TopReport.jsEscape(row.get(1))).append("');");
				return url.toString();
			}
		});
	}

	public ReportChart generateChart() throws AnalysisException
	{
		ColumnList cl = getData().getColumnList();
		StringBuffer labels = new StringBuffer();
		StringBuffer dataset = new StringBuffer();
		StringBuffer datasetLinks = new StringBuffer();
		StringBuffer xLabels = new StringBuffer();
		
		RowList rl = getData().getRowList();
		// Rewinds the list cursor so the walk starts at the first row even if the list was already
		// iterated.
		rl.first();

		// accumulate row labels and row values for chart
		if (rl.hasNext())
		{
			// The first row is written without a leading comma and the loop below prefixes the
			// rest. For rows (x, P, 10) and (y, Q, 20) with column 1 named N, this gives labels
			// "N: P,N: Q", values "10,20" and x labels "P,Q"; an empty row list leaves all four
			// strings empty.
			Row row = (Row)rl.next();
			labels.append(cl.get(1).getName()).append(": ").append(row.get(1).toString());
			// Column 2 holds the charted value for categories 3 and 4, column 3 for the rest.
			dataset.append(row.get((getIsAvailReport() || getIsSRReport()) ? 2 : 3).toString());
			// Same link text that formatData produces for the table, so clicking a pie slice
			// drills down like clicking the row.
			datasetLinks.append("javascript:drillDown('").append(TopReport.jsEscape(row.get(0))).append("|").append(TopReport.jsEscape(row.get(1))).append("');");
			xLabels.append(row.get(1).toString());
		}

		while(rl.hasNext())
		{
			Row row = (Row)rl.next();
			labels.append(",").append(cl.get(1).getName()).append(": ").append(row.get(1).toString());
			dataset.append(",").append(row.get((getIsAvailReport() || getIsSRReport()) ? 2 : 3).toString());
			datasetLinks.append(",javascript:drillDown('").append(TopReport.jsEscape(row.get(0))).append("|").append(TopReport.jsEscape(row.get(1))).append("');");
			xLabels.append(",").append(row.get(1).toString());
		}

		// Up to 20 rows may still be a pie; 21 rows or more switch to a bar chart.
		int maxPieCount = 20;
		Bean chart = null;
		Properties props = getChartProperties();
		
		// Example: 20 rows in category 0 give a pie, 21 rows give bars, and any row count in
		// category 3 or 4 gives bars.
		boolean shouldBeBar = rl.size() > maxPieCount || getIsAvailReport() || getIsSRReport(); // if avail or s&r, draw bar chart anyway

		if(shouldBeBar)
		{
			// create chart settings bean
			chart = new barApp();
			// Only category 3 uses Avail.height; category 4 and bar charts chosen for having many
			// rows use NotAvail.height.
			chart.setProperty("height", (getIsAvailReport() ?
					props.getProperty("Avail.height") : props.getProperty("NotAvail.height")));
			chart.setProperty("outlinePlotarea", props.getProperty("outlinePlotarea"));
			chart.setProperty("outlineDataRepresentation", props.getProperty("outlineDataRepresentation"));
			chart.setProperty("outlineBackground", props.getProperty("outlineBackground"));
			chart.setProperty("useCache", props.getProperty("useCache"));
			chart.setProperty("byteStream", props.getProperty("byteStream"));
			// Row names appear under the bars only for categories 3 and 4, and the other bar
			// charts get no xAxisLabels.
			if (getIsAvailReport() || getIsSRReport())
				chart.setProperty("xAxisLabels", xLabels.toString());
			chart.setProperty("yAxisLabelColor", props.getProperty("yAxisLabelColor")); 
		    chart.setProperty("xAxisTickLength", props.getProperty("xAxisTickLength")); 
		    chart.setProperty("xAxisGridCount", props.getProperty("xAxisGridCount")); 
			chart.setProperty("antialiasOn", props.getProperty("antialiasOn"));
			
			chart.setProperty("yAxisTickColor", props.getProperty("yAxisTickColor"));
			chart.setProperty("yAxisGridColor", props.getProperty("yAxisGridColor"));
			chart.setProperty("yAxisLineColor", props.getProperty("yAxisLineColor"));
			chart.setProperty("yAxisOptions", props.getProperty("yAxisOptions"));
			chart.setProperty("xAxisLabelColor", props.getProperty("xAxisLabelColor"));
			chart.setProperty("xAxisTickColor", props.getProperty("xAxisTickColor"));
			chart.setProperty("xAxisLineColor", props.getProperty("xAxisLineColor"));
			chart.setProperty("xAxisGridColor", props.getProperty("xAxisGridColor"));
			
			// Categories 3 and 4 take their x axis options from a separate key.
			if(getIsAvailReport() || getIsSRReport())
			{
				chart.setProperty("xAxisOptions", props.getProperty("AvailSR.xAxisOptions"));
			}else{
				chart.setProperty("xAxisOptions", props.getProperty("xAxisOptions"));
			}
			chart.setProperty("barClusterWidth", props.getProperty("barClusterWidth"));
			chart.setProperty("dataset0Color", props.getProperty("dataset0Color"));
		}
		else
		{
			// create chart settings bean
			chart = new pieApp();
			// Pie charts use the plain height key, unlike the web bar branch above.
			chart.setProperty("height", props.getProperty("height"));
			chart.setProperty("3D", props.getProperty("3D"));
			chart.setProperty("outlineColor", props.getProperty("outlineColor"));
		}
		
		chart.setProperty("width", props.getProperty("width"));
		
		chart.setProperty("plotAreaTop", props.getProperty("plotAreaTop"));
		chart.setProperty("plotAreaBottom", props.getProperty("plotAreaBottom"));
		chart.setProperty("plotAreaRight", props.getProperty("plotAreaRight"));
		
		// Categories 3 and 4 read Avail.plotAreaLeft, and every other chart, pie or bar, reads
		// SR.plotAreaLeft.
		chart.setProperty("plotAreaLeft", (getIsAvailReport() || getIsSRReport()) ?
				props.getProperty("Avail.plotAreaLeft") : props.getProperty("SR.plotAreaLeft"));
		chart.setProperty("imageType", props.getProperty("imageType"));
		chart.setProperty("defaultFont", props.getProperty("defaultFont"));
		chart.setProperty("plotAreaColor", props.getProperty("plotAreaColor"));
		chart.setProperty("backgroundColor", props.getProperty("backgroundColor"));
		chart.setProperty("dataset0Colors", props.getProperty("dataset0Colors"));
		chart.setProperty("dataset0yValues", dataset.toString());
		
		// Per-slice links are attached only to pie charts, so bar charts carry no dataset0Links.
		if(!shouldBeBar)
			chart.setProperty("dataset0Links", datasetLinks.toString());
		
		chart.setProperty("dataset0Labels", labels.toString());
		chart.setProperty("lineColor", props.getProperty("lineColor"));
		chart.setProperty("labelColor", props.getProperty("labelColor"));
		// Repeats four settings already set in the bar branch; for bar charts they receive the
		// same values again, and pie charts get them only here.
		chart.setProperty("outlinePlotarea", props.getProperty("outlinePlotarea"));
		chart.setProperty("outlineBackground", props.getProperty("outlineBackground"));
		chart.setProperty("useCache", props.getProperty("useCache"));
		chart.setProperty("byteStream", props.getProperty("byteStream"));
		chart.setProperty("dwellUseLabelString", props.getProperty("dwellUseLabelString"));
		chart.setProperty("dwellUseXValue", props.getProperty("dwellUseXValue"));
		chart.setProperty("dwellUseYValue", props.getProperty("dwellUseYValue"));
		// Dwell text is the name of the charted value column followed by the literal ": XX", using
		// the same index choice as the values.
		chart.setProperty("dwellYString", new StringBuffer().append(cl.get((getIsAvailReport() || getIsSRReport()) ? 2 : 3).getName()).append(": XX").toString());

		try
		{
			// get image data
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Any failure while the bean renders is caught below and rethrown as
			// AnalysisException.
			out.write(chart.getImageBytes());
			byte[] image = out.toByteArray();
			String map = chart.getLinkMap();
			// The link map is returned with the image so the web page can make the chart
			// clickable.
			return new ReportChart(image, map);
		}
		catch(IOException e)
		{
			throw new AnalysisException(e);
		} 
		catch (Exception e) 
		{
			throw new AnalysisException(e);
		}
	}
	
	/**
	 * Builds the chart for the PDF in the same way as generateChart, but reads chartPdfProperties,
	 * builds no drill-down links and returns only the image.
	 */
	public ReportChart generateChartPdf() throws AnalysisException
	{
		ColumnList cl = getData().getColumnList();
		
		StringBuffer labels = new StringBuffer();
		StringBuffer dataset = new StringBuffer();
		StringBuffer xLabels = new StringBuffer();
		
		RowList rl = getData().getRowList();
		rl.first();

		// accumulate row labels and row values for chart
		if (rl.hasNext())
		{
			Row row = (Row)rl.next();
			labels.append(cl.get(1).getName()).append(": ").append(row.get(1).toString());
			dataset.append(row.get((getIsAvailReport() || getIsSRReport()) ? 2 : 3).toString());
			xLabels.append(row.get(1).toString());
		}

		while(rl.hasNext())
		{
			Row row = (Row)rl.next();
			labels.append(",").append(cl.get(1).getName()).append(": ").append(row.get(1).toString());
			dataset.append(",").append(row.get((getIsAvailReport() || getIsSRReport()) ? 2 : 3).toString());
			xLabels.append(",").append(row.get(1).toString());
		}

		int maxPieCount = 20;
		Bean chart = null;
		Properties props = getChartPdfProperties();
		
		boolean shouldBeBar = rl.size() > maxPieCount || getIsAvailReport() || getIsSRReport(); // if avail or s&r, draw bar chart anyway

		if(shouldBeBar)
		{
			// create chart settings bean
			chart = new barApp();
			// The PDF bar chart uses the plain height key for every category, unlike the web
			// version.
			chart.setProperty("height", props.getProperty("height"));
			chart.setProperty("outlinePlotarea", props.getProperty("outlinePlotarea"));
			chart.setProperty("outlineDataRepresentation", props.getProperty("outlineDataRepresentation"));
			chart.setProperty("outlineBackground", props.getProperty("outlineBackground"));
			chart.setProperty("useCache", props.getProperty("useCache"));
			chart.setProperty("byteStream", props.getProperty("byteStream"));
			if (getIsAvailReport() || getIsSRReport())
				chart.setProperty("xAxisLabels", xLabels.toString());
			chart.setProperty("yAxisLabelColor", props.getProperty("yAxisLabelColor")); 
            chart.setProperty("xAxisTickLength", props.getProperty("xAxisTickLength")); 
            chart.setProperty("xAxisGridCount", props.getProperty("xAxisGridCount"));
            chart.setProperty("antialiasOn", props.getProperty("antialiasOn")); 

			chart.setProperty("yAxisTickColor", props.getProperty("yAxisTickColor"));
			chart.setProperty("yAxisGridColor", props.getProperty("yAxisGridColor"));
			chart.setProperty("yAxisLineColor", props.getProperty("yAxisLineColor"));
			chart.setProperty("yAxisOptions", props.getProperty("yAxisOptions"));
			chart.setProperty("xAxisLabelColor", props.getProperty("xAxisLabelColor"));
			chart.setProperty("xAxisGridColor", props.getProperty("xAxisGridColor"));
			chart.setProperty("xAxisTickColor", props.getProperty("xAxisTickColor"));
			chart.setProperty("xAxisLineColor", props.getProperty("xAxisLineColor"));
			if(getIsAvailReport() || getIsSRReport()){
				chart.setProperty("xAxisOptions", props.getProperty("AvailSR.xAxisOptions"));
			}else
				chart.setProperty("xAxisOptions", props.getProperty("xAxisOptions"));
			chart.setProperty("barClusterWidth", props.getProperty("barClusterWidth"));
			chart.setProperty("dataset0Color", props.getProperty("dataset0Color"));
		}
		else
		{
			// create chart settings bean
			chart = new pieApp();
			chart.setProperty("height", props.getProperty("height"));
			chart.setProperty("3D", props.getProperty("3D"));
			chart.setProperty("outlineColor", props.getProperty("outlineColor"));
		}
		
		chart.setProperty("width", props.getProperty("width"));
		
		chart.setProperty("plotAreaTop", props.getProperty("plotAreaTop"));
		chart.setProperty("plotAreaBottom", props.getProperty("plotAreaBottom"));
		chart.setProperty("plotAreaRight", props.getProperty("plotAreaRight"));
		
		chart.setProperty("plotAreaLeft", (getIsAvailReport() || getIsSRReport()) ?
				props.getProperty("Avail.plotAreaLeft") : props.getProperty("SR.plotAreaLeft"));

		chart.setProperty("imageType", props.getProperty("imageType"));
		chart.setProperty("defaultFont", props.getProperty("defaultFont"));
		chart.setProperty("plotAreaColor", props.getProperty("plotAreaColor"));
		chart.setProperty("backgroundColor", props.getProperty("backgroundColor"));
		chart.setProperty("dataset0Colors", props.getProperty("dataset0Colors"));
		chart.setProperty("dataset0yValues", dataset.toString());
		// No dataset0Links are set here, so the chart carries no drill-down links.
		chart.setProperty("dataset0Labels", labels.toString());
		chart.setProperty("lineColor", props.getProperty("lineColor"));
		chart.setProperty("labelColor", props.getProperty("labelColor"));
		chart.setProperty("outlinePlotarea", props.getProperty("outlinePlotarea"));
		chart.setProperty("outlineBackground", props.getProperty("outlineBackground"));
		chart.setProperty("useCache", props.getProperty("useCache"));
		chart.setProperty("byteStream", props.getProperty("byteStream"));
		chart.setProperty("dwellUseLabelString", props.getProperty("dwellUseLabelString"));
		chart.setProperty("dwellUseXValue", props.getProperty("dwellUseXValue"));
		chart.setProperty("dwellUseYValue", props.getProperty("dwellUseYValue"));
		chart.setProperty("dwellYString", new StringBuffer().append(cl.get((getIsAvailReport() || getIsSRReport()) ? 2 : 3).getName()).append(": XX").toString());

		try
		{
			// get image data
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(chart.getImageBytes());
			byte[] image = out.toByteArray();
			// No link map is returned, since the chart becomes a static image in the PDF.
			return new ReportChart(image);
		}
		catch(IOException e)
		{
			throw new AnalysisException(e);
		} 
		catch (Exception e) 
		{
			throw new AnalysisException(e);
		}
	}

	/**
	 * The path must form an absolute URL; a malformed path or an image that fails to load ends up
	 * as AnalysisException.
	 */
	public Image getPDFBanner(String path) throws AnalysisException
	{
		try
		{
			URL url = new URL(path);
			Image banner = Image.getInstance(url);
			return banner;
		}
		catch (Exception e)
		{
			throw new AnalysisException(e);
		}
	}
	
	/**
	 * Assembles the PDF in order: banner, localized title, subtitle, type, column range, chart
	 * image and data, then renders.
	 */
	public byte[] generatePDF() throws AnalysisException
	{
		try
		{
			DecompPDFReport decomppdf = new DecompPDFReport(sessionInfo);
			decomppdf.setBanner(getPDFBanner(getBannerPath()));
			decomppdf.setReportTitle(sessionInfo.getMessage("report.DecompositionReport.decompreport"));
			decomppdf.setSubtitle(getSubTitle());
			decomppdf.setReportType(1);
			// Passes 1 and either 5 (throughput) or 4 as the column range to print.
			decomppdf.setReportColumn(1, isThroughput ? 5 : 4);
			// The chart is regenerated from chartPdfProperties on each call, so those properties
			// must be set before a PDF is requested.
			decomppdf.setChart(generateChartPdf().getImage());
			decomppdf.setDataSet(getData());
			// The flag is set only for categories 3 and 4; a bar chart chosen because there are
			// more than 20 rows leaves it unset.
			if(getIsAvailReport() || getIsSRReport())
				decomppdf.ISBARCHART = true;
			return decomppdf.generatePDF();
		}
		catch (Exception e)
		{
			throw new AnalysisException(e);
		}
	}
}
