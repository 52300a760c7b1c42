/*
 * Handles a submit of the capacity report email form and sends either a link to the report or a
 * PDF of it to each address in a comma-separated list. The request is first read into a
 * CapacityEmailReportPage, whose ok, cancel, type and id values pick the outcome: go back to the
 * report, show the email form again with an error key, or send. Both kinds of mail fill a named
 * template through the email engine, which is taken from the service registered as
 * "MESSAGEDISPATCHER". A failed send is logged and ends on the email form with a system error key.
 */
package com.welnomex.ve.report.capacity;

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
import com.welnomex.ve.report.ReportDef;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

////////////////////////////////////////////////////////////////////////////////
//
//  Class:   CapacityEmailReportAction
//
//  This is the Action class for processing a request to send capacity report via email.
//
////////////////////////////////////////////////////////////////////////////////
public class CapacityEmailReportAction implements AuthorizedAction {
  /** Constant containing the copyright information. */
  public static final String COPYRIGHT =
    "Licensed Materials - Property of Northwind\n\n"
    + "\n"
    + "(C) Copyright Northwind Ltd. 2005 All Rights Reserved.\n"
        + "\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n"
        + "@(#)74   1.1.1.4   octigate.web/src/java/com/welnomex/ve/report/capacity/CapacityEmailReportAction.java, am_octigate.web, claret, 20050427010014 3/21/05 19:24:02\n";

  private static final String copyright =
    "(c) 2004 Bluefield Software Ltd.\nAll Rights Reserved\n";
    
  /** The logger. */
  private static Log _log = new Log(CapacityEmailReportAction.class);
  
  //Session info.
  SessionInfo sessionInfo = null;
  
  /**
   * Process the request.
   */
  public Page processRequest(HttpServletRequest request) throws Exception {
      // Holds message keys, not text, and is handed to whichever Page is returned.
      ArrayList errorList = new ArrayList();
      // The constructor reads every form field and, for a confirmed PDF request, already renders
      // the PDF; if that throws, the exception leaves processRequest before anything below runs.
      CapacityEmailReportPage capEmailPage = new CapacityEmailReportPage(request);
      // Joining with "" turns a missing attribute into the text "null" rather than a null
      // reference.
      String senderAddress = "" + request.getAttribute("VE_FRAMEWORK_EMAIL_SENDER");      
      String skinPath = (request.getParameter("skinPath") == null? "" :  request.getParameter("skinPath"));
      String link = (request.getParameter("link") == null? "" :  request.getParameter("link"));
      String pdf = (request.getParameter("pdf") == null? "" :  request.getParameter("pdf"));
      HttpSession session = request.getSession();
      sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
      ReportDef reportDef = (ReportDef) session.getAttribute("currentReport");
      // A link request whose report id came out as "0" (no current report, or its id could not be
      // read) is refused before ok or cancel are looked at.
      if (link != null && link.equalsIgnoreCase("1") && capEmailPage.getReportDefId().equalsIgnoreCase("0") ){
         errorList.add( "report.EmailReportAction.toemailalink" );
         return new Page("/report/capacity/capacity_report.jsp", errorList);
      }      
      // Ok and cancel are separate presence flags; ok is tested first, so it wins when both are
      // sent.
      if (capEmailPage.getOk()){
         if (capEmailPage.validate()){
            // Splits the list the same way validate() did, so every token mailed here has passed
            // its check.
            StringTokenizer st = new StringTokenizer(capEmailPage.getEmailAddress(), ",");  
            String emailAddress = null;
            //send the email from link
            if (capEmailPage.getEmailReportType().equals("")){
               try{
                  String fullUrlPrefix = (String)request.getAttribute("fullUrlPrefix");
                  
                  // Each address gets its own message; if one send throws, the earlier addresses
                  // have already been mailed and the rest are skipped.
                  while (st.hasMoreTokens()){
                     emailAddress = st.nextToken().trim();
                     sendEmailLink(senderAddress,emailAddress, capEmailPage.getReportDefId(), fullUrlPrefix, skinPath);
                  } 
                  
                  return new Page("/report/capacity/capacity_report.jsp", errorList);
               }
               catch (Exception e){
                  _log.error("ERROR", e);
                  // No return here, so control falls through to the email form with this key.
                  errorList.add( "report.EmailReportAction.systemerror" );
               }
                
            }
            //send the email with attachment
            else{
               try{
                  while (st.hasMoreTokens()){
                     emailAddress = st.nextToken().trim(); 
                     // Every address receives the same byte array, built once in the page
                     // constructor.
                     sendEmailPdf(senderAddress,emailAddress, capEmailPage.getPdf(), capEmailPage.getEmailReportType());
                  }
                  return new Page("/report/capacity/capacity_report.jsp", errorList);
               }
               catch (Exception e){
                  _log.error("ERROR", e);
                  errorList.add( "report.EmailReportAction.systemerror" );
               }               
            }
         }
         else{
            // validate() has stored the key on the page, and it is copied into the list shown on
            // the form.
            errorList.add( capEmailPage.getErrorMessage());
         }      
      }
      else if (capEmailPage.getCancel()){
         return new Page("/report/capacity/capacity_report.jsp", errorList);
      }
      
      // Reached when neither button was pressed, validation failed or a send threw; the page
      // object is stored so the JSP can show the entered values again.
      request.setAttribute("capacityEmailReportPage", capEmailPage);
      return new Page("/report/capacity/report_email.jsp", errorList);
  }
  
