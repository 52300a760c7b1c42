/*
 * Sets up what the server activity tests share: group 9300 with a JVM server, a CICS region and an
 * IMS region, plus an input record file for each server's probe. Every database write is a MERGE
 * on the key, and each file is rewritten, so servers() can be called before each test. OpenRequest
 * starts a console request on its own thread through MonitoringFilter. The request stays inside
 * the filter until close(), so a test can see it as active while it lasts.
 */
package com.welnomex.ve.sad;

import static com.welnomex.ve.TestSupport.sql;

import com.welnomex.probe.MonitoringFilter;
import com.welnomex.publish.InputRecords;
import com.welnomex.ve.TestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import javax.servlet.http.HttpSession;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * What the server activity tests share: group 9300 with a JVM server (9301, clone 9301.1, full
 * probe id c9p1.1), a CICS region (9302, c9p2.1) and an IMS region (9303, c9p3.1), the records of
 * the input folder for them, and requests held open on the console through the monitoring filter.
 */
final class Monitored {

    /**
     * Each id is the server id joined to the clone process id 1 written in SERVER_CLONES.
     */
    static final String JVM = "9301.1";
    static final String CICS = "9302.1";
    static final String IMS = "9303.1";

    private Monitored() {
    }

    /** Inserts (again) the group, the servers and their input records. */
    static void servers() throws Exception {
        TestSupport.start();
        sql("MERGE INTO SERVER_GROUPS (GROUPID, NAME) KEY (GROUPID) VALUES (9300, 'C9 group')");
        // Each row holds the server id, display name, platform and application server platform;
        // server i gets probe c9p(i+1), controller c9c(i+1) and app server c9srv(i+1).
        String[][] servers = {{"9301", "C9 JVM", "LINUX", "WS"}, {"9302", "C9 CICS", "ZOS", "CICS"}, {"9303", "C9 IMS", "ZOS", "IMS"}};
        for (int i = 0; i < servers.length; i++) {
            sql("MERGE INTO SERVERS (SERVERID, PROBEID, CONTROLLERID, ADMIN_SERVER, APP_SERVER, DISPLAYNAME, PLATFORM,"
                + " APP_SERVER_PLATFORM, APP_SERVER_VERSION) KEY (SERVERID) VALUES (?, ?, ?, 'c9cell', ?, ?, ?, ?, '6.0')",
                Integer.valueOf(servers[i][0]), "c9p" + (i + 1), "c9c" + (i + 1), "c9srv" + (i + 1), servers[i][1],
                servers[i][2], servers[i][3]);
            sql("MERGE INTO SERVER_CLONES (SERVERID, PROCESSID, IP_ADDRESS) KEY (SERVERID, PROCESSID) VALUES (?, '1', '10.9.9.9')",
                Integer.valueOf(servers[i][0]));
            sql("MERGE INTO MAP_GR_SE (GROUPID, SERVERID) KEY (GROUPID, SERVERID) VALUES (9300, ?)", Integer.valueOf(servers[i][0]));
        }
        File folder = new File("target/test-input");
        // The property points InputRecords at target/test-input, where each probe reads its own
        // subfolder.
        System.setProperty(InputRecords.FOLDER_KEY, folder.getPath());
        // The JVM probe gets one open request and one entry call.
        input(folder, "c9p1.1",
            "request | thread=300101 | type=1 | name=/shop/pay | url=http://shop/pay | start=2020-01-01 10:00:00 | status=1",
            "call | entry | type=24 | name=T-C9 | at=2");
        // The CICS probe gets an open task, a hex data area, a finished task with an elapsed time,
        // and an entry call.
        input(folder, "c9p2.1",
            "request | thread=300201 | type=11 | name=PAYM | start=2020-01-01 10:00:00 | status=1",
            "hex | area=CWA | data=C1C2C3F1F2F3",
            "done | thread=300202 | type=11 | name=CALC | start=2020-01-01 10:00:00 | elapsed=40",
            "call | entry | type=25 | name=T-C9 | at=1");
        // The IMS probe gets an open transaction with message data and two recent events.
        input(folder, "c9p3.1",
            "request | thread=300301 | type=11 | name=TRNA | start=2020-01-01 10:00:00 | msgtype=1 | status=1 | messagedata=C8C5D3D3D6",
            "recentevent | type=30 | dest=TRNA | region=MPR1 | time=2020-01-01 10:00:01 | state=0102 | data=C8C5",
            "recentevent | type=31 | dest=LTERM1 | region=MPR1 | time=2020-01-01 10:00:00 | data=D6D2");
    }

    private static void input(File folder, String probeId, String... lines) throws Exception {
        File dir = new File(folder, probeId);
        dir.mkdirs();
        // Files.write replaces any earlier file, so each call leaves exactly the given lines.
        Files.write(new File(dir, InputRecords.FILE_NAME).toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
    }

    /** A request to the console held open on its own thread until closed. */
    static class OpenRequest implements AutoCloseable {
        final Thread thread;
        /**
         * Counted down by close(); until then the filter chain blocks on it.
         */
        final CountDownLatch release = new CountDownLatch(1);
        /**
         * Set when the holding thread is interrupted while waiting, so a test can tell an
         * interrupt from a normal close.
         */
        volatile boolean interrupted;

        OpenRequest(String uri, HttpSession session) throws InterruptedException {
            CountDownLatch started = new CountDownLatch(1);
            MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
            // The /am context path is set because the filter sees the request as it would arrive
            // at the console.
            request.setContextPath("/am");
            request.setSession(session);
            thread = new Thread(() -> {
                try {
                    new MonitoringFilter().doFilter(request, new MockHttpServletResponse(), (req, resp) -> {
                        // Reaching the chain means the filter has already taken the request in, so
                        // this signals the constructor that it may return.
                        started.countDown();
                        try {
                            release.await();
                        } catch (InterruptedException e) {
                            interrupted = true;
                        }
                    });
                } catch (Exception e) {
                    // Any failure is wrapped and ends the holding thread; it does not reach the
                    // test's thread.
                    throw new IllegalStateException(e);
                }
            });
            thread.start();
            // Waits until the chain is entered, so the request is in progress when the constructor
            // returns.
            started.await();
        }

        String id() {
            // The id of the thread that holds the request, as a decimal string.
            return String.valueOf(thread.getId());
        }

        public void close() throws InterruptedException {
            release.countDown();
            // Waits at most 5 seconds for the filter to finish, so a stuck request cannot block
            // the test indefinitely.
            thread.join(5000);
        }
    }
}
