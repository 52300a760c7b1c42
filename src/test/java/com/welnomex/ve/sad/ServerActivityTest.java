/*
 * Drives the server activity actions through TestSupport with a logged-in admin session, then
 * checks the page each action selects and the beans it leaves behind. Every request goes through
 * send, which attaches the shared session and afterwards stores the request under the session
 * attribute lastRequest, so attribute can read request-scoped results once the action returns.
 * Other results are read straight from session attributes. JVM rows come from requests held open
 * by Monitored.OpenRequest while a test runs, whereas CICS and IMS rows use fixed thread ids such
 * as 300201 and 300301 from the recorded input.
 */
package com.welnomex.ve.sad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.publish.PublishServer;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.method.MethodTrace;
import com.welnomex.ve.method.PopHexPage;
import com.welnomex.octigate.method.MethodTraceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * The server activity jobs against the data collector and publish server stand-ins: the requests
 * held open here through the monitoring filter are the JVM server's, the CICS and IMS records
 * come from the input folder (Monitored).
 */
public class ServerActivityTest {

    /**
     * One admin session per test, created in setUp; every request of the test shares it, so page
     * beans the action stores in the session can be read back here.
     */
    private MockHttpSession session;

    @Before
    public void setUp() throws Exception {
        // Runs before login so the monitored server records exist before any action looks them up.
        Monitored.servers();
        session = TestSupport.login("admin");
    }

    private Page run(String path, String... params) throws Exception {
        return send("GET", path, params);
    }

    private Page post(String path, String... params) throws Exception {
        return send("POST", path, params);
    }

    private Page send(String method, String path, String... params) throws Exception {
        MockHttpServletRequest request = TestSupport.request(method, "/ve", path, params);
        request.setSession(session);
        Page page = TestSupport.action(path, request);
        // send returns only the Page, so keeping the request here is how attribute reaches the
        // request-scoped beans the action set.
        session.setAttribute("lastRequest", request);
        return page;
    }

    private Object attribute(String name) {
        // Reads from whatever request send handled last, so call it right after the action whose
        // result it checks; before any send the attribute is absent and the call throws.
        return ((MockHttpServletRequest) session.getAttribute("lastRequest")).getAttribute(name);
    }

    /**
     * Linear search by thread id; it returns null when no row matches, so the caller's next getter
     * throws and the test fails rather than asserting absence.
     */
    private static ThreadBean row(List rows, String threadId) {
        for (Object o : rows) {
            if (((ThreadBean) o).getThreadId().equals(threadId)) {
                return (ThreadBean) o;
            }
        }
        return null;
    }

    @Test
    public void activeRequestsOfTheJvmAndOfTheCicsRegion() throws Exception {
        // try-with-resources ends the held request after the checks, whether or not an assertion
        // fails, so it does not linger into the CICS part.
        try (Monitored.OpenRequest open = new Monitored.OpenRequest("/am/ve/c9slow", session)) {
            Page page = run("/sad/threadList", "group", "9300", "server", Monitored.JVM, "refresh", "1");
            assertEquals("/sad/active_requests.jsp", page.getPath());
            // Picks the held request's own row by its thread id, since other requests of this JVM
            // may appear in the list too.
            ThreadBean bean = row(((SadPage) session.getAttribute("sadPage")).getProcessedThreadBeanList(), open.id());
            assertEquals("http://localhost/am/ve/c9slow", bean.getRequestString());
            assertEquals("admin", bean.getUserName());
            assertEquals("C9 JVM", bean.getServerName());
        }
        // The CICS list comes from the recorded input, so its row is looked up by the fixed id
        // 300201 rather than by a live thread.
        run("/sad/cicsThreadList", "group", "9300", "server", Monitored.CICS, "refresh", "1");
        ThreadBean cics = row(((SadPage) session.getAttribute("sadPage")).getProcessedThreadBeanList(), "300201");
        assertEquals("PAYM", cics.getClientRequest());
    }

