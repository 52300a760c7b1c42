/*
 * Checks the recent-activity results page and the memory report wizard against REQUEST and
 * PMISTATS rows written relative to the current time, so the buckets they land in are known.
 * rows() registers probe, server and process once and replaces that server's rows. Each test logs
 * in, runs the results action, and reads the RADataSet the action leaves in the session as
 * "theDataSet". The sort test relies on sortResults reordering that same session object, which it
 * had read before sorting.
 */
package com.welnomex.ve.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welnomex.octigate.common.DbAccessContainer;
import com.welnomex.octigate.recent.RAData;
import com.welnomex.octigate.recent.RADataSet;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * Recent activity of server 7201 (probe PRB7201, process 4711) over request and statistics rows
 * of the last hours.
 */
public class RecentActivityTest {

    /**
     * Server key as the actions take it: probe id, a dot, then the process id, matching the PROBES
     * and SERVER_CLONES rows below.
     */
    static final String SERVER = "PRB7201.4711";

    @BeforeClass
    public static void rows() throws Exception {
        // merge keeps reruns from failing on existing keys. The deletes drop this server's old
        // rows, so every count comes only from the rows inserted here.
        TestSupport.start();
        long now = System.currentTimeMillis();
        try (Connection conn = new DbAccessContainer().getDbConn(); Statement st = conn.createStatement()) {
            st.execute("merge into PROBES (ID, PROBEID) key (ID) values (7201, 'PRB7201')");
            st.execute("merge into SERVERS (SERVERID, PROBEID, CONTROLLERID, DISPLAYNAME) key (SERVERID)"
                + " values (7201, 'PRB7201', 'CTL7201', 'recent-7201')");
            st.execute("merge into SERVER_CLONES (SERVERID, PROCESSID) key (SERVERID, PROCESSID) values (7201, '4711')");
            st.execute("delete from REQUEST where PROBEID = 7201");
            st.execute("delete from PMISTATS where PROBE_ID = 7201");
            // 3 requests of 100, 200 and 300 ms 12 minutes ago, 1 of 1000 ms 5.5 hours ago, and
            // a nested entry and a request of the other kind that are not counted
            PreparedStatement request = conn.prepareStatement("insert into REQUEST (PROBEID, REQUEST_ID,"
                + " ENTRY_SEQ, REQUEST_TYPE, START_TIME, END_TIME, RESPONSE_TIME) values (7201, ?, ?, ?, ?, ?, ?)");
            // Columns are request id, entry sequence, request type, minutes before now, and
            // response time in milliseconds.
            Object[][] requests = {{1, 0, 1, 12, 100}, {2, 0, 1, 12, 200}, {3, 0, 1, 12, 300},
                {4, 0, 1, 330, 1000}, {3, 1, 5, 12, 50}, {5, 0, 24, 12, 70}};
            for (Object[] r : requests) {
                // Start and end are the same instant. For example, 12 minutes gives now minus
                // 720000 ms.
                Timestamp end = new Timestamp(now - ((Integer) r[3]) * 60000L);
                request.setInt(1, (Integer) r[0]);
                request.setInt(2, (Integer) r[1]);
                request.setInt(3, (Integer) r[2]);
                request.setTimestamp(4, end);
                request.setTimestamp(5, end);
                // Response time is stored scaled by 1000, so 100 ms is written as 100000. The
                // dotted-probe request below uses the same scale.
                request.setDouble(6, ((Integer) r[4]) * 1000.0);
                request.execute();
            }
            PreparedStatement stats = conn.prepareStatement(
                "insert into PMISTATS (PROBE_ID, CURRENT_TIME, JVM_MEM_USED) values (7201, ?, ?)");
            // Two memory samples, 20 and 25 minutes old, with values 4000 and 6000. Their mean of
            // 5000 is what the newest hourly bucket shows as its second value.
            stats.setTimestamp(1, new Timestamp(now - 20 * 60000L));
            stats.setDouble(2, 4000);
            stats.execute();
            stats.setTimestamp(1, new Timestamp(now - 25 * 60000L));
            stats.setDouble(2, 6000);
            stats.execute();
        }
    }

