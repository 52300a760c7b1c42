/*
 * Drives the heap results action for servers registered through DataCollectorServers in group
 * 7200. A snapshot request builds a CynTable of classes and stores it in the session. Later
 * requests in the same session sort, page or filter that same table object, which is why a test
 * can keep its first reference and see each change. Other tests check that a data collector's
 * configuration supplies the class filter, that a clone with no collector is reported unavailable,
 * and that a user without the group is refused and gets no table.
 */
package com.welnomex.ve.heap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/** The heap snapshot of server 7202 (the console's own JVM, through its data collector stand-in). */
public class HeapSnapshotTest {

    /**
     * GETs /ve/heap/results with the given parameters in the session, so table state carries over
     * between calls.
     */
    static Page heap(MockHttpSession session, String... params) throws Exception {
        MockHttpServletRequest request = TestSupport.request("GET", "/ve", "/heap/results", params);
        request.setSession(session);
        return TestSupport.action("/heap/results", request);
    }

    /**
     * The class name is the first cell of a row.
     */
    static String className(Object row) {
        return ((RowData) row).getCells().get(0).toString();
    }

    @Test
    public void snapshotListsTheLiveClassesAndSortsPagesAndFilters() throws Exception {
        // Registers server 7202 with process 4712, which gives the clone id 7202.4712.
        String clone = DataCollectorServers.add(7202, "4712");
        MockHttpSession session = TestSupport.login("admin");
        Page page = heap(session, "OK1", "1", "group", DataCollectorServers.GROUP, "server", clone, "forceGC", "2");
        assertEquals("/heap/heapResults.jsp", page.getPath());
        assertEquals(0, page.getMessageKeyList().size());
        // The snapshot is kept in the session, not the request, so later requests can work on it.
        CynTable table = (CynTable) session.getAttribute("heapTable");
        HeapDataHeader header = (HeapDataHeader) table.getProperty("heapHeader");
        assertEquals("server-7202", header.getServerName());
        assertTrue(header.getObjectCount() > 1000);
        boolean strings = false;
        for (Object row : table.getRows()) {
            strings |= className(row).equals("java.lang.String");
        }
        assertTrue(strings);
        // The first page holds 20 rows.
        assertEquals(20, table.getPageRows().size());

        heap(session, "sortBy", "0", "sortOrder", CynTable.ASCENDING);
        List rows = table.getPageRows();
        // Compares the first and twentieth rows of the page, ignoring case.
        assertTrue(className(rows.get(0)).compareToIgnoreCase(className(rows.get(19))) <= 0);

        heap(session, "pageSize", "50");
        assertEquals(50, table.getPageRows().size());

        // Exclude java.* but include java.lang.String, so among java classes only String may
        // remain, and at least one class must be filtered out.
        heap(session, "APPLYSELECT", "1", "group", DataCollectorServers.GROUP, "server", clone,
             "excludeList", "java.*", "includeList", "java.lang.String");
        boolean onlyString = true;
        int shown = 0;
        for (Object row : table.getShownRows()) {
            String name = className(row);
            onlyString &= !name.startsWith("java.") || name.equals("java.lang.String");
            shown++;
        }
        assertTrue(onlyString);
        assertTrue(shown < table.getRows().size());
    }

    @Test
    public void theDataCollectorsConfigurationIsTheClassFilter() throws Exception {
        String clone = DataCollectorServers.add(7203, "4713");
        // The configuration's exclude list and exclude override become the table's exclude and
        // include lists.
        TestSupport.sql("merge into CONFIGS (ID, NAME, EXCLUDE_LIST, EXCLUDE_OVERRIDE) key (ID) values (7203, 'heap7203', 'java.*', 'java.lang.String')");
        TestSupport.sql("merge into PROBE_CONFIG (CONTROLLERID, PROBEID, CONFIG_ID) key (CONTROLLERID) values ('CTL7203', 'PRB7203', 7203)");
        MockHttpSession session = TestSupport.login("admin");
        heap(session, "OK1", "1", "group", DataCollectorServers.GROUP, "server", clone, "forceGC", "2");
        CynTable table = (CynTable) session.getAttribute("heapTable");
        assertEquals("java.*", table.getProperty(CynTable.EXCLUDE_LIST));
        assertEquals("java.lang.String", table.getProperty(CynTable.INCLUDE_LIST));
    }

    @Test
    public void aServerWithoutDataCollectorIsUnavailable() throws Exception {
        MockHttpSession session = TestSupport.login("admin");
        // A clone id whose process was never added to server 7202.
        Page page = heap(session, "OK1", "1", "group", DataCollectorServers.GROUP, "server", "7202.99999--", "forceGC", "2");
        assertEquals("/heap/heapDefault.jsp", page.getPath());
        assertEquals("heap.results.SERVER_UNAVAILABLE", page.getMessageKeyList().get(0));
        assertFalse(page.getRedirect());
    }

    @Test
    public void aServerOfAGroupNotAssignedToTheUserIsRefused() throws Exception {
        String clone = DataCollectorServers.add(7202, "4712");
        // User 7296 is mapped only to group 7296, not to group 7200, whose server it asks for.
        TestSupport.sql("merge into SERVER_GROUPS (GROUPID, NAME) key (GROUPID) values (7296, 'heap own 7296')");
        TestSupport.sql("merge into ACCOUNTS (USERID, USERNAME, EXT_USER, STATUS, ROLEID) key (USERID)"
            + " values (7296, 'heapown7296', 'heapown7296', 'active', 2)");
        TestSupport.sql("merge into MAP_US_GR (USERID, GROUPID) key (USERID, GROUPID) values (7296, 7296)");
        MockHttpSession session = TestSupport.login("heapown7296");
        // With OK1 the refusal renders the default page.
        Page page = heap(session, "OK1", "1", "group", DataCollectorServers.GROUP, "server", clone, "forceGC", "1");
        assertEquals("/heap/heapDefault.jsp", page.getPath());
        assertEquals("heap.results.PICK_SERVER", page.getMessageKeyList().get(0));
        // With OK2 the results page is rendered, but with the same refusal.
        page = heap(session, "OK2", "1", "group", DataCollectorServers.GROUP, "server", clone, "forceGC", "1");
        assertEquals("/heap/heapResults.jsp", page.getPath());
        assertEquals("heap.results.PICK_SERVER", page.getMessageKeyList().get(0));
        // Neither refused request leaves a table in the session.
        assertNull(session.getAttribute("heapTable"));
    }
}
