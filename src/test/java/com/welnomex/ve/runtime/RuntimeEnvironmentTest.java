/*
 * Checks the console's runtime servlet on two servers whose data collectors are started in the
 * test JVM, so the reported runtime must match this JVM's own properties. The /details request
 * puts one ServerRuntimeBean in the request. The /compare request puts a list with one
 * MarshalledObject per target, or sends the user back to the server choice when no target is
 * given.
 */
package com.welnomex.ve.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welnomex.octigate.runtime.ServerRuntimeBean;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.heap.DataCollectorServers;

import java.rmi.MarshalledObject;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/** The runtime environment of servers 7202 and 7203, whose data collectors run in this JVM. */
public class RuntimeEnvironmentTest {

    /**
     * Builds a GET under /runtime with the given path info and parameters, bound to the signed-in
     * session.
     */
    static MockHttpServletRequest request(MockHttpSession session, String pathInfo, String... params) {
        MockHttpServletRequest request = TestSupport.request("GET", "/runtime", pathInfo, params);
        request.setSession(session);
        return request;
    }

    @Test
    public void aServerShowsItsJvmAndTwoServersAreCompared() throws Exception {
        // add returns the id that the servlet takes as its server parameter.
        String master = DataCollectorServers.add(7202, "4712");
        String target = DataCollectorServers.add(7203, "4713");
        MockHttpSession session = TestSupport.login("admin");

        MockHttpServletRequest request = request(session, "/details", "group", DataCollectorServers.GROUP, "server", master);
        MockHttpServletResponse response = TestSupport.serve(new RuntimeServlet(), request);
        assertEquals("/en/runtime/index.jsp", response.getForwardedUrl());
        ServerRuntimeBean info = (ServerRuntimeBean) request.getAttribute("serverInfo");
        // Because the collector runs in this JVM, its Java version, OS, CPU count and maximum heap
        // equal what this JVM reports.
        assertEquals(System.getProperty("java.version"), info.getJavaVersion());
        assertEquals(System.getProperty("os.name"), info.getOSName());
        assertEquals(Runtime.getRuntime().availableProcessors(), info.getNumberOfCPUs());
        assertEquals(Runtime.getRuntime().maxMemory(), info.getMaximumHeapSize());
        assertEquals("server-7202", info.getDisplayName());

        request = request(session, "/compare", "server", master, "targetserver", target, "sortField",
            String.valueOf(ServerRuntimeComparator.SORT_FIELD_JDKVERSION));
        response = TestSupport.serve(new RuntimeServlet(), request);
        assertTrue(response.getForwardedUrl(), response.getForwardedUrl().startsWith("/en/runtime/system.jsp"));
        List infos = (List) request.getAttribute("serverInfoList");
        assertEquals(1, infos.size());
        // The target is compared against the master, so the list holds only the target, which has
        // to be unmarshalled to be read.
        assertEquals("server-7203", ((ServerRuntimeBean) ((MarshalledObject) infos.get(0)).get()).getDisplayName());
    }

    @Test
    public void aComparisonWithoutTargetsGoesBackToTheChoice() throws Exception {
        String master = DataCollectorServers.add(7202, "4712");
        MockHttpSession session = TestSupport.login("admin");
        // No targetserver is sent, which the servlet treats as an empty selection.
        MockHttpServletRequest request = request(session, "/compare", "server", master);
        MockHttpServletResponse response = TestSupport.serve(new RuntimeServlet(), request);
        assertEquals("/en/runtime/select.jsp", response.getForwardedUrl());
        assertEquals("Select the servers to compare.", ((List) request.getAttribute("errorList")).get(0));
    }
}
