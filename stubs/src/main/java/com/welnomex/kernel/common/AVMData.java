// Stand-in for the kernel's availability record of one data collector: when the monitored server
// started and how long it has been up.
package com.welnomex.kernel.common;

import java.io.Serializable;
import java.util.Date;

/**
 * Availability of one monitored server, by its data collector's full probe id.
 */
public class AVMData implements Serializable {

    private String _probeComponentID;
    private Date _serverStartTime;
    private long _serverUpTime;

    public AVMData(String probeComponentID, Date serverStartTime, long serverUpTime) {
        _probeComponentID = probeComponentID;
        _serverStartTime = serverStartTime;
        _serverUpTime = serverUpTime;
    }

    public String getProbeComponentID() {
        return _probeComponentID;
    }

    public Date getServerStartTime() {
        return _serverStartTime;
    }

    /** Milliseconds the server has been up. */
    public long getServerUpTime() {
        return _serverUpTime;
    }
}
