/*
 * Reads, writes and deletes monitoring-on-demand schedules, each a SCHEDULES row with its
 * SCHEDULE_EVENTS rows, and converts between those rows and ConfiguredSchedule objects, whose
 * events are the text "minute,hour,dayOfMonth,month,dayOfWeek,level". Reads build each schedule
 * with schedule(), which runs on the caller's connection. Writes go through store, which in one
 * transaction writes the schedule row, deletes its events and inserts them again. Deletion
 * likewise runs as one transaction. Every failure is logged and rethrown as a RemoteException.
 */
package com.welnomex.octigate.config;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.DbAccessContainer;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The monitoring-on-demand schedules and their events (the SCHEDULES and SCHEDULE_EVENTS tables).
 * A schedule is in use while a data collector (PROBE_CONFIG) or a server group (SERVER_GROUPS)
 * names it.
 */
public class ScheduleConfigManager {

    /**
     * Shared by all instances; failure logs each error here.
     */
    private static Log _log = new Log(ScheduleConfigManager.class);

    /**
     * The column order is the order of the event text: schedule() reads these as result columns 2
     * to 7 and store binds them as parameters 3 to 8.
     */
    private static final String EVENT_COLUMNS =
        "EV_MINUTE, EV_HOUR, EV_DAY_OF_MONTH, EV_MONTH, EV_DAY_OF_WEEK, EV_LEVEL";

    public ScheduleConfigManager() {
    }

    /** All schedules, by display name, each with its events. */
    public ConfiguredScheduleList getAllScheduleConfigurations() throws RemoteException {
        ConfiguredScheduleList list = new ConfiguredScheduleList();
        // The one connection also serves the event query that schedule() runs for each row while
        // this result set is still open.
        try (Connection conn = new DbAccessContainer().getDbConn();
             PreparedStatement pstmt = conn.prepareStatement(
                 "select SCHEDULEID, DISPLAYNAME from SCHEDULES order by DISPLAYNAME, SCHEDULEID");
             ResultSet rs = pstmt.executeQuery()) {
            while (rs.next()) {
                list.add(schedule(conn, rs.getString(1), rs.getString(2)));
            }
        } catch (SQLException e) {
            throw failure("Cannot read the schedules", e);
        }
        return list;
    }

    /** The schedule of this id with its events, or null. */
    public ConfiguredSchedule getScheduleConfiguration(String scheduleID) throws RemoteException {
        try (Connection conn = new DbAccessContainer().getDbConn();
             PreparedStatement pstmt = conn.prepareStatement(
                 "select DISPLAYNAME from SCHEDULES where SCHEDULEID = ?")) {
            pstmt.setString(1, scheduleID);
            try (ResultSet rs = pstmt.executeQuery()) {
                // Returns null when no row has the id; otherwise the events are read on the same
                // connection before it closes.
                return rs.next() ? schedule(conn, scheduleID, rs.getString(1)) : null;
            }
        } catch (SQLException e) {
            throw failure("Cannot read the schedule " + scheduleID, e);
        }
    }

    /** Whether a schedule other than the one of excludeScheduleID (null: none) has this display name. */
    public boolean exists(String displayName, String excludeScheduleID) throws RemoteException {
        try (Connection conn = new DbAccessContainer().getDbConn();
             PreparedStatement pstmt = conn.prepareStatement(
                 "select count(*) from SCHEDULES where upper(DISPLAYNAME) = upper(?) and SCHEDULEID <> ?")) {
            pstmt.setString(1, displayName);
            // A null exclusion is bound as a string rather than SQL NULL, because "SCHEDULEID <>
            // NULL" is true for no row and the count would always be 0.
            pstmt.setString(2, excludeScheduleID == null ? "" : excludeScheduleID);
            try (ResultSet rs = pstmt.executeQuery()) {
                // count(*) always yields exactly one row, so next() is not tested.
                rs.next();
                return rs.getInt(1) > 0;
            }
        } catch (SQLException e) {
            throw failure("Cannot read the schedules", e);
        }
    }

    /** Stores a new schedule with its events under its id. */
    public void createScheduleConfiguration(ConfiguredSchedule schedule) throws RemoteException {
        // The caller supplies the id; the display name comes first so that both statements bind
        // the same way in store.
        store(schedule, "insert into SCHEDULES (DISPLAYNAME, SCHEDULEID) values (?, ?)");
    }

    /** Stores the name and events of an existing schedule. */
    public void updateScheduleConfiguration(ConfiguredSchedule schedule) throws RemoteException {
        // The same two parameters as the insert, name first, then id.
        store(schedule, "update SCHEDULES set DISPLAYNAME = ? where SCHEDULEID = ?");
    }

    /** Whether a data collector or a server group uses the schedule. */
    public boolean isScheduleInUse(String scheduleID) throws RemoteException {
        try (Connection conn = new DbAccessContainer().getDbConn();
             PreparedStatement pstmt = conn.prepareStatement(
                 "select (select count(*) from PROBE_CONFIG where SCHEDULEID = ?)"
                 + " + (select count(*) from SERVER_GROUPS where SCHEDULEID = ?)")) {
            pstmt.setString(1, scheduleID);
            pstmt.setString(2, scheduleID);
            try (ResultSet rs = pstmt.executeQuery()) {
                rs.next();
                return rs.getInt(1) > 0;
            }
        } catch (SQLException e) {
            throw failure("Cannot read the users of the schedule " + scheduleID, e);
        }
    }

