package com.welnomex.octigate.overview.servergroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Hour-by-hour request data per data collector: the start of each hour, and per full probe id the
 * number of requests (result) and the average response time in milliseconds of each hour, in the
 * same order as the hours.
 */
public class GroupChartData implements Serializable {

    /**
     * Each list in result and responseTimes is index-aligned with hours: index 0 is the oldest
     * hour.
     */
    private ArrayList hours = new ArrayList();
    /**
     * Clones of one server share the very same list objects, so changing one entry's list changes
     * it for all of them.
     */
    private Hashtable result = new Hashtable();
    private Hashtable responseTimes = new Hashtable();

    public GroupChartData() {
    }

    /** Start of each hour (Date), oldest first. */
    public ArrayList getHours() {
        return hours;
    }

    public void setHours(ArrayList hours) {
        this.hours = hours;
    }

    /** Full probe id to an ArrayList of request counts (Long), one per hour. */
    public Hashtable getResult() {
        return result;
    }

    public void setResult(Hashtable result) {
        this.result = result;
    }

    /** Full probe id to an ArrayList of average response times in ms (Long), one per hour. */
    public Hashtable getResponseTimes() {
        return responseTimes;
    }

    public void setResponseTimes(Hashtable responseTimes) {
        this.responseTimes = responseTimes;
    }

    /** The sum of a list of numbers, e.g. the requests of all hours. */
    public long getSum(ArrayList values) {
        // Every element must be a Number, and a null element throws. An empty list gives 0.
        long sum = 0;
        for (int i = 0; i < values.size(); i++) {
            sum += ((Number) values.get(i)).longValue();
        }
        return sum;
    }
}
