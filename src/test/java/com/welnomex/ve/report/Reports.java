package com.welnomex.ve.report;

import com.sun.net.httpserver.HttpServer;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.report.sql.ReportSeed;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * What the report tests share: the report seed (ReportSeed: server 1200, 5 March 2024 09:00-11:29),
 * a signed-in admin session, and the web root served over HTTP, since the report servlets read
 * their chart styles and banner from the console itself (skinPath under the request's URL).
 */
final class Reports {

    static final String SKIN = "skins/default";

    private static HttpServer webRoot;

    private Reports() {
    }

    static synchronized MockHttpSession session() throws Exception {
        ReportSeed.insert();
        if (webRoot == null) {
            webRoot = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            webRoot.createContext("/", exchange -> {
                File file = new File("src/main/webapp", exchange.getRequestURI().getPath().replaceFirst("^/am", ""));
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            webRoot.start();
        }
        return TestSupport.login("admin");
    }

    /** A request of the session to a report servlet (or /ve action) at the web root's port. */
    static MockHttpServletRequest request(MockHttpSession session, String servletPath, String... params) {
        String pathInfo = null;
        if (servletPath.startsWith("/ve/")) {
            pathInfo = servletPath.substring(3);
            servletPath = "/ve";
        }
        MockHttpServletRequest request = TestSupport.request("GET", servletPath, pathInfo, params);
        request.setServerPort(webRoot.getAddress().getPort());
        request.addParameter("skinPath", SKIN);
        request.setSession(session);
        return request;
    }

    /** Runs a report servlet on a request of the session. */
    static MockHttpServletResponse serve(HttpServlet servlet, MockHttpSession session, String servletPath, String... params)
        throws Exception {
        return TestSupport.serve(servlet, request(session, servletPath, params));
    }

    /** A one-time request report of the seed day on server 1200 by hour, as the wizard leaves it. */
    static ReportDef seedReport(String name) {
        ReportDef def = ReportSeed.report(ReportDefConstants.TYPE_REQUEST, "1");
        def.setName(name);
        def.setOwnerId(1);
        def.setGroupId(ReportSeed.GROUP);
        def.addParameter("requestType", "3");
        def.addParameter("baseLineType", "0");
        def.addParameter("presets", "8");
        return def;
    }
}
