/*
 * Runs the step of the report wizard that follows data selection for trend reports, covering both
 * one-time and scheduled reports. It loads chart style properties from URLs built from the request
 * URL and a skin path, takes a preset date range, then routes on request parameters: cancel, back,
 * first display, or a submitted time range. A submitted range is copied into the ReportDef held in
 * the session under "reportDef" and validated. The request then redirects to scheduling, builds a
 * TrendReport and its table for display, or shows the baseline page. For scheduled reports on
 * finish, getBaseReport validates baseline input from the same request and may forward to an error
 * page itself, which doPost detects through response.isCommitted(); values pass between steps
 * through session attributes such as reportDef, revisited3, badDataEndDate, trendReport and
 * TRENDTABLE.
 */
package com.welnomex.ve.report;

import com.welnomex.common.util.FileUtil;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.framework.ControllerServlet;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.TrendReportTableHandler;
import com.welnomex.ve.report.sql.SqlUtil;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet handles the processing where the report is a trend or chart report and
 * allows the user to 1. specify a baseline for the report, or 2. specify a schedule for
 * the report.
 */
public class CreateReport3Servlet extends OctigateServlet
{
	public static final String COPYRIGHT="Licensed Materials - Property of Contoso\n\n\n" +
			"(C) Copyright Contoso Ltd. 2005 All Rights Reserved.\n\n"+
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n"+
			"@(#)44   1.6.1.1   octigate.web/src/java/com/welnomex/ve/report/CreateReport3Servlet.java, am_octigate.web, claret, 20050427010014 4/4/05 16:18:46"
	+"\n";

	  private static final String copyright =
	    "(c) 2002 Fabrikam Inc.\n" +
	    "All Rights Reserved\n";
	  /**
	   * Relative paths appended after the skin directory to form the URLs of the on-screen and PDF
	   * chart style property files.
	   */
	  private static final String chartPropsFile = "/kavachart/trendreportstyle.properties";
	  private static final String chartPdfPropsFile = "/kavachart/trendreportPDFstyle.properties";
	  /**
	   * Starting banner path; doPost reassigns this field on every request from COBRANDING_CODE
	   * before using it, so this value is replaced before it is read.
	   */
	  private String pdfBanner = "/images/wam_pdf_banner.gif";

