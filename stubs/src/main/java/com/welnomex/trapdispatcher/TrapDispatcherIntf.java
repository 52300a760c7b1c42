// Stand-in for the interface of the trap dispatcher (the "MESSAGEDISPATCHER" service of the
// kernel), which sends alerts by e-mail and SNMP.
package com.welnomex.trapdispatcher;

import com.welnomex.trapdispatcher.emailengine.EmailEngineIntf;
import com.welnomex.trapdispatcher.snmp.SnmpAgentIntf;

import java.rmi.RemoteException;

/**
 * The trap dispatcher: its e-mail engine, its SNMP agent and a report of its state.
 */
public interface TrapDispatcherIntf {

    EmailEngineIntf getEmailEngine() throws RemoteException;

    SnmpAgentIntf getSnmpAgent() throws RemoteException;

    TrapDispatcherInfo dumpState() throws RemoteException;
}
