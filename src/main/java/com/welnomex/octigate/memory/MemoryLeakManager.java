package com.welnomex.octigate.memory;

import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.log.Log;
import com.welnomex.model.heap.HeapSnapShot;
import com.welnomex.octigate.common.DbAccessContainer;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps the memory-leak reports in the database: a report is enrolled for a server and a
 * duration, its data collector stores the two heaps taken that far apart, and the pages read
 * the summary and the per-class data of each heap.
 */
public class MemoryLeakManager {

    private static Log _log = new Log(MemoryLeakManager.class);

    /** A new, unused report id. */
    public String getReportID() throws RemoteException {
        try (DbPreparedStatement pstmt = new DbAccessContainer()
                .prepareStatement("select next value for LEAK_REPORT_SEQ");
             ResultSet rs = pstmt.executeQuery()) {
            // A sequence query returns one row. Its number is handed out as a String, so 42
            // becomes "42".
            rs.next();
            return String.valueOf(rs.getLong(1));
        } catch (SQLException e) {
            throw failure("Cannot make a report id", e);
        }
    }

    /**
     * Records a new report, waiting for its heaps.
     *
     * @param reportID the id from getReportID
     * @param probeID the full probe id of the server
     * @param duration the time between the two heaps in milliseconds
     */
    public void enrollReportID(String reportID, String probeID, long duration) throws RemoteException {
        // Only the id, probe and duration are set here. The times, statuses, sizes and counts are
        // not written by this insert.
        update("insert into LEAK_REPORT (REPORT_ID, PROBE_ID, DURATION_MS) values (?, ?, ?)",
               new Object[] {reportID, probeID, Long.valueOf(duration)});
    }

    /** The ids of all reports (String each), oldest first. */
    public ArrayList getAllReports() throws RemoteException {
        ArrayList ids = new ArrayList();
        // REPORT_ID is cast to bigint for ordering so the ids sort as numbers: "9" comes before
        // "10", which a text sort would reverse.
        try (DbPreparedStatement pstmt = new DbAccessContainer()
                .prepareStatement("select REPORT_ID from LEAK_REPORT order by cast(REPORT_ID as bigint)");
             ResultSet rs = pstmt.executeQuery()) {
            while (rs.next()) {
                ids.add(rs.getString(1));
            }
        } catch (SQLException e) {
            throw failure("Cannot read the reports", e);
        }
        return ids;
    }

    /** The full probe id of a report's server, or null when there is no such report. */
    public String getProbeID(String reportID) throws RemoteException {
        // Reads the whole summary just for the server id. A missing report gives null rather than
        // an exception.
        HeapCompData data = getHeapCompData(reportID);
        return (data == null) ? null : data.getServerID();
    }

