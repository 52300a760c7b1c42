/*
 * Handles the date-range step of a top report: it copies the submitted start and end dates and
 * times into the session's ReportDef and checks them in a fixed order. On the first failure it
 * stores a message in the session and shows the create or modify date page again. Cancel and back
 * redirect instead. With a valid range and finish pressed, it fetches the data set, builds a
 * TopReport and its paged table, puts both in the session and forwards to the report page; without
 * finish it forwards to the next panel.
 */
package com.welnomex.ve.report;

import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.ControllerServlet;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.TopReportTableHandler;
import com.welnomex.ve.report.sql.SqlUtil;

import java.io.IOException;
import java.sql.Timestamp;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CreateTopReport2Servlet extends OctigateServlet {

    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd.\n\n\n" +
        "(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n"+
        "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n"+
        "@(#)46   1.5   octigate.web/src/java/com/welnomex/ve/report/CreateTopReport2Servlet.java, am_octigate.web, claret, "+
        "20050427010014 1/6/05 19:57:47\n";
    
  private static final String copyright = "(c) 2002 Sample Software Inc.\n"
                                      + "All Rights Reserved\n";
  
  /**
   * Banner image path, relative to the skin folder; it is reassigned from the inherited
   * COBRANDING_CODE on every POST before use.
   */
  private String pdfBanner = "/images/wam_pdf_banner.gif";

  /**
   * handle any get calls; simply delegates to doPost()
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) 
      throws ServletException, IOException {
      
     // GET and POST share one code path, so a bookmarked or redirected GET goes through the same
     // button checks.
     doPost(request, response);
  }

  
  /**
   * Handle user interaction     
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response) 
      throws ServletException, IOException {
      
    String errorMessage = "";
    HttpSession session = request.getSession();
    String contextPath = request.getContextPath();
    String skinPath = request.getParameter("skinPath");
    String reqURL = request.getRequestURL().toString();
    // Position where the servlet path starts in the full request URL, so the prefix before it is
    // the scheme, host and context path.
    int indx = reqURL.indexOf(request.getServletPath());

    // The co-branding code is compared with "wam" ignoring case; any other value selects the other
    // banner image.
    if(COBRANDING_CODE.equalsIgnoreCase("wam")){
      pdfBanner = "/images/wam_pdf_banner.gif";
    }else{
      pdfBanner = "/images/itcam_pdf_banner.gif";
    }
    
    // Absolute banner URL for the PDF, for example the URL prefix + "/blue" +
    // "/images/wam_pdf_banner.gif" when skinPath is "blue" and the code is "wam"; a missing
    // skinPath yields the text "null" in the path.
    String bannerPath = reqURL.substring(0, indx) + "/" + skinPath + pdfBanner;

    // caller pressed cancel
    if (request.getParameter("canceling") != null) {
      // Clears the revisit flags that the create pages read, so the next report starts fresh.
      session.removeAttribute("revisited");
      session.removeAttribute("revisitedTop");
        ControllerServlet.sendRedirect(request, response, "manageReport");
    }
    // caller pressed back button
    else if (request.getParameter("back1") != null) {
      // if modification of existing report, redirect to beginning with some
      // of the saved parameters pre-populated.
      if (request.getParameter("modifying") != null) {
        // The report being modified is read from the session so its id can be passed back to step
        // one.
        ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
        ControllerServlet.sendRedirect(request, response, "createReport1?modifyStep1=1&reportId=" 
                                                          + reportDef.getReportId()
                                                          + "&noReload=1");
                                                
      } 
      else {
        // revisited=1 tells step one to keep the values already entered for the new report.
        ControllerServlet.sendRedirect(request, response, "createReport1?newReport=1&revisited=1"); 
      }
    } 
    
    // caller pressed next button
    else if (request.getParameter("step2") != null) { 
    
      // Every value entered on this panel is written into this session-held ReportDef before
      // validation, so a re-shown page can show what the user typed.
      ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
      int hour;
      int min;
      boolean badDataStartTime = false;
      boolean badDataEndTime = false;
      
      // outta control date validation begins here =>
      
      String sHour = "";
      String sMin = "";
      String startTime;      
      
      /** user must select a type of top report **/
       reportDef.addParameter("topReportType",request.getParameter("topReportType"));
      
      /** validate that a "start date" has been selected by user **/
      reportDef.addParameter("reportStartMonth",request.getParameter("reportStartMonth"));
      reportDef.addParameter("reportStartDay",request.getParameter("reportStartDay"));
      reportDef.addParameter("reportStartYear",request.getParameter("reportStartYear"));      
      // a non-numeric start day is reported by the date validation below
      try {
        Integer.parseInt(request.getParameter("reportStartDay"));
      } catch (NumberFormatException e) {
        // handled by ReportHelper.validDate
      }
      
      try {
        startTime = request.getParameter("reportStartTime");
        // The time is expected as "H:M". For example "14:30" gives index 2, hour "14" and minute
        // "30", which pass; "24:00" fails the hour range check.
        int index = startTime.indexOf(':');
        if (index != -1) {
          sHour = startTime.substring(0,index);
          sMin = startTime.substring(index+1);
          // The raw hour and minute text is stored before parsing, so text such as "ab:cd" is
          // stored first, and the catch below overwrites it with "00".
          reportDef.addParameter("reportStartHour", sHour);          
          reportDef.addParameter("reportStartMin", sMin);
          hour = Integer.parseInt(sHour);                        
          min = Integer.parseInt(sMin);
        
          if (hour < 0 || hour > 23)
            badDataStartTime = true;
          if (min < 0 || min > 59)
            badDataStartTime = true;
        } else {
          // they did not supply a ":" separator  
          badDataStartTime = true;
          reportDef.addParameter("reportStartHour", "00");          
          reportDef.addParameter("reportStartMin", "00");
        }
      } catch(Exception e) {
        // blank or alphabetic string was passed-in anyplace
        badDataStartTime = true;
          reportDef.addParameter("reportStartHour", "00");          
          reportDef.addParameter("reportStartMin", "00");
      }      
      
      /** validate that a "end date" has also been selected by user **/
       reportDef.addParameter("reportEndMonth",request.getParameter("reportEndMonth"));
       reportDef.addParameter("reportEndDay",request.getParameter("reportEndDay"));
       reportDef.addParameter("reportEndYear",request.getParameter("reportEndYear"));
       
       try {
        // Same parsing and range rules as the start time, applied to the end time; the startTime
        // variable is reused for the end value.
        startTime = request.getParameter("reportEndTime");
        int index = startTime.indexOf(':');
        if (index != -1) {
          sHour = startTime.substring(0,index);
          sMin = startTime.substring(index+1);
          reportDef.addParameter("reportEndHour", sHour);          
          reportDef.addParameter("reportEndMin", sMin);
          hour = Integer.parseInt(sHour);                        
          min = Integer.parseInt(sMin);
        
          if (hour < 0 || hour > 23)
            badDataEndTime = true;
          if (min < 0 || min > 59)
            badDataEndTime = true;
        } else {
          // they did not supply a ":" separator  
          badDataEndTime = true;
          reportDef.addParameter("reportEndHour", "00");          
          reportDef.addParameter("reportEndMin", "00");
        }
      } catch(Exception e) {
        // blank or alphabetic string was passed-in anyplace
        badDataEndTime = true;
          reportDef.addParameter("reportEndHour", "00");          
          reportDef.addParameter("reportEndMin", "00");
      }
      
      // get report start and end times for processing
      Timestamp repStartTime = reportDef.getReportStartTime();
      Timestamp repEndTime   = reportDef.getReportEndTime();
      
      // do the date calculations in the following order
      // 1) check reportStartYear/Month/Day
      // 2) check reportEndYear/Month/Day
      // 3) chk if garbage time, then that the end lies after the start
            
      boolean okDay = ReportHelper.validDate(
          request.getParameter("reportStartYear"),
          request.getParameter("reportStartMonth"),
          request.getParameter("reportStartDay"));
          
      // Every failure branch below follows one pattern: set badReportDate, then for modify also
      // set badDataEndDate and show the modify page, otherwise set revisitedTop and show the
      // create page, then return so no later check runs.
      if(okDay == false) {
        // An invalid start date reports the bad start time message key.
        errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.baddatastarttime");
        session.setAttribute("badReportDate",errorMessage);
        if (request.getParameter("modifying") != null)  {
              session.setAttribute("badDataEndDate", errorMessage);
              callPage(request, response, "/report/modify_report_top_02.jsp");              
          } else {    
              session.setAttribute("revisitedTop","1");
              callPage(request, response, "/report/create_report_top_02.jsp");
          }
        return;
      }
      
      okDay = ReportHelper.validDate(
          request.getParameter("reportEndYear"),
          request.getParameter("reportEndMonth"),
          request.getParameter("reportEndDay"));        
      
      if(okDay == false) {
        errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.baddataendtime");
        session.setAttribute("badReportDate",errorMessage);
        if (request.getParameter("modifying") != null)  {
              session.setAttribute("badDataEndDate", errorMessage);
              callPage(request, response, "/report/modify_report_top_02.jsp");              
          } else {    
              session.setAttribute("revisitedTop","1");
              callPage(request, response, "/report/create_report_top_02.jsp");
          }
        return;
      } 
                   
      else if (badDataStartTime==true || repStartTime == null )  {
        
          errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.baddatastarttime");
          session.setAttribute("badReportDate",errorMessage);
          if (request.getParameter("modifying") != null)  {
              session.setAttribute("badDataEndDate", errorMessage);
              callPage(request, response, "/report/modify_report_top_02.jsp");              
          } else {    
              session.setAttribute("revisitedTop","1");
              callPage(request, response, "/report/create_report_top_02.jsp");
          }
            return;        
      }           
      
      else if (badDataEndTime==true || repEndTime == null )  {
        
          errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.baddataendtime");
          session.setAttribute("badReportDate",errorMessage);
          if (request.getParameter("modifying") != null)  {
              session.setAttribute("badDataEndDate", errorMessage);
              callPage(request, response, "/report/modify_report_top_02.jsp");              
          } else {    
              session.setAttribute("revisitedTop","1");
              callPage(request, response, "/report/create_report_top_02.jsp");
          }
            return;        
      }      
      
      else if(repEndTime.after(repStartTime) == false) {
              
           errorMessage = _sessionInfo.getMessage("report.CreateReport3Servlet.baddataenddate");
           session.setAttribute("badReportDate",errorMessage);
           if (request.getParameter("modifying") != null)  {
              session.setAttribute("badDataEndDate", errorMessage);
              callPage(request, response, "/report/modify_report_top_02.jsp");
              
          } else {    
              session.setAttribute("revisitedTop","1");
              callPage(request, response, "/report/create_report_top_02.jsp");
          }
          return;
      }  

      // END outta control date validation <=      
          
      // caller pressed finish button on top report date range panel
      // done entering date range; do the work
      if (request.getParameter("finish") != null) { 
          
          String hourUnselected, dowUnselected, domUnselected, moyUnselected;            
    
          // Each pair of add and remove lists from the form is reduced by ReportHelper to one
          // value, stored as the unselected hours, weekdays, days of month and months.
          hourUnselected = ReportHelper.getCheckedDates(request.getParameter("addHourList"), 
                                                        request.getParameter("removeHourList"));
    
          dowUnselected = ReportHelper.getCheckedDates(request.getParameter("addWeekList"), 
                                                       request.getParameter("removeWeekList"));
          
          domUnselected = ReportHelper.getCheckedDates(request.getParameter("addDayList"), 
                                                       request.getParameter("removeDayList"));
          
          moyUnselected = ReportHelper.getCheckedDates(request.getParameter("addMonthList"), 
                                                       request.getParameter("removeMonthList"));
          
          reportDef.addParameter("hourUnselected",hourUnselected);
          reportDef.addParameter("dowUnselected",dowUnselected);
          reportDef.addParameter("domUnselected",domUnselected);
          reportDef.addParameter("moyUnselected",moyUnselected);                                                                                                      
               
          DataSet dataSet = null;
          DataSet baseDataSet = null;
          
          try {            
            // Any failure while loading data is printed and rethrown as a ServletException, so no
            // report is placed in the session.
            dataSet = SqlUtil.getTopReportDataSet(reportDef, _sessionInfo);
          } catch (Exception e) {
            e.printStackTrace();
            throw new javax.servlet.ServletException("TopReport data set could not be retrieved", e);
          }          

          // The report is built with the SessionInfo stored under "sessionInfo" in the HTTP
          // session, not with the servlet's _sessionInfo used elsewhere in this method.
          TopReport topReport = new TopReport(dataSet, (SessionInfo)session.getAttribute("sessionInfo"));
         
          topReport.setBannerPath(bannerPath);
           // display the report
          session.setAttribute("reportDef",reportDef);
          session.setAttribute("topReport",topReport);
          
          // Initial sort settings {0, 1} are kept in the session next to the report; the data is
          // then sorted by column 0.
          int [] sortParams = new int[2];
          sortParams[0]=0;
          sortParams[1]=1;
          session.setAttribute("sortParams",sortParams);
          topReport.getData().sort(0);
    
          // place this report display data on the session scope          
          session.setAttribute("serverName", ReportHelper.getServerName(
                reportDef.getServerId(), _sessionInfo));
          session.setAttribute("groupName", ReportHelper.getGroupName(
                reportDef.getGroupId(), _sessionInfo));
                                           
          // The table settings below match that initial sort: 20 rows per page, first page,
          // ascending by column 0.
          CynTable toptable = TopReportTableHandler.getTopReportTable(topReport, contextPath);
          if (toptable != null) {
            toptable.setProperty(CynTable.PAGE_SIZE, "20");
            toptable.setProperty(CynTable.PAGE_SELECT, "1");
            toptable.setProperty(CynTable.SORT_ORDER, "ASC");
            toptable.setProperty(CynTable.SORT_BY, "0");
            session.setAttribute("TOPTABLE", toptable);
          }
          else {
              // A null table stops the request with a ServletException rather than forwarding to a
              // page that needs TOPTABLE.
              System.out.println("### Cyn Table : Top Report Table is NULL in runReport loop...");
              throw new javax.servlet.ServletException("TopReport table is null");
          }
                   
          callPage(request, response, "/report/report_top.jsp");
      }
      // finish not pressed; show the next panel
      else {
        // Without finish, the checked date range is kept in the ReportDef and the next panel of
        // the matching flow is shown.
        if (request.getParameter("modifying") != null)  {
              callPage(request, response, "/report/modify_report_04.jsp");
          } else {
              callPage(request, response, "/report/create_report_04.jsp");
          }
      }
   }
  }
}