    @Test
    public void serverListsMarkTheCicsAndImsServersForTheirPages() throws Exception {
        // Each pair is a list action and the session attribute its SadPage is stored under; the
        // IMS events page uses the same sadPage attribute as the thread list.
        String[][] lists = {{"/sad/threadList", "sadPage"}, {"/sad/recentRequests", "sadRecentPage"}, {"/sad/imsRecentEvents", "sadPage"}};
        for (String[] list : lists) {
            run(list[0], "group", "9300", "server", Monitored.JVM, "refresh", "1");
            for (Object g : ((SadPage) session.getAttribute(list[1])).getGroupBeanList()) {
                if (((GroupBean) g).getGroupId().equals("9300")) {
                    for (Object s : ((GroupBean) g).getServerBeanList()) {
                        ServerBean server = (ServerBean) s;
                        // The action path is the assertion message, so a failure names the page;
                        // each server's CICS and IMS flags must be true exactly for the matching
                        // monitored server and false for every other server of group 9300.
                        assertEquals(list[0], server.getServerId().equals(Monitored.CICS), server.getIsCICS());
                        assertEquals(list[0], server.getServerId().equals(Monitored.IMS), server.getIsIMS());
                    }
                }
            }
        }
    }

    @Test
    public void recentRequestsHoldTheCompletedRequest() throws Exception {
        // Opening and closing at once leaves a completed request, which the recent list holds.
        new Monitored.OpenRequest("/am/ve/c9done", session).close();
        Page page = run("/sad/recentRequests", "group", "9300", "server", Monitored.JVM, "refresh", "1");
        assertEquals("/sad/recent_requests.jsp", page.getPath());
        boolean found = false;
        for (Object o : ((SadPage) session.getAttribute("sadRecentPage")).getProcessedRecentRequestBeanList()) {
            // OR-accumulating over the rows means any one match suffices; endsWith is used because
            // the stored string carries scheme and host before the path.
            found |= ((RecentRequestBean) o).getRequestString().endsWith("/am/ve/c9done");
        }
        assertTrue(found);
    }

    @Test
    public void imsEventsSortedAndOneAreaAsHexPopup() throws Exception {
        // Fixed sort parameters make the order deterministic, so the first of the two events can
        // be asserted by its data.
        Page page = run("/sad/imsRecentEvents", "group", "9300", "server", Monitored.IMS, "refresh", "1", "sortField", "0", "sortOrder", "0");
        assertEquals("/sad/ims_recent_events.jsp", page.getPath());
        ArrayList events = ((ImsSadPage) session.getAttribute("sadPage")).getProcessedRecentEventsBeanList();
        assertEquals(2, events.size());
        assertEquals("LTERM1", ((com.welnomex.ve.method.ImsEventBean) events.get(0)).getEventData());
        // seq and key name the event and the area to show; the action redirects to the shared hex
        // popup, whose page bean holds the rows.
        page = run("/sad/imsHexPop", "seq", "0", "key", "statedata");
        assertTrue(page.getRedirect());
        assertEquals("/ve/method/popHex", page.getPath());
        // Each hex row is a String array; index 1 of the first row is compared with the expected
        // hex text.
        assertEquals("0102", ((String[]) ((PopHexPage) session.getAttribute("popHexPage")).getHexRows().get(0))[1]);
    }

    @Test
    public void imsEventsPageKeepsItsMessages() throws Exception {
        LookupAgent lookup = LookupAgentFactory.getInstance().getLookupAgent();
        // Removing the publish server's registration leaves the IMS page unable to reach it, so
        // the action must report that as a message instead of failing.
        lookup.unregister(new ServiceAttribute("PPEPUBLISH", PublishServer.COMPONENT_ID));
        try {
            Page page = run("/sad/imsRecentEvents", "group", "9300", "server", Monitored.IMS, "refresh", "1");
            assertEquals("The publish server of the server cannot be reached.", page.getMessageKeyList().get(0));
        } finally {
            // Re-registers the singleton in finally so later tests find the publish server even
            // when the assertion fails.
            lookup.register(new ServiceAttribute("PPEPUBLISH", PublishServer.COMPONENT_ID), PublishServer.getInstance());
        }
    }

