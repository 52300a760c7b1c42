// Stand-in for the data collector's connection pool statistic: one database connection pool of
// the monitored server and how much of it is in use, as the publish server reports it.
package com.welnomex.command.monitoring;

import java.io.Serializable;

/**
 * One connection pool: its name and the percentage of its connections in use.
 */
public class ConnectionPoolInfo implements Serializable {

    private String _name;
    private double _percentUsed;

    public ConnectionPoolInfo(String name, double percentUsed) {
        _name = name;
        _percentUsed = percentUsed;
    }

    public String getName() {
        return _name;
    }

    /** Percentage (0-100) of the pool's connections in use. */
    public double getPercentUsed() {
        return _percentUsed;
    }
}
