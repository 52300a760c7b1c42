/*
 * Holds what the kernel view shows: the kernel's address, ports, codebase, start time, security
 * policy, JDBC driver and database URL. It also holds the counts of available, unavailable and
 * disabled components, and the component rows. sortBy and sortOrder carry the sort choice in the
 * form IntrospectionComparator takes as its column and order arguments. This bean never sorts
 * componentList itself, so the list stays in whatever order the caller left it.
 */
package com.welnomex.ve.introspection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The kernel view: the kernel's own state, the components registered with it
 * (KernelComponentBean) and the column and order they are sorted by.
 */
public class KernelViewBean implements Serializable {

    private String platform = "";
    private String ipAddress = "";
    /**
     * The ports are ints and read 0 until set, so a page cannot tell an unset port from port 0.
     */
    private int rmiPort;
    private int tcpPort;
    private int codebasePort;
    private String codebasePath = "";
    /**
     * This interval is stored and returned unchanged; no unit is fixed in this class.
     */
    private long contractRenewalInterval;
    private String startTime = "";
    private String securityPolicy = "";
    private String jdbcDriver = "";
    private String databaseURL = "";
    /**
     * The three counts are set separately and are not derived from componentList, so they can
     * differ from its size unless the caller keeps them in step.
     */
    private int availableCount;
    private int unavailableCount;
    private int disabledCount;
    private ArrayList componentList = new ArrayList();
    /**
     * It defaults to 0, which IntrospectionComparator reads as COMPONENT_ID, its default column.
     */
    private int sortBy;
    /**
     * IntrospectionComparator sorts descending only for "desc", in any letter case. "asc", null or
     * any other text means ascending.
     */
    private String sortOrder = "asc";
    private String errorMessage;

    public KernelViewBean() {
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String value) {
        platform = value;
    }

    public String getIPAddress() {
        return ipAddress;
    }

    public void setIPAddress(String value) {
        ipAddress = value;
    }

    public int getRMIPort() {
        return rmiPort;
    }

    public void setRMIPort(int value) {
        rmiPort = value;
    }

    public int getTCPPort() {
        return tcpPort;
    }

    public void setTCPPort(int value) {
        tcpPort = value;
    }

    public int getCodebasePort() {
        return codebasePort;
    }

    public void setCodebasePort(int value) {
        codebasePort = value;
    }

    public String getCodebasePath() {
        return codebasePath;
    }

    public void setCodebasePath(String value) {
        codebasePath = value;
    }

    public long getContractRenewalInterval() {
        return contractRenewalInterval;
    }

    public void setContractRenewalInterval(long value) {
        contractRenewalInterval = value;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String value) {
        startTime = value;
    }

    public String getSecurityPolicy() {
        return securityPolicy;
    }

    public void setSecurityPolicy(String value) {
        securityPolicy = value;
    }

    public String getJDBCDriver() {
        return jdbcDriver;
    }

    public void setJDBCDriver(String value) {
        jdbcDriver = value;
    }

    public String getDatabaseURL() {
        return databaseURL;
    }

    public void setDatabaseURL(String value) {
        databaseURL = value;
    }

    public int getAvailableCount() {
        return availableCount;
    }

    public void setAvailableCount(int value) {
        availableCount = value;
    }

    public int getUnavailableCount() {
        return unavailableCount;
    }

    public void setUnavailableCount(int value) {
        unavailableCount = value;
    }

    public int getDisabledCount() {
        return disabledCount;
    }

    public void setDisabledCount(int value) {
        disabledCount = value;
    }

    public ArrayList getComponentList() {
        return componentList;
    }

    public void setComponentList(ArrayList value) {
        componentList = value;
    }

    public int getSortBy() {
        return sortBy;
    }

    public void setSortBy(int value) {
        sortBy = value;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String value) {
        sortOrder = value;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String value) {
        errorMessage = value;
    }
}
