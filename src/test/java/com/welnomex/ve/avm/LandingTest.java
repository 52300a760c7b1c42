/*
 * Checks the landing servlet and the save-default-page servlet against seeded data. group() builds
 * group 3141 with two servers, a fixed baseline and two recent requests on the first server. The
 * landing data view must count these requests in the group's last-hour history and report each
 * server's status. The other tests save a default page for a fresh account. The save must reach
 * the stored account and the session, and after it the home page redirects to that default.
 */
package com.welnomex.ve.avm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.account.AccountManager;
import com.welnomex.octigate.avm.AVMServer;
import com.welnomex.octigate.avm.AVMServerGroup;
import com.welnomex.octigate.avm.AVMServerGroupList;
import com.welnomex.ve.AdminTestData;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.common.LoginSession;

import java.sql.Timestamp;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class LandingTest {

    /**
     * GETs the given servlet directly, not through an action, so the result is the raw response,
     * with its forward or redirect URL.
     */
    private static MockHttpServletResponse get(MockHttpSession session, javax.servlet.http.HttpServlet servlet,
            String servletPath, String pathInfo, String... params) throws Exception {
        MockHttpServletRequest request = TestSupport.request("GET", servletPath, pathInfo, params);
        request.setSession(session);
        return TestSupport.serve(servlet, request);
    }

    /**
     * A group of two running servers with a fixed baseline of 250 ms; the first served two
     * requests (100 and 300 ms) 7 minutes ago.
     */
    private static void group() throws Exception {
        AdminTestData.server(3141, "landing-one");
        AdminTestData.server(3142, "landing-two");
        // Removes server 3142 from the group of its own id and merges it into group 3141, so that
        // group holds both servers. Merge keys make reruns leave a single mapping.
        TestSupport.sql("delete from MAP_GR_SE where GROUPID = 3142");
        TestSupport.sql("merge into MAP_GR_SE (GROUPID, SERVERID) key (GROUPID, SERVERID) values (3141, 3142)");
        TestSupport.sql("update SERVER_GROUPS set BASELINE_TYPE = 3, RESPONSE_TIME = 250 where GROUPID = 3141");
        // Old request rows from earlier runs are cleared, so the history counts exactly the two
        // inserted below.
        TestSupport.sql("delete from REQUEST where PROBEID in (3141, 3142)");
        // Rounds now down to a 300000 ms (five-minute) boundary and steps back seven minutes. For
        // example, 10:13:20 becomes 10:10:00 and then 10:03:00, so both requests fall inside the
        // last hour.
        long end = System.currentTimeMillis() / 300000 * 300000 - 7 * 60000;
        for (int i = 0; i < 2; i++) {
            // Both rows share the same start (one second before end) and end, with ids 3141000 and
            // 3141001 and response times 100000.0 and 300000.0.
            TestSupport.sql("insert into REQUEST (PROBEID, REQUEST_ID, ENTRY_SEQ, REQUEST_TYPE, START_TIME, END_TIME, RESPONSE_TIME)"
                + " values (3141, ?, 0, 1, ?, ?, ?)", 3141000 + i, new Timestamp(end - 1000), new Timestamp(end), 100000.0 + i * 200000);
        }
    }

    @Test
    public void theLandingPageShowsEachGroupsLastHourAndItsServers() throws Exception {
        group();
        MockHttpSession session = TestSupport.login("admin");
        MockHttpServletResponse page = get(session, new LandingServlet(), "/home", null, "fromLogin", "false", "pageSize", "100");
        assertEquals("/en/avm/landing.jsp", page.getForwardedUrl());

        MockHttpServletRequest data = TestSupport.request("GET", "/home", "/data");
        data.setSession(session);
        assertEquals("/en/avm/landing_data.jsp", TestSupport.serve(new LandingServlet(), data).getForwardedUrl());
        AVMServerGroupList groups = (AVMServerGroupList) data.getAttribute("avmServerGroupList");
        AVMServerGroup group = null;
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getGroupID() == 3141) {
                group = groups.get(i);
            }
        }
        assertNotNull(group);
        // All 12 history entries are summed, so the totals do not depend on which entry the
        // requests land in: 2 requests, and one entry averaging (100 + 300) / 2 = 200.
        long requests = 0;
        double average = 0;
        for (int i = 0; i < 12; i++) {
            requests += group.getIncRequestHistory()[i];
            average += group.getAvgResponseTime()[i];
        }
        assertEquals(2, requests);
        assertEquals(200.0, average, 0.001);
        // Index 11 is the last of the 12 entries.
        assertEquals("the group's own baseline", 250.0, group.getBaseResponseTime()[11], 0.001);
        AVMServer first = (AVMServer) group.getServers().get(0);
        AVMServer second = (AVMServer) group.getServers().get(1);
        assertEquals(1, first.getStatus());
        assertEquals(0, second.getStatus());
        assertEquals(0, group.getStatus());
    }

    @Test
    public void theDefaultPageIsSavedAndHomeGoesThere() throws Exception {
        group();
        AccountManager accounts = new AccountManager();
        String name = newAccount(accounts);
        MockHttpSession session = TestSupport.login(name);

        // The serverId value is the clone id form group.process used elsewhere, here 3141.1.
        MockHttpServletResponse set = get(session, new SetAsDefaultServlet(), "/setDefault", null,
            "defaultPage", "serverOverview", "groupId", "3141", "serverId", "3141.1");
        assertTrue(set.getRedirectedUrl().startsWith("/am/ve/serverOverview?defaultPageSet=done"));
        assertEquals("/ve/serverOverview", accounts.findAccountByUsername(name).getDefaultPage());
        assertEquals("3141.1", session.getAttribute("serverIdSession"));

        // The session's LoginSession account already carries the new default page, so home
        // redirects there instead of rendering the landing page.
        MockHttpServletResponse home = get(session, new LandingServlet(), "/home", null);
        assertTrue(home.getRedirectedUrl().startsWith("/am/ve/serverOverview"));
        assertEquals("/ve/serverOverview", ((LoginSession) session.getAttribute("loginSession")).getAccount().getDefaultPage());
    }

    @Test
    public void noPortalChosenIsSavedAsNone() throws Exception {
        TestSupport.start();
        AccountManager accounts = new AccountManager();
        String name = newAccount(accounts);
        MockHttpSession session = TestSupport.login(name);

        get(session, new SetAsDefaultServlet(), "/setDefault", null,
            "defaultPage", "portalOverview", "groupId", "none", "serverId", "none", "portalServerId", "none");
        // A portal choice of none leaves the account's portal id null and sets no portal attribute
        // in the session.
        assertEquals("/ve/portalOverview", accounts.findAccountByUsername(name).getDefaultPage());
        assertNull(accounts.findAccountByUsername(name).getPortalId());
        assertNull(session.getAttribute("portalIdSession"));
    }

    /** A new active account of role 1 under a name no earlier run used. */
    private static String newAccount(AccountManager accounts) throws Exception {
        // The user name serves as both username and external user.
        String name = AdminTestData.uniqueName("landing");
        Account account = new Account();
        account.setUsername(name);
        account.setExtUser(name);
        account.setStatus("active");
        account.setRoleId(1);
        // Saved through saveAccount with the account of user id 1 as its first argument.
        accounts.saveAccount(accounts.findAccountByUserId(1), account);
        return name;
    }
}
