package com.welnomex.octigate.server;

import java.io.Serializable;

/**
 * One running process of a monitored server (a SERVER_CLONES row with its SERVERS row). Its id is
 * "<server id>.<process id>", its full probe id "<probe id>.<process id>", the key its data
 * collector is registered under with the kernel.
 */
public class ServerClone implements Serializable {

    /**
     * The ids have no default and stay null until set.
     */
    private String _serverCloneId;
    private String _serverId;
    private String _fullProbeId;
    private String _fullControllerId;
    private String _displayName = "";
    private String _adminServer = "";
    private String _appServer = "";
    private String _platform = "";
    private String _appServerPlatform = "";
    private String _appServerVersion = "";
    private String _ipAddress = "";
    /**
     * Megabytes as int, unlike the byte counts in ServerRuntimeBean.
     */
    private int _maxHeapSize;
    private int _monitorLevel;
    /**
     * An int flag read from IS_PORTAL with getInt, so an SQL NULL there reads as 0.
     */
    private int _isPortal;
    /**
     * ServerManager sets this while reading the clone, so it reflects the kernel registration only
     * as of that read.
     */
    private boolean _available;

    public ServerClone() {
    }

    public String getServerCloneId() {
        return _serverCloneId;
    }

    public void setServerCloneId(String value) {
        _serverCloneId = value;
    }

    /** The id of the server this process belongs to, as text. */
    public String getServerId() {
        return _serverId;
    }

    public void setServerId(String value) {
        _serverId = value;
    }

    public String getFullProbeId() {
        return _fullProbeId;
    }

    public void setFullProbeId(String value) {
        _fullProbeId = value;
    }

    /** The controller id of the server's data collector followed by ".<process id>". */
    public String getFullControllerId() {
        return _fullControllerId;
    }

    public void setFullControllerId(String value) {
        _fullControllerId = value;
    }

    public String getDisplayName() {
        return _displayName;
    }

    public void setDisplayName(String value) {
        _displayName = value;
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

    public String getPlatform() {
        return _platform;
    }

    public void setPlatform(String value) {
        _platform = value;
    }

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

    public String getIpAddress() {
        return _ipAddress;
    }

    public void setIpAddress(String value) {
        _ipAddress = value;
    }

    /** The process's maximum heap size in megabytes. */
    public int getMaxHeapSize() {
        return _maxHeapSize;
    }

    public void setMaxHeapSize(int value) {
        _maxHeapSize = value;
    }

    /** The monitoring level of the server's data collector: 1001 (L1), 1002 (L2) or 1003 (L3); 0 if unknown. */
    public int getMonitorLevel() {
        return _monitorLevel;
    }

    public void setMonitorLevel(int value) {
        _monitorLevel = value;
    }

    /** The monitoring level as L1, L2 or L3; "" if unknown. */
    public String getMonitorLevelName() {
        // Any value other than the three codes, including 0 for a missing PROBE_CONFIG row, yields
        // "".
        switch (_monitorLevel) {
            case 1001:
                return "L1";
            case 1002:
                return "L2";
            case 1003:
                return "L3";
            default:
                return "";
        }
    }

    /** 1 when the server is a portal server, else 0. */
    public int getIsPortal() {
        return _isPortal;
    }

    public void setIsPortal(int value) {
        _isPortal = value;
    }

    /** Whether the process's data collector is registered with the kernel. */
    public boolean isAvailable() {
        return _available;
    }

    public void setAvailable(boolean value) {
        _available = value;
    }

    public boolean isCICS() {
        // Exact, case-sensitive match; a null platform gives false.
        return "CICS".equals(_appServerPlatform);
    }

    public boolean isWBI() {
        return "WBI".equals(_appServerPlatform);
    }

    /**
     * Both ZOS and OS390 count as z/OS.
     */
    public boolean isZOS() {
        return "ZOS".equals(_platform) || "OS390".equals(_platform);
    }
}