    @Test
    public void priorityChangeIsAuditedAndSoftKillEndsTheRequest() throws Exception {
        // Not in try-with-resources: the soft kill below is what ends this request, and the test
        // checks that the thread stops.
        Monitored.OpenRequest open = new Monitored.OpenRequest("/am/ve/c9kill", session);
        // Posting with saveChanges applies the new priority; the old and new values are what the
        // audit row records as 5 -> 3.
        Page page = post("/sad/threadDetail", "threadId", open.id(), "serverId", Monitored.JVM, "groupId", "9300",
            "oldThreadPriority", "5", "newThreadPriority", "3", "newThreadStatus", "0", "saveChanges", "Save");
        // After saving, the action returns to the thread list of the same group and server, with
        // refresh left empty.
        assertEquals("/ve/sad/threadList?group=9300&server=9301.1&refresh=", page.getPath());
        // The action changes the Java priority of the live request thread itself.
        assertEquals(3, open.thread.getPriority());
        // The newest audit row of this key lists the user, the thread id, old -> new priority and
        // the server's cell.server name, in that order.
        assertEquals("[admin, " + open.id() + ", 5 -> 3, c9cell.c9srv1]", TestSupport.value(
            "select ARGS from AUDIT where AUDIT_KEY = 'SAD.THREAD_PRIORITY_CHANGE' order by AUDIT_ID desc limit 1"));
        // The test expects the soft kill to interrupt the request thread, which the held request
        // records in open.interrupted.
        post("/sad/threadDetail", "threadId", open.id(), "serverId", Monitored.JVM, "groupId", "9300", "clickName", "softKill");
        // Bounded wait, so a request that ignores the kill fails the test after five seconds
        // instead of blocking it.
        open.thread.join(5000);
        assertTrue(open.interrupted);
        assertFalse(open.thread.isAlive());
    }

    @Test
    public void stackTraceOfTheRequestThreadCountsFrames() throws Exception {
        try (Monitored.OpenRequest open = new Monitored.OpenRequest("/am/ve/c9stack", session)) {
            Page page = run("/sad/stackTrace", "threadId", open.id(), "serverId", Monitored.JVM, "groupId", "9300");
            assertEquals("/sad/stack_trace.jsp", page.getPath());
            List frames = ((StackTracePage) attribute("stackTracePage")).getStackTraceBeanList();
            boolean await = false;
            for (int i = 0; i < frames.size(); i++) {
                StackTraceBean frame = (StackTraceBean) frames.get(i);
                // Depth is the frame's index as a string, counted from 0, so frames must be
                // numbered without gaps.
                assertEquals(String.valueOf(i), frame.getDepth());
                // The held request is expected to be waiting in CountDownLatch.await, so finding
                // that frame shows the trace belongs to the request thread and not to the test's
                // own thread.
                await |= frame.getClassName().equals(CountDownLatch.class.getName()) && frame.getMethodName().equals("await");
            }
            assertTrue(await);
        }
    }

    @Test
    public void requestObjectsOfTheRequest() throws Exception {
        try (Monitored.OpenRequest open = new Monitored.OpenRequest("/am/ve/c9objects", session)) {
            run("/sad/requestObject", "threadId", open.id(), "serverId", Monitored.JVM, "groupId", "9300");
            RequestObjectBean bean = ((RequestObjectPage) attribute("requestObjectPage")).getRequestObjectBean();
            // The URL carries the scheme and host of the mock request, and the session id matches
            // because send attached this session.
            assertEquals("http://localhost/am/ve/c9objects", bean.getRequestUrl());
            assertEquals("GET", bean.getMethod());
            assertEquals(session.getId(), bean.getSessionId());
        }
    }

