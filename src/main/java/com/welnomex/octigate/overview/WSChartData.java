package com.welnomex.octigate.overview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * The poll samples of one web server, oldest first: for each poll its time, its response time in
 * milliseconds (-1 when the server did not answer) and whether the server answered.
 */
public class WSChartData implements Serializable {

    private int serverId;
    private ArrayList sampleTimes = new ArrayList();
    private ArrayList responseTimes = new ArrayList();
    private ArrayList availability = new ArrayList();

    public WSChartData(int serverId) {
        this.serverId = serverId;
    }

    /** Appends one sample. */
    public void addSample(Date time, long responseTime, boolean available) {
        // The three lists grow together, so index i of each one describes the same poll. Add
        // samples only through this method to keep them aligned.
        sampleTimes.add(time);
        responseTimes.add(Long.valueOf(responseTime));
        availability.add(Boolean.valueOf(available));
    }

    public int getServerId() {
        return serverId;
    }

    /** Sample times (Date). */
    public ArrayList getSampleTimes() {
        return sampleTimes;
    }

    /** Response times in milliseconds (Long), -1 for a poll without answer. */
    public ArrayList getResponseTimes() {
        return responseTimes;
    }

    /** Whether each poll was answered (Boolean). */
    public ArrayList getAvailability() {
        return availability;
    }

    /**
     * Counts the sample times only. It matches the other two sizes as long as addSample is the
     * only writer, since the getters hand out the live lists.
     */
    public int size() {
        return sampleTimes.size();
    }
}
