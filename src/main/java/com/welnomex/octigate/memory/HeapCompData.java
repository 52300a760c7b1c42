package com.welnomex.octigate.memory;

import java.io.Serializable;
import java.util.Date;

/**
 * The summary of a memory-leak report: the server, and for each of its two heaps when it was
 * taken, its status (0 completed, 1 waiting, 2 failed), its size in bytes and its object count.
 */
public class HeapCompData implements Serializable {

    private String reportID;

    private String serverID;

    /**
     * Milliseconds; for example, 600000 means heaps taken ten minutes apart.
     */
    private long duration;

    /**
     * Both times start at time 0, the value that means not taken, so the getters give no null
     * unless a setter stored one.
     */
    private Date h1Time = new Date(0);

    private Date h2Time = new Date(0);

    /**
     * 0 completed, 1 waiting, 2 failed. A fresh bean holds 0 for both, the same as completed.
     */
    private int h1Status;

    private int h2Status;

    /**
     * Stored as the sum of the TOTAL_SIZE of the heap's classes.
     */
    private long h1Size;

    private long h2Size;

    private long h1ObjCount;

    private long h2ObjCount;

    public String getReportID() {
        return reportID;
    }

    public void setReportID(String val) {
        reportID = val;
    }

    /** The full probe id ("probeId.processId") of the server the report is about. */
    public String getServerID() {
        return serverID;
    }

    public void setServerID(String val) {
        serverID = val;
    }

    /** The time between the two heaps in milliseconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long val) {
        duration = val;
    }

    /** When the first heap was taken; time 0 while it is not. */
    public Date getH1Time() {
        return h1Time;
    }

    public void setH1Time(Date val) {
        h1Time = val;
    }

    /** When the second heap was taken; time 0 while it is not. */
    public Date getH2Time() {
        return h2Time;
    }

    public void setH2Time(Date val) {
        h2Time = val;
    }

    public int getH1Status() {
        return h1Status;
    }

    public void setH1Status(int val) {
        h1Status = val;
    }

    public int getH2Status() {
        return h2Status;
    }

    public void setH2Status(int val) {
        h2Status = val;
    }

    public long getH1Size() {
        return h1Size;
    }

    public void setH1Size(long val) {
        h1Size = val;
    }

    public long getH2Size() {
        return h2Size;
    }

    public void setH2Size(long val) {
        h2Size = val;
    }

    public long getH1ObjCount() {
        return h1ObjCount;
    }

    public void setH1ObjCount(long val) {
        h1ObjCount = val;
    }

    public long getH2ObjCount() {
        return h2ObjCount;
    }

    public void setH2ObjCount(long val) {
        h2ObjCount = val;
    }
}
