/*
 * Carries one copy of the system settings between SystemConfigManager and its callers as plain
 * fields, each with a getter and setter. No setter validates or converts its value, so ranges and
 * units are whatever the caller and the SYSTEM_CONFIG columns use. The class is Serializable, so a
 * filled bean can be passed through Java serialization.
 */
package com.welnomex.octigate.config;

import java.io.Serializable;

/**
 * The system-wide data collector settings: how often the application server's performance data
 * is polled (seconds), the default sampling rates of the three monitoring levels (percent), the
 * default monitoring level (1001/1002/1003), the limits on method records and message data, and
 * where traps are sent (SNMP host, port, community).
 */
public class SystemConfigurationBean implements Serializable {

    private int _pmiPollingFrequency;
    private double _levelOneSamplingRate;
    private double _levelTwoSamplingRate;
    private double _levelThreeSamplingRate;
    /**
     * The setter accepts any int, so the 1001/1002/1003 levels are not enforced here.
     */
    private int _defaultMODLevel;
    /**
     * This is a long and is written with setLong, so a count larger than an int survives the round
     * trip through the database.
     */
    private long _maxMethodRecords;
    private int _maxMessageDataLength;
    /**
     * Starts as an empty string, so a new bean returns "" rather than null until a setter stores
     * null, as getSystemConfig does for a NULL column.
     */
    private String _snmpHost = "";
    /**
     * Stays 0 until it is set, because no default port is applied.
     */
    private int _snmpPort;
    /**
     * Has the same empty-string default as the host, and the same null case when it is read from
     * the database.
     */
    private String _snmpCommunity = "";

    public SystemConfigurationBean() {
    }

    public int getPMIPollingFrequency() {
        return _pmiPollingFrequency;
    }

    public void setPMIPollingFrequency(int value) {
        _pmiPollingFrequency = value;
    }

    public double getLevelOneSamplingRate() {
        return _levelOneSamplingRate;
    }

    public void setLevelOneSamplingRate(double value) {
        _levelOneSamplingRate = value;
    }

    public double getLevelTwoSamplingRate() {
        return _levelTwoSamplingRate;
    }

    public void setLevelTwoSamplingRate(double value) {
        _levelTwoSamplingRate = value;
    }

    public double getLevelThreeSamplingRate() {
        return _levelThreeSamplingRate;
    }

    public void setLevelThreeSamplingRate(double value) {
        _levelThreeSamplingRate = value;
    }

    public int getDefaultMODLevel() {
        return _defaultMODLevel;
    }

    public void setDefaultMODLevel(int value) {
        _defaultMODLevel = value;
    }

    public long getMaxMethodRecords() {
        return _maxMethodRecords;
    }

    public void setMaxMethodRecords(long value) {
        _maxMethodRecords = value;
    }

    public int getMaxMessageDataLength() {
        return _maxMessageDataLength;
    }

    public void setMaxMessageDataLength(int value) {
        _maxMessageDataLength = value;
    }

    public String getSnmpHost() {
        return _snmpHost;
    }

    public void setSnmpHost(String value) {
        _snmpHost = value;
    }

    public int getSnmpPort() {
        return _snmpPort;
    }

    public void setSnmpPort(int value) {
        _snmpPort = value;
    }

    public String getSnmpCommunity() {
        return _snmpCommunity;
    }

    public void setSnmpCommunity(String value) {
        _snmpCommunity = value;
    }
}
