/*
 * Handles a request to activate or deactivate a scheduled report. It builds URLs for two chart
 * style property files and a PDF banner under the request's skin path. It stores them and the
 * email sender address on the report definition, then checks that the caller owns the report or
 * holds the admin role. It saves the definition, starts or stops the report's schedule task, and
 * saves again with the new status. Only a successful second save returns a page, a redirect to the
 * scheduled-reports list; every other path ends in an exception.
 */
package com.welnomex.ve.report.schedule;

import com.welnomex.common.util.FileUtil;
import com.welnomex.octigate.account.Account;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.ControllerServlet;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.ReportHelper;

import java.util.ArrayList;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ScheduleTaskReportAction implements AuthorizedAction
{
    public  static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n\n\n(C) Copyright Example Corp. All Rights Reserved.\n";
    
    private static final String copyright = 
	"(c) Example Corp.\n" +	
	"All Rights Reserved\n";

    private static boolean debug_ = false;

    /**
     * Cleared at the start of each request; on access denial this same list object is set as the
     * "errorList" request attribute.
     */
    private ArrayList errorList_ = new ArrayList();

    private static final String chartPropsFile   = "/kavachart/trendreportstyle.properties";
    private static final String chartPdfPropsFile   = "/kavachart/trendreportPDFstyle.properties";

	private String pdfBanner = "/images/wam_pdf_banner.gif";

	public Page processRequest(HttpServletRequest request) throws Exception 
	{
		errorList_.clear();

		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");

		// Get the URL
		String path = request.getPathInfo();
		String skinPath = request.getParameter("skinPath");
		String reqURL = request.getRequestURL().toString();
		int indx = ControllerServlet.getFullUrlPrefix(request).length();

		// Each URL is the request URL cut to the length of the full URL prefix, then "/", the skin
		// path and the resource path; with skinPath "blue" this ends in
		// "/blue/kavachart/trendreportstyle.properties".
		String chartPropUrl   = reqURL.substring(0, indx)+"/"+skinPath + chartPropsFile;
		String chartPdfPropUrl   = reqURL.substring(0, indx)+"/"+skinPath + chartPdfPropsFile;

		Properties properties = FileUtil.getProperties();
		// The cobranding code is compared ignoring case, so "WAM" or "wam" gives the wam banner
		// and any other value gives the itcam banner.
		if  ( properties.getProperty("com.welnomex.ve.framework.COBRANDING_CODE").equalsIgnoreCase("wam") )
        	pdfBanner = "/images/wam_pdf_banner.gif";
   		else pdfBanner = "/images/itcam_pdf_banner.gif";

		String bannerPath   = reqURL.substring(0, indx)+"/"+skinPath + pdfBanner;

		// String concatenation turns a missing attribute into the text "null" instead of a null
		// reference.
		String senderAddress = "" + request.getAttribute("VE_FRAMEWORK_EMAIL_SENDER");

		boolean authorized = false;
		int reportId = -1 ;
		ReportDef reportDef = null;
		boolean uploadProps = false;
		boolean updateStatus = false;


		if (path != null)
		{
            if (path.startsWith("/report/schedule/task")) 
		{
					// Integer.parseInt throws NumberFormatException when the reportId parameter is
					// absent or not a whole number.
					reportId = (Integer.parseInt(request.getParameter("reportId"))) ;
					reportDef = ReportHelper.getReportDefById(reportId);

					// Add stuff to ReportDef	
                		reportDef.addParameter("chartPropPath", chartPropUrl);
               		    reportDef.addParameter("chartPdfPropPath", chartPdfPropUrl);
   				reportDef.addParameter("pdfBannerPath", bannerPath);
   				reportDef.addParameter("pdfSenderAddress", senderAddress);

					// Get the object owner. 
					int ownerId = (reportDef.getOwnerId());
					LoginSession loginSession = (LoginSession)session.getAttribute("loginSession");
            		Account account = loginSession.getAccount();
            		int userId = (account.getUserId());
			
            		boolean isAdmin = loginSession.hasAdminRole();
			
					logMesg(" In ScheduleTaskReportAction : OWNER : " + ownerId + " & USER : " + userId + " & ADMIN ROLE : " + isAdmin );
				
				logMesg(" In ScheduleTaskReportAction : REPORT ID  : " + request.getParameter("reportId"));
				logMesg(" In ScheduleTaskReportAction : REPORTDEF BEFORE : " + reportDef);

					// Admins may change any report; other users only reports whose owner id equals
					// their user id.
					if ( (!isAdmin) && (ownerId != userId)  )
					{	
							logMesg("<< In ScheduleTaskReportAction : Error : " + sessionInfo.getMessage("report.schedule.ScheduleTaskReportAction.uesraccessdenied")+ " >>");
							//there was error with the request	
							String reportError = sessionInfo.getMessage("report.schedule.ScheduleTaskReportAction.uesraccessdenied"); 
							// On denial updateStatus stays false, so the method reaches the final
							// throw rather than returning a page.
							errorList_.add(reportError);
							request.setAttribute("errorList", errorList_);
					}else
					{	
						// The first save stores the added URL and sender parameters; if it fails,
						// the localized message becomes the exception text and nothing is
						// activated or deactivated.
						uploadProps = ReportHelper.update(reportDef);
						if ( !uploadProps )
						{
							logMesg("<< In ScheduleTaskReportAction : Error : " + sessionInfo.getMessage("report.schedule.ScheduleTaskReportAction.propnotloaded")+ " >>");
							//handle the error with file not loaded
							String reportError = sessionInfo.getMessage("report.schedule.ScheduleTaskReportAction.propnotloaded"); 
							throw new Exception(reportError);
						}else
						{
							// activate1 is checked first, so if both buttons are sent only
							// activation happens; with neither, the definition is saved again
							// unchanged.
							if ( (request.getParameter("activate1")) != null)
							{
					 		reportDef.addParameter("reportStatus", "activate");	
								handleActivate(reportId, sessionInfo);
							}else
							if ( (request.getParameter("deactivate1")) != null)
							{
					 		reportDef.addParameter("reportStatus", "deactivate");	
								handleDeactivate(reportId, sessionInfo);
							}
							// The result of this second save alone decides between the redirect
							// and the exception below.
							updateStatus = ReportHelper.update(reportDef);
						} // else for ( !uploadProps )	

					}
            	}
        } // if (path != null)

		if ( updateStatus)
		{
			logMesg(" In ScheduleTaskReportAction : REPORTDEF AFER : " + reportDef);
        	String redirectTo = "/manageReport?scheduledReports=1";
			return new Page(redirectTo, true);
		}else
		{
		throw new Exception("ScheduleTaskReportAction : Failed to update Scheduled Report status to DB");
		}
	}

	public void handleActivate(int reportId, SessionInfo sessionInfo) throws ServletException 
	{
		logMesg("In handleActivate...");

		try 
		{
			// -1 is the value processRequest starts with, so the task is touched only for a parsed
			// report id; any failure is wrapped in ServletException.
			if ( reportId != -1 )
			{
				ScheduleTask task = new ScheduleTask(reportId);
				task.updateTask();
			}
		}
		catch (Exception e) { throw new ServletException(e); }
	}

	public void handleDeactivate(int reportId, SessionInfo sessionInfo) throws ServletException 
	{
		logMesg("In handleDeactivate...");

		try 
		{
			if ( reportId != -1 )
			{
				ScheduleTask task = new ScheduleTask(reportId);
				task.deactivateTask();
			}
		}
		catch (Exception e) { throw new ServletException(e); }
	}

	/**
	 * Output goes to standard out only while debug_ is true, and nothing in this class sets it.
	 */
	private void logMesg(String mesg) { 
		if (debug_) {
				System.out.println("### ScheduleTaskReportAction : " + mesg);
				System.out.flush(); }
	}
}
