// Stand-in for the version 4 application server monitoring record of a thread pool, as the
// publish server hands it out: its name, its current size and its maximum size.
package com.welnomex.ws40.monitoring;

import java.io.Serializable;

/**
 * A thread pool of a version 4 application server.
 */
public class ExecuteQueue implements Serializable {

    private final String name;
    private final BoundedRangeStatistic poolSize;
    private final int maxPoolSize;

    public ExecuteQueue(String name, long poolSize, int maxPoolSize) {
        this.name = name;
        this.poolSize = new BoundedRangeStatistic(poolSize);
        this.maxPoolSize = maxPoolSize;
    }

    public String getName() {
        return name;
    }

    public BoundedRangeStatistic getPoolSize() {
        return poolSize;
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }
}
