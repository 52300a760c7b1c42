/*
 * Saves and reads back the system property screens through the /sysProp action as admin: the data
 * collector settings, the baseline and the SNMP trap target, chosen by the whichScreen parameter.
 * Each test that saves first reads the current configuration and restores it in finally, so the
 * values it saves do not carry into other tests. request builds a POST with the given parameters
 * and the caller's session, and the caller keeps it to read the sysPropForm the action sets.
 */
package com.welnomex.ve.sysprop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welnomex.octigate.account.AccountManager;
import com.welnomex.octigate.account.SystemProperties;
import com.welnomex.octigate.config.SystemConfigManager;
import com.welnomex.octigate.config.SystemConfigurationBean;
import com.welnomex.ve.AdminTestData;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class SysPropTest {

    private static MockHttpServletRequest request(MockHttpSession session, String... params) {
        MockHttpServletRequest request = TestSupport.request("POST", "/ve", "/sysProp", params);
        request.setSession(session);
        return request;
    }

    @Test
    public void dataCollectorSettingsAreSavedAndShown() throws Exception {
        MockHttpSession admin = TestSupport.login("admin");
        SystemConfigManager manager = new SystemConfigManager();
        SystemConfigurationBean before = manager.getSystemConfig();
        // Counted before the save so the check below measures only the audit rows this save adds.
        long audits = ((Number) TestSupport.value("select count(*) from AUDIT where AUDIT_KEY like 'SYSPROP.DC_SETTINGS%'")).longValue();
        try {
            Page page = TestSupport.action("/sysProp", request(admin, "whichScreen", "0", "saveChanges", "Save",
                "polling", "30", "level1_rate", "5", "level2_rate", "2.5", "level3_rate", "1", "level", "1002",
                "maxMethodRecords", "1000", "messageDataLength", "100"));
            assertTrue(page.getRedirect());
            assertEquals("/ve/sysProp?whichScreen=0", page.getPath());
            // One save of the data collector screen adds two audit rows whose key starts with
            // SYSPROP.DC_SETTINGS.
            assertEquals(audits + 2, ((Number) TestSupport.value(
                "select count(*) from AUDIT where AUDIT_KEY like 'SYSPROP.DC_SETTINGS%'")).longValue());

            // A request without saveChanges only shows the screen, filling sysPropForm from the
            // stored configuration.
            MockHttpServletRequest shown = request(admin, "whichScreen", "0");
            assertEquals("/sysprop/datacollector.jsp", TestSupport.action("/sysProp", shown).getPath());
            SysPropForm form = (SysPropForm) shown.getAttribute("sysPropForm");
            assertEquals("30", form.getPollingFrequency());
            // The fractional level two rate comes back as posted, not rounded.
            assertEquals("2.5", form.getLevelTwoSamplingRate());
            assertEquals("1002", form.getMonitoringLevel());
            assertEquals("100", form.getMessageDataLength());
        } finally {
            manager.updateSystemConfig(before);
        }
    }

    @Test
    public void anInvalidPollingFrequencyIsRefused() throws Exception {
        MockHttpSession admin = TestSupport.login("admin");
        int polling = new SystemConfigManager().getSystemConfig().getPMIPollingFrequency();
        Page page = TestSupport.action("/sysProp", request(admin, "whichScreen", "0", "saveChanges", "Save",
            "polling", "0", "level1_rate", "5", "level2_rate", "2", "level3_rate", "1", "level", "1001",
            "maxMethodRecords", "1000", "messageDataLength", "100"));
        assertFalse(page.getRedirect());
        assertEquals("/sysprop/datacollector.jsp", page.getPath());
        // A polling frequency of 0 is refused with this key and the form is shown again.
        assertEquals(SysPropForm.class.getName() + ".INVALID_POLLING_FREQUENCY", page.getMessageKeyList().get(0));
        // The stored frequency must be unchanged, so nothing of the refused form was saved.
        assertEquals(polling, new SystemConfigManager().getSystemConfig().getPMIPollingFrequency());
    }

    @Test
    public void baselineOfADateRangeIsSaved() throws Exception {
        MockHttpSession admin = TestSupport.login("admin");
        AccountManager manager = new AccountManager();
        SystemProperties before = manager.getSystemProperties();
        // saved in a zone where it is now afternoon
        TimeZone zone = TimeZone.getDefault();
        // Shifts the default zone to GMT plus 14 minus the current UTC hour, so local time is
        // 14:00; for example UTC hour 20 gives GMT-6, and the offsets stay between -9 and +14.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d",
            14 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
        try {
            // Month fields are zero-based like GregorianCalendar's, so months 0 and 5 are the
            // first and the sixth month.
            Page page = TestSupport.action("/sysProp", request(admin, "whichScreen", "1", "saveChanges", "Save",
                "threshold1", "110", "threshold2", "140", "baselineType", "2", "startDateYear", "2024",
                "startDateMonth", "0", "startDateDay", "1", "endDateYear", "2024", "endDateMonth", "5", "endDateDay", "30"));
            assertTrue(page.getRedirect());
            SystemProperties saved = manager.getSystemProperties();
            assertEquals(110, saved.getThreshold1());
            assertEquals(2, saved.getBaselineType());
            // The saved start and end must be midnight of those days in the shifted zone, not the
            // afternoon time of saving.
            assertEquals(new GregorianCalendar(2024, 0, 1).getTimeInMillis(), saved.getBaselineStartDate());
            assertEquals(new GregorianCalendar(2024, 5, 30).getTimeInMillis(), saved.getBaselineEndDate());
            // A date-range baseline leaves the stored duration as it was.
            assertEquals(before.getBaselineDuration(), saved.getBaselineDuration());
        } finally {
            TimeZone.setDefault(zone);
            manager.saveSystemProperties(before);
        }
    }

    @Test
    public void theSnmpTestTrapReachesTheListenerAndTheSettingsAreSaved() throws Exception {
        MockHttpSession admin = TestSupport.login("admin");
        SystemConfigManager manager = new SystemConfigManager();
        SystemConfigurationBean before = manager.getSystemConfig();
        // Bound to loopback on an ephemeral port so the trap target is this listener; the timeout
        // keeps receive from waiting more than ten seconds.
        try (DatagramSocket listener = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            listener.setSoTimeout(10000);
            String port = String.valueOf(listener.getLocalPort());
            MockHttpServletRequest request = request(admin, "whichScreen", "2", "snmpTest", "Send",
                "snmpHost", "127.0.0.1", "snmpPort", port, "snmpCommunity", "a1test");
            assertEquals("/sysprop/snmp.jsp", TestSupport.action("/sysProp", request).getPath());
            SysPropForm form = (SysPropForm) request.getAttribute("sysPropForm");
            assertTrue(form.getSnmpTest());
            // The confirmation names the target host and port, and the message doubles as the
            // failure text.
            assertTrue(form.getSnmpTestMessage(), form.getSnmpTestMessage().contains("127.0.0.1:" + port));

            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            listener.receive(packet);
            // ISO-8859-1 maps each byte to one character, so the binary trap can be searched for
            // the community string and the test trap text.
            String trap = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1);
            assertTrue(trap.contains("a1test") && trap.contains("Application Monitor Test Trap"));
            // Sending the test trap also saves the SNMP settings, so the stored port is the
            // listener's.
            assertEquals(Integer.parseInt(port), manager.getSystemConfig().getSnmpPort());

            // A host under the reserved .invalid domain cannot be resolved, so the trap cannot be
            // sent and the form reports failure.
            request = request(admin, "whichScreen", "2", "snmpTest", "Send", "snmpHost", "no.such.host.invalid",
                "snmpPort", port, "snmpCommunity", "a1test");
            TestSupport.action("/sysProp", request);
            assertFalse(((SysPropForm) request.getAttribute("sysPropForm")).getSnmpTest());
        } finally {
            manager.updateSystemConfig(before);
        }
    }
}
