package com.welnomex.octigate.config;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A data collector configuration: its name, the class exclusion lists (and their overrides) for
 * the application and for MQ, whether MQ monitoring is on, whether it is an installed default
 * configuration (whose name is a message-key suffix), and the servers using it.
 */
public class Config implements Serializable {

    /**
     * 0 until stored; ConfigManager.saveConfig sets it to the new id.
     */
    private int _id;
    private String _configName = "";
    /**
     * Never null after loading, because ConfigManager reads NULL columns as empty strings.
     */
    private String _exclude = "";
    private String _excludeOverride = "";
    private boolean _mqEnabled;
    private String _mqExclude = "";
    private String _mqExcludeOverride = "";
    /**
     * True only for installed configurations. saveConfig and duplicateConfig always store
     * IS_DEFAULT 0.
     */
    private boolean _defaultConfig;
    /**
     * ConfigManager neither reads nor stores this list; it starts empty.
     */
    private ArrayList _serverList = new ArrayList();

    public Config() {
    }

    public int getId() {
        return _id;
    }

    public void setId(int value) {
        _id = value;
    }

    public String getConfigName() {
        return _configName;
    }

    public void setConfigName(String value) {
        _configName = value;
    }

    public String getExclude() {
        return _exclude;
    }

    public void setExclude(String value) {
        _exclude = value;
    }

    public String getExcludeOverride() {
        return _excludeOverride;
    }

    public void setExcludeOverride(String value) {
        _excludeOverride = value;
    }

    public boolean isMQEnabled() {
        return _mqEnabled;
    }

    public void setMQEnabled(boolean value) {
        _mqEnabled = value;
    }

    public String getMQExclude() {
        return _mqExclude;
    }

    public void setMQExclude(String value) {
        _mqExclude = value;
    }

    public String getMQExcludeOverride() {
        return _mqExcludeOverride;
    }

    public void setMQExcludeOverride(String value) {
        _mqExcludeOverride = value;
    }

    public boolean isDefaultConfig() {
        return _defaultConfig;
    }

    public void setDefaultConfig(boolean value) {
        _defaultConfig = value;
    }

    /** The servers (com.welnomex.octigate.server.Server) whose data collectors use this configuration. */
    public ArrayList getServerList() {
        return _serverList;
    }

    public void setServerList(ArrayList value) {
        _serverList = value;
    }
}
