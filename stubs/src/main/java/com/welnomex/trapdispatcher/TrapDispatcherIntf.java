// Stand-in for the interface of the trap dispatcher (the "MESSAGEDISPATCHER" service of the
// kernel), which sends alerts by e-mail and SNMP.
package com.welnomex.trapdispatcher;

import com.welnomex.trapdispatcher.emailengine.EmailEngineIntf;
import com.welnomex.trapdispatcher.snmp.SnmpAgentIntf;

import java.rmi.RemoteException;

/**
 * The trap dispatcher: its e-mail engine, its SNMP agent, a report of its state, and the trap
 * activations it watches.
 */
public interface TrapDispatcherIntf {

    EmailEngineIntf getEmailEngine() throws RemoteException;

    SnmpAgentIntf getSnmpAgent() throws RemoteException;

    TrapDispatcherInfo dumpState() throws RemoteException;

    /** Arms one activation of a trap on a server (durationMillis and iterations: 0 for no limit). */
    void armTrap(String activationID, int trapDefID, int serverID, long durationMillis, int iterations,
        int suppressionTime) throws RemoteException;

    /** Disarms one activation. */
    void disarmTrap(String activationID) throws RemoteException;
}
