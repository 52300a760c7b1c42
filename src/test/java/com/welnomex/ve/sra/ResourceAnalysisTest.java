/*
 * Tests three servlets through mock GET requests that share one logged-in admin session:
 * SRAServlet, DailyStatsServlet and SRChartServlet. Before each test, setUp gives resource input
 * lines to test servers through TrapResourceServers and clears the statistics tables for server
 * ids 6101 to 6105, so rows one test inserts cannot change another test's counts. Each request
 * goes through serve, which keeps the request in last so assertions can read the attributes the
 * servlet set. Some pages keep their tables in the session instead. The rows helper turns such a
 * table into a compact name=value string.
 */
package com.welnomex.ve.sra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.ve.TrapResourceServers;
import com.welnomex.ve.TestSupport;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServlet;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Server resource analysis (SRAServlet), daily statistics (DailyStatsServlet) and the resource
 * chart (SRChartServlet) on the servers of TrapResourceServers with publish server input and statistics rows.
 */
public class ResourceAnalysisTest {

    /**
     * Created once per test by logging in as admin and attached to every request, so session
     * attributes such as ctgTable carry over from one call to the next within a test.
     */
    private MockHttpSession session;
    /**
     * The most recent request, set before it is served; tests read the servlet's request
     * attributes from it afterwards.
     */
    private MockHttpServletRequest last;

    @Before
    public void setUp() throws Exception {
        TrapResourceServers.servers();
        // The two pools add up to 3+15=18 active of 10+20=30 maximum, which the portal test
        // expects as "18 of 30".
        TrapResourceServers.input("FP6101.0", "pool | name=jdbc/f1 | max=10 | active=3",
            "pool | name=jdbc/f2 | max=20 | active=15", "threadpool | name=Web | size=5 | active=2 | max=10",
            "jndi | count=7 | avgrt=2.5", "resource | type=0 | name=FastBean | calls=10 | avgrt=4",
            "resource | type=0 | name=SlowBean | calls=3 | avgrt=90");
        // The two clones of server 6105 have DB2 pools with 2 and 4 active and 1 and 3
        // transactions, which the region summary adds up to 6 and 4.
        TrapResourceServers.input("FP6105.1", "pool | name=DB2 | max=10 | active=2", "resource | type=5 | name=tx | active=1");
        TrapResourceServers.input("FP6105.2", "pool | name=DB2 | max=20 | active=4", "resource | type=5 | name=tx | active=3");
        // "between" includes both ends, so all five server ids are cleared, and each test starts
        // with none of its own rows left from before.
        for (String table : new String[] { "CTGSTATS", "MQISTATS", "WBIBOSTATS", "DAILYSTATS" }) {
            TestSupport.sql("delete from " + table + " where SERVERID between 6101 and 6105");
        }
        session = TestSupport.login("admin");
    }

    /**
     * The request is stored in last before serving, so a test can inspect it even for servlets
     * that forward or redirect.
     */
    private MockHttpServletResponse serve(HttpServlet servlet, String servletPath, String path, String... params)
        throws Exception {
        last = TestSupport.request("GET", servletPath, path, params);
        last.setSession(session);
        return TestSupport.serve(servlet, last);
    }

    /**
     * Each call serves with a new SRAServlet instance.
     */
    private MockHttpServletResponse sra(String path, String... params) throws Exception {
        return serve(new SRAServlet(), "/sra", path, params);
    }

    /** The rows as name=value of the column. */
    private static String rows(Object table, int column) {
        // The first column holds the row name. A missing value prints as nothing after "=", as in
        // "BBean=".
        ArrayList names = new ArrayList();
        for (Object row : ((SRATable) table).getRowList().getObjectList()) {
            names.add(((SRARow) row).get(0) + "=" + ((SRARow) row).get(column));
        }
        return names.toString();
    }

    @Test
    public void chooseAServerAndAnUnsupportedOne() throws Exception {
        // Server 6101.0 is supported, so the overview page is forwarded with an empty error list.
        assertEquals("/en/sra/sroverview.jsp", sra("/portal", "groupid", "6101", "id", "6101.0").getForwardedUrl());
        assertEquals("6101.0", ((ServerClone) last.getAttribute("server")).getServerCloneId());
        assertEquals("[]", last.getAttribute("errors").toString());
        // Server 6103.0 exists but its platform gets the "not supported" error, while the unknown
        // 6199.0 asks the user to choose a server.
        sra("/portal", "id", "6103.0");
        assertEquals("[Server resource analysis is not supported on this server platform.]",
            last.getAttribute("errors").toString());
        sra("/portal", "id", "6199.0");
        assertEquals("[Choose a server.]", last.getAttribute("errors").toString());
    }

