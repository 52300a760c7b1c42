package com.welnomex.ve.overview.servergroup;

import java.io.Serializable;

/**
 * One server of the server group overview: its clone id, full probe id, display name, request
 * volume of the last day, and its availability as localized text and colour.
 */
public class GroupOverviewData implements Serializable {

    /**
     * Every text starts as "", not null, so a row that was never filled shows empty cells. The
     * volume starts at 0.
     */
    private String serverId = "";
    private String probeId = "";
    /**
     * GroupOverviewComparator orders VOLUME with Long.compare on this value.
     */
    private long volume;
    private String name = "";
    private String status = "";
    private String color = "";

    public GroupOverviewData() {
    }

    /** The server clone id ("SERVERID.processId"). */
    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /** The full probe id ("PROBEID.processId"). */
    public String getProbeId() {
        return probeId;
    }

    public void setProbeId(String probeId) {
        this.probeId = probeId;
    }

    /** Number of requests. */
    public long getVolume() {
        return volume;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Localized availability text. */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** "green" when available, "red" when not. */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
