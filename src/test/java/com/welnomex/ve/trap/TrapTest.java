/*
 * Drives TrapServlet end to end with mock POST requests that share one admin session, then checks
 * the forwarded or redirected URL, the request's errorList, session attributes and database rows.
 * setUp deletes the traps named "F …" with their alerts and activations, and the history ids 6100
 * to 6199, so each test works on rows it creates itself. The wizard and modify flows keep the trap
 * being edited in the session (newTrap, trapDef), so each test's requests must run in the order
 * written. saved() writes a trap through TrapManager directly, without the wizard.
 */
package com.welnomex.ve.trap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnomex.octigate.trap.ActivationRecord;
import com.welnomex.octigate.trap.AlertDefinition;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapHistoryData;
import com.welnomex.octigate.trap.TrapManager;
import com.welnomex.ve.TrapResourceServers;
import com.welnomex.ve.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The trap jobs through TrapServlet: the library, the create wizard, modify, duplicate, delete,
 * activations, and the action history with its captured data.
 */
public class TrapTest {

    /**
     * Created by login in setUp and attached to every request, so wizard state carries from one
     * trap() call to the next.
     */
    private MockHttpSession session;
    /**
     * The request of the latest trap() call; errors() and ours() read its attributes, so they must
     * be read before the next call replaces it.
     */
    private MockHttpServletRequest last;

    @Before
    public void setUp() throws Exception {
        // Runs before the cleanup and login; the tests then use group 6101 and servers 6101 and
        // 6103.
        TrapResourceServers.servers();
        // Subquery of the test traps' ids; alerts and activations are deleted through it first,
        // because once the TRAPDEF rows are gone it would select nothing.
        String ours = "(select TRAPDEFID from TRAPDEF where TRAPNAME like 'F %')";
        TestSupport.sql("delete from TRAPALERT where TRAPDEFID in " + ours);
        TestSupport.sql("delete from TRAPACTIVATION where TRAPDEFID in " + ours);
        TestSupport.sql("delete from TRAPDEF where TRAPNAME like 'F %'");
        // Stack rows go before their history rows; the range covers every THID the history tests
        // insert.
        TestSupport.sql("delete from TRAPHISTORY_STACK where THID between 6100 and 6199");
        TestSupport.sql("delete from TRAPHISTORY where THID between 6100 and 6199");
        // The request row added by the method-trace check, removed so the insert does not collide
        // on a rerun.
        TestSupport.sql("delete from REQUEST where REQUEST_ID = 6104");
        session = TestSupport.login("admin");
    }

    /**
     * Each call builds a fresh TrapServlet, so anything kept between calls lives in the session.
     */
    private MockHttpServletResponse trap(String... params) throws Exception {
        last = TestSupport.request("POST", "/trap", null, params);
        last.setSession(session);
        return TestSupport.serve(new TrapServlet(), last);
    }

    /**
     * Null when the servlet set no errors, which is why callers that may get none wrap it in
     * String.valueOf.
     */
    private Object errors() {
        return last.getAttribute("errorList");
    }

    /**
     * A trap of type 1, target 0, condition "500", filter "*", with alerts of action types 0 and
     * 1; only type 0 gets recipients. Returns the new TRAPDEFID.
     */
    private static int saved(String name) throws Exception {
        TrapDefinition td = new TrapDefinition();
        td.setTrapName(name);
        td.setTrapType(1);
        td.setTargetType(0);
        td.setConditionValue("500");
        td.setRequestFilter("*");
        for (int type = 0; type < 2; type++) {
            AlertDefinition ad = new AlertDefinition();
            ad.setActionType(type);
            ad.setAlertCount(1);
            ad.setSeverity(1);
            ad.setEmailRecipients(type == 0 ? "ops@f.test" : null);
            td.getActionChain().add(ad);
        }
        return new TrapManager().saveTrapDef(td, 1);
    }

    /**
     * Names of the "F " traps in the listed attribute, kept in list order, so other traps in the
     * database do not disturb the sort checks.
     */
    private ArrayList ours(String attribute) {
        ArrayList traps = new ArrayList();
        for (Object o : (List) last.getAttribute(attribute)) {
            if (((TrapDefinition) o).getTrapName().startsWith("F ")) {
                traps.add(((TrapDefinition) o).getTrapName());
            }
        }
        return traps;
    }

