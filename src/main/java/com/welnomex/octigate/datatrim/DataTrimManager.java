package com.welnomex.octigate.datatrim;

import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.octigate.common.DbAccessContainer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * The stored monitoring data older than a date, by kind (the table holding it): counted, and
 * deleted. The stack frames and traces of trap history entries go with their entries, and a
 * stored trace goes whole.
 */
public class DataTrimManager {

    /**
     * The stored traces that go whole: of a trap history entry (REQUEST_ID its THID) with its entry,
     * any other by the start of its top-level request (ENTRY_SEQ 0), so METHOD is trimmed before
     * REQUEST.
     */
    private static final String TRACES = "(select THID from TRAPHISTORY where ACTIONTIME < ?"
        + " union select REQUEST_ID from REQUEST where ENTRY_SEQ = 0 and START_TIME < ?"
        + " and REQUEST_ID not in (select THID from TRAPHISTORY))";

    /**
     * Each kind's table and the condition on its time that picks the rows before the date
     * (CURRENT_TIME qualified, as H2 reads it alone as the function).
     */
    private static final String[][] KINDS = {
        { "METHOD", "REQUEST_ID in " + TRACES },
        { "REQUEST", "REQUEST_ID in " + TRACES },
        { "SERVERSTATS", "SERVERSTATS.CURRENT_TIME < ?" },
        { "PMISTATS", "PMISTATS.CURRENT_TIME < ?" },
        { "WS_STATS", "WS_STATS.CURRENT_TIME < ?" },
        { "PORTAL_STATS", "PORTAL_STATS.CURRENT_TIME < ?" },
        { "TRAPHISTORY_STACK", "THID in (select THID from TRAPHISTORY where ACTIONTIME < ?)" },
        { "TRAPHISTORY", "ACTIONTIME < ?" },
        { "DAILYSTATS", "REPORTDATE < ?" },
        { "CTGSTATS", "STARTTIME < ?" },
        { "MQISTATS", "STARTTIME < ?" },
        { "WBIBOSTATS", "STARTTIME < ?" },
    };

    /** The number of rows of each kind stored before the date. */
    public LinkedHashMap<String, Integer> countData(Date before) throws SQLException {
        return run("select count(*) from ", before);
    }

    /** Deletes the rows of each kind stored before the date; the number deleted of each. */
    public LinkedHashMap<String, Integer> trimData(Date before) throws SQLException {
        return run("delete from ", before);
    }

    /**
     * The map keeps the order of KINDS. A SQLException stops the loop and the counts gathered so
     * far are lost with it.
     */
    private static LinkedHashMap<String, Integer> run(String statement, Date before) throws SQLException {
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
        // Kinds run in array order, each through its own statement. METHOD is deleted before
        // REQUEST and TRAPHISTORY_STACK before TRAPHISTORY, because their conditions read those
        // parent rows.
        for (String[] kind : KINDS) {
            try (DbPreparedStatement ps = new DbAccessContainer().prepareStatement(
                statement + kind[0] + " where " + kind[1])) {
                // Binds the date to every placeholder, counted as the characters dropped by
                // removing each "?". For example, the METHOD condition has two and TRAPHISTORY has
                // one.
                for (int i = 1; i <= kind[1].length() - kind[1].replace("?", "").length(); i++) {
                    ps.setTimestamp(i, new Timestamp(before.getTime()));
                }
                // The statement prefix picks the mode: a select reads one count, and anything else
                // returns the update count.
                if (statement.startsWith("select")) {
                    try (ResultSet rs = ps.executeQuery()) {
                        // count(*) always yields exactly one row, so the result of next() is not
                        // checked.
                        rs.next();
                        counts.put(kind[0], rs.getInt(1));
                    }
                } else {
                    counts.put(kind[0], ps.executeUpdate());
                }
            }
        }
        return counts;
    }
}
