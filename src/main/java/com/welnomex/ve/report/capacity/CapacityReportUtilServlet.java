/*
 * Serves one capacity report, held in the session under "capReport", as a PNG chart ("showTrend"),
 * a PDF document ("viewPdf") or a CSV export ("export"). The branch is chosen by which parameter
 * is present, checked in that order, so only the first match is written and no body is written
 * when none is present. GET and POST both run through doPost, which takes localized titles and
 * file names from the session's SessionInfo. The PDF and CSV paths share getSubTitles, and the CSV
 * path builds its lines with the static helpers, which rely on the column order x metric, y
 * metric, time.
 */
package com.welnomex.ve.report.capacity;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.report.capacity.ASData;
import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.common.SessionInfo;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CapacityReportUtilServlet extends OctigateServlet {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Holdings\n" +
			"\n" +
			"\n" +
			"(C) Copyright Example Holdings 2005 All Rights Reserved.\n" +
			"\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Example Holdings Inc.\n" +
			"\n" +
			"@(#)79   1.7   octigate.web/src/java/com/welnomex/ve/report/capacity/CapacityReportUtilServlet.java, am_octigate.web, claret, 20050427010014 3/21/05 19:24:06\n";


	/**
	* Constructs a new CapacityReportUtilServlet Object
	*/
	public CapacityReportUtilServlet() {
	}


	private static final String copyright = "(c) 2004 Sample Works Ltd.\nAll Rights Reserved\n";
	private static Log _log;
	static Class capacityReportUtilServletClass;
	static {
		// The class object is looked up through classForName and cached in
		// capacityReportUtilServletClass before the logger is built from it; a failed lookup
		// surfaces as NoClassDefFoundError during class initialization.
		_log = new Log(capacityReportUtilServletClass != null ? capacityReportUtilServletClass : (capacityReportUtilServletClass = classForName("com.welnomex.ve.report.capacity.CapacityReportUtilServlet")));
	}


	public void doGet(HttpServletRequest request, HttpServletResponse response)
						throws ServletException, IOException  {
		doPost(request, response);
	}

	/**
	* Writes the capacity report as a chart image, a PDF document or a CSV export,
	* depending on the request parameters.
	* @param request  Request Object
	* @param response Response Object
	*/
	public void doPost(HttpServletRequest request, HttpServletResponse response)
						throws ServletException, IOException  {
		HttpSession session = request.getSession();
		request.getContextPath();
		request.getPathInfo();
		// SessionInfo and the CapacityReport must already be in the session; if either is absent
		// the cast gives null and the first call on it throws NullPointerException.
		SessionInfo soi = (SessionInfo) session.getAttribute("sessionInfo");
		soi.getLocale();

		new ArrayList();
		String reportTitle = soi.getMessage("report.capacity.CapacityReportUtilServlet.CAPACITYREPORT");

		CapacityReport capacityReport = (CapacityReport)session.getAttribute("capReport");
		capacityReport.setSkinPath(request);

		if (request.getParameter("showTrend") != null)
		{
			CapacityReport cReport = (CapacityReport)session.getAttribute("capReport");
			// Inside this branch showTrend is non-null, so trendLine is its value: "1" in any
			// letter case picks the trend chart, and any other value, such as "0", picks the plain
			// chart.
			String trendLine = (request.getParameter("showTrend") == null) ? "1" : request.getParameter("showTrend");

			try
			{
				ServletOutputStream out = response.getOutputStream();
				response.setContentType("image/png");
				if (trendLine.equalsIgnoreCase("1"))
					out.write(cReport.generateTrendChart().getImage());
				else
					out.write(cReport.generateChart().getImage());

				out.flush();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// Any failure while building or writing the chart is rethrown wrapped in a
				// ServletException.
				throw new ServletException(e);
			}
		}

		else if (request.getParameter("viewPdf") != null)
		{
			// The PDF branch reads a different parameter, "trendline", and defaults to "1" when it
			// is absent, so a PDF gets the trend chart unless trendline is sent with another
			// value.
			String tLine = (request.getParameter("trendline") == null) ? "1" : request.getParameter("trendline");

			response.setHeader("Cache-Control", "");
			response.setHeader("Pragma", "");
			response.setHeader("Expires", "");

			try{
				CapacityPDFReport capPDF = new CapacityPDFReport(capacityReport.getDataSet(), capacityReport.getReportPage(), soi);

				capPDF.setBanner(capacityReport.getBannerPath());
				capPDF.setReportTitle(reportTitle);
				capPDF.setSubTitles(getSubTitles(capacityReport.getReportPage(), soi));
				// The localized "report.trendreport.vs" pattern is filled by MessageFormat with
				// the x metric as {0} and the y metric as {1}.
				Object[] params = { capacityReport.getReportPage().getXMetric(), capacityReport.getReportPage().getYMetric()};
				String chartTitle = MessageFormat.format(soi.getMessage("report.trendreport.vs"), params);
				capPDF.setChartTitle(chartTitle);

				if (tLine.equalsIgnoreCase("1"))
					capPDF.setChart(capacityReport.generateTrendChartPdf().getImage());
				else
					capPDF.setChart(capacityReport.generateChartPdf().getImage());
				response.setStatus(HttpServletResponse.SC_OK);
				// The PDF is built fully in memory first, so its byte count can be sent as
				// Content-Length before the body.
				byte[] pdf = capPDF.generatePDF();
				ServletOutputStream out = response.getOutputStream();

				response.setContentType("application/pdf");
				response.setContentLength(pdf.length);

				out.write(pdf);
				out.flush();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				throw new ServletException(e);
			}
		}

		else if (request.getParameter("export") != null)
		{
			String name = soi.getMessage("report.capacity.CapacityReportUtilServlet.FILENAME");

			// An empty or missing localized name falls back to the untitled message; a name of
			// Capacity gives the header inline;filename=Capacity_Results.csv.
			if (name == null || name.equals(""))
				name = soi.getMessage("com.welnomex.ve.report.capacity.report.untitled");

				response.setContentType("text/x-csv");
				response.setHeader("Content-Disposition", new StringBuffer()
						.append( "inline;" )
						.append( "filename=" )
						.append( name )
						.append( "_Results.csv" )
						.toString());

				StringBuffer rTitle = new StringBuffer();
				rTitle.append('\"');
				rTitle.append(reportTitle);
				rTitle.append(" \"");
				rTitle.append('\n');

				ArrayList sTitles = getSubTitles(capacityReport.getReportPage(), soi);
				// The heading uses these values as indexes into getColumns, while getCapacityRows
				// writes x value, y value and time by loop position and uses only the array's
				// length; {0, 1, 2} keeps the two aligned.
				int[] colNums = {0, 1, 2};
				ArrayList columns = getColumns(capacityReport.getReportPage(), soi);
				ArrayList rows = capacityReport.getDataSet().getData();
				// The CSV is printed as four blocks in order: quoted title, subtitles, header row,
				// data rows; each block already ends in a newline, and println adds one more line
				// break after it.
				PrintWriter out = response.getWriter();
				out.println(rTitle.toString());
				out.println(getCapacitySubTitles(sTitles));
				out.println(getCapacityColumnHeading(columns, colNums));
				out.println(getCapacityRows(rows, colNums));
				out.flush();
		}
	}

	/**
	 * Column names in the order the rows are written: x metric, y metric, then the localized time
	 * label.
	 */
	public static ArrayList getColumns(DisplayReportPage page, SessionInfo soi)
	{
		ArrayList result = new ArrayList();
		result.add(page.getXMetric());
		result.add(page.getYMetric());
		result.add(soi.getMessage("report.capacity.CapacityReportUtilServlet.TIME"));

		return result;
	}

	/**
	 * Returns a String representing the Capacity Column Heading in a quoted, comma separated format.
	 * @return	The columns in the table in a quoted, comma separated format.
	 */
	public static String getCapacityColumnHeading(ArrayList columns, int[] colNums)
	{
		StringBuffer result = new StringBuffer();

		for(int i=0; i<colNums.length; i++)
			result.append('\"').append(columns.get(colNums[i]).toString()).append(" \",");

		// Every cell ends in a comma, so the last one is cut before the newline; columns CPU,
		// Memory, Time give "CPU ","Memory ","Time ". colNums needs at least one entry, or
		// setLength gets -1 and throws.
		result.setLength(result.length() - 1);
		result.append('\n');

		return result.toString();
	}

	/**
	 * Returns a String representing the Capacity Rows in a quoted, comma separated format.
	 * @return	The rows in the table in a quoted, comma separated format.
	 */
	public static String getCapacityRows(ArrayList rows, int[] colNums)
	{
		StringBuffer result = new StringBuffer();
		for(int i=0; i<rows.size(); i++)
		{
			ASData row = (ASData)rows.get(i);

			for(int j=0; j<colNums.length; j++)
			{
				if ( j == 0 )
				{
					// Axis values use Double's toString, so 42 prints as 42.0 and ten million as
					// 1.0E7.
					result.append('\"').append( (new Double(row.getXAxisValue())).toString()).append(" \",");
				}
				else if ( j == 1 )
				{
					result.append('\"').append( (new Double(row.getYAxisValue())).toString()).append(" \",");
				}
				else if ( j == 2 )
				{
					// The time uses short date and time style in the JVM default locale, not the
					// session locale, with a new formatter for each row.
					result.append('\"').append(DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT).format(new Date(row.getCurrentTime().getTime()))).append(" \",");
				}
			}
				// Drops the comma after the row's last cell; an empty rows list skips the loop and
				// returns an empty string.
				result.setLength(result.length() - 1);
				result.append('\n');
		}
		return result.toString();
	}

	/**
	 * Returns a String representing the Capacity SubTitles, one quoted subtitle per line.
	 * @return	The Subtitles, one quoted subtitle per line.
	 */
	public static String getCapacitySubTitles(ArrayList list)
	{
		StringBuffer result = new StringBuffer();

		for (int i = 0; i < list.size(); i++)
		{
			result.append('\"').append((String)list.get(i)).append(" \",");
			result.append('\n');
		}

		// This removes the final newline, not a comma, and the next line restores it, so every
		// subtitle line keeps its trailing comma; an empty list would make setLength get -1 and
		// throw.
		result.setLength(result.length() - 1);
		result.append('\n');

		return result.toString();
	}

	/**
	 * Five "label : value" lines in fixed order: report name, x metric, y metric, report period
	 * and servers, each label localized through SessionInfo; used by both the PDF and CSV outputs.
	 */
	private ArrayList getSubTitles(DisplayReportPage page, SessionInfo soi)
	{
		ArrayList result = new ArrayList();
		result.add(new StringBuffer().append(soi.getMessage("report.capacity.CapacityReportUtilServlet.REPORTNAME")).append(" : ").append(page.getReportName()).toString());
		result.add(new StringBuffer().append(soi.getMessage("report.capacity.CapacityReportUtilServlet.XAXISMETRIC")).append(" : ").append(page.getXMetric()).toString());
		result.add(new StringBuffer().append(soi.getMessage("report.capacity.CapacityReportUtilServlet.YAXISMETRIC")).append(" : ").append(page.getYMetric()).toString());
		result.add(new StringBuffer().append(soi.getMessage("report.capacity.CapacityReportUtilServlet.REPORTPERIOD")).append(" : ").append(page.getReportPeriod()).toString());

		result.add(new StringBuffer().append(soi.getMessage("report.capacity.CapacityReportUtilServlet.SERVERS")).append(" : ").append(page.getServerName()).toString());

		return result;
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, so the static initializer can call it
	 * without handling a checked exception.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