    @Test
    public void createATrapThroughTheWizard() throws Exception {
        assertEquals("/en/trap/create_trap1.jsp", trap("commandAction", "createTrap").getForwardedUrl());
        // Page 1 only picks trap and target type; its response is not checked.
        trap("logicalPageName", "CREATE_PAGE_1", "commandAction", "nextPage", "trap_type", "1", "target_type", "0");
        // The threshold is the last pair, so the same array is sent first with "abc", which is
        // rejected and keeps page 2, then with "500".
        String[] condition = { "logicalPageName", "CREATE_PAGE_2", "commandAction", "nextPage", "operator", "0",
            "scope_type", "0", "request_request", "*", "threshold", "abc" };
        assertEquals("/en/trap/create_trap2.jsp", trap(condition).getForwardedUrl());
        assertTrue(errors().toString().contains("The threshold must be"));
        condition[condition.length - 1] = "500";
        assertEquals("/en/trap/create_trap3.jsp", trap(condition).getForwardedUrl());
        // One bad address in the comma-separated list rejects the whole alert.
        trap("logicalPageName", "CREATE_PAGE_3", "commandAction", "addAlert", "alertCount", "1", "severitylevel", "1",
            "action_type", "0", "recipients", "ops@f.test, not an@@address");
        assertEquals("[An e-mail address is not valid.]", errors().toString());
        trap("logicalPageName", "CREATE_PAGE_3", "commandAction", "addAlert", "alertCount", "1", "severitylevel", "x",
            "action_type", "0", "recipients", "ops@f.test");
        assertEquals("[Choose a severity.]", errors().toString());
        // Two action_type values add two alerts in one request sharing the recipients; the
        // database checks later find ACTIONTYPE 0 with both addresses and ACTIONID 1 of type 1.
        trap("logicalPageName", "CREATE_PAGE_3", "commandAction", "addAlert", "alertCount", "1", "severitylevel", "1",
            "action_type", "0", "action_type", "1", "recipients", "ops@f.test,dba@f.test");
        // The suppression given here is checked below as SUPPRESSION 5.
        assertEquals("/en/trap/create_trap4.jsp", trap("logicalPageName", "CREATE_PAGE_3", "commandAction", "nextPage",
            "suppression", "5").getForwardedUrl());
        // An empty name keeps page 4 with the length message.
        trap("logicalPageName", "CREATE_PAGE_4", "commandAction", "saveTrap", "trapName", "");
        assertEquals("[Enter a name of 1 to 30 characters.]", errors().toString());
        MockHttpServletResponse saved = trap("logicalPageName", "CREATE_PAGE_4", "commandAction", "saveTrap",
            "trapName", "F Slow", "trapDesc", "over 500 ms");
        // A successful save redirects rather than forwards.
        assertTrue(saved.getRedirectedUrl().startsWith("/am/trap"));

        // The save returns only a redirect, so the id is found by name.
        Object id = TestSupport.value("select TRAPDEFID from TRAPDEF where TRAPNAME = 'F Slow'");
        assertEquals("500", TestSupport.value("select CONDITIONVALUE from TRAPDEF where TRAPDEFID = ?", id));
        assertEquals(5, TestSupport.value("select SUPPRESSION from TRAPDEF where TRAPDEFID = ?", id));
        assertEquals("ops@f.test,dba@f.test", TestSupport.value("select RECIPIENTS from TRAPALERT where TRAPDEFID = ?"
            + " and ACTIONTYPE = 0", id));
        assertEquals(1, TestSupport.value("select ACTIONTYPE from TRAPALERT where TRAPDEFID = ? and ACTIONID = 1", id));
        // the audit names the recipients of the e-mail alert
        assertTrue(String.valueOf(TestSupport.value("select ARGS from AUDIT where AUDIT_KEY = 'trap.create'"
            + " order by AUDIT_ID desc limit 1")).contains("E-mail ops@f.test,dba@f.test"));
    }

    /** The id of the last alert in the chain of the trap being changed or created. */
    private int lastAlertId(String attribute) {
        // Reads the trap from the session (trapDef while modifying, newTrap in the wizard) and
        // takes the id of the last element of its chain, not its index.
        ArrayList chain = ((TrapDefinition) session.getAttribute(attribute)).getActionChain();
        return ((AlertDefinition) chain.get(chain.size() - 1)).getActionID();
    }

    /**
     * The chain's action types in order, e.g. "[1]" when one alert of type 1 remains.
     */
    private String alertTypes(String attribute) {
        ArrayList types = new ArrayList();
        for (Object ad : ((TrapDefinition) session.getAttribute(attribute)).getActionChain()) {
            types.add(((AlertDefinition) ad).getActionType());
        }
        return types.toString();
    }

