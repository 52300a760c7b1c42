/*
 * Holds a data collector's settings and state as properties with one getter and setter each, doing
 * no conversion or validation. Most values are text, even sizes and frequencies; only the enabled
 * flag and the monitoring level are typed.
 */
package com.welnomex.ve.introspection;

import java.io.Serializable;

/**
 * A data collector (probe), as the data collector view shows it.
 */
public class DataCollectorBean implements Serializable {

    /**
     * componentID and portNumber start as "" and become null only if a setter is given null.
     */
    private String componentID = "";
    private String portNumber = "";
    /**
     * Defaults to false, so a bean that never gets setEnabled reads as disabled.
     */
    private boolean enabled;
    private String startTime = "";
    /**
     * The include and exclude filter lists are each stored as one string; nothing here splits them
     * into entries.
     */
    private String filterListInclude = "";
    private String filterListExclude = "";
    /**
     * Defaults to 0 and is stored as given, with no range check.
     */
    private int monitoringLevel;
    private String libraryName = "";
    /**
     * The hash sizes, publish frequency, queue and packet limits, retry frequency and wake-up
     * queue length are all text starting as "", so a caller needing numbers must parse them and
     * handle "" and non-numeric input itself.
     */
    private String classHashSize = "";
    private String methodHashSize = "";
    private String publishFrequency = "";
    private String eventQueueSizeLimit = "";
    private String eventPacketSize = "";
    private String retryFrequency = "";
    private String eventWakeUpQueueLength = "";

    /**
     * The constructor sets nothing; every field keeps the initial value given at its declaration.
     */
    public DataCollectorBean() {
    }

    public String getComponentID() {
        return componentID;
    }

    public void setComponentID(String value) {
        componentID = value;
    }

    public String getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(String value) {
        portNumber = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String value) {
        startTime = value;
    }

    public String getFilterListInclude() {
        return filterListInclude;
    }

    public void setFilterListInclude(String value) {
        filterListInclude = value;
    }

    public String getFilterListExclude() {
        return filterListExclude;
    }

    public void setFilterListExclude(String value) {
        filterListExclude = value;
    }

    public int getMonitoringLevel() {
        return monitoringLevel;
    }

    public void setMonitoringLevel(int value) {
        monitoringLevel = value;
    }

    public String getLibraryName() {
        return libraryName;
    }

    public void setLibraryName(String value) {
        libraryName = value;
    }

    public String getClassHashSize() {
        return classHashSize;
    }

    public void setClassHashSize(String value) {
        classHashSize = value;
    }

    public String getMethodHashSize() {
        return methodHashSize;
    }

    public void setMethodHashSize(String value) {
        methodHashSize = value;
    }

    public String getPublishFrequency() {
        return publishFrequency;
    }

    public void setPublishFrequency(String value) {
        publishFrequency = value;
    }

    public String getEventQueueSizeLimit() {
        return eventQueueSizeLimit;
    }

    public void setEventQueueSizeLimit(String value) {
        eventQueueSizeLimit = value;
    }

    public String getEventPacketSize() {
        return eventPacketSize;
    }

    public void setEventPacketSize(String value) {
        eventPacketSize = value;
    }

    public String getRetryFrequency() {
        return retryFrequency;
    }

    public void setRetryFrequency(String value) {
        retryFrequency = value;
    }

    public String getEventWakeUpQueueLength() {
        return eventWakeUpQueueLength;
    }

    public void setEventWakeUpQueueLength(String value) {
        eventWakeUpQueueLength = value;
    }
}
