/*
 * Holds the text a global publish server view shows: component id, platform, address, RMI port,
 * codebase, connected kernel, start time and policy file. Each of these starts empty, while the
 * error message starts null.
 */
package com.welnomex.ve.introspection;

import java.io.Serializable;

/**
 * The global publish server view.
 */
public class GPSViewBean implements Serializable {

    private String componentId = "";
    private String platform = "";
    private String ipAddress = "";
    /**
     * The RMI port is text here, whereas KernelViewBean keeps its ports as int.
     */
    private String rmiPort = "";
    private String codebase = "";
    private String connectedKernel = "";
    private String startTime = "";
    private String policyFile = "";
    private String errorMessage;

    public GPSViewBean() {
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String value) {
        componentId = value;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String value) {
        platform = value;
    }

    /**
     * Because this is spelled getIpAddress, bean introspection names the property ipAddress, not
     * the IPAddress of the other view beans. componentId differs from componentID in the same way.
     */
    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String value) {
        ipAddress = value;
    }

    public String getRMIPort() {
        return rmiPort;
    }

    public void setRMIPort(String value) {
        rmiPort = value;
    }

    public String getCodebase() {
        return codebase;
    }

    public void setCodebase(String value) {
        codebase = value;
    }

    public String getConnectedKernel() {
        return connectedKernel;
    }

    public void setConnectedKernel(String value) {
        connectedKernel = value;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String value) {
        startTime = value;
    }

    public String getPolicyFile() {
        return policyFile;
    }

    public void setPolicyFile(String value) {
        policyFile = value;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String value) {
        errorMessage = value;
    }
}
