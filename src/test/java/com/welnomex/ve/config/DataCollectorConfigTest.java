/*
 * Exercises the data collector configuration actions as admin against two servers set up before
 * each test: CTL3121 bound to configuration 1 and CTL3122 unbound. The tests list configured and
 * unconfigured collectors, toggle and assign them, and unconfigure one after confirming its
 * reports are deleted. They also edit the security property, which must reach the kernel's probe
 * config, and take a named configuration through create, modify, duplicate, apply and delete.
 * Results are read back through ProbeConfigManager, ConfigManager, request attributes or direct
 * SQL.
 */
package com.welnomex.ve.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnomex.kernel.common.ProbeConfigAgent;
import com.welnomex.octigate.config.Config;
import com.welnomex.octigate.config.ConfigManager;
import com.welnomex.octigate.config.ConfiguredProbe;
import com.welnomex.octigate.config.ConfiguredProbeList;
import com.welnomex.octigate.config.ProbeConfigManager;
import com.welnomex.octigate.config.UnconfiguredProbeList;
import com.welnomex.ve.AdminTestData;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.report.ReportDef;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class DataCollectorConfigTest {

    private MockHttpSession admin;

    /** CTL3121 uses the installed configuration 1; CTL3122 has none. */
    @Before
    public void twoDataCollectors() throws Exception {
        AdminTestData.server(3121, "dc-one");
        AdminTestData.server(3122, "dc-two");
        // Merged on CONTROLLERID, so each test starts with CTL3121 configured and enabled even
        // after another test has unconfigured it.
        TestSupport.sql("merge into PROBE_CONFIG (CONTROLLERID, PROBEID, APP_ID, CONFIG_ID, ENABLED) key (CONTROLLERID)"
            + " values ('CTL3121', 'PRB3121', 'APP3121', 1, 1)");
        TestSupport.sql("delete from PROBE_CONFIG where CONTROLLERID = 'CTL3122'");
        admin = TestSupport.login("admin");
    }

    /**
     * Builds the POST without running it, so a test can read the attributes the action leaves on
     * it.
     */
    private MockHttpServletRequest request(String pathInfo, String... params) {
        MockHttpServletRequest request = TestSupport.request("POST", "/ve", pathInfo, params);
        request.setSession(admin);
        return request;
    }

    private Page run(String pathInfo, String... params) throws Exception {
        return TestSupport.action(pathInfo, request(pathInfo, params));
    }

    /**
     * Linear search by controller id, returning null when absent. Every element is cast to
     * ConfiguredProbe, the unconfigured list included.
     */
    private static ConfiguredProbe find(ArrayList probes, String controllerID) {
        for (Object o : probes) {
            if (((ConfiguredProbe) o).getControllerComponentID().equals(controllerID)) {
                return (ConfiguredProbe) o;
            }
        }
        return null;
    }

    @Test
    public void eachDataCollectorIsListedInItsPlaceAndCanBeDisabledAndAssigned() throws Exception {
        MockHttpServletRequest configured = request("/config/manageDataCollector");
        assertEquals("/config/data_collector_mgmt.jsp", TestSupport.action("/config/manageDataCollector", configured).getPath());
        ArrayList list = ((ConfiguredProbeList) configured.getAttribute("configuredProbeList")).getConfiguredProbeList();
        assertEquals("1", find(list, "CTL3121").getConfigID());
        assertNull(find(list, "CTL3122"));

        // currentStatus is the state sent from the page: 1 turns the collector off and 0 turns it
        // back on.
        run("/config/enableDataCollector", "appID", "APP3121", "currentStatus", "1");
        assertFalse(find(new ProbeConfigManager().getAllConfiguredProbe().getConfiguredProbeList(), "CTL3121").isEnabled());
        run("/config/enableDataCollector", "appID", "APP3121", "currentStatus", "0");
        assertTrue(find(new ProbeConfigManager().getAllConfiguredProbe().getConfiguredProbeList(), "CTL3121").isEnabled());

        MockHttpServletRequest unconfigured = request("/config/manageUnconfiguredDC");
        TestSupport.action("/config/manageUnconfiguredDC", unconfigured);
        ArrayList free = ((UnconfiguredProbeList) unconfigured.getAttribute("unconfiguredProbeList")).getConfiguredProbeList();
        // The selection parameter is indexed by the collector's position in the unconfigured list.
        // If CTL3122 were missing, indexOf(null) would give -1 and the name would be
        // svr_selection_-1.
        int row = free.indexOf(find(free, "CTL3122"));
        Page page = run("/config/manageUnconfiguredDC", "action", "configure", "svr_selection_" + row, "CTL3122", "configID", "2");
        assertTrue(page.getRedirect());
        assertEquals("2", find(new ProbeConfigManager().getAllConfiguredProbe().getConfiguredProbeList(), "CTL3122").getConfigID());
    }

    @Test
    public void unconfiguringListsTheServersReportsThenDeletesThemAndMovesTheDataCollector() throws Exception {
        // Earlier runs' reports on server 3121 are removed, so exactly one report is listed. Its
        // owner id 1 is expected to show as admin.
        TestSupport.sql("delete from REPORTDEF where SERVERID = 3121");
        TestSupport.sql("insert into REPORTDEF (NAME, REPORTTYPE, OWNERID, SERVERID, DATECREATED)"
            + " values ('a1 report on 3121', 0, 1, 3121, current_timestamp)");
        MockHttpServletRequest configured = request("/config/manageDataCollector");
        TestSupport.action("/config/manageDataCollector", configured);
        ArrayList list = ((ConfiguredProbeList) configured.getAttribute("configuredProbeList")).getConfiguredProbeList();
        // As with the unconfigured list, unconfigure_selection_ is suffixed with the row's
        // position in the configured list.
        int row = list.indexOf(find(list, "CTL3121"));

        MockHttpServletRequest unconfigure = request("/config/manageDataCollector", "action", "unconfigure",
            "unconfigure_selection_" + row, "CTL3121");
        // Because server 3121 has a report, unconfigure stops at the delete-report page, listing
        // the reports and keeping the appID for the confirm step.
        assertEquals("/config/delete_report.jsp", TestSupport.action("/config/manageDataCollector", unconfigure).getPath());
        ArrayList reports = (ArrayList) unconfigure.getAttribute("reportList");
        assertEquals(1, reports.size());
        assertEquals("admin", ((ReportDef) reports.get(0)).getOwnerName());
        assertEquals("APP3121", unconfigure.getAttribute("appID"));

        // Confirming deletes the server's reports and moves the collector to the unconfigured
        // list, ending on that list's page.
        Page page = run("/config/unconfigureDataCollector", "appID", "APP3121", "controllerID", "CTL3121", "confirm", "1");
        assertEquals("/ve/config/manageUnconfiguredDC", page.getPath());
        assertEquals(0L, ((Number) TestSupport.value("select count(*) from REPORTDEF where SERVERID = 3121")).longValue());
        assertNotNull(find(new ProbeConfigManager().getAllUnconfiguredProbe().getConfiguredProbeList(), "CTL3121"));
    }

    @Test
    public void theSecurityPropertyIsShownAndSavedThroughTheKernel() throws Exception {
        // Save stays on the edit page rather than redirecting.
        MockHttpServletRequest save = request("/config/editConfigProp", "action", "save", "groupId", "3121",
            "serverId", "3121.1", "securityProp", "true");
        assertEquals("/config/data_collector_editProp.jsp", TestSupport.action("/config/editConfigProp", save).getPath());
        MockHttpServletRequest show = request("/config/editConfigProp", "action", "showProp", "groupId", "3121", "serverId", "3121.1");
        Page page = TestSupport.action("/config/editConfigProp", show);
        assertTrue(page.getMessageKeyList().isEmpty());
        assertEquals("true", show.getAttribute("securityProp"));
        // Reads the property straight from ProbeConfigAgent, so the value must have been stored
        // there and not only in the page.
        assertEquals("true", new ProbeConfigAgent().getProbeConfigByControllerID("CTL3121").getDetail().getProperty("security.enable"));

        // A value other than true is rejected with INVALID_PROP.
        page = run("/config/editConfigProp", "action", "save", "groupId", "3121", "serverId", "3121.1", "securityProp", "maybe");
        assertEquals(EditDCPropertyAction.class.getName() + ".INVALID_PROP", page.getMessageKeyList().get(0));
    }

    @Test
    public void aConfigurationIsCreatedModifiedDuplicatedAppliedAndDeleted() throws Exception {
        ConfigManager configs = new ConfigManager();
        // Cut to ten characters, a length the create action accepts.
        String name = AdminTestData.uniqueName("T").substring(0, 10);
        // Two letters is too short a name; Default is an existing configuration's name.
        assertEquals(CreateConfigAction.class.getName() + ".INVALID_NAME",
            run("/config/createConfig", "action", "save", "configName", "ab").getMessageKeyList().get(0));
        assertEquals(CreateConfigAction.class.getName() + ".ALREADY_EXIST",
            run("/config/createConfig", "action", "save", "configName", "Default").getMessageKeyList().get(0));

        // apply saves and then redirects to the apply page for the new id.
        Page created = run("/config/createConfig", "action", "apply", "configName", name, "excludeList", "java.*");
        // Pulls the digits after configID= from the redirect path; with no match replaceAll
        // returns the whole path, and the startsWith check below fails.
        String id = created.getPath().replaceAll(".*configID=(\\d+).*", "$1");
        assertTrue(created.getPath().startsWith("/ve/config/applyConfig?configID=" + id));

        // The modify action gets the same name, a second exclude pattern and MQ enabled.
        run("/config/modifyConfig", "action", "save", "configID", id, "configName", name, "excludeList", "java.*,javax.*",
            "mqenabled", "1");
        Config modified = configs.getConfig(Integer.parseInt(id));
        assertEquals("java.*,javax.*", modified.getExclude());
        assertTrue(modified.isMQEnabled());

        // uniqueName's letters are a to j, so the copy's name never equals the original's
        String copy = name.substring(0, 9) + "z";
        assertTrue(run("/config/duplicateConfig", "action", "save", "configID", id, "newConfigName", copy).getRedirect());
        assertTrue(configs.exists(copy));

        // Applies the configuration to CTL3122, which has none of its own, so the library view
        // lists one server for it.
        run("/config/applyConfig", "action", "apply", "configID", id, "apply", "CTL3122", "enabled", "1");
        MockHttpServletRequest library = request("/config/viewConfig");
        assertEquals("/config/data_collector_configlib.jsp", TestSupport.action("/config/viewConfig", library).getPath());
        Config shown = null;
        // shown stays null if the name is not listed, and the size check below then throws.
        for (Object o : (ArrayList) library.getAttribute("configList")) {
            if (((Config) o).getConfigName().equals(name)) {
                shown = (Config) o;
            }
        }
        assertEquals(1, shown.getServerList().size());

        Config duplicate = null;
        for (Object o : configs.getConfigList()) {
            if (((Config) o).getConfigName().equals(copy)) {
                duplicate = (Config) o;
            }
        }
        // duplicate was read before the delete, so its exclude list can still be checked
        // afterwards. It shows the copy took the modified exclude list.
        run("/config/deleteConfig", "configID", String.valueOf(duplicate.getId()));
        assertFalse(configs.exists(copy));
        assertEquals("java.*,javax.*", duplicate.getExclude());
    }
}
