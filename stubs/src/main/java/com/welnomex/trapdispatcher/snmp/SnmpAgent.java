// Stand-in for the SNMP agent of the trap dispatcher: it sends each trap as an SNMP version 1
// trap datagram over UDP to the manager set with setSnmpPeerParameters.
package com.welnomex.trapdispatcher.snmp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Sends traps to an SNMP manager. The trap carries the text as an octet string bound to the
 * enterprise OID, with the local address as agent address and the agent's uptime as time stamp.
 */
public class SnmpAgent implements SnmpAgentIntf {

    /** The enterprise OID of the traps (the private enterprises arc). */
    private static final int[] ENTERPRISE = { 1, 3, 6, 1, 4, 1 };

    private final long startTime = System.currentTimeMillis();
    private String host;
    private int port;
    private String community;
    private long trapsReceived;
    private long trapsSent;

    public synchronized void setSnmpPeerParameters(String host, int port, String community) {
        this.host = host;
        this.port = port;
        this.community = community;
    }

    public void sendTestTrap(String text) throws IOException {
        String peerHost;
        int peerPort;
        String peerCommunity;
        synchronized (this) {
            trapsReceived++;
            peerHost = host;
            peerPort = port;
            peerCommunity = community;
        }
        if (peerHost == null || peerHost.length() == 0) {
            throw new IOException("No SNMP manager is set");
        }
        InetAddress address = InetAddress.getByName(peerHost);
        byte[] trap = encodeTrap(peerCommunity == null ? "" : peerCommunity, text == null ? "" : text);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(trap, trap.length, address, peerPort));
        }
        synchronized (this) {
            trapsSent++;
        }
    }

    /** The agent's state. */
    public synchronized SnmpAgentInfo getInfo() {
        return new SnmpAgentInfo(host, port, community, trapsReceived, trapsSent);
    }

    private byte[] encodeTrap(String community, String text) throws IOException {
        byte[] agentAddress = InetAddress.getLocalHost().getAddress();
        if (agentAddress.length != 4) {
            agentAddress = new byte[4];
        }
        long ticks = (System.currentTimeMillis() - startTime) / 10;
        byte[] binding = tlv(0x30, concat(oid(ENTERPRISE), tlv(0x04, text.getBytes(StandardCharsets.UTF_8))));
        byte[] pdu = tlv(0xA4, concat(
            oid(ENTERPRISE),
            tlv(0x40, agentAddress),
            integer(6),
            integer(1),
            tlv(0x43, unsigned(ticks & 0xFFFFFFFFL)),
            tlv(0x30, binding)));
        return tlv(0x30, concat(integer(0), tlv(0x04, community.getBytes(StandardCharsets.UTF_8)), pdu));
    }

    private static byte[] integer(long value) {
        return tlv(0x02, java.math.BigInteger.valueOf(value).toByteArray());
    }

    private static byte[] unsigned(long value) {
        return java.math.BigInteger.valueOf(value).toByteArray();
    }

    private static byte[] oid(int[] arcs) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(arcs[0] * 40 + arcs[1]);
        for (int i = 2; i < arcs.length; i++) {
            int arc = arcs[i];
            int shift = 28;
            while (shift > 0 && (arc >> shift) == 0) {
                shift -= 7;
            }
            for (; shift > 0; shift -= 7) {
                out.write(0x80 | ((arc >> shift) & 0x7F));
            }
            out.write(arc & 0x7F);
        }
        return tlv(0x06, out.toByteArray());
    }

    private static byte[] tlv(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = value.length;
        if (length < 0x80) {
            out.write(length);
        } else if (length < 0x100) {
            out.write(0x81);
            out.write(length);
        } else {
            out.write(0x82);
            out.write(length >> 8);
            out.write(length & 0xFF);
        }
        out.write(value, 0, length);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
