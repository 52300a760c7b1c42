/*
 * Feeds input lines to two clones of the z/OS server through TrapResourceServers, logs in as
 * admin, then runs the /wlm actions and checks each forward path and the ResourceRecords put on
 * the request. Clone 6105.1 gets two service classes and two enclaves of WASHI; 6105.2 gets only a
 * pool line.
 */
package com.welnomex.ve.wlm;

import static org.junit.Assert.assertEquals;

import com.welnomex.model.ResourceRecord;
import com.welnomex.ve.TrapResourceServers;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/** Service classes and enclaves of the z/OS server of TrapResourceServers from its publish server input. */
public class WorkloadManagerTest {

    private MockHttpSession session;
    private MockHttpServletRequest last;

    /**
     * A GET under /ve with the shared session; last keeps the request to read its attributes.
     */
    private Page action(String path, String... params) throws Exception {
        last = TestSupport.request("GET", "/ve", path, params);
        last.setSession(session);
        return TestSupport.action(path, last);
    }

    @Test
    public void serviceClassesDetailAndEnclaves() throws Exception {
        // Input must be written before the actions read it.
        TrapResourceServers.servers();
        TrapResourceServers.input("FP6105.1", "serviceclass | name=WASHI | workload=WAS | importance=1 | goal=90% in 0.5 s",
            "serviceclass | name=WASLO | workload=WAS | importance=4 | goal=velocity 20",
            "enclave | class=WASHI | name=E1 | tran=T1 | elapsed=100 | cpu=30",
            "enclave | class=WASHI | name=E2 | tran=T2 | elapsed=300 | cpu=50");
        TrapResourceServers.input("FP6105.2", "pool | name=DB2 | max=20 | active=4");
        session = TestSupport.login("admin");

        assertEquals("/wlm/serviceClasses.jsp", action("/wlm/showSC", "groupid", "6101", "id", "6105.1").getPath());
        List classes = (List) last.getAttribute("serviceClasses");
        assertEquals(2, classes.size());
        // WASHI's two enclaves give cpu 30 + 50 = 80 but elapsed 200, the average of 100 and 300.
        assertEquals("{workload=WAS, importance=1, goal=90% in 0.5 s, enclaves=2, cpu=80, elapsed=200}",
            ((ResourceRecord) classes.get(0)).getMetrics().toString());
        action("/wlm/showDetail", "id", "6105.1", "sc", "WASLO");
        // A class without enclaves shows the count as the String "0".
        assertEquals("0", ((ResourceRecord) last.getAttribute("serviceClass")).getMetrics().get("enclaves"));
        action("/wlm/showEnclaves", "id", "6105.1", "sc", "WASHI");
        // Enclaves keep their input order, so E2 is second.
        assertEquals("E2", ((ResourceRecord) ((List) last.getAttribute("enclaves")).get(1)).getName());

        // A clone without service classes gives this message key and an empty list.
        assertEquals("[com.welnomex.ve.wlm.ShowServiceClassAction.NO_SERVICE_CLASSES]",
            action("/wlm/showSC", "id", "6105.2").getMessageKeyList().toString());
        assertEquals(0, ((List) last.getAttribute("serviceClasses")).size());
    }
}
