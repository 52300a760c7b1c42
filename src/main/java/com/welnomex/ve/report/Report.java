package com.welnomex.ve.report;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.data.DataSet;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javachart.servlet.Bean;
import javachart.servlet.barLineApp;

/**
 * A Report represents an analysis report. It holds the data,
 * chart and pdf of the report.
 */
public abstract class Report 
{
	
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd.\n\n\n(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n@(#)54   1.6   octigate.web/src/java/com/welnomex/ve/report/Report.java, am_octigate.web, claret, 20050427010014 3/14/05 19:37:54\n";
    private static final String copyright = "(c) 2002 Northwind Labs Ltd.\nAll Rights Reserved\n";
    // Analysis Report Types
    public static final int TREND = 0;
    public static final int DECOMPOSITION = 1;
    public static final int DETAIL = 2;
    // DecompReport Type
    public static final int TRACE = 3;
    private DataSet _data;
    private ArrayList _methodTraceList;
    private ReportChart _chart;
    private byte[] _pdf;
    private String _jspFile;
    private int _reportType;
    private String xAxisTitle = "";
    private String yAxisTitle = "";
    private ArrayList subTitle;
    public ResourceBundle _resourceBundle = null;
    public SessionInfo sessionInfo = null;
    private String _bannerPath;
    private String _emailSender;
    
    public SessionInfo getSessionInfo()
    {
    	return sessionInfo;
    }
    
	public void setSubTitle(ArrayList value, SessionInfo sessionInfo)
	{
		subTitle = value;
		// This also stores the session info that getSubTitle needs for its lazy build.
		this.sessionInfo = sessionInfo;
        DateFormat sd = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
			sessionInfo.getLocale());
						
		// The passed list is changed in place. Each call appends another execution time line,
		// formatted with MEDIUM date and time in the session locale.
		subTitle.add(sessionInfo.getMessage("report.report.reportexecutedat")+sd.format(new Timestamp(System.currentTimeMillis())));
	}
	
	public ArrayList getSubTitle()
	{
		// The subtitle is built lazily on first read. Without session info it stays null.
		if (subTitle == null && sessionInfo != null)
			setSubTitle(new ArrayList(), sessionInfo);
		return subTitle;
	}
	
	public void setXaxisTitle(String value)
	{
		xAxisTitle = value;
	}
	
	public void setYaxisTitle(String value)
	{
		yAxisTitle = value;
	}
	
	public String getXaxisTitle()
	{
		return(xAxisTitle);
	}
	
	public String getYaxisTitle()
	{
		return(yAxisTitle);
	}
	
    /**
     * Get the data.
     */
    public DataSet getData()
    {
        return _data;
    }
	
    /**
     * Set the data.
     */
    protected void setData(DataSet data)
    {
        _data=data;
    }
	
    /**
     * Get the method trace data.
     */
    public ArrayList getMethodTraceList()
    {
        return _methodTraceList;
    }
	
    /**
     * Set the method trace data.
     */
    protected void setMethodTraceList(ArrayList value)
    {
        _methodTraceList=value;
    }
	
    /**
     * Report Type.
     */
    public int getReportType()
    {
        return _reportType;
    }
	
    /**
     * Set the report type.
     */
    protected void setReportType(int reportType)
    {
        _reportType=reportType;
    }
	
    /**
     * Set the banner path.
     */
    public void setBannerPath(String val)
    {
        _bannerPath = val;
    }
	
    /**
     * Get the banner path.
     */
    public String getBannerPath()
    {
        return _bannerPath;
    }
	
    /**
     * Set the email sender address
     */
    public void setEmailSender(String val)
    {
        _emailSender = val;
    }
	
    /**
     * Get the email sender address.
     */
    public String getEmailSender()
    {
        return _emailSender;
    }
	
    /**
     * Get the chart. If it's not there, build it.
     */
    public ReportChart getChart() throws AnalysisException
    {
        // The chart is generated once per report and reused afterwards.
        if (_chart!=null)
	  return _chart ;
        
	_chart = generateChart();        
	return _chart ;
    }
	
    /**
     * Generate the chart.
     */    
    protected abstract ReportChart generateChart() throws AnalysisException;

	/**
	 * Return the PDF bytes. If it's not there, build it.
	 * Trace reports are always rebuilt.
	 */
    public byte[] getPDF() throws AnalysisException
    {
        // Trace reports rebuild on every call. Other types keep the first PDF for the life of the
        // object.
        if ((getReportType()==TRACE)||(_pdf==null))
	{
	  _pdf = generatePDF();
        }
        return _pdf;
    }

            
    /**
     * Generate the PDF to a byte array for a given report type.
     */    
    protected abstract byte[] generatePDF() throws AnalysisException;    

    public String getJSPFile()
    {
        return _jspFile;
    }

    protected void setJSPFile(String jspFile)
    {
        _jspFile=jspFile;
    }
    
    /**
     * Test to see if the VE can generate reports.
     * @return boolean true if can, false if can't.
     */
    public boolean testEnv() 
    {
        boolean canGen = true; 
	// Only a Throwable that is not an Exception, i.e. an Error, marks the environment unable. An
	// ordinary Exception still counts as able.
	try 
	{
	    // try using JC... to genbarline in memory 
	    Bean bBean = new barLineApp();                    
	    bBean.setProperty("imageType","j_png");
	    bBean.setProperty("height","300");
	    bBean.setProperty("width","600");
	    bBean.setProperty("chartType", "barLine" );
	    // Unlike testX11, this probe turns off the cache and asks for a byte stream.
	    bBean.setProperty("useCache", "false");
	    bBean.setProperty("byteStream","true");
	    bBean.getImageBytes();  
	} // end try	    
	catch (Exception e1){}	    
	catch (Throwable e3)
	{ canGen=false; }

        return canGen;
    }
    
    /**
     * Test to see if the VE can generate reports on X11.
     * @return boolean true if can, false if can't.
     */
    public static boolean testX11()
    {
        boolean canGen = true; 
	// This static probe uses the same chart settings as testEnv but leaves the cache and byte
	// stream settings at their defaults. Only an Error makes it return false.
	try 
	{
	    // try using JC... to genbarline in memory 
	    Bean bBean = new barLineApp();                    
	    bBean.setProperty("imageType","j_png");
	    bBean.setProperty("height","300");
	    bBean.setProperty("width","600");
	    bBean.setProperty("chartType", "barLine" );
	    bBean.getImageBytes();  
	} // end try	    
	catch (Exception e1){}	    
	catch (Throwable e3)
	{ canGen=false; }

        return canGen;
    }
}
