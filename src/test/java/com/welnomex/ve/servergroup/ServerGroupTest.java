/*
 * Exercises the server group actions and the group monitoring settings through TestSupport against
 * the test database, using the three monitored servers 4101-4103 that Monitored.servers reinserts
 * in setUp. Every group the tests create is named with the prefix A2, so setUp can delete those
 * groups, their server mappings and their audit rows, and each test starts without them. run posts
 * each action with the shared admin session and keeps the request in lastRequest, from which tests
 * read the form beans and lists the action set. groupId finds a group's id by name in
 * SERVER_GROUPS.
 */
package com.welnomex.ve.servergroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.report.ReportDef;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class ServerGroupTest {

    private MockHttpSession session;

    @Before
    public void setUp() throws Exception {
        Monitored.servers();
        // Mappings go first: the subquery finds group ids by name, so deleting the groups before
        // them would leave their mapping rows unmatched.
        TestSupport.sql("DELETE FROM MAP_GR_SE WHERE GROUPID IN (SELECT GROUPID FROM SERVER_GROUPS WHERE NAME LIKE 'A2 %')");
        TestSupport.sql("DELETE FROM SERVER_GROUPS WHERE NAME LIKE 'A2 %'");
        // Audit rows whose argument list starts with an A2 name are removed, so the delete audit
        // count below sees only this run's row.
        TestSupport.sql("DELETE FROM AUDIT WHERE ARGS LIKE '[A2 %'");
        session = TestSupport.login("admin");
    }

    /**
     * Set by run after each action; null until the first one.
     */
    private MockHttpServletRequest lastRequest;

    private Page run(String path, String... params) throws Exception {
        MockHttpServletRequest request = TestSupport.request("POST", "/ve", path, params);
        request.setSession(session);
        Page page = TestSupport.action(path, request);
        lastRequest = request;
        return page;
    }

    private static Object groupId(String name) throws Exception {
        // Returns null when no group has that name, which tests use to check that a group was not
        // created or was deleted.
        return TestSupport.value("SELECT GROUPID FROM SERVER_GROUPS WHERE NAME = ?", name);
    }

    @Test
    public void createModifyDuplicateAndDeleteAGroup() throws Exception {
        // Two servers posted as repeated servers parameters give two mapping rows.
        Page page = run("/servergroup/create", "save", "Save", "name", "A2 Web", "servers", "4101", "servers", "4102",
            "threshold1", "120", "threshold2", "150", "baselineType", "1", "duration", "7");
        assertTrue(page.getRedirect());
        Object id = groupId("A2 Web");
        assertEquals(2L, TestSupport.value("SELECT COUNT(*) FROM MAP_GR_SE WHERE GROUPID = ?", id));

        // Without save the modify action only loads the group into the form, so the stored values
        // can be read back.
        run("/servergroup/modify", "groupid", "" + id);
        BaselineForm form = (BaselineForm) lastRequest.getAttribute("baselineForm");
        assertEquals("120", form.getThreshold1());
        assertEquals("7", form.getDuration());
        // Saving with one server and baselineType 3 leaves a single mapping row and stores the
        // response time baseline.
        run("/servergroup/modify", "save", "Save", "groupid", "" + id, "name", "A2 Web", "servers", "4101",
            "threshold1", "130", "threshold2", "150", "baselineType", "3", "baselineResponseTime", "800");
        assertEquals(130, TestSupport.value("SELECT THRESHOLD1 FROM SERVER_GROUPS WHERE GROUPID = ?", id));
        assertEquals(800, TestSupport.value("SELECT RESPONSE_TIME FROM SERVER_GROUPS WHERE GROUPID = ?", id));
        assertEquals(1L, TestSupport.value("SELECT COUNT(*) FROM MAP_GR_SE WHERE GROUPID = ?", id));

        // duplicate copies the group under the new name, together with its server and thresholds.
        assertTrue(run("/servergroup/duplicate", "save", "Save", "groupid", "" + id, "name", "A2 Web2").getRedirect());
        Object copy = groupId("A2 Web2");
        assertEquals(4101, TestSupport.value("SELECT SERVERID FROM MAP_GR_SE WHERE GROUPID = ?", copy));
        assertEquals(130, TestSupport.value("SELECT THRESHOLD1 FROM SERVER_GROUPS WHERE GROUPID = ?", copy));

        run("/servergroup/management");
        ServerGroupList groups = (ServerGroupList) lastRequest.getAttribute("groups");
        // The probe has only its ID set, so contains finding it relies on groups being matched by
        // ID.
        ServerGroup probe = new ServerGroup();
        probe.setID(((Number) copy).intValue());
        assertTrue(groups.contains(probe));

        assertTrue(run("/servergroup/delete", "groupid", "" + copy).getRedirect());
        assertNull(groupId("A2 Web2"));
        assertEquals(0L, TestSupport.value("SELECT COUNT(*) FROM MAP_GR_SE WHERE GROUPID = ?", copy));
        // Delete audits the group name and the user in ARGS.
        assertEquals(1L, TestSupport.value("SELECT COUNT(*) FROM AUDIT WHERE AUDIT_KEY = 'SERVER_GROUP.DELETE'"
            + " AND ARGS = '[A2 Web2, admin]'"));
    }

    @Test
    public void baselineDatesStartAtMidnightAlsoInTheAfternoon() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // a zone in which it is now 5 pm
        int offset = 17 - (int) (System.currentTimeMillis() / 3600000 % 24);
        // offset is 17 minus the UTC hour, and values above 14 wrap by 24 to stay a valid offset;
        // for example UTC hour 1 gives 16, used as -8, where it is 17:00 the day before.
        TimeZone.setDefault(new SimpleTimeZone((offset > 14 ? offset - 24 : offset) * 3600000, "A2"));
        try {
            assertTrue(run("/servergroup/create", "save", "Save", "name", "A2 Dates", "servers", "4101",
                "threshold1", "120", "threshold2", "150", "baselineType", "2", "startDateYear", "2026",
                "startDateMonth", "2", "startDateDay", "1", "endDateYear", "2026", "endDateMonth", "2",
                "endDateDay", "8").getRedirect());
            // Both the calendar and the form use a zero-based month, so month 2 on each side is
            // the same day; the stored start must be that day's midnight in the shifted zone, not
            // the afternoon time of saving.
            assertEquals(new GregorianCalendar(2026, 2, 1).getTimeInMillis(),
                TestSupport.value("SELECT START_DATE FROM SERVER_GROUPS WHERE NAME = 'A2 Dates'"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aNewGroupKeepsTheSystemSamplingRatesWhenOnlyAScheduleIsSaved() throws Exception {
        run("/servergroup/create", "save", "Save", "name", "A2 Rates", "servers", "4101", "threshold1", "1",
            "threshold2", "2", "duration", "1");
        String id = "" + groupId("A2 Rates");
        TestSupport.sql("MERGE INTO SCHEDULES (SCHEDULEID, DISPLAYNAME) KEY (SCHEDULEID) VALUES ('A2SCH', 'A2 Night')");
        // The first load puts the group's current sampling rates into request attributes, which
        // the save then posts back unchanged.
        run("/mod/modifyGroup", "groupID", id);
        String[] rates = {"levelOneSamplingRate", "levelTwoSamplingRate", "levelThreeSamplingRate"};
        // The save posts the schedule A2SCH together with the rates just read back, so only the
        // schedule differs from what was loaded.
        run("/mod/modifyGroup", "groupID", id, "action", "savesettings", "scheduleID", "A2SCH", "modLevel", "-1",
            rates[0], (String) lastRequest.getAttribute(rates[0]), rates[1], (String) lastRequest.getAttribute(rates[1]),
            rates[2], (String) lastRequest.getAttribute(rates[2]));
        // The data collector row for a2c1 under the schedule must hold the system-wide rates; the
        // system values are cast to INT before joining so both sides render as the same text.
        assertEquals(TestSupport.value("SELECT CAST(L1_RATE AS INT) || '/' || CAST(L2_RATE AS INT) || '/'"
            + " || CAST(L3_RATE AS INT) FROM SYSTEM_CONFIG"), TestSupport.value("SELECT L1_RATE || '/' || L2_RATE"
            + " || '/' || L3_RATE FROM PROBE_CONFIG WHERE CONTROLLERID = 'a2c1' AND SCHEDULEID = 'A2SCH'"));
    }

    @Test
    public void anInvalidBaselineOrATakenNameIsRefused() throws Exception {
        // threshold1 above threshold2 and a duration of 40 each fail validation; both message keys
        // are reported together and the form is shown again without a redirect.
        Page page = run("/servergroup/create", "save", "Save", "name", "A2 Bad", "threshold1", "150", "threshold2", "120",
            "baselineType", "1", "duration", "40");
        assertFalse(page.getRedirect());
        assertEquals("/servergroup/group.jsp", page.getPath());
        assertTrue(page.getMessageKeyList().contains(BaselineForm.class.getName() + ".INVALID_THRESHOLD"));
        assertTrue(page.getMessageKeyList().contains(BaselineForm.class.getName() + ".INVALID_DURATION"));
        assertNull(groupId("A2 Bad"));

        run("/servergroup/create", "save", "Save", "name", "A2 Taken", "threshold1", "1", "threshold2", "2", "duration", "1");
        // The name differs from the taken one only in case, so the duplicate check is expected to
        // ignore case.
        page = run("/servergroup/create", "save", "Save", "name", "a2 TAKEN", "threshold1", "1", "threshold2", "2",
            "duration", "1");
        assertEquals(HandleGroupAction.class.getName() + ".DUPLICATE_NAME", page.getMessageKeyList().get(0));
    }

    @Test
    public void aGroupUsedByAReportIsDeletedWithIt() throws Exception {
        run("/servergroup/create", "save", "Save", "name", "A2 Reported", "servers", "4101", "threshold1", "1",
            "threshold2", "2", "duration", "1");
        Object id = groupId("A2 Reported");
        TestSupport.sql("DELETE FROM REPORTDEF WHERE NAME = 'A2 report'");
        TestSupport.sql("INSERT INTO REPORTDEF (NAME, REPORTTYPE, OWNERID, GROUPID, DATECREATED)"
            + " VALUES ('A2 report', 1, 1, ?, CURRENT_TIMESTAMP)", id);

        // While a report uses the group, delete shows the confirmation page listing the reports
        // and keeps the group.
        Page page = run("/servergroup/delete", "groupid", "" + id);
        assertEquals("/servergroup/delete.jsp", page.getPath());
        ReportDef report = (ReportDef) ((List) lastRequest.getAttribute("reports")).get(0);
        assertEquals("A2 report", report.getName());
        assertEquals("admin", report.getOwnerName());
        assertEquals(id, groupId("A2 Reported"));

        // The report variant of delete removes the group and the report that referred to it.
        assertTrue(run("/servergroup/delete/report", "groupid", "" + id).getRedirect());
        assertNull(groupId("A2 Reported"));
        assertNull(TestSupport.value("SELECT REPORTID FROM REPORTDEF WHERE NAME = 'A2 report'"));
    }

    @Test
    public void pingAsksTheChosenDataCollector() throws Exception {
        // The ping id is the data collector's probe id and its process id joined by a dot, here
        // probe a2p1 with process 11 as Monitored inserts them.
        run("/servergroup/ping", "pingserver", "a2p1.11");
        assertEquals("SUCCESS", session.getAttribute("pingstatus"));
        // pingtime must be the time of this ping, within a minute.
        assertTrue(System.currentTimeMillis() - ((Date) session.getAttribute("pingtime")).getTime() < 60000);
        assertEquals("A2 server 1", ((Map) session.getAttribute("pingserverlist")).get("a2p1.11"));
        // An id with no registered data collector gives status NONE.
        run("/servergroup/ping", "pingserver", "a2none.1");
        assertEquals("NONE", session.getAttribute("pingstatus"));
    }
}