    @Test
    public void anAlertAddedAfterARemovalIsTheOneRemovedNext() throws Exception {
        // Trace: saved gives types [0, 1]; deleting id 0 leaves [1]; adding type 3 gives [1, 3];
        // deleting the last alert's id must leave [1], which holds only when the added alert's id
        // differs from that of the alert left.
        int id = saved("F Alerts");
        trap("commandAction", "modifyTrap", "trapdefid", "" + id);
        trap("logicalPageName", "ACTION_LIST_PAGE", "commandAction", "deleteAlert", "actionID", "0");
        trap("logicalPageName", "ACTION_LIST_PAGE", "commandAction", "addAlert", "alertCount", "1", "severitylevel", "1",
            "action_type", "3");
        trap("logicalPageName", "ACTION_LIST_PAGE", "commandAction", "deleteAlert", "actionID", "" + lastAlertId("trapDef"));
        assertEquals("[1]", alertTypes("trapDef"));

        // The same check in the wizard: types 1 and 2 added, id 0 deleted leaves [2], type 3 added
        // gives [2, 3], and deleting the last id must leave [2].
        trap("commandAction", "createTrap");
        trap("logicalPageName", "CREATE_PAGE_1", "commandAction", "nextPage", "trap_type", "1", "target_type", "0");
        trap("logicalPageName", "CREATE_PAGE_2", "commandAction", "nextPage", "operator", "0", "scope_type", "0",
            "request_request", "*", "threshold", "500");
        trap("logicalPageName", "CREATE_PAGE_3", "commandAction", "addAlert", "alertCount", "1", "severitylevel", "1",
            "action_type", "1", "action_type", "2");
        trap("logicalPageName", "CREATE_PAGE_3", "commandAction", "deleteAlert", "actionID", "0");
        trap("logicalPageName", "CREATE_PAGE_3", "commandAction", "addAlert", "alertCount", "1", "severitylevel", "1",
            "action_type", "3");
        trap("logicalPageName", "CREATE_PAGE_3", "commandAction", "deleteAlert", "actionID", "" + lastAlertId("newTrap"));
        assertEquals("[2]", alertTypes("newTrap"));
    }

    @Test
    public void libraryIsSortedBothWays() throws Exception {
        // Saved in reverse name order, so the ascending list proves a sort rather than insertion
        // order.
        saved("F Beta");
        saved("F Alpha");
        // A request without parameters shows the library.
        assertEquals("/en/trap/management.jsp", trap().getForwardedUrl());
        assertEquals("[F Alpha, F Beta]", ours("allTraps").toString());
        // Sort key 0 descending reverses the two names.
        trap("librarySortBy", "0", "librarySortOrder", "DESCENDING");
        assertEquals("[F Beta, F Alpha]", ours("allTraps").toString());
        // Neither trap is activated, so the active list holds none of them.
        assertEquals("[]", ours("activeLib").toString());
    }

    @Test
    public void modifyDuplicateAndDelete() throws Exception {
        int id = saved("F Orig");
        trap("commandAction", "modifyTrap", "trapdefid", "" + id);
        // Adding an alert while modifying stays on the alert list page.
        assertEquals("/en/trap/alerts.jsp", trap("logicalPageName", "ACTION_LIST_PAGE", "commandAction", "addAlert",
            "alertCount", "2", "severitylevel", "2", "action_type", "3").getForwardedUrl());
        // Deleting id 0 removes the type 0 alert, leaving types [1, 3].
        trap("logicalPageName", "ACTION_LIST_PAGE", "commandAction", "deleteAlert", "actionID", "0");
        // saveModify carries the whole form; empty suppression and description are accepted.
        MockHttpServletResponse saved = trap("logicalPageName", "MODIFY_TRAP", "commandAction", "saveModify",
            "trapdefid", "" + id, "operator", "1", "threshold", "700", "scope_type", "0", "request_request", "/shop/*",
            "suppression", "", "trapName", "F Changed", "trapDesc", "");
        assertTrue(saved.getRedirectedUrl().startsWith("/am/trap"));
        // Read back through TrapManager so the check sees the stored trap, not the session copy.
        TrapDefinition td = new TrapManager().getTrapDefByID(id);
        assertEquals("F Changed 700 /shop/*", td.getTrapName() + " " + td.getConditionValue() + " " + td.getRequestFilter());
        assertEquals(2, td.getActionChain().size());
        assertEquals(3, ((AlertDefinition) td.getActionChain().get(1)).getActionType());
        // After the save the type 3 alert, second in the chain, has id 1.
        assertEquals(1, ((AlertDefinition) td.getActionChain().get(1)).getActionID());

        // The duplicate copies the two alerts of the changed trap.
        trap("logicalPageName", "DUPLICATE_TRAP", "commandAction", "duplicateTrap", "trapdefid", "" + id,
            "trapName", "F Copy");
        Object copy = TestSupport.value("select TRAPDEFID from TRAPDEF where TRAPNAME = 'F Copy'");
        // count(*) comes back as a Long, hence 2L.
        assertEquals(2L, TestSupport.value("select count(*) from TRAPALERT where TRAPDEFID = ?", copy));
        trap("commandAction", "deleteTrap", "trapdefid", "" + copy);
        // value() gives null when no row matches.
        assertNull(TestSupport.value("select TRAPNAME from TRAPDEF where TRAPDEFID = ?", copy));
        assertEquals(0L, TestSupport.value("select count(*) from TRAPALERT where TRAPDEFID = ?", copy));
    }

