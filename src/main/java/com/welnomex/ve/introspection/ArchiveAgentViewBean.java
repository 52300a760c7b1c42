/*
 * Carries the archive agent view's data as text properties, a list of publish server relationships
 * and an error message, each read and written through its own getter and setter. Nothing is
 * computed here; a reader gets back exactly what was last stored.
 */
package com.welnomex.ve.introspection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The archive agent view: the agent's state and the publish servers it reads from
 * (PublishServerRelationshipBean).
 */
public class ArchiveAgentViewBean implements Serializable {

    private String componentID = "";
    private String platform = "";
    private String ipAddress = "";
    private String portNumber = "";
    /**
     * Start time, like the address and port above, is kept as text, so no parsing or formatting
     * happens in this bean.
     */
    private String startTime = "";
    private String kernelCodebase = "";
    private String connectedKernel = "";
    private String securityPolicyFile = "";
    /**
     * Starts as an empty list; getPSRelationships returns this same list object, so adding to it
     * changes the bean, while setPSRelationships replaces the reference outright.
     */
    private ArrayList psRelationships = new ArrayList();
    /**
     * Unlike the text fields above, this one has no initial value, so it is null until
     * setErrorMessage is called.
     */
    private String errorMessage;

    public ArchiveAgentViewBean() {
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

    public String getSecurityPolicyFile() {
        return securityPolicyFile;
    }

    public void setSecurityPolicyFile(String value) {
        securityPolicyFile = value;
    }

    public ArrayList getPSRelationships() {
        return psRelationships;
    }

    public void setPSRelationships(ArrayList value) {
        psRelationships = value;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String value) {
        errorMessage = value;
    }
}
