/*
 * Drives the schedule actions (create, view, duplicate, manage) with one admin session and checks
 * saved rows, audit entries, message keys and the event beans put on the request. setUp first
 * removes every schedule whose display name starts with "A2 Day", together with its events, the
 * group references to it and its audit rows. Numbered action values pick what each call does.
 * During creation, separate calls on the same session add events and then save the named schedule.
 */
package com.welnomex.ve.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.servergroup.Monitored;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class ScheduleTest {

    private MockHttpSession session;
    private MockHttpServletRequest lastRequest;

    @Before
    public void setUp() throws Exception {
        Monitored.servers();
        // References are cleared first and events are deleted before schedules, so no row is left
        // pointing at a removed schedule.
        TestSupport.sql("UPDATE SERVER_GROUPS SET SCHEDULEID = NULL WHERE SCHEDULEID IN"
            + " (SELECT SCHEDULEID FROM SCHEDULES WHERE DISPLAYNAME LIKE 'A2 Day%')");
        TestSupport.sql("DELETE FROM SCHEDULE_EVENTS WHERE SCHEDULEID IN (SELECT SCHEDULEID FROM SCHEDULES"
            + " WHERE DISPLAYNAME LIKE 'A2 Day%')");
        TestSupport.sql("DELETE FROM SCHEDULES WHERE DISPLAYNAME LIKE 'A2 Day%'");
        // Matches audit rows whose first argument starts with "A2 Day".
        TestSupport.sql("DELETE FROM AUDIT WHERE ARGS LIKE '[A2 Day%'");
        session = TestSupport.login("admin");
    }

    private Page run(String path, String... params) throws Exception {
        lastRequest = TestSupport.request("POST", "/ve", path, params);
        lastRequest.setSession(session);
        return TestSupport.action(path, lastRequest);
    }

    /**
     * Returns null when no schedule has that name, which the deletion checks depend on.
     */
    private static Object scheduleId(String name) throws Exception {
        return TestSupport.value("SELECT SCHEDULEID FROM SCHEDULES WHERE DISPLAYNAME = ?", name);
    }

    @Test
    public void createViewDuplicateAndDeleteASchedule() throws Exception {
        // Opens the creation, and the next two calls each add one event: 08:00 every day at 1002,
        // and 18:30 on day 15, month 6, weekday 5 at 1001.
        run("/mod/createSchedule", "action", "1001");
        run("/mod/createSchedule", "action", "1005", "displayName", "A2 Day", "minute", "0", "hour", "8",
            "dayOfMonth", "-1", "month", "-1", "dayOfWeek", "-1", "level", "1002");
        run("/mod/createSchedule", "action", "1005", "displayName", "A2 Day", "minute", "30", "hour", "18",
            "dayOfMonth", "15", "month", "6", "dayOfWeek", "5", "level", "1001");
        // Repeats the second event exactly, so it is refused as a duplicate.
        Page page = run("/mod/createSchedule", "action", "1005", "displayName", "A2 Day", "minute", "30", "hour", "18",
            "dayOfMonth", "15", "month", "6", "dayOfWeek", "5", "level", "1001");
        assertEquals(CreateScheduleAction.class.getName() + ".DUPLICATE_SCHEDULE_EVENT", page.getMessageKeyList().get(0));
        // Saving under the name redirects, and only after this call does the schedule row exist.
        assertTrue(run("/mod/createSchedule", "action", "1004", "displayName", "A2 Day").getRedirect());
        Object id = scheduleId("A2 Day");
        // Two events rather than three, so the refused duplicate was not kept.
        assertEquals(2L, TestSupport.value("SELECT COUNT(*) FROM SCHEDULE_EVENTS WHERE SCHEDULEID = ?", id));
        // the audit names minute, hour, day of week, month and level
        assertEquals(1L, TestSupport.value("SELECT COUNT(*) FROM AUDIT WHERE AUDIT_KEY = 'mod.SCHEDULE_INFO'"
            + " AND ARGS = '[A2 Day, 30, 18, 5, 6, 1001]'"));

        // Assigning the schedule to a2c1 makes it in use, which both the probe list and the
        // refused delete below depend on.
        TestSupport.sql("UPDATE PROBE_CONFIG SET SCHEDULEID = ? WHERE CONTROLLERID = 'a2c1'", id);
        // With this ordering the 08:00 event comes before the 18:30 one.
        run("/mod/viewSchedule", "scheduleID", "" + id, "orderBy", "3", "order", "ASC");
        List events = (List) lastRequest.getAttribute("eventList");
        ScheduleBean morning = (ScheduleBean) events.get(0);
        assertEquals("08:00", morning.getTime());
        // A day of week of -1 is shown as "Every day", and level 1002 is shown by its descriptive
        // label.
        assertEquals("Every day", morning.getDayOfWeek());
        assertEquals("Level 2 (problem determination)", morning.getMODLevel());
        assertEquals("Friday", ((ScheduleBean) events.get(1)).getDayOfWeek());
        // Lists the cell.server name of each probe that uses the schedule.
        assertEquals("a2cell.a2srv1", lastRequest.getAttribute("probeList").toString());

        // Duplicating copies both events into a new schedule with its own id.
        assertTrue(run("/mod/duplicateSchedule", "action", "1004", "scheduleID", "" + id, "displayName", "A2 Day copy")
            .getRedirect());
        Object copy = scheduleId("A2 Day copy");
        assertEquals(2L, TestSupport.value("SELECT COUNT(*) FROM SCHEDULE_EVENTS WHERE SCHEDULEID = ?", copy));

        page = run("/mod/manageSchedule", "action", "1007", "scheduleID", "" + id);
        // A schedule still assigned to a probe cannot be deleted and remains afterwards.
        assertEquals(ManageScheduleAction.class.getName() + ".SCHEDULE_IN_USE", page.getMessageKeyList().get(0));
        assertNotNull(scheduleId("A2 Day"));
        // The copy has no users, so it is deleted along with all of its events.
        run("/mod/manageSchedule", "action", "1007", "scheduleID", "" + copy);
        assertNull(scheduleId("A2 Day copy"));
        assertEquals(0L, TestSupport.value("SELECT COUNT(*) FROM SCHEDULE_EVENTS WHERE SCHEDULEID = ?", copy));
    }

    @Test
    public void aBadOrTakenNameIsRefused() throws Exception {
        TestSupport.sql("INSERT INTO SCHEDULES (SCHEDULEID, DISPLAYNAME) VALUES ('A2TAKEN', 'A2 Day taken')");
        run("/mod/createSchedule", "action", "1001");
        // The '#' makes the name invalid.
        Page page = run("/mod/createSchedule", "action", "1004", "displayName", "A2 Day #1");
        assertEquals(CreateScheduleAction.class.getName() + ".INVALID_SCHEDULE_NAME", page.getMessageKeyList().get(0));
        // Differs from the stored name only in case and is still refused, so the name check
        // ignores case.
        page = run("/mod/createSchedule", "action", "1004", "displayName", "a2 day TAKEN");
        assertEquals(CreateScheduleAction.class.getName() + ".DUPLICATE_SCHEDULE_NAME", page.getMessageKeyList().get(0));
        // A refused name keeps the user on the schedule form.
        assertEquals("/mod/schedule.jsp", page.getPath());
    }
}
