package com.welnomex.ve;

import static com.welnomex.ve.TestSupport.sql;

/**
 * Rows the tests of accounts, roles, system properties, landing page and data collector
 * configuration insert and read (ids 3100-3199 are theirs).
 */
public final class AdminTestData {

    private AdminTestData() {
    }

    /** A name of letters only that no earlier run used. */
    public static String uniqueName(String prefix) {
        StringBuilder name = new StringBuilder(prefix);
        // Each digit becomes a letter from 'a' to 'j', e.g. "user" with 1203 gives "userbcad".
        for (char c : Long.toString(System.nanoTime()).toCharArray()) {
            name.append((char) ('a' + c - '0'));
        }
        return name.toString();
    }

    /**
     * A server (id, probe PRB+id, controller CTL+id) with one clone (process 1) in a group of
     * the same id, replacing earlier rows of that id.
     */
    public static void server(int id, String name) throws Exception {
        // Each merge keys on its id, so the call can be repeated. One id serves as group, server
        // and probe row.
        sql("merge into SERVER_GROUPS (GROUPID, NAME) key (GROUPID) values (?, ?)", id, "group " + name);
        sql("merge into SERVERS (SERVERID, PROBEID, CONTROLLERID, ADMIN_SERVER, APP_SERVER, DISPLAYNAME, PLATFORM,"
            + " APP_SERVER_PLATFORM) key (SERVERID) values (?, ?, ?, 'cell', ?, ?, 'LINUX', 'WAS')",
            id, "PRB" + id, "CTL" + id, name, name);
        // The process id is stored as text.
        sql("merge into SERVER_CLONES (SERVERID, PROCESSID) key (SERVERID, PROCESSID) values (?, '1')", id);
        sql("merge into MAP_GR_SE (GROUPID, SERVERID) key (GROUPID, SERVERID) values (?, ?)", id, id);
        sql("merge into PROBES (ID, PROBEID) key (ID) values (?, ?)", id, "PRB" + id);
    }
}
