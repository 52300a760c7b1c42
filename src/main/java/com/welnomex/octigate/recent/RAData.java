package com.welnomex.octigate.recent;

import java.io.Serializable;
import java.util.Date;

/**
 * One period of a recent-activity data set: its index, start and end, and the values of the
 * primary and secondary metric in that period.
 */
public class RAData implements Serializable {

    /**
     * The no-argument constructor leaves index 0, null dates and 0 values.
     */
    private int timeIndex;

    private Date periodStart;

    private Date periodStop;

    /**
     * For the request metric this holds a count stored as a double.
     */
    private double value1;

    private double value2;

    public RAData() {
    }

    /**
     * RecentActivityManager makes each period's stop equal the next period's start; stops are
     * exclusive.
     */
    public RAData(int timeIndex, Date periodStart, Date periodStop, double value1, double value2) {
        this.timeIndex = timeIndex;
        this.periodStart = periodStart;
        this.periodStop = periodStop;
        this.value1 = value1;
        this.value2 = value2;
    }

    /** The period's position in the data set, counted from 0. */
    public int getTimeIndex() {
        return timeIndex;
    }

    public void setTimeIndex(int val) {
        timeIndex = val;
    }

    public Date getPeriodStart() {
        return periodStart;
    }

    public void setPeriodStart(Date val) {
        periodStart = val;
    }

    public Date getPeriodStop() {
        return periodStop;
    }

    public void setPeriodStop(Date val) {
        periodStop = val;
    }

    /** The primary metric's value. */
    public double getValue1() {
        return value1;
    }

    public void setValue1(double val) {
        value1 = val;
    }

    /** The secondary metric's value (0 when there is no secondary metric). */
    public double getValue2() {
        return value2;
    }

    public void setValue2(double val) {
        value2 = val;
    }
}
