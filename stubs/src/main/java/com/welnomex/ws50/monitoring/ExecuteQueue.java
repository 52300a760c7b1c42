// Stand-in for the version 5 application server monitoring record of a thread pool, as the
// publish server hands it out: its name, its current size, its active threads and its maximum
// size.
package com.welnomex.ws50.monitoring;

import java.io.Serializable;

/**
 * A thread pool of a version 5 application server.
 */
public class ExecuteQueue implements Serializable {

    private final String name;
    private final BoundedRangeStatistic poolSize;
    private final BoundedRangeStatistic activeThreads;
    private final int maxPoolSize;

    public ExecuteQueue(String name, long poolSize, long activeThreads, int maxPoolSize) {
        this.name = name;
        this.poolSize = new BoundedRangeStatistic(poolSize);
        this.activeThreads = new BoundedRangeStatistic(activeThreads);
        this.maxPoolSize = maxPoolSize;
    }

    public String getName() {
        return name;
    }

    public BoundedRangeStatistic getPoolSize() {
        return poolSize;
    }

    public BoundedRangeStatistic getActiveThreads() {
        return activeThreads;
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }
}
