package com.welnomex.ve.sra;

import java.io.Serializable;

/**
 * The figures of one servant region of a z/OS server: its DB2 JDBC pool (in use and maximum),
 * the transactions it is running and its container worker threads.
 */
public class RegionInfoBean implements Serializable {

    /**
     * All figures are 0 until set; the bean does not keep the pool size within its maximum.
     */
    private long db2JdbcPoolSize;
    private long maxDb2JdbcPoolSize;
    private long currentNumTransaction;
    private long numContainerWorkerThread;

    public long getDb2JdbcPoolSize() {
        return db2JdbcPoolSize;
    }

    public void setDb2JdbcPoolSize(long db2JdbcPoolSize) {
        this.db2JdbcPoolSize = db2JdbcPoolSize;
    }

    public long getMaxDb2JdbcPoolSize() {
        return maxDb2JdbcPoolSize;
    }

    public void setMaxDb2JdbcPoolSize(long maxDb2JdbcPoolSize) {
        this.maxDb2JdbcPoolSize = maxDb2JdbcPoolSize;
    }

    public long getCurrentNumTransaction() {
        return currentNumTransaction;
    }

    public void setCurrentNumTransaction(long currentNumTransaction) {
        this.currentNumTransaction = currentNumTransaction;
    }

    public long getNumContainerWorkerThread() {
        return numContainerWorkerThread;
    }

    public void setNumContainerWorkerThread(long numContainerWorkerThread) {
        this.numContainerWorkerThread = numContainerWorkerThread;
    }
}
