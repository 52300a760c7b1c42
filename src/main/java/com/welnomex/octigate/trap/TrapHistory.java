/*
 * Reads, counts and deletes trap history entries. Each list method builds a where clause with its
 * int arguments and passes it to list, which adds the sort order and a page window. Its count twin
 * passes the same clause to count, so a page and its total use the same filter. Entries come back
 * as TrapHistoryData, while stack frames and the thread dump are read separately by entry ID. Each
 * call opens its own DbAccessContainer, and the class holds no state besides constants and its
 * log.
 */
package com.welnomex.octigate.trap;

import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.DbAccessContainer;

import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The trap action history in the database: the entries (TrapHistoryData) written when traps
 * fired, with the stack trace and thread dump captured then. Lists are sorted by column sortDef
 * (1 action time, 2 trap name, 3 server, 4 action, 5 severity) in direction sortDirection
 * (1 ascending, -1 descending). The unfiltered list starts at a 1-based row, the
 * filtered lists at a 0-based offset. The group filter selects the entries of the servers in
 * the group.
 */
public class TrapHistory {

    private static Log _log = new Log(TrapHistory.class);

    /**
     * The left join keeps entries whose server row is gone, with a null server name. A where
     * clause appended here must refer to the history table through the alias h.
     */
    private static final String SELECT = "select h.THID, h.TRAPDEFID, h.TRAPNAME, h.SERVERID, h.ACTIONTYPE,"
        + " h.SEVERITY, h.ACTIONTIME, h.METRICVALUE, h.REQUESTNAME, h.RESTIME, h.CPUTIME, s.DISPLAYNAME"
        + " from TRAPHISTORY h left join SERVERS s on s.SERVERID = h.SERVERID";

    /**
     * Counts without the SERVERS join, so the shared where clauses refer only to h columns and the
     * MAP_GR_SE subquery, never to s.
     */
    private static final String COUNT = "select count(*) from TRAPHISTORY h";

    /**
     * Starts with a space and has no keyword of its own, so callers put " where" before it and may
     * append " and ..." after it. Its one placeholder takes the group ID.
     */
    private static final String BY_GROUP = " h.SERVERID in (select SERVERID from MAP_GR_SE where GROUPID = ?)";

    /**
     * Indexed directly by sortDef. Because list maps any sortDef outside 1 to 5 onto 1, entry 0 is
     * never picked. For example, sortDef 3 sorts by s.DISPLAYNAME, and sortDef 9 falls back to
     * h.ACTIONTIME.
     */
    private static final String[] SORT_COLUMNS = { "h.ACTIONTIME", "h.ACTIONTIME", "h.TRAPNAME", "s.DISPLAYNAME",
        "h.ACTIONTYPE", "h.SEVERITY" };

    public ArrayList getUnfilterTrapHistory(int startRow, int count, int sortDef, int sortDirection)
        throws SQLException {
        // Turns the 1-based start row into a 0-based offset: startRow 1 reads from the first row,
        // and startRow 21 skips 20 rows.
        return list("", new Object[0], startRow - 1, count, sortDef, sortDirection);
    }

    public int getUnfilterTrapHistoryCount() throws SQLException {
        // The empty clause with no arguments gives the total of all entries, the same set
        // getUnfilterTrapHistory pages through.
        return count("", new Object[0]);
    }

    public ArrayList getFilteredByGroupId(int groupId, int offset, int count, int sortDef, int sortDirection)
        throws SQLException {
        // The group ID fills the placeholder of BY_GROUP. Unlike the unfiltered list, the offset
        // is passed on unchanged.
        return list(" where" + BY_GROUP, args(groupId), offset, count, sortDef, sortDirection);
    }

    public int getFilteredByGroupIdCount(int groupId) throws SQLException {
        return count(" where" + BY_GROUP, args(groupId));
    }

    public ArrayList getFilteredByServerId(int serverId, int offset, int count, int sortDef, int sortDirection)
        throws SQLException {
        return list(" where h.SERVERID = ?", args(serverId), offset, count, sortDef, sortDirection);
    }