    @Test
    public void portalSummaryAndDetailOfAVersion5Server() throws Exception {
        assertEquals("/en/sra/ws5portal.jsp", sra("/mainportal", "id", "6101.0").getForwardedUrl());
        Hashtable portal = (Hashtable) last.getAttribute("pmidata");
        Properties pools = (Properties) portal.get("dbpool");
        assertEquals("18 of 30", pools.getProperty("currentvalue") + " of " + pools.getProperty("maxvalue"));
        assertEquals("512", ((Properties) portal.get("heap")).getProperty("maxvalue"));
        assertEquals("7", ((Properties) portal.get("jndiinfo")).getProperty("jndilookups"));
        // getWorst5 puts SlowBean (avgrt 90) ahead of FastBean (avgrt 4).
        assertEquals("SlowBean", ((SRARow) ((SRATable) portal.get("ejb")).getWorst5().getRowList().getObjectList().get(0)).get(0));

        // Column 2 holds the active count, so "dec" gives jdbc/f2 with 15 before jdbc/f1 with 3,
        // and "asc" gives the reverse.
        sra("/summary", "id", "6101.0", "type", "1", "sortby", "2", "sortOrder", "dec");
        assertEquals("[jdbc/f2=15, jdbc/f1=3]", rows(last.getAttribute("table"), 2));
        sra("/summary", "id", "6101.0", "type", "1", "sortby", "2", "sortOrder", "asc");
        assertEquals("[jdbc/f1=3, jdbc/f2=15]", rows(last.getAttribute("table"), 2));
        assertEquals("/en/sra/detail.jsp", sra("/detail", "id", "6101.0", "type", "1", "rid", "jdbc/f2").getForwardedUrl());
        SRATable detail = (SRATable) ((List) last.getAttribute("tables")).get(0);
        // The second detail row of jdbc/f2 carries its active=15 as "In use".
        assertEquals("[In use, 15]", ((SRARow) detail.getRowList().getObjectList().get(1)).getObjectList().toString());
        // No type 6 input was given for this server, so the summary reports an error instead of a
        // table.
        sra("/summary", "id", "6101.0", "type", "6");
        assertEquals("[There is no data of this kind for the server.]", last.getAttribute("errors").toString());
    }

    @Test
    public void portalOfAnIPlanetServerListsItsEjbs() throws Exception {
        // MERGE with KEY updates an existing row instead of failing, so server 6106 can be added
        // again when the test reruns.
        TestSupport.sql("MERGE INTO SERVERS (SERVERID, PROBEID, CONTROLLERID, DISPLAYNAME, PLATFORM, APP_SERVER_PLATFORM,"
            + " APP_SERVER_VERSION) KEY (SERVERID) VALUES (6106, 'FP6106', 'FC6106', 'F server 6106', 'LINUX', 'IPLANET', '6.0')");
        TestSupport.sql("MERGE INTO SERVER_CLONES (SERVERID, PROCESSID) KEY (SERVERID, PROCESSID) VALUES (6106, '0')");
        TrapResourceServers.input("FP6106.0", "pool | name=jdbc/ip | max=10 | active=1", "resource | type=0 | name=CartBean | calls=3 | avgrt=90");
        assertEquals("/en/sra/ip6portal.jsp", sra("/mainportal", "id", "6106.0").getForwardedUrl());
        Hashtable portal = (Hashtable) last.getAttribute("pmidata");
        // Unlike the other portal, this one reads the ejb table's own rows rather than getWorst5.
        assertEquals("CartBean", ((SRARow) ((SRATable) portal.get("ejb")).getRowList().getObjectList().get(0)).get(0));
    }

