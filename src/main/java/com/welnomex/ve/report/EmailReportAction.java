/*
 * Handles the submitted email-report form and either emails the report, returns to the destination
 * page, or shows the form again. It builds an EmailReportPage from the request, which reads the
 * form fields and, when ok is pressed with a PDF type, already generates the PDF bytes. When ok is
 * pressed and the addresses validate, the comma-separated list is split and each recipient gets
 * either a link email or a PDF attachment. Both kinds of email go through the email engine
 * obtained from the message dispatcher service. The session must already hold a "reportDef", and
 * link emails also need the request attribute "fullUrlPrefix".
 */
package com.welnomex.ve.report;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.trapdispatcher.TrapDispatcherIntf;
import com.welnomex.trapdispatcher.emailengine.EmailAttachment;
import com.welnomex.trapdispatcher.emailengine.EmailEngineIntf;
import com.welnomex.trapdispatcher.emailengine.EmailMessage;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
* When you email a report, this action is invoked to process the submitted page,
* and determines if it was a cancel or ok.
* If ok, it will email a link to the report or a PDF depending on what's selected. 
* If cancel, it will return to the dest page. 
*/ 
public class EmailReportAction implements AuthorizedAction 
{

public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd.\n\n\n(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n@(#)51   1.6   octigate.web/src/java/com/welnomex/ve/report/EmailReportAction.java, am_octigate.web, claret, 20050427010014 3/14/05 17:42:25\n";
    private static final String copyright = "(c) 2002-2004 Northwind Labs Ltd.\nAll Rights Reserved\n";
    /**
     * One logger shared by all instances, used to record failures while sending.
     */
    private static Log _log = new Log(EmailReportAction.class);
    /**
     * Assigned from the session attribute "sessionInfo" on every call to processRequest.
     */
    SessionInfo sessionInfo = null;
    
    // process the request
    public Page processRequest(HttpServletRequest request) throws Exception 
    {   
        // Building the page parses the form and may generate the PDF. A generation failure is
        // thrown out of this method before any email is sent.
        EmailReportPage emailReportPage = new EmailReportPage(request);  
        // Concatenating with "" turns a missing value into the text "null" instead of a null
        // reference, so none of these locals is ever null.
        String sender = "" + request.getAttribute("VE_FRAMEWORK_EMAIL_SENDER");
        String skinPath = "" + request.getParameter("skinPath");    
        String link = "" + request.getParameter("link");
        String pdf = "" + request.getParameter("pdf");  
        String reportId  = "" + request.getParameter("reportId");    
        String emailReportDest = "" + request.getParameter("dest");    
        // message key list
        ArrayList messageKeyList = new ArrayList();
        // get the current session
        HttpSession session = request.getSession();
        // get the session info
        sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
        // get the report def
        ReportDef reportDef = (ReportDef) session.getAttribute("reportDef");
        // get the report type
        int reportType = reportDef.getReportType();
        // If the link checkbox is checked, but no report id, then give an error and return to prev page
        if (request.getParameter("link") != null && reportDef.getReportId()==0)
        {
            // The error key is stored in the request and also passed to the Page. Report type 5
            // goes back to the top-report page, and any other type goes to the trend page.
            ArrayList errorList = new ArrayList();
            errorList.add("report.EmailReportAction.toemailalink");
            request.setAttribute("errorList", errorList); 
            if (reportType == 5) 
                return new Page("/report/report_top.jsp", errorList); 
            else 
                return new Page("/report/report_trend.jsp", errorList); 
        }   
        // Ok is checked before cancel, so if both parameters are present the ok path is taken.
        if (emailReportPage.getOk()) // If the ok button is clicked
        { 
            // validate() fails on a blank address field or on any comma-separated token that is
            // not in valid email form. Its error key then goes into the message list and the form
            // is shown again.
            if (emailReportPage.validate()) // Validate
            {  
                // break up the email addresses into individual addresses
                StringTokenizer emailAddresses = new StringTokenizer(emailReportPage.getEmailAddress(), ",");
                String emailAddress = null;
                
                // An empty emailReportType means the link option. Any other value names the PDF
                // type, which the page constructor has already rendered into bytes.
                if (emailReportPage.getEmailReportType().equals(""))
                {
                    // email the link. 
                    try
                    {   
                        // Get the full URL prefix
                        String urlPrefix = (String)request.getAttribute("fullUrlPrefix");
                        String url = "";
                        String encodedSkinPath = URLEncoder.encode(skinPath, "UTF-8");
                        // The id comes from reportDef.getReportId(), or is empty if reading it
                        // threw. For example, with skinPath "blue" and id 42, a top report gets
                        // the prefix followed by
                        // /reportTop?runReport=1&skinPath=blue&reportId=42&bypass=1.
                        String encodedReportId = URLEncoder.encode("" + emailReportPage.getReportDefId(), "UTF-8");
                        if (reportType == 5) // top reports
                            url = urlPrefix + "/reportTop?runReport=1&skinPath=" + encodedSkinPath
                                  + "&reportId=" + encodedReportId + "&bypass=1";
                        else  // trend reports
                            url = urlPrefix+"/reportTrend?runReport=1&skinPath=" + encodedSkinPath
                                  + "&reportId=" + encodedReportId + "&bypass=1";
                        // create a link email for each address
                        while (emailAddresses.hasMoreTokens())
                        {
                            emailAddress = emailAddresses.nextToken().trim();
                            sendEmailLink(sender, emailAddress, url);
                        }
                        // go return destination
                        return (new Page(emailReportPage.getDest(), true)); 
                    } 
                    catch (Exception e)
                    { 
                        // A failure on one address ends the loop, but emails to earlier addresses
                        // have already gone out. The form is then shown again with the system
                        // error key.
                        _log.error("ERROR", e);
                        messageKeyList.add("report.EmailReportAction.systemerror");
                    }  
                }
                else
                {   
                   // email the pdf
                    try
                    {      
                        while (emailAddresses.hasMoreTokens())
                        {
                            emailAddress = emailAddresses.nextToken().trim();
                            sendEmailPdf(sender, emailAddress, emailReportPage.getPdf(), emailReportPage.getEmailReportType());
                        }  
                    // Control reaches this return only after every recipient was sent the PDF
                    // without an exception.
                    return (new Page(emailReportPage.getDest(), true));
                    } 
                    catch (Exception e)
                    { 
                        _log.error("ERROR", e);
                        messageKeyList.add("report.EmailReportAction.systemerror"); 
                    }
                }             
            }
            else 
                messageKeyList.add(emailReportPage.getErrorMessage());
        }
        else if (emailReportPage.getCancel()) // If the cancel button is clicked
            return new Page(emailReportPage.getDest(), true);
      
        // This point is reached after a validation failure, a send failure, or when neither button
        // was pressed. The bean is stored so the form page can show the entered values again.
        request.setAttribute("emailReportPage", emailReportPage); 
        return new Page("/report/report_email.jsp", messageKeyList);
    }
    
    /**
    * Use the emailengine to send a link
    */
    private void sendEmailLink(String sender, String emailAddress, String bodyText) throws Exception
    {
        
        Properties props = new Properties();
        // The ReportLink template's @REPORTLINK@ placeholder is filled with the URL. The email
        // engine is looked up again for every recipient.
        props.setProperty("@REPORTLINK@", bodyText);
        // get the emailengineintf
        EmailEngineIntf emailEngineIntf = getEmailEngineIntf();
        EmailMessage emailMessage = emailEngineIntf.createEmailMessageFromTemplate(sender,
                                                                                  emailAddress,
                                                                                  null,
                                                                                  null,
                                                                                  "ReportLink",
                                                                                  props,
                                                                                  null);
        // finally, send the message
        emailEngineIntf.send(emailMessage);           
    }  
    
    /**
     * Use the emailengine to send a pdf attachment.
     */
    private void sendEmailPdf(String sender, String emailAddress, byte[] pdf, String reportType) throws Exception
    {
        // get the emailengineintf
        EmailEngineIntf emailEngineIntf = getEmailEngineIntf();
        Properties props = new Properties();
        // The type is upper-cased both for the template placeholder and for the file name. For
        // example, "trendReport" gives TRENDREPORT and an attachment named TRENDREPORT.pdf.
        props.setProperty("@REPORTTYPE@", reportType.toUpperCase());
 
        EmailMessage emailMessage = emailEngineIntf.createEmailMessageFromTemplate(sender,
                                                                                   emailAddress,
                                                                                   null,
                                                                                   null,
                                                                                   "ReportPdf",
                                                                                   props,
                                                                                   null);
        // attach a pdf.
        EmailAttachment emailAttachment = new EmailAttachment();
        String attachmentName = reportType.toUpperCase() + ".pdf";
        emailAttachment.setFileName(attachmentName);
        // Every recipient gets the same byte array that the page generated before sending started.
        emailAttachment.setFileContent(pdf);
        emailMessage.addAttachment(emailAttachment);
        // finally, send the message
        emailEngineIntf.send(emailMessage);
    }
    
    /**
     * Get the java email interface.
     */
    private EmailEngineIntf getEmailEngineIntf() throws Exception
    {
        // Each call resolves the service registered under MESSAGEDISPATCHER through the lookup
        // agent and asks it for its email engine. The cast throws ClassCastException if that
        // service is not a TrapDispatcherIntf.
        LookupAgent lookupAgent = LookupAgentFactory.getInstance().getLookupAgent();
        ServiceAttribute attrib = new ServiceAttribute("MESSAGEDISPATCHER");  
        ServiceProxy proxy = lookupAgent.lookup(attrib);
        TrapDispatcherIntf dispatcher = (TrapDispatcherIntf) proxy.getService();
        return dispatcher.getEmailEngine();
    }
}
