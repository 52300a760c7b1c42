// Stand-in for the WebLogic monitoring record of a server's runtime, as the publish server hands
// it out: where the server's administration server listens.
package com.welnomex.weblogic.monitoring;

import java.io.Serializable;

/**
 * The runtime of a WebLogic server.
 */
public class ServerRuntime implements Serializable {

    private final String adminServerHost;
    private final int adminServerListenPort;

    public ServerRuntime(String adminServerHost, int adminServerListenPort) {
        this.adminServerHost = adminServerHost;
        this.adminServerListenPort = adminServerListenPort;
    }

    public String getAdminServerHost() {
        return adminServerHost;
    }

    public int getAdminServerListenPort() {
        return adminServerListenPort;
    }
}
