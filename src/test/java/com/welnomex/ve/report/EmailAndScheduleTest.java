/*
 * Drives the email and schedule controllers with session-bound requests and reads the mails they
 * write as files in an outbox. Each test points OutboxEmailEngine at a fresh folder through a
 * system property, and messages() reads message.txt from each subfolder. scheduledReport deletes
 * any stored report of the same name first, so later lookups by name find the report saved in the
 * test. Activation goes through the schedule task controller into ScheduleTask's static command
 * table, which one test reads by reflection.
 */
package com.welnomex.ve.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welnomex.ve.TestSupport;
import com.welnomex.ve.report.schedule.ScheduleTask;
import com.welnomex.ve.report.schedule.TaskHandler;
import com.welnomex.trapdispatcher.emailengine.OutboxEmailEngine;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Jobs 7 and 8: emailing a report (its PDF, or a link to it) and scheduling it: the schedule
 * form, activation, a run of the schedule mailing the PDF, and deactivation.
 */
public class EmailAndScheduleTest {

    /**
     * A fresh folder per test, named by nanoTime, so message counts see only this test's mail.
     */
    private File outbox;

    @Before
    public void setUp() {
        outbox = new File("target/test-outbox/" + System.nanoTime());
        System.setProperty(OutboxEmailEngine.OUTBOX_KEY, outbox.getPath());
    }

    @After
    public void tearDown() {
        // Clearing the property stops later tests from writing into this test's outbox.
        System.clearProperty(OutboxEmailEngine.OUTBOX_KEY);
    }

    @Test
    public void reportIsMailedAsPdfAndAsLink() throws Exception {
        MockHttpSession session = Reports.session();
        // Removes a report of this name left by an earlier run, so the saved definition is the
        // only one of that name.
        ReportDef old = ReportHelper.getReportDefByName("Mailed");
        if (old != null) {
            ReportHelper.delete(old.getReportId());
        }
        ReportDef def = Reports.seedReport("Mailed");
        ReportHelper.saveNew(def);
        // The report is run first so the session holds its trend output. The blank-PDF test shows
        // that mailing a PDF without that output redirects to the error page.
        Reports.serve(new ReportTrendServlet(), session, "/reportTrend", "runReport", "1", "reportId", String.valueOf(def.getReportId()));

        MockHttpServletResponse response = TestSupport.controller(Reports.request(session, "/ve/emailReport", "ok", "1",
            "emailAddress", "pdf@example.com", "emailReportType", "trendReport", "dest", "/manageReport"));
        // The redirect gains a rand= query that differs per call, so it is cut off before
        // comparing.
        assertEquals("/am/manageReport", response.getRedirectedUrl().replaceFirst("\\?rand=.*", ""));
        // An empty emailReportType sends a link to the report instead of a PDF attachment.
        TestSupport.controller(Reports.request(session, "/ve/emailReport", "ok", "1",
            "emailAddress", "link@example.com", "emailReportType", ""));

        List<String> messages = messages();
        assertEquals(2, messages.size());
        // Outbox folder order is not fixed, so each mail is picked by its recipient.
        String pdfMail = messages.get(0).contains("pdf@example.com") ? messages.get(0) : messages.get(1);
        String linkMail = messages.get(0).contains("link@example.com") ? messages.get(0) : messages.get(1);
        assertTrue(pdfMail, pdfMail.contains("Attachment: TRENDREPORT.pdf"));
        // The link carries the report id and bypass=1, the same form of destination the sign-in
        // test shows a login passing on to its page.
        assertTrue(linkMail, linkMail.contains("/am/reportTrend?runReport=1&skinPath=skins%2Fdefault&reportId="
            + def.getReportId() + "&bypass=1"));

        // A bare word as the address is refused: the form is shown again and no third mail
        // appears.
        MockHttpServletRequest bad = Reports.request(session, "/ve/emailReport", "ok", "1", "emailAddress", "nobody",
            "emailReportType", "trendReport");
        assertEquals("/en/report/report_email.jsp", TestSupport.controller(bad).getForwardedUrl());
        assertEquals(2, messages().size());
    }