    /**
     * The summary of a report, or null when none is recorded; a heap not taken yet has the
     * time 0.
     */
    public HeapCompData getHeapCompData(String reportID) throws RemoteException {
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(
                "select PROBE_ID, DURATION_MS, H1_TIME, H2_TIME, H1_STATUS, H2_STATUS, H1_SIZE,"
                + " H2_SIZE, H1_OBJCOUNT, H2_OBJCOUNT from LEAK_REPORT where REPORT_ID = ?")) {
            pstmt.setString(1, reportID);
            try (ResultSet rs = pstmt.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                HeapCompData data = new HeapCompData();
                data.setReportID(reportID);
                data.setServerID(rs.getString(1));
                data.setDuration(rs.getLong(2));
                // A null timestamp, a heap not taken yet, becomes time 0 through date().
                data.setH1Time(date(rs.getTimestamp(3)));
                data.setH2Time(date(rs.getTimestamp(4)));
                data.setH1Status(rs.getInt(5));
                data.setH2Status(rs.getInt(6));
                data.setH1Size(rs.getLong(7));
                data.setH2Size(rs.getLong(8));
                data.setH1ObjCount(rs.getLong(9));
                data.setH2ObjCount(rs.getLong(10));
                return data;
            }
        } catch (SQLException e) {
            throw failure("Cannot read report " + reportID, e);
        }
    }

    /**
     * The classes of one heap of a report, largest first.
     *
     * @param heapType 0 the first heap, 1 the second
     */
    public HeapData[] getHeapData(String reportID, int heapType) throws RemoteException {
        ArrayList list = new ArrayList();
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(
                "select CLASS_NAME, INSTANCE_COUNT, TOTAL_SIZE from LEAK_HEAP_CLASS"
                + " where REPORT_ID = ? and HEAP_TYPE = ? order by TOTAL_SIZE desc")) {
            pstmt.setString(1, reportID);
            pstmt.setInt(2, heapType);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    list.add(new HeapData(rs.getString(1), rs.getLong(2), rs.getLong(3)));
                }
            }
        } catch (SQLException e) {
            throw failure("Cannot read heap " + heapType + " of report " + reportID, e);
        }
        // An unknown report or heap type gives an empty array, never null.
        return (HeapData[]) list.toArray(new HeapData[list.size()]);
    }

    /** Removes a report and its heaps. */
    public void deleteReport(String reportID) throws RemoteException {
        // The class rows are deleted first and then the report row, each through its own
        // statement.
        update("delete from LEAK_HEAP_CLASS where REPORT_ID = ?", new Object[] {reportID});
        update("delete from LEAK_REPORT where REPORT_ID = ?", new Object[] {reportID});
    }

    /**
     * Stores one heap of a report, taken now, as completed; called by the report's data
     * collector. The heap's size is the bytes of all its classes.
     *
     * @param heapType 0 the first heap, 1 the second
     */
    public void storeHeap(String reportID, int heapType, HeapSnapShot snapShot) throws RemoteException {
        // Any heapType other than 0 writes the H2 columns. For example, 5 updates H2 while
        // HEAP_TYPE stores 5.
        String h = (heapType == 0) ? "H1" : "H2";
        long size = 0;
        try (Connection conn = new DbAccessContainer().getDbConn()) {
            // Both statements share conn with autocommit off, so the class rows and the summary
            // are committed together by the commit below.
            conn.setAutoCommit(false);
            try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(conn,
                    "insert into LEAK_HEAP_CLASS (REPORT_ID, HEAP_TYPE, CLASS_NAME, INSTANCE_COUNT,"
                    + " TOTAL_SIZE) values (?, ?, ?, ?, ?)")) {
                // One batched insert per class. Size sums the class totals: classes of 100 and 250
                // bytes give a size of 350.
                for (int i = 0; i < snapShot.getClassCount(); i++) {
                    pstmt.setString(1, reportID);
                    pstmt.setInt(2, heapType);
                    pstmt.setString(3, snapShot.getClassName(i));
                    pstmt.setLong(4, snapShot.getInstanceCount(i));
                    pstmt.setLong(5, snapShot.getTotalSize(i));
                    pstmt.addBatch();
                    size += snapShot.getTotalSize(i);
                }
                pstmt.executeBatch();
            }
            // The column prefix is only ever "H1" or "H2", set above, so the concatenated column
            // names are fixed.
            try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(conn,
                    "update LEAK_REPORT set " + h + "_TIME = ?, " + h + "_STATUS = 0, " + h
                    + "_SIZE = ?, " + h + "_OBJCOUNT = ? where REPORT_ID = ?")) {
                // The time recorded is when this call runs on this server.
                pstmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
                pstmt.setLong(2, size);
                // The object count comes from the snapshot itself, not from a sum of the instance
                // counts.
                pstmt.setLong(3, snapShot.getObjectCount());
                pstmt.setString(4, reportID);
                pstmt.executeUpdate();
            }
            conn.commit();
        } catch (SQLException e) {
            throw failure("Cannot store heap " + heapType + " of report " + reportID, e);
        }
    }

    /**
     * Marks one heap of a report as failed; called by the report's data collector.
     *
     * @param heapType 0 the first heap, 1 the second
     */
    public void failHeap(String reportID, int heapType) throws RemoteException {
        String h = (heapType == 0) ? "H1" : "H2";
        // Only the status changes, to 2 (failed). The time column is left as it was, so a heap
        // never taken still reads as time 0.
        update("update LEAK_REPORT set " + h + "_STATUS = 2 where REPORT_ID = ?", new Object[] {reportID});
    }

    /**
     * Binds the args in order with setObject, so their Java types decide the SQL types; the
     * duration goes as a Long, for example.
     */
    private static void update(String sql, Object[] args) throws RemoteException {
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                pstmt.setObject(i + 1, args[i]);
            }
            pstmt.executeUpdate();
        } catch (SQLException e) {
            throw failure("Cannot update the memory-leak reports", e);
        }
    }

    private static Date date(Timestamp time) {
        // Maps null to time 0, the value the summary uses for a heap not taken.
        return (time == null) ? new Date(0) : new Date(time.getTime());
    }

    /**
     * Logs the cause and returns the exception instead of throwing it, so callers write "throw
     * failure(...)" and the compiler sees the method end.
     */
    private static RemoteException failure(String message, SQLException e) {
        _log.error("ERROR", e);
        return new RemoteException(message, e);
    }
}