    @Test
    public void methodTraceStartsWithTheServletEntry() throws Exception {
        try (Monitored.OpenRequest open = new Monitored.OpenRequest("/am/ve/c9trace", session)) {
            Page page = run("/sad/methodTrace", "threadId", open.id(), "serverId", Monitored.JVM, "groupId", "9300");
            assertEquals("/sad/sad_methodtrace_main.jsp", page.getPath());
            ArrayList rows = ((MethodTrace) session.getAttribute("methodTrace")).getMethodList();
            // The first row must be the servlet entry, and at least one more row must follow it.
            assertEquals("Servlet entry", ((MethodTraceBean) rows.get(0)).getMethodType());
            assertTrue(rows.size() > 1);
        }
    }

    @Test
    public void compositeTransactionShowsEachUnitWithItsOwnServer() throws Exception {
        // Thread 300101 is a composite transaction from the recorded input, entered on the JVM
        // server given as homeServer.
        Page page = run("/sad/samStack", "homeServer", Monitored.JVM, "threadId", "300101");
        assertEquals("/sad/composite_stack_trace.jsp", page.getPath());
        CompositeStackTracePage cst = (CompositeStackTracePage) attribute("cstPage");
        // Two header rows, one per unit: the JVM entry and the CICS unit 300202.
        assertEquals(2, cst.getHeader().size());
        for (Object o : cst.getHeader()) {
            // the completed CICS unit is named by its own server (admin.app name), not the entry's
            CompositeHeaderRow row = (CompositeHeaderRow) o;
            assertEquals(row.getThreadId().equals("300202") ? "c9cell.c9srv2" : "C9 JVM", row.getServerName());
        }
        run("/sad/samTrace", "homeServer", Monitored.JVM, "threadId", "300101");
        MethodTrace trace = (MethodTrace) session.getAttribute("methodTrace");
        // The method trace view of the same transaction holds exactly one trace.
        assertEquals(1, trace.getNumTraces());
    }

    @Test
    public void inFlightRequestsOfAllServersFilteredByName() throws Exception {
        try (Monitored.OpenRequest open = new Monitored.OpenRequest("/am/ve/c9inflight", session)) {
            // groupId all asks for every server's in-flight requests, narrowed by the text
            // c9inflight, which only this test's request path carries.
            Page page = run("/active", "groupId", "all", "requestFilter", "c9inflight");
            assertEquals("/sad/inflight_requests.jsp", page.getPath());
            // every JVM server of the test database publishes this JVM's requests: look at C9 JVM's
            List rows = new ArrayList();
            for (Object o : ((ActiveRequestPage) attribute("activeRequestPage")).getThreadBeanList()) {
                if (((ThreadBean) o).getServerCloneId().equals(Monitored.JVM)) {
                    rows.add(o);
                }
            }
            // Exactly one row on this server shows the filter dropped the other requests and kept
            // this one.
            assertEquals(1, rows.size());
            assertEquals(open.id(), ((ThreadBean) rows.get(0)).getThreadId());
        }
    }

    /** The monitor the lock contention test contends on. */
    static class C9Lock {
    }

