package com.welnomex.ve.heap;

import com.welnomex.octigate.common.DbAccessContainer;
import com.welnomex.ve.TestSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * The monitored servers of the heap, memory, thread, runtime and binaries tests: server id n
 * with probe PRBn, controller CTLn and process pid, in group 7200, whose data collector stand-in
 * the kernel stand-in finds under PRBn.pid.
 */
public final class DataCollectorServers {

    public static final String GROUP = "7200";

    private DataCollectorServers() {
    }

    /** Adds server id with its process pid (again: no change) and gives its clone id. */
    public static String add(int id, String pid) throws Exception {
        TestSupport.start();
        try (Connection conn = new DbAccessContainer().getDbConn()) {
            // Merging on GROUPID keeps one group row however often add runs, so tests can call add
            // for the same server id in any order.
            conn.createStatement().execute("merge into SERVER_GROUPS (GROUPID, NAME) key (GROUPID) values (7200, 'data collector tests')");
            String[] sql = {
                "merge into PROBES (ID, PROBEID) key (ID) values (?, 'PRB' || ?)",
                "merge into SERVERS (SERVERID, PROBEID, CONTROLLERID, DISPLAYNAME, APP_SERVER_PLATFORM)"
                    + " key (SERVERID) values (?, 'PRB' || ?, 'CTL' || ?, 'server-' || ?, 'WS')",
                "merge into MAP_GR_SE (GROUPID, SERVERID) key (GROUPID, SERVERID) values (7200, ?)"};
            for (String statement : sql) {
                try (PreparedStatement pstmt = conn.prepareStatement(statement)) {
                    // Every placeholder in these statements is the server id, so each is bound to
                    // id. The count comes from the statement: PROBES takes 2, SERVERS 4 and
                    // MAP_GR_SE 1.
                    for (int i = 1; i <= pstmt.getParameterMetaData().getParameterCount(); i++) {
                        pstmt.setInt(i, id);
                    }
                    pstmt.execute();
                }
            }
            try (PreparedStatement pstmt = conn.prepareStatement(
                    "merge into SERVER_CLONES (SERVERID, PROCESSID) key (SERVERID, PROCESSID) values (?, ?)")) {
                pstmt.setInt(1, id);
                pstmt.setString(2, pid);
                pstmt.execute();
            }
        }
        // The clone id is "id.pid", for example 7202.4712. Requests pass it as the "server"
        // parameter.
        return id + "." + pid;
    }
}
