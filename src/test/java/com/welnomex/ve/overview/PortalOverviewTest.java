/*
 * Sets up portal server 262 in group 261 with request names Home, Admin and Weather, and
 * PORTAL_STATS rows, some current and one three days old. It then checks the portal page and
 * portlet summaries, the metric pages and the handling of odd input. Home has three type-22
 * requests of 10000 to 30000, Admin one of 100000 plus one of type 1, and Weather two type-23
 * requests of 7000 and 9000. The summaries are kept in the session under "portalSummaryData", so a
 * later call without refresh sorts the same list again. All calls are GETs on one admin session.
 */
package com.welnomex.ve.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welnomex.octigate.overview.portal.PortalData;
import com.welnomex.octigate.overview.portal.PortalSummaryData;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;

import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * Portal overview: the page and portlet summaries (sorted), the top pages and portlets, the
 * authorization statistics, and the slips of the portal actions.
 */
public class PortalOverviewTest {

    private MockHttpSession session;
    private MockHttpServletRequest lastRequest;

    @Before
    public void setUp() throws Exception {
        session = TestSupport.login("admin");
        Rows.server(262, 261, "portal-a", "WS", "6.0", 1);
        // MERGE keeps the name rows stable across runs.
        TestSupport.sql("merge into TEXTSTRING (ID, TEXTSTRING) key (ID) values (2601, 'Home'), (2602, 'Admin'), (2603, 'Weather')");
        Rows.request(262, 1, 22, 2601, 5, 10000);
        Rows.request(262, 2, 22, 2601, 5, 20000);
        Rows.request(262, 3, 22, 2601, 5, 30000);
        Rows.request(262, 4, 22, 2602, 5, 100000);
        Rows.request(262, 5, 23, 2603, 5, 7000);
        Rows.request(262, 6, 23, 2603, 5, 9000);
        Rows.request(262, 7, 1, 2602, 5, 9000);
        // Old stats are deleted so that the sums below come only from this setup.
        TestSupport.sql("delete from PORTAL_STATS where SERVERID = 262");
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // Three days earlier, which is 259200000 ms before now.
        Timestamp old = new Timestamp(System.currentTimeMillis() - 3L * 24 * 3600 * 1000);
        TestSupport.sql("insert into PORTAL_STATS (SERVERID, CURRENT_TIME, NAME, CNT) values (262, ?, 'granted', 7),"
            + " (262, ?, 'granted', 3), (262, ?, 'denied', 2), (262, ?, 'denied', 50)", now, now, now, old);
    }

    private Page run(String path, String... params) throws Exception {
        lastRequest = TestSupport.request("GET", "/ve", path, params);
        lastRequest.setSession(session);
        return TestSupport.action(path, lastRequest);
    }

    @Test
    public void summariesAndMetricsListThePortalsRows() throws Exception {
        // refresh=1 reads the rows again, and sorting by column 2 descending puts Home (3
        // requests) ahead of Admin (1).
        Page page = run("/portal/portalsummary", "serverid", "262.4711", "refresh", "1", "sortColumn", "2", "sortOrder", "desc");
        assertEquals("/overview/portalsummary.jsp", page.getPath());
        List rows = ((PortalSummaryData) session.getAttribute("portalSummaryData")).getDataObjList();
        assertEquals(2, rows.size());
        PortalData home = (PortalData) rows.get(0);
        assertEquals("Home", home.getName());
        assertEquals(3, home.getCount());
        // (10000 + 20000 + 30000) / 3 = 20000, shown as 20, with 10 and 30 as the minimum and
        // maximum.
        assertEquals(20, home.getAvgResponseTime());
        assertEquals(10, home.getMinResponseTime());
        assertEquals(30, home.getMaxResponseTime());

        // re-sorted without reading again: by average response time, slowest first
        run("/portal/portalsummary", "serverid", "262.4711", "sortColumn", "3", "sortOrder", "desc");
        // The list fetched earlier now has Admin first, so the re-sort reorders the stored list
        // itself.
        assertEquals("Admin", ((PortalData) rows.get(0)).getName());

        // A server id without a clone part is also accepted.
        page = run("/portal/portletsummary", "serverid", "262", "refresh", "1");
        assertEquals("/overview/portletsummary.jsp", page.getPath());
        rows = ((PortalSummaryData) session.getAttribute("portalSummaryData")).getDataObjList();
        assertEquals(1, rows.size());
        // The only portlet, Weather, averages (7000 + 9000) / 2 = 8000, shown as 8.
        assertEquals(8, ((PortalData) rows.get(0)).getAvgResponseTime());

        page = run("/portalMetrics", "portalServerId", "262.4711", "portalMetric", "4");
        assertEquals("/overview/portalOverview_portalpages.jsp", page.getPath());
        // Top by average response time is Admin (100), and top by count is Home (3).
        assertEquals("Admin", ((PortalData[]) lastRequest.getAttribute("avgRTPortalData"))[0].getName());
        assertEquals("Home", ((PortalData[]) lastRequest.getAttribute("countPortalData"))[0].getName());

        page = run("/portalMetrics", "portalServerId", "262.4711", "portalMetric", "6");
        assertEquals("/overview/portalOverview_portlets.jsp", page.getPath());
        // Weather's two requests make it the top portlet by count.
        assertEquals(2, ((PortalData[]) lastRequest.getAttribute("countPortletData"))[0].getCount());

        page = run("/portalMetrics", "portalServerId", "262.4711", "portalMetric", "5");
        assertEquals("/overview/portalOverview_authorization.jsp", page.getPath());
        Hashtable stats = (Hashtable) lastRequest.getAttribute("portalStatsData");
        // Granted sums 7 + 3 = 10; denied is 2 because the three-day-old 50 is excluded.
        assertEquals(Long.valueOf(10), stats.get("granted"));
        assertEquals(Long.valueOf(2), stats.get("denied"));
    }

    @Test
    public void shortCloneIdsBlankParametersAndUnknownMetricsAreHandled() throws Exception {
        Page page = run("/portalOverviewMain", "groupId", "261", "serverId", "262.1");
        assertEquals("/overview/portalOverviewMain.jsp", page.getPath());
        // The clone suffix ".1" is dropped, leaving "262".
        assertEquals("262", lastRequest.getAttribute("serverId"));

        // Metric 9 matches no metric page, so the main page is shown with the invalid-metric
        // message.
        page = run("/portalMetrics", "portalServerId", "262.1", "portalMetric", "9");
        assertEquals("/overview/portalOverviewMain.jsp", page.getPath());
        assertEquals("[portal.overview.errormessage.INVALID_METRIC]", page.getMessageKeyList().toString());

        session.setAttribute("serverIdSession", "262.4711");
        // A blank serverId leaves the session's stored server id as it was, and the group list is
        // still set.
        run("/portalOverview", "serverId", " ");
        assertEquals("262.4711", session.getAttribute("serverIdSession"));
        assertTrue(lastRequest.getAttribute("groupBeanList") instanceof List);
    }
}