    @Test
    public void lockContentionOfTwoThreads() throws Exception {
        // A class of its own so the contention entry can be recognised by the locked class name.
        C9Lock lock = new C9Lock();
        // held signals that the owner has entered the monitor and release lets it leave, so the
        // two latches order the threads.
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        Thread owner = new Thread(() -> {
            synchronized (lock) {
                held.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt status; the owner then leaves the monitor either way.
                    Thread.currentThread().interrupt();
                }
            }
        });
        owner.start();
        // Waits until the owner holds the lock, so the waiter is certain to block on it.
        held.await();
        // Named c9-waiter because the contention list reports the waiting thread by its name.
        Thread waiter = new Thread(() -> {
            synchronized (lock) {
                lock.hashCode();
            }
        }, "c9-waiter");
        waiter.start();
        // Polls every 10 ms until the waiter is actually BLOCKED on the monitor; asking for the
        // page earlier could find no contention yet.
        while (waiter.getState() != Thread.State.BLOCKED) {
            Thread.sleep(10);
        }
        try {
            run("/sad/lockContention", "groupId", "9300", "serverId", Monitored.JVM);
            boolean found = false;
            for (Object o : ((LockContentionPage) session.getAttribute("lockPage")).getLockContentionBeanList()) {
                LockContentionBean bean = (LockContentionBean) o;
                found |= bean.getLockedClass().equals(C9Lock.class.getName()) && bean.getWaitRequestName().equals("c9-waiter");
            }
            assertTrue(found);
        } finally {
            // Releasing and joining in finally lets both threads finish even when the contention
            // check fails.
            release.countDown();
            owner.join();
            waiter.join();
        }
        // A CICS server gets only a message key, because lock contention is not available for it.
        Page page = run("/sad/lockContention", "groupId", "9300", "serverId", Monitored.CICS);
        assertEquals("sad.lockcontention.FEATURE_NOT_SUPPORTED", page.getMessageKeyList().get(0));
    }

    @Test
    public void cicsWorkAreaAndImsMessageDataAsHex() throws Exception {
        // The CICS work area of task 300201 ends up as a CynTable stored in the session under
        // HEXTABLE.
        run("/sad/hexResults", "threadId", "300201", "serverId", Monitored.CICS, "groupId", "9300", "hexWork", "1");
        CynTable table = (CynTable) session.getAttribute("HEXTABLE");
        // Cell 1 of the first row holds the formatted hex text, compared through its string value.
        assertEquals("C1C2C3F1 F2F3", String.valueOf(((com.welnomex.ve.heap.RowData) table.getRows().get(0)).getCells().get(1)));
        // IMS message data goes to the same hex popup path as the IMS event areas.
        Page page = run("/sad/imsMessageData", "threadId", "300301", "serverId", Monitored.IMS);
        assertEquals("/ve/method/popHex", page.getPath());
        assertNotNull(((PopHexPage) session.getAttribute("popHexPage")).getHexRows().get(0));
    }

    @Test
    public void imsMessageDataOfAServerThatDoesNotExistShowsItsMessage() throws Exception {
        // For a server that does not exist the popup still opens, carrying the error as its title.
        Page page = run("/sad/imsMessageData", "threadId", "300301", "serverId", "9399.1");
        assertEquals("/ve/method/popHex", page.getPath());
        assertEquals("The server does not exist.", ((PopHexPage) session.getAttribute("popHexPage")).getTitle());
    }

    @Test
    public void graphGoesToTheRecentActivityOfTheServer() throws Exception {
        // The graph action only redirects, to the recent-activity results for the server's own id
        // with the chosen metric as metric1; startsWith lets further parameters follow, and the
        // path doubles as the failure message.
        Page page = run("/sad/graph", "group", "9300", "server", Monitored.JVM, "metric", "1", "skinPath", "skins/default");
        assertTrue(page.getRedirect());
        assertTrue(page.getPath(), page.getPath().startsWith("/ve/recent/results?server=c9p1.1&metric1=1&"));
    }

    @Test
    public void detailOfAServerThatDoesNotExistShowsItsMessage() throws Exception {
        // An unknown server keeps the detail page and reports SERVER_NOT_FOUND as its first
        // message key.
        Page page = run("/sad/threadDetail", "threadId", "1", "serverId", "9399.1", "groupId", "9300", "refresh", "1");
        assertEquals("/sad/thread_detail.jsp", page.getPath());
        assertEquals("sad.requestdetail.SERVER_NOT_FOUND", page.getMessageKeyList().get(0));
    }
}
