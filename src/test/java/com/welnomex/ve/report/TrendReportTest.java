/*
 * Runs the trend report from end to end on the seed data. It walks the wizard servlets in order,
 * each step forwarding to the next page, then reads the hourly TRENDTABLE and fetches the chart
 * image, PDF and CSV from the same session. It saves the session's definition under a name, finds
 * it in the list and reruns it by id, and checks what an unknown report id and a blank baseline
 * day produce. The static cell helper is shared with ReportViewsTest.
 */
package com.welnomex.ve.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnomex.ve.heap.CellData;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.heap.RowData;
import com.welnomex.ve.report.sql.ReportSeed;

import java.math.BigDecimal;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Jobs 2, 4 and 5: the trend wizard, the report's chart, PDF and CSV, saving it and running it
 * again from the list.
 */
public class TrendReportTest {

    @Test
    public void wizardShowsAverageResponseTimeByHour() throws Exception {
        MockHttpSession session = Reports.session();
        // Report type 0 starts at the recurrence page, and each later post forwards to the next
        // wizard step.
        assertEquals("/en/report/recurrence.jsp", Reports.serve(new CreateReport1Servlet(), session, "/createReport1",
            "newReport", "1", "reportType", "0").getForwardedUrl());
        assertEquals("/en/report/create_report_01.jsp", Reports.serve(new CreateReport1Servlet(), session, "/createReport1",
            "step0", "1", "recur", "0").getForwardedUrl());
        assertEquals("/en/report/create_report_02.jsp", Reports.serve(new CreateReport1Servlet(), session, "/createReport1",
            "step1", "1", "GROUPBOX", "1200", "SERVERBOX", "1200").getForwardedUrl());
        assertEquals("/en/report/create_report_03a.jsp", Reports.serve(new CreateReport2Servlet(), session, "/createReport2",
            "step2", "1", "metric", "1", "requestType", "3", "requestName", "").getForwardedUrl());
        MockHttpServletResponse response = Reports.serve(new CreateReport3Servlet(), session, "/createReport3",
            "step3", "1", "presets", "8", "reportDataGrouping", "hour", "finish", "1",
            "reportStartYear", "2024", "reportStartMonth", "2", "reportStartDay", "5", "reportStartTime", "00:00",
            "reportEndYear", "2024", "reportEndMonth", "2", "reportEndDay", "6", "reportEndTime", "00:00");
        assertEquals("/en/report/report_trend.jsp", response.getForwardedUrl());

        // hours 0:00 to 24:00; server 1200 has the even requests: response time i + 1 ms, so 9:00 averages 30 ms
        CynTable table = (CynTable) session.getAttribute("TRENDTABLE");
        // Grouping by hour from 0:00 to 24:00 includes both ends: 25 rows.
        assertEquals(25, table.getRows().size());
        assertEquals(new BigDecimal("30"), cell(table, 9, 1));
        assertEquals(new BigDecimal("90"), cell(table, 10, 1));
        assertEquals(new BigDecimal("135"), cell(table, 11, 1));
        // Column 2 holds the request count for the hour.
        assertEquals(Long.valueOf(30), cell(table, 9, 2));
        // An hour with no requests shows "n/a" instead of a number.
        assertEquals("n/a", cell(table, 8, 1));

        byte[] png = Reports.serve(new ReportTrendServlet(), session, "/reportTrend", "showImage", "1").getContentAsByteArray();
        // The PNG signature has "PNG" in bytes 1 to 3, after one non-text byte.
        assertEquals("PNG", new String(png, 1, 3, "ISO-8859-1"));
        byte[] pdf = Reports.serve(new ReportTrendServlet(), session, "/reportTrend", "viewPdf", "1").getContentAsByteArray();
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
        String[] csv = Reports.serve(new ReportTrendServlet(), session, "/reportTrend", "export", "1")
            .getContentAsString().trim().split("\n");
        // Four lines come before the column header at index 4, so the data starts at index 5, one
        // line per hour.
        assertEquals("\"Time\",\"Response time (ms)\"", csv[4]);
        // 5 leading lines plus 25 hour rows makes 30.
        assertEquals(5 + 25, csv.length);
        // Numbers are written unquoted, while the "n/a" text is quoted.
        assertTrue(csv[5 + 9].endsWith(",30"));
        assertTrue(csv[5 + 8].endsWith(",\"n/a\""));
    }

