/*
 * Drives the capacity report through the console actions and servlets the way a browser would,
 * using one shared mock session that the helpers fill and the tests read back. The tests run the
 * wizard in order: create, pick servers, pick metrics, pick dates, process. The resulting
 * CapacityReport and ReportDef are then checked in the session, and its chart, PDF and CSV are
 * fetched from the servlets. The same session state is then used to save, reopen by id, modify,
 * cancel and email the report. The expected counts come straight from the rows ReportSeed writes.
 */
package com.welnomex.ve.report.capacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.welnomex.common.util.FileUtil;
import com.welnomex.octigate.report.capacity.ASData;
import com.welnomex.trapdispatcher.emailengine.OutboxEmailEngine;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.ReportHelper;
import com.welnomex.ve.report.sql.ReportSeed;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The capacity report wizard, its chart, PDF and CSV, saving, opening, changing and emailing it,
 * on the rows of {@link ReportSeed}: server 1200 has one request in each even minute from 09:00
 * to 11:28 on 5 March 2024 and a system CPU of 10 + minute % 7.
 */
public class CapacityReportTest {

    /**
     * The session every helper attaches to its request, so wizard state carries from one action to
     * the next; some tests swap in a new admin session to prove a saved report opens with no
     * wizard state behind it.
     */
    private MockHttpSession session;

    @Before
    public void signIn() throws Exception {
        // Seeding runs only on the first call in the JVM, so every test after the first reuses the
        // same rows.
        ReportSeed.insert();
        session = ReportSeed.adminSession();
    }

    /**
     * Builds a POST to the console action at path with the given name/value pairs, binds it to the
     * current session and returns the Page the action chose.
     */
    private Page run(String path, String... params) throws Exception {
        MockHttpServletRequest request = TestSupport.request("POST", "/ve", path, params);
        request.setSession(session);
        // what the controller puts in every request
        request.setAttribute("skinPath", "skins/default");
        request.setAttribute("fullUrlPrefix", "http://localhost:8087/am");
        request.setAttribute("VE_FRAMEWORK_EMAIL_SENDER", "am@localhost");
        return TestSupport.action(path, request);
    }

    /** The answer of the chart servlet (/capacityChart) or the report servlet to the session's report. */
    private MockHttpServletResponse get(String servletPath, String... params) throws Exception {
        MockHttpServletRequest request = TestSupport.request("GET", servletPath, null, params);
        request.setSession(session);
        // Any path other than /capacityChart goes to CapacityReportUtilServlet, which serves both
        // the PDF (viewPdf) and the CSV (export).
        return TestSupport.serve(servletPath.equals("/capacityChart") ? new ChartServlet() : new CapacityReportUtilServlet(), request);
    }

    /** The date page's form: from startDay (of month startMonth, 0-11) to endDay of March 2024. */
    private static String[] dates(String page, String startMonth, String startDay, String endDay, String extra) {
        // The start month is a 0-based index, so "2" is March, and the end is always month index 2
        // at 00:00 of endDay; only removeHourList takes a value, from extra, and every other
        // add/remove list is sent empty.
        return new String[] {"action", "NEXT", "page", page, "skinPath", "skins/default",
            "reportStartMonth", startMonth, "reportStartDay", startDay, "reportStartYear", "2024", "reportStartTime", "00:00",
            "reportEndMonth", "2", "reportEndDay", endDay, "reportEndYear", "2024", "reportEndTime", "00:00",
            "addHourList", "", "removeHourList", extra, "addWeekList", "", "removeWeekList", "",
            "addDayList", "", "removeDayList", "", "addMonthList", "", "removeMonthList", ""};
    }

    /** Runs the wizard to the date page: server 1200, requests per minute against system CPU. */
    private Page toDates(String yAxisMax) throws Exception {
        assertEquals("/report/capacity/createReport.jsp", run("/report/capacity/createReport").getPath());
        // Each step posts NEXT with the page it is leaving, and the action answers with the next
        // page's JSP, which the asserts use to confirm the wizard moved on.
        Page page = run("/report/capacity/displayServers", "action", "NEXT", "page", "RECURRENCE_PAGE");
        assertEquals("/report/capacity/selectServers.jsp", page.getPath());
        page = run("/report/capacity/displayMetrics", "action", "NEXT", "page", "SERVERS_PAGE", "group", "1200", "server", "1200");
        assertEquals("/report/capacity/metrics.jsp", page.getPath());
        // x_axis 0 and y_axis 3 select requests per minute against system CPU, as the CSV header
        // checks below confirm. With yAxisMax null, the advanced threshold flag is sent as null
        // and yAxisMax as empty; otherwise the flag is -1 and the maximum goes as given.
        return run("/report/capacity/dateRange", "action", "NEXT", "page", "METRICS_PAGE", "x_axis", "0", "y_axis", "3",
            "threshold_check_advanced", yAxisMax == null ? null : "-1", "yAxisMax", yAxisMax == null ? "" : yAxisMax);
    }

