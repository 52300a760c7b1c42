/*
 * Exports a fragment of the method trace stored in the session, either as a PDF flow report or as
 * a CSV download. doPost reads the SessionInfo and MethodTrace session attributes and picks the
 * fragment named by the key parameter. The viewPdf parameter hands that fragment to FlowReport
 * with a banner URL built from the request URL and skinPath. The export parameter writes CSV whose
 * layout depends on the trace's record source. SAD and trap sources use the static helpers in this
 * class, while PAR and SAM PAR sources print the Report and ReportDef held in the session through
 * ReportHelper.
 */
package com.welnomex.ve.method;

import com.welnomex.common.log.Log;
import com.welnomex.common.util.StringUtil;
import com.welnomex.octigate.method.GpsRecordBean;
import com.welnomex.octigate.method.MethodTraceBean;
import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.Report;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.ReportHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>This servlet exports a fragment of the method trace held in the session,
 * either as a PDF flow report (<code>viewPdf</code> parameter) or as a CSV
 * file (<code>export</code> parameter).
 *
 */
public class FlowReportServlet extends OctigateServlet {
    
	/** Contains copyright information */
    public static final String COPYRIGHT = 
                "Licensed Materials - Property of Acme Holdings\n\n" +
                "\n(C) Copyright Acme Holdings 2005 All Rights Reserved.\n\n" + 
                "US Government Users Restricted Rights - Use, duplication or\n" +
                "disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.\n\n" +
                "@(#)59   1.5   octigate.web/src/java/com/welnomex/ve/method/FlowReportServlet.java, am_octigate.web, claret, 20050427010014 3/21/05 19:24:01\n";    
   
    /** Copyright information contained in the class file */
    private static final String copyright =
        "(c) 2003-2004 Nimbus Software Ltd.\n" +
        "All Rights Reserved\n";

	/** Used internally for logging/debugging */
    private static Log _log = new Log(flowReportServletClass());
	
    /** path of the PDF banner image, relative to the skin path */
    private String pdfBanner = "/images/wam_pdf_banner.gif";
	
