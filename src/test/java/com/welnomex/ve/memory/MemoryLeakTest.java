/*
 * Checks memory leak reports of server 7202 both through the /memory actions and directly through
 * MemoryLeakManager. One test creates a report from the form and polls until its first heap is
 * taken; the other enrolls a report, stores two hand-built heap snapshots, reads the analysis and
 * comparison tables the actions leave in the session, then deletes the report and checks that a
 * later comparison is refused. The listed helper finds a report's row in the management table so
 * its status column can be checked.
 */
package com.welnomex.ve.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnomex.model.heap.HeapSnapShot;
import com.welnomex.octigate.memory.HeapCompData;
import com.welnomex.octigate.memory.MemoryLeakManager;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.heap.DataCollectorServers;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.heap.RowData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/** Memory leak reports of server 7202 (the data collector stand-in in the console's JVM). */
public class MemoryLeakTest {

    /**
     * Builds a GET under /ve with the given session and runs the action mapped to path, returning
     * its Page.
     */
    static Page action(MockHttpSession session, String path, String... params) throws Exception {
        MockHttpServletRequest request = TestSupport.request("GET", "/ve", path, params);
        request.setSession(session);
        return TestSupport.action(path, request);
    }

    /** The cells, as text, of the management table's row whose server links to this report. */
    static List<String> listed(MockHttpSession session, String rid) throws Exception {
        action(session, "/memory/leakMgmtList");
        CynTable table = (CynTable) session.getAttribute("mgmtTable");
        for (Object row : table.getRows()) {
            ArrayList cells = ((RowData) row).getCells();
            String url = ((com.welnomex.ve.heap.CellData) cells.get(0)).getUrl();
            if (url != null && url.endsWith("rid=" + rid)) {
                List<String> text = new ArrayList<String>();
                for (Object cell : cells) {
                    text.add(cell.toString());
                }
                return text;
            }
        }
        return null;
    }

    @Test
    public void aReportWaitsForItsSecondHeap() throws Exception {
        String clone = DataCollectorServers.add(7202, "4712");
        MockHttpSession session = TestSupport.login("admin");
        MemoryLeakManager leaks = new MemoryLeakManager();
        // Counting before creating lets the test expect exactly one new report, taken as the last
        // entry of the list.
        int before = leaks.getAllReports().size();
        // wait_time 1 with time_type 1 gives a duration of 60000 ms, checked below.
        Page page = action(session, "/memory/leakMgmtReport", "createSave", "1", "group", DataCollectorServers.GROUP,
            "server", clone, "wait_time", "1", "time_type", "1");
        assertTrue(page.getRedirect());
        assertEquals("/ve/memory/leakMgmtList", page.getPath());
        ArrayList reports = leaks.getAllReports();
        assertEquals(before + 1, reports.size());
        String rid = (String) reports.get(reports.size() - 1);
        // The probe id is the probe of server 7202 joined by a dot to process id 4712.
        assertEquals("PRB7202.4712", leaks.getProbeID(rid));
        assertEquals(60000L, leaks.getHeapCompData(rid).getDuration());
        // Polls at most 100 times at 100 ms, about 10 s, while the first heap's status is still 1.
        for (int i = 0; i < 100 && leaks.getHeapCompData(rid).getH1Status() == 1; i++) {
            Thread.sleep(100);
        }
        HeapCompData data = leaks.getHeapCompData(rid);
        assertEquals(0, data.getH1Status());
        // Status 0 means the first heap is taken; its object count comes from the running JVM.
        assertTrue(data.getH1ObjCount() > 1000);
        // The second heap keeps status 1 because the one-minute wait has not passed, so the list
        // shows Waiting.
        assertEquals(1, data.getH2Status());
        List<String> row = listed(session, rid);
        assertEquals("server-7202", row.get(0));
        assertEquals("Waiting", row.get(3));
        leaks.deleteReport(rid);
    }

    @Test
    public void aCompletedReportIsAnalysedComparedAndDeleted() throws Exception {
        DataCollectorServers.add(7202, "4712");
        MockHttpSession session = TestSupport.login("admin");
        MemoryLeakManager leaks = new MemoryLeakManager();
        // Enrolling directly skips the form; the duration is the same 60000 ms.
        String rid = leaks.getReportID();
        leaks.enrollReportID(rid, "PRB7202.4712", 60000L);
        HeapSnapShot first = new HeapSnapShot(4000);
        first.addClass("com.acme.Cache", 10, 1024 * 30);
        first.addClass("java.lang.String", 30, 1024 * 10);
        HeapSnapShot second = new HeapSnapShot(8000);
        second.addClass("com.acme.Cache", 50, 1024 * 70);
        second.addClass("java.lang.String", 30, 1024 * 10);
        second.addClass("com.acme.Entry", 5, 1024 * 20);
        // Storing heaps at index 0 and 1 fills both slots, so the list shows the report as
        // Completed.
        leaks.storeHeap(rid, 0, first);
        leaks.storeHeap(rid, 1, second);
        assertEquals("Completed", listed(session, rid).get(3));

        Page page = action(session, "/memory/leakAnalysisReport", "heapSelect", "1", "rid", rid);
        assertEquals("/memory/leakAnalysisReport.jsp", page.getPath());
        CynTable analysis = (CynTable) session.getAttribute("analysisTable");
        List rows = analysis.getPageRows();
        // The analysis has three rows, one per class of the second heap.
        assertEquals(3, rows.size());
        assertEquals("[com.acme.Cache, 70, 70, 50, 58]", ((RowData) rows.get(0)).getCells().toString());

        action(session, "/memory/leakCompReport", "compSelect", "1", "rid", rid);
        CynTable comparison = (CynTable) session.getAttribute("compTable");
        rows = comparison.getPageRows();
        // Comparison of the two heaps: Cache had 10 objects and 30 KB, then 50 and 70 KB, so it
        // grew by 50 - 10 = 40 objects and 70 - 30 = 40 KB.
        assertEquals("[com.acme.Cache, 10, 30, 40, 40]", ((RowData) rows.get(0)).getCells().toString());
        // Entry is missing from the first heap, so it starts at 0 and 0 and grows by its full 5
        // objects and 20 KB.
        assertEquals("[com.acme.Entry, 0, 0, 5, 20]", ((RowData) rows.get(1)).getCells().toString());

        page = action(session, "/memory/leakDeleteReport", "rid", rid);
        assertTrue(page.getRedirect());
        // After deletion the report has no comparison data and an empty heap array.
        assertNull(leaks.getHeapCompData(rid));
        assertEquals(0, leaks.getHeapData(rid, 1).length);
        // the deleted report's comparison is refused with a message
        page = action(session, "/memory/leakCompReport", "compSelect", "1", "rid", rid);
        assertTrue(((String) page.getMessageKeyList().get(0)).startsWith("Error occured on a remote call"));
    }
}