    @Test
    public void activateOnAGroupThenChangeAndDeactivate() throws Exception {
        int id = saved("F Active");
        // Activation on group 6101 with server 0, for 60 minutes.
        MockHttpServletResponse done = trap("logicalPageName", "ACTIVATE_TRAP", "commandAction", "activateTrap",
            "trapdefid", "" + id, "group", "6101", "server", "0", "minutes", "on", "duration", "60",
            "suppression_time", "default", "suppression", "");
        assertTrue(done.getRedirectedUrl().startsWith("/am/trap"));
        // An activation on server 6103 alone is refused with the platform message and adds no
        // record.
        trap("logicalPageName", "ACTIVATE_TRAP", "commandAction", "activateTrap", "trapdefid", "" + id, "group", "0",
            "server", "6103", "suppression_time", "default", "suppression", "");
        assertEquals("[Traps are not supported on this server platform.]", errors().toString());

        // Two records, the first for the group named "F Web".
        ArrayList records = new TrapManager().getTrapDefByID(id).getActivationRecords();
        assertEquals(2, records.size());
        ActivationRecord first = (ActivationRecord) records.get(0);
        assertEquals("F Web", first.getGroupName());
        // Remaining time is in milliseconds: just after a 60-minute activation it exceeds 59 ×
        // 60000.
        assertTrue(first.getRemainingTime() > 59 * 60000);

        // Changes the first record's duration to 30 minutes; the check below finds 30 × 60000 =
        // 1800000 ms stored, group 6101 kept, and still two records.
        trap("logicalPageName", "MODIFY_ACTIVATE_TRAP", "commandAction", "modifyActivateTrap", "trapdefid", "" + id,
            "activationid", first.getActivationID(), "minutes", "on", "duration", "30", "suppression_time", "default",
            "suppression", "");
        assertEquals(1800000L, TestSupport.value("select DURATION from TRAPACTIVATION where TRAPDEFID = ? and SERVERID = ?",
            id, first.getServerID()));
        assertEquals(6101, TestSupport.value("select GROUPID from TRAPACTIVATION where TRAPDEFID = ? and SERVERID = ?",
            id, first.getServerID()));
        assertEquals(2, new TrapManager().getTrapDefByID(id).getActivationRecords().size());

        // viewActiveTrap puts the trap on the request as "trapdef"; its first record's id is used
        // to deactivate one activation.
        trap("commandAction", "viewActiveTrap", "trapdefid", "" + id);
        TrapDefinition view = (TrapDefinition) last.getAttribute("trapdef");
        ActivationRecord other = (ActivationRecord) view.getActivationRecords().get(0);
        // deactivateTrap takes trapid and actID, not trapdefid.
        trap("commandAction", "deactivateTrap", "trapid", "" + id, "actID", other.getActivationID());
        assertEquals(1, new TrapManager().getTrapDefByID(id).getActivationRecords().size());
        // deactivateAll removes the remaining record.
        trap("logicalPageName", "VIEW_ACTIVE_TRAP", "commandAction", "deactivateAll", "trapdefid", "" + id);
        assertEquals(0L, TestSupport.value("select count(*) from TRAPACTIVATION where TRAPDEFID = ?", id));
    }

