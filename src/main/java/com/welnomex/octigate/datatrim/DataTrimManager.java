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
 * deleted. The stack frames of trap history entries go with their entries.
 */
public class DataTrimManager {

    /**
     * Each kind's table and the condition on its time that picks the rows before the date
     * (CURRENT_TIME qualified, as H2 reads it alone as the function).
     */
    private static final String[][] KINDS = {
        { "REQUEST", "START_TIME < ?" },
        { "METHOD", "START_TIME < ?" },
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

    private static LinkedHashMap<String, Integer> run(String statement, Date before) throws SQLException {
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (String[] kind : KINDS) {
            try (DbPreparedStatement ps = new DbAccessContainer().prepareStatement(
                statement + kind[0] + " where " + kind[1])) {
                ps.setTimestamp(1, new Timestamp(before.getTime()));
                if (statement.startsWith("select")) {
                    try (ResultSet rs = ps.executeQuery()) {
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
