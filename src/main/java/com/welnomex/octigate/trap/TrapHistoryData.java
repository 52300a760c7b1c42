package com.welnomex.octigate.trap;

import java.io.Serializable;
import java.util.Date;

/**
 * One entry of the trap action history: which trap fired on which server, when, with which
 * metric value, which alert action it took with which severity, and the request that was
 * running (its response and CPU time, and the method count of its captured method trace).
 */
public class TrapHistoryData implements Serializable {

    /**
     * The THID of the entry. deleteTrapHistory takes these IDs as Strings.
     */
    private int id;
    private int trapDefID;
    private String trapName;
    private int serverID;
    /**
     * Null when the server has no SERVERS row, because of the left join in TrapHistory.
     */
    private String serverName;
    private int actionType;
    private int severity;
    /**
     * When filled by TrapHistory, this is the java.sql.Timestamp read from ACTIONTIME.
     */
    private Date actionTime;
    /**
     * Kept as the String stored in METRICVALUE, not parsed.
     */
    private String metricValue;
    private String requestName;
    /**
     * 0 when RESTIME is SQL null, since ResultSet.getLong reads null as 0.
     */
    private long resTime;
    private long cpuTime;
    private long methodCount;

    /** The history entry ID. */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTrapDefID() {
        return trapDefID;
    }

    public void setTrapDefID(int trapDefID) {
        this.trapDefID = trapDefID;
    }

    public String getTrapName() {
        return trapName;
    }

    public void setTrapName(String trapName) {
        this.trapName = trapName;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    /** When the trap fired. */
    public Date getActionTime() {
        return actionTime;
    }

    public void setActionTime(Date actionTime) {
        this.actionTime = actionTime;
    }

    /** The value of the watched metric when the trap fired. */
    public String getMetricValue() {
        return metricValue;
    }

    public void setMetricValue(String metricValue) {
        this.metricValue = metricValue;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    /** Response (elapsed) time of the request, in milliseconds. */
    public long getResTime() {
        return resTime;
    }

    public void setResTime(long resTime) {
        this.resTime = resTime;
    }

    /** CPU time of the request, in milliseconds. */
    public long getCpuTime() {
        return cpuTime;
    }

    public void setCpuTime(long cpuTime) {
        this.cpuTime = cpuTime;
    }

    public long getMethodCount() {
        return methodCount;
    }

    public void setMethodCount(long methodCount) {
        this.methodCount = methodCount;
    }
}
