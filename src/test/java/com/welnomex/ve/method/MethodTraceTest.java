/*
 * Sets up method trace data in three forms: database rows for group 9400 with servers 9401 and
 * 9403, input-record files for probes c2p1.1 and c2p3.1 under target/test-input, and one stored
 * request with nested calls as REQUEST and METHOD rows. Each test first opens a trace, either from
 * the records through /sad/methodTrace or /sad/imsMethodTrace, or from the stored rows through
 * ReportTraceServlet. The opened MethodTrace sits in the session under "methodTrace", and the
 * /method actions and FlowReportServlet work on that object, so opening must come first. Tests
 * needing other records rewrite the c2p1.1 file before opening.
 */
package com.welnomex.ve.method;

import static com.welnomex.ve.TestSupport.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.welnomex.common.util.FileUtil;
import com.welnomex.octigate.method.BreadCrumbBean;
import com.welnomex.octigate.method.DrilldownEntryBean;
import com.welnomex.octigate.method.MethodTraceBean;
import com.welnomex.octigate.method.NestingSummaryBean;
import com.welnomex.octigate.method.SlowComponentBean;
import com.welnomex.publish.InputRecords;
import com.welnomex.trapdispatcher.emailengine.OutboxEmailEngine;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.report.ReportTraceServlet;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The method trace jobs: an in-flight trace of a JVM server and the events of an IMS transaction
 * (records of the input folder, opened through the server activity pages), and a stored trace
 * (REQUEST and METHOD rows, opened through the report trace servlet). Rows of group 9400,
 * servers 9401 (c2p1) and 9403 (c2p3), request 9400001.
 */
public class MethodTraceTest {

    /**
     * Server id and process id joined by a dot, matching the SERVER_CLONES rows; passed as
     * serverId.
     */
    private static final String JVM = "9401.1";
    private static final String IMS = "9403.1";
    /**
     * Request id of the stored trace, also used to delete its earlier rows.
     */
    private static final int REQUEST = 9400001;

    private MockHttpSession session;

