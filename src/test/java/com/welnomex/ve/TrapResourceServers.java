package com.welnomex.ve;

import static com.welnomex.ve.TestSupport.sql;

import com.sun.net.httpserver.HttpServer;
import com.welnomex.publish.InputRecords;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Monitored servers of the trap and resource tests (ids 6101-6105: two version 5 servers in group
 * 6101, a CICS region, a WBI server, a z/OS server with two regions), the publish server input
 * of their clones, and SQL on the test database.
 */
public final class TrapResourceServers {

    private TrapResourceServers() {
    }

    public static void servers() throws Exception {
        TestSupport.start();
        // A process id of "0" gives each of these servers a single clone.
        server(6101, "WS", "LINUX", "0");
        server(6102, "WS", "LINUX", "0");
        server(6103, "CICS", "ZOS", "0");
        server(6104, "WBI", "LINUX", "0");
        // The z/OS server has two clones, with processes "1" and "2".
        server(6105, "WS", "ZOS", "1", "2");
        // Group 6101 holds the two version 5 servers, 6101 and 6102.
        sql("MERGE INTO SERVER_GROUPS (GROUPID, NAME) KEY (GROUPID) VALUES (6101, 'F Web')");
        sql("MERGE INTO MAP_GR_SE (GROUPID, SERVERID) KEY (GROUPID, SERVERID) VALUES (6101, 6101), (6101, 6102)");
    }

    private static void server(int id, String appServerPlatform, String platform, String... processes) throws Exception {
        // Probe ids are "FP" plus the id and controller ids "FC" plus the id. Every server gets
        // version 5.1.
        sql("MERGE INTO SERVERS (SERVERID, PROBEID, CONTROLLERID, DISPLAYNAME, PLATFORM, APP_SERVER_PLATFORM,"
            + " APP_SERVER_VERSION) KEY (SERVERID) VALUES (?, ?, ?, ?, ?, ?, '5.1')", id, "FP" + id, "FC" + id,
            "F server " + id, platform, appServerPlatform);
        for (String process : processes) {
            sql("MERGE INTO SERVER_CLONES (SERVERID, PROCESSID, MAX_HEAP) KEY (SERVERID, PROCESSID) VALUES (?, ?, 512)",
                id, process);
        }
    }

    /** Writes the publish server input of a clone (full probe id), one line per item. */
    public static void input(String fullProbeId, String... lines) throws Exception {
        File folder = new File(InputRecords.getFolder(), fullProbeId);
        folder.mkdirs();
        // Replaces the clone's earlier input. Lines are joined by "\n" with no newline at the end.
        Files.write(new File(folder, "records.txt").toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    }

    /** A web server of src/main/webapp under /am (for servlets that fetch their skin files). */
    public static HttpServer webRoot() throws Exception {
        // Port 0 takes any free port. The caller reads it from the server's address and stops the
        // server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Drops the leading /am, so /am/x is served from src/main/webapp/x, relative to the
            // working directory.
            File file = new File("src/main/webapp", exchange.getRequestURI().getPath().replaceFirst("^/am", ""));
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A length of -1 sends no body, which covers both missing and empty files.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
