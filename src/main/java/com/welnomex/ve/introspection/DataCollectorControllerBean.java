/*
 * Holds the state of one data collector controller as text properties for the data collector view.
 * DataCollectorViewBean creates an empty one by default, and callers fill it through the setters.
 * Each String field starts as "", so a getter returns empty text rather than null for anything
 * never set. The setters store whatever they are given, null included.
 */
package com.welnomex.ve.introspection;

import java.io.Serializable;

/**
 * A data collector controller, as the data collector view shows it.
 */
public class DataCollectorControllerBean implements Serializable {

    /**
     * The text fields start empty rather than null, so a page can print them without a null check.
     * Nothing here parses or checks them: a port or a time is whatever text the caller stored.
     */
    private String componentID = "";
    private String adminServer = "";
    private String applicationServer = "";
    private String platform = "";
    private String ipAddress = "";
    private String portNumber = "";
    private String startTime = "";
    private String kernelCodebase = "";
    private String connectedKernel = "";
    private String configurationProfile = "";
    /**
     * This is the one non-text field, and it reads false until setConfigured(true) is called, as
     * any boolean field does in Java.
     */
    private boolean configured;
    private String securityPolicyFile = "";
    private String releaseVersion = "";
    private String ptfVersion = "";
    private String patchLevel = "";

    public DataCollectorControllerBean() {
    }

    public String getComponentID() {
        return componentID;
    }

    public void setComponentID(String value) {
        componentID = value;
    }

    public String getAdminServer() {
        return adminServer;
    }

    public void setAdminServer(String value) {
        adminServer = value;
    }

    public String getApplicationServer() {
        return applicationServer;
    }

    public void setApplicationServer(String value) {
        applicationServer = value;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String value) {
        platform = value;
    }

    /**
     * Bean introspection names this property IPAddress, keeping the capitals, because the first
     * two letters after "get" are both upper case.
     */
    public String getIPAddress() {
        return ipAddress;
    }

    public void setIPAddress(String value) {
        ipAddress = value;
    }

    public String getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(String value) {
        portNumber = value;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String value) {
        startTime = value;
    }

    public String getKernelCodebase() {
        return kernelCodebase;
    }

    public void setKernelCodebase(String value) {
        kernelCodebase = value;
    }

    public String getConnectedKernel() {
        return connectedKernel;
    }

    public void setConnectedKernel(String value) {
        connectedKernel = value;
    }

    public String getConfigurationProfile() {
        return configurationProfile;
    }

    public void setConfigurationProfile(String value) {
        configurationProfile = value;
    }

    public boolean isConfigured() {
        return configured;
    }

    public void setConfigured(boolean value) {
        configured = value;
    }

    public String getSecurityPolicyFile() {
        return securityPolicyFile;
    }

    public void setSecurityPolicyFile(String value) {
        securityPolicyFile = value;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public void setReleaseVersion(String value) {
        releaseVersion = value;
    }

    /**
     * Bean introspection names this property PTFVersion, as with IPAddress, so a page must use
     * that exact spelling.
     */
    public String getPTFVersion() {
        return ptfVersion;
    }

    public void setPTFVersion(String value) {
        ptfVersion = value;
    }

    public String getPatchLevel() {
        return patchLevel;
    }

    public void setPatchLevel(String value) {
        patchLevel = value;
    }
}
