/*
 * Serves the detail view of a report kept in the HTTP session, handling one action per request.
 * The action is picked from the request parameters in a fixed order: PDF download, column sort,
 * back navigation, page size, page selection, CSV export, and otherwise a load of the report. The
 * default path builds a DetailReport from a query and a CynTable that holds the paging and sort
 * state, and stores them under "detailReport" and "DETAILTABLE". The other actions read and update
 * those two attributes, so a default-path request must have run earlier in the session. Table and
 * sort actions forward to the detail JSP.
 */
package com.welnomex.ve.report;

import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.report.data.ColumnList;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.DetailReportTableHandler;
import com.welnomex.ve.report.data.RowList;
import com.welnomex.ve.report.sql.SqlUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ReportDetailServlet extends OctigateServlet {
  public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n\n" +
    "\n" +
    "(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n" +
    "@(#)60   1.9   octigate.web/src/java/com/welnomex/ve/report/ReportDetailServlet.java, am_octigate.web, claret, 20050427010014 4/11/05 17:55:04\n";
  private final static String copyright = "(c) 2003 Globex Software Ltd.\n" +
                                            "All Rights Reserved\n";
  
  /**
   * Relative banner image path. Each POST overwrites it from the co-branding code before joining
   * it to the skin path, so this initial value only matters before the first request.
   */
  private String pdfBanner = "/images/wam_pdf_banner.gif";
  
  /**
   * GET requests are handled exactly like POST.
   */
  public void doGet(HttpServletRequest request,
                   HttpServletResponse response) throws ServletException, IOException {
    doPost(request, response);
  }
    
  public void doPost(HttpServletRequest request,
                    HttpServletResponse response) throws ServletException, IOException {

    HttpSession session = request.getSession();
    
    String export = request.getParameter("export");
    String contextPath = request.getContextPath();
    String skinPath = request.getParameter("skinPath");
    String reqURL = request.getRequestURL().toString();
    // Index where the servlet path starts in the full request URL. The text before it (scheme,
    // host and context path) is reused below as an absolute base for the banner image.
    int indx = reqURL.indexOf(request.getServletPath());
  
    //dynamic setting of banner for default color scheme of application
    if (COBRANDING_CODE.equalsIgnoreCase("wam")) {
      this.pdfBanner = "/images/wam_pdf_banner.gif";     
    }
    else { //default banner
      this.pdfBanner = "/images/itcam_pdf_banner.gif";
    }        
    
    // Absolute banner URL. For example, with skinPath "blue" and code "wam" it is the URL prefix
    // followed by "/blue/images/wam_pdf_banner.gif". If skinPath is absent, string concatenation
    // inserts the text "null".
    String bannerPath = reqURL.substring(0,indx)+"/"+skinPath+pdfBanner;
    
    // Only the default path reads this flag. When it is set, that path reuses the report in the
    // session instead of running the query again.
    boolean noReload = (request.getParameter("noReload") != null);

    //
    // handle PDF export cases
    if (request.getParameter("viewPdf") != null) {
      // The three caching headers are overwritten with empty values before the PDF bytes are
      // written.
      response.setHeader("Cache-Control", "");
      response.setHeader("Pragma", "");
      response.setHeader("Expires", "");
      // Uses the report stored by an earlier default-path request. The banner URL is set on it
      // before generating, so the PDF uses this request's skin.
      DetailReport report =  (DetailReport) session.getAttribute("detailReport");
      report.setBannerPath(bannerPath);

      try {
        response.setStatus(200);
        byte[] pdf = report.getPDF();
          ServletOutputStream out = response.getOutputStream();
          response.setContentType("application/pdf");
          // The content length comes from the fully generated byte array, so the whole PDF is
          // built in memory before any byte is sent.
          response.setContentLength(pdf.length);
        out.write(pdf);
        out.flush();

      } catch (AnalysisException e) {
        // Report generation failures reach the container as a ServletException.
        throw new ServletException(e);
      }

    }
    //for sort operations
    else if (request.getParameter("sortBy") !=null) {
      DetailReport report =  (DetailReport) session.getAttribute("detailReport");
      ColumnList cList = report.getData().getColumnList();
      String sortBy = request.getParameter("sortBy");
      String sortOrder = request.getParameter("sortOrder");
      String tempOrder="";

      CynTable detailtable;
      detailtable = (CynTable)session.getAttribute("DETAILTABLE");
      DetailReportTableHandler.populateDetailReportColumnList(detailtable, cList, contextPath, sortOrder);
          	
      if (detailtable == null || sortOrder == null || sortBy == null) {
            System.out.println("### Cyn Table : DetailReport Table is NULL in sortBy loop...");
            throw new ServletException("Table or sortBy is null");
      }

      // The chosen column and order are kept in the table's properties, which last across requests
      // through the session.
      detailtable.setProperty(CynTable.SORT_BY, sortBy);
      detailtable.setProperty(CynTable.SORT_ORDER, sortOrder);

      //To toggle the column links between the sortOrder states (ASC & DSC)
      if (sortOrder.equalsIgnoreCase("ASC"))
      { 
                    // After an ascending sort the header links are rebuilt to request DESCENDING
                    // next. Any order other than ASC or DSC keeps the links from the first
                    // populate call.
                    tempOrder=CynTable.DESCENDING; 
                    DetailReportTableHandler.populateDetailReportColumnList(detailtable, cList, contextPath, tempOrder);
      } 
      if (sortOrder.equalsIgnoreCase("DSC"))
      {
            tempOrder=CynTable.ASCENDING;
                    DetailReportTableHandler.populateDetailReportColumnList(detailtable, cList, contextPath, tempOrder);               
      }

      //always go back to first page when sortBy or sortOrder changes
      detailtable.setProperty(CynTable.PAGE_SELECT, "1");

      session.setAttribute("DETAILTABLE", detailtable);

      callPage(request,response, "/report/report_detail.jsp");
    }
    //for back operations, take the user back to the trend or decomposition report
    else if (request.getParameter("back") !=null ) {

          // A missing decompType attribute becomes an empty string. Only a set, non-empty value
          // leads back to the decomposition page; a stored empty value goes to the trend page.
          String decompType = session.getAttribute("decompType") == null ? "" : ""+session.getAttribute("decompType");
          if (decompType.equals("")){
              callPage(request, response, "/report/report_trend.jsp");
          }else{
             callPage(request, response, "/report/report_decomp.jsp");
          }
    }
    //for page size operations
    else if (request.getParameter("pageSize") !=null ) {

      CynTable detailtable;
      detailtable = (CynTable)session.getAttribute("DETAILTABLE");
      String pageSize = request.getParameter(CynTable.PAGE_SIZE);

      if (detailtable == null || pageSize == null) {
            System.out.println("### Cyn Table : Detail Report Table is NULL in pageSize loop...");
            throw new ServletException("DetaiReport table or pageSize is null");
      }

      // The new page size applies to the table kept in the session.
      detailtable.setProperty(CynTable.PAGE_SIZE, pageSize);
      //always go back to first page when page size changes
      detailtable.setProperty(CynTable.PAGE_SELECT, "1");
      session.setAttribute("DETAILTABLE", detailtable);
      callPage(request,response, "/report/report_detail.jsp");
    }
    //for page select operations
    else if (request.getParameter("pageSelect") !=null ) {

      CynTable detailtable;
      detailtable = (CynTable)session.getAttribute("DETAILTABLE");
      String pageSelect = request.getParameter("pageSelect");

      if (detailtable == null || pageSelect == null) {
            System.out.println("### Cyn Table : DetailReport Table is NULL in pageSelect loop...");
            throw new ServletException("DetailReport table or pageSelect is null");
      }

      // The page number is stored as given; nothing here checks it against the table's page count.
      detailtable.setProperty(CynTable.PAGE_SELECT, pageSelect);
      session.setAttribute("DETAILTABLE", detailtable);
      callPage(request,response, "/report/report_detail.jsp");
    }
    // for CSV exports
    else if (export != null) {
          // CSV export reads the session report and definition. The banner URL is also added to
          // the definition's parameters as "pdfBannerPath".
          DetailReport report = (DetailReport)session.getAttribute("detailReport");
          report.setBannerPath(bannerPath);
          ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
          reportDef.addParameter("pdfBannerPath",bannerPath);

          int rType = reportDef.getReportType();

          // The file name comes from a localized message, with the "untitled" message used when it
          // is missing or empty. The header then appends "_Results.csv".
          String name = _sessionInfo.getMessage("report.ReportDetailServlet.filename");
          if (name == null || name.equals("")) {
            name = _sessionInfo.getMessage("report.ReportDetailServlet.untitled");
          }
          response.setContentType("text/x-csv");
          response.setHeader("Content-Disposition", "file;" +
                "filename=" + name + "_Results.csv");

          PrintWriter out = response.getWriter();

          // The CSV body is three blocks of text: a title line, a heading line for the kept
          // columns, then the row text.
          out.println(ReportHelper.getReportTitle(report, reportDef, _sessionInfo));

          ColumnList cl = report.getData().getColumnList();
          int size = cl.size();
          int newSize = 0;
          
          // newSize sizes colNums for the columns the loop keeps. For example, with 11 columns and
          // type 0, columns 0, 7, 9 and 10 are dropped, leaving 7 = 11 - 4. With 9 columns and
          // type 8 only column 0 is dropped, leaving 8 = 9 - 1.
          if (rType == 0 ){
           newSize = cl.size()-4;
          }else if(rType == 8){
            newSize = cl.size()-1;
          } else {
             newSize = cl.size()-2;
          }
          
          // colNums maps each CSV column position to its index in the report's column list, and j
          // counts the kept columns.
          int[] colNums = new int[newSize];
          int j = 0;
          for (int i = 0; i < size; i++) {
            //skip the columns that are not exported for this report type
              if( (i != 0) && (i!=9) && 
                  !( ( (i==7) || (i==9) || (i==10) ) && (rType == 0)) && 
                  !( (i==7) && (rType == 1)) && 
                  !( (i>8) && (rType == 8))) {
                colNums[j] = i;
                j++;
              }
          }
          out.println(ReportHelper.getDetailColumnHeading(cl, colNums));
          RowList rl = report.getData().getRowList();

          // The same colNums array is passed for rows as for the heading, so each value lines up
          // under its heading.
          out.println(ReportHelper.getDetailRows(rType, rl, colNums, _sessionInfo));
          out.flush();
    } else {
      // normal display

        ReportDef reportDef = (ReportDef) session.getAttribute("reportDef");
        int typeDef = reportDef.getReportType();
        DataSet dataSet = null;
        String decompValue = request.getParameter("decompValue");
        String decompValueString = request.getParameter("decompValueString");
        // The decomposition value and its display string from the request are saved in the
        // session.
        session.setAttribute("decompValue",decompValue);
        session.setAttribute("decompValueStr",decompValueString);
        // String concatenation turns a missing attribute into the text "null", and that text is
        // what the query receives.
        String decompType = ""+session.getAttribute("decompType");
        String param1 = ""+session.getAttribute("param1");

        DetailReport detailReport = null;

        if (noReload) {
          detailReport = (DetailReport) session.getAttribute("detailReport");
        } else {

          try {
            dataSet = SqlUtil.getDetailDataSet(reportDef, decompType, decompValue, param1,_sessionInfo);
          }
          catch (Exception e) {
            e.printStackTrace();
          }

          // The report is built with the session's SessionInfo attribute and the report type from
          // the definition. It is then sorted on column 1, and an int pair {1, 1} is saved as
          // sortParams, matching the table defaults set below.
          detailReport = new DetailReport(dataSet, (SessionInfo) session.getAttribute("sessionInfo"), typeDef);
          detailReport.setBannerPath(bannerPath);
          int[] sortParams = {1, 1};
          session.setAttribute("sortParams", sortParams);
          detailReport.getData().sort(1);
            
          //Create a new Cyn Table
          CynTable detailtable = DetailReportTableHandler.getDetailReportTable(detailReport, contextPath);
          
          if (detailtable == null) {
              System.out.println("### Cyn Table : DetailReport Table is NULL.");
              throw new ServletException("DetailReport table is null");
          }
 
          detailtable.setProperty(CynTable.PAGE_SIZE, "20");
          detailtable.setProperty(CynTable.PAGE_SELECT, "1");
          detailtable.setProperty(CynTable.SORT_ORDER, "ASC");
          detailtable.setProperty(CynTable.SORT_BY, "1");
          
          session.setAttribute("DETAILTABLE", detailtable);            
        }

                  
        // Stored on both paths; with noReload this writes back the same session report.
        session.setAttribute("detailReport", detailReport);   
        callPage(request, response, "/report/report_detail.jsp");
    }
  }
}
