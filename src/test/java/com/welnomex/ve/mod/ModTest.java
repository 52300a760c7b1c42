/*
 * Runs the MOD actions for a server, a group, the console and the region form through TestSupport,
 * then checks the returned Page, the attributes left on the request and the rows in PROBE_CONFIG,
 * SERVER_GROUPS and AUDIT. Every call goes through run, which posts the parameters with one admin
 * session. setUp calls Monitored.servers() and then rebuilds group 4100 ("A2 Mod") with servers
 * 4101 and 4102 and schedule A2SCH, so each test starts from the same rows. The tests rely on
 * probe configurations already existing for controllers a2c1, a2c2 and a2c3.
 */
package com.welnomex.ve.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welnomex.octigate.config.ConfiguredProbe;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.servergroup.Monitored;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class ModTest {

    private MockHttpSession session;
    /**
     * Replaced on every run call, so an attribute must be read before the next call.
     */
    private MockHttpServletRequest lastRequest;
    /**
     * Held as an Object so it can be bound directly as a SQL parameter.
     */
    private Object groupId;

    @Before
    public void setUp() throws Exception {
        Monitored.servers();
        // Links are removed before their group, and the group is also matched by name, so a
        // leftover row under another id cannot clash with the insert below.
        TestSupport.sql("DELETE FROM MAP_GR_SE WHERE GROUPID = 4100");
        TestSupport.sql("DELETE FROM SERVER_GROUPS WHERE GROUPID = 4100 OR NAME = 'A2 Mod'");
        // Clears earlier audit rows for this data, so the assertions below can require a count of
        // exactly 1.
        TestSupport.sql("DELETE FROM AUDIT WHERE ARGS LIKE '%a2cell%' OR ARGS LIKE '%A2 Mod%'");
        groupId = 4100;
        TestSupport.sql("INSERT INTO SERVER_GROUPS (GROUPID, NAME) VALUES (4100, 'A2 Mod')");
        // The group id is bound twice, once for each server row.
        TestSupport.sql("INSERT INTO MAP_GR_SE (GROUPID, SERVERID) VALUES (?, 4101), (?, 4102)", groupId, groupId);
        // MERGE on SCHEDULEID lets setUp run again without a duplicate-key failure.
        TestSupport.sql("MERGE INTO SCHEDULES (SCHEDULEID, DISPLAYNAME) KEY (SCHEDULEID) VALUES ('A2SCH', 'A2 Night')");
        session = TestSupport.login("admin");
    }

    /**
     * The context "/ve" and the path make up the request URL, and the session carries the admin
     * login from setUp.
     */
    private Page run(String path, String... params) throws Exception {
        lastRequest = TestSupport.request("POST", "/ve", path, params);
        lastRequest.setSession(session);
        return TestSupport.action(path, lastRequest);
    }

    @Test
    public void aServerSetToLevel2ShowsOnTheConsole() throws Exception {
        // A successful save answers with a redirect, not a page.
        assertTrue(run("/mod/modifyServer", "controllerID", "a2c1", "action", "savesettings", "scheduleID", "-1",
            "modLevel", "1002", "useDefaultSamplingRate", "1").getRedirect());
        assertEquals(1002, TestSupport.value("SELECT MOD_LEVEL FROM PROBE_CONFIG WHERE CONTROLLERID = 'a2c1'"));
        // The audit row is matched on its whole argument string, so the user, the cell.server name
        // and the two level numbers must appear in exactly this order and format.
        assertEquals(1L, TestSupport.value("SELECT COUNT(*) FROM AUDIT WHERE AUDIT_KEY = 'mod.SET_LEVEL'"
            + " AND ARGS = '[admin, a2cell.a2srv1, 1, 2]'"));

        // Sorting by MOD level descending puts a2c1 at 1002 ahead of the other member at 1001.
        Page page = run("/mod/console", "viewBy", "" + groupId, "orderBy", "ORDER_BY_MOD_LEVEL", "order", "DESC");
        assertEquals("/mod/console.jsp", page.getPath());
        List rows = (List) lastRequest.getAttribute("totalServers");
        assertEquals(2, rows.size());
        // Each row is a Map, and its first value is the ConfiguredProbe of that server.
        ConfiguredProbe first = (ConfiguredProbe) ((Map) rows.get(0)).values().iterator().next();
        assertEquals("a2c1", first.getControllerComponentID());
        assertEquals(1002, first.getCurrentMODLevel());
        assertTrue(first.getIsAvailable());
    }

    @Test
    public void aGroupGetsAScheduleAndItsOwnRates() throws Exception {
        // modLevel -1 is sent together with a schedule and three explicit rates.
        assertTrue(run("/mod/modifyGroup", "groupID", "" + groupId, "action", "savesettings", "scheduleID", "A2SCH",
            "modLevel", "-1", "levelOneSamplingRate", "5", "levelTwoSamplingRate", "3", "levelThreeSamplingRate", "1")
            .getRedirect());
        assertEquals("A2SCH", TestSupport.value("SELECT SCHEDULEID FROM SERVER_GROUPS WHERE GROUPID = ?", groupId));
        assertEquals(5, TestSupport.value("SELECT L1_RATE FROM SERVER_GROUPS WHERE GROUPID = ?", groupId));
        // A count of 2 means both members of the group took the schedule and the non-default rates
        // and were left at level 1001.
        assertEquals(2L, TestSupport.value("SELECT COUNT(*) FROM PROBE_CONFIG WHERE SCHEDULEID = 'A2SCH'"
            + " AND USE_DEFAULT_RATE = 0 AND L1_RATE = '5' AND MOD_LEVEL = 1001"));
        // The audit names the schedule by display name and the group by name, not by their ids.
        assertEquals(1L, TestSupport.value("SELECT COUNT(*) FROM AUDIT WHERE AUDIT_KEY = 'mod.SET_GROUP_SCHEDULE'"
            + " AND ARGS = '[admin, A2 Night, A2 Mod]'"));
        // LIKE with % accepts any value in the third argument, while the three rates must appear
        // in order.
        assertEquals(1L, TestSupport.value("SELECT COUNT(*) FROM AUDIT WHERE AUDIT_KEY = 'mod.SET_GROUP_SAMPLING_RATE'"
            + " AND ARGS LIKE '[admin, A2 Mod, %, 5, 3, 1]'"));
    }

    @Test
    public void anInvalidSamplingRateShowsItsMessage() throws Exception {
        // Rate 150 and the non-numeric "x" are both invalid.
        Page page = run("/mod/modifyServer", "controllerID", "a2c2", "action", "savesettings", "scheduleID", "-1",
            "modLevel", "1003", "levelOneSamplingRate", "150", "levelTwoSamplingRate", "x", "levelThreeSamplingRate", "1");
        // A failed validation returns the form page instead of redirecting.
        assertEquals("/mod/modify_server.jsp", page.getPath());
        assertEquals(2, page.getMessageKeyList().size());
        // One message key is produced per bad rate, and the level-one message comes first.
        assertEquals(ServerAction.class.getName() + ".INVALID_L1_SAMPLING_RATE", page.getMessageKeyList().get(0));
        // The level stays at 1001, not 1003, so nothing is saved when validation fails.
        assertEquals(1001, TestSupport.value("SELECT MOD_LEVEL FROM PROBE_CONFIG WHERE CONTROLLERID = 'a2c2'"));
    }

    @Test
    public void aServerWithoutAProbeDoesNotHideTheNextOne() throws Exception {
        // group 4190: server 4191, whose controller has no data collector row, before server 4192
        for (int id = 4191; id <= 4192; id++) {
            // Creates servers 4191 and 4192 with probe ids a2p<id> and controller ids a2c<id>,
            // each with clone process '1'.
            TestSupport.sql("MERGE INTO SERVERS (SERVERID, PROBEID, CONTROLLERID, ADMIN_SERVER, APP_SERVER, DISPLAYNAME,"
                + " PLATFORM, APP_SERVER_PLATFORM) KEY (SERVERID) VALUES (?, ?, ?, 'a2cell', ?, ?, 'LINUX', 'WS')",
                id, "a2p" + id, "a2c" + id, "a2srv" + id, "A2 server " + id);
            TestSupport.sql("MERGE INTO SERVER_CLONES (SERVERID, PROCESSID) KEY (SERVERID, PROCESSID) VALUES (?, '1')", id);
        }
        // Only a2c4192 gets a PROBE_CONFIG row, so a2c4191 is left without one.
        TestSupport.sql("MERGE INTO PROBE_CONFIG (CONTROLLERID, PROBEID, SCHEDULEID, MOD_LEVEL, USE_DEFAULT_RATE)"
            + " KEY (CONTROLLERID) VALUES ('a2c4192', 'a2p4192', NULL, 1001, 1)");
        TestSupport.sql("MERGE INTO SERVER_GROUPS (GROUPID, NAME) KEY (GROUPID) VALUES (4190, 'A2 Mod skip')");
        TestSupport.sql("MERGE INTO MAP_GR_SE (GROUPID, SERVERID) KEY (GROUPID, SERVERID) VALUES (4190, 4191), (4190, 4192)");

        run("/mod/console", "viewBy", "4190");
        List rows = (List) lastRequest.getAttribute("totalServers");
        // The server with no configuration is dropped, and the one after it is still listed.
        assertEquals(1, rows.size());
        ConfiguredProbe probe = (ConfiguredProbe) ((Map) rows.get(0)).values().iterator().next();
        assertEquals("a2c4192", probe.getControllerComponentID());
        assertTrue(probe.getIsAvailable());
        // The clone mapping is keyed by probe id.
        assertTrue(((Map) lastRequest.getAttribute("serverClonesMapping")).containsKey("a2p4192"));
    }

    @Test
    public void onlyARegionHasTheRegionForm() throws Exception {
        // Controller a2c3 receives the form, with formAction pointing back to the region action.
        Page page = run("/mod/modifyRegion", "controllerID", "a2c3");
        assertEquals("/mod/modify_server.jsp", page.getPath());
        assertEquals("/mod/modifyRegion", lastRequest.getAttribute("formAction"));
        assertEquals("a2c3", ((ConfiguredProbe) lastRequest.getAttribute("configuredProbe")).getControllerComponentID());
        // The same action for a2c1 redirects instead.
        assertTrue(run("/mod/modifyRegion", "controllerID", "a2c1").getRedirect());
        // Reads the second request, so the check is that no formAction was set on it.
        assertFalse(lastRequest.getAttribute("formAction") != null);
    }
}