    @Before
    public void setUp() throws Exception {
        // Must run before the first sql call.
        TestSupport.start();
        // Every MERGE is keyed, so setUp can run before each test without duplicate rows.
        sql("MERGE INTO SERVER_GROUPS (GROUPID, NAME) KEY (GROUPID) VALUES (9400, 'C2 group')");
        String[][] servers = {{"9401", "c2p1", "C2 JVM", "WS"}, {"9403", "c2p3", "C2 IMS", "IMS"}};
        for (String[] s : servers) {
            sql("MERGE INTO SERVERS (SERVERID, PROBEID, ADMIN_SERVER, APP_SERVER, DISPLAYNAME, PLATFORM, APP_SERVER_PLATFORM)"
                + " KEY (SERVERID) VALUES (?, ?, 'c2cell', ?, ?, 'LINUX', ?)", Integer.valueOf(s[0]), s[1], s[1], s[2], s[3]);
            sql("MERGE INTO SERVER_CLONES (SERVERID, PROCESSID) KEY (SERVERID, PROCESSID) VALUES (?, '1')", Integer.valueOf(s[0]));
            sql("MERGE INTO MAP_GR_SE (GROUPID, SERVERID) KEY (GROUPID, SERVERID) VALUES (9400, ?)", Integer.valueOf(s[0]));
            sql("MERGE INTO PROBES KEY (ID) VALUES (?, ?)", Integer.valueOf(s[0]), s[1]);
        }
        File folder = new File("target/test-input");
        // Points InputRecords at this folder; each probe's records go in a subfolder named by
        // probe id and clone.
        System.setProperty(InputRecords.FOLDER_KEY, folder.getPath());
        // In-flight trace of thread 400101: one request line, then six entry and exit records,
        // which become rows 0 to 5; at is in ms, so the SQL call runs 5 to 45 and checkout 2 to
        // 50.
        input(folder, "c2p1.1",
            "request | thread=400101 | type=1 | name=/shop/cart | url=http://shop/cart | start=2020-01-01 10:00:00 | status=1",
            "call | entry | type=1 | name=/shop/cart | at=0 | cpu=0",
            "method | entry | class=com.shop.Cart | method=checkout | at=2 | cpu=1000000",
            "call | entry | type=5 | name=select | app=jdbc/shop | url=select * from ORDERS | at=5 | cpu=2000000",
            "call | exit | type=5 | name=select | app=jdbc/shop | url=select * from ORDERS | at=45 | cpu=9000000",
            "method | exit | class=com.shop.Cart | method=checkout | at=50 | cpu=10000000",
            "call | exit | type=1 | name=/shop/cart | at=60 | cpu=12000000");
        // IMS trace of thread 400301 with two events, for destinations TRNB and LTERM2 in region
        // MPR2.
        input(folder, "c2p3.1",
            "request | thread=400301 | type=11 | name=TRNB | start=2020-01-01 10:00:00 | msgtype=1 | status=1",
            "event | type=27 | dest=TRNB | region=MPR2 | at=5 | state=0102 | data=C8C5D3D3D6",
            "event | type=26 | dest=LTERM2 | region=MPR2 | at=1 | data=D6D2");
        // stored request: /shop/cart 100 ms; an SQL call 10-40 ms; checkout 40-90 ms with an SQL call 50-70 ms
        sql("DELETE FROM REQUEST WHERE REQUEST_ID = ?", Integer.valueOf(REQUEST));
        // REQUEST and METHOD rows are inserted, not merged, so old rows of this request are
        // removed first.
        sql("DELETE FROM METHOD WHERE REQUEST_ID = ?", Integer.valueOf(REQUEST));
        // Text ids follow array order from 94001, e.g. 94004 is jdbc/shop, 94005 the SQL text,
        // 94006 the class and 94007 the method.
        String[] texts = {"/shop/cart", "ShopApp", "http://shop/cart", "jdbc/shop", "select * from ORDERS", "com.shop.Cart", "checkout"};
        for (int i = 0; i < texts.length; i++) {
            sql("MERGE INTO TEXTSTRING KEY (ID) VALUES (?, ?)", Integer.valueOf(94001 + i), texts[i]);
        }
        long t = Timestamp.valueOf("2024-03-05 10:00:00").getTime();
        // Row 0 is the request itself: type 1, 100 ms clock, 20 ms CPU.
        stored(0, 1, t, 100, 20, 94001, 94002, 94003);
        // Two type 5 SQL calls at 10 to 40 ms and 50 to 70 ms, with jdbc/shop as name and
        // application and the SQL as URL.
        stored(1, 5, t + 10, 30, 5, 94004, 94004, 94005);
        stored(2, 5, t + 50, 20, 3, 94004, 94004, 94005);
        // Times use the same scale as stored: 50000 is 50 ms and 8000000 is 8 ms, so checkout runs
        // from 40 to 90 ms.
        sql("INSERT INTO METHOD (PROBEID, REQUEST_ID, START_TIME, RESPONSE_TIME, CPU_TIME, CLASSNAME_ID, METHODNAME_ID)"
            + " VALUES (9401, ?, ?, 50000, 8000000, 94006, 94007)", Integer.valueOf(REQUEST), new Timestamp(t + 40));
        session = TestSupport.login("admin");
    }

    /**
     * END_TIME is start plus ms; RESPONSE_TIME is stored as ms times 1000 and CPU_TIME as cpuMs
     * times 1000000.
     */
    private static void stored(int seq, int type, long start, int ms, int cpuMs, int name, int app, int url) throws Exception {
        sql("INSERT INTO REQUEST (PROBEID, REQUEST_ID, ENTRY_SEQ, REQUEST_TYPE, START_TIME, END_TIME, RESPONSE_TIME, CPU_TIME,"
            + " REQUESTNAME_ID, APPNAME_ID, URL_ID) VALUES (9401, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Integer.valueOf(REQUEST),
            Integer.valueOf(seq), Integer.valueOf(type), new Timestamp(start), new Timestamp(start + ms),
            Double.valueOf(ms * 1000), Double.valueOf(cpuMs * 1000000), Integer.valueOf(name), Integer.valueOf(app), Integer.valueOf(url));
    }

