package com.welnomex.common.audit;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.DbAccessContainer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Arrays;

/**
 * Writes one AUDIT row per audited event: its time, its key (e.g. LOGOUT) and its arguments.
 * A failure to write is logged, never passed to the caller.
 */
public class Audit {

    private static Log _log = new Log(Audit.class);

    public static void add(String key, String arg) {
        write(key, arg);
    }

    public static void add(String key, Object[] args) {
        // A null array stores NULL in ARGS; otherwise the text looks like "[a, 1]", so readers
        // parse that form.
        write(key, args == null ? null : Arrays.toString(args));
    }

    private static void write(String key, String args) {
        // Each event takes its own connection, and it is closed even when the insert fails.
        try (Connection conn = new DbAccessContainer().getDbConn();
             PreparedStatement pstmt = conn.prepareStatement(
                 "INSERT INTO AUDIT (AUDIT_TIME, AUDIT_KEY, ARGS) VALUES (?, ?, ?)")) {
            pstmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
            pstmt.setString(2, key);
            pstmt.setString(3, args);
            pstmt.executeUpdate();
        } catch (Exception e) {
            // The key is in the message so the lost event can be told apart in the log.
            _log.error("AUDIT_FAILED " + key, e);
        }
    }
}
