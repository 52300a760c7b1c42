/*
 * Builds two servers in group 260 through Rows: ov-a (260) with three current requests of 40000
 * and one two days old, and ov-b (261) with five requests 90 to 94 minutes old of 10000. It also
 * adds a nested REQUEST entry. The tests check the volumes, order and paging of the group overview
 * and its PNG chart, then the details and hourly figures of the server overview, an invalid server
 * id and the graph redirect. Both use GET requests on one admin session. Server ids join the
 * server id to clone process 4711, as in "260.4711", and probe ids are "PRB" plus that value.
 */
package com.welnomex.ve.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.welnomex.octigate.overview.servergroup.GroupChartData;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.common.PaginationHelper;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.overview.server.ServerData;
import com.welnomex.ve.overview.server.ServerOverviewMainPage;
import com.welnomex.ve.overview.servergroup.GroupChartServlet;
import com.welnomex.ve.overview.servergroup.GroupOverviewData;
import com.welnomex.ve.overview.servergroup.GroupOverviewMainPage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Server group overview (volume and status per server, sorted and paged, its chart) and server
 * overview (details, hourly requests, the graph link) on two servers of one group.
 */
public class GroupAndServerOverviewTest {

    private MockHttpSession session;
    /**
     * Replaced on each run call, so attributes are read right after the call they belong to.
     */
    private MockHttpServletRequest lastRequest;

    @Before
    public void setUp() throws Exception {
        session = TestSupport.login("admin");
        Rows.server(260, 260, "ov-a", "WS", "6.0", 0);
        Rows.server(261, 260, "ov-b", "WS", "6.0", 0);
        for (int i = 0; i < 3; i++) {
            Rows.request(260, i, 1, 2600, 0, 40000);
        }
        // Two days old, so it falls outside the window: ov-a's volume is 3, not 4.
        Rows.request(260, 10, 1, 2600, 2 * 24 * 60, 40000);
        for (int i = 0; i < 5; i++) {
            Rows.request(261, i, 1, 2600, 90 + i, 10000);
        }
        // a nested entry is not a request of its own
        TestSupport.sql("insert into REQUEST (PROBEID, REQUEST_ID, ENTRY_SEQ, REQUEST_TYPE, START_TIME, END_TIME)"
            + " values (260, 0, 1, 5, current_timestamp, current_timestamp)");
    }

    private Page run(String path, String... params) throws Exception {
        lastRequest = TestSupport.request("GET", "/ve", path, params);
        lastRequest.setSession(session);
        return TestSupport.action(path, lastRequest);
    }

    @Test
    public void groupOverviewShowsEachServersVolumeSortedAndPaged() throws Exception {
        // Page size 1 with two servers gives 2 pages, while the data list still holds both rows
        // sorted by volume, ov-b (5) before ov-a (3).
        Page page = run("/groupOverviewMain", "groupId", "260", "orderby", "2", "order", "desc", "pagesize", "1");
        assertEquals("/overview/groupOverviewMain.jsp", page.getPath());
        List rows = ((GroupOverviewMainPage) lastRequest.getAttribute("groupOverviewMainPage")).getGroupOverviewDataList();
        assertEquals(2, rows.size());
        GroupOverviewData first = (GroupOverviewData) rows.get(0);
        GroupOverviewData second = (GroupOverviewData) rows.get(1);
        assertEquals("ov-b", first.getName());
        assertEquals(5, first.getVolume());
        assertEquals("261.4711", first.getServerId());
        assertEquals("ov-a", second.getName());
        assertEquals(3, second.getVolume());
        // Either colour is accepted, because the status is not fixed by this data.
        assertTrue(first.getColor().equals("green") || first.getColor().equals("red"));
        assertEquals(2, ((PaginationHelper) lastRequest.getAttribute("paginationHelper")).getTotalPages());

        // The chart servlet fetches its style files by URL from this server, and the finally block
        // stops it even when an assertion fails.
        HttpServer webRoot = Rows.webRoot();
        try {
            MockHttpServletRequest chart = Rows.chart(webRoot, "/groupChart", "probeId", "PRB261.4711", "type", "1",
                "page", "1", "skinPath", "skins/default");
            chart.setSession(session);
            MockHttpServletResponse png = TestSupport.serve(new GroupChartServlet(), chart);
            assertTrue(png.getContentType().startsWith("image/png"));
            assertTrue(png.getContentAsByteArray().length > 0);
        } finally {
            webRoot.stop(0);
        }
    }

    @Test
    public void serverOverviewShowsTheClonesDetailsAndHourlyRequests() throws Exception {
        Page page = run("/serverOverviewMain", "serverId", "260.4711", "groupId", "260", "groupName", "Overview tests");
        assertEquals("/overview/serverOverviewMain.jsp", page.getPath());
        ServerData data = ((ServerOverviewMainPage) lastRequest.getAttribute("serverOverviewMainPage")).getServerData();
        assertNotNull(data);
        assertEquals("ov-a", data.getServerName());
        assertEquals("Overview tests", data.getGroupName());
        // The address and the probe id come from the clone row and PROBES row written by
        // Rows.server.
        assertEquals("127.0.0.1", data.getIpAddress());
        assertEquals("PRB260.4711", data.getProbeId());
        assertNotNull(data.getStartTime());
        assertTrue(data.getUptime() >= 0);
        GroupChartData hourly = data.getGroupChartData();
        // Twenty-four hourly buckets, whose counts sum to 3: the old request and the nested entry
        // are not counted.
        assertEquals(24, hourly.getHours().size());
        ArrayList counts = (ArrayList) hourly.getResult().get("PRB260.4711");
        assertEquals(3, hourly.getSum(counts));
        // The current hour is the last bucket, and 40000 microseconds appear there as 40.
        assertEquals(Long.valueOf(40), ((ArrayList) hourly.getResponseTimes().get("PRB260.4711")).get(23));

        // A malformed server id yields the inactive-server message and no server data, not an
        // exception.
        page = run("/serverOverviewMain", "serverId", "260.4711--");
        assertEquals("[memory.analysis.errormessage.INACTIVE_SERVER]", page.getMessageKeyList().toString());
        assertNull(((ServerOverviewMainPage) lastRequest.getAttribute("serverOverviewMainPage")).getServerData());

        page = run("/serverOverview/graph", "group", "260", "server", "260.4711", "metric", "1", "skinPath", "skins/default");
        assertTrue(page.getRedirect());
        // The server parameter becomes the probe id, the metric goes into metric1 with metric2 -1,
        // and the slash in skinPath is URL-encoded as %2F.
        assertEquals("/ve/recent/results?server=PRB260.4711&metric1=1&metric2=-1&duration=1&skinPath=skins%2Fdefault",
            page.getPath());
    }
}