    /**
     * Creates the probe folder if needed and overwrites its records file, one record per line.
     */
    private static void input(File folder, String probeId, String... lines) throws Exception {
        File dir = new File(folder, probeId);
        dir.mkdirs();
        Files.write(new File(dir, InputRecords.FILE_NAME).toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
    }

    private MockHttpServletRequest request(String path, String... params) {
        MockHttpServletRequest request = TestSupport.request("GET", "/ve", path, params);
        request.setSession(session);
        return request;
    }

    private Page run(String path, String... params) throws Exception {
        return TestSupport.action(path, request(path, params));
    }

    /**
     * Null until a trace has been opened in this session.
     */
    private MethodTrace trace() {
        return (MethodTrace) session.getAttribute("methodTrace");
    }

    /** Sequence numbers of the trace rows in the list, in its order. */
    private static List<Integer> seqs(List rows) {
        List<Integer> seqs = new ArrayList<Integer>();
        for (Object o : rows) {
            seqs.add(o instanceof MethodTraceBean ? ((MethodTraceBean) o).getSeq() : Integer.valueOf(((ImsEventBean) o).getSeq()));
        }
        return seqs;
    }

    /**
     * Six entry and exit records of thread 400101 give six rows.
     */
    private void openInFlight() throws Exception {
        run("/sad/methodTrace", "threadId", "400101", "serverId", JVM, "groupId", "9400");
        assertEquals(6, trace().getMethodList().size());
    }

    /**
     * A request with no path info; the record source then marks the trace as read from stored
     * rows.
     */
    private void openStored() throws Exception {
        MockHttpServletRequest request = TestSupport.request("GET", "/reportTrace", null, "requestId", String.valueOf(REQUEST),
            "requestName", "/shop/cart", "skinPath", "skins/default");
        request.setSession(session);
        TestSupport.serve(new ReportTraceServlet(), request);
        assertEquals(MethodTrace.PAR_RECORD_SOURCE, trace().getRecordSource());
    }

    @Test
    public void flowViewPagesAndMarksTheRowsOverTheThreshold() throws Exception {
        openInFlight();
        // Six rows at 2 per page make 3 pages; the later page=2 request omits perPage, so the size
        // is kept.
        Page page = run("/method/flow", "page", "1", "perPage", "2");
        assertEquals("/method/flow_view.jsp", page.getPath());
        run("/method/flow", "page", "2");
        assertEquals(2, trace().getFirstRecordOnPage());
        assertEquals(4, trace().getLastRecordOnPage(null));
        assertEquals(3, trace().getNumPages());

        // Thresholds of 20 ms clock and 100 CPU. Only seq 3, the SQL exit at 45 coming 40 ms after
        // its entry at 5, is marked; every other row follows the one before it by at most 10 ms,
        // and the checkout exit is not marked though its span is 48 ms.
        run("/method/flow", "apply_select", "1", "res_time", "20", "cpu_time", "100");
        List<Integer> marked = new ArrayList<Integer>();
        for (Object o : trace().getMethodList()) {
            if (((MethodTraceBean) o).getExceedClockThreshold()) {
                marked.add(((MethodTraceBean) o).getSeq());
            }
        }
        assertEquals(Arrays.asList(3), marked); // the SQL call: 40 ms
        // Applying thresholds keeps the current page.
        assertEquals(2, trace().getCurrentPage());
    }

    @Test
    public void searchFindsRowsByNameAndSortsThemByElapsedTime() throws Exception {
        openInFlight();
        // search_by 6 with "Cart" matches the checkout entry and exit, rows 1 and 4.
        Page page = run("/method/search", "search_by", "6", "search_val", "Cart");
        assertEquals("/method/search_view.jsp", page.getPath());
        assertEquals(Arrays.asList(1, 4), seqs(trace().getMatchingRecords()));

        // search_by 0 with no value matches every row; sortField 3 with sortOrder 1 orders them by
        // elapsed time, at 60, 50, 45, 5, 2 and 0.
        run("/method/search", "search_by", "0", "sortField", "3", "sortOrder", "1");
        assertEquals(Arrays.asList(5, 4, 3, 2, 1, 0), seqs(trace().getMatchingRecords()));

        // search_by 3 needs a number, so "slow" is refused with a message key.
        page = run("/method/search", "search_by", "3", "search_val", "slow");
        assertEquals(Arrays.asList("method.methodtracesearch.INVALID_SEARCH_VALUE"), page.getMessageKeyList());
    }

    @Test
    public void summaryDepthReportAndDepthDetailShowTheNestingOfAStoredTrace() throws Exception {
        openStored();
        // Three REQUEST rows and one METHOD row each give an entry and an exit: 8 rows.
        assertEquals(8, trace().getMethodList().size());
        assertEquals("/method/trace_summary.jsp", run("/method/summary").getPath());
        NestingSummaryBean methods = (NestingSummaryBean) trace().getNestingSummary().get(0);
        NestingSummaryBean sql = (NestingSummaryBean) trace().getNestingSummary().get(1);
        assertEquals("Method 1 50", methods.getEventName() + " " + methods.getCount() + " " + methods.getResTime());
        // The two SQL calls add up: 30 + 20 = 50 ms clock and 5 + 3 = 8.0 ms CPU.
        assertEquals("JDBC 2 50 8.0", sql.getEventName() + " " + sql.getCount() + " " + sql.getResTime() + " " + sql.getCpuTime());
        SlowComponentBean slowest = (SlowComponentBean) trace().getSlowestComponents().get(0);
        assertEquals("com.shop.Cart.checkout 50", slowest.getTextString() + " " + slowest.getResTime());

        // Entry -1, exit 999999999 and depth 0 cover the whole trace, so the report holds only the
        // top call, rows 0 to 7, 100 ms.
        run("/method/depthdetail", "newEntry", "-1", "newExit", "999999999", "newDepth", "0");
        DrilldownEntryBean top = (DrilldownEntryBean) trace().getCurrentReport().get(0);
        assertEquals(1, trace().getCurrentReport().size());
        assertEquals("/shop/cart 0-7 100", top.getDisplayName() + " " + top.getEntry() + "-" + top.getExit() + " " + top.getResTime());

        // Drilling into checkout, rows 3 to 6 at depth 2, shows its one SQL call of 20 ms inside
        // checkout's 50 ms.
        run("/method/depthdetail", "newEntry", "3", "newExit", "6", "newDepth", "2");
        assertEquals(1, trace().getCurrentReport().size());
        assertEquals(20, ((DrilldownEntryBean) trace().getCurrentReport().get(0)).getResTime());
        assertEquals(50, trace().getCurrentResTime());
        List<String> crumbs = new ArrayList<String>();
        for (Object o : trace().getBreadCrumbs()) {
            BreadCrumbBean b = (BreadCrumbBean) o;
            crumbs.add(b.getLink() + "@" + b.getDepth() + ":" + b.getEntry() + "-" + b.getExit());
        }
        // Each drill-down adds a crumb, so the trail runs from the top level through the request
        // to checkout.
        assertEquals(Arrays.asList("Top level@0:-1-999999999", "/shop/cart@1:0-7", "com.shop.Cart.checkout@2:3-6"), crumbs);

        assertEquals("/method/depthreport.jsp", run("/method/depthreport").getPath());
        assertEquals(1, trace().getCurrentSlowResTime().size());
    }

    @Test
    public void storedTraceRowsNestByTimeWithTheirCpu() throws Exception {
        openStored();
        // Each row is written as seq:depth, then > for methodTypeId 1 and < otherwise, then event
        // type, @ elapsed clock / elapsed CPU.
        StringBuilder rows = new StringBuilder();
        for (Object o : trace().getMethodList()) {
            MethodTraceBean m = (MethodTraceBean) o;
            rows.append(m.getSeq()).append(':').append(m.getDepth()).append(m.getMethodTypeId() == 1 ? '>' : '<')
                .append(m.getEventTypeId()).append('@').append(m.getElapsedClock()).append('/').append(m.getElapsedCpu()).append(' ');
        }
        // the SQL call ends when checkout starts: it is not inside it
        assertEquals("0:0>1@0/0.0 1:1>5@10/0.0 2:1<5@40/5.0 3:1>0@40/5.0 4:2>5@50/5.0 5:2<5@70/8.0 6:1<0@90/13.0 7:0<1@100/20.0 ",
            rows.toString());
    }

    @Test
    public void lockWaitSearchPairsEachEntryWithItsOwnExit() throws Exception {
        // Thread 400102 has two type 43 waits on Stock: 10 to 30 ms, which is 20 ms, and 40 to 45
        // ms, which is 5 ms.
        input(new File("target/test-input"), "c2p1.1",
            "request | thread=400102 | type=1 | name=/shop/stock | url=http://shop/stock | start=2020-01-01 10:00:00 | status=1",
            "call | entry | type=1 | name=/shop/stock | at=0 | cpu=0",
            "call | entry | type=43 | name=Stock | at=10 | cpu=0",
            "call | exit | type=43 | name=Stock | at=30 | cpu=0",
            "call | entry | type=43 | name=Stock | at=40 | cpu=0",
            "call | exit | type=43 | name=Stock | at=45 | cpu=0",
            "call | exit | type=1 | name=/shop/stock | at=60 | cpu=0");
        run("/sad/methodTrace", "threadId", "400102", "serverId", JVM, "groupId", "9400");
        assertEquals(6, trace().getMethodList().size());
        // With the entry at 40 paired with its exit at 45, the second wait lasts 5 ms and is not
        // over 10; pairing it with the exit at 30 would give a negative time.
        run("/method/search", "search_by", "7", "search_val", "10");
        assertEquals(Arrays.asList(1, 2), seqs(trace().getMatchingRecords())); // 20 ms; the second wait is 5 ms
        run("/method/search", "search_by", "7", "search_val", "0");
        assertEquals(Arrays.asList(1, 2, 3, 4), seqs(trace().getMatchingRecords()));
    }

    @Test
    public void imsSearchByElapsedTimeWithNoValueListsEveryEvent() throws Exception {
        // search_by 9001 with an empty value matches both IMS events.
        run("/sad/imsMethodTrace", "threadId", "400301", "serverId", IMS, "groupId", "9400");
        assertEquals("/method/event_search_view.jsp", run("/method/eventSearch", "search_by", "9001", "search_val", "").getPath());
        assertEquals(2, trace().getMatchingRecords().size());
    }

    @Test
    public void hexPopupShowsAnImsEventAreaInEitherCharacterSet() throws Exception {
        run("/sad/imsMethodTrace", "threadId", "400301", "serverId", IMS, "groupId", "9400");
        // The popup for event 0's message data redirects to popHex, which shows the area in the
        // chosen character set.
        Page page = run("/method/traceHexPop", "seq", "0", "key", "messagedata");
        assertTrue(page.getRedirect());
        assertEquals("/ve/method/popHex", page.getPath());
        assertEquals("/method/popHex.jsp", run("/method/popHex", "charSet", "1").getPath());
        PopHexPage hex = (PopHexPage) session.getAttribute("popHexPage");
        String[] row = (String[]) hex.getHexRows().get(0);
        // Each hex row holds hex and EBCDIC text at the CharSetUtil column indexes.
        assertEquals("C8C5D3D3 D6 HELLO", row[CharSetUtil.HEX] + " " + row[CharSetUtil.EBCDIC]);
        assertEquals(1, hex.getCharSet());

        assertEquals("/method/event_flow_view.jsp", run("/method/eventFlow", "apply_select", "1", "res_time", "3").getPath());
        assertTrue(((ImsEventBean) trace().getMethodList().get(1)).getExceedThreshold()); // 4 ms after the first
        // Only the second event's destination LTERM2 holds the letters of "lterm", so the match
        // ignores case.
        run("/method/eventSearch", "search_by", "9003", "search_val", "lterm");
        assertEquals(1, trace().getMatchingRecords().size());
    }

    @Test
    public void pdfListsTheRowsAndCsvHasOneLinePerRow() throws Exception {
        openInFlight();
        MockHttpServletRequest request = TestSupport.request("GET", "/flowReport", null, "viewPdf", "1", "skinPath", "skins/default");
        request.setSession(session);
        MockHttpServletResponse pdf = TestSupport.serve(new FlowReportServlet(), request);
        assertTrue(pdf.getContentType().startsWith("application/pdf"));
        PdfReader reader = new PdfReader(pdf.getContentAsByteArray());
        // ISO-8859-1 maps each byte to one char; PDF text operators wrap literal strings in
        // parentheses.
        String text = new String(reader.getPageContent(1), StandardCharsets.ISO_8859_1);
        assertTrue(text, text.contains("(com.shop.Cart.checkout)"));

        request = TestSupport.request("GET", "/flowReport", null, "export", "1");
        request.setSession(session);
        MockHttpServletResponse csv = TestSupport.serve(new FlowReportServlet(), request);
        // In-flight traces are exported under a name ending _sad.csv; data lines start with a
        // quoted number and a space.
        assertTrue(csv.getHeader("Content-Disposition").endsWith("_sad.csv"));
        int rows = 0;
        for (String line : csv.getContentAsString().split("\n")) {
            rows += line.matches("\"\\d+ \",.*") ? 1 : 0;
        }
        assertEquals(6, rows);
    }

    /**
     * Fails if building the PDF takes longer than 60 s.
     */
    @Test(timeout = 60000)
    public void pdfOfATraceWithLongSqlStatementsListsEachRowOnce() throws Exception {
        // An SQL text of at least 1500 characters, long enough to wrap across many lines of the
        // PDF.
        StringBuilder sql = new StringBuilder("select ORDER_ID");
        for (int i = 0; sql.length() < 1500; i++) {
            sql.append(", ORDERS.ITEM_").append(i);
        }
        sql.append(" from ORDERS");
        input(new File("target/test-input"), "c2p1.1",
            "request | thread=400103 | type=1 | name=/shop/orders | url=http://shop/orders | start=2020-01-01 10:00:00 | status=1",
            "call | entry | type=1 | name=/shop/orders | at=0 | cpu=0",
            "method | entry | class=com.shop.Orders | method=list | at=2 | cpu=0",
            "call | entry | type=5 | name=select | app=jdbc/shop | url=" + sql + " | at=5 | cpu=0",
            "call | exit | type=5 | name=select | app=jdbc/shop | url=" + sql + " | at=45 | cpu=0",
            "method | exit | class=com.shop.Orders | method=list | at=50 | cpu=0",
            "call | exit | type=1 | name=/shop/orders | at=60 | cpu=0");
        run("/sad/methodTrace", "threadId", "400103", "serverId", JVM, "groupId", "9400");
        assertEquals(6, trace().getMethodList().size());
        MockHttpServletRequest request = TestSupport.request("GET", "/flowReport", null, "viewPdf", "1", "skinPath", "skins/default");
        request.setSession(session);
        PdfReader reader = new PdfReader(TestSupport.serve(new FlowReportServlet(), request).getContentAsByteArray());
        StringBuilder text = new StringBuilder();
        // Long rows may spread over pages, so all page contents are joined.
        for (int p = 1; p <= reader.getNumberOfPages(); p++) {
            text.append(new String(reader.getPageContent(p), StandardCharsets.ISO_8859_1));
        }
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the
        // matches: two matches give three pieces.
        assertEquals(2, text.toString().split("com\\.shop\\.Orders\\.list", -1).length - 1); // its entry and exit
    }

    @Test
    public void csvOfAStoredTraceOpenedWithNoReportInTheSession() throws Exception {
        openStored();
        MockHttpServletRequest request = TestSupport.request("GET", "/flowReport", null, "export", "1");
        request.setSession(session);
        MockHttpServletResponse csv = TestSupport.serve(new FlowReportServlet(), request);
        // Stored traces are exported under a name ending _trace.csv, with quoted cells and plain
        // text, not HTML bold tags.
        assertTrue(csv.getHeader("Content-Disposition").endsWith("_trace.csv"));
        assertTrue(csv.getContentAsString(), csv.getContentAsString().contains(",\"com.shop.Cart.checkout\","));
        assertTrue(csv.getContentAsString(), csv.getContentAsString().contains(" jdbc/shop ") && !csv.getContentAsString().contains("<b>"));
    }

    /**
     * Reads the outbox folder from the properties; each message has its own folder with
     * message.txt. An address matches by its To line, " FLOW.pdf" is appended when that attachment
     * is present, and a missing folder gives an empty list.
     */
    private static List<String> outbox(String address) throws Exception {
        List<String> found = new ArrayList<String>();
        File[] messages = new File(FileUtil.getProperties().getProperty(OutboxEmailEngine.OUTBOX_KEY)).listFiles();
        for (File dir : messages == null ? new File[0] : messages) {
            File text = new File(dir, "message.txt");
            if (text.exists() && new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8).contains("To: " + address + "\n")) {
                found.add(dir.getName() + (new File(dir, "FLOW.pdf").exists() ? " FLOW.pdf" : ""));
            }
        }
        return found;
    }

