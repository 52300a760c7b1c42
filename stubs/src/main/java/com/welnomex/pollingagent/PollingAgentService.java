// Stand-in for the polling agent: the component that watches web servers by sending them HTTP
// requests at intervals and timing the answers. Here it polls the web servers listed in the
// console's database from inside the console's process.
package com.welnomex.pollingagent;

import com.welnomex.kernel.common.WebServerInfo;

import java.util.ArrayList;

/**
 * Polls the watched web servers and answers their latest statistics and its own state.
 */
public class PollingAgentService {

    /** The latest poll result of one watched web server. */
    public WebServerInfo getWebServerStats(int serverId) {
        throw new UnsupportedOperationException("issue 6");
    }

    /** The web servers this agent watches, as WebServerInfo. */
    public ArrayList getManagedWebServers() {
        throw new UnsupportedOperationException("issue 6");
    }

    /** This agent's state, as a PollingAgentServiceInfo. */
    public Object dumpState() {
        throw new UnsupportedOperationException("issue 8");
    }
}