    public int getFilteredByServerIdCount(int serverId) throws SQLException {
        return count(" where h.SERVERID = ?", args(serverId));
    }

    public ArrayList getFilteredByTrapId(int trapId, int offset, int count, int sortDef, int sortDirection)
        throws SQLException {
        return list(" where h.TRAPDEFID = ?", args(trapId), offset, count, sortDef, sortDirection);
    }

    public int getFilteredByTrapIdCount(int trapId) throws SQLException {
        return count(" where h.TRAPDEFID = ?", args(trapId));
    }

    public ArrayList getFilteredByGroupIdTrapId(int groupId, int trapId, int offset, int count, int sortDef,
        int sortDirection) throws SQLException {
        // The arguments follow the placeholder order, group ID for BY_GROUP and then the trap ID,
        // so list binds offset and count as parameters 3 and 4.
        return list(" where" + BY_GROUP + " and h.TRAPDEFID = ?", args(groupId, trapId), offset, count, sortDef,
            sortDirection);
    }

    public int getFilteredByGroupIdTrapIdCount(int groupId, int trapId) throws SQLException {
        return count(" where" + BY_GROUP + " and h.TRAPDEFID = ?", args(groupId, trapId));
    }

    public ArrayList getFilteredByServerIdTrapId(int serverId, int trapId, int offset, int count, int sortDef,
        int sortDirection) throws SQLException {
        return list(" where h.SERVERID = ? and h.TRAPDEFID = ?", args(serverId, trapId), offset, count, sortDef,
            sortDirection);
    }

    public int getFilteredByServerIdTrapIdCount(int serverId, int trapId) throws SQLException {
        return count(" where h.SERVERID = ? and h.TRAPDEFID = ?", args(serverId, trapId));
    }