    @Test
    public void emailSendsThePdfToEachAddressAndRefusesAMalformedOne() throws Exception {
        openInFlight();
        // nanoTime keeps the addresses unique, so messages from earlier runs are not counted.
        String first = "a" + System.nanoTime() + "@c2.example";
        String second = "b" + System.nanoTime() + "@c2.example";
        // Two addresses separated by a comma and a space each get a message; ok sends and
        // redirects back to the trace with its thread, server and group.
        Page page = run("/method/emailFlowReport", "emailPdf", "1", "emailReportType", "flow", "ok", "1",
            "emailAddress", first + ", " + second, "threadId", "400101", "serverId", JVM, "groupId", "9400", "skinPath", "skins/default");
        assertTrue(page.getRedirect());
        assertEquals("/ve/sad/methodTrace?threadId=400101&serverId=9401.1&groupId=9400", page.getPath());
        assertEquals(1, outbox(first).size());
        assertTrue(outbox(first).get(0).endsWith(" FLOW.pdf"));
        assertEquals(1, outbox(second).size());

        // An address without @ is refused and the form is shown again with a message key.
        page = run("/method/emailFlowReport", "emailPdf", "1", "emailReportType", "flow", "ok", "1", "emailAddress", "c2.example");
        assertEquals("/method/email_flowreport.jsp", page.getPath());
        assertEquals(Arrays.asList("method.emailflowreportpage.INVALIDEMAILADDRESS"), page.getMessageKeyList());
    }

    @Test
    public void emailOfAnImsTraceReturnsToItsPage() throws Exception {
        run("/sad/imsMethodTrace", "threadId", "400301", "serverId", IMS, "groupId", "9400");
        MockHttpServletRequest request = TestSupport.request("GET", "/flowReport", null, "viewPdf", "1", "skinPath", "skins/default");
        request.setSession(session);
        PdfReader reader = new PdfReader(TestSupport.serve(new FlowReportServlet(), request).getContentAsByteArray());
        // IMS rows in the PDF show destination and region together.
        assertTrue(new String(reader.getPageContent(1), StandardCharsets.ISO_8859_1).contains("(LTERM2 MPR2)"));
        // cancel sends nothing and redirects back to the IMS trace page.
        Page page = run("/method/emailFlowReport", "emailPdf", "1", "emailReportType", "flow", "cancel", "1",
            "threadId", "400301", "serverId", IMS, "groupId", "9400");
        assertTrue(page.getRedirect());
        assertEquals("/ve/sad/imsMethodTrace?threadId=400301&serverId=9403.1&groupId=9400", page.getPath());
        assertFalse(page.getPath().isEmpty());
    }
}