	/**
	 * Handles HTTP GET requests
	 *
	 * @param request HTTPServletRequest which encapsulates the request from
	 *                the client
	 * @param response HTTPServletResponse which is used to send data back to
	 *                 the client
	 * @throws ServletException usual servlet failure
	 * @throws IOException problem occurred reading/writing data
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
            throws ServletException, IOException {
		// GET is handled exactly like POST, so a plain link and a form submission give the same
		// output.
		doPost(request, response);
	} 

	/**
	 * Handles HTTP POST requests
	 *
	 * @param request HTTPServletRequest which encapsulates the request from
	 *                the client
	 * @param response HTTPServletResponse which is used to send data back to
	 *                 the client
	 * @throws ServletException usual servlet failure
	 * @throws IOException problem occurred reading/writing data
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) 
            throws ServletException, IOException {
       
        // The session must already hold the sessionInfo and methodTrace attributes; both are cast
        // and used with no null check.
        HttpSession session = request.getSession();

        SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
        
        sessionInfo.getLocale();
        
        request.getContextPath();
        
        request.getPathInfo();
        
        String skinPath = request.getParameter("skinPath");

        // skinPath is pasted into the banner URL, so it is checked before anything is built or
        // written; a rejected path ends the request with a ServletException.
        if (!isRelativeSkinPath(skinPath))
        {
            throw new ServletException("Invalid skin path");
        }

        String reqURL = request.getRequestURL().toString();
  
        int indx = reqURL.indexOf(request.getServletPath());
        
        
		// The banner image is chosen again on every request: a COBRANDING_CODE of wam, in any
		// case, gives the wam image and any other value gives the itcam image.
		if(COBRANDING_CODE.equalsIgnoreCase("wam")){
			pdfBanner = "/images/wam_pdf_banner.gif";
		}
		else{
			pdfBanner = "/images/itcam_pdf_banner.gif";
		}

        String bannerPath = new StringBuffer().append(reqURL.substring(0, indx)).
                append("/").append(skinPath).append(pdfBanner).toString();

	    String name = "";
	    
        // The SAM flag is passed to FlowReport for the PDF; in SAD and trap CSV output it
        // suppresses the data rows.
        boolean isSam = false;
        
		new ArrayList();
        
        String reportTitle = sessionInfo.getMessage("method.flowreportservlet.TITLE");  

		MethodTrace methodTrace = (MethodTrace) session.getAttribute("methodTrace");
        
		// The record source decides which CSV layout the export branch writes; it does not affect
		// the PDF branch.
		int source = methodTrace.getRecordSource();
        
        isSam = methodTrace.isSam();
        
        ArrayList beanList = new ArrayList();
        
        try
        {
            // The key parameter selects the fragment. Any failure is printed and rethrown as a
            // ServletException before a header or byte has been written.
            beanList = methodTrace.getTraceFragment(request.getParameter("key"));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new ServletException(e);
        }
                
        // viewPdf wins when both parameters are present; when neither is present, nothing is
        // written to the response.
        if (request.getParameter("viewPdf") != null) 
        {

            // These calls replace any earlier values of the three caching headers with empty
            // strings.
            response.setHeader("Cache-Control","");
            response.setHeader("Pragma", "");
            response.setHeader("Expires", "");

            try
            {
               
                FlowReport report = new FlowReport(beanList, sessionInfo, isSam);
                // Set the banner and titles
                report.setBanner(bannerPath); 
                report.setReportTitle(reportTitle);
                report.setSubTitles(methodTrace.getHeader());
                
                response.setStatus(HttpServletResponse.SC_OK);
                // The whole PDF is built in memory first, so its byte count can be sent as
                // Content-Length, and a generation failure is raised before any output is written.
                byte[] pdf = report.generatePDF();
                
                ServletOutputStream out = response.getOutputStream();
                response.setContentType("application/pdf");
                response.setContentLength(pdf.length);
                out.write(pdf);
                out.flush();
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
                throw new ServletException(e);
            } 
        }
        else if (request.getParameter("export") != null) 
        {
            
            PrintWriter out = null;  
            // Holds the quoted report title. Because println adds its own line break after the
            // newline appended below, a blank line follows the title.
            StringBuffer rTitle = new StringBuffer();    
            
            // 7000: SAD file, 7002: trap file
            if(source == MethodTrace.SAD_RECORD_SOURCE || source == MethodTrace.TRAP_RECORD_SOURCE)
            {

                ArrayList cl = null;
                ArrayList rows = null;
                ArrayList sTitles = null;
                
                // The download name comes from the FILENAME message and falls back to UNTITLED
                // when that is null or empty. With FILENAME flow, a SAD source downloads
                // flow_sad.csv and a trap source downloads flow_trap.csv.
                name = sessionInfo.getMessage("method.flowreportservlet.FILENAME");
                
        	    if (name == null || name.equals("")) {
	    		    name = sessionInfo.getMessage("method.flowreportservlet.UNTITLED");
	        	}
        		
                try 
                {
                 
                    // The content type and disposition are set before getWriter is called, since
                    // headers must precede the body.
                    response.setContentType("text/x-csv");

                    if(source == MethodTrace.SAD_RECORD_SOURCE)
                    {
                        response.setHeader("Content-Disposition","file;filename="+name+"_sad.csv");
                    }
                    else if(source == MethodTrace.TRAP_RECORD_SOURCE)
                    {
                        response.setHeader("Content-Disposition","file;filename="+name+"_trap.csv");
                    }
                
                    rTitle.append('"');
                    rTitle.append(reportTitle);
                    rTitle.append(' ');
                    rTitle.append('"');
                    rTitle.append('\n');
                    

                    sTitles = methodTrace.getHeader();
                    // Seven column titles, in the same order as the cells written by getRows.
                    cl = populateFlowReportColumns(sessionInfo);
                    rows = beanList;
                            
                    out = response.getWriter();
                    out.println(rTitle.toString());
                    out.println(getSubTitleHeadings(sTitles));
                    out.println(getColumns(cl, sessionInfo));

                    // SAM traces get only the title, subtitles and column heading line in the CSV.
                    if(!methodTrace.isSam())
                        out.println(getRows(rows, sessionInfo));
                    out.flush();
                } 
                catch (Exception e) 
                {
                    e.printStackTrace();
                    // The failure is printed and then rethrown carrying only the exception's
                    // message text.
                    throw new ServletException(e.getMessage());
                }
            }
            // 7001: trace file, 7003: thread file
            else if (source == MethodTrace.PAR_RECORD_SOURCE || source == MethodTrace.SAM_PAR_RECORD_SOURCE)
            {
               
				// The PAR branches print the Report and ReportDef already held in the session
				// rather than the fragment fetched above.
				Report report = (Report)(session.getAttribute("traceReport"));
				ReportDef reportDef = (ReportDef)(session.getAttribute("reportDef"));
        	    name = sessionInfo.getMessage("method.flowreportservlet.FILENAME");
        	    if (name == null || name.equals("")) {
	    		    name = sessionInfo.getMessage("method.flowreportservlet.UNTITLED");
	        	}
        		response.setContentType("text/x-csv");
			    response.setHeader("Content-Disposition","file;filename="+name+"_trace.csv");
			    out = response.getWriter();
                out.println(ReportHelper.getTraceMainHeader(_sessionInfo));
        		out.println(ReportHelper.getReportTitle(report, reportDef, _sessionInfo));
			    out.println(ReportHelper.getTraceHeading(_sessionInfo));
				ArrayList methodTraceList = report.getMethodTraceList();
                
		       // Only the PAR source writes trace rows; SAM PAR output stops after the headings.
		       if(source == MethodTrace.PAR_RECORD_SOURCE)
			   {
				    out.println(ReportHelper.getTraceRows(methodTraceList));
			   }
 			   out.flush();
            }           
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // Static methods	
    ////////////////////////////////////////////////////////////////////////
    /** 
     * Gets the column formatted for flow report display
     * @param cl column list
     * @param info Session Info
     * @return String
     */
    public static String getColumns(ArrayList cl, SessionInfo info)
    {
        // Each title becomes a quoted cell with a space before the closing quote, and cells are
        // separated by commas. The last two titles also get the DELTA message as a prefix, so with
        // seven titles, indexes 5 and 6 become, for example, "Delta Elapsed " and "Delta CPU ".
        StringBuffer result = new StringBuffer();
        
        String cell;

        for(int i = 0; i < cl.size(); i++)
        {
            cell = (String)cl.get(i);
            if(i == cl.size()-1 || i == cl.size()-2)
            {
                String delta = info.getMessage("method.flowreportservlet.DELTA");
                result.append('"').append(delta).append(" ").append(cell).append(" \",");
            }
            else
			{
                result.append('"').append(cell).append(" \",");
			}
        }
        // Drops the trailing comma. An empty list would make this setLength(-1), which throws
        // StringIndexOutOfBoundsException.
        result.setLength(result.length() - 1);
        result.append('\n');
        return result.toString();
    }

