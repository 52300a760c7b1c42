/*
 * Drives IntrospectionServlet through TestSupport with a session logged in as admin, and checks
 * the beans it leaves for the frameset, the left-hand component tree, and the kernel, polling
 * agent, archive agent and data collector views. The get helper builds each GET under
 * /introspection, attaches the shared session and keeps the request in lastRequest, so
 * request-scoped beans are read from it after the call. The kernel bean lives in the session
 * instead, and the sort check reads its list from the bean fetched before the sort request, so it
 * relies on the servlet updating that same session object.
 */
package com.welnomex.ve.introspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnomex.ve.TestSupport;
import com.welnomex.ve.heap.DataCollectorServers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Self-diagnosis: the frameset, the tree of the running components, the kernel view (sorted and
 * paged), the views of the polling agent and the archive agent, and the packages of a data
 * collector's configuration, from the stand-ins' states.
 */
public class IntrospectionServletTest {

    /**
     * Fresh admin login for each test, set by setUp and attached to every request.
     */
    private MockHttpSession session;
    /**
     * Request of the most recent get call; beans the servlet stores as request attributes are read
     * from here, not from the response.
     */
    private MockHttpServletRequest lastRequest;

    @Before
    public void setUp() throws Exception {
        session = TestSupport.login("admin");
    }

    /**
     * The pathInfo picks the servlet action and params are name, value pairs in order; the
     * response is returned so the forwarded JSP can be checked.
     */
    private MockHttpServletResponse get(String pathInfo, String... params) throws Exception {
        lastRequest = TestSupport.request("GET", "/introspection", pathInfo, params);
        lastRequest.setSession(session);
        return TestSupport.serve(new IntrospectionServlet(), lastRequest);
    }

    /**
     * Maps each LeftSideCollectionBean to its component name in list order, so toString gives the
     * "[a, b]" form the assertions compare; any other element type throws ClassCastException.
     */
    private static List names(List beans) {
        List names = new ArrayList();
        for (Object o : beans) {
            names.add(((LeftSideCollectionBean) o).getComponentName());
        }
        return names;
    }

    @Test
    public void showsTheRunningComponentsAndTheirStates() throws Exception {
        // With the default configuration the frameset gets the single kernel address
        // localhost:9120 as its rfs attribute.
        assertEquals("/en/introspection/introspection_01.jsp", get("/main").getForwardedUrl());
        assertEquals("localhost:9120", lastRequest.getAttribute("rfs"));

        get("/showLeft");
        LeftSideBean left = (LeftSideBean) lastRequest.getAttribute("LeftSideBean");
        assertNull(left.getErrorMessage());
        assertEquals("[Kernel 1, Kernel 2]", names(left.getKernelInstances()).toString());
        assertEquals("[Polling agent 1]", names(left.getPollingAgents()).toString());
        assertEquals("[Archive agent 1]", names(left.getArchiveAgents()).toString());

        // action=init builds the KernelViewBean in the session for the kernel at port 9121 and
        // switches RefreshOn to "on"; pagesize 2 limits its pages.
        MockHttpServletResponse response = get("/showMain", "view", "Kernel", "rfsAddress", "localhost:9121", "action", "init", "pagesize", "2");
        assertEquals("/en/introspection/introspection_01_kernel_view_main.jsp", response.getForwardedUrl());
        KernelViewBean kernel = (KernelViewBean) session.getAttribute("KernelViewBean");
        assertNull(kernel.getErrorMessage());
        assertEquals(9121, kernel.getRMIPort());
        assertTrue(kernel.getDatabaseURL().startsWith("jdbc:h2:"));
        // The available count equals the listed components, so every component of that kernel is
        // counted as available.
        assertEquals(kernel.getComponentList().size(), kernel.getAvailableCount());
        assertEquals("on", session.getAttribute("RefreshOn"));

        get("/showMain", "view", "Kernel", "rfsAddress", "localhost:9121", "sortby", "1", "sortOrder", "desc");
        List components = kernel.getComponentList();
        String firstService = ((KernelComponentBean) components.get(0)).getServiceName();
        String lastService = ((KernelComponentBean) components.get(components.size() - 1)).getServiceName();
        // sortby 1 with sortOrder desc orders by service name, so the first name compares greater
        // than or equal to the last.
        assertTrue(firstService.compareTo(lastService) >= 0);

        get("/showMain", "view", "PA", "componentID", "1");
        PollingAgentViewBean pa = (PollingAgentViewBean) lastRequest.getAttribute("PollingAgentViewBean");
        assertNull(pa.getErrorMessage());
        // The polling agent's kernels are joined with an HTML line break, one address each.
        assertEquals("localhost:9120<br>localhost:9121", pa.getConnectedKernel());
        assertEquals(1, pa.getAARelationship().size());

        get("/showMain", "view", "AA", "componentID", "1");
        ArchiveAgentViewBean aa = (ArchiveAgentViewBean) lastRequest.getAttribute("ArchiveAgentViewBean");
        assertNull(aa.getErrorMessage());
        assertEquals("local", aa.getKernelCodebase());
    }

    @Test
    public void theDataCollectorViewShowsThePackagesOfItsConfiguration() throws Exception {
        // The CONFIGS and PROBE_CONFIG rows are merged by key, so reruns overwrite them;
        // controller CTL7204 points to configuration 7204.
        DataCollectorServers.add(7204, "4714");
        TestSupport.sql("merge into CONFIGS (ID, NAME, EXCLUDE_LIST, EXCLUDE_OVERRIDE) key (ID) values (7204, 'sad7204', 'java.*,javax.*', 'java.lang.String')");
        TestSupport.sql("merge into PROBE_CONFIG (CONTROLLERID, PROBEID, CONFIG_ID) key (CONTROLLERID) values ('CTL7204', 'PRB7204', 7204)");
        get("/showMain", "view", "DC", "componentID", "CTL7204");
        DataCollectorBean dc = ((DataCollectorViewBean) lastRequest.getAttribute("DataCollectorViewBean")).getDataCollector();
        // The comma-separated EXCLUDE_LIST comes back joined by line breaks, and EXCLUDE_OVERRIDE
        // is shown as the include list.
        assertEquals("java.*<br>javax.*", dc.getFilterListExclude());
        assertEquals("java.lang.String", dc.getFilterListInclude());
    }

    @Test
    public void aKernelNotConfiguredIsNotContacted() throws Exception {
        get("/showMain", "view", "Kernel", "rfsAddress", "otherhost:1", "action", "init");
        KernelViewBean kernel = (KernelViewBean) session.getAttribute("KernelViewBean");
        assertEquals("The kernel cannot be reached.", kernel.getErrorMessage());
        // On failure the component list is empty, not null.
        assertEquals(0, kernel.getComponentList().size());
    }

    @Test
    public void aSingleKernelAddressShowsTheMainPage() throws Exception {
        // The previous value is saved and restored in finally; when it was unset it is cleared,
        // since System.setProperty rejects a null value.
        String addresses = System.getProperty("kernel.rfs.address");
        System.setProperty("kernel.rfs.address", "localhost:9120");
        try {
            assertEquals("/en/introspection/introspection_01.jsp", get("/main").getForwardedUrl());
            assertEquals("localhost:9120", lastRequest.getAttribute("rfs"));
        } finally {
            if (addresses == null) {
                System.clearProperty("kernel.rfs.address");
            } else {
                System.setProperty("kernel.rfs.address", addresses);
            }
        }
    }
}
