package com.welnomex.octigate.avm;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One server group on the landing page: its servers' availability and, for the last hour in
 * twelve five-minute intervals (oldest first), the group's request count, average response time
 * and baseline response time (milliseconds).
 */
public class AVMServerGroup implements Serializable {

    private int _groupID;
    private String _groupName;
    private ArrayList _servers = new ArrayList();
    /**
     * Empty until set, so a group without history reads as 0 in the comparator.
     */
    private long[] _incRequestHistory = new long[0];
    private double[] _avgResponseTime = new double[0];
    private double[] _baseResponseTime = new double[0];

    public AVMServerGroup(int groupID, String groupName) {
        _groupID = groupID;
        _groupName = groupName;
    }

    public int getGroupID() {
        return _groupID;
    }

    public String getGroupName() {
        return _groupName;
    }

    public void add(AVMServer server) {
        _servers.add(server);
    }

    /** The AVMServer objects of the group. */
    public ArrayList getServers() {
        // The live list; changes to it change the group.
        return _servers;
    }

    /**
     * The group's status: the lowest status of its servers that are not disabled (-1 when one is
     * down, 0 when one sends no data, else 1); 1 for a group without such servers.
     */
    public int getStatus() {
        // Starts at the best status, so a group whose servers are all disabled reports 1. Statuses
        // 1, 0 and a disabled -1 give 0.
        int status = 1;
        for (int i = 0; i < _servers.size(); i++) {
            AVMServer server = (AVMServer) _servers.get(i);
            if (!server.isDisabled() && server.getStatus() < status) {
                status = server.getStatus();
            }
        }
        return status;
    }

    public long[] getIncRequestHistory() {
        return _incRequestHistory;
    }

    public void setIncRequestHistory(long[] value) {
        _incRequestHistory = value;
    }

    public double[] getAvgResponseTime() {
        return _avgResponseTime;
    }

    public void setAvgResponseTime(double[] value) {
        _avgResponseTime = value;
    }

    public double[] getBaseResponseTime() {
        return _baseResponseTime;
    }

    public void setBaseResponseTime(double[] value) {
        _baseResponseTime = value;
    }
}
