/*
 * Builds a PDF flow report from the method trace held in the session and emails it to one or more
 * addresses, then returns the user to the trace page the report came from. processRequest reads
 * the request and the session's SessionInfo and MethodTrace, fills a FlowReport, and wraps it in
 * an EmailFlowReportPage that carries the form state and the return URL. When the form is
 * confirmed and the addresses pass validation, sendEmailPdf sends one templated message per
 * address through the email engine that getEmailEngineIntf looks up. Any failure or validation
 * error leaves its message key in messageKeyList_ and shows the form again.
 */
package com.welnomex.ve.method;

import com.welnomex.common.log.Log;
import com.welnomex.common.util.FileUtil;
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
import com.welnomex.ve.framework.ControllerServlet;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class EmailFlowReportAction implements AuthorizedAction {

    public static final String COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n\n"
            + "\n(C) Copyright Example Vendor 2005 All Rights Reserved.\n\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"
            + "@(#)53   1.6   octigate.web/src/java/com/welnomex/ve/method/EmailFlowReportAction.java, am_octigate.web, claret, 20050427010014 3/21/05 19:23:58\n";

    private static final String copyright =
        "(c) 2003 Sample Software Ltd.\n" + "All Rights Reserved\n";

    /**
     * Holds the Class object used to name the logger; it is filled once through loadClass when
     * _log is first set up.
     */
    static Class emailFlowReportActionClass;

    private static Log _log =
        new Log(
            emailFlowReportActionClass == null
                ? (emailFlowReportActionClass =
                    loadClass("com.welnomex.ve.method.EmailFlowReportAction"))
                : emailFlowReportActionClass);

    private static boolean debug_ = false;
    private String COBRANDING_CODE = null;
    private String pdfBanner = "/images/wam_pdf_banner.gif";

    /**
     * Message keys shown by the form JSP; this is an instance field that processRequest clears on
     * entry, so it only ever holds the keys from the latest call on this instance.
     */
    ArrayList messageKeyList_ = new ArrayList();

    /**
     * Process the widget request and return the controller specifying the
     * action the controller should take.
     *
     * @param request
     *          javax <code>HttpServletRequest</code>
     */
    public Page processRequest(HttpServletRequest request) throws Exception {
        messageKeyList_.clear();
        HttpSession session = request.getSession();
        SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
        sessionInfo.getLocale();
        String bannerPath = "";
        String url = "";
        boolean isSam = false;
        String skinPath = request.getParameter("skinPath");
        String reqURL = request.getRequestURL().toString();
        int indx = 0;
        // This is the position where the servlet path starts in the full URL. Everything before it
        // is the scheme, host and context part.
        indx = ControllerServlet.getFullUrlPrefix(request).length();

        // The cobranding code chooses the banner image: the value "wam", in any letter case, keeps
        // the wam banner, and every other value switches to the itcam banner.
        Properties properties = FileUtil.getProperties();
        COBRANDING_CODE = properties.getProperty("com.welnomex.ve.framework.COBRANDING_CODE");
        if( COBRANDING_CODE.equalsIgnoreCase("wam")  )
            pdfBanner = "/images/wam_pdf_banner.gif";
        else
            pdfBanner = "/images/itcam_pdf_banner.gif";

        bannerPath = reqURL.substring(0,indx) + "/" + skinPath + pdfBanner;
        // Appending the attribute to a StringBuffer turns it into its string form; when the
        // attribute is absent, the sender becomes the text "null".
        String senderAddress = (new StringBuffer()).append(request.getAttribute("VE_FRAMEWORK_EMAIL_SENDER")).toString();
        // Without emailPdf nothing is built or sent, and the form JSP is shown with an empty
        // message list.
        if (request.getParameter("emailPdf") != null) {
            logMesg("In EmailFlowReportAction.....");
            MethodTrace methodTrace =
                (MethodTrace) session.getAttribute("methodTrace");

            String reportTitle = sessionInfo.getMessage("method.emailflowreportaction.TITLE");
            isSam = methodTrace.isSam();
            ArrayList beanList =
                methodTrace.getTraceFragment(request.getParameter("key"));

            FlowReport report = new FlowReport(beanList, sessionInfo, isSam);
            report.setBanner(bannerPath);
            report.setReportTitle(reportTitle);
            report.setSubTitles(methodTrace.getHeader());

            EmailFlowReportPage reportPage =
                new EmailFlowReportPage(request, report);
            reportPage.setEmailReportType(
                request.getParameter("emailReportType"));

            // Absent parameters become empty strings so the return URLs built below never contain
            // the text "null".
            String fromEmail = request.getParameter("fromEmail") == null ? "" : request.getParameter("fromEmail");
            String rId =  request.getParameter("requestId") == null ? "" : request.getParameter("requestId");
            String rName = request.getParameter("requestName") == null ? "" : request.getParameter("requestName");
            String lPageName = request.getParameter("logicalPageName") == null ? "" : request.getParameter("logicalPageName");
            String cAction = request.getParameter("commandAction") == null ? "" : request.getParameter("commandAction");
            String thId = request.getParameter("th_id") == null ? "" : request.getParameter("th_id");
            String homeServer = request.getParameter("homeServer") == null ? "" : request.getParameter("homeServer");
            String homeThread = request.getParameter("threadId") == null ? "" : request.getParameter("threadId");

            // The record source picks the return page. Sources 7000 and 7003 are the SAM variants
            // of 7000 and 7001, 7002 returns to the trap page, and the IMS traces 7005 and 7006
            // return to their in-flight and stored trace pages.
            if ( methodTrace.getRecordSource() == MethodTrace.SAD_RECORD_SOURCE ) {
                reportPage.setSource(MethodTrace.SAD_RECORD_SOURCE);
                if ( methodTrace.isSam() ) {
                    // A SAM trace returns using the homeServer and threadId request parameters;
                    // the other branches use the thread, server and group ids that the page
                    // constructor read from the request.
                    url = "/ve/sad/samTrace?homeServer=" + homeServer + "&threadId=" + homeThread;
                } else {
                    url = "/ve/sad/methodTrace?threadId=" + reportPage.getThreadId() + "&serverId="
                                    + reportPage.getServerId() + "&groupId=" + reportPage.getGroupId();
                }
            } else if (methodTrace.getRecordSource() == MethodTrace.PAR_RECORD_SOURCE)
             {
                reportPage.setSource(MethodTrace.PAR_RECORD_SOURCE);
                url = "/reportTrace?requestId="+rId+"&requestName="+rName+"&fromEmail="+fromEmail;
            } else if (methodTrace.getRecordSource() == MethodTrace.SAM_PAR_RECORD_SOURCE)
            {
                    reportPage.setSource(MethodTrace.SAM_PAR_RECORD_SOURCE);
                    url = "/reportTrace?requestId="+rId+"&sam=1&requestName="+rName+"&fromEmail="+fromEmail;
            } else if (methodTrace.getRecordSource() == MethodTrace.TRAP_RECORD_SOURCE )
            {
                reportPage.setSource(MethodTrace.TRAP_RECORD_SOURCE);
                url = "/trap?fromEmail="+fromEmail+"&logicalPageName="+lPageName+"&commandAction="+cAction+"&th_id="+thId;
            } else if (methodTrace.getRecordSource() == MethodTrace.IMS_INFLIGHT_RECORD_SOURCE) {
                reportPage.setSource(MethodTrace.IMS_INFLIGHT_RECORD_SOURCE);
                url = "/ve/sad/imsMethodTrace?threadId=" + reportPage.getThreadId() + "&serverId="
                                + reportPage.getServerId() + "&groupId=" + reportPage.getGroupId();
            } else if (methodTrace.getRecordSource() == MethodTrace.IMS_PAR_RECORD_SOURCE) {
                reportPage.setSource(MethodTrace.IMS_PAR_RECORD_SOURCE);
                url = "/reportTrace?requestId="+rId+"&requestName="+rName+"&fromEmail="+fromEmail;
            }

            // This replaces the PDF the page constructor already made; an exception thrown here is
            // not caught and leaves processRequest, while the constructor turns the same failure
            // into a one-space placeholder.
            reportPage.setPdf(report.generatePDF());
            // If the record source matched none of the branches above, url is still empty and so
            // is the return destination.
            reportPage.setDest(url);

            // Ok is checked before cancel, so a request that carries both is treated as ok; with
            // neither, as on first display, control falls through to show the form.
            if (reportPage.getOk()) {
                if (reportPage.validate()) {
                    // The address field is a comma-separated list; validate has already checked
                    // each trimmed entry, and the same split is used here to send one message per
                    // recipient.
                    StringTokenizer st =
                        new StringTokenizer(reportPage.getEmailAddress(), ",");

                    // The first failed send stops the loop, so recipients before it have already
                    // been mailed and those after it are skipped, and the form is shown again with
                    // the system error key.
                    try {
                        while (st.hasMoreTokens()) {
                            String emailAddress = st.nextToken().trim();
                            sendEmailPdf(
                                senderAddress,
                                emailAddress,
                                reportPage,
                                sessionInfo);
                        }
                        // All sends succeeded, so the user goes back to the trace page chosen by
                        // record source.
                        return new Page(reportPage.getDest(), true);

                    } catch (Exception e) {
                        _log.error("ERROR", e);
                        messageKeyList_.add(
                            "method.emailflowreportaction.SYSTEMERROR");
                    }
                } else {
                    // validate stores a message key rather than text, so it joins the key list the
                    // JSP resolves.
                    messageKeyList_.add(reportPage.getErrorMessage());
                }
            } else if (reportPage.getCancel()) {
                return new Page(reportPage.getDest(), true);
            }
            // The page object is put in the request so the redisplayed form keeps the entered
            // addresses and flags.
            request.setAttribute("emailFlowReportPage", reportPage);
        }

        return new Page("/method/email_flowreport.jsp", messageKeyList_);
    }

    /**
     * This method sends an custom email using the email template.
     *
     * @param senderAddress
     * @param destEmailAddress
     */
    private void sendEmailPdf(
        String senderAddress,
        String destEmailAddress,
        EmailFlowReportPage reportPage,
        SessionInfo sessionInfo)
        throws Exception {
        logMesg("In sendEmailPdf.....");
        EmailEngineIntf emailEngineIntf = getEmailEngineIntf();

        // The ReportPdf template gets the report type in upper case in place of its @REPORTTYPE@
        // placeholder.
        Properties properties = new Properties();
        properties.setProperty(
            "@REPORTTYPE@",
            reportPage.getEmailReportType().toUpperCase());

        EmailMessage emailMessage =
            emailEngineIntf.createEmailMessageFromTemplate(
                senderAddress,
                destEmailAddress,
                null,
                null,
                "ReportPdf",
                properties,
                null);

        EmailAttachment emailAttachment = new EmailAttachment();
        // The attachment is named after the report type; for example, a type of "summary" gives
        // "SUMMARY.pdf".
        String filename =
            (new StringBuffer())
                .append(reportPage.getEmailReportType().toUpperCase())
                .append(".pdf")
                .toString();
        emailAttachment.setFileName(filename);
        emailAttachment.setFileContent(reportPage.getPdf());

        emailMessage.addAttachment(emailAttachment);

        emailEngineIntf.send(emailMessage);
    }

    /**
     * Gets the eMail Engine interface.
     *
     * @throws Exception
     */
    private EmailEngineIntf getEmailEngineIntf() throws Exception {
        logMesg("In getEmailEngineIntf.....");
        // The dispatcher service is looked up again on every call, and its email engine is taken
        // from it; nothing is cached between sends.
        LookupAgent lookupAgent =
            LookupAgentFactory.getInstance().getLookupAgent();
        ServiceAttribute serviceAttribute =
            new ServiceAttribute("MESSAGEDISPATCHER");
        ServiceProxy serviceProxy = lookupAgent.lookup(serviceAttribute);
        return ((TrapDispatcherIntf) serviceProxy.getService())
            .getEmailEngine();
    }

    /**
     * Print log message
     *
     */
    private void logMesg(String mesg) {
        // Debug output goes to standard output, not to _log, and only while debug_ is true.
        if (debug_) {
            System.out.println("### EmailFlowReportAction : " + mesg);
            System.out.flush();
        }
    }

            /**
             * Resolves a class by name, turning a ClassNotFoundException into a
             * NoClassDefFoundError so that static setup of _log cannot fail with a checked
             * exception.
             */
            static Class loadClass(String className) {
                try {
                    return Class.forName(className);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
}
