package com.welnomex.octigate.recent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * A recent-activity data set: the server and metrics asked for, the duration (0 = last 24 hours
 * by hour, 1 = last hour, 2 = a custom period), the time span covered and its periods (RAData).
 */
public class RADataSet implements Serializable {

    private String probeId;

    private int metric1;

    private int metric2;

    /**
     * The duration sets the number of periods: 24 for 0, and 12 for any other value.
     */
    private int duration;

    /**
     * These hold the bounds asked for. Because the period length is rounded down, the periods may
     * end a little before stopDate.
     */
    private Date startDate;

    private Date stopDate;

    /**
     * Starts as an empty list. getData returns the list itself, and RecentActivityManager fills it
     * in place.
     */
    private ArrayList data = new ArrayList();

    /** The full probe id ("probeId.processId") of the server. */
    public String getProbeId() {
        return probeId;
    }

    public void setProbeId(String val) {
        probeId = val;
    }

    /** The primary metric. */
    public int getMetric1() {
        return metric1;
    }

    public void setMetric1(int val) {
        metric1 = val;
    }

    /** The secondary metric, or -1/0 for none. */
    public int getMetric2() {
        return metric2;
    }

    public void setMetric2(int val) {
        metric2 = val;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int val) {
        duration = val;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date val) {
        startDate = val;
    }

    public Date getStopDate() {
        return stopDate;
    }

    public void setStopDate(Date val) {
        stopDate = val;
    }

    /** The periods, RAData each. */
    public ArrayList getData() {
        return data;
    }

    public void setData(ArrayList val) {
        data = val;
    }
}
