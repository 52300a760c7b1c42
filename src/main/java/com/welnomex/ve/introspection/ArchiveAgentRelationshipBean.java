/*
 * Holds one archive agent link as four text properties, each read and written through its own
 * getter and setter, with no checks between them.
 */
package com.welnomex.ve.introspection;

import java.io.Serializable;

/**
 * An archive agent a component reports to: component id, platform, address and port.
 */
public class ArchiveAgentRelationshipBean implements Serializable {

    /**
     * Each field starts as "", so its getter returns "" rather than null until set; the setters
     * store any value, null included.
     */
    private String componentID = "";
    private String platform = "";
    private String ipAddress = "";
    private String listenPortNumber = "";

    public ArchiveAgentRelationshipBean() {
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

    public String getListenPortNumber() {
        return listenPortNumber;
    }

    public void setListenPortNumber(String value) {
        listenPortNumber = value;
    }
}