    @Test
    public void aColumnWithAMissingValueSortsBothWays() throws Exception {
        // New input for the same server. After it, the type 0 summary lists only these four beans.
        TrapResourceServers.input("FP6101.0", "resource | type=0 | name=ABean | calls=10", "resource | type=0 | name=BBean",
            "resource | type=0 | name=CBean | calls=3", "resource | type=0 | name=DBean | calls=25");
        sra("/summary", "id", "6101.0", "type", "0", "sortby", "1", "sortOrder", "asc");
        // BBean has no calls value, so it sorts first ascending and last descending.
        assertEquals("[BBean=, CBean=3, ABean=10, DBean=25]", rows(last.getAttribute("table"), 1));
        sra("/summary", "id", "6101.0", "type", "0", "sortby", "1", "sortOrder", "dec");
        assertEquals("[DBean=25, ABean=10, CBean=3, BBean=]", rows(last.getAttribute("table"), 1));
    }

    @Test
    public void servantRegionsOfAZosServer() throws Exception {
        assertEquals("/en/sra/regionsummary.jsp", sra("/regionsummary", "id", "6105.1").getForwardedUrl());
        Hashtable regions = (Hashtable) last.getAttribute("regionInfoList");
        long inUse = 0;
        long transactions = 0;
        for (Object region : regions.values()) {
            inUse += ((RegionInfoBean) region).getDb2JdbcPoolSize();
            transactions += ((RegionInfoBean) region).getCurrentNumTransaction();
        }
        assertEquals("2 regions, 6 in use, 4 transactions", regions.size() + " regions, " + inUse + " in use, "
            + transactions + " transactions");
        // cloneid selects clone 6105.2, which has a single pool.
        sra("/regiondbpool", "cloneid", "6105.2", "id", "6105.1");
        assertEquals(1, ((List) last.getAttribute("poolInfoList")).size());
    }

    @Test
    public void cicsGatewayAndMqPages() throws Exception {
        // a first visit without a refresh, and an unknown server, still show their page
        assertEquals("/en/sra/samcics/ctgworstrt.jsp", sra("/samcics/ctgworstrt", "id", "6103.0").getForwardedUrl());
        // An unknown server id still forwards to its page.
        assertEquals("/en/sra/samcics/ctgworstexe.jsp", sra("/samcics/ctgworstexe", "id", "6199.0").getForwardedUrl());
        // The values are server 6103, three names, a time some minutes before now, and a number.
        // The table name is filled in by format.
        String calls = "insert into %s values (6103, ?, ?, ?, dateadd(MINUTE, ?, current_timestamp), ?)";
        TestSupport.sql(String.format(calls, "CTGSTATS"), "G1", "C1", "P1", -1, 100);
        TestSupport.sql(String.format(calls, "CTGSTATS"), "G1", "C1", "P2", -30, 50);
        TestSupport.sql(String.format(calls, "CTGSTATS"), "G2", "C1", "P1", -2, 20);
        TestSupport.sql(String.format(calls, "CTGSTATS"), "G2", "C1", "P1", -3, 40);
        TestSupport.sql(String.format(calls, "MQISTATS"), "QM1", "IN", "MQPUT", -1, 5);
        TestSupport.sql(String.format(calls, "MQISTATS"), "QM1", "OUT", "MQGET", -2, 7);

        // refresh=1 loads the rows into the session table. The expected values match an average of
        // recent rows: G2 has 20 and 40, giving 30. G1 shows 100, so its P2 row from 30 minutes
        // back is not counted.
        sra("/samcics/ctgsummary", "id", "6103.0", "refresh", "1");
        assertEquals("[G1=100, G2=30]", rows(session.getAttribute("ctgTable"), 3));
        // Without refresh the table already in the session is sorted. Column 4 puts G2 first even
        // though its column 3 value is lower.
        sra("/samcics/ctgsummary", "id", "6103.0", "sortby", "4", "sortOrder", "dec");
        assertEquals("[G2=30, G1=100]", rows(session.getAttribute("ctgTable"), 3));
        sra("/samcics/ctgworstrt", "id", "6103.0");
        assertEquals("[G1=100, G2=30]", rows(session.getAttribute("ctgWorstTable"), 3));
        sra("/samcics/ctgprgsummary", "id", "6103.0", "prid", "G1", "rid", "C1", "refresh", "1");
        // P2 is still listed, but with 0, since its only row is the older one.
        assertEquals("[P1=100, P2=0]", rows(session.getAttribute("ctgTable"), 3));
        sra("/samcics/mqisummary", "id", "6103.0", "refresh", "1");
        // QM1 averages 5 and 7 to 6.
        assertEquals("[QM1=6]", rows(session.getAttribute("mqiTable"), 3));
        assertEquals("/en/sra/samcics/queuesummary.jsp", sra("/samcics/queuesummary", "id", "6103.0", "rid", "QM1",
            "refresh", "1").getForwardedUrl());
        assertEquals("[IN=5, OUT=7]", rows(session.getAttribute("mqiTable"), 3));
    }

