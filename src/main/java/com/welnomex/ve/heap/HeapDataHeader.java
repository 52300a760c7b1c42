package com.welnomex.ve.heap;

import java.io.Serializable;
import java.util.Date;

/**
 * The header of a heap snapshot page: which server, when, the heap size text and the number of
 * objects, and whether a garbage collection ran first.
 */
public class HeapDataHeader implements Serializable {

    private String serverName;

    private String serverId;

    /**
     * The Date passed in is held as it is, and the getter returns that same instance.
     */
    private Date timeStamp;

    /**
     * Display text, not a number. Nothing here parses it.
     */
    private String heapSize;

    /**
     * A long, so counts beyond the int range fit.
     */
    private long objectCount;

    private boolean forceGC;

    /**
     * @param serverName the server's display name
     * @param serverId the server clone id ("serverId.processId")
     * @param timeStamp when the snapshot was requested
     * @param heapSize the heap size as shown, "MB (KB KB)"
     * @param objectCount the number of objects on the heap
     * @param forceGC whether a garbage collection ran before the snapshot
     */
    public HeapDataHeader(String serverName, String serverId, Date timeStamp, String heapSize,
                          long objectCount, boolean forceGC) {
        this.serverName = serverName;
        this.serverId = serverId;
        this.timeStamp = timeStamp;
        this.heapSize = heapSize;
        this.objectCount = objectCount;
        this.forceGC = forceGC;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public String getHeapSize() {
        return heapSize;
    }

    public long getObjectCount() {
        return objectCount;
    }

    public boolean isForceGC() {
        return forceGC;
    }
}
