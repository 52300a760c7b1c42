// Stand-in for a data collector controller (the process that starts and configures the data
// collectors of one monitored server): one per SERVERS row with a controller id, registered with
// the kernel stand-in as PPECONTROLLER under that id by DataCollectors.
package com.welnomex.probe;

import java.util.Hashtable;

/**
 * The controller of a server's data collectors. Its data collector is that of the server's first
 * clone.
 */
public class DataCollectorController implements ProbeControllerIntf {

    private final String _controllerId;
    private volatile String _probeId;
    private volatile String _adminServerName;
    private volatile String _appServerName;
    private volatile int _monitoringLevel;
    private volatile ProbeInfo _info;

    DataCollectorController(String controllerId) {
        _controllerId = controllerId;
    }

    void update(String probeId, String adminServerName, String appServerName, int monitoringLevel, ProbeInfo info) {
        _probeId = probeId;
        _adminServerName = adminServerName;
        _appServerName = appServerName;
        _monitoringLevel = monitoringLevel;
        _info = info;
    }

    public String getControllerId() {
        return _controllerId;
    }

    public String getProbeId() {
        return _probeId;
    }

    /** Not supported by this controller: callers ask for the single facts instead. */
    public Hashtable getInfo(String name) {
        return null;
    }

    public Object dumpState() {
        return _info;
    }

    public String getAdminServerName() {
        return _adminServerName;
    }

    public String getAppServerName() {
        return _appServerName;
    }

    public int getMonitoringLevel() {
        return _monitoringLevel;
    }
}
