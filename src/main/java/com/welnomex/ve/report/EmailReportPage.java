package com.welnomex.ve.report;

import com.welnomex.common.util.FileUtil;
import com.welnomex.common.util.StringUtil;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.ControllerServlet;

import java.io.Serializable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * After clicking on Email to:, this page appears in a separate window. 
 * User will enter there email address, checks whether to email a link, or PDF, 
 * then clicks ok or cancel.
 *
 * From here, if the ok button is pressed, then the return to page - is determined.
 *
 * If a PDF is created, then it's placed into this bean, so the Email Report Action can access it.
 */ 
public class EmailReportPage implements Serializable
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd.\n\n\n(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n@(#)52   1.3   octigate.web/src/java/com/welnomex/ve/report/EmailReportPage.java, am_octigate.web, claret, 20050427010014 4/11/05 17:55:03\n";
    private static final String copyright = "(c) 2002-2004 Northwind Labs Ltd.\nAll Rights Reserved\n";
    
    private  String _errorMessage;
    /** email address */
    private  String _emailAddress;
    /** cancel button? */
    private  boolean _cancel;
    /** ok button? */
    private  boolean _ok;
    /** the dest page to go back to */
    private  String _dest;
    /** email report type */
    private  String _emailReportType;
    /** report def id */
    private String _reportDefId;
    /** pdf bytes */
    private byte[] _pdf;
    /** report name */
    private String _reportName = "";
    
    /**
     * Get the error message, if any.
     */
    public String getErrorMessage() 
    {
        return _errorMessage;
    }
    /**
     * Set the error message, if any.
     */
    public void setErrorMessage(String value) 
    {
        _errorMessage = value;
    }
    
    /**
     * @return Returns the emailAddress.
     */
    public String getEmailAddress() 
    {
        return _emailAddress;
    }
    
    /**
     * set the emailAddress.
     */
    public void setEmailAddress(String value) 
    {
        _emailAddress = value;
    }
    
    /** 
     * get the cancel flag
     */
    public boolean getCancel() 
    {
        return _cancel;
    }
    
    /** 
     * Set the cancel flag
     */
    public void setCancel(boolean value) 
    {
        _cancel = value;
    }
    
    /** 
     * get the ok flag.
     */
    public boolean getOk() 
    {
        return _ok;
    }
    
    /** 
     * Set the ok flag.
     */
    public void setOk(boolean value) 
    {
        _ok = value;
    }
    
    
    /** 
     * get the return to page.
     */
    public String getDest() 
    {
        return _dest;
    }
    
    /**
     * set the return to page.
     */
    public void setDest(String value) 
    {
        _dest = value;
    }
    
    /**
     * Get the email report type.
     */
    public String getEmailReportType() 
    {
        return _emailReportType;
    }
    
    /**
     * set the report type.
     */
    public void setEmailReportType(String value) 
    {
        _emailReportType = value;
    }
    
    /**
     * get the report def id 
     */
    public String getReportDefId() 
    {
        return _reportDefId;
    }
    
    /**
     * set the report def id.
     */
    public void setReportDefId(String value) 
    {
        _reportDefId = value;
    }
    
    /**
     * get the pdf bytes.
     */
    public byte[] getPdf() 
    {
        return _pdf;
    }
    
    /**
     * set the pdf bytes.
     */
    public void setPdf(byte[] value) 
    {
        _pdf = value;
    }
   
  
    /**
     * Constructor. Get the HTML form data.
     */ 
    public EmailReportPage(HttpServletRequest request) throws Exception 
    {
        // get the session.
        HttpSession session = request.getSession();
        // get the reportdef
        ReportDef reportDef = (ReportDef) request.getSession().getAttribute("reportDef");
        String reportDefId = "";
        String reportType = "";
        String avgMetricValue = "";
        String skinPath = ""+request.getParameter("skinPath");
        String fullReqURL = request.getRequestURL().toString();
        int index = ControllerServlet.getFullUrlPrefix(request).length();
        
        //get the banner gif
        String bannerGif = "/images/wam_pdf_banner.gif";
        Properties prop = FileUtil.getProperties();
        if(prop.getProperty("com.welnomex.ve.framework.COBRANDING_CODE").equalsIgnoreCase("wam"))
        	bannerGif = "/images/wam_pdf_banner.gif";
        else
        	bannerGif = "/images/itcam_pdf_banner.gif";
        
        String bannerPath = fullReqURL.substring(0, index)+"/"+skinPath+bannerGif;
        
        setErrorMessage("");
        setEmailAddress(request.getParameter("emailAddress") == null ? "" : request.getParameter("emailAddress"));
        // a button counts as pressed when its parameter is present
        setCancel((request.getParameter("cancel") != null));
        setOk((request.getParameter("ok") != null));
        setDest(request.getParameter("dest") == null ? "/manageReport" : request.getParameter("dest"));
        setEmailReportType(request.getParameter("emailReportType") == null ? "" : request.getParameter("emailReportType"));
        
        // Depending on what was selected, determine what files get sent to the email engine. 
        if (getEmailReportType().equals(""))
        {
            try
            { 
                reportDefId = String.valueOf(reportDef.getReportId());  
            }
            catch (Exception e)
            {
                reportDefId = "";
            }
            setReportDefId(reportDefId);
        }
        // If the ok flag has been set
        else if (getOk())
        { 
            reportType = request.getParameter("emailReportType");
            try
            {
                if (reportType.equalsIgnoreCase("topReport"))
                {
                    TopReport action = (TopReport) session.getAttribute("topReport");
                    action.setBannerPath(bannerPath);
                    setPdf(action.generatePDF());
                }
                else if (reportType.equalsIgnoreCase("trendReport"))
                {
                    TrendReport action = (TrendReport) session.getAttribute("trendReport");  
                    action.setBannerPath(bannerPath);
                    SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
                    avgMetricValue = action.populateAvgMetric(sessionInfo);
                    if(avgMetricValue != "" && avgMetricValue != null)
                      action.setAvgMetric(avgMetricValue);
                    setPdf(action.generatePDF());
                }
                else if (reportType.equalsIgnoreCase("decompReport"))
                {
                    DecompositionReport action = (DecompositionReport) session.getAttribute("decompReport");  
                    action.setBannerPath(bannerPath);
                    int val = Integer.parseInt(reportDef.getParameter("metric"));
                    // metrics 13, 14 and 15 are throughput metrics
                    boolean isThroughput = (val == 13 ||
                                            val == 14 ||
                                            val == 15);
                    action.setIsThroughput(isThroughput);   
                    setPdf(action.generatePDF());
                }
                else if (reportType.equalsIgnoreCase("detailReport"))
                {
                    DetailReport action = (DetailReport) session.getAttribute("detailReport");  
                    action.setBannerPath(bannerPath);
                    setPdf(action.generatePDF());
                }
            }  
            catch (Exception e2)
            {
                String blank = " ";
                setPdf(blank.getBytes());
                throw e2;
            } 
        }           
    }
  
    /**
     * validate the class variables.
     */
    public boolean validate()
    {
        String errorMessage = "";  
        if (!(getEmailAddress().trim()).equals(""))
        {
            // break up the email addresses into individual addresses
            StringTokenizer emailAddresses = new StringTokenizer(getEmailAddress(), ",");
            while (emailAddresses.hasMoreTokens())
            {
                String emailAddress = emailAddresses.nextToken().trim();
                if (StringUtil.hasValidEmailForm(emailAddress)==false)
                {
                    errorMessage = "report.EmailReportPage.invalidemailaddress";
                    break;
                }
            }                
        }// end if emailAddress is blank, then add error
        else
        {
            errorMessage = "report.EmailReportPage.invalidemailaddress";
        }
      
        if (errorMessage.equals(""))
            return true;
        else
        {
            setErrorMessage(errorMessage);
            return false;
        }
      
    } 
}
