/*
 * Carries the state of one email engine for its view page as text properties. These cover its
 * identity and location, its policy file, kernel codebase and connected kernel, the mail host and
 * number of mails sent, and the SNMP host, port, community and trap counts. Callers fill it
 * through the setters and the page reads it back; no value is checked or converted here.
 */
package com.welnomex.ve.introspection;

import java.io.Serializable;

/**
 * The email engine (trap dispatcher) view: its state, its mail host and sent count, and its SNMP
 * agent.
 */
public class EmailViewBean implements Serializable {

    /**
     * Every text field starts as "", so an unset value shows as blank rather than null.
     */
    private String componentID = "";
    private String platform = "";
    private String ipAddress = "";
    private String portNumber = "";
    private String startTime = "";
    private String policyFile = "";
    private String kernelCodebase = "";
    private String connectedKernel = "";
    private String emailHost = "";
    /**
     * The counts are held as text, not numbers, so whoever fills the bean formats them, and this
     * class never adds to them.
     */
    private String emailSent = "";
    private String snmpHost = "";
    private String snmpPort = "";
    private String snmpCommunity = "";
    private String trapsReceived = "";
    private String trapsSent = "";
    /**
     * It starts null, unlike the text fields above, so null means no error was recorded.
     */
    private String errorMessage;

    public EmailViewBean() {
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

    /**
     * Bean introspection exposes this pair as the property IPAddress, because the first two
     * letters after "get" are capitals.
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

    public String getPolicyFile() {
        return policyFile;
    }

    public void setPolicyFile(String value) {
        policyFile = value;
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

    public String getEmailHost() {
        return emailHost;
    }

    public void setEmailHost(String value) {
        emailHost = value;
    }

    public String getEmailSent() {
        return emailSent;
    }

    public void setEmailSent(String value) {
        emailSent = value;
    }

    public String getSnmpHost() {
        return snmpHost;
    }

    public void setSnmpHost(String value) {
        snmpHost = value;
    }

    public String getSnmpPort() {
        return snmpPort;
    }

    public void setSnmpPort(String value) {
        snmpPort = value;
    }

    public String getSnmpCommunity() {
        return snmpCommunity;
    }

    public void setSnmpCommunity(String value) {
        snmpCommunity = value;
    }

    public String getTrapsReceived() {
        return trapsReceived;
    }

    public void setTrapsReceived(String value) {
        trapsReceived = value;
    }

    public String getTrapsSent() {
        return trapsSent;
    }

    public void setTrapsSent(String value) {
        trapsSent = value;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String value) {
        errorMessage = value;
    }
}
