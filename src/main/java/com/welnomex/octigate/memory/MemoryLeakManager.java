package com.welnomex.octigate.memory;

import com.welnomex.common.log.Log;
import com.welnomex.model.heap.HeapSnapShot;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Keeps the memory-leak reports in the database: a report is enrolled for a server and a
 * duration, its data collector stores the two heaps taken that far apart, and the pages read
 * the summary and the per-class data of each heap.
 */
public class MemoryLeakManager {

    private static Log _log = new Log(MemoryLeakManager.class);

    /** A new, unused report id. */
    public String getReportID() throws RemoteException {
        throw new UnsupportedOperationException("issue 7");
    }

    /**
     * Records a new report, waiting for its heaps.
     *
     * @param reportID the id from getReportID
     * @param probeID the full probe id of the server
     * @param duration the time between the two heaps in milliseconds
     */
    public void enrollReportID(String reportID, String probeID, long duration) throws RemoteException {
        throw new UnsupportedOperationException("issue 7");
    }

    /** The ids of all reports (String each). */
    public ArrayList getAllReports() throws RemoteException {
        throw new UnsupportedOperationException("issue 7");
    }

    /** The full probe id of a report's server. */
    public String getProbeID(String reportID) throws RemoteException {
        throw new UnsupportedOperationException("issue 7");
    }

    /** The summary of a report, or null when none is recorded. */
    public HeapCompData getHeapCompData(String reportID) throws RemoteException {
        throw new UnsupportedOperationException("issue 7");
    }

    /**
     * The classes of one heap of a report.
     *
     * @param heapType 0 the first heap, 1 the second
     */
    public HeapData[] getHeapData(String reportID, int heapType) throws RemoteException {
        throw new UnsupportedOperationException("issue 7");
    }

    /** Removes a report and its heaps. */
    public void deleteReport(String reportID) throws RemoteException {
        throw new UnsupportedOperationException("issue 7");
    }

    /**
     * Stores one heap of a report, taken now, as completed; called by the report's data
     * collector.
     *
     * @param heapType 0 the first heap, 1 the second
     */
    public void storeHeap(String reportID, int heapType, HeapSnapShot snapShot) throws RemoteException {
        throw new UnsupportedOperationException("issue 7");
    }

    /**
     * Marks one heap of a report as failed; called by the report's data collector.
     *
     * @param heapType 0 the first heap, 1 the second
     */
    public void failHeap(String reportID, int heapType) throws RemoteException {
        throw new UnsupportedOperationException("issue 7");
    }
}