  /**
   * Send an email with report link.
   */
  private void sendEmailLink (String senderAddress,
                          String destEmailAddress, 
                          String reportDefId, 
                          String fullUrlPrefix, 
                          String skinPath) throws Exception {
      // Only skinPath is URL-encoded; the prefix and id go in as they are. With id "42" and
      // skinPath "a b" the query ends "reportId=42&bypass=1&skinPath=a+b".
      String reportLink = fullUrlPrefix + "/ve/report/capacity/displayReport?runReport=1&reportId=" + reportDefId + "&bypass=1"
                          + "&skinPath=" + URLEncoder.encode(skinPath, "UTF-8");
      // Initializes the emailMessageValues.
      Properties properties = new Properties();
      // The key is the placeholder name that goes to the "ReportLink" template.
      properties.setProperty("@REPORTLINK@", reportLink);
      
      // The engine is looked up again for every message, not cached.
      EmailEngineIntf emailEngineIntf = getEmailEngineIntf();
      
      EmailMessage emailMessage = emailEngineIntf.createEmailMessageFromTemplate(
          senderAddress,  
          destEmailAddress,  
          null,  
          null,
          "ReportLink",  
          properties,
          null);  
         
      emailEngineIntf.send(emailMessage);
  }

  
  /**
   * Send an email with report attachments.
   */
  private void sendEmailPdf (String senderAddress,
                              String destEmailAddress, 
                              byte[] pdf,
                              String reportType) throws Exception {
     EmailEngineIntf emailEngineIntf = getEmailEngineIntf();
      
     // Initializes the emailMessageValues.
     Properties properties = new Properties();
     // The upper-cased type is used for both the placeholder and the file name: "capacityReport"
     // gives "CAPACITYREPORT" and "CAPACITYREPORT.pdf".
     properties.setProperty("@REPORTTYPE@", reportType.toUpperCase());
      
    
     // Constructs an EmailMessage object from a template.
     EmailMessage emailMessage = emailEngineIntf.createEmailMessageFromTemplate(
          senderAddress,  
          destEmailAddress,  
          null,  
          null,
          "ReportPdf",  
          properties,
          null);      
     // Construct an EmailAttachment object.
     EmailAttachment emailAttachment = new EmailAttachment();    
     String filename = reportType.toUpperCase() + ".pdf";
     emailAttachment.setFileName(filename);
     emailAttachment.setFileContent(pdf);
       
     // Adds the attachment to the emailMessage.  
     emailMessage.addAttachment(emailAttachment);    
       
     // Sends the message.
     emailEngineIntf.send(emailMessage);
  }

  
  /**
   * Get the Email engine.
   */
  private EmailEngineIntf getEmailEngineIntf() throws Exception {
      // Goes from factory to lookup agent to a proxy for the named service, whose object is cast
      // to TrapDispatcherIntf; a service of another type fails the cast.
      LookupAgent lookupAgent = LookupAgentFactory.getInstance().getLookupAgent();
      ServiceAttribute serviceAttribute = new ServiceAttribute("MESSAGEDISPATCHER");
      ServiceProxy serviceProxy = lookupAgent.lookup(serviceAttribute);
      return ((TrapDispatcherIntf)serviceProxy.getService()).getEmailEngine();
  }

}