    @Test
    public void actionHistoryFilterPageSortCapturesAndDelete() throws Exception {
        // Rows 6101 to 6125 of trap 6199: server 6102 for odd i and 6101 for even, severity 1 + i
        // % 3, action time i minutes after the same start, a thread dump only on 6103, CPU 100 +
        // i.
        for (int i = 1; i <= 25; i++) {
            TestSupport.sql("insert into TRAPHISTORY (THID, TRAPDEFID, TRAPNAME, SERVERID, ACTIONTYPE, SEVERITY, ACTIONTIME,"
                + " METRICVALUE, THREADDUMP, RESTIME, CPUTIME) values (?, 6199, 'F Fired', ?, ?, ?,"
                + " dateadd(MINUTE, ?, timestamp '2026-01-01 10:00:00'), '600', ?, 600, ?)", 6100 + i, 6101 + i % 2, i % 5,
                1 + i % 3, i, i == 3 ? "\"main\" RUNNABLE" : null, 100 + i);
        }
        // Two stack lines for entry 6102, numbered in the order they are expected back.
        TestSupport.sql("insert into TRAPHISTORY_STACK values (6102, 1, 'at f.Cart.total'), (6102, 2, 'at f.Cart.doGet')");
        String page = "TRAP_ACTION_HISTORY_PAGE";
        trap("logicalPageName", page, "commandAction", "trapActionHistory");
        // Group and server -2 with trap 6199 select all 25 rows; the count is stored as a String.
        assertEquals("/en/trap/trap_action_history.jsp", trap("logicalPageName", page, "commandAction",
            "traphistoryfilteraction", "groupid", "-2", "serverid", "-2", "trapid", "6199").getForwardedUrl());
        assertEquals("25", session.getAttribute("traphistorytrapcount"));
        // With 10 per page, page 1 runs newest first from 6125 to 6116.
        trap("logicalPageName", page, "commandAction", "changedisplaySize", "traphistorypagedisplaycount", "10");
        assertEquals("[6125, 6116]", ends());
        // Page 2 holds 6115 to 6106.
        trap("logicalPageName", page, "commandAction", "traphistorygetpageaction", "traphistorypageindex", "2");
        assertEquals("[6115, 6106]", ends());
        // Sort key 5 ascending orders by severity: 8 rows of severity 1, 9 of severity 2, 8 of
        // severity 3, so page 2 spans positions 11 to 20, from severity 2 to severity 3.
        trap("logicalPageName", page, "commandAction", "traphistorysortaction", "traphistorysortdef", "5",
            "traphistorysortdirection", "1");
        // still page 2: the 8 entries of severity 1 and two of severity 2 are on page 1
        assertEquals(2, ((TrapHistoryData) ((List) session.getAttribute("firedtraps")).get(0)).getSeverity());
        assertEquals(3, ((TrapHistoryData) ((List) session.getAttribute("firedtraps")).get(9)).getSeverity());
        // Server 6101 holds the even i only: 12 rows.
        trap("logicalPageName", page, "commandAction", "traphistoryfilteraction", "groupid", "6101", "serverid", "6101",
            "trapid", "6199");
        assertEquals("12", session.getAttribute("traphistorytrapcount"));

        // The stack lines come back in their stored order.
        trap("logicalPageName", page, "commandAction", "trapStackTrace", "th_id", "6102");
        assertEquals("[at f.Cart.total, at f.Cart.doGet]", session.getAttribute("traphistorystacktrace").toString());
        trap("logicalPageName", page, "commandAction", "trapThreadDump", "th_id", "6103");
        assertEquals("\"main\" RUNNABLE", session.getAttribute("traphistorythreaddump"));
        // viewTrapHistory puts the history entry on the request.
        assertEquals("/en/trap/view_trap_history.jsp", trap("logicalPageName", page, "commandAction", "viewTrapHistory",
            "trapdefid", "6199", "th_id", "6102", "th_server", "F server 6101").getForwardedUrl());
        assertEquals("F Fired", ((TrapHistoryData) last.getAttribute("trapHistoryData")).getTrapName());

        // the method trace of entry 6104 (CPU 104 ms when it fired): its stored request, under its trap's name
        TestSupport.sql("merge into PROBES key (ID) values (6101, 'FP6101')");
        // Request 6104 on probe 6101, read by the method trace of history entry 6104; merge keeps
        // the probe row insert from failing when the row exists.
        TestSupport.sql("insert into REQUEST (PROBEID, REQUEST_ID, ENTRY_SEQ, REQUEST_TYPE, START_TIME, END_TIME, RESPONSE_TIME,"
            + " CPU_TIME) values (6101, 6104, 0, 1, timestamp '2026-01-01 10:04:00', timestamp '2026-01-01 10:04:00.6',"
            + " 600000, 104000000)");
        assertEquals("/en/trap/trap_action_methodtrace.jsp", trap("logicalPageName", page, "commandAction",
            "trapMethodTrace", "th_id", "6104").getForwardedUrl());
        String header = ((com.welnomex.ve.method.MethodTrace) session.getAttribute("methodTrace")).getHeader().toString();
        // The header is the failure message, so a mismatch shows its text.
        assertTrue(header, header.contains("Trap name : F Fired") && header.contains("Total CPU time (ms) : 104"));

        // Repeated thdl values delete two entries: 25 − 2 = 23, with the stack lines of 6102.
        trap("logicalPageName", page, "commandAction", "traphistorydeleteaction", "thdl", "6101", "thdl", "6102");
        assertEquals(23L, TestSupport.value("select count(*) from TRAPHISTORY where TRAPDEFID = 6199"));
        assertEquals(0L, TestSupport.value("select count(*) from TRAPHISTORY_STACK where THID = 6102"));
    }

