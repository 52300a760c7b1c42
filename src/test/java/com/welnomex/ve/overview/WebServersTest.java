package com.welnomex.ve.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.WebServerInfo;
import com.welnomex.octigate.overview.WSChartData;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Web servers: added through the management page, polled with real HTTP requests, shown by the
 * overview, the detail page and its chart, removed again.
 */
public class WebServersTest {

    private HttpServer up;
    /**
     * Obtained by opening and closing a ServerSocket on port 0, so the port was free and has no
     * listener.
     */
    private int downPort;
    private MockHttpSession session;

    @Before
    public void setUp() throws Exception {
        up = Rows.webRoot();
        try (ServerSocket closed = new ServerSocket(0)) {
            downPort = closed.getLocalPort();
        }
        session = TestSupport.login("admin");
        // Clears rows from earlier runs, so the list size and duplicate checks see only this
        // test's servers.
        TestSupport.sql("delete from WEBSERVER where IP in ('127.0.0.1', '127.0.0.2')");
    }

    @After
    public void tearDown() throws Exception {
        up.stop(0);
        TestSupport.sql("delete from WEBSERVER where IP in ('127.0.0.1', '127.0.0.2')");
    }

    /**
     * Assigns lastRequest only after the action returns, so a failing action leaves the previous
     * request in place.
     */
    private Page run(String path, String... params) throws Exception {
        MockHttpServletRequest request = TestSupport.request("GET", "/ve", path, params);
        request.setSession(session);
        Page page = TestSupport.action(path, request);
        lastRequest = request;
        return page;
    }

    private MockHttpServletRequest lastRequest;

    /**
     * Scans the lookup agent's web server list for an exact IP and port match, returning that
     * server's id, or -1 when there is none, which shows a deletion took effect.
     */
    private int idOf(String ip, int port) throws Exception {
        ArrayList list = LookupAgentFactory.getInstance().getLookupAgent().getWebServersList();
        for (Object o : list) {
            WebServerInfo ws = (WebServerInfo) o;
            if (ws.getIP().equals(ip) && ws.getPort() == port) {
                return ws.getServerId();
            }
        }
        return -1;
    }

    @Test
    public void addedWebServersArePolledShownAndRemoved() throws Exception {
        // A valid add redirects to the management page.
        Page page = run("/addWebServer", "ip", "127.0.0.2", "port", String.valueOf(up.getAddress().getPort()));
        assertTrue(page.getRedirect());
        assertEquals("/ve/servergroup/manageWebServers", page.getPath());
        run("/addWebServer", "ip", "127.0.0.1", "port", String.valueOf(downPort));
        int upId = idOf("127.0.0.2", up.getAddress().getPort());
        int downId = idOf("127.0.0.1", downPort);
        // Both adds succeeded, and each got a positive id.
        assertTrue(upId > 0 && downId > 0);

        page = run("/servergroup/manageWebServers");
        assertEquals("/overview/manageWebServers.jsp", page.getPath());
        assertEquals(2, ((List) lastRequest.getAttribute("webServerList")).size());

        page = run("/wsOverviewMain");
        assertEquals("/overview/wsOverviewMain.jsp", page.getPath());
        // Polling an unreachable server adds no message to the page.
        assertEquals(0, page.getMessageKeyList().size());
        List rows = ((WSOverviewMainPage) lastRequest.getAttribute("wsOverviewMainPage")).getWebServersList();
        // The test expects the unreachable server first, even though it was added second.
        WebServerInfo down = (WebServerInfo) rows.get(0);
        WebServerInfo answered = (WebServerInfo) rows.get(1);
        assertEquals(downPort, down.getPort());
        assertFalse(down.isAvailable());
        // A server that did not answer reports -1 as its response time.
        assertEquals(-1, down.getResponseTime());
        assertTrue(answered.isAvailable());
        assertTrue(answered.getResponseTime() >= 0);

        run("/wsDetailMain", "serverId", String.valueOf(upId));
        WSDetailMainPage detail = (WSDetailMainPage) lastRequest.getAttribute("wsDetailMainPage");
        assertTrue(detail.getWebServerInfo().isAvailable());
        WSChartData samples = detail.getWSChartData();
        assertTrue(samples.size() >= 1);
        // The newest sample records the server as available.
        assertEquals(Boolean.TRUE, samples.getAvailability().get(samples.size() - 1));

        // Addressed to the answering server's port, from which the chart servlet fetches its style
        // files.
        MockHttpServletRequest chart = Rows.chart(up, "/wsChart", "serverId", String.valueOf(upId),
            "type", "3", "page", "2", "skinPath", "skins/default");
        chart.setSession(session);
        MockHttpServletResponse png = TestSupport.serve(new WSChartServlet(), chart);
        assertTrue(png.getContentType().startsWith("image/png"));
        assertTrue(png.getContentAsByteArray().length > 0);

        page = run("/deleteWebServer", "serverId", String.valueOf(downId));
        assertTrue(page.getRedirect());
        // Only the deleted server disappears, and the other keeps its id.
        assertEquals(-1, idOf("127.0.0.1", downPort));
        assertEquals(upId, idOf("127.0.0.2", up.getAddress().getPort()));
    }

    @Test
    public void addingRefusesBadAddressesPortsAndDuplicates() throws Exception {
        // A blank IP and a port above 65535 are both reported, IP first and then port, and the
        // form page is shown again.
        Page page = run("/addWebServer", "ip", " ", "port", "70000");
        assertEquals("/overview/manageWebServers.jsp", page.getPath());
        assertEquals("[com.welnomex.ve.overview.AddWebServerAction.INVALID_IP, com.welnomex.ve.overview.AddWebServerAction.INVALID_PORT]",
            page.getMessageKeyList().toString());
        run("/addWebServer", "ip", "127.0.0.1", "port", String.valueOf(downPort));
        // The same IP and port a second time is refused with a single duplicate message.
        page = run("/addWebServer", "ip", "127.0.0.1", "port", String.valueOf(downPort));
        assertEquals("[com.welnomex.ve.overview.AddWebServerAction.DUPLICATE]", page.getMessageKeyList().toString());
    }
}
