// Stand-in for the interface of the SNMP agent of the trap dispatcher, which sends traps to the
// configured SNMP manager.
package com.welnomex.trapdispatcher.snmp;

import java.io.IOException;
import java.rmi.RemoteException;

/**
 * The SNMP agent of the trap dispatcher.
 */
public interface SnmpAgentIntf {

    /** Sets where traps go: the manager's host and port, and the community string. */
    void setSnmpPeerParameters(String host, int port, String community) throws RemoteException;

    /** Sends a trap carrying the text to the manager. */
    void sendTestTrap(String text) throws IOException;
}