    /**
     * Get the rows
     * @param rows ArrayList of MethodTraceBeans
     * @param sessionInfo 
     * @return String
     */
    public static String getRows(ArrayList rows, SessionInfo sessionInfo)
    {
        
        StringBuffer result = new StringBuffer();
        
        // Each MethodTraceBean becomes one CSV line of seven quoted cells: depth, type, cleaned
        // method name, elapsed clock and CPU time, and delta clock and CPU time.
        for(int i=0; i<rows.size(); i++) {
            Object obj = rows.get(i);
            if(obj instanceof MethodTraceBean ){
                MethodTraceBean mtb = (MethodTraceBean) obj;
                result.append('"').append(new Integer(mtb.getDepth()).toString()).append(" \",");
                result.append('"').append(mtb.getMethodType()).append(" \",");
            	// Replaces the HTML tags <br>, <b> and </b> in the method name with spaces, so the
            	// name reads as plain text in a spreadsheet.
            	result.append('"').append(
            			StringUtil.replace(
        			        StringUtil.replace(							
        		                StringUtil.replace(mtb.getMethodName(),"<br>" , " "), 
        					"<b>", " "), 
        					"</b>", " ")
        			).append(" \",");
                
                // The locale's NumberFormat adds grouping and decimal separators, so 1234.5
                // becomes 1,234.5 in US English and 1.234,5 in German. The surrounding quotes keep
                // such commas inside one field.
                result.append('"').append(NumberFormat.getInstance(sessionInfo.getLocale()).format(mtb.getElapsedClock())).append(" \",");
                result.append('"').append(NumberFormat.getInstance(sessionInfo.getLocale()).format(mtb.getElapsedCpu())).append(" \",");
                result.append('"').append(NumberFormat.getInstance(sessionInfo.getLocale()).format(mtb.getDeltaClock())).append(" \",");
                result.append('"').append(NumberFormat.getInstance(sessionInfo.getLocale()).format(mtb.getDeltaCpu())).append(" \",");
            }
            else if(obj instanceof GpsRecordBean )
            {
                // GPS records add no cells, and continue skips the trailing-comma trim below, so
                // no line is written for them.
                GpsRecordBean grb = (GpsRecordBean) obj;
                grb.getDestinations();
                continue;
            }
            // Replaces the last comma of the row with a newline.
            result.setLength(result.length() - 1);
            result.append('\n');
        }
          
        return result.toString();   
    }    

