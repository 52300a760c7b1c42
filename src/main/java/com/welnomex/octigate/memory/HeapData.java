package com.welnomex.octigate.memory;

import java.io.Serializable;

/**
 * One class of a heap taken for a memory-leak report: its name, live instances and their size
 * in bytes.
 */
public class HeapData implements Serializable {

    private String className;

    private long instanceCount;

    private long totalSize;

    /**
     * Leaves the class name null and both counts at 0.
     */
    public HeapData() {
    }

    /**
     * The values are stored as given, without any check.
     */
    public HeapData(String className, long instanceCount, long totalSize) {
        this.className = className;
        this.instanceCount = instanceCount;
        this.totalSize = totalSize;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String val) {
        className = val;
    }

    public long getInstanceCount() {
        return instanceCount;
    }

    public void setInstanceCount(long val) {
        instanceCount = val;
    }

    /** The bytes taken by the class's instances. */
    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long val) {
        totalSize = val;
    }
}
