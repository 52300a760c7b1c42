// Stand-in for the kernel's administration agent: connects to the kernel at a remote file-server
// address and dumps its state. Here the kernels are the in-process registry, reachable at each
// address listed in the system property kernel.rfs.address.
package com.welnomex.kernel.common;

import com.welnomex.octigate.common.DbAccessContainer;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Date;

/**
 * A connection to one kernel, for its state dump.
 */
public class KernelAgent {

    private String _rfsAddress;
    private String _codebase;

    /** Connects to the kernel at rfsAddress; KernelException when no kernel is there. */
    public KernelAgent(String rfsAddress, String codebase) throws KernelException {
        if (!LookupAgentFactory.isKernelAddress(rfsAddress)) {
            throw new KernelException("No kernel at " + rfsAddress);
        }
        _rfsAddress = rfsAddress;
        _codebase = codebase;
    }

    /**
     * The kernel's state, as a KernelInfoList holding one KernelInfo: this JVM's platform, the
     * address's host and port, the codebase, the kernel's start, the database it uses, the
     * registered components (available), the server clones whose data collector is not
     * registered (unavailable) and the data collectors switched off (disabled). The in-process
     * kernel listens on no other port and renews no contracts on a timer, so those are 0.
     */
    public Object dumpState() throws KernelException {
        LookupAgentFactory factory = LookupAgentFactory.getInstance();
        LookupAgent la = factory.getLookupAgent();
        int colon = _rfsAddress.lastIndexOf(':');
        String host = colon < 0 ? _rfsAddress : _rfsAddress.substring(0, colon);
        int port = 0;
        try {
            port = colon < 0 ? 0 : Integer.parseInt(_rfsAddress.substring(colon + 1));
        } catch (NumberFormatException e) {
        }
        String platform = System.getProperty("os.name") + " " + System.getProperty("os.version")
            + " (" + System.getProperty("os.arch") + ")";
        int available = la.getAllProxies().size();
        int unavailable = 0;
        int disabled = 0;
        String driver;
        String url;
        try (Connection conn = new DbAccessContainer().getDbConn()) {
            DatabaseMetaData meta = conn.getMetaData();
            driver = meta.getDriverName();
            url = meta.getURL();
            try (Statement stmt = conn.createStatement()) {
                try (ResultSet rs = stmt.executeQuery("select s.PROBEID, c.PROCESSID from SERVERS s"
                        + " join SERVER_CLONES c on c.SERVERID = s.SERVERID")) {
                    while (rs.next()) {
                        String fullProbeId = rs.getString(1) + "." + rs.getString(2);
                        if (la.lookup(new ServiceAttribute("PPEPROBE", fullProbeId)) == null) {
                            unavailable++;
                        }
                    }
                }
                try (ResultSet rs = stmt.executeQuery("select count(*) from PROBE_CONFIG where ENABLED = 0")) {
                    rs.next();
                    disabled = rs.getInt(1);
                }
            }
        } catch (SQLException e) {
            throw new KernelException("The kernel's database cannot be read", e);
        }
        KernelInfo info = new KernelInfo(platform, host, port, 0, 0, _codebase, 0,
            new Date(factory.getStartTime()), System.getProperty("java.security.policy", ""),
            driver, url, available, unavailable, disabled);
        return new KernelInfoList(Collections.singletonList(info));
    }
}
