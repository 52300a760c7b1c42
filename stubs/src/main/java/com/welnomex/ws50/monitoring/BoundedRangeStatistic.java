// Stand-in for a range statistic of the version 5 application server monitoring records, as the
// publish server hands them out: the current value of a measured size.
package com.welnomex.ws50.monitoring;

import java.io.Serializable;

/**
 * The current value of a measured size.
 */
public class BoundedRangeStatistic implements Serializable {

    private final long current;

    public BoundedRangeStatistic(long current) {
        this.current = current;
    }

    public long getCurrent() {
        return current;
    }
}