    private Page runReport() throws Exception {
        assertEquals("/report/capacity/dateRange.jsp", toDates("12").getPath());
        // Day 5 to day 6 at 00:00 spans the whole seeded morning, so every seeded minute of server
        // 1200 falls in range.
        return run("/report/capacity/processReport", dates("DATERANGE_PAGE", "2", "5", "6", ""));
    }

    @Test
    public void wizardShowsThePointsAndTheChartOfTheServer() throws Exception {
        Page page = runReport();
        assertEquals("/report/capacity/capacity_report.jsp", page.getPath());
        assertEquals(0, page.getMessageKeyList().size());
        CapacityReport report = (CapacityReport) session.getAttribute("capReport");
        ArrayList points = report.getDataSet().getData();
        // The seed writes 150 requests, one a minute, alternating servers by i % 2, so server 1200
        // gets the 75 even minutes; each gives one point.
        assertEquals(75, points.size());
        ASData first = (ASData) points.get(0);
        assertEquals(1, first.getXAxisValue());
        // The first point is minute i = 0: one request in that minute, and system CPU 10 + 0 % 7 =
        // 10.
        assertEquals(10.0, first.getYAxisValue(), 0.001);
        // 12 is the value toDates("12") sent as yAxisMax.
        assertEquals(12, report.getDataSet().getYAxisMax());
        assertEquals("J2EE", ((ReportDef) session.getAttribute("currentReport")).getParameter("platform"));
        assertEquals("Shop", ((ReportDef) session.getAttribute("currentReport")).getGroupName());
        assertEquals("node1200.server1200", report.getReportPage().getServerName());
    }

