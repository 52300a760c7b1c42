package com.welnomex.octigate.trap;

import java.io.Serializable;
import java.util.Date;

/**
 * One activation of a trap on one server: for how long (duration in milliseconds, 0 for no
 * limit) or how many firings (iterations, 0 for no limit) it stays armed, and its suppression
 * time. A record not yet stored has the empty activation ID. The server, group and user names,
 * the start time and the firings left are filled in when the record is read back.
 */
public class ActivationRecord implements Serializable {

    /**
     * Empty, never null, until activateTrap stores the record and sets the generated ID.
     * activateTrap stores only records whose ID is empty.
     */
    private String activationID = "";
    private int serverID;
    private int groupID;
    private int userID;
    private long duration;
    private int iterations;
    /**
     * Equal to iterations right after activateTrap. When the record is read back, it comes from
     * ITERATIONS_LEFT.
     */
    private int iterationsLeft;
    private int suppressionTime;
    private Date startTime;
    private String serverName;
    private String groupName;
    private String userName;

    public String getActivationID() {
        return activationID;
    }

    public void setActivationID(String activationID) {
        // Null becomes empty, so callers can test getActivationID().length() without a null check.
        this.activationID = (activationID == null ? "" : activationID);
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    /** Milliseconds the activation lasts; 0 for no limit. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Firings after which the activation ends; 0 for no limit. */
    public int getIterations() {
        return iterations;
    }

    public void setIterations(int iterations) {
        this.iterations = iterations;
    }

    public int getIterationsLeft() {
        return iterationsLeft;
    }

    public void setIterationsLeft(int iterationsLeft) {
        this.iterationsLeft = iterationsLeft;
    }

    public int getSuppressionTime() {
        return suppressionTime;
    }

    public void setSuppressionTime(int suppressionTime) {
        this.suppressionTime = suppressionTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Milliseconds until the duration ends, at least 0; -1 when the activation has no duration
     * or has not started.
     */
    public long getRemainingTime() {
        // A negative duration is treated like no limit.
        if (duration <= 0 || startTime == null) {
            return -1;
        }
        // Example: start 1000000, duration 300000 and now 1240000 give 60000. Any now past 1300000
        // gives 0.
        return Math.max(0, startTime.getTime() + duration - System.currentTimeMillis());
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
