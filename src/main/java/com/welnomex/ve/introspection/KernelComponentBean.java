/*
 * One row of the kernel view's component list, held as text. IntrospectionComparator reads these
 * getters to sort the rows, so renaming a getter or changing what it returns changes the sort.
 */
package com.welnomex.ve.introspection;

import java.io.Serializable;

/**
 * One component registered with a kernel, as the kernel view lists it.
 */
public class KernelComponentBean implements Serializable {

    private String serviceName = "";
    private String componentID = "";
    private String platform = "";
    private String ipAddress = "";
    /**
     * The port is sorted as a number after trimming. Text that is not a whole number, including
     * "", sorts as -1, so it comes before every real port in ascending order.
     */
    private String listenPort = "";
    /**
     * The two times are sorted by parsing them in the locale's medium date and time format. Text
     * in any other format sorts as -1, which puts it first in ascending order.
     */
    private String firstJoin = "";
    private String lastRenewal = "";

    public KernelComponentBean() {
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String value) {
        serviceName = value;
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

    public String getLastRenewal() {
        return lastRenewal;
    }

    public void setLastRenewal(String value) {
        lastRenewal = value;
    }
}
