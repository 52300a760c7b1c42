/*
 * Starts a thread in its own group, parked on a latch inside waitHere, then asks the /jtd actions
 * for the thread groups of server 7202 and for that thread's stack. The thread list is expected to
 * hold the test's own JVM threads, so the new thread must appear under b2-group with its real id
 * and its frames must include waitHere. The latch is released in finally, so the thread ends even
 * when an assertion fails.
 */
package com.welnomex.ve.jtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.heap.DataCollectorServers;
import com.welnomex.ve.sad.StackTraceBean;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/** The JVM threads of server 7202: the console's own JVM, through its data collector stand-in. */
public class JvmThreadsTest {

    /**
     * Builds a GET under /ve with the given session and runs the action mapped to path, returning
     * its Page.
     */
    static Page action(MockHttpSession session, String path, String... params) throws Exception {
        MockHttpServletRequest request = TestSupport.request("GET", "/ve", path, params);
        request.setSession(session);
        return TestSupport.action(path, request);
    }

    /**
     * A named method of this class, so the parked thread's stack has a JvmThreadsTest.waitHere
     * frame to look for.
     */
    static void waitHere(CountDownLatch latch) throws InterruptedException {
        latch.await();
    }

    @Test
    public void threadsAreListedByGroupAndAThreadShowsItsFrames() throws Exception {
        // The returned clone id is what the thread list takes as server and the stack trace as
        // serverId.
        String clone = DataCollectorServers.add(7202, "4712");
        MockHttpSession session = TestSupport.login("admin");
        final CountDownLatch latch = new CountDownLatch(1);
        // Group and thread names are specific to this test, so the search below matches only this
        // thread.
        Thread waiting = new Thread(new ThreadGroup("b2-group"), () -> {
            try {
                waitHere(latch);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, which await clears before throwing.
                Thread.currentThread().interrupt();
            }
        }, "b2-waiting");
        waiting.start();
        try {
            MockHttpServletRequest request = TestSupport.request("GET", "/ve", "/jtd/threadGroupList",
                "group", DataCollectorServers.GROUP, "server", clone);
            request.setSession(session);
            Page page = TestSupport.action("/jtd/threadGroupList", request);
            assertEquals("/jtd/threadGroupList.jsp", page.getPath());
            assertEquals(0, page.getMessageKeyList().size());
            assertNotNull(request.getAttribute("snapshotBean"));
            // If the thread is not listed, found stays null and the id check below fails with a
            // NullPointerException.
            ThreadBean found = null;
            for (Object g : (List) request.getAttribute("threadGroupList")) {
                ThreadGroupBean group = (ThreadGroupBean) g;
                for (Object t : group.getThreadList()) {
                    if (((ThreadBean) t).getThreadName().equals("b2-waiting")) {
                        assertEquals("b2-group", group.getThreadGroupName());
                        found = (ThreadBean) t;
                    }
                }
            }
            // The listed id must be the JVM's own Thread.getId of the started thread.
            assertEquals(waiting.getId(), found.getThreadId());

            request = TestSupport.request("GET", "/ve", "/jtd/stackTrace", "serverId", clone, "threadName", "b2-waiting");
            request.setSession(session);
            page = TestSupport.action("/jtd/stackTrace", request);
            assertEquals("/jtd/jvmstacktrace.jsp", page.getPath());
            assertEquals(0, page.getMessageKeyList().size());
            List frames = ((StackTracePage) request.getAttribute("stackTracePage")).getStackTraceBeanList();
            boolean here = false;
            for (Object f : frames) {
                StackTraceBean frame = (StackTraceBean) f;
                // Ors over every frame, so one matching class and method anywhere in the stack is
                // enough.
                here |= frame.getClassName().equals(JvmThreadsTest.class.getName()) && frame.getMethodName().equals("waitHere");
            }
            assertTrue(here);
            // Showing the stack trace also leaves the thread's group bean in the session.
            assertEquals("b2-group", ((ThreadGroupBean) session.getAttribute("threadGroupBean")).getThreadGroupName());
        } finally {
            // Lets the waiting thread return from await and finish.
            latch.countDown();
        }
    }
}