    @Test
    public void chartPdfCsvAndTheButtonsOfTheReport() throws Exception {
        runReport();
        MockHttpServletResponse chart = get("/capacityChart", "trend", "yes");
        assertTrue(chart.getContentType().startsWith("image/png"));
        // A PNG file always starts with the byte 0x89 followed by the letters PNG.
        assertTrue(Arrays.equals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(chart.getContentAsByteArray(), 4)));
        MockHttpServletResponse pdf = get("/capacityReportUtil", "viewPdf", "1");
        assertTrue(pdf.getContentType().startsWith("application/pdf"));
        assertTrue(new String(pdf.getContentAsByteArray(), 0, 5, "ISO-8859-1").startsWith("%PDF"));
        String csv = get("/capacityReportUtil", "export", "1").getContentAsString();
        assertTrue(csv.contains("\"Requests per minute \",\"System CPU (%) \""));
        // Splitting on a newline followed by a quoted number, a space and a comma yields one piece
        // more than there are data rows, so 76 pieces mean 75 rows, one per point.
        assertEquals(75, csv.split("\n\"[0-9.]+ \",").length - 1);
        Page page = run("/report/capacity/reportAction", "action", "PDF", "trendline", "0");
        // The PDF button does not render anything itself; it returns the servlet URL with the
        // trendline flag passed through.
        assertEquals("/capacityReportUtil?viewPdf=1&trendline=0", page.getPath());
        assertEquals("/ve/report/capacity/modifyReport", run("/report/capacity/reportAction", "action", "MODIFY").getPath());
    }

    @Test
    public void aDecimalYMaximumOrABadDateShowsItsMessage() throws Exception {
        // 12.5 is refused as a y maximum, and the wizard stays on the metrics page with
        // INVALID_YMAX.
        Page page = toDates("12.5");
        assertEquals("/report/capacity/metrics.jsp", page.getPath());
        assertEquals(Arrays.asList("com.welnomex.ve.report.capacity.DateRangeAction.INVALID_YMAX"), page.getMessageKeyList());
        // The metrics page is resent without a maximum so the date page can be reached.
        run("/report/capacity/dateRange", "action", "NEXT", "page", "METRICS_PAGE", "x_axis", "0", "y_axis", "3");
        // Month index 1 is February, which has no day 30, so the start date is refused.
        page = run("/report/capacity/processReport", dates("DATERANGE_PAGE", "1", "30", "6", ""));
        assertEquals("/report/capacity/dateRange.jsp", page.getPath());
        assertTrue(page.getMessageKeyList().contains("report.CreateReport3Servlet.baddatastarttime"));
        // The end day 4 is before the start day 5, which gives the end-date message only.
        page = run("/report/capacity/processReport", dates("DATERANGE_PAGE", "2", "5", "4", ""));
        assertEquals("/report/capacity/dateRange.jsp", page.getPath());
        assertEquals(Arrays.asList("report.CreateReport3Servlet.baddataenddate"), page.getMessageKeyList());
    }

    @Test
    public void aBlankStartDayShowsItsMessage() throws Exception {
        assertEquals("/report/capacity/dateRange.jsp", toDates("12").getPath());
        // An empty start day fails the same start-time check as an impossible date.
        Page page = run("/report/capacity/processReport", dates("DATERANGE_PAGE", "2", "", "6", ""));
        assertEquals("/report/capacity/dateRange.jsp", page.getPath());
        assertTrue(page.getMessageKeyList().contains("report.CreateReport3Servlet.baddatastarttime"));
    }

    @Test
    public void savedReportOpensFromItsLinkAndChangesItsDates() throws Exception {
        runReport();
        // System.nanoTime makes the name differ on each run, since the second save below must be
        // the first duplicate of it.
        String name = "Capacity " + System.nanoTime();
        Page page = run("/report/capacity/saveReport", "reportName", name, "action", "SAVE", "skinPath", "skins/default");
        assertEquals("/report/capacity/capacity_report.jsp", page.getPath());
        int reportId = ((ReportDef) session.getAttribute("currentReport")).getReportId();
        assertTrue(reportId > 0);

        // The wizard is run again so that the same name is offered for a new report rather than
        // for the one just saved.
        runReport();
        page = run("/report/capacity/saveReport", "reportName", name, "action", "SAVE", "skinPath", "skins/default");
        assertEquals(Arrays.asList("com.welnomex.ve.report.capacity.SaveReportAction.DUPLICATE_REPORTNAME"), page.getMessageKeyList());

        // A new session holds no wizard state, so displayReport must rebuild the report from the
        // stored id alone, as an emailed link would.
        session = ReportSeed.adminSession();
        page = run("/report/capacity/displayReport", "runReport", "1", "reportId", String.valueOf(reportId), "bypass", "1", "skinPath", "");
        assertEquals("/report/capacity/capacity_report.jsp", page.getPath());
        assertEquals(75, ((CapacityReport) session.getAttribute("capReport")).getDataSet().getData().size());
        assertEquals(name, ((CapacityReport) session.getAttribute("capReport")).getReportPage().getReportName());

        assertEquals("/report/capacity/createReport.jsp", run("/report/capacity/modifyReport").getPath());
        run("/report/capacity/displayServers", "action", "NEXT", "page", "RECURRENCE_PAGE");
        run("/report/capacity/displayMetrics", "action", "NEXT", "page", "SERVERS_PAGE", "group", "1200", "server", "1200");
        page = run("/report/capacity/dateRange", "action", "NEXT", "page", "METRICS_PAGE", "x_axis", "0", "y_axis", "3");
        // Because the session holds a loaded report, the date step goes to modifyDateRange.jsp
        // instead of dateRange.jsp.
        assertEquals("/report/capacity/modifyDateRange.jsp", page.getPath());
        // Removing hour 9 drops the 30 even minutes from 09:00 to 09:58, leaving 75 - 30 = 45
        // points.
        page = run("/report/capacity/processReport", dates("MODIFYDATERANGE_PAGE", "2", "5", "6", "9"));
        assertEquals(45, ((CapacityReport) session.getAttribute("capReport")).getDataSet().getData().size());

        page = run("/report/capacity/cancelReport");
        assertTrue(page.getRedirect());
        assertEquals("/manageReport", page.getPath());
        // Cancelling redirects to the report manager and removes the built report from the
        // session.
        assertNull(session.getAttribute("capReport"));
    }

    @Test
    public void aNameInUseOrTooLongToStoreKeepsTheSaveForm() throws Exception {
        runReport();
        String name = "Kept " + System.nanoTime();
        run("/report/capacity/saveReport", "reportName", name, "action", "SAVE", "skinPath", "skins/default");
        runReport();
        Page page = run("/report/capacity/saveReport", "reportName", name, "action", "SAVE", "skinPath", "skins/default");
        assertEquals("/report/capacity/saveReport.jsp", page.getPath());

        StringBuilder longName = new StringBuilder();
        // The phrase is repeated until the name reaches at least 300 characters, a length the
        // store refuses.
        while (longName.length() < 300) {
            longName.append("Capacity of the shop servers ");
        }
        page = run("/report/capacity/saveReport", "reportName", longName.toString(), "action", "SAVE", "skinPath", "skins/default");
        assertEquals("/report/capacity/saveReport.jsp", page.getPath());
        assertEquals(Arrays.asList("report.ReportTrendServlet.errorsavingreport"), page.getMessageKeyList());
        // An id of 0 shows that the failed save left the report unsaved.
        assertEquals(0, ((ReportDef) session.getAttribute("currentReport")).getReportId());
    }

    /** The text of the PDF of the session's report (its first page). */
    private String pdfText() throws Exception {
        byte[] pdf = get("/capacityReportUtil", "viewPdf", "1").getContentAsByteArray();
        // Reads the raw content stream of page 1 as ISO-8859-1, where text operators hold their
        // strings in parentheses.
        return new String(new PdfReader(pdf).getPageContent(1), "ISO-8859-1");
    }

    @Test
    public void savingNamesThePdfAndALoadedReportIsRenamed() throws Exception {
        runReport();
        String name = "Named " + System.nanoTime();
        run("/report/capacity/saveReport", "reportName", name, "action", "SAVE", "skinPath", "skins/default");
        // The saved name appears in the PDF as the literal "(Report name : name)".
        assertTrue(pdfText().contains("(Report name : " + name + ")"));
        int reportId = ((ReportDef) session.getAttribute("currentReport")).getReportId();

        session = ReportSeed.adminSession();
        run("/report/capacity/displayReport", "runReport", "1", "reportId", String.valueOf(reportId), "bypass", "1", "skinPath", "");
        Page page = run("/report/capacity/saveReport", "reportName", name + " B", "action", "SAVE", "skinPath", "skins/default");
        assertEquals(0, page.getMessageKeyList().size());
        // Saving a loaded report under a new name renames the same stored id; it does not create
        // another report.
        assertEquals(name + " B", ReportHelper.getReportDefById(reportId).getName());
        assertTrue(pdfText().contains("(Report name : " + name + " B)"));
    }

    /** The text of the last message the email engine stand-in wrote, and its attachments. */
    private static String[] lastMessage() throws Exception {
        // Each message is a folder under the outbox folder named by OUTBOX_KEY in the properties;
        // the folder that sorts last by path is taken as the newest.
        File[] messages = new File(FileUtil.getProperties().getProperty(OutboxEmailEngine.OUTBOX_KEY)).listFiles();
        Arrays.sort(messages);
        File last = messages[messages.length - 1];
        String[] files = last.list();
        Arrays.sort(files);
        // Element 0 is the text of message.txt; element 1 is the sorted, comma-joined list of the
        // folder's file names.
        return new String[] {new String(Files.readAllBytes(new File(last, "message.txt").toPath()), "UTF-8"),
            String.join(",", files)};
    }

    @Test
    public void emailSendsTheLinkOrThePdf() throws Exception {
        runReport();
        Page page = run("/report/capacity/emailReport", "link", "1", "ok", "1", "emailAddress", "a@b.c");
        // An unsaved report has no id to link to, so emailing a link only shows toemailalink.
        assertEquals(Arrays.asList("report.EmailReportAction.toemailalink"), page.getMessageKeyList());
        run("/report/capacity/saveReport", "reportName", "Mailed " + System.nanoTime(), "action", "SAVE", "skinPath", "");
        int reportId = ((ReportDef) session.getAttribute("currentReport")).getReportId();
        page = run("/report/capacity/emailReport", "link", "1", "ok", "1", "emailAddress", "a@b.c", "skinPath", "skins/default");
        assertEquals("/report/capacity/capacity_report.jsp", page.getPath());
        assertEquals(0, page.getMessageKeyList().size());
        // The link is built from fullUrlPrefix, the report id and the request's skinPath, which is
        // URL-encoded so that / becomes %2F.
        assertTrue(lastMessage()[0].contains("http://localhost:8087/am/ve/report/capacity/displayReport?runReport=1&reportId="
            + reportId + "&bypass=1&skinPath=skins%2Fdefault"));
        page = run("/report/capacity/emailReport", "pdf", "2", "emailReportType", "capacityReport", "ok", "1", "emailAddress", "a@b.c");
        assertEquals(0, page.getMessageKeyList().size());
        // The PDF choice attaches the report as CAPACITYREPORT.pdf next to the message text.
        assertEquals("CAPACITYREPORT.pdf,message.txt", lastMessage()[1]);
        page = run("/report/capacity/emailReport", "link", "1", "ok", "1", "emailAddress", "not-an-address");
        // A malformed address keeps the user on the email form with the invalid-address message.
        assertEquals("/report/capacity/report_email.jsp", page.getPath());
        assertEquals(Arrays.asList("report.EmailReportPage.invalidemailaddress"), page.getMessageKeyList());
    }
}
