/*
 * One class serves two roles: as the overview page bean it fills listOfDCs, sortBy, sortOrder and
 * errorMessage, and as a row it fills the per-controller fields. Every property is a plain field
 * with a getter and setter; nothing is derived or checked.
 */
package com.welnomex.ve.introspection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The data collector overview. As the page bean it holds the list of data collectors
 * (DCOverviewBean rows), the column and order they are sorted by and an error message; as a row
 * it holds one data collector controller.
 */
public class DCOverviewBean implements Serializable {

    /**
     * Starts empty; the getter returns this list itself, so rows added through it belong to the
     * bean.
     */
    private ArrayList listOfDCs = new ArrayList();
    /**
     * sortBy starts at 0 and sortOrder at the lowercase "asc"; neither setter checks the value it
     * is given.
     */
    private int sortBy;
    private String sortOrder = "asc";
    /**
     * Null until set, while the row fields below all start as "".
     */
    private String errorMessage;
    private String appServer = "";
    private String componentID = "";
    private String platform = "";
    private String ipAddress = "";
    private String listenPort = "";
    /**
     * firstJoin is text like the other row fields; no date handling happens in this bean.
     */
    private String firstJoin = "";

    public DCOverviewBean() {
    }

    public ArrayList getListOfDCs() {
        return listOfDCs;
    }

    public void setListOfDCs(ArrayList value) {
        listOfDCs = value;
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

    public String getAppServer() {
        return appServer;
    }

    public void setAppServer(String value) {
        appServer = value;
    }

    public String getComponentID() {
        return componentID;
    }

    public void setComponentID(String value) {
        componentID = value;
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

    public String getListenPort() {
        return listenPort;
    }

    public void setListenPort(String value) {
        listenPort = value;
    }

    public String getFirstJoin() {
        return firstJoin;
    }

    public void setFirstJoin(String value) {
        firstJoin = value;
    }
}
