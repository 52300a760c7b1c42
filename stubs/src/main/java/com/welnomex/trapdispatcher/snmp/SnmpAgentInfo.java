// Stand-in for the state report of the SNMP agent of the trap dispatcher, as its dumpState
// hands it out.
package com.welnomex.trapdispatcher.snmp;

import java.io.Serializable;

/**
 * The state of the SNMP agent: its manager and the traps it has received and sent.
 */
public class SnmpAgentInfo implements Serializable {

    private final String snmpPeerHost;
    private final int snmpPeerPort;
    private final String communityString;
    private final long trapsReceived;
    private final long trapsSent;

    public SnmpAgentInfo(String snmpPeerHost, int snmpPeerPort, String communityString, long trapsReceived,
        long trapsSent) {
        this.snmpPeerHost = snmpPeerHost;
        this.snmpPeerPort = snmpPeerPort;
        this.communityString = communityString;
        this.trapsReceived = trapsReceived;
        this.trapsSent = trapsSent;
    }

    public String getSnmpPeerHost() {
        return snmpPeerHost;
    }

    public int getSnmpPeerPort() {
        return snmpPeerPort;
    }

    public String getCommunityString() {
        return communityString;
    }

    public long getTrapsReceived() {
        return trapsReceived;
    }

    public long getTrapsSent() {
        return trapsSent;
    }
}
