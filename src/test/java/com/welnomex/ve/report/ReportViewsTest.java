/*
 * Drives the report servlets against the seed data through Reports.session and Reports.serve, and
 * identifies each page by its forwarded URL. The servlets leave their results in session
 * attributes: the sorted definition list, and CynTable tables read with TrendReportTest.cell.
 * Requests that must be inspected after serving are built with Reports.request, because serve
 * returns only the response. One test writes PDFs itself with more and more description lines, so
 * the table's page break moves row by row.
 */
package com.welnomex.ve.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welnomex.ve.heap.CynTable;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * Jobs 1, 3 and 6: the list of report definitions (sort, duplicate, delete), the top-N report,
 * and the decomposition of a trend report with its detail list.
 */
public class ReportViewsTest {

    @Test
    public void listSortsDuplicatesAndDeletes() throws Exception {
        MockHttpSession session = Reports.session();
        // Definitions from an earlier run are removed, so the saves and the duplicate-name check
        // start from the same state each time.
        for (String name : new String[] {"List A", "List B", "List B copy"}) {
            ReportDef old = ReportHelper.getReportDefByName(name);
            if (old != null) {
                ReportHelper.delete(old.getReportId());
            }
        }
        assertTrue(ReportHelper.saveNew(Reports.seedReport("List A")));
        assertTrue(ReportHelper.saveNew(Reports.seedReport("List B")));
        // The id of List B is kept for the duplicate and delete calls below.
        int b = ReportHelper.getReportDefByName("List B").getReportId();

        // The first call loads the list into the session's "reports" attribute; the second sorts
        // it by name with sortOrder -1, which puts B before A.
        Reports.serve(new ReportManageServlet(), session, "/manageReport");
        assertEquals("/en/report/report_management.jsp", Reports.serve(new ReportManageServlet(), session, "/manageReport",
            "sortBy", "name", "sortOrder", "-1").getForwardedUrl());
        assertTrue(indexOf(session, "List B") < indexOf(session, "List A"));

        // The copy keeps the source's parameters, such as the hour grouping, and appears in the
        // refreshed list.
        Reports.serve(new ReportManageServlet(), session, "/manageReport", "saveDuplicate", "1",
            "reportId", String.valueOf(b), "reportName", "List B copy");
        ReportDef copy = ReportHelper.getReportDefByName("List B copy");
        assertEquals("hour", copy.getParameter("reportDataGrouping"));
        assertTrue(indexOf(session, "List B copy") >= 0);
        // Copying under a name that is already taken ("List A") is refused with a redirect
        // carrying errorKey=duplicatereportname.
        assertTrue(Reports.serve(new ReportManageServlet(), session, "/manageReport", "saveDuplicate", "1",
            "reportId", String.valueOf(b), "reportName", "List A").getRedirectedUrl().contains("errorKey=duplicatereportname"));

        // Deleting removes the definition from storage and from the session list.
        Reports.serve(new ReportManageServlet(), session, "/manageReport", "delete", "1", "reportId", String.valueOf(b));
        assertEquals(null, ReportHelper.getReportDefById(b));
        assertEquals(-1, indexOf(session, "List B"));
    }

    @Test
    public void topReportListsTheMostUsedRequests() throws Exception {
        MockHttpSession session = Reports.session();
        // Report type 5 takes the same first two wizard steps as a trend report, but step 1
        // forwards to the top-report page instead of create_report_02.
        Reports.serve(new CreateReport1Servlet(), session, "/createReport1", "newReport", "1", "reportType", "5");
        Reports.serve(new CreateReport1Servlet(), session, "/createReport1", "step0", "1", "recur", "0");
        assertEquals("/en/report/create_report_top_02.jsp", Reports.serve(new CreateReport1Servlet(), session, "/createReport1",
            "step1", "1", "GROUPBOX", "1200", "SERVERBOX", "-9999").getForwardedUrl());
        assertEquals("/en/report/report_top.jsp", Reports.serve(new CreateTopReport2Servlet(), session, "/createTopReport2",
            "step2", "1", "topReportType", "0", "finish", "1",
            "reportStartYear", "2024", "reportStartMonth", "2", "reportStartDay", "5", "reportStartTime", "00:00",
            "reportEndYear", "2024", "reportEndMonth", "2", "reportEndDay", "6", "reportEndTime", "00:00").getForwardedUrl());
        CynTable table = (CynTable) session.getAttribute("TOPTABLE");
        assertEquals(1, table.getRows().size());
        assertEquals("/shop/cart", TrendReportTest.cell(table, 0, 1));
        assertEquals(Long.valueOf(150), TrendReportTest.cell(table, 0, 2));
        // A PDF file starts with the bytes "%PDF".
        byte[] pdf = Reports.serve(new ReportTopServlet(), session, "/reportTop", "viewPdf", "1").getContentAsByteArray();
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
    }