    @Test
    public void savedReportIsListedAndRunsAgain() throws Exception {
        MockHttpSession session = Reports.session();
        // Any earlier "Trend demo" is deleted first, so the save is not refused for its name.
        ReportHelper.delete(ReportHelper.getReportDefByName("Trend demo") == null ? 0 : ReportHelper.getReportDefByName("Trend demo").getReportId());
        session.setAttribute("reportDef", Reports.seedReport(""));
        // "save" shows the save page for the session's reportDef, and "saving" with a name stores
        // it and returns to the trend.
        assertEquals("/en/report/report_save.jsp",
            Reports.serve(new ReportTrendServlet(), session, "/reportTrend", "save", "1").getForwardedUrl());
        assertEquals("/en/report/report_trend.jsp", Reports.serve(new ReportTrendServlet(), session, "/reportTrend",
            "saving", "1", "reportName", "Trend demo").getForwardedUrl());
        ReportDef saved = ReportHelper.getReportDefByName("Trend demo");
        assertNotNull(saved);
        assertEquals("hour", saved.getParameter("reportDataGrouping"));

        // Reloads the list so the loop can look for the saved id.
        Reports.serve(new ReportManageServlet(), session, "/manageReport");
        boolean listed = false;
        for (Object o : (java.util.List) session.getAttribute("reports")) {
            listed |= ((ReportDef) o).getReportId() == saved.getReportId();
        }
        assertTrue(listed);

        // Removing the old table ensures the assertion reads the table that the rerun produced.
        session.removeAttribute("TRENDTABLE");
        assertEquals("/en/report/report_trend.jsp", Reports.serve(new ReportTrendServlet(), session, "/reportTrend",
            "runReport", "1", "reportId", String.valueOf(saved.getReportId())).getForwardedUrl());
        CynTable table = (CynTable) session.getAttribute("TRENDTABLE");
        assertEquals(new BigDecimal("90"), cell(table, 10, 1));

        // a second save under the name already taken is refused
        session.setAttribute("reportDef", Reports.seedReport(""));
        // The refused save shows the save page again.
        assertEquals("/en/report/report_save.jsp", Reports.serve(new ReportTrendServlet(), session, "/reportTrend",
            "saving", "1", "reportName", "Trend demo").getForwardedUrl());
    }

    @Test
    public void deletedReportSendsTheListItsMessage() throws Exception {
        MockHttpSession session = Reports.session();
        // An id with no stored definition redirects to the list with errorKey=reportdeleted.
        MockHttpServletResponse response = Reports.serve(new ReportTrendServlet(), session, "/reportTrend",
            "runReport", "1", "reportId", "987654");
        assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().contains("manageReport?errorKey=reportdeleted"));
        // The list servlet turns that key into a message in the request's errorList.
        org.springframework.mock.web.MockHttpServletRequest request = Reports.request(session, "/manageReport",
            "errorKey", "reportdeleted");
        com.welnomex.ve.TestSupport.serve(new ReportManageServlet(), request);
        assertEquals("The report does not exist any more.", ((java.util.List) request.getAttribute("errorList")).get(0));
    }

    @Test
    public void scheduledReportWithABlankBaselineDayShowsTheBaselineMessage() throws Exception {
        MockHttpSession session = Reports.session();
        ReportDef def = Reports.seedReport("");
        def.setIsScheduled(1);
        session.setAttribute("reportDef", def);
        // The array ends with the key "baseStartDay"; each copy appends the day value to test.
        String[] base = {"step3", "1", "presets", "3", "reportDataGrouping", "hour", "finish", "1", "baseLineType", "2",
            "baseStartYear", "2024", "baseStartMonth", "2", "baseStartTime", "00:00",
            "baseEndYear", "2024", "baseEndMonth", "2", "baseEndDay", "6", "baseEndTime", "00:00", "baseStartDay"};
        String[] blank = java.util.Arrays.copyOf(base, base.length + 1);
        blank[base.length] = "";
        // (the mock dispatcher does not commit the response, so only the message tells the pages apart)
        session.removeAttribute("badDataEndDate");
        Reports.serve(new CreateReport3Servlet(), session, "/createReport3", blank);
        assertEquals("The start date or time is not valid.", session.getAttribute("badDataEndDate"));

        // a day the date check takes (it trims) gives the report without a message
        String[] spaced = java.util.Arrays.copyOf(base, base.length + 1);
        spaced[base.length] = "5 ";
        session.removeAttribute("badDataEndDate");
        assertEquals("/en/report/report_trend.jsp",
            Reports.serve(new CreateReport3Servlet(), session, "/createReport3", spaced).getForwardedUrl());
        assertNull(session.getAttribute("badDataEndDate"));
    }

    /**
     * Reads the raw value of a cell by row and column index, so assertions compare by type:
     * BigDecimal, Long or String.
     */
    static Object cell(CynTable table, int row, int col) {
        return ((CellData) ((RowData) table.getRows().get(row)).getCells().get(col)).getValue();
    }
}
