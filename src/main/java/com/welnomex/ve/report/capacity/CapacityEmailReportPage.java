/*
 * Holds the state of the capacity email form for one request, for the action and for the JSP that
 * shows it again. The request constructor reads the form parameters, turning absent ones into ""
 * (trendline into "1"). On the link path it takes the report id from the session's current report.
 * On a confirmed PDF request it renders the session's capacity report straight to PDF bytes.
 * validate() then checks the comma-separated address list and records an error key; the action
 * reads the getters to choose what to send.
 */
package com.welnomex.ve.report.capacity;

import com.welnomex.common.util.StringUtil;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.ReportDef;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

////////////////////////////////////////////////////////////////////////////////
//
//  Class:   CapacityEmailReportPage
//
//  This is the POJO for the Capacity email page.
//
////////////////////////////////////////////////////////////////////////////////
public class CapacityEmailReportPage
    implements Serializable
{
       /** Constant containing the copyright information. */
     public static final String COPYRIGHT =
       "Licensed Materials - Property of Northwind\n\n"
       + "\n"
       + "(C) Copyright Northwind Ltd. 2005 All Rights Reserved.\n"
           + "\n"
           + "US Government Users Restricted Rights - Use, duplication or\n"
           + "disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n"
        + "@(#)75   1.7   octigate.web/src/java/com/welnomex/ve/report/capacity/CapacityEmailReportPage.java, am_octigate.web, claret, 20050427010014 4/11/05 18:19:08\n";

    private static final String copyright = "(c) 2004 Bluefield Software Ltd.\nAll Rights Reserved\n";
    
    /**
     * The constructor tests the link and pdf parameters against the literals "1" and "2", which
     * match these values.
     */
    public static final String EMAIL_LINK = "1";
    public static final String EMAIL_PDF = "2";
    
    /**
     * Holds a message key; the request constructor sets it to "" and validate() sets it only on
     * failure.
     */
    private String _errorMessage;
    private String _emailAddress;
    private boolean _cancel;
    private boolean _ok;
    private String _emailReportType;
    private String _reportDefId;
    /**
     * Filled only on the PDF path of the request constructor; otherwise it stays null.
     */
    private byte[] _pdf;   
    private String _skinPath;
    /**
     * True unless a trendline parameter was sent with a value other than "1".
     */
    private boolean _trendLine;

    public String getErrorMessage()
    {
        return _errorMessage;
    }

    public void setErrorMessage(String s)
    {
        _errorMessage = s;
    }

    public String getEmailAddress()
    {
        return _emailAddress;
    }

    public void setEmailAddress(String s)
    {
        _emailAddress = s;
    }

    public boolean getCancel()
    {
        return _cancel;
    }

    public void setCancel(boolean flag)
    {
    	_cancel = flag;
    }

    public boolean getOk()
    {
        return _ok;
    }

    public void setOk(boolean flag)
    {
    	_ok = flag;
    }
    
    public String getEmailReportType()
    {
        return _emailReportType;
    }

    public void setEmailReportType(String s)
    {
      _emailReportType = s;
    }
    
    public String getReportDefId()
    {
        return _reportDefId;
    }

    public void setReportDefId(String s)
    {
      _reportDefId = s;
    }
    
    public byte[] getPdf()
    {
        return _pdf;
    }

    public void setPdf(byte[] b)
    {
      _pdf = b;
    }

    public String getSkinPath()
    {
        return _skinPath;
    }

    public void setSkinPath(String s)
    {
      _skinPath = s;
    }

    public boolean getTrendLine()
    {
        return _trendLine;
    }

    public void setTrendLine( boolean b)
    {
      _trendLine = b;
    }

    /**
     * Leaves every field at its default, so emailAddress must be set before validate() is called.
     */
    public CapacityEmailReportPage() 
    {
    }

    public CapacityEmailReportPage(HttpServletRequest request) throws Exception
    {
    	HttpSession session = request.getSession();
    	SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
    	// "0" marks an id that could not be resolved; the action refuses link mail with this
    	// value.
    	String reportDefId = "0";
    	String link = (request.getParameter("link") == null? "" :  request.getParameter("link"));
        String pdf = (request.getParameter("pdf") == null? "" :  request.getParameter("pdf"));
        // A missing parameter means trend on; any value other than "1", in any case, turns it off.
        String trend = (request.getParameter("trendline") == null? "1" :  request.getParameter("trendline"));   
        if (trend.equalsIgnoreCase("1"))
           setTrendLine( true);
        else
           setTrendLine( false);
    	ReportDef reportDef = (ReportDef) session.getAttribute("currentReport");
    	// This session report is the only data source for the PDF; if it is absent, the PDF branch
    	// throws inside its try.
    	CapacityReport capacityReport =  (CapacityReport)session.getAttribute("capReport");
    	//tell if the email report comes from enable email report page
    	String emailReportType = (request.getParameter("emailReportType") == null? "" :  request.getParameter("emailReportType"));
    	setEmailReportType(emailReportType);
    	String skinPath = (request.getParameter("skinPath") == null? "" :  request.getParameter("skinPath"));
    	setSkinPath(skinPath);
    	setErrorMessage("");
    	setEmailAddress((request.getParameter("emailAddress") == null? "" :  request.getParameter("emailAddress")));
        // Only the presence of each button name counts; its value is ignored.
        setCancel( (request.getParameter("cancel") != null) );
        setOk(      (request.getParameter("ok") != null) );        
        // _reportDefId is set only on this branch; on any other path it stays null.
        if (link.equalsIgnoreCase("1") && emailReportType.equals("")){
            try{
                // Any exception here, such as no current report in the session, falls back to "0".
                reportDefId = String.valueOf(reportDef.getReportId());
            }
            catch (Exception e){
                System.out.println("Error : ReportId is null in ReportDef ");
                reportDefId = "0";
            }
            setReportDefId(reportDefId);
    	}
    	//check if the email is to send out the report as a pdf
        else if ( (pdf.equalsIgnoreCase("2")) && (  emailReportType.equalsIgnoreCase("capacityReport")) && (getOk()) ){
            try {
                CapacityPDFReport capacitypdf = new CapacityPDFReport(
                                                           capacityReport.getDataSet(),
                                                           capacityReport.getReportPage(), 
                                                           sessionInfo);
                capacitypdf.setBanner(capacityReport.getBannerPath());
                String reportTitle = sessionInfo.getMessage("report.capacity.CapacityEmailReportPage.CAPACITYREPORT");
                capacitypdf.setReportTitle(reportTitle);
                // The x and y metrics fill the first two arguments of the localized
                // "report.trendreport.vs" pattern.
                Object[] params = new Object[] { capacityReport.getReportPage().getXMetric(), 
                                                 capacityReport.getReportPage().getYMetric() }; 
                String chartTitle = MessageFormat.format(
                                            sessionInfo.getMessage("report.trendreport.vs"), params);
                capacitypdf.setChartTitle(chartTitle);
                capacitypdf.setSubTitles(capacityReport.getSubTitles(capacityReport.getReportPage(), capacityReport.getSessionInfo()));
                
                // The flag picks whether the trend chart image or the plain chart image goes into
                // the PDF.
                if (_trendLine)
                   capacitypdf.setChart(capacityReport.generateTrendChartPdf().getImage());
                else
                   capacitypdf.setChart(capacityReport.generateChartPdf().getImage());
                setPdf(capacitypdf.generatePDF());
            }
            catch (Exception e){
                // If the PDF can't be built, the failure is passed on, so no email goes out
                // without a readable PDF.
                e.printStackTrace();
                // The one-space bytes are set, but the rethrow still ends the constructor, so the
                // action gets no page object.
                String blankString = " ";
                setPdf(blankString.getBytes());                
                throw e;
           }  
        }	           

    }
    
    //validate the email address
    public boolean validate(){
    	String errorMessage = "";
        if (!getEmailAddress().trim().equals("")){
        	// Splits the untrimmed text; each token is trimmed before it is checked.
        	StringTokenizer st = new StringTokenizer(getEmailAddress(), ",");
        	String emailAddress = null;
        	while (st.hasMoreTokens()){
        		emailAddress = st.nextToken().trim();
                if (!StringUtil.hasValidEmailForm(emailAddress)){
                	errorMessage = "report.EmailReportPage.invalidemailaddress";
                    break;
                }
        	}
        }else{
        	errorMessage = "report.EmailReportPage.invalidemailaddress";
        }
        if (!errorMessage.equals("")){
        	setErrorMessage(errorMessage);
        	return false;
        }
        // A pass leaves _errorMessage as it was, which the request constructor set to "".
        return true;
    }

}