    @Test
    public void aReportNotRunIsNotMailedAsABlankPdf() throws Exception {
        MockHttpSession session = Reports.session();
        // The session has a definition but no "trendReport" attribute, so there is nothing to
        // attach. The controller redirects to the error page and writes no mail.
        session.setAttribute("reportDef", Reports.seedReport(""));
        session.removeAttribute("trendReport");
        MockHttpServletResponse response = TestSupport.controller(Reports.request(session, "/ve/emailReport", "ok", "1",
            "emailAddress", "pdf@example.com", "emailReportType", "trendReport", "dest", "/manageReport"));
        assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().startsWith("/am/ve/error"));
        assertEquals(0, messages().size());
    }

    @Test
    public void scheduledReportIsActivatedRunsAndIsDeactivated() throws Exception {
        MockHttpSession session = Reports.session();
        ReportDef def = scheduledReport("Scheduled");
        def.addParameter("presets", "1");
        session.setAttribute("reportDef", def);

        // "24:00" is outside the range named in the error message, so the recurrence form comes
        // back. 06:30 then moves on to the save page and stores the minute "30" in the definition.
        MockHttpServletRequest request = Reports.request(session, "/ve/report/schedule/saveAs", "next1", "1",
            "frequency", "daily", "timeOn", "24:00", "emailList", "ops@example.com");
        assertEquals("/en/report/schedule/schedule_recurrence.jsp", TestSupport.controller(request).getForwardedUrl());
        assertEquals("Enter the time as HH:MM (00:00 to 23:59).", ((List) request.getAttribute("errorList")).get(0));
        assertEquals("/en/report/schedule/schedule_report_save.jsp", TestSupport.controller(Reports.request(session,
            "/ve/report/schedule/saveAs", "next1", "1", "frequency", "daily", "timeOn", "06:30",
            "emailList", "ops@example.com")).getForwardedUrl());
        assertEquals("30", def.getParameter("scheduleMin"));

        // Saving with activating set stores the report and redirects to the task controller with
        // activate1. The mock response does not follow redirects, so the test calls the task
        // controller itself next.
        MockHttpServletResponse response = Reports.serve(new ReportTrendServlet(), session, "/reportTrend",
            "saving", "1", "reportName", "Scheduled", "activating", "1");
        int id = ReportHelper.getReportDefByName("Scheduled").getReportId();
        assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().startsWith(
            "/am/ve/report/schedule/task?reportId=" + id + "&activate1=1"));
        response = TestSupport.controller(Reports.request(session, "/ve/report/schedule/task",
            "reportId", String.valueOf(id), "activate1", "1"));
        assertTrue(response.getRedirectedUrl().startsWith("/am/manageReport?scheduledReports=1"));
        assertEquals("activate", ReportHelper.getReportDefById(id).getReportStatus());
        assertTrue(ReportHelper.getActiveScheduledReports().contains(String.valueOf(id)));

        // Runs the schedule's task at once instead of at its time; it mails the PDF to the address
        // from emailList.
        new TaskHandler(id).handleTask();
        List<String> messages = messages();
        assertEquals(1, messages.size());
        // The message text begins with From and To lines, the To line holding the emailList
        // address.
        assertTrue(messages.get(0), messages.get(0).startsWith("From: am@localhost\nTo: ops@example.com\n"));
        assertTrue(messages.get(0).contains("Attachment: TRENDREPORT.pdf"));

        TestSupport.controller(Reports.request(session, "/ve/report/schedule/task", "reportId", String.valueOf(id),
            "deactivate1", "1"));
        assertEquals("deactivate", ReportHelper.getReportDefById(id).getReportStatus());
        assertFalse(ReportHelper.getActiveScheduledReports().contains(String.valueOf(id)));
    }

    @Test
    public void anotherUsersReportIsNotChangedByAScheduleTaskThatIsRefused() throws Exception {
        Reports.session();
        ReportDef def = scheduledReport("Not yours");
        def.setName("Not yours");
        ReportHelper.saveNew(def);
        int id = ReportHelper.getReportDefByName("Not yours").getReportId();
        // A second active account, 7297, tries to activate a report saved under the first
        // session's user.
        TestSupport.sql("merge into ACCOUNTS (USERID, USERNAME, EXT_USER, STATUS, ROLEID) key (USERID)"
            + " values (7297, 'schedother7297', 'schedother7297', 'active', 2)");
        MockHttpServletResponse response = TestSupport.controller(Reports.request(TestSupport.login("schedother7297"),
            "/ve/report/schedule/task", "reportId", String.valueOf(id), "activate1", "1"));
        assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().startsWith("/am/ve/error"));
        // chartPropPath stays unset, showing the refused request changed nothing; the monthly test
        // shows that activation sets it.
        assertEquals(null, ReportHelper.getReportDefById(id).getParameter("chartPropPath"));
    }

    @Test
    public void aMonthlyScheduleActivatedAgainFromAHostNamedVeRunsOnceOnEachDate() throws Exception {
        MockHttpSession session = Reports.session();
        session.setAttribute("reportDef", scheduledReport("Monthly"));
        // recurrDates "1, 15" gives two dates a month, and so two commands for this report.
        TestSupport.controller(Reports.request(session, "/ve/report/schedule/saveAs", "next1", "1", "frequency", "monthly",
            "timeOn", "06:30", "recurrDates", "1, 15", "months1", "1", "emailList", "ops@example.com"));
        Reports.serve(new ReportTrendServlet(), session, "/reportTrend", "saving", "1", "reportName", "Monthly", "activating", "1");
        int id = ReportHelper.getReportDefByName("Monthly").getReportId();
        // Activating twice still leaves two commands, one per date, not four. The server name set
        // on the request becomes the host in chartPropPath.
        for (int i = 0; i < 2; i++) {
            MockHttpServletRequest request = Reports.request(session, "/ve/report/schedule/task",
                "reportId", String.valueOf(id), "activate1", "1");
            request.setServerName("vega");
            assertTrue(TestSupport.controller(request).getRedirectedUrl().startsWith("/am/manageReport?scheduledReports=1"));
        }
        // commandTable_ is static, so it is read with a null instance; it maps the report id as
        // text to its list of commands.
        Field commands = ScheduleTask.class.getDeclaredField("commandTable_");
        commands.setAccessible(true);
        assertEquals(2, ((List) ((Map) commands.get(null)).get(String.valueOf(id))).size());
        assertTrue(ReportHelper.getReportDefById(id).getParameter("chartPropPath").startsWith("http://vega:"));
        // Deactivates the schedule at the end so it is not left active for later tests.
        TestSupport.controller(Reports.request(session, "/ve/report/schedule/task", "reportId", String.valueOf(id), "deactivate1", "1"));
    }

    @Test
    public void aScheduleNamedWithAQuoteIsActivated() throws Exception {
        MockHttpSession session = Reports.session();
        ReportDef def = scheduledReport("Ops weekly");
        session.setAttribute("reportDef", def);
        // The typed name holds a quote, yet the lookup by "Ops weekly" finds the report, so it is
        // stored without the quote. String.valueOf turns a missing redirect into the text "null"
        // instead of throwing.
        MockHttpServletResponse response = Reports.serve(new ReportTrendServlet(), session, "/reportTrend",
            "saving", "1", "reportName", "Ops' weekly", "activating", "1");
        int id = ReportHelper.getReportDefByName("Ops weekly").getReportId();
        assertTrue(String.valueOf(response.getRedirectedUrl()), String.valueOf(response.getRedirectedUrl()).startsWith(
            "/am/ve/report/schedule/task?reportId=" + id + "&activate1=1"));
    }

    @Test
    public void recurrenceWithoutAReportInTheSessionShowsTheForm() throws Exception {
        MockHttpSession session = Reports.session();
        // With no definition in the session, the recurrence step still shows its form rather than
        // failing.
        session.removeAttribute("reportDef");
        assertEquals("/en/report/schedule/schedule_recurrence.jsp", TestSupport.controller(Reports.request(session,
            "/ve/report/schedule/recurrence", "next", "1", "decompType", "server")).getForwardedUrl());
    }

    /** The text of each message in the outbox. */
    private List<String> messages() throws Exception {
        List<String> messages = new ArrayList<String>();
        File[] dirs = outbox.listFiles();
        // listFiles returns null if the outbox folder does not exist; the loop condition then
        // yields an empty list.
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            messages.add(new String(Files.readAllBytes(new File(dirs[i], "message.txt").toPath()), StandardCharsets.UTF_8));
        }
        return messages;
    }

    /** A scheduled trend report definition, with no stored report of that name left. */
    private static ReportDef scheduledReport(String name) throws Exception {
        ReportDef old = ReportHelper.getReportDefByName(name);
        if (old != null) {
            ReportHelper.delete(old.getReportId());
        }
        // seedReport gets an empty name; callers name the report when they save it.
        ReportDef def = Reports.seedReport("");
        def.setIsScheduled(1);
        return def;
    }
}
