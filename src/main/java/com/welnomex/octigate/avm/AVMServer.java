package com.welnomex.octigate.avm;

import java.io.Serializable;

/**
 * The availability of one server of a group: status 1 (up, sending data), 0 (up but no data) or
 * -1 (down), whether its data collector is reachable, and whether monitoring is disabled for it.
 */
public class AVMServer implements Serializable {

    private int _serverID;
    private String _serverName = "";
    /**
     * 1, 0 or -1 as above; 0 until set.
     */
    private int _status;
    /**
     * True until set; AVM sets it from whether a clone's data collector is registered.
     */
    private boolean _available = true;
    /**
     * Disabled servers never lower AVMServerGroup.getStatus.
     */
    private boolean _disabled;

    public AVMServer() {
    }

    public int getServerID() {
        return _serverID;
    }

    public void setServerID(int value) {
        _serverID = value;
    }

    public String getServerName() {
        return _serverName;
    }

    public void setServerName(String value) {
        _serverName = value;
    }

    public int getStatus() {
        return _status;
    }

    public void setStatus(int value) {
        _status = value;
    }

    public boolean isAvailable() {
        return _available;
    }

    public void setAvailable(boolean value) {
        _available = value;
    }

    public boolean isDisabled() {
        return _disabled;
    }

    public void setDisabled(boolean value) {
        _disabled = value;
    }
}
