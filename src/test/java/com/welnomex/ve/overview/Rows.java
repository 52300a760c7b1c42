package com.welnomex.ve.overview;

import static com.welnomex.ve.TestSupport.sql;

import com.sun.net.httpserver.HttpServer;
import com.welnomex.ve.TestSupport;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.sql.Timestamp;

import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Monitoring rows of the overview tests (server ids 260-269, groups 260-261, probe ids 260-269,
 * names 2600-2699): one server with a clone, its requests, and statements on the test database.
 */
final class Rows {

    private Rows() {
    }

    /**
     * An HTTP server on every local address and a free port that answers every request, serving
     * the files of the web root under /am as the console does (the chart servlets fetch their
     * style files by URL).
     */
    static HttpServer webRoot() throws Exception {
        // Port 0 lets the system pick a free port. Backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(0), 0);
        server.createContext("/", exchange -> {
            // The leading /am is cut so /am/x maps to src/main/webapp/x, resolved against the
            // working directory.
            File file = new File("src/main/webapp", exchange.getRequestURI().getPath().replaceFirst("^/am", ""));
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file still answers 200 with no body. Length -1 tells HttpServer there is
            // no body, since 0 would mean a chunked one.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** A chart request to a servlet path, addressed to the web root server. */
    static MockHttpServletRequest chart(HttpServer webRoot, String servletPath, String... params) {
        MockHttpServletRequest request = TestSupport.request("GET", servletPath, null, params);
        // With this server name and port, URLs the servlet builds from the request reach the web
        // root server.
        request.setServerName("127.0.0.1");
        request.setServerPort(webRoot.getAddress().getPort());
        return request;
    }

    /** Server id with clone process 4711 (probe PRB<id>), in a group (260 or 261), without requests. */
    static void server(int id, int group, String name, String appServerPlatform, String version, int portal) throws Exception {
        // Requests go first so the server starts without any. The merges below update existing
        // rows on a rerun.
        sql("delete from REQUEST where PROBEID = ?", id);
        sql("merge into SERVERS (SERVERID, PROBEID, CONTROLLERID, DISPLAYNAME, PLATFORM, APP_SERVER_PLATFORM,"
            + " APP_SERVER_VERSION, IS_PORTAL) key (SERVERID) values (?, ?, ?, ?, 'LINUX', ?, ?, ?)",
            id, "PRB" + id, "CTL" + id, name, appServerPlatform, version, portal);
        sql("merge into SERVER_CLONES (SERVERID, PROCESSID, IP_ADDRESS, MAX_HEAP) key (SERVERID, PROCESSID)"
            + " values (?, '4711', '127.0.0.1', 256)", id);
        sql("merge into PROBES (ID, PROBEID) key (ID) values (?, ?)", id, "PRB" + id);
        sql("merge into SERVER_GROUPS (GROUPID, NAME) key (GROUPID) values (?, ?)", group, "Overview tests " + group);
        // Old mappings are removed so the server belongs only to the given group after a rerun.
        sql("delete from MAP_GR_SE where SERVERID = ?", id);
        sql("merge into MAP_GR_SE (GROUPID, SERVERID) key (GROUPID, SERVERID) values (?, ?)", group, id);
    }

    /** A top-level request of the server's probe, of a type and name, minutesAgo, taking micros. */
    static void request(int probe, long requestId, int type, int nameId, int minutesAgo, double micros) throws Exception {
        // End time equals start time, and ENTRY_SEQ 0 marks a top-level entry. With minutesAgo 5
        // the start lies 300000 ms before now.
        Timestamp start = new Timestamp(System.currentTimeMillis() - minutesAgo * 60000L);
        sql("insert into REQUEST (PROBEID, REQUEST_ID, ENTRY_SEQ, REQUEST_TYPE, START_TIME, END_TIME, RESPONSE_TIME,"
            + " REQUESTNAME_ID) values (?, ?, 0, ?, ?, ?, ?, ?)", probe, requestId, type, start, start, micros, nameId);
    }
}
