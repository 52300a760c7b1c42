// Stand-in for the WebLogic monitoring record of a JDBC connection pool, as the publish server
// hands it out: the pool's name, its maximum capacity and the connections in use.
package com.welnomex.weblogic.monitoring;

import java.io.Serializable;

/**
 * A JDBC connection pool of a WebLogic server.
 */
public class JDBCConnectionPool implements Serializable {

    private final String name;
    private final int maxCapacity;
    private final int activeConnectionsCurrentCount;

    public JDBCConnectionPool(String name, int maxCapacity, int activeConnectionsCurrentCount) {
        this.name = name;
        this.maxCapacity = maxCapacity;
        this.activeConnectionsCurrentCount = activeConnectionsCurrentCount;
    }

    public String getName() {
        return name;
    }

    public int getMaxCapacity() {
        return maxCapacity;
    }

    public int getActiveConnectionsCurrentCount() {
        return activeConnectionsCurrentCount;
    }
}
