/*
 * Handles the date-range step of the capacity report wizard and, when the input is valid, builds
 * the report. It copies the submitted dates, times and hour, weekday, day-of-month and month
 * selections onto the session's currentReport. Any bad value adds a message key, and the user is
 * sent back to the date-range form. For a valid range it builds the display model and fetches data
 * through the ASManager EJB, then wraps both in a CapacityReport with chart properties and a PDF
 * banner found under the skin path. Unless no data came back, it renders both charts and stores
 * everything in the session for capacity_report.jsp.
 */
package com.welnomex.ve.report.capacity;

import com.welnomex.common.util.FileUtil;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.report.capacity.ASDataSet;
import com.welnomex.octigate.report.capacity.ASManager;
import com.welnomex.octigate.report.capacity.ASManagerHome;
import com.welnomex.octigate.report.capacity.DateFilter;
import com.welnomex.octigate.report.capacity.RecordFilter;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.report.ReportChart;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.ReportHelper;

import java.io.FileNotFoundException;
import java.net.URL;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ProcessReportAction
    implements AuthorizedAction
{
public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n\n\n(C) Copyright Example Vendor 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n@(#)88   1.10   octigate.web/src/java/com/welnomex/ve/report/capacity/ProcessReportAction.java, am_octigate.web, claret, 20050427010014 3/17/05 19:25:50\n";
    private static final String copyright = "(c) 2004 Sample Software Ltd.\nAll Rights Reserved\n";
    
    /**
     * A path relative to the skin directory. getProperties prefixes it with '/' and the skinPath
     * request parameter.
     */
    private static final String chartPropertyFile = "/kavachart/capacityreportstyle.properties";
    /**
     * Holds the banner image path. It is reassigned from the cobranding property at the start of
     * each request, before getPDFBannerPath reads it.
     */
    private String pdfBanner = "/images/wam_pdf_banner.gif";
  
    /* Processes the request to process a capacity report
     */
    public Page processRequest(HttpServletRequest request)
    	throws Exception
    {
    	HttpSession session = request.getSession();
    	SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");    	    
    	ReportDef reportDef = (ReportDef)session.getAttribute("currentReport");
      Properties p = FileUtil.getProperties();
      // The comparison ignores case, and any other cobranding code selects the second banner
      // image.
      if (p.getProperty("com.welnomex.ve.framework.COBRANDING_CODE").equalsIgnoreCase("wam"))
      	pdfBanner = "/images/wam_pdf_banner.gif";
      else
        pdfBanner = "/images/itcam_pdf_banner.gif";
    	String action = request.getParameter("action");
    	String capacityPage = request.getParameter("page");
    	request.getParameter("skinPath");
      boolean badDataStartTime = false;        	
      boolean badDataEndTime = false;
      String sHour = "";        // hour
      String sMin = "";         // minutes
      ArrayList errorList = new ArrayList();
    	ASDataSet dataSet = null;
    	DisplayReportPage reportPage = new DisplayReportPage();   
        
    	// Cancel and back are handled before anything on the report is changed.
    	if (action.equals("CANCEL"))
    	{
    		StringBuffer buf = new StringBuffer();
    		buf.append(request.getServletPath()).append("/report/capacity/cancelReport");
    		Page page = new Page(buf.toString(), true);
    		return page;
    	}    
    	// MetricAction treats BACK with DATERANGE_PAGE as neither of its special cases, so this
    	// redirect ends on metrics.jsp with the report's selections intact.
    	if (action.equals("BACK") && capacityPage.equals("DATERANGE_PAGE"))
    	{
    		StringBuffer buf = new StringBuffer();
    		buf.append(request.getServletPath()).append("/report/capacity/displayMetrics")
    												.append("?action=").append("BACK")
    									 			.append("&page=").append("DATERANGE_PAGE");
    		return new Page(buf.toString(), true);      
    	}
 
      // When a previous submission already stored date-range values, all fourteen entries are
      // removed so the values added below replace them. The check uses three of the entries as a
      // sign that an earlier pass completed.
      if (reportDef.getParameter("reportStartMonth") != null &&
          reportDef.getParameter("reportEndMonth") != null &&
          reportDef.getParameter("hourUnselected") != null)
      {
        reportDef.removeParameter ("reportStartMonth");
        reportDef.removeParameter ("reportStartDay");
        reportDef.removeParameter ("reportStartYear");
        reportDef.removeParameter ("reportStartHour");
        reportDef.removeParameter ("reportStartMin");

        reportDef.removeParameter ("reportEndMonth");
        reportDef.removeParameter ("reportEndDay");
        reportDef.removeParameter ("reportEndYear");
        reportDef.removeParameter ("reportEndHour");
        reportDef.removeParameter ("reportEndMin");

        reportDef.removeParameter ("hourUnselected");
        reportDef.removeParameter ("dowUnselected");
        reportDef.removeParameter ("domUnselected");
        reportDef.removeParameter ("moyUnselected");
      }

      reportDef.addParameter("reportStartMonth", 
                                request.getParameter("reportStartMonth"));
      reportDef.addParameter("reportStartDay", 
                                request.getParameter("reportStartDay"));
      reportDef.addParameter("reportStartYear", 
                                request.getParameter("reportStartYear"));
            
     	String startTime = "";
      try
     	{
       // The time is split at its first colon and each part is range-checked. For example, 09:30
       // gives hour 9 and minute 30, both valid. 24:00 is stored as given but flagged bad because
       // the hour exceeds 23.
       startTime = request.getParameter("reportStartTime");
       int index = startTime.indexOf(':');
       if (index != -1)
       {
         sHour = startTime.substring(0,index);
         sMin = startTime.substring(index+1);
         reportDef.addParameter ("reportStartHour", sHour);
         reportDef.addParameter ("reportStartMin", sMin);
         int hour = Integer.parseInt (sHour);
         int min = Integer.parseInt (sMin);
         if (hour < 0 || hour > 23)		
           badDataStartTime = true;
         if (min < 0 || min > 59)
           badDataStartTime = true;
	     }
	     else  // no ':' in the time
 		   {
			   // Without a colon, as in 0930, the start time is flagged bad and 00:00 is stored
			   // instead.
			   badDataStartTime = true;	
         reportDef.addParameter ("reportStartHour", "00");
         reportDef.addParameter ("reportStartMin", "00");
		  }
     }
      catch (Exception e)
      {
			  // A missing time makes indexOf throw, and a non-numeric part makes parseInt throw.
			  // Either way the time is flagged bad and 00:00 is stored.
			  badDataStartTime = true;	
        reportDef.addParameter ("reportStartHour", "00");
        reportDef.addParameter ("reportStartMin", "00");
      }            

      reportDef.addParameter("reportEndMonth", 
                                request.getParameter("reportEndMonth"));
      reportDef.addParameter("reportEndDay", 
                                request.getParameter("reportEndDay"));
      reportDef.addParameter("reportEndYear", 
                                request.getParameter("reportEndYear"));
      try
		  {
	      // The end time reuses the startTime variable and follows exactly the same split, range
	      // and fallback rules as the start time.
	      startTime = request.getParameter("reportEndTime");
	      int index = startTime.indexOf (':');
	      if (index != -1)
	      {
		      sHour = startTime.substring(0,index);
		      sMin = startTime.substring(index+1);
          reportDef.addParameter ("reportEndHour", sHour);
          reportDef.addParameter ("reportEndMin", sMin);
          
		      int hour = Integer.parseInt (sHour);
		      int min = Integer.parseInt (sMin);
		      
		      if (hour < 0 || hour > 23)		
			      badDataEndTime = true;
		      
		      if (min < 0 || min > 59)
			      badDataEndTime = true;	
      	}
				else
				{
				  badDataEndTime = true;	
          reportDef.addParameter ("reportEndHour", "00");
          reportDef.addParameter ("reportEndMin", "00");
				}
      }
    	catch (Exception e)
      {
        badDataEndTime = true;	
        reportDef.addParameter ("reportEndHour", "00");
        reportDef.addParameter ("reportEndMin", "00");
      }

      // Read only after all date and time parameters are stored. A null result is treated below as
      // a bad start or end time.
      Timestamp repStartTime = reportDef.getReportStartTime();
      Timestamp repEndTime = reportDef.getReportEndTime();
      
      // An invalid calendar date adds the same key as a bad time, so one field can put that key
      // into errorList twice.
      boolean okDay = ReportHelper.validDate(request.getParameter("reportStartYear"),
	   	                               	request.getParameter("reportStartMonth"),
                                       request.getParameter("reportStartDay"));
      if (!okDay)
      {
        errorList.add("report.CreateReport3Servlet.baddatastarttime");
      }
      okDay = ReportHelper.validDate(request.getParameter("reportEndYear"),
	    	                              request.getParameter("reportEndMonth"),
                                      request.getParameter("reportEndDay"));
      if (!okDay)
      {
        errorList.add("report.CreateReport3Servlet.baddataendtime");
      }
      
	    // The end time is checked only when the start time is usable, so at most one of these two
	    // keys is added here.
	    if (badDataStartTime             	           	
	       	|| repStartTime == null)
	    {
	      errorList.add("report.CreateReport3Servlet.baddatastarttime");
    	}	    	
	    else
	    {
	      if (badDataEndTime             	           	
	             || repEndTime == null)
	      {
	        errorList.add("report.CreateReport3Servlet.baddataendtime");
	      }
	    }		

	    // The end must be strictly later than the start. Equal start and end timestamps add the
	    // baddataenddate key.
	    if (repStartTime != null && repEndTime != null && !repEndTime.after(repStartTime))
	    {
        errorList.add("report.CreateReport3Servlet.baddataenddate");
	    }	
	    
      // create the selected hour of day, month of year, day of month, day of week
      String hourUnselected = 
        ReportHelper.getCheckedDates(request.getParameter("addHourList"),
                              request.getParameter("removeHourList"));
      // Each unselected list is built from the matching add and remove lists. All four are stored
      // even when there are errors, so the report holds them when the form is shown again.
      String dowUnselected = 
        ReportHelper.getCheckedDates(request.getParameter("addWeekList"),
                              request.getParameter("removeWeekList"));
      String domUnselected = 
        ReportHelper.getCheckedDates(request.getParameter("addDayList"),
                              request.getParameter("removeDayList"));
      String moyUnselected = 
        ReportHelper.getCheckedDates(request.getParameter("addMonthList"),
                              request.getParameter("removeMonthList"));
    	reportDef.addParameter ("hourUnselected", hourUnselected);
     	reportDef.addParameter ("dowUnselected", dowUnselected);
     	reportDef.addParameter ("domUnselected", domUnselected);
     	reportDef.addParameter ("moyUnselected", moyUnselected);
      // The session is updated before the error check, so the values just entered are kept if the
      // user is sent back.
      session.setAttribute("currentReport", reportDef);
	    if (errorList.size() > 0)
      {
    	  request.setAttribute("errorList", errorList);
    	  // The form to return to depends on the submitting page: DATERANGE_PAGE gets
    	  // dateRange.jsp, and any other page gets modifyDateRange.jsp.
    	  if (capacityPage.equals("DATERANGE_PAGE"))
    	    return new Page("/report/capacity/dateRange.jsp", errorList);
        else    
          return new Page("/report/capacity/modifyDateRange.jsp", errorList);
      }
      
    	// From here on the date range is valid. The display model and the data set are both
    	// derived from reportDef, not from the request.
    	reportPage = populateDisplayReportPage(reportDef, sessionInfo);
        
    	dataSet = populateASDataSet(reportDef);
    	reportPage.setResultList(dataSet.getData());
        
    	// create CapacityReport object
    	CapacityReport cReport = new CapacityReport(reportDef, sessionInfo);    	    	

    	cReport.setReportPage(reportPage);
    	cReport.setDataSet(dataSet);

      cReport.setSkinPath (request);    	
    	
    	// Chart properties and the PDF banner are resolved under the skinPath request parameter.
    	// If either resource is absent, getContextResourceURL throws FileNotFoundException and the
    	// request ends.
    	Properties capProps = getProperties(request, chartPropertyFile);
    	cReport.setChartProperties (capProps);
    	
    	String bannerPath = getPDFBannerPath(request, pdfBanner);
    	cReport.setBannerPath (bannerPath);
    	
    	// An empty data set ends here with the DATA_UNAVAILABLE key. No charts are drawn, and the
    	// CapacityReport just built is not put in the session.
    	if (dataSet.isEmpty())
    	{
    		ArrayList errors = new ArrayList();
    		errors.add("com.welnomex.ve.report.capacity.DisplayReportAction.DATA_UNAVAILABLE");
    		Page page = new Page("/report/capacity/capacity_report.jsp", errors);
    		return page;
    	}
    	// If the graphics-environment test fails, the localized message is stored under errorList
    	// on the request and an exception is thrown, so no chart or session attribute is written.
    	if (!BuildChart.testX11()) 
        {
            errorList = new ArrayList();
            errorList.add(sessionInfo.getMessage("ve.overview.servergroup.GroupChartServlet.errorgraphenv"));
            request.setAttribute("errorList", errorList);
            throw new Exception ("Graphical environment not set correctly");
        }

    	// The main chart is kept under image1 and the trend chart under trendImage. The report
    	// definition and the CapacityReport under capReport are stored after both charts succeed.
    	ReportChart imageChart = cReport.generateChart();

    	session.setAttribute ("image1", imageChart);    	
    	
    	imageChart = cReport.generateTrendChart();

      session.setAttribute ("trendImage", imageChart);
    	session.setAttribute("currentReport", reportDef);    	    
    	session.setAttribute("capReport", cReport);
   		// errorList is always empty here, because every earlier error path has already returned.
   		return new Page("/report/capacity/capacity_report.jsp", errorList);
    }

    /**
     * Builds the query inputs from reportDef and asks the ASManager EJB for the data set. The
     * metric ids come from the xAxis and yAxis parameters, and the date filter and the server and
     * probe lists come from SqlUtil. Non-numeric axis values throw NumberFormatException before
     * any lookup is made.
     */
    private ASDataSet populateASDataSet(ReportDef reportDef)
      throws Exception
    {  
      Timestamp startTime = reportDef.getReportStartTime();
      Timestamp endTime = reportDef.getReportEndTime();
      
      int metric1 = Integer.parseInt(reportDef.getParameter("xAxis"));
      int metric2 = Integer.parseInt(reportDef.getParameter("yAxis"));
    
      // get DateFilter from ReportDef object
      DateFilter dateFilter = SqlUtil.getDateFilter(reportDef);
    
      // get RecordFilter from ReportDef object
      RecordFilter recordFilter = new RecordFilter();    
      ArrayList servers = SqlUtil.getServerList(reportDef);
      recordFilter.setServerList(servers);
      // Probe ids are derived from the same server list, so both parts of the record filter
      // describe the same servers.
      ArrayList probes = SqlUtil.convertServerListToProbeIdList(servers);
      recordFilter.setProbeIdList(probes);
    
      // return ASDataSet object
      ASDataSet result = new ASDataSet();
      //get ASManager EJB instance
      ASManagerHome asHome = (ASManagerHome)EJBFinder.getInstance().findEJBHome
        ("ASManagerHome", ASManagerHome.class);
      ASManager asManager = asHome.create();    
      
      //call getDataSet method in ASManager EJB for the given filter criteria
      result =  asManager.getDataSet(metric1, metric2, startTime, endTime, dateFilter, recordFilter);
             
      // An absent yAxisMax leaves the returned data set's maximum untouched, and an empty one sets
      // 0. For example, 500 sets 500, while non-numeric text throws NumberFormatException.
      if (reportDef.getParameter("yAxisMax") != null)
      {
        if (reportDef.getParameter("yAxisMax").equals(""))
          result.setYAxisMax (0L);
        else
          result.setYAxisMax(Long.parseLong(reportDef.getParameter("yAxisMax")));
      }
      return result;    
    }
    
    /**
     * Fills the page model shown with the results: paging defaults, axis metrics, graph title,
     * report period, server name and report name. Each text is localized through sessionInfo.
     */
    private DisplayReportPage populateDisplayReportPage(ReportDef reportDef, SessionInfo sessionInfo)
    {
    	DisplayReportPage reportPage = new DisplayReportPage();

      Timestamp startTime = reportDef.getReportStartTime();
      Timestamp endTime = reportDef.getReportEndTime();
      
      int metric1 = Integer.parseInt(reportDef.getParameter("xAxis"));
      int metric2 = Integer.parseInt(reportDef.getParameter("yAxis"));
		    	
    	//Paging
    	reportPage.setCurrentPage(1);        //default setting
    	// The results start on page 1 with 20 rows per page.
    	reportPage.setNumPerPage(20);        //default setting
    	reportPage.setSessionInfo(sessionInfo);

    	reportPage.setXMetric (metric1, sessionInfo);
    	reportPage.setYMetric (metric2, sessionInfo);
    	
    	reportPage.setGraphTitle (metric1, metric2, sessionInfo);

    	// Reporting period - Start to : to End, report period is between date range
    	// selected
      String reportPeriod = 
      DateFormat.getDateTimeInstance(DateFormat.SHORT,
          DateFormat.SHORT, sessionInfo.getLocale()).format(new Date(startTime.getTime()));
      // The period reads start, then the localized word for 'to', then end. Both dates use the
      // session locale's short date and short time format.
      reportPeriod = reportPeriod + " " + sessionInfo.getMessage("report.capacity.reportperiod.to") + " ";            

      reportPeriod =
        reportPeriod + DateFormat.getDateTimeInstance(DateFormat.SHORT,
          DateFormat.SHORT, sessionInfo.getLocale()).format(new Date(endTime.getTime()));
    	reportPage.setReportPeriod(reportPeriod);

    	//Servername to display = servername or All Servers    	
    	Hashtable serverNames = new Hashtable();
    	String serverName = "";
    	// Server id 0 means all servers and gets the localized label. Any other id is looked up in
    	// the server-name map by its Integer key, and an id missing from the map gives a null
    	// name.
    	if (reportDef.getServerId() == 0)
    	{
    	  serverName = sessionInfo.getMessage("com.welnomex.ve.report.capacity.report.allservers");
    	}
    	else
    	{
        	serverNames = SqlUtil.getServerNames(); 
        	serverName = (String)serverNames.get(new Integer(reportDef.getServerId()));
    	}
    	reportPage.setServerName(serverName);
		
    	//Report Name
    	if (reportDef.getName() == null)
    	{
    		reportPage.setReportName(sessionInfo.getMessage("com.welnomex.ve.report.capacity.report.untitled"));
    	}
    	else
    	{
    		// An empty name gets the same localized untitled label as a null one. Any other name
    		// is shown as entered.
    		if (reportDef.getName().equals(""))  // user does not give a name
    			reportPage.setReportName(sessionInfo.getMessage("com.welnomex.ve.report.capacity.report.untitled"));        	
    		else
    			reportPage.setReportName(reportDef.getName());
    	}
    	return reportPage;	
    }
    
    private Properties getProperties (HttpServletRequest request, String chartPropertyFile)
     throws Exception
    {
      // The path is '/' followed by skinPath and the property file path. For example, skinPath
      // blue gives /blue followed by chartPropertyFile.
      String urlStr = getContextResourceURL(request, new StringBuffer().append("/").
      				 append(request.getParameter("skinPath")).append(chartPropertyFile).toString());

      Properties properties = FileUtil.getPropertiesByURL (urlStr);
      
      return properties;
    }
    
    private String getPDFBannerPath (HttpServletRequest request, String pdfBanner)
     throws Exception
    {
      // The banner path is built the same way: '/', then skinPath, then the pdfBanner path chosen
      // at the start of processRequest.
      String skinPath = request.getParameter ("skinPath");
	  
      String bannerPath = getContextResourceURL(request, new StringBuffer().
      append("/").append(skinPath).append(pdfBanner).toString());
      return bannerPath;
    }

    /**
     * Resolves a path inside the web application to a URL string through the servlet context. A
     * missing resource throws FileNotFoundException naming the path instead of returning null.
     */
    private String getContextResourceURL (HttpServletRequest request, String path)
     throws Exception
    {
      URL url = request.getSession().getServletContext().getResource(path);
      if (url == null)
        throw new FileNotFoundException(path);
      return url.toString();
    }
}
