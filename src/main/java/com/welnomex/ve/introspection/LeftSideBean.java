/*
 * Holds the entries of the self-diagnosis navigation tree as six separate lists, one for each kind
 * of component: kernel instances, archive agents, publish servers, email engines, samGps and
 * polling agents. Each list starts empty rather than null, so a page can loop over any of them
 * before it is filled. The setters replace a whole list rather than adding to it.
 */
package com.welnomex.ve.introspection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The self-diagnosis navigation tree: one list of LeftSideCollectionBean per kind of component.
 */
public class LeftSideBean implements Serializable {

    /**
     * These are raw lists, and nothing here checks that their items are LeftSideCollectionBean.
     */
    private ArrayList kernelInstances = new ArrayList();
    private ArrayList archiveAgents = new ArrayList();
    private ArrayList publishServers = new ArrayList();
    private ArrayList emailEngines = new ArrayList();
    private ArrayList samGps = new ArrayList();
    private ArrayList pollingAgents = new ArrayList();
    /**
     * It stays null until set, so null means no error was recorded.
     */
    private String errorMessage;

    public LeftSideBean() {
    }

    public ArrayList getKernelInstances() {
        return kernelInstances;
    }

    public void setKernelInstances(ArrayList value) {
        kernelInstances = value;
    }

    public ArrayList getArchiveAgents() {
        return archiveAgents;
    }

    public void setArchiveAgents(ArrayList value) {
        archiveAgents = value;
    }

    public ArrayList getPublishServers() {
        return publishServers;
    }

    public void setPublishServers(ArrayList value) {
        publishServers = value;
    }

    public ArrayList getEmailEngines() {
        return emailEngines;
    }

    public void setEmailEngines(ArrayList value) {
        emailEngines = value;
    }

    public ArrayList getSamGps() {
        return samGps;
    }

    public void setSamGps(ArrayList value) {
        samGps = value;
    }

    public ArrayList getPollingAgents() {
        return pollingAgents;
    }

    public void setPollingAgents(ArrayList value) {
        pollingAgents = value;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String value) {
        errorMessage = value;
    }
}
