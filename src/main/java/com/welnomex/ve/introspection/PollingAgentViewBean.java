/*
 * Holds what the polling agent view shows. That is the agent's id, platform, address, port, start
 * time, codebase, connected kernel and policy file as text, plus the web servers it watches, the
 * archive agents it is related to and an error message. Every field except the error message
 * starts non-null and empty.
 */
package com.welnomex.ve.introspection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The polling agent view: its state, the web servers it watches (IP to port) and the archive
 * agent it reports to (ArchiveAgentRelationshipBean).
 */
public class PollingAgentViewBean implements Serializable {

    private String componentId = "";
    private String platform = "";
    private String ipAddress = "";
    private String port = "";
    private String startTime = "";
    private String codebase = "";
    private String connectedKernel = "";
    private String policyFile = "";
    /**
     * This is a Properties table keyed by IP address, so each address holds at most one port.
     * Putting a second port for the same address replaces the first.
     */
    private Properties servers = new Properties();
    /**
     * This is a list, though the view speaks of one archive agent, and nothing here limits it to a
     * single item.
     */
    private ArrayList aaRelationship = new ArrayList();
    private String errorMessage;

    public PollingAgentViewBean() {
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

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String value) {
        ipAddress = value;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String value) {
        port = value;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String value) {
        startTime = value;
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

    public String getPolicyFile() {
        return policyFile;
    }

    public void setPolicyFile(String value) {
        policyFile = value;
    }

    public Properties getServers() {
        return servers;
    }

    public void setServers(Properties value) {
        servers = value;
    }

    /**
     * Bean introspection names this property AARelationship, because the getter starts with two
     * capitals.
     */
    public ArrayList getAARelationship() {
        return aaRelationship;
    }

    public void setAARelationship(ArrayList value) {
        aaRelationship = value;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String value) {
        errorMessage = value;
    }
}
