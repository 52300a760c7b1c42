// Stand-in for the kernel's web server record: one web server (IP and port) a polling agent
// watches, with what the latest poll measured.
package com.welnomex.kernel.common;

import java.io.Serializable;
import java.util.Date;

/**
 * One watched web server and the result of its latest poll: whether it answered and how long
 * the request took.
 */
public class WebServerInfo implements Serializable {

    private int _serverId;
    private String _ip;
    private int _port;
    private boolean _available;
    private long _responseTime = -1;
    private Date _lastPollTime;

    public WebServerInfo(int serverId, String ip, int port) {
        _serverId = serverId;
        _ip = ip;
        _port = port;
    }

    public int getServerId() {
        return _serverId;
    }

    public String getIP() {
        return _ip;
    }

    public void setIP(String ip) {
        _ip = ip;
    }

    public int getPort() {
        return _port;
    }

    public void setPort(int port) {
        _port = port;
    }

    /** True when the latest poll got an HTTP answer. */
    public boolean isAvailable() {
        return _available;
    }

    public void setAvailable(boolean available) {
        _available = available;
    }

    /** Milliseconds the latest poll took; -1 before the first poll or when it got no answer. */
    public long getResponseTime() {
        return _responseTime;
    }

    public void setResponseTime(long responseTime) {
        _responseTime = responseTime;
    }

    /** When the latest poll ran; null before the first poll. */
    public Date getLastPollTime() {
        return _lastPollTime;
    }

    public void setLastPollTime(Date lastPollTime) {
        _lastPollTime = lastPollTime;
    }
}
