package com.welnomex.octigate.config;

import java.io.Serializable;

/**
 * A registered data collector and its settings: the controller and probe ids, the application
 * id, the configuration it uses (null when unconfigured) and whether it is enabled; its
 * monitoring-on-demand settings (schedule, current level 1001/1002/1003, whether the system
 * sampling rates apply, and its own rates, null when unset); and the names and platforms of its
 * server, filled in for display.
 */
public class ConfiguredProbe implements Serializable {

    private String _controllerComponentID;
    private String _probeComponentID;
    private String _appID;
    private String _configID;
    private boolean _enabled;
    /**
     * Never null: the setter turns null into "", so the schedule id can be compared without a null
     * check.
     */
    private String _scheduleID = "";
    /**
     * Stays 0 for probes read without their monitoring-on-demand settings, and for a null
     * MOD_LEVEL column.
     */
    private int _currentMODLevel;
    /**
     * Holds the stored integer as text, so a stored value other than 1 or 0 comes through
     * unchanged, e.g. "2".
     */
    private String _defaultSamplingRateUsed = "1";
    /**
     * The three own rates stay null when unset; setProbeMOD stores blank rates as null, so they
     * read back as null, not "".
     */
    private String _levelOneSamplingRate;
    private String _levelTwoSamplingRate;
    private String _levelThreeSamplingRate;
    /**
     * These four default to "" and the probe queries write "" for a missing server row, but the
     * setters themselves accept null.
     */
    private String _adminServerName = "";
    private String _appServerName = "";
    private String _platform = "";
    private String _appServerPlatform = "";
    /**
     * Only the availability check sets this, and only to true; it stays false when no clone is
     * found, none is available, or the probe came from a monitoring-on-demand query.
     */
    private boolean _isAvailable;

    public ConfiguredProbe() {
    }

    public String getControllerComponentID() {
        return _controllerComponentID;
    }

    public void setControllerComponentID(String value) {
        _controllerComponentID = value;
    }

    /** The generic probe id (without the process id). */
    public String getProbeComponentID() {
        return _probeComponentID;
    }

    public void setProbeComponentID(String value) {
        _probeComponentID = value;
    }

    public String getAppID() {
        return _appID;
    }

    public void setAppID(String value) {
        _appID = value;
    }

    /** The id of the configuration in use, as text; null when the data collector is unconfigured. */
    public String getConfigID() {
        return _configID;
    }

    public void setConfigID(String value) {
        _configID = value;
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean value) {
        _enabled = value;
    }

    /** The id of the monitoring-on-demand schedule, "" for none. */
    public String getScheduleID() {
        return _scheduleID;
    }

    public void setScheduleID(String value) {
        _scheduleID = value == null ? "" : value;
    }

    public int getCurrentMODLevel() {
        return _currentMODLevel;
    }

    public void setCurrentMODLevel(int value) {
        _currentMODLevel = value;
    }

    /** "1" when the system sampling rates apply, "0" when the probe's own rates do. */
    public String isDefaultSamplingRateUsed() {
        return _defaultSamplingRateUsed;
    }

    public void setDefaultSamplingRateUsed(String value) {
        _defaultSamplingRateUsed = value;
    }

    public String getLevelOneSamplingRate() {
        return _levelOneSamplingRate;
    }

    public void setLevelOneSamplingRate(String value) {
        _levelOneSamplingRate = value;
    }

    public String getLevelTwoSamplingRate() {
        return _levelTwoSamplingRate;
    }

    public void setLevelTwoSamplingRate(String value) {
        _levelTwoSamplingRate = value;
    }

    public String getLevelThreeSamplingRate() {
        return _levelThreeSamplingRate;
    }

    public void setLevelThreeSamplingRate(String value) {
        _levelThreeSamplingRate = value;
    }

    public String getAdminServerName() {
        return _adminServerName;
    }

    public void setAdminServerName(String value) {
        _adminServerName = value;
    }

    public String getAppServerName() {
        return _appServerName;
    }

    public void setAppServerName(String value) {
        _appServerName = value;
    }

    public String getPlatform() {
        return _platform;
    }

    public void setPlatform(String value) {
        _platform = value;
    }

    public String getAppServerPlatform() {
        return _appServerPlatform;
    }

    public void setAppServerPlatform(String value) {
        _appServerPlatform = value;
    }

    /** Whether a running clone of the probe's server was found. */
    public boolean getIsAvailable() {
        return _isAvailable;
    }

    public void setIsAvailable(boolean value) {
        _isAvailable = value;
    }
}
