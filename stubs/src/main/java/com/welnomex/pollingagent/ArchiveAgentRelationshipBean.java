// Stand-in for the polling agent's record of the archive agent it sends its samples to.
package com.welnomex.pollingagent;

import java.io.Serializable;

/**
 * The archive agent a polling agent reports to: component id, platform, address and port.
 */
public class ArchiveAgentRelationshipBean implements Serializable {

    private String _componentID;
    private String _platform;
    private String _ipAddress;
    private String _listenPortNumber;

    public ArchiveAgentRelationshipBean(String componentID, String platform, String ipAddress,
            String listenPortNumber) {
        _componentID = componentID;
        _platform = platform;
        _ipAddress = ipAddress;
        _listenPortNumber = listenPortNumber;
    }

    public String getComponentID() {
        return _componentID;
    }

    public String getPlatform() {
        return _platform;
    }

    public String getIPAddress() {
        return _ipAddress;
    }

    public String getListenPortNumber() {
        return _listenPortNumber;
    }
}
