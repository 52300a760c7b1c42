package com.welnomex.ve.servergroup;

import static com.welnomex.ve.TestSupport.sql;

import com.welnomex.ve.TestSupport;

/**
 * The monitored servers the group and monitoring level tests use (ids 4101-4103, the third a
 * CICS region), as a data collector's registration leaves them, and SQL on the test database.
 */
public final class Monitored {

    /**
     * Holds static helpers only.
     */
    private Monitored() {
    }

    /** Inserts (again) the three servers, their processes and data collectors at level 1, no schedule. */
    public static void servers() throws Exception {
        TestSupport.start();
        for (int i = 1; i <= 3; i++) {
            int id = 4100 + i;
            // MERGE with KEY updates an existing row instead of adding one, so setUp can call this
            // before every test. Server 3 is the z/OS CICS one; probe and controller ids follow
            // the index, for example a2p1 and a2c1.
            sql("MERGE INTO SERVERS (SERVERID, PROBEID, CONTROLLERID, ADMIN_SERVER, APP_SERVER, DISPLAYNAME, PLATFORM,"
                + " APP_SERVER_PLATFORM) KEY (SERVERID) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", id, "a2p" + i, "a2c" + i,
                "a2cell", "a2srv" + i, "A2 server " + i, i == 3 ? "ZOS" : "LINUX", i == 3 ? "CICS" : "WS");
            // Process id by string concatenation: "11", "21", "31", not the integer sum.
            sql("MERGE INTO SERVER_CLONES (SERVERID, PROCESSID) KEY (SERVERID, PROCESSID) VALUES (?, ?)", id, "" + i + "1");
            sql("MERGE INTO PROBE_CONFIG (CONTROLLERID, PROBEID, SCHEDULEID, MOD_LEVEL, USE_DEFAULT_RATE, L1_RATE, L2_RATE,"
                + " L3_RATE) KEY (CONTROLLERID) VALUES (?, ?, NULL, 1001, 1, NULL, NULL, NULL)", "a2c" + i, "a2p" + i);
        }
    }
}