    @Test
    public void topReportPdfPrintsEachRowOnceWhereverThePageBreaks() throws Exception {
        MockHttpSession session = Reports.session();
        com.welnomex.ve.common.SessionInfo info = (com.welnomex.ve.common.SessionInfo) session.getAttribute("sessionInfo");
        // more description lines above the table move the page break to each of the first rows in turn
        for (int lines = 0; lines < 40; lines++) {
            // Each pass builds a fresh data set of 3 columns and 4 ranked rows, /shop/top1 to
            // /shop/top4.
            com.welnomex.ve.report.data.DataSet data = new com.welnomex.ve.report.data.DataSet();
            for (String name : new String[] {"Rank", "Request name", "Count"}) {
                com.welnomex.ve.report.data.Column column = new com.welnomex.ve.report.data.Column();
                column.setName(name);
                data.getColumnList().add(column);
            }
            for (int r = 1; r <= 4; r++) {
                com.welnomex.ve.report.data.Row row = new com.welnomex.ve.report.data.Row();
                row.add(Integer.valueOf(r));
                row.add("/shop/top" + r);
                row.add(Integer.valueOf(100 - r));
                data.getRowList().add(row);
            }
            TopReport report = new TopReport(data, info);
            java.util.ArrayList description = new java.util.ArrayList();
            for (int k = 0; k < lines; k++) {
                description.add("Server group " + k);
            }
            // The description lines sit above the table, so each added line pushes the rows
            // further down the page.
            report.setSubTitle(description, info);
            session.setAttribute("topReport", report);
            // PdfReader parses the servlet's output; the raw content streams of all pages are
            // joined into one string so a row split across pages is still found.
            com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(
                Reports.serve(new ReportTopServlet(), session, "/reportTop", "viewPdf", "1").getContentAsByteArray());
            StringBuilder text = new StringBuilder();
            for (int p = 1; p <= reader.getNumberOfPages(); p++) {
                text.append(new String(reader.getPageContent(p), "ISO-8859-1"));
            }
            for (int r = 1; r <= 4; r++) {
                // Text is drawn as "(...)" strings, and splitting with limit -1 keeps empty ends,
                // so 2 pieces means exactly one occurrence; a row printed twice gives 3 and a
                // missing one gives 1.
                assertEquals(lines + " lines, row " + r, 2, text.toString().split("\\(/shop/top" + r + "\\)", -1).length);
            }
        }
    }

    @Test
    public void decompositionDrillsDownToTheRequests() throws Exception {
        MockHttpSession session = Reports.session();
        ReportDef def = Reports.seedReport("");
        // The -9999 server id is used as given here.
        def.setServerId(-9999);
        session.setAttribute("reportDef", def);
        assertEquals("/en/report/report_decomp.jsp", Reports.serve(new ReportDecompServlet(), session, "/reportDecomp",
            "decompType", "server", "param1", "", "displayParam", "all").getForwardedUrl());
        CynTable table = (CynTable) session.getAttribute("DECOMPTABLE");
        // Two rows are expected; the first has count 75 in column 3.
        assertEquals(2, table.getRows().size());
        assertEquals(Long.valueOf(75), TrendReportTest.cell(table, 0, 3));
        // BigDecimal.equals compares scale too, so the share must be 50.00, not 50.
        assertEquals(new java.math.BigDecimal("50.00"), TrendReportTest.cell(table, 0, 4));

        DecompositionReport report = (DecompositionReport) session.getAttribute("decompReport");
        // The chart's image map links each slice to drillDown with a value that starts with the
        // server id 1200.
        assertTrue(report.getChart().getMap().contains("javascript:drillDown('1200|"));
        byte[] pdf = Reports.serve(new ReportDecompServlet(), session, "/reportDecomp", "viewPdf", "1").getContentAsByteArray();
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
        String csv = Reports.serve(new ReportDecompServlet(), session, "/reportDecomp", "export", "1").getContentAsString();
        // The CSV writes the same share with four decimals.
        assertTrue(csv, csv.contains(",75,50.0000"));

        assertEquals("/en/report/report_detail.jsp", Reports.serve(new ReportDetailServlet(), session, "/reportDetail",
            "decompValue", "1200", "decompValueString", "node1200.server1200").getForwardedUrl());
        // The detail list for server 1200 has 75 rows, the same count as its decomposition row.
        assertEquals(75, ((CynTable) session.getAttribute("DETAILTABLE")).getRows().size());
        pdf = Reports.serve(new ReportDetailServlet(), session, "/reportDetail", "viewPdf", "1").getContentAsByteArray();
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
    }

    @Test
    public void traceShowsTheMethodsOfOneRequest() throws Exception {
        MockHttpSession session = Reports.session();
        // Request 1200000 forwards to the trace page with requestName in its query string.
        assertTrue(Reports.serve(new ReportTraceServlet(), session, "/reportTrace", "requestId", "1200000",
            "requestName", "/shop/cart").getForwardedUrl().startsWith("/en/report/report_trace_request.jsp?requestName=/shop/cart"));
        List methods = ((TraceReport) session.getAttribute("traceReport")).getMethodTraceList();
        // On failure the list itself is printed as the message.
        assertTrue(methods.toString(), methods.size() > 1);
        // The request is built here rather than through Reports.serve so its errorList attribute
        // can be read afterwards; "abc" is not a whole number.
        org.springframework.mock.web.MockHttpServletRequest request = Reports.request(session, "/reportTrace",
            "noRefresh", "1", "clockThreshold", "abc", "cpuThreshold", "1");
        com.welnomex.ve.TestSupport.serve(new ReportTraceServlet(), request);
        assertEquals("Enter a whole number for the elapsed time threshold.", ((List) request.getAttribute("errorList")).get(0));
    }

    /**
     * Returns the position of the first definition with the given name in the session's "reports"
     * list, or -1 if none matches; the list must already have been loaded by a /manageReport call,
     * or the cast value is null.
     */
    private static int indexOf(MockHttpSession session, String name) {
        List reports = (List) session.getAttribute("reports");
        for (int i = 0; i < reports.size(); i++) {
            if (((ReportDef) reports.get(i)).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