    /** A request for /ve/recent/... whose URL lets the action read the chart style from the webapp. */
    static MockHttpServletRequest request(MockHttpSession session, String path, String... params) {
        MockHttpServletRequest request = TestSupport.request("GET", "/ve", path, params);
        // With the file scheme, an empty host and the absolute webapp path as context, the request
        // URL resolves to a folder on disk.
        request.setScheme("file");
        request.setServerName("");
        request.setContextPath(new File("src/main/webapp").getAbsolutePath());
        request.setRequestURI(request.getContextPath() + "/ve" + path);
        request.setSession(session);
        return request;
    }

    @Test
    public void resultsShowRequestsAndMemoryByHour() throws Exception {
        MockHttpSession session = TestSupport.login("admin");
        MockHttpServletRequest request = request(session, "/recent/results", "server", SERVER,
            "metric1", "1", "metric2", "6", "duration", "0", "skinPath", "skins/default");
        Page page = TestSupport.action("/recent/results", request);

        assertEquals("/recent/results.jsp", page.getPath());
        assertEquals(0, page.getMessageKeyList().size());
        RADataSet data = (RADataSet) session.getAttribute("theDataSet");
        // Duration 0 gives 24 hourly buckets, the last covering the past hour. Bucket 23 counts
        // the three requests from 12 minutes ago (the nested entry and the type-24 request are not
        // counted) and averages the memory samples. Bucket 18 spans 300 to 360 minutes ago and
        // holds the 330-minute request.
        assertEquals(24, data.getData().size());
        RAData last = (RAData) data.getData().get(23);
        assertEquals(3.0, last.getValue1(), 0.0);
        assertEquals(5000.0, last.getValue2(), 0.0);
        assertEquals(1.0, ((RAData) data.getData().get(18)).getValue1(), 0.0);
        assertNotNull(session.getAttribute(BuildChart.CHART));
    }

    @Test
    public void lastHourAveragesResponseTimeAndSortsByIt() throws Exception {
        MockHttpSession session = TestSupport.login("admin");
        TestSupport.action("/recent/results", request(session, "/recent/results", "server", SERVER,
            "metric1", "2", "metric2", "0", "duration", "1", "skinPath", "skins/default"));
        RADataSet data = (RADataSet) session.getAttribute("theDataSet");
        // Duration 1 splits the last hour into 12 five-minute buckets. Bucket 9 spans 10 to 15
        // minutes ago, so it holds the three requests; metric 2 averages them to (100 + 200 + 300)
        // / 3 = 200.
        assertEquals(12, data.getData().size());
        assertEquals(200.0, ((RAData) data.getData().get(9)).getValue1(), 0.0);

        // The sort request carries no server or metrics. It reorders the data set already in the
        // session, so the 200 bucket comes first and keeps its time index of 9.
        Page page = TestSupport.action("/recent/sortResults",
            request(session, "/recent/sortResults", "sortBy", "3", "sortOrder", "2"));
        assertEquals("/recent/results.jsp", page.getPath());
        RAData first = (RAData) data.getData().get(0);
        assertEquals(200.0, first.getValue1(), 0.0);
        assertEquals(9, first.getTimeIndex());
    }

