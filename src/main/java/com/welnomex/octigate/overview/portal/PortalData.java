package com.welnomex.octigate.overview.portal;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Portal statistics. As a row: one portal page or portlet with its request count and its
 * average, minimum and maximum response time in milliseconds. As a result of the portal
 * manager: the top rows by response time (RT) and by request count (TP) of pages and portlets,
 * and the authorization statistics (name to count).
 */
public class PortalData implements Serializable {

    /**
     * A default row has an empty name and zero counts and times.
     */
    private String name = "";
    private long count;
    private long avgResponseTime;
    private long minResponseTime;
    private long maxResponseTime;

    /**
     * The result lists start as empty arrays rather than null, so a result that sets only some of
     * them still reads as empty for the rest.
     */
    private PortalData[] portalRTData = new PortalData[0];
    private PortalData[] portalTPData = new PortalData[0];
    private PortalData[] portletRTData = new PortalData[0];
    private PortalData[] portletTPData = new PortalData[0];
    /**
     * Filled only by PortalManager.getPortalStatsData; every other result keeps this empty table.
     */
    private Hashtable portalStatsData = new Hashtable();

    public PortalData() {
    }

    /**
     * Times are whole milliseconds. PortalManager rounds the microsecond database aggregates to
     * them.
     */
    public PortalData(String name, long count, long avgResponseTime, long minResponseTime,
            long maxResponseTime) {
        this.name = name;
        this.count = count;
        this.avgResponseTime = avgResponseTime;
        this.minResponseTime = minResponseTime;
        this.maxResponseTime = maxResponseTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getAvgResponseTime() {
        return avgResponseTime;
    }

    public void setAvgResponseTime(long avgResponseTime) {
        this.avgResponseTime = avgResponseTime;
    }

    public long getMinResponseTime() {
        return minResponseTime;
    }

    public void setMinResponseTime(long minResponseTime) {
        this.minResponseTime = minResponseTime;
    }

    public long getMaxResponseTime() {
        return maxResponseTime;
    }

    public void setMaxResponseTime(long maxResponseTime) {
        this.maxResponseTime = maxResponseTime;
    }

    /** Top portal pages by average response time, slowest first. */
    public PortalData[] getPortalRTData() {
        return portalRTData;
    }

    /**
     * The setters keep the given array or table itself, not a copy.
     */
    public void setPortalRTData(PortalData[] portalRTData) {
        this.portalRTData = portalRTData;
    }

    /** Top portal pages by request count, busiest first. */
    public PortalData[] getPortalTPData() {
        return portalTPData;
    }

    public void setPortalTPData(PortalData[] portalTPData) {
        this.portalTPData = portalTPData;
    }

    /** Top portlets by average response time, slowest first. */
    public PortalData[] getPortletRTData() {
        return portletRTData;
    }

    public void setPortletRTData(PortalData[] portletRTData) {
        this.portletRTData = portletRTData;
    }

    /** Top portlets by request count, busiest first. */
    public PortalData[] getPortletTPData() {
        return portletTPData;
    }

    public void setPortletTPData(PortalData[] portletTPData) {
        this.portletTPData = portletTPData;
    }

    /** Authorization statistic name to its count (Long). */
    public Hashtable getPortalStatsData() {
        return portalStatsData;
    }

    public void setPortalStatsData(Hashtable portalStatsData) {
        this.portalStatsData = portalStatsData;
    }
}
