/*
 * Handles one step of the report create/modify flow, choosing an action by which request parameter
 * is present: cancel, go back, run the report, or show the step page. Chart style properties and a
 * banner image are first resolved as URLs under the web application base and the request's
 * skinPath. The ReportDef kept in the session under "reportDef" is read, and running the report
 * writes baseline and paging parameters into it. A type 5 definition is queried as a top report
 * and any other as a trend report, with an optional baseline data set. The result is wrapped in a
 * report object, sorted, turned into a CynTable, stored in the session and forwarded to a JSP.
 */
package com.welnomex.ve.report;

import com.welnomex.common.util.FileUtil;
import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.ControllerServlet;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.TopReportTableHandler;
import com.welnomex.ve.report.data.TrendReportTableHandler;
import com.welnomex.ve.report.sql.SqlUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Uses _sessionInfo, callPage and COBRANDING_CODE inherited from OctigateServlet; all request
 * state lives in the HttpSession and the request.
 */
public class CreateReport4Servlet extends OctigateServlet {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n\n\n(C) Copyright Example Vendor Ltd. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n" + "@(#)45   1.6   octigate.web/src/java/com/welnomex/ve/report/CreateReport4Servlet.java, am_octigate.web, claret, 20050427010014 2/22/05 14:21:22\n";
	private static final String copyright = "(c) 2002 Sample Software Ltd.\n" + "All Rights Reserved\n"; 


	/**
	 * Both property paths are appended to the request's skinPath and resolved by urlUnderBase
	 * against the application base URL.
	 */
	private static final String chartPropsFile = "/kavachart/trendreportstyle.properties";
	private static final String chartPdfPropsFile = "/kavachart/trendreportPDFstyle.properties";
	// Banner in PDF report
	private String pdfBanner = "/images/wam_pdf_banner.gif";


	/**
	 * GET is routed through doPost, so both methods follow the same parameter-driven branches.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
		doPost(request,response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {

		// retrieve skinPath from HTTPServletRequest
		String skinPath = request.getParameter("skinPath");
		// retrieve the URL prefix for the web application
		String reqURL = request.getRequestURL().toString();
		// The request URL up to the servlet path is the scheme, host, port and context path. For a
		// request URL ending in /app/step4 with servlet path /step4, the prefix ends at /app.
		int indx = reqURL.indexOf(request.getServletPath());
		String chartPropUrl = urlUnderBase(reqURL.substring(0, indx), skinPath + chartPropsFile);
		String chartPdfPropUrl = urlUnderBase(reqURL.substring(0, indx), skinPath + chartPdfPropsFile);
		// For cobranding
		if (COBRANDING_CODE.equalsIgnoreCase("wam")) {
			pdfBanner = "/images/wam_pdf_banner.gif";
		} else {
			pdfBanner = "/images/itcam_pdf_banner.gif";
		}
		String bannerPath = urlUnderBase(reqURL.substring(0, indx), skinPath + pdfBanner);

		Properties chartProperties;
		Properties chartPdfProperties;
		// Both property files are loaded before any branch runs, even for cancel and back. A
		// failure in either load ends the request with a ServletException.
		try {
			chartProperties = FileUtil.getPropertiesByURL(chartPropUrl);
			chartPdfProperties = FileUtil.getPropertiesByURL(chartPdfPropUrl);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException (e);
		}

		HttpSession session = request.getSession();
		// The definition is expected to have been stored by earlier steps; the back and step4
		// branches call methods on it directly.
		ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
		ArrayList errors;

		String errorMessage = "";
		String contextPath = request.getContextPath();

		// Branches are tested in order: canceling, back1, step4, then the default. If several
		// parameters are sent, the first match wins.
		if (request.getParameter("canceling") != null) {
			// Clears the flags that earlier pages read to tell a fresh visit from a return, then
			// redirects to the report manager.
			session.removeAttribute("revisited");
			session.removeAttribute("revisited3"); 
			session.removeAttribute("revisited4");
			session.removeAttribute("revisitedTop"); 
			ControllerServlet.sendRedirect(request, response,"manageReport"); 
		}
		else if (request.getParameter("back1") != null) {
			//Back button processing.
			//If we were called from a Modify Report, go back to Modify Report
			if (request.getParameter("modifying") != null) {
				// Type 5 is the top report, which has its own step pages; any other type returns
				// to the trend report step.
				if (reportDef.getReportType() == 5) {
					callPage(request, response, "/report/modify_report_top_02.jsp" );
				}
				else {
					callPage(request, response, "/report/modify_report_03a.jsp" );
				}
			} 
			else {  //Or, go back to Create Report
				if (reportDef.getReportType() == 5) {
					// The flag set here tells the target page that it is being revisited from this
					// step.
					session.setAttribute("revisitedTop", "1");
					callPage(request, response, "/report/create_report_top_02.jsp" );				
				}
				else {
					session.setAttribute("revisited3", "1");  //flag to indicate that we are returning from step 4
					callPage(request, response, "/report/create_report_03a.jsp" );
				}
			}
		}
		else if (request.getParameter("step4") != null) {
			//Step 4 submitted ... run report

			//set the initial value for pageSize
			reportDef.addParameter("pageSize", "20");
			
			//See what base report or trend we're doing (or not doing at all)
			int baseLineType = Integer.parseInt(request.getParameter("baseLineType"));

			// Stored as a string and read back after validation to pick the baseline source. A
			// missing or non-numeric baseLineType throws NumberFormatException out of doPost.
			reportDef.addParameter("baseLineType", baseLineType + "");
			boolean badDataStartTime = false;
			boolean badDataEndTime = false;
			String noStoredSelected = "";

			String sHour = "";
			String sMin = "";
			int hour;
			int min;

			//pre-set the base dates to dummy values when there is no baseline
			session.removeAttribute("noStoredSelected");
			// With no baseline, fixed placeholder start-date fields are stored in the definition.
			if (baseLineType == 0) {
				reportDef.addParameter("baseStartMonth", "0");
				reportDef.addParameter("baseStartDay", "01");
				reportDef.addParameter("baseStartYear", "2002");
			} 
			if (baseLineType == 1) {
				//add the user's baseline selection to the report definition
				if (request.getParameter("baseLineReportId").equalsIgnoreCase("-1")) {
					// no stored selected
					noStoredSelected = _sessionInfo.getMessage
						("report.CreateReport3Servlet.nostoredselected");
					session.setAttribute("noStoredSelected", noStoredSelected);
					if (request.getParameter("modifying") != null) {
						callPage(request, response, "/report/modify_report_04a.jsp" );
					}
					else {
						callPage(request, response, "/report/create_report_04a.jsp" );
					}
					return;
				}
				reportDef.addParameter("baseLineReportId", request.getParameter("baseLineReportId"));
			}
			else if (baseLineType == 2) {
				// Baseline type 2 takes a custom range from the request's date fields and "HH:MM"
				// time fields.
				reportDef.addParameter("baseStartMonth", request.getParameter("baseStartMonth"));
				reportDef.addParameter("baseStartDay", request.getParameter("baseStartDay"));
				reportDef.addParameter("baseStartYear", request.getParameter("baseStartYear"));

				//convert baseStartTime into baseStartHour, baseStartMinute
				try{
					String startTime = request.getParameter("baseStartTime");
					// The time is split at the first colon, and both parts are stored before range
					// checks. For "9:30" the hour is 9 and the minute 30, which is valid. "24:00"
					// stores 24 and flags the start time. "930" has no colon, so the start time is
					// flagged and set to 00:00. A null time or a non-numeric part throws, and the
					// catch below flags it the same way.
					int index =  startTime.indexOf(':');					
					if (index != -1) {
						sHour = startTime.substring(0,index);
						sMin = startTime.substring(index+1);
						reportDef.addParameter("baseStartHour", sHour);
						reportDef.addParameter("baseStartMin", sMin);
						hour = Integer.parseInt(sHour);
						min = Integer.parseInt(sMin);
						if ((hour < 0)||(hour > 23)) {
							badDataStartTime = true;
						}
						if ((min < 0)||(min > 59)) {
							badDataStartTime = true;
						}
					}
					else {
						badDataStartTime = true;
						reportDef.addParameter("baseStartHour", "00");
						reportDef.addParameter("baseStartMin",  "00");
					}
				}
				catch (Exception e) {
					badDataStartTime = true;
					reportDef.addParameter("baseStartHour", "00");
					reportDef.addParameter("baseStartMin",  "00");
				}

				if (baseLineType == 0) {
					reportDef.addParameter("baseEndMonth", "0");
					reportDef.addParameter("baseEndDay", "01");
					reportDef.addParameter("baseEndYear", "2002");
				}
				else if (baseLineType == 2) {
					// The end date fields are copied just as the start date fields were.
					reportDef.addParameter("baseEndMonth", request.getParameter("baseEndMonth"));
					reportDef.addParameter("baseEndDay", request.getParameter("baseEndDay"));
					reportDef.addParameter("baseEndYear", request.getParameter("baseEndYear"));
				}

				//convert baseEndTime into baseEndHour, baseEndMinute
				try {
					// The end time is parsed with the same rules as the start time, but it sets
					// badDataEndTime instead.
					String startTime = request.getParameter("baseEndTime");
					int index =  startTime.indexOf(':');					
					if (index != -1) {
						sHour = startTime.substring(0,index);
						sMin = startTime.substring(index+1);
						reportDef.addParameter("baseEndHour", sHour);
						reportDef.addParameter("baseEndMin", sMin);
						hour = Integer.parseInt(sHour);
						min = Integer.parseInt(sMin);
						if ((hour < 0)||(hour > 23)) {
							badDataEndTime = true;
						}
						if ((min < 0)||(min > 59)) {
							badDataEndTime = true;
						}
					}
					else {
						badDataEndTime = true;
						reportDef.addParameter("baseEndHour", "00");
						reportDef.addParameter("baseEndMin",  "00");
					}
				}
				catch (Exception e) {
					badDataEndTime = true;
					reportDef.addParameter("baseEndHour", "00");
					reportDef.addParameter("baseEndMin",  "00");
				}

				//validate base dates/times
				if (request.getParameter("modifying") != null) {
					// Records in the session that this run came from the modify flow.
					session.setAttribute("modifying", "modifying");
				}

				// Read only after every base date and time parameter has been added, so the
				// timestamps reflect this request's values. A null result is treated below as a
				// bad time.
				Timestamp baseStartTime = reportDef.getBaseStartTime();
				Timestamp baseEndTime = reportDef.getBaseEndTime();

				//validate the start/end dates
				boolean okDay = ReportHelper.validDate (request.getParameter("baseStartYear"),
														request.getParameter("baseStartMonth"),
														request.getParameter("baseStartDay"));
				
				// Checks run in order: start date, end date, start time, end time, then the
				// start-before-end test. The first failure sets its message under the session key
				// badDataEndDate, shows the step page again and returns.
				if (!okDay){
					// bad data report date fields
					errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.baddatastarttime");
					session.setAttribute("badDataEndDate", errorMessage);
					if (request.getParameter("modifying") != null) {
						callPage(request, response, "/report/modify_report_04a.jsp" );
					}
					else {
						callPage(request, response, "/report/create_report_04a.jsp" );
					}
					return;
				}
				
				okDay = ReportHelper.validDate (request.getParameter("baseEndYear"),
												request.getParameter("baseEndMonth"),
												request.getParameter("baseEndDay"));
				
				if (!okDay){
					// bad data report date fields
					errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.baddataendtime");
					session.setAttribute("badDataEndDate", errorMessage);
					if (request.getParameter("modifying") != null) {
						callPage(request, response, "/report/modify_report_04a.jsp" );
					}
					else {
						callPage(request, response, "/report/create_report_04a.jsp" );
					}
					return;
				}

				//check that the time fields are valid
				if (badDataStartTime || (baseStartTime == null)) {
					// Also covers a start timestamp that could not be built from the stored
					// fields.
					errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.baddatastarttime");
					session.setAttribute("badDataEndDate", errorMessage);
					if (request.getParameter("modifying") != null) {
						callPage(request, response, "/report/modify_report_04a.jsp" );
					}
					else {
						callPage(request, response, "/report/create_report_04a.jsp" );
					}
					return;
				}

				if (badDataEndTime || (baseEndTime== null)) {
					errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.baddataendtime");
					session.setAttribute("badDataEndDate", errorMessage);
					if (request.getParameter("modifying") != null) {
						callPage(request, response, "/report/modify_report_04a.jsp" );
					}
					else {
						callPage(request, response, "/report/create_report_04a.jsp" );
					}
					return;
				}
				
				//Is the base start date/time > end date/time?
				if (!baseEndTime.after(baseStartTime)) {
					// after() is strict, so equal start and end times are rejected. For example, a
					// 10:00 start and a 10:00 end on the same day fail here.
					errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.baddataenddate");
					session.setAttribute("badDataEndDate", errorMessage);
					if (request.getParameter("modifying") != null) {
						callPage(request, response, "/report/modify_report_04a.jsp" );
					}
					else {
						callPage(request, response, "/report/create_report_04a.jsp" );
					}
					return;
				}
			} //if its set to custom..end
			
			// For type 5 (top report), a failed query aborts the request with a ServletException
			// before TopReport is built.
			DataSet dataSet = null;
			DataSet baseDataSet = null;

			// The top report path uses its own query and table handler. A query failure ends the
			// request with a ServletException before TopReport is built.
			if (reportDef.getReportType() == 5) {
				//Query the basic data 
				try {
					dataSet = SqlUtil.getTopReportDataSet(reportDef, _sessionInfo );
				} 
				catch (Exception e) {
					e.printStackTrace();
					throw new ServletException (e);
				}	
				// The report takes the SessionInfo stored in the session attribute "sessionInfo",
				// not the inherited _sessionInfo.
				TopReport topReport = new TopReport(dataSet, (SessionInfo)session.getAttribute("sessionInfo"));
				topReport.setBannerPath(bannerPath);
				session.setAttribute("reportDef", reportDef);
				session.setAttribute("topReport", topReport);
				
				//set initial sort parameters 
				int[] sortParams = {0,1};
				// The first element matches the column used by the initial sort below.
				session.setAttribute("sortParams", sortParams);
		
				// do the initial sort 
				topReport.getData().sort(0);
				
				// Server and group names are resolved from the definition's ids for display on the
				// report page.
				session.setAttribute( "serverName",
									  ReportHelper.getServerName(reportDef.getServerId(), _sessionInfo ));
				session.setAttribute( "groupName",
									  ReportHelper.getGroupName(reportDef.getGroupId(), _sessionInfo ));
				
				// create the table 
				CynTable toptable = TopReportTableHandler.getTopReportTable(topReport, contextPath);
				// The table starts at page 1 with 20 rows, ascending on column 0. A null table
				// ends the request with a ServletException instead of forwarding.
				if (toptable != null) {
						toptable.setProperty(CynTable.PAGE_SIZE, "20");
						toptable.setProperty(CynTable.PAGE_SELECT, "1");
						toptable.setProperty(CynTable.SORT_ORDER, "ASC");
						toptable.setProperty(CynTable.SORT_BY, "0");
						
						//store the table in the session
						session.setAttribute("TOPTABLE", toptable);
						
						//call the page
						callPage(request, response, "/report/report_top.jsp" );
				}
				else {
					System.out.println("### Cyn Table : Top Report Table is NULL in runReport loop...");
					throw new ServletException ("TopReport table is null");
				}
			}
			else {
				//Query the basic data 
				try {
					// The trend path queries the main data set first. A failure here ends the
					// request.
					dataSet = SqlUtil.getTrendDataSet(reportDef, _sessionInfo );
				} 
				catch (Exception e) {
					e.printStackTrace();
					throw new ServletException (e);
				}

				//Create the trend report and set it in the session
				baseLineType = Integer.parseInt(reportDef.getParameter("baseLineType"));

				ReportDef baseDef = null;
				// Type 1 builds the baseline from a stored report and type 2 from the custom
				// range. Type 0 leaves baseDef null, so no base data is queried.
				if (baseLineType == 1) {
					baseDef = ReportHelper.getBaseReportDef(reportDef);
				}
				else if (baseLineType == 2) {
					baseDef = ReportHelper.getCustomBaseReportDef(reportDef);
				}
				TrendReport trendReport;
				
				if (baseDef == null) {
					trendReport = new TrendReport(dataSet, null, (SessionInfo)session.getAttribute("sessionInfo") );
					trendReport.setReportDef(reportDef);
				}
				else { // baseDef != null
					session.setAttribute("baseDef", baseDef);
					// Base data is queried only when the two definitions are compatible. A base
					// query failure is only printed, so the report is built with a null base data
					// set.
					if (ReportHelper.compatible(reportDef, baseDef )) {
						//Query base data if base report selected
						try {
							baseDataSet = SqlUtil.getTrendDataSet(baseDef, _sessionInfo );
						} 
						catch (Exception e) {
							e.printStackTrace();
						}
						trendReport = new TrendReport(dataSet, baseDataSet, (SessionInfo)session.getAttribute("sessionInfo") );
						trendReport.setReportDef(reportDef);
					}
					else {
						//base report invalid
						errorMessage = _sessionInfo.getMessage
							("report.CreateReport3Servlet.badbasereport");
						// An incompatible baseline is reported in the request's errorList, and the
						// report is built without base data.
						errors = new ArrayList();
						errors.add(errorMessage);
						request.setAttribute("errorList", errors);
						// try without the base report
						trendReport = new TrendReport(dataSet, null, (SessionInfo)session.getAttribute("sessionInfo") );
						trendReport.setReportDef(reportDef);
					}
				}
				//add chartProperties
				trendReport.setChartProperties(chartProperties);
				trendReport.setChartPdfProperties(chartPdfProperties);
				trendReport.setBannerPath(bannerPath);

				session.setAttribute("trendReport", trendReport);
				
				//set initial sort parameters 
				int[] sortParams = {4,1};
				session.setAttribute("sortParams", sortParams);
				
				// do the initial sort
				trendReport.getData().sort(4);
				
				session.setAttribute( "serverName",
									  ReportHelper.getServerName(reportDef.getServerId(), _sessionInfo ));
				session.setAttribute( "groupName",
									  ReportHelper.getGroupName(reportDef.getGroupId(), _sessionInfo ));
				// Stored so the trend page can read the flag computed from the definition.
				session.setAttribute("noDecomp", new Boolean(ReportHelper.noDecomp(reportDef)));
				
				//CREATE THE TREND REPORT TABLE
				//Check that the x11 environment is configured properly
				boolean x11Ok = trendReport.testEnv();
				if (!x11Ok) {
					String reportError = _sessionInfo.getMessage
						("report.CreateReport3Servlet.badx11setup");
					errors = new ArrayList();
					errors.add(reportError);
					request.setAttribute("errorList", errors);
				}

				// create the table 
				CynTable trendtable = TrendReportTableHandler.getTrendReportTable(trendReport, contextPath);
				// Uses the same paging defaults as the top report table, and a null table also
				// ends the request with a ServletException.
				if (trendtable != null) {
						trendtable.setProperty(CynTable.PAGE_SIZE, "20");
						trendtable.setProperty(CynTable.PAGE_SELECT, "1");
						trendtable.setProperty(CynTable.SORT_ORDER, "ASC");
						trendtable.setProperty(CynTable.SORT_BY, "0");
						
						//store the table in the session
						session.setAttribute("TRENDTABLE", trendtable);
						
						//call the page
						callPage(request, response, "/report/report_trend.jsp" );
				}
				else {
					System.out.println("### Cyn Table : Trend Report Table is NULL.");
					throw new ServletException ("TrendReport table is null");
				}
				
			} //report type = trend

		}
		else {
			//Step 4 page not yet submitted: show it
			callPage(request, response, "/report/create_report_04.jsp" );
		}

	} //doPost end

	/**
	 * Joins base and path with "/" and checks the result. The URL is rejected if it carries a
	 * query or fragment, or if, after normalization, it no longer starts with base plus "/".
	 */
	private static String urlUnderBase(String base, String path) throws ServletException {
		String url = base + "/" + path;
		try {
			// Normalizing removes "." and ".." segments. With a base ending in /app, a skinPath of
			// skins/../.. normalizes to a path without /app, so the prefix check fails.
			URI uri = new URI(url).normalize();
			if (uri.getRawQuery() != null || uri.getRawFragment() != null
					|| !uri.toString().startsWith(base + "/")) {
				throw new ServletException("Invalid skin path: " + path);
			}
		} catch (URISyntaxException e) {
			// A string that is not valid URI syntax is also turned into a ServletException.
			throw new ServletException(e);
		}
		// Returns the URL as built, not its normalized form.
		return url;
	}

}
