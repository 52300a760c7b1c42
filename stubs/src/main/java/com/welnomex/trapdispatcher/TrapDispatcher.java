// Stand-in for the trap dispatcher (the "MESSAGEDISPATCHER" service of the kernel). It runs in
// the console's process: its e-mail engine writes messages to the outbox folder, its SNMP agent
// sends traps as UDP datagrams, and it keeps the trap activations the console hands it. Its SNMP
// manager is, from the start, the one stored with the system settings (SYSTEM_CONFIG), as the
// dispatcher keeps its own settings.
package com.welnomex.trapdispatcher;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.config.SystemConfigManager;
import com.welnomex.octigate.config.SystemConfigurationBean;
import com.welnomex.trapdispatcher.emailengine.OutboxEmailEngine;
import com.welnomex.trapdispatcher.snmp.SnmpAgent;

import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The trap dispatcher: hands out its e-mail engine and SNMP agent, reports its state, and holds
 * the armed trap activations (by activation ID) until they are disarmed.
 */
public class TrapDispatcher implements TrapDispatcherIntf {

    private static Log _log = new Log(TrapDispatcher.class);

    private final OutboxEmailEngine emailEngine = new OutboxEmailEngine();
    private final SnmpAgent snmpAgent = new SnmpAgent();
    private final Map<String, long[]> armed = new LinkedHashMap<String, long[]>();

    /** Starts with the SNMP manager stored with the system settings. */
    public TrapDispatcher() {
        try {
            SystemConfigurationBean stored = new SystemConfigManager().getSystemConfig();
            snmpAgent.setSnmpPeerParameters(stored.getSnmpHost(), stored.getSnmpPort(), stored.getSnmpCommunity());
        } catch (RemoteException e) {
            _log.error("ERROR", e);
        }
    }

    public OutboxEmailEngine getEmailEngine() {
        return emailEngine;
    }

    public SnmpAgent getSnmpAgent() {
        return snmpAgent;
    }

    /** The state of the engine and the agent, with this JVM's policy file and kernel settings. */
    public TrapDispatcherInfo dumpState() {
        return new TrapDispatcherInfo(emailEngine.getEmailEngineInfo(), snmpAgent.getInfo(),
            System.getProperty("java.security.policy", ""), System.getProperty("kernel.codebase", ""),
            System.getProperty("kernel.rfs.address", ""));
    }

    /**
     * Arms one activation of a trap on a server: from now on for durationMillis (0 for no limit)
     * or iterations firings (0 for no limit), alerting at most once per suppressionTime.
     */
    public void armTrap(String activationID, int trapDefID, int serverID, long durationMillis, int iterations,
        int suppressionTime) {
        synchronized (armed) {
            armed.put(activationID, new long[] { trapDefID, serverID, System.currentTimeMillis(), durationMillis,
                iterations, suppressionTime });
        }
    }

    /** Disarms one activation; nothing happens when it is not armed. */
    public void disarmTrap(String activationID) {
        synchronized (armed) {
            armed.remove(activationID);
        }
    }
}
