// Stand-in for one relationship a publish server reports for self diagnosis: a component (data
// collector or archive agent) it exchanges data with.
package com.welnomex.publish;

import java.io.Serializable;

/**
 * A component a publish server exchanges data with: its id, platform, address and port.
 */
public class PublishServerRelationship implements Serializable {

    private final String _componentID;
    private final String _platform;
    private final String _ipAddress;
    private final String _listenPortNumber;

    public PublishServerRelationship(String componentID, String platform, String ipAddress, String listenPortNumber) {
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