    @Test
    public void businessObjectsOfAWbiServer() throws Exception {
        String calls = "insert into WBIBOSTATS values (6104, ?, ?, dateadd(MINUTE, ?, current_timestamp), ?)";
        TestSupport.sql(calls, "Customer", "Create", -1, 200);
        TestSupport.sql(calls, "Order", "Create", -2, 400);
        // The first call with refresh loads boTable into the session. The second call only sorts
        // it by column 2.
        assertEquals("/en/sra/wbi/businessobject.jsp", sra("/wbi/reqprocess", "id", "6104.0", "refresh", "1")
            .getForwardedUrl());
        sra("/wbi/reqprocess", "id", "6104.0", "sortby", "2", "sortOrder", "dec");
        assertEquals("[Order=400, Customer=200]", rows(session.getAttribute("boTable"), 2));
    }

    @Test
    public void browseViewAndPurgeADailyReport() throws Exception {
        // The report XML gives DB2 a max of 40 and an active count of 9, which later show as the
        // pool's current value and as the "Maximum" detail row.
        TestSupport.sql("insert into DAILYSTATS (SERVERID, REPORTDATE, REPORTXML) values (6105, date '2026-03-04', ?)",
            "<dailystats><resource type=\"1\" name=\"DB2\"><metric name=\"max\" value=\"40\"/>"
            + "<metric name=\"active\" value=\"9\"/></resource></dailystats>");
        String id = String.valueOf(TestSupport.value("select REPORTID from DAILYSTATS where SERVERID = 6105"));
        // The month value is one less than the month of the inserted report date, and one report
        // is still expected, so the servlet counts months from zero.
        serve(new DailyStatsServlet(), "/dailystats", "/browse", "month", "2", "day", "4", "year", "2026");
        assertEquals(1, ((List) last.getAttribute("reportlist")).size());
        assertEquals("/en/sra/ds_portal.jsp", serve(new DailyStatsServlet(), "/dailystats", "/portal", "id", id)
            .getForwardedUrl());
        assertEquals("9", ((Properties) ((Hashtable) last.getAttribute("smfdata")).get("dbpool")).getProperty("currentvalue"));
        serve(new DailyStatsServlet(), "/dailystats", "/detail", "id", id, "type", "1", "rid", "DB2");
        assertEquals("[Maximum, 40]", ((SRARow) ((SRATable) ((List) last.getAttribute("tables")).get(0)).getRowList()
            .getObjectList().get(0)).getObjectList().toString());
        // Delete takes the same date fields, redirects back to browse and removes the report row.
        MockHttpServletResponse purge = serve(new DailyStatsServlet(), "/dailystats", "/delete", "month", "2", "day", "4",
            "year", "2026");
        assertTrue(purge.getRedirectedUrl().startsWith("/am/dailystats/browse"));
        assertEquals(0L, TestSupport.value("select count(*) from DAILYSTATS where SERVERID = 6105"));
    }

    @Test
    public void activityChartIsAPng() throws Exception {
        // The request's server name and port point at this local HTTP server. It is stopped in
        // finally so its port is released even when an assertion fails.
        HttpServer webRoot = TrapResourceServers.webRoot();
        try {
            last = TestSupport.request("GET", "/srChart", null, "skinPath", "skins/default", "activitydata", "10,20,15");
            last.setServerName("127.0.0.1");
            last.setServerPort(webRoot.getAddress().getPort());
            last.setSession(session);
            MockHttpServletResponse png = TestSupport.serve(new SRChartServlet(), last);
            assertTrue(png.getContentType().startsWith("image/png"));
            // 0x89 is the first byte of the PNG signature. Masking with 0xff turns the signed byte
            // into 0 to 255 before comparing.
            assertEquals(0x89, png.getContentAsByteArray()[0] & 0xff);
        } finally {
            webRoot.stop(0);
        }
    }
}
