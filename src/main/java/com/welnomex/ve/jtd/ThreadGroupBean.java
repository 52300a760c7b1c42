package com.welnomex.ve.jtd;

import com.welnomex.ve.common.SessionInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A JVM thread group of a monitored server with its threads (ThreadBean), kept in the session
 * with the server it was read from.
 */
public class ThreadGroupBean implements Serializable {

    /**
     * Transient, so it is not serialized with the session. After deserialization getSessionInfo
     * returns null.
     */
    private transient SessionInfo sessionInfo;

    private String threadGroupName = "";

    /**
     * Starts as "" until the group is first read from a server.
     */
    private String prevServerId = "";

    private ArrayList threadList = new ArrayList();

    public ThreadGroupBean(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public String getThreadGroupName() {
        return threadGroupName;
    }

    public void setThreadGroupName(String val) {
        threadGroupName = val;
    }

    /** The server clone id the group was last read from. */
    public String getPrevServerId() {
        return prevServerId;
    }

    public void setPrevServerId(String val) {
        prevServerId = val;
    }

    /** The group's threads, ThreadBean each. */
    public ArrayList getThreadList() {
        return threadList;
    }

    public void setThreadList(ArrayList val) {
        threadList = val;
    }
}
