package com.welnomex.octigate.server;

import java.io.Serializable;

/**
 * A monitored application server (a SERVERS row): the data collector's probe and controller ids,
 * the administrative and application server names, the display name and the platforms.
 */
public class Server implements Serializable {

    /**
     * 0 until set; the key of the SERVERS row and the only value ServerManager compares servers
     * by.
     */
    private int _serverId;
    /**
     * Unlike the name fields, the probe and controller ids have no "" default and readServer
     * stores them as read, so they can be null.
     */
    private String _probeId;
    private String _controllerId;
    private String _adminServer = "";
    private String _appServer = "";
    private String _displayName = "";
    private String _platform = "";
    private String _appServerPlatform = "";
    private String _appServerVersion = "";

    public Server() {
    }

    public int getServerId() {
        return _serverId;
    }

    public void setServerId(int value) {
        _serverId = value;
    }

    /** The generic probe id of the server's data collector (clones add ".<process id>"). */
    public String getProbeId() {
        return _probeId;
    }

    public void setProbeId(String value) {
        _probeId = value;
    }

    public String getControllerId() {
        return _controllerId;
    }

    public void setControllerId(String value) {
        _controllerId = value;
    }

    public String getAdminServer() {
        return _adminServer;
    }

    public void setAdminServer(String value) {
        _adminServer = value;
    }

    public String getAppServer() {
        return _appServer;
    }

    public void setAppServer(String value) {
        _appServer = value;
    }

    /** The administrative and application server names joined by a dot. */
    public String getName() {
        // Example: admin "cell1" and app "srv1" give "cell1.srv1". A null part prints as "null",
        // since concatenation does not check.
        return _adminServer + "." + _appServer;
    }

    public String getDisplayName() {
        return _displayName;
    }

    public void setDisplayName(String value) {
        _displayName = value;
    }

    /** The operating system platform, such as LINUX, WIN, AIX, ZOS or OS390. */
    public String getPlatform() {
        return _platform;
    }

    public void setPlatform(String value) {
        _platform = value;
    }

    /** The application server platform, such as WS, WL, WBI, CICS or IMS. */
    public String getAppServerPlatform() {
        return _appServerPlatform;
    }

    public void setAppServerPlatform(String value) {
        _appServerPlatform = value;
    }

    public String getAppServerVersion() {
        return _appServerVersion;
    }

    public void setAppServerVersion(String value) {
        _appServerVersion = value;
    }

    public boolean isCICS() {
        // Exact, case-sensitive match; a null platform gives false instead of throwing.
        return "CICS".equals(_appServerPlatform);
    }

    public boolean isWBI() {
        return "WBI".equals(_appServerPlatform);
    }
}