    /** The traps that have history entries, each as a TrapDefinition with its ID and name. */
    public ArrayList getTrapNames() throws SQLException {
        ArrayList names = new ArrayList();
        // Entries keep the trap name they were written with, so min picks one name per trap ID.
        // The result is ordered by that name and then by ID.
        try (DbPreparedStatement ps = new DbAccessContainer().prepareStatement(
            "select TRAPDEFID, min(TRAPNAME) from TRAPHISTORY group by TRAPDEFID order by 2, 1")) {
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    TrapDefinition td = new TrapDefinition();
                    td.setTrapDefID(rs.getInt(1));
                    td.setTrapName(rs.getString(2));
                    names.add(td);
                }
            }
        }
        return names;
    }

    /** Deletes the entries whose IDs (Strings) are in the list, with their stack frames. */
    public void deleteTrapHistory(ArrayList historyIds) throws SQLException {
        DbAccessContainer db = new DbAccessContainer();
        for (int i = 0; i < historyIds.size(); i++) {
            int id = Integer.parseInt((String) historyIds.get(i));
            // For each ID in turn, its stack frames are deleted before the entry itself. A
            // non-numeric ID makes parseInt throw NumberFormatException, which ends the loop at
            // that ID.
            try (DbPreparedStatement ps = db.prepareStatement("delete from TRAPHISTORY_STACK where THID = ?")) {
                ps.setInt(1, id);
                ps.executeUpdate();
            }
            try (DbPreparedStatement ps = db.prepareStatement("delete from TRAPHISTORY where THID = ?")) {
                ps.setInt(1, id);
                ps.executeUpdate();
            }
        }
    }

    /** One entry, or null when there is none with that ID. */
    public TrapHistoryData getTrapHistory(int id) throws SQLException {
        // Reuses list with offset 0 and count 1. The sort arguments have no effect when at most
        // one entry matches the ID.
        ArrayList list = list(" where h.THID = ?", args(id), 0, 1, 1, 1);
        return list.isEmpty() ? null : (TrapHistoryData) list.get(0);
    }

    /** The stack frames (Strings) captured with an entry, in their order. */
    public ArrayList getTrapHistoryStackTrace(int id) throws SQLException {
        ArrayList frames = new ArrayList();
        // Frames come back in SEQ order, one String per row.
        try (DbPreparedStatement ps = new DbAccessContainer().prepareStatement(
            "select FRAME from TRAPHISTORY_STACK where THID = ? order by SEQ")) {
            ps.setInt(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    frames.add(rs.getString(1));
                }
            }
        }
        return frames;
    }

    /** The thread dump captured with an entry, or null. */
    public String getTrapHistoryThreadDump(int id) throws SQLException {
        try (DbPreparedStatement ps = new DbAccessContainer().prepareStatement(
            "select THREADDUMP from TRAPHISTORY where THID = ?")) {
            ps.setInt(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                // No row for the ID gives null, the same as a row whose dump column is null.
                if (!rs.next()) {
                    return null;
                }
                Clob dump = rs.getClob(1);
                // getSubString counts from position 1, and the length is narrowed to int to fit
                // its signature.
                return dump == null ? null : dump.getSubString(1, (int) dump.length());
            }
        }
    }

    /**
     * Boxes each int for setObject. The order of the values must match the order of the
     * placeholders in the where clause.
     */
    private static Object[] args(int... values) {
        Object[] args = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = Integer.valueOf(values[i]);
        }
        return args;
    }

    private ArrayList list(String where, Object[] args, int offset, int count, int sortDef, int sortDirection)
        throws SQLException {
        // A sortDef outside 1 to 5, including 0 and negatives, falls back to column 1, the action
        // time.
        String column = SORT_COLUMNS[sortDef >= 1 && sortDef < SORT_COLUMNS.length ? sortDef : 1];
        // Any negative direction sorts descending, while 0 and positive values sort ascending.
        String direction = sortDirection < 0 ? " desc" : " asc";
        ArrayList entries = new ArrayList();
        // h.THID in the same direction breaks ties, so entries with equal sort values keep one
        // order from page to page. The offset-fetch window comes after the filter, so its two
        // placeholders come last.
        try (DbPreparedStatement ps = new DbAccessContainer().prepareStatement(SELECT + where + " order by "
            + column + direction + ", h.THID" + direction + " offset ? rows fetch next ? rows only")) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            // The filter arguments take the first parameters, and offset and count follow them. A
            // negative offset or count becomes 0: startRow 0 reads from the first row, and a
            // negative count asks for no rows.
            ps.setInt(args.length + 1, Math.max(0, offset));
            ps.setInt(args.length + 2, Math.max(0, count));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    TrapHistoryData thd = new TrapHistoryData();
                    // Columns are read by name, so reordering the select list in SELECT does not
                    // affect this mapping.
                    thd.setId(rs.getInt("THID"));
                    thd.setTrapDefID(rs.getInt("TRAPDEFID"));
                    thd.setTrapName(rs.getString("TRAPNAME"));
                    thd.setServerID(rs.getInt("SERVERID"));
                    thd.setServerName(rs.getString("DISPLAYNAME"));
                    thd.setActionType(rs.getInt("ACTIONTYPE"));
                    thd.setSeverity(rs.getInt("SEVERITY"));
                    thd.setActionTime(rs.getTimestamp("ACTIONTIME"));
                    thd.setMetricValue(rs.getString("METRICVALUE"));
                    thd.setRequestName(rs.getString("REQUESTNAME"));
                    thd.setResTime(rs.getLong("RESTIME"));
                    thd.setCpuTime(rs.getLong("CPUTIME"));
                    entries.add(thd);
                }
            }
        }
        return entries;
    }

    private int count(String where, Object[] args) throws SQLException {
        // Binds the same arguments at the same positions as list, without the offset and count.
        try (DbPreparedStatement ps = new DbAccessContainer().prepareStatement(COUNT + where)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                // An aggregate count without group by yields exactly one row, so the first row is
                // read without testing the result of next.
                rs.next();
                return rs.getInt(1);
            }
        }
    }
}