    /**
     * Sub title 
     * @param list ArrayList 
     * @return String
     */
    public static  String getSubTitleHeadings(ArrayList list)
    {
        StringBuffer result = new StringBuffer();
            
        // Each subtitle becomes a quoted cell on its own line, followed by a comma.
        for (int i = 0; i < list.size(); i++) 
        {
            result.append('"').append((String)list.get(i)).append(" \",");
            result.append('\n');
        }
        // Only the final newline is removed and then put back, so each subtitle line keeps its
        // comma. Input ["A","B"] gives "A ", and "B ", on two lines. An empty list throws here, as
        // in getColumns.
        result.setLength(result.length() - 1);
        result.append('\n');
        return result.toString();
    }
    
    /**
     * Populate the Table Column titles
     * @param sessionInfo session used to look up the titles
     * @return ArrayList of column title headers
     */
    public  ArrayList populateFlowReportColumns(SessionInfo sessionInfo) 
    {
        // The ELAPSEDTIME and CPUTIME keys appear twice. getColumns gives the second pair the
        // DELTA prefix, matching getRows, which writes elapsed, CPU, delta clock and delta CPU in
        // that order.
        ArrayList result = new ArrayList(7);
        String key = "method.methodtraceflow";
        result.add(sessionInfo.getMessage(new StringBuffer().append(key).append(".DEPTH").toString()));
        result.add(sessionInfo.getMessage(new StringBuffer().append(key).append(".EVENTTYPE").toString()));
        result.add(sessionInfo.getMessage(new StringBuffer().append(key).append(".EVENTDATA").toString()));
        result.add(sessionInfo.getMessage(new StringBuffer().append(key).append(".ELAPSEDTIME").toString()));
        result.add(sessionInfo.getMessage(new StringBuffer().append(key).append(".CPUTIME").toString()));
        result.add(sessionInfo.getMessage(new StringBuffer().append(key).append(".ELAPSEDTIME").toString()));
        result.add(sessionInfo.getMessage(new StringBuffer().append(key).append(".CPUTIME").toString()));
        return result;
    }
    
    /**
     * Checks that the skin path stays below the context root of the request URL
     * @param skinPath skin path taken from the request
     * @return true if the path has no parent segments, query, fragment or escapes
     */
    private static boolean isRelativeSkinPath(String skinPath)
    {
        // With no skinPath parameter, the check passes.
        if (skinPath == null)
        {
            return true;
        }
        // Rejecting % means an encoded dot or slash cannot hide a parent segment from the segment
        // test below. Query, fragment and backslash characters are rejected outright.
        if (skinPath.indexOf('?') >= 0 || skinPath.indexOf('#') >= 0
                || skinPath.indexOf('\\') >= 0 || skinPath.indexOf('%') >= 0)
        {
            return false;
        }
        // Only a segment that is exactly .. fails, so skins/../x is rejected while skins/a..b and
        // skins/default pass.
        String[] segments = skinPath.split("/");
        for (int i = 0; i < segments.length; i++)
        {
            if ("..".equals(segments[i]))
            {
                return false;
            }
        }
        return true;
    }

    private static Class flowReportServletClass()
    {
        try
        {
            // The class is looked up by name for the static Log field. A ClassNotFoundException is
            // rethrown as NoClassDefFoundError, an unchecked Error that a static initializer is
            // allowed to throw.
            return Class.forName("com.welnomex.ve.method.FlowReportServlet");
        }
        catch(java.lang.ClassNotFoundException cnfe)
        {
            throw new java.lang.NoClassDefFoundError(cnfe.getMessage());
        }   
    }   
    
}