	/**
	 * GET requests take exactly the same wizard path as POST.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException  {
		doPost(request, response);
    }

  public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {

	String skinPath = request.getParameter("skinPath");
	String reqURL = request.getRequestURL().toString();
	int indx= reqURL.indexOf(request.getServletPath());
	String chartPropUrl = new StringBuffer().append(reqURL.substring(0,indx)).append("/").append(skinPath).append(chartPropsFile).toString();
	String chartPdfPropUrl = new StringBuffer().append(reqURL.substring(0,indx)).append("/").append(skinPath).append(chartPdfPropsFile).toString();

	// The comparison ignores case, so "WAM" also selects the first banner; any other code,
	// including an empty one, selects the second.
	if(COBRANDING_CODE.equalsIgnoreCase("wam")) {
		pdfBanner = "/images/wam_pdf_banner.gif";
	} else {
		pdfBanner = "/images/itcam_pdf_banner.gif";
	}
	String bannerPath = new StringBuffer().append(reqURL.substring(0,indx)).append("/").append(skinPath).append(pdfBanner).toString();

    Properties chartProperties;
	Properties chartPdfProperties;
    // Both property sets are loaded before any routing, so even cancel and back requests end in a
    // ServletException if either URL cannot be read.
    try{
    	chartProperties =  FileUtil.getPropertiesByURL(
       			chartPropUrl);
    	chartPdfProperties =  FileUtil.getPropertiesByURL(
       			chartPdfPropUrl);
    }catch(Exception e){
    	e.printStackTrace();
    	throw new ServletException(e);
    }

       HttpSession session = request.getSession();
       String contextPath = request.getContextPath();
       String errorMessage = "";

      // The preset type stays 8 when "presets" is absent, empty or not an integer, because the
      // parse exception is caught and ignored.
      int presetType = 8;
      String presetIndex = request.getParameter("presets");
      try {
	      if (presetIndex != null && !presetIndex.equals("")) {
	          presetType = Integer.parseInt(presetIndex);
	      }
      } catch (Exception e) {
      }
      // The range array holds the start at index 0 and the end at index 1; either entry may be
      // null, and the branches below check for that before using it.
      GregorianCalendar[] presetDate = ReportHelper.getDateRange(presetType);
      GregorianCalendar end = presetDate[1];
      GregorianCalendar start = presetDate[0];

      // Cancel clears the three revisit flags so a later wizard run starts fresh, then redirects
      // to the report list.
      if (request.getParameter("canceling") != null) {
        session.removeAttribute("revisited");
        session.removeAttribute("revisited3");
          session.removeAttribute("revisitedTop");
        ControllerServlet.sendRedirect(request, response, "manageReport");
      } else if (request.getParameter("back1") != null) { // go back to Step 2
    	ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
    	int rType = reportDef.getReportType();
        if (request.getParameter("modifying") != null) {
            // modifying a report
        	if(rType == 3){
        		ControllerServlet.sendRedirect(request, response, new StringBuffer().append("createReport1?modifyStep1=1&reportId=")
        		        .append(reportDef.getReportId()).append("&noReload=1&skinPath=").append(skinPath).toString());
        	} else {
            		callPage(request, response, "/report/modify_report_02.jsp");
        	}
        } else { // creating a report
            // The revisited flag is set only on the create path, before leaving for step 2.
            session.setAttribute("revisited", "1");
            if(rType == 3){
            	ControllerServlet.sendRedirect(request, response, new StringBuffer().append("createReport1?newReport=1&skinPath=").append(skinPath).toString());
            }else {
            		callPage(request, response, "/report/create_report_02.jsp");
            }
        }
      } else if (request.getParameter("step3") == null) { // first time step 3 is being run
    	ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
        if (reportDef.getIsScheduled() == 1) {
        	callPage(request, response, "/report/create_report_03s.jsp");
        } else {
        	callPage(request, response, "/report/create_report_03a.jsp");
        }
      } else { // calling step3 from itself to verify the time range
        ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
        boolean badDataStartTime = false;
        boolean badDataEndTime = false;
		String sHour = "";
		String sMin = "";
        // Scheduled reports take their start date from the preset range instead of the form; MONTH
        // is zero-based, so a March start is stored as "2". One-time reports store the raw form
        // values here and validate them further down.
        if (reportDef.getIsScheduled() == 1) {
            if (start != null) {
                reportDef.addParameter("reportStartMonth", String.valueOf(start.get(GregorianCalendar.MONTH)));
                reportDef.addParameter("reportStartDay", String.valueOf(start.get(GregorianCalendar.DATE)));
                reportDef.addParameter("reportStartYear", String.valueOf(start.get(GregorianCalendar.YEAR)));
            }
        } else {
            reportDef.addParameter("reportStartMonth", request.getParameter("reportStartMonth"));
            reportDef.addParameter("reportStartDay", request.getParameter("reportStartDay"));
            reportDef.addParameter("reportStartYear", request.getParameter("reportStartYear"));
        }
        //-- check if the start time is valid
        int day = 0;
        try {
        	String sday = ""; 
        	sday = request.getParameter("reportStartDay");
        	day =Integer.parseInt(sday);
        }catch (Exception e) {
          // day is not an integer
        }

        // A start time of "H:MM" is split at the first colon and both parts are stored before
        // parsing, e.g. "9:30" stores "9" and "30" and passes; "24:00" stores "24" but sets the
        // bad flag; "ab:cd" throws while parsing, and the catch overwrites both parts with "00".
        try {
    		String startTime = request.getParameter("reportStartTime");
    		int index = -1;
    		if (startTime != null) {
    			index = startTime.indexOf(':');
		    }
    		if (index != -1) {
				sHour = startTime.substring(0, index);
				sMin = startTime.substring(index+1);
				reportDef.addParameter("reportStartHour", sHour);
		        reportDef.addParameter("reportStartMin", sMin);
			    int hour = Integer.parseInt(sHour);
			    int min = Integer.parseInt(sMin);
			    if (hour < 0 || hour > 23)
			    	badDataStartTime = true;
			    if (min < 0 || min > 59)
			    	badDataStartTime = true;
        	} else {
        		// With no colon or no time parameter, the hour and minute of the preset start are
        		// used; only when there is no preset start is the time marked bad and zeroed.
        		if (start != null) {
        			reportDef.addParameter("reportStartHour", String.valueOf(start.get(GregorianCalendar.HOUR_OF_DAY)));
        			reportDef.addParameter("reportStartMin", String.valueOf(start.get(GregorianCalendar.MINUTE)));
        		} else {
	        		badDataStartTime = true;
			        reportDef.addParameter("reportStartHour", "00");
			        reportDef.addParameter("reportStartMin", "00");
        		}
    		}
		} catch(Exception e) {
			badDataStartTime = true;
	        reportDef.addParameter("reportStartHour", "00");
		    reportDef.addParameter("reportStartMin", "00");
		}


        // End date fields follow the same source rule as the start date: preset range for
        // scheduled reports, form values for one-time reports.
        if (reportDef.getIsScheduled() == 1) {
            if (end != null) {
                reportDef.addParameter("reportEndMonth", String.valueOf(end.get(GregorianCalendar.MONTH)));
                reportDef.addParameter("reportEndDay", String.valueOf(end.get(GregorianCalendar.DATE)));
                reportDef.addParameter("reportEndYear", String.valueOf(end.get(GregorianCalendar.YEAR)));
            }
        } else {
            reportDef.addParameter("reportEndMonth", request.getParameter("reportEndMonth"));
            reportDef.addParameter("reportEndDay", request.getParameter("reportEndDay"));
            reportDef.addParameter("reportEndYear", request.getParameter("reportEndYear"));
        }
        //-- check if the end time is valid
        try {
    		String startTime = request.getParameter("reportEndTime");
    		int index = -1;
    		if (startTime != null) {
    			index = startTime.indexOf(':');
		    }
    		if (index != -1) {
			    sHour = startTime.substring(0, index);
			    sMin = startTime.substring(index+1);
			    reportDef.addParameter("reportEndHour", sHour);
			    reportDef.addParameter("reportEndMin", sMin);
			    int hour = Integer.parseInt(sHour);
			    int min = Integer.parseInt(sMin);
			    if (hour < 0 || hour > 23)
			    	badDataEndTime = true;
			    if (min < 0 || min > 59)
			    	badDataEndTime = true;
        	} else {
	        	if (end != null) {
	        		reportDef.addParameter("reportEndHour", String.valueOf(end.get(GregorianCalendar.HOUR_OF_DAY)));
	        		reportDef.addParameter("reportEndMin", String.valueOf(end.get(GregorianCalendar.MINUTE)));
	        	} else {
		        	badDataEndTime = true;
			        reportDef.addParameter("reportEndHour", "00");
				    reportDef.addParameter("reportEndMin", "00");
	        	}
    		}
		} catch(Exception e) {
			badDataEndTime = true;
	        reportDef.addParameter("reportEndHour", "00");
		    reportDef.addParameter("reportEndMin", "00");
		}

        // The grouping value is stored unchecked and may be null when the form omits it.
        String groupString = request.getParameter("reportDataGrouping");
        reportDef.addParameter("reportDataGrouping", groupString);

        // "8" is stored only when presets is absent; an empty value is stored as an empty string
        // even though presetType fell back to 8 above.
        reportDef.addParameter("presets", presetIndex == null ? "8":presetIndex);

      // These timestamps are derived from the parameters just added, so they must be read after
      // every addParameter call above; a null result is treated below as an invalid start or end.
      Timestamp repStartTime = reportDef.getReportStartTime(); // verify start time
      Timestamp repEndTime = reportDef.getReportEndTime(); // verify end time

      boolean okDay = true;
      // Calendar validity is checked only for one-time reports, whose dates come straight from the
      // form; scheduled dates come from the preset calendar.
      if (reportDef.getIsScheduled() == 0) { // one time report
      // verify start time is ok - year, month value, day value
      if (! (okDay = ReportHelper.validDate(request.getParameter("reportStartYear"), request.getParameter("reportStartMonth"),
    		  request.getParameter("reportStartDay")))) {
        // Start and end errors share the "badDataEndDate" session attribute; on the create path
        // "revisited3" is also set before returning to the step 3 form, while the modify path goes
        // to the modify form instead.
        errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.baddatastarttime");
        session.setAttribute("badDataEndDate", errorMessage);
        //package up the page to return to step 3
        if (request.getParameter("modifying") != null) {
        if (reportDef.getIsScheduled() == 1) {
        	  callPage(request, response, "/report/modify_report_03s.jsp");
        } else {
        	  callPage(request, response, "/report/modify_report_03a.jsp");
        }
      } else {
        session.setAttribute("revisited3", "1");
        if (reportDef.getIsScheduled() == 1) {
        	  callPage(request, response, "/report/create_report_03s.jsp");
        } else {
        	  callPage(request, response, "/report/create_report_03a.jsp");
        }
      }
      // Returning is required because the response has been forwarded; falling through would try
      // to forward again.
      return; // return since we are paging off
    }
    }

    //verify end time
    if (reportDef.getIsScheduled() == 0) { // one time report
    // verify end time is ok - year value, month value, day value
    if (! (okDay = ReportHelper.validDate(request.getParameter("reportEndYear"), request.getParameter("reportEndMonth"),
    		request.getParameter("reportEndDay")))) {
      // Same page-off pattern as the start date, with the end date message.
      errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.baddataendtime");
      session.setAttribute("badDataEndDate", errorMessage);
      //package up the page to return to step 3
      if (request.getParameter("modifying") != null) {
       if (reportDef.getIsScheduled() == 1) {
       	  callPage(request, response, "/report/modify_report_03s.jsp");
       } else {
       	  callPage(request, response, "/report/modify_report_03a.jsp");
       }
     } else {
       session.setAttribute("revisited3", "1");
       if (reportDef.getIsScheduled() == 1) {
       	  callPage(request, response, "/report/create_report_03s.jsp");
       } else {
       	  callPage(request, response, "/report/create_report_03a.jsp");
       }
     }
     return; // return since we are paging off
   }
    }

      // Start time is checked before end time, so when both are bad only the start message is
      // shown.
      if (badDataStartTime || repStartTime == null) {
        errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.baddatastarttime");
        session.setAttribute("badDataEndDate", errorMessage);
        //package up the page to return to step 3
        if (request.getParameter("modifying") != null) {
          if (reportDef.getIsScheduled() == 1) {
          	  callPage(request, response, "/report/modify_report_03s.jsp");
          } else {
           	  callPage(request, response, "/report/modify_report_03a.jsp");
          }
        } else {
          session.setAttribute("revisited3", "1");
          if (reportDef.getIsScheduled() == 1) {
              callPage(request, response, "/report/create_report_03s.jsp");
          } else {
          	  callPage(request, response, "/report/create_report_03a.jsp");
          }
        }
        return; // return since we are paging off
      } else if (badDataEndTime || repEndTime == null) {
    	  errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.baddataendtime");
        session.setAttribute("badDataEndDate", errorMessage);
        //package up the page to return to step 3
        if (request.getParameter("modifying") != null) {
          if (reportDef.getIsScheduled() == 1) {
          	  callPage(request, response, "/report/modify_report_03s.jsp");
          } else {
          	  callPage(request, response, "/report/modify_report_03a.jsp");
          }
        } else {
         	 session.setAttribute("revisited3", "1");
              if (reportDef.getIsScheduled() == 1) {
                  callPage(request, response, "/report/create_report_03s.jsp");
              } else {
              	  callPage(request, response, "/report/create_report_03a.jsp");
              }
        }
        return; // return since we are paging off
      }



        // The end must be strictly later than the start; equal timestamps such as 10:00 to 10:00
        // on the same day are rejected with the end-date message.
        if (! repEndTime.after(repStartTime)) {
          errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.baddataenddate");
          session.setAttribute("badDataEndDate", errorMessage);
          //package up the page to return to step 3
          if (request.getParameter("modifying") != null) {
            if (reportDef.getIsScheduled() == 1) {
            	  callPage(request, response, "/report/modify_report_03s.jsp");
            } else {
            	  callPage(request, response, "/report/modify_report_03a.jsp");
            }
          } else {
 	         	session.setAttribute("revisited3", "1");
                if (reportDef.getIsScheduled() == 1) {
                    callPage(request, response, "/report/create_report_03s.jsp");
               } else {
                 	  callPage(request, response, "/report/create_report_03a.jsp");
               }
          }
          return; // return since we are paging off
        }

        //-- collect the unselected hours, weekdays, days of month and months
        String hourUnselected = ReportHelper.getCheckedDates(request.getParameter("addHourList"),
                request.getParameter("removeHourList"));
        String dowUnselected = ReportHelper.getCheckedDates(request.getParameter("addWeekList"),
                request.getParameter("removeWeekList"));
        String domUnselected = ReportHelper.getCheckedDates(request.getParameter("addDayList"),
                request.getParameter("removeDayList"));
        String moyUnselected = ReportHelper.getCheckedDates(request.getParameter("addMonthList"),
                request.getParameter("removeMonthList"));
        reportDef.addParameter("hourUnselected", hourUnselected);
        reportDef.addParameter("dowUnselected", dowUnselected);
        reportDef.addParameter("domUnselected", domUnselected);
        reportDef.addParameter("moyUnselected", moyUnselected);

        // Prefixing "" turns a missing parameter into "null", so the comparison never throws and
        // only a value of "1" starts scheduling.
        String schedule = "" + request.getParameter("schedule");
        if (schedule.equalsIgnoreCase("1")) {
            //make sure the default baseline parameters are in there
            reportDef.addParameter("baseLineType", "0");
            reportDef.addParameter("baseLineReportId", "-1");
            reportDef.addParameter("baseStartMonth", "0");
            reportDef.addParameter("baseStartDay", "01");
            reportDef.addParameter("baseStartYear", "2002");
            reportDef.addParameter("baseStartHour", "00");
            reportDef.addParameter("baseStartMin", "00");
            reportDef.addParameter("baseEndMonth", "0");
            reportDef.addParameter("baseEndDay", "01");
            reportDef.addParameter("baseEndYear", "2002");
            reportDef.addParameter("baseEndHour", "00");
            reportDef.addParameter("baseEndMin", "00");
            reportDef.addParameter("pageSize", "20");

            // The same sort parameters are stored on the finish path, where the data is sorted on
            // column 4 to match the first entry.
            int sortParams[] = {4,1};
            session.setAttribute("sortParams", sortParams);

            // set server name and group name for report label in jsp
            session.setAttribute("serverName", ReportHelper.getServerName(reportDef.getServerId(), _sessionInfo));
            session.setAttribute("groupName", ReportHelper.getGroupName(reportDef.getGroupId(), _sessionInfo));
            session.setAttribute("noDecomp", Boolean.valueOf(ReportHelper.noDecomp(reportDef)));
            session.setAttribute("reportDef", reportDef);
            // Redirects into the recurrence step with next=1, carrying the skin path forward.
            ControllerServlet.sendRedirect(request, response, new StringBuffer().append("/ve/report/schedule/recurrence?next=1&skinPath=").append(skinPath).toString());
            return;
        }

        // Finish builds and shows the trend report at once, using the same default baseline values
        // as the scheduling path.
        String finish = "" + request.getParameter("finish");
        if (finish.equalsIgnoreCase("1")) {
            //set the default baseline parameters and show the trend report
            reportDef.addParameter("baseLineType", "0");
            reportDef.addParameter("baseLineReportId", "-1");
            reportDef.addParameter("baseStartMonth", "0");
            reportDef.addParameter("baseStartDay", "01");
            reportDef.addParameter("baseStartYear", "2002");
            reportDef.addParameter("baseStartHour", "00");
            reportDef.addParameter("baseStartMin", "00");
            reportDef.addParameter("baseEndMonth", "0");
            reportDef.addParameter("baseEndDay", "01");
            reportDef.addParameter("baseEndYear", "2002");
            reportDef.addParameter("baseEndHour", "00");
            reportDef.addParameter("baseEndMin", "00");
            reportDef.addParameter("pageSize", "20");

            DataSet dataSet = null;
            DataSet baseDataSet = null;
        try {
            // Any failure loading the main data set is wrapped in a ServletException, so no report
            // is built from partial data.
            dataSet = SqlUtil.getTrendDataSet(reportDef, _sessionInfo);
            } catch (Exception e) {
            e.printStackTrace();
            throw new ServletException(e);
            }
            // A baseline is fetched only for scheduled reports; getBaseReport may already have
            // forwarded to an error page, and the committed-response check stops a second forward.
            if (reportDef.getIsScheduled() == 1) {
                baseDataSet = getBaseReport(request, response);
                if (response.isCommitted()) {
                    return; // getBaseReport paged off to correct the baseline
                }
            }
            // baseDataSet stays null for one-time reports and may also be null when getBaseReport
            // found no usable baseline.
            TrendReport trendReport = new TrendReport(dataSet, baseDataSet, _sessionInfo);
            //need to set the report def
            trendReport.setReportDef(reportDef);
            trendReport.setChartProperties(chartProperties); // set chart properties
            trendReport.setChartPdfProperties(chartPdfProperties); // set PDF chart configure properties
            trendReport.setBannerPath(bannerPath); // set banner file name;
            session.setAttribute("trendReport", trendReport);
            int sortParams[] = {4,1};
            session.setAttribute("sortParams", sortParams);
        	// Sorts the report data on column 4 so it matches the sortParams stored just above.
        	trendReport.getData().sort(4);
            // set server name and group name for report label in jsp
            session.setAttribute("serverName", ReportHelper.getServerName(reportDef.getServerId(), _sessionInfo));
            session.setAttribute("groupName", ReportHelper.getGroupName(reportDef.getGroupId(), _sessionInfo));
            session.setAttribute("noDecomp", Boolean.valueOf(ReportHelper.noDecomp(reportDef)));
            // A failed environment check does not stop the request; the message goes into the
            // request's error list and the report page is still shown.
            boolean x11Ok = trendReport.testEnv(); // test whether x11 is setup correctly or not
            if (! x11Ok) {
            	String reportError = _sessionInfo.getMessage("report.CreateReport3Servlet.badx11setup");
            	ArrayList errors = new ArrayList();
                errors.add(reportError);
                request.setAttribute("errorList", errors);
            }
            // The table starts on page 1 with 20 rows, ascending by column 0; a null table ends
            // the request with a ServletException instead of a page.
            CynTable trendtable = TrendReportTableHandler.getTrendReportTable(trendReport, contextPath);
  			if (trendtable != null){
				trendtable.setProperty(CynTable.PAGE_SIZE, "20");
				trendtable.setProperty(CynTable.PAGE_SELECT, "1");
				trendtable.setProperty(CynTable.SORT_ORDER, "ASC");
				trendtable.setProperty(CynTable.SORT_BY, "0");
				session.setAttribute("TRENDTABLE", trendtable);
				//need to set the report def
				session.setAttribute("reportDef", reportDef);
				callPage(request, response, "/report/report_trend.jsp");
            }else{
                throw new ServletException("TrendReport table is null");
            }
        } else {

            // Requires a LoginSession in the session; without one, the hasAdminRole call fails.
            LoginSession loginSession=(LoginSession) session.getAttribute("loginSession");
            boolean isAdmin = loginSession.hasAdminRole();
            ArrayList baseReports = ReportHelper.getBaseLineReports(reportDef, isAdmin, _sessionInfo);
            session.setAttribute("baseReports", baseReports);

            // When modifying a definition whose baseline type is "1", the stored baseline report
            // id must still appear in the list; if it does not, the id is removed and the type
            // falls back to "0".
            if (request.getParameter("modifying") != null) {
             if ("1".equals(reportDef.getParameter("baseLineType"))) {
                //-- does the baseline report exist?
                boolean foundIt = false;
                for (int i = 0; i < baseReports.size(); i++) {
                  ReportDef rd = (ReportDef) baseReports.get(i);
                  // The stored id is parsed on every pass of the loop, so a non-numeric id throws
                  // NumberFormatException here.
                  if (rd.getReportId() == Integer.parseInt(reportDef.getParameter("baseLineReportId"))) {
                    foundIt = true;
                    break;
                  }
                }
                if (! foundIt) {
                  reportDef.removeParameter("baseLineType");
                  reportDef.removeParameter("baseLineReportId");
                  reportDef.addParameter("baseLineType", "0");
                }
              }
            }

            // Scheduled reports return to the 03s form for the baseline choice; one-time reports
            // go on to the 04a page.
            if (request.getParameter("modifying") != null) {
                if (reportDef.getIsScheduled() == 1) {
                	  callPage(request, response, "/report/modify_report_03s.jsp");
                } else {
                	  callPage(request, response, "/report/modify_report_04a.jsp");
                }
            } else {
                if (reportDef.getIsScheduled() == 1) {
                	  callPage(request, response, "/report/create_report_03s.jsp");
                } else {
                		callPage(request, response, "/report/create_report_04a.jsp");
                  }
                }
             }
          }
  }

  /**
    * return a dataSet for baseline report
    *
    */
  private DataSet getBaseReport(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
       // Reads the baseline choice from the request into the session's ReportDef, validates it,
       // builds the baseline definition and loads its data; each validation failure forwards to
       // the scheduled form and returns null, and the caller checks for a committed response to
       // notice this.
       HttpSession session = request.getSession();
       ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
       String errorMessage = "";
       String contextPath = request.getContextPath();

      int baseLineType = 0;
      // A missing baseLineType counts as "0"; a non-numeric value throws NumberFormatException,
      // which is not caught here and propagates out of doPost.
      String baseLineTypeStr = request.getParameter("baseLineType") == null ? "0" : request.getParameter("baseLineType");
      baseLineType = Integer.parseInt(baseLineTypeStr);
      reportDef.addParameter("baseLineType", baseLineTypeStr);
      boolean badDataStartTime = false;
      boolean badDataEndTime = false;
      String sHour = "", sMin = "";
      String noStoredSelected = "";
      // Clears any earlier "no stored report" message before this submission is validated.
      session.removeAttribute("noStoredSelected");
      // Type 0 resets only the baseline start date; the other baseline fields keep the defaults
      // doPost set just before calling this method.
      if (baseLineType == 0) {
            reportDef.addParameter("baseStartMonth", "0");
            reportDef.addParameter("baseStartDay", "01");
            reportDef.addParameter("baseStartYear", "2002");
      }
      if (baseLineType == 1) {
          // For type 1 the request must carry baseLineReportId; "-1" means no stored report was
          // chosen and sends the user back with a message.
          if (request.getParameter("baseLineReportId").equalsIgnoreCase("-1")) {
            noStoredSelected = _sessionInfo.getMessage("report.CreateReport3Servlet.nostoredselected");
            session.setAttribute("noStoredSelected", noStoredSelected);
            if (request.getParameter("modifying") != null) {
                	callPage(request, response, "/report/modify_report_03s.jsp");
            } else {
            		callPage(request, response, "/report/create_report_03s.jsp");
            }
            return null;
          }
          reportDef.addParameter("baseLineReportId", request.getParameter("baseLineReportId"));

        } else if (baseLineType == 2) {
//-- validate if data is good
           reportDef.addParameter("baseStartMonth", request.getParameter("baseStartMonth"));
           reportDef.addParameter("baseStartDay", request.getParameter("baseStartDay"));
           reportDef.addParameter("baseStartYear", request.getParameter("baseStartYear"));
          try {
    		String startTime = request.getParameter("baseStartTime");
    		// Unlike the main start time there is no preset fallback: a time without a colon is
    		// marked bad, and a missing time throws inside the try and is marked bad as well.
    		int index = startTime.indexOf(':');
    	    if (index != -1) {
			    sHour = startTime.substring(0, index);
			    sMin = startTime.substring(index+1);
				reportDef.addParameter("baseStartHour", sHour);
				reportDef.addParameter("baseStartMin", sMin);
				int hour = Integer.parseInt(sHour);
				int min = Integer.parseInt(sMin);
				if (hour < 0 || hour > 23)
				    badDataStartTime = true;
				if (min < 0 || min > 59)
				    badDataStartTime = true;
        	} else {
	        	badDataStartTime = true;
		        reportDef.addParameter("baseStartHour", "00");
		        reportDef.addParameter("baseStartMin", "00");
        	}
		} catch(Exception e) {
			badDataStartTime = true;
	        reportDef.addParameter("baseStartHour", "00");
		    reportDef.addParameter("baseStartMin", "00");
		}

          reportDef.addParameter("baseEndMonth", request.getParameter("baseEndMonth"));
              reportDef.addParameter("baseEndDay", request.getParameter("baseEndDay"));
              reportDef.addParameter("baseEndYear", request.getParameter("baseEndYear"));

          //-- check if the end time is valid
          try {
    			// The baseline end time follows the same rules as the baseline start time, zeroing
    			// both parts when it cannot be used.
    			String startTime = request.getParameter("baseEndTime");
    			int index = startTime.indexOf(':');
    		    if (index != -1) {
				    sHour = startTime.substring(0, index);
				    sMin = startTime.substring(index+1);
				    reportDef.addParameter("baseEndHour", sHour);
				    reportDef.addParameter("baseEndMin", sMin);
				    int hour = Integer.parseInt(sHour);
				    int min = Integer.parseInt(sMin);
				    if (hour < 0 || hour > 23)
				    	badDataEndTime = true;
				    if (min < 0 || min > 59)
				    	badDataEndTime = true;
	        	} else {
		        	badDataEndTime = true;
			        reportDef.addParameter("baseEndHour", "00");
				    reportDef.addParameter("baseEndMin", "00");
	        	}
			} catch(Exception e) {
			    badDataEndTime = true;
		        reportDef.addParameter("baseEndHour", "00");
			    reportDef.addParameter("baseEndMin", "00");
			}

     // Marks the session as modifying so the pages reached from here keep the modify context.
     if (request.getParameter("modifying") != null) {
            session.setAttribute("modifying", "modifying");
          }

          // Read after every baseline addParameter call above, since these timestamps are built
          // from those values.
          Timestamp baseStartTime = reportDef.getBaseStartTime();
          Timestamp baseEndTime = reportDef.getBaseEndTime();
          // Checks run in a fixed order (start date, end date, start time, end time, then
          // ordering) and stop at the first failure; only the 03s forms are used, because doPost
          // calls this method only for scheduled reports.
          boolean okDay = ReportHelper.validDate(request.getParameter("baseStartYear"), request.getParameter("baseStartMonth"),
              request.getParameter("baseStartDay"));
          if (!okDay) {
        	errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.baddatastarttime");
            session.setAttribute("badDataEndDate", errorMessage);
            if (request.getParameter("modifying") != null) {
                	callPage(request, response, "/report/modify_report_03s.jsp");
            } else {
            		callPage(request, response, "/report/create_report_03s.jsp");
            }
            return null;
          }
         //verify end time
          okDay = ReportHelper.validDate(request.getParameter("baseEndYear"), request.getParameter("baseEndMonth"),
              request.getParameter("baseEndDay"));
          if (!okDay) {
        	  errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.baddataendtime");
            session.setAttribute("badDataEndDate", errorMessage);
            if (request.getParameter("modifying") != null) {
                	callPage(request, response, "/report/modify_report_03s.jsp");
            } else {
            		callPage(request, response, "/report/create_report_03s.jsp");
            }
            return null;
          }

          if (badDataStartTime || baseStartTime == null) {
          	errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.baddatastarttime");
            session.setAttribute("badDataEndDate", errorMessage);
            if (request.getParameter("modifying") != null) {
                	callPage(request, response, "/report/modify_report_03s.jsp");
            } else {
            		callPage(request, response, "/report/create_report_03s.jsp");
            }
            return null;
          } else if (badDataEndTime || baseEndTime == null) {
          	errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.baddataendtime");
            session.setAttribute("badDataEndDate", errorMessage);
            if (request.getParameter("modifying") != null) {
                	callPage(request, response, "/report/modify_report_03s.jsp");
            } else {
            		callPage(request, response, "/report/create_report_03s.jsp");
            }
            return null;
          }

          // The baseline end must be strictly later than its start, the same rule as the report
          // range.
          if (! baseEndTime.after(baseStartTime)) {
          	errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.baddataenddate");
            session.setAttribute("badDataEndDate", errorMessage);
            if (request.getParameter("modifying") != null) {
                	callPage(request, response, "/report/modify_report_03s.jsp");
              } else {
              		callPage(request, response, "/report/create_report_03s.jsp");
            }
            return null;
          }
        } // end of custom dates for baseline report

        DataSet baseDataSet = null;
        // The type is read back from the definition, where it was stored from the request above; a
        // type other than 1 or 2 leaves baseDef null.
        baseLineType = Integer.parseInt(reportDef.getParameter("baseLineType"));
        ReportDef baseDef = null;
        if (baseLineType == 1) {
    		baseDef = ReportHelper.getBaseReportDef(reportDef); // get the report def
		} else if (baseLineType == 2) {
			baseDef = ReportHelper.getCustomBaseReportDef(reportDef); // get the report def
		}

        // baseDef is stored in the session even when it is null.
        session.setAttribute("baseDef", baseDef);

        // Baseline data is loaded only when ReportHelper.compatible accepts the pair; a loading
        // failure is only printed, so the report goes on with a null baseline.
        if (ReportHelper.compatible(reportDef, baseDef)) { // to check compatibility of baseReportDef against trendReportDef and get base report
            // get the base report
        try {
            baseDataSet = SqlUtil.getTrendDataSet(baseDef, _sessionInfo);
            } catch (Exception e) {
            e.printStackTrace();
            }
        } else {
			// An incompatible baseline is reported only for types 1 and 2; the message goes into
			// the request's error list while the trend report is still shown.
			if (baseLineType != 0) {
				errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.badbasereport");
	            ArrayList errors = new ArrayList();
	            errors.add(errorMessage);
	            request.setAttribute("errorList", errors);
			}
		}
        return baseDataSet;
    }
  }