    @Test
    public void aPeriodOfTheDayIsShownInTwelveParts() throws Exception {
        MockHttpSession session = TestSupport.login("admin");
        TestSupport.action("/recent/results", request(session, "/recent/results", "server", SERVER,
            "metric1", "1", "metric2", "0", "duration", "0", "skinPath", "skins/default"));
        // Duration 2 with period 23 replaces the data set from the first run. It yields twelve
        // buckets spanning one hour, checked to within a second.
        TestSupport.action("/recent/results", request(session, "/recent/results", "server", SERVER,
            "metric1", "1", "metric2", "0", "duration", "2", "custom_duration_period", "23",
            "skinPath", "skins/default"));
        RADataSet data = (RADataSet) session.getAttribute("theDataSet");
        assertEquals(2, data.getDuration());
        assertEquals(12, data.getData().size());
        assertEquals(3600000L, data.getStopDate().getTime() - data.getStartDate().getTime(), 1000.0);
        double sum = 0;
        // A sum of 3 means the chosen hour holds the three requests from 12 minutes ago but not
        // the 330-minute one.
        for (Object o : data.getData()) {
            sum += ((RAData) o).getValue1();
        }
        assertEquals(3.0, sum, 0.0);
    }

    /** Server 7291, whose probe id "prb.7291" holds a dot, with process 4791 and one request. */
    static void dottedProbe() throws Exception {
        // The probe id contains a dot, so the server key has two dots. The wizard test shows it
        // resolved to server 7291 and process 4791.
        TestSupport.sql("merge into PROBES (ID, PROBEID) key (ID) values (7291, 'prb.7291')");
        TestSupport.sql("merge into SERVERS (SERVERID, PROBEID, CONTROLLERID, DISPLAYNAME) key (SERVERID)"
            + " values (7291, 'prb.7291', 'CTL7291', 'recent-7291')");
        TestSupport.sql("merge into SERVER_CLONES (SERVERID, PROCESSID) key (SERVERID, PROCESSID) values (7291, '4791')");
        TestSupport.sql("delete from REQUEST where PROBEID = 7291");
        Timestamp end = new Timestamp(System.currentTimeMillis() - 12 * 60000L);
        // One request from 12 minutes ago at 100 ms (scaled by 1000), so the newest hourly bucket
        // counts one.
        TestSupport.sql("insert into REQUEST (PROBEID, REQUEST_ID, ENTRY_SEQ, REQUEST_TYPE, START_TIME, END_TIME,"
            + " RESPONSE_TIME) values (7291, 1, 0, 1, ?, ?, 100000)", end, end);
    }

    @Test
    public void aProbeIdWithADotShowsItsRequests() throws Exception {
        dottedProbe();
        MockHttpSession session = TestSupport.login("admin");
        TestSupport.action("/recent/results", request(session, "/recent/results", "server", "prb.7291.4791",
            "metric1", "1", "metric2", "0", "duration", "0", "skinPath", "skins/default"));
        RADataSet data = (RADataSet) session.getAttribute("theDataSet");
        assertEquals(1.0, ((RAData) data.getData().get(23)).getValue1(), 0.0);
    }

    @Test
    public void theWizardTakesAProbeIdWithADot() throws Exception {
        dottedProbe();
        MockHttpSession session = TestSupport.login("admin");
        Page page = TestSupport.action("/memory/getReport", request(session, "/memory/getReport",
            "group", "1", "server", "prb.7291.4791", "metricSelection", "8", "skinPath", "skins/default"));
        assertTrue(page.getRedirect());
        // The session keeps the numeric server id and the process id joined by a dot, not the
        // probe id.
        assertEquals("7291.4791", session.getAttribute("serverIdSession"));
    }

    @Test
    public void theWizardLandsOnTheResultsWithTheMappedMetrics() throws Exception {
        MockHttpSession session = TestSupport.login("admin");
        Page page = TestSupport.action("/memory/getReport", request(session, "/memory/getReport",
            "group", "1", "server", SERVER, "metricSelection", "8", "skinPath", "skins/default"));
        assertTrue(page.getRedirect());
        // The wizard maps metricSelection 8 to metric1 7 and metric2 5. Only the start of the path
        // is compared because the duration value ends it.
        assertTrue(page.getPath(), page.getPath().startsWith("/ve/recent/results?skinPath=skins/default&server=PRB7201.4711&metric1=7&metric2=5&duration="));
        assertEquals("7201.4711", session.getAttribute("serverIdSession"));
    }
}
