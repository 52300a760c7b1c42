package com.welnomex.octigate.trap;

import com.welnomex.common.log.Log;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The trap action history in the database: the entries (TrapHistoryData) written when traps
 * fired, with the stack trace and thread dump captured then. Lists are sorted by column sortDef
 * in direction sortDirection (1 ascending, -1 descending). The unfiltered list starts at a
 * 1-based row, the filtered lists at a 0-based offset.
 */
public class TrapHistory {

    private static Log _log = new Log(TrapHistory.class);

    public ArrayList getUnfilterTrapHistory(int startRow, int count, int sortDef, int sortDirection)
        throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    public int getUnfilterTrapHistoryCount() throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    public ArrayList getFilteredByGroupId(int groupId, int offset, int count, int sortDef, int sortDirection)
        throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    public int getFilteredByGroupIdCount(int groupId) throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    public ArrayList getFilteredByServerId(int serverId, int offset, int count, int sortDef, int sortDirection)
        throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    public int getFilteredByServerIdCount(int serverId) throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    public ArrayList getFilteredByTrapId(int trapId, int offset, int count, int sortDef, int sortDirection)
        throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    public int getFilteredByTrapIdCount(int trapId) throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    public ArrayList getFilteredByGroupIdTrapId(int groupId, int trapId, int offset, int count, int sortDef,
        int sortDirection) throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    public int getFilteredByGroupIdTrapIdCount(int groupId, int trapId) throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    public ArrayList getFilteredByServerIdTrapId(int serverId, int trapId, int offset, int count, int sortDef,
        int sortDirection) throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    public int getFilteredByServerIdTrapIdCount(int serverId, int trapId) throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    /** The traps that have history entries, each as a TrapDefinition with its ID and name. */
    public ArrayList getTrapNames() throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    /** Deletes the entries whose IDs (Strings) are in the list. */
    public void deleteTrapHistory(ArrayList historyIds) throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    /** One entry, or null when there is none with that ID. */
    public TrapHistoryData getTrapHistory(int id) throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    /** The stack frames (Strings) captured with an entry, in their order. */
    public ArrayList getTrapHistoryStackTrace(int id) throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }

    /** The thread dump captured with an entry, or null. */
    public String getTrapHistoryThreadDump(int id) throws SQLException {
        throw new UnsupportedOperationException("issue 13");
    }
}