    @Test
    public void aHistoryThatCannotBeFilteredSaysSoAlsoAfterADelete() throws Exception {
        // A single history row of trap 6198.
        TestSupport.sql("insert into TRAPHISTORY (THID, TRAPDEFID, TRAPNAME, SERVERID, ACTIONTYPE, SEVERITY, ACTIONTIME,"
            + " METRICVALUE, RESTIME, CPUTIME) values (6150, 6198, 'F Gone', 6101, 1, 1, timestamp '2026-01-02 10:00:00',"
            + " '600', 600, 100)");
        String page = "TRAP_ACTION_HISTORY_PAGE";
        trap("logicalPageName", page, "commandAction", "trapActionHistory");
        // the history link of a server without a trap id
        trap("logicalPageName", page, "commandAction", "traphistoryfilteraction", "groupid", "6101", "serverid", "6101");
        // Group and server without a trap id give the filter message.
        assertEquals("[The history could not be filtered with these values.]", String.valueOf(errors()));
        // The entry is deleted, yet the delete's response carries the same message.
        trap("logicalPageName", page, "commandAction", "traphistorydeleteaction", "thdl", "6150");
        assertEquals(0L, TestSupport.value("select count(*) from TRAPHISTORY where THID = 6150"));
        assertEquals("[The history could not be filtered with these values.]", String.valueOf(errors()));
    }

    /**
     * Ids of the first and last entries of the session's current page, e.g. "[6125, 6116]".
     */
    private String ends() {
        List fired = (List) session.getAttribute("firedtraps");
        return "[" + ((TrapHistoryData) fired.get(0)).getId() + ", "
            + ((TrapHistoryData) fired.get(fired.size() - 1)).getId() + "]";
    }

    @Test
    public void aCaptureThatCannotBeReadShowsItsMessage() throws Exception {
        // A th_id that is not a number returns to the history page with a message.
        MockHttpServletResponse response = trap("logicalPageName", "TRAP_ACTION_HISTORY_PAGE", "commandAction",
            "trapStackTrace", "th_id", "x");
        assertEquals("/en/trap/trap_action_history.jsp", response.getForwardedUrl());
        assertEquals("[The stack trace could not be shown.]", errors().toString());
    }

    @Test
    public void historyLinkOfAServerFiltersItAndABadOneSaysSo() throws Exception {
        // The history link with probe id FP6101.0 becomes a forward to the filter command with
        // groupid and serverid 6101 and the given trap id.
        MockHttpServletRequest request = TestSupport.request("GET", "/ve", "/trap/trapHistory", "groupid", "6101",
            "probeid", "FP6101.0", "trapid", "-1");
        request.setSession(session);
        assertEquals("/trap?commandAction=traphistoryfilteraction&logicalPageName=TRAP_ACTION_HISTORY_PAGE"
            + "&groupid=6101&serverid=6101&trapid=-1", TestSupport.action("/trap/trapHistory", request).getPath());
        // Without the ".0" part the link still forwards, marked noHistory=true.
        request = TestSupport.request("GET", "/ve", "/trap/trapHistory", "groupid", "6101", "probeid", "FP6101");
        request.setSession(session);
        assertTrue(TestSupport.action("/trap/trapHistory", request).getPath().endsWith("&noHistory=true"));
    }
}
