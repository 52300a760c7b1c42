package com.welnomex.model.heap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A heap snapshot taken by a data collector: the heap size and, per class, the number of live
 * instances and the bytes they take. The object count is the sum of the instance counts.
 */
public class HeapSnapShot implements Serializable {

    private long heapSize;

    private long objectCount;

    /**
     * These three lists run in parallel: row i is entry i of each. Only addClass appends, and it
     * appends to all three, so they stay the same length.
     */
    private ArrayList classNames = new ArrayList();

    private ArrayList instanceCounts = new ArrayList();

    private ArrayList totalSizes = new ArrayList();

    /**
     * @param heapSize the heap size in bytes
     */
    public HeapSnapShot(long heapSize) {
        this.heapSize = heapSize;
    }

    /** Adds one class's row; its instances are added to the object count. */
    public void addClass(String className, long instanceCount, long totalSize) {
        classNames.add(className);
        instanceCounts.add(Long.valueOf(instanceCount));
        totalSizes.add(Long.valueOf(totalSize));
        // The object count covers only the rows added. Rows of 3 and 5 instances give 8.
        objectCount += instanceCount;
    }

    /** The heap size in bytes. */
    public long getHeapSize() {
        return heapSize;
    }

    /** The number of objects on the heap. */
    public long getObjectCount() {
        return objectCount;
    }

    /** The number of class rows. */
    public int getClassCount() {
        return classNames.size();
    }

    public String getClassName(int i) {
        return (String) classNames.get(i);
    }

    public long getInstanceCount(int i) {
        // An index outside 0 to getClassCount() - 1 throws IndexOutOfBoundsException.
        return ((Long) instanceCounts.get(i)).longValue();
    }

    /** The bytes taken by the instances of class row i. */
    public long getTotalSize(int i) {
        return ((Long) totalSizes.get(i)).longValue();
    }
}
