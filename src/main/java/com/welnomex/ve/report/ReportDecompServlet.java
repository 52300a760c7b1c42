/*
 * Serves the decomposition report. A single POST handler, which GET also uses, picks one action by
 * which request parameter is present, tested in a fixed order. It either renders the report's
 * chart image, PDF or CSV, changes paging or sorting of the report table held in the session, or
 * loads or reuses report data and forwards to the report JSP. Style files and the banner image are
 * located under a skin path below the application's base URL, and each built URL is validated
 * before use. The branches share state only through session attributes: the image, PDF, sort and
 * export actions read a "decompReport" stored by an earlier default-branch request.
 */
package com.welnomex.ve.report;

import com.welnomex.common.util.FileUtil;
import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.ControllerServlet;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.report.data.ColumnList;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.DecompReportTableHandler;
import com.welnomex.ve.report.data.Row;
import com.welnomex.ve.report.data.RowList;
import com.welnomex.ve.report.sql.SqlUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ReportDecompServlet extends OctigateServlet {

  public static final String COPYRIGHT = "Licensed Materials - Property of Acme Widgets\n\n\n(C) Copyright Acme Widgets Ltd. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - "
    + "Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Widgets Ltd.\n\n@(#)56   1.7   octigate.web/src/java/com/welnomex/ve/report/ReportDecompServlet.java, am_octigate.web"
    + ", claret, 20050427010014 4/4/05 21:05:07\n";


  private static final String copyright = "(c) 2002 Blue Harbor Software Ltd.\nAll Rights Reserved\n";
  /**
   * Column indexes passed to the CSV export helpers: four columns when the metric is a throughput
   * metric, three otherwise.
   */
  private static final int[] FOURCOLUMN = { 1, 2, 3, 4 };
  private static final int[] THREECOLUMN = { 1, 2, 3 };
  private static final String chartPropsFile = "/kavachart/decompreportstyle.properties";
  private static final String chartPdfPropsFile = "/kavachart/decompreportPDFstyle.properties";
  /**
   * Banner image path, appended the same way; doPost replaces this value from COBRANDING_CODE on
   * every request before reading it.
   */
  private String pdfBanner = "/images/wam_pdf_banner.gif";

  /**
   * GET and POST take the same path, so every action can also be reached through a plain link.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    doPost(request, response);
  }

  /**
   * Throws ServletException unless the url's path, after normalization, lies strictly below the
   * base's path and the url has no query or fragment; a URISyntaxException from either string is
   * wrapped the same way.
   */
  private static void checkUnderBase(String base, String url) throws ServletException {
    try {
      String basePath = new URI(base).getPath();
      URI uri = new URI(url);
      // Rebuilding a path-only URI and normalizing it collapses . and .. segments before the
      // prefix test; with base path /app, /app/skins/../../etc/x becomes /etc/x and is rejected,
      // while /app/skins/blue/x passes.
      String path = new URI(null, null, uri.getPath(), null).normalize().getPath();
      // Requiring the base path plus a slash stops a sibling such as /application from matching
      // base /app, and also refuses a path equal to the base itself.
      if ((uri.getRawQuery() != null) || (uri.getRawFragment() != null) || (path == null) || (basePath == null)
        || !path.startsWith(basePath + "/")) {
        throw new ServletException("Invalid skinPath");
      }
    } catch (URISyntaxException e) {
      throw new ServletException(e);
    }
  }

  /**
   * Only the first present parameter among showImage, viewPdf, pageSize, pageSelect, sortBy and
   * export selects the action; with none of them the report is built or reused and shown. The
   * style files are fetched before dispatch, so every branch, plain paging included, fails if they
   * cannot be read.
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    String skinPath = request.getParameter("skinPath");
    String reqURL = request.getRequestURL().toString();
    int indx = reqURL.indexOf(request.getServletPath());

    String chartPropUrl = new StringBuffer().append(reqURL.substring(0, indx)).append("/").append(skinPath).append(chartPropsFile)
      .toString();
    String chartPdfPropUrl = new StringBuffer().append(reqURL.substring(0, indx)).append("/").append(skinPath).append(
      chartPdfPropsFile).toString();
    // The banner is chosen by the cobranding code, compared case-insensitively with wam.
    if (COBRANDING_CODE.equalsIgnoreCase("wam")) {
      pdfBanner = "/images/wam_pdf_banner.gif";
    } else {
      pdfBanner = "/images/itcam_pdf_banner.gif";
    }
    String bannerPath = new StringBuffer().append(reqURL.substring(0, indx)).append("/").append(skinPath).append(pdfBanner).toString();
    String baseUrl = reqURL.substring(0, indx);
    // All three built URLs are checked before any of them is fetched or handed to a report, so a
    // skinPath that leaves the base aborts the request here.
    checkUnderBase(baseUrl, chartPropUrl);
    checkUnderBase(baseUrl, chartPdfPropUrl);
    checkUnderBase(baseUrl, bannerPath);
    Properties chartProperties, chartPdfProperties;
    try {
      // A failure loading either properties file is printed and rethrown as ServletException; no
      // default styles are used.
      chartProperties = FileUtil.getPropertiesByURL(chartPropUrl);
      chartPdfProperties = FileUtil.getPropertiesByURL(chartPdfPropUrl);
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServletException(e);
    }

    HttpSession session = request.getSession();
    String contextPath = request.getContextPath();
    SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
    boolean noReload = (request.getParameter("noReload") != null);

    if (request.getParameter("showImage") != null) {
      // Relies on a report stored in the session by an earlier request; the current skin's styles
      // and banner are reapplied before rendering.
      DecompositionReport report = (DecompositionReport) session.getAttribute("decompReport");
      report.setChartProperties(chartProperties);
      report.setChartPdfProperties(chartPdfProperties);
      report.setBannerPath(bannerPath);
      try {
        ServletOutputStream out = response.getOutputStream();
        response.setContentType("image/png");
        // The chart image bytes are sent as PNG; an AnalysisException from chart creation becomes
        // a ServletException.
        out.write(report.getChart().getImage());
        out.flush();
      } catch (AnalysisException e) {
        throw new ServletException(e);
      }
    } else if (request.getParameter("viewPdf") != null) {
      response.setHeader("Cache-Control", "");
      response.setHeader("Pragma", "");
      response.setHeader("Expires", "");

      DecompositionReport report = (DecompositionReport) session.getAttribute("decompReport");
      report.setChartProperties(chartProperties);
      report.setChartPdfProperties(chartPdfProperties);
      report.setBannerPath(bannerPath);
      ReportDef reportDef = (ReportDef) session.getAttribute("reportDef");
      // The banner path is also recorded in the report definition under pdfBannerPath, besides the
      // copy set on the report.
      reportDef.addParameter("pdfBannerPath", bannerPath);
      ColumnList cList = report.getData().getColumnList();
      int metric = Integer.parseInt(reportDef.getParameter("metric"));
      // Only the per-second, per-minute and per-hour throughput metrics (13, 14, 15) count as
      // throughput here; METRIC_THROUGHPUT (0) does not. A non-numeric metric parameter throws
      // NumberFormatException.
      boolean isThroughput = ((metric == ReportDefConstants.METRIC_THROUGHPUT_HOUR)
        || (metric == ReportDefConstants.METRIC_THROUGHPUT_MINUTE) || (metric == ReportDefConstants.METRIC_THROUGHPUT_SECOND));
      report.setIsThroughput(isThroughput);

      try {
        response.setStatus(HttpServletResponse.SC_OK);
        // The whole PDF is built in memory first, so its length can be sent as Content-Length
        // ahead of the bytes.
        byte[] pdf = report.getPDF();
        ServletOutputStream out = response.getOutputStream();
        response.setContentType("application/pdf");
        response.setContentLength(pdf.length);
        out.write(pdf);
        out.flush();
      } catch (AnalysisException e) {
        throw new ServletException(e);
      }
    } else if (request.getParameter("pageSize") != null) {
      CynTable decomptable = (CynTable) session.getAttribute("DECOMPTABLE");
      // The value is read under the CynTable.PAGE_SIZE name while the branch is chosen by the
      // literal pageSize parameter; a missing table or value raises ServletException.
      String pageSize = request.getParameter(CynTable.PAGE_SIZE);

      if ((decomptable == null) || (pageSize == null)) {
        System.out.println("### Cyn Table : Decomp Report Table is NULL in pageSize loop...");
        throw new ServletException("DecompReport table or pageSize is null");
      } else {
        decomptable.setProperty(CynTable.PAGE_SIZE, pageSize);
        // A new page size restarts at page 1 so the selected page stays in range; page 5 at size
        // 10 does not exist for 45 rows at size 20.
        decomptable.setProperty(CynTable.PAGE_SELECT, "1");
        // The table is put back under the same session key after each change, and the JSP reads
        // the updated properties from there.
        session.setAttribute("DECOMPTABLE", decomptable);
        callPage(request, response, "/report/report_decomp.jsp");
      }
    } else if (request.getParameter("pageSelect") != null) {
      CynTable decomptable = (CynTable) session.getAttribute("DECOMPTABLE");
      String pageSelect = request.getParameter("pageSelect");

      if ((decomptable == null) || (pageSelect == null)) {
        System.out.println("### Cyn Table : DecompReport Table is NULL in pageSelect loop...");
        throw new ServletException("DecompReport table or pageSelect is null");
      } else {
        // The page number is stored as given, with no range check in this method.
        decomptable.setProperty(CynTable.PAGE_SELECT, pageSelect);
        session.setAttribute("DECOMPTABLE", decomptable);
        callPage(request, response, "/report/report_decomp.jsp");
      }
    } else if (request.getParameter("sortBy") != null) {
      DecompositionReport report = (DecompositionReport) session.getAttribute("decompReport");
      ColumnList cList = report.getData().getColumnList();
      RowList rList = report.getData().getRowList();
      // More than 20 rows, or getIsAvailReport or getIsSRReport being true, sets bar-chart mode;
      // 21 rows gives true for any report kind.
      boolean isBarChart = ((rList.size() > 20) || report.getIsAvailReport() || report.getIsSRReport());
      int totalCount = 0;
      if (!isBarChart) {
        for (int i = 0; i < rList.size(); i++) {
          Row row = (Row) rList.get(i);
          totalCount = totalCount + ((Integer) row.get(3)).intValue();
        }
      }

      String sortBy = request.getParameter("sortBy");
      String sortOrder = request.getParameter("sortOrder");

      String tempOrder = "";

      CynTable decomptable = (CynTable) session.getAttribute("DECOMPTABLE");
      // The column list is first built with the requested order, then rebuilt below with the
      // reversed order for ASC or DSC; any other sortOrder keeps this first version.
      DecompReportTableHandler.populateDecompReportColumnList(decomptable, cList, contextPath, sortOrder, _sessionInfo, isBarChart);

      if ((decomptable == null) || (sortOrder == null) || (sortBy == null)) {
        throw new ServletException("Table or sortBy is null");
      } else {
        decomptable.setProperty(CynTable.SORT_BY, sortBy);
        decomptable.setProperty(CynTable.SORT_ORDER, sortOrder);

        // column headers offer the opposite order for the next click
        if (sortOrder.equalsIgnoreCase("ASC")) {
          tempOrder = CynTable.DESCENDING;
          DecompReportTableHandler.populateDecompReportColumnList(decomptable, cList, contextPath, tempOrder, _sessionInfo,
            isBarChart);
        }
        if (sortOrder.equalsIgnoreCase("DSC")) {
          tempOrder = CynTable.ASCENDING;
          DecompReportTableHandler.populateDecompReportColumnList(decomptable, cList, contextPath, tempOrder, _sessionInfo,
            isBarChart);
        }

        // A new sort order also restarts at page 1.
        decomptable.setProperty(CynTable.PAGE_SELECT, "1");

        session.setAttribute("DECOMPTABLE", decomptable);
        callPage(request, response, "/report/report_decomp.jsp");
      }
    } else if (request.getParameter("export") != null) {
      DecompositionReport report = (DecompositionReport) session.getAttribute("decompReport");
      ReportDef reportDef = (ReportDef) session.getAttribute("reportDef");
      // The download name comes from a localized message, falls back to the untitled message when
      // missing or empty, and gets _Results.csv appended; the name Report gives
      // filename=Report_Results.csv.
      String name = _sessionInfo.getMessage("report.ReportDecompServlet.filename");
      if ((name == null) || name.equals("")) {
        name = _sessionInfo.getMessage("report.ReportDecompServlet.untitled");
      }
      response.setContentType("text/x-csv");
      response.setHeader("Content-Disposition", new StringBuffer().append("file;filename=").append(name).append("_Results.csv").toString());
      PrintWriter out = response.getWriter();
      // The CSV body is printed in three blocks in order: report title, column headings, then data
      // rows, with headings and rows built from the same column selection.
      out.println(ReportHelper.getReportTitle(report, reportDef, _sessionInfo));
      ColumnList cl = report.getData().getColumnList();
      int metric = Integer.parseInt(reportDef.getParameter("metric"));
      boolean isThroughput = ((metric == ReportDefConstants.METRIC_THROUGHPUT_HOUR)
        || (metric == ReportDefConstants.METRIC_THROUGHPUT_MINUTE) || (metric == ReportDefConstants.METRIC_THROUGHPUT_SECOND));
      boolean isChart = report.getIsAvailReport() || report.getIsSRReport();
      // Throughput metrics export columns 1 to 4, others 1 to 3, using the same throughput test as
      // the PDF branch.
      int[] colNums = (isThroughput) ? FOURCOLUMN : THREECOLUMN;
      report.setIsThroughput(isThroughput);
      out.println(ReportHelper.getDecompColumnHeading(cl, colNums, isChart, _sessionInfo));
      RowList rl = report.getData().getRowList();
      out.println(ReportHelper.getDecompRows(rl, colNums, isThroughput, isChart));
      out.flush();
    } else {
      ReportDef reportDef = (ReportDef) session.getAttribute("reportDef");
      DataSet dataSet = null;
      String decompType = request.getParameter("decompType");
      int reportType = reportDef.getReportType();
      String param1 = request.getParameter("param1") == null ? "" : request.getParameter("param1");
      String displayParam = request.getParameter("displayParam") == null ? "" : request.getParameter("displayParam");
      String param2 = request.getParameter("param2") == null ? "" : request.getParameter("param2");
      String displayParam2 = request.getParameter("displayParam2") == null ? "" : request.getParameter("displayParam2");
      // A missing decompType parameter falls back to the one saved in the session by an earlier
      // request.
      if (decompType == null) {
        decompType = (String) session.getAttribute("decompType");
      }
      // The type is recorded in the report definition before the empty-type check, so both the
      // redirect and the normal path carry it.
      reportDef.addParameter("decompType", decompType);
      // An empty type means no decomposition is chosen: most report types save the navigation
      // parameters and redirect to the detail view with an empty decompValue, while availability
      // and app server reports forward to the trend JSP.
      if (decompType.equals("")) {
        if ((reportType != ReportDefConstants.TYPE_AVAILABILITY) && (reportType != ReportDefConstants.TYPE_APP_SERVER)) {
          session.setAttribute("decompType", decompType);
          session.setAttribute("param1", param1);
          session.setAttribute("displayParam", displayParam);
          session.setAttribute("param2", param2);
          session.setAttribute("displayParam2", displayParam2);
          ControllerServlet.sendRedirect(request, response, "reportDetail?decompValue=");
          return;
        }
        else {
          // availability and app server reports go to the trend page
          callPage(request, response, "/report/report_trend.jsp");
          return;
        }
      } // end decomposition type == blank
      DecompositionReport decompReport = null;
      // noReload reuses the report already in the session and skips the query, the session
      // parameter updates and the table rebuild.
      if (noReload) {
        decompReport = (DecompositionReport) session.getAttribute("decompReport");
      } else { // reload needed
        try {
          // Rows are fetched for the chosen type filtered by param1; param2 and the display values
          // are only stored in the session.
          dataSet = SqlUtil.getDecompDataSet(reportDef, decompType, param1, _sessionInfo);
        } catch (Exception e) {
          e.printStackTrace();
        }
        decompReport = new DecompositionReport(dataSet, request.getSession());
        decompReport.setChartProperties(chartProperties);
        decompReport.setChartPdfProperties(chartPdfProperties);
        decompReport.setBannerPath(bannerPath);
        decompReport.setReportCategory(reportType);
        // A fresh load resets the session sortParams to {1, 1} and sorts the data by group before
        // the table is built from it.
        int[] sortParams = { 1, 1 };
        session.setAttribute("sortParams", sortParams);
        decompReport.getData().sort(ReportDefConstants.AGGREGATE_GROUP);

        session.setAttribute("decompType", decompType);
        session.setAttribute("param1", param1);
        session.setAttribute("displayParam", displayParam);
        session.setAttribute("param2", param2);
        session.setAttribute("displayParam2", displayParam2);
        session.setAttribute("serverName", ReportHelper.getServerName(reportDef.getServerId(), _sessionInfo));
        session.setAttribute("groupName", ReportHelper.getGroupName(reportDef.getGroupId(), _sessionInfo));

        // The table handler builds the paged table view from the loaded report; a null result
        // aborts with ServletException.
        CynTable decomptable = DecompReportTableHandler.getDecompReportTable(decompReport, contextPath, _sessionInfo);
        int rowSize = 0;

        rowSize = decompReport.getData().getRowList().size();

        if (decomptable == null) {
          System.out.println("### Cyn Table : Decomp Report Table is NULL.");
          throw new ServletException("DecompReport table is null");
        } else {
          decomptable.setProperty(CynTable.PAGE_SIZE, "20");
          decomptable.setProperty(CynTable.PAGE_SELECT, "1");
          // Defaults are 20 rows per page on page 1; more than 20 rows sorts by column 2
          // descending, otherwise column 1 ascending, so 25 rows start at column 2 DSC and 12 rows
          // at column 1 ASC.
          if (rowSize > 20) {
            decomptable.setProperty(CynTable.SORT_ORDER, "DSC");
            decomptable.setProperty(CynTable.SORT_BY, "2");
          } else {
            decomptable.setProperty(CynTable.SORT_ORDER, "ASC");
            decomptable.setProperty(CynTable.SORT_BY, "1");
          }
          session.setAttribute("DECOMPTABLE", decomptable);

        }
      } // data needs to be loaded from database

      // For view report page
      session.setAttribute("reportDef", reportDef);
      // Both load paths end by storing the definition and report in the session, where the image,
      // PDF, sort and export actions later read them.
      session.setAttribute("decompReport", decompReport);

      callPage(request, response, "/report/report_decomp.jsp");
    }
  }
}