    /** Deletes the schedule and its events. */
    public void deleteScheduleConfiguration(String scheduleID) throws RemoteException {
        try (Connection conn = new DbAccessContainer().getDbConn()) {
            // Both deletes commit together or not at all.
            conn.setAutoCommit(false);
            try {
                for (String sql : new String[] {"delete from SCHEDULE_EVENTS where SCHEDULEID = ?",
                        "delete from SCHEDULES where SCHEDULEID = ?"}) {
                    try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
                        pstmt.setString(1, scheduleID);
                        pstmt.executeUpdate();
                    }
                }
                conn.commit();
            } catch (SQLException | RuntimeException e) {
                // Rollback undoes the event delete if the schedule delete fails; the rethrown
                // SQLException is then turned into a RemoteException by the outer catch.
                conn.rollback();
                throw e;
            }
        } catch (SQLException e) {
            throw failure("Cannot delete the schedule " + scheduleID, e);
        }
    }

    /** Writes the schedule's row with the given statement (name, id), then replaces its events. */
    private void store(ConfiguredSchedule schedule, String sql) throws RemoteException {
        try (Connection conn = new DbAccessContainer().getDbConn()) {
            // The row write, the event delete and the reinsert commit as one unit, so a failure
            // leaves the old events in place.
            conn.setAutoCommit(false);
            try {
                try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
                    pstmt.setString(1, schedule.getDisplayName());
                    // The id is taken from the schedule and is not generated here.
                    pstmt.setString(2, schedule.getScheduleID());
                    pstmt.executeUpdate();
                }
                // Deleting and then inserting replaces the full event set, so events removed from
                // the schedule disappear from the table.
                try (PreparedStatement pstmt = conn.prepareStatement("delete from SCHEDULE_EVENTS where SCHEDULEID = ?")) {
                    pstmt.setString(1, schedule.getScheduleID());
                    pstmt.executeUpdate();
                }
                try (PreparedStatement pstmt = conn.prepareStatement("insert into SCHEDULE_EVENTS (SCHEDULEID, EVENTID, "
                        + EVENT_COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?, ?)")) {
                    // Events are inserted in numeric id order, as getEventNames gives them.
                    for (Iterator names = schedule.getEventNames(); names.hasNext(); ) {
                        String name = (String) names.next();
                        pstmt.setString(1, schedule.getScheduleID());
                        // Event ids must be numeric; "abc" throws NumberFormatException and the
                        // whole store rolls back.
                        pstmt.setInt(2, Integer.parseInt(name));
                        StringTokenizer st = new StringTokenizer(schedule.getEvent(name), ",");
                        for (int i = 3; i <= 8; i++) {
                            // Reads exactly six tokens: fewer throw NoSuchElementException, a
                            // non-numeric token throws NumberFormatException, and tokens past the
                            // sixth are ignored. "0, 8,-1,-1,1,1002" binds 0, 8, -1, -1, 1 and
                            // 1002, since each token is trimmed.
                            pstmt.setInt(i, Integer.parseInt(st.nextToken().trim()));
                        }
                        pstmt.executeUpdate();
                    }
                }
                conn.commit();
            } catch (SQLException | RuntimeException e) {
                // Rolls back both the row write and the event changes before rethrowing.
                conn.rollback();
                throw e;
            }
        } catch (SQLException | RuntimeException e) {
            // Catching RuntimeException too turns a malformed event text into a RemoteException
            // naming the schedule.
            throw failure("Cannot store the schedule " + schedule.getDisplayName(), e);
        }
    }

    /** A schedule with its events read from SCHEDULE_EVENTS. */
    private static ConfiguredSchedule schedule(Connection conn, String id, String displayName) throws SQLException {
        ConfiguredSchedule schedule = new ConfiguredSchedule();
        schedule.setScheduleID(id);
        schedule.setDisplayName(displayName);
        Properties details = new Properties();
        // EVENTID is selected first, so the six event columns are numbers 2 to 7.
        try (PreparedStatement pstmt = conn.prepareStatement("select EVENTID, " + EVENT_COLUMNS
                + " from SCHEDULE_EVENTS where SCHEDULEID = ?")) {
            pstmt.setString(1, id);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    StringBuilder event = new StringBuilder();
                    for (int i = 2; i <= 7; i++) {
                        // Joins the six values with commas: columns 0, 8, -1, -1, 1, 1002 give
                        // "0,8,-1,-1,1,1002".
                        event.append(i > 2 ? "," : "").append(rs.getInt(i));
                    }
                    // The event id becomes the property key, as text: EVENTID 3 becomes "3".
                    details.setProperty(String.valueOf(rs.getInt(1)), event.toString());
                }
            }
        }
        // The schedule gets a freshly built set of events, which holds only the rows found for
        // this id.
        schedule.setDetails(details);
        return schedule;
    }

    private static RemoteException failure(String message, Exception e) {
        // Logs the cause, and the RemoteException keeps it as its cause for the caller.
        _log.error("ERROR", e);
        return new RemoteException(message, e);
    }
}
