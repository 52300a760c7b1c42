package com.welnomex.octigate.servergroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A server group (a SERVER_GROUPS row): its name, the servers linked to it (MAP_GR_SE) with
 * their running clones, and its monitoring-on-demand settings (schedule and the three sampling
 * rates, 0 meaning the system default). Group 0 stands for the servers that are in no group.
 * Its baseline (the settings of its overview's thresholds) is kept by SERVER_GROUPS column name.
 * Two groups are equal when their ids are.
 */
public class ServerGroup implements Serializable {

    /** The SERVER_GROUPS columns of the baseline, in table order. */
    public static final String[] BASELINE_COLUMNS = {"THRESHOLD1", "THRESHOLD2", "BASELINE_TYPE", "DURATION",
        "START_DATE", "END_DATE", "RESPONSE_TIME", "GATEWAY1", "GATEWAY2", "PORTAL_PAGES1", "PORTAL_PAGES2",
        "AUTHENTICATION1", "AUTHENTICATION2", "AUTHORIZATION1", "AUTHORIZATION2", "MODEL1", "MODEL2",
        "PAGE_LOADING1", "PAGE_LOADING2", "PORTLETS1", "PORTLETS2", "BASELINE_GATEWAY", "BASELINE_PORTAL_PAGES",
        "BASELINE_AUTHENTICATION", "BASELINE_AUTHORIZATION", "BASELINE_MODEL", "BASELINE_PAGE_LOADING",
        "BASELINE_PORTLETS"};

    /**
     * The id is 0 both before a group is saved and for the no-group entry, and equals cannot tell
     * the two apart.
     */
    private int _id;
    private String _name = "";
    private String _schedule = "";
    private int _l1SamplingRate;
    private int _l2SamplingRate;
    private int _l3SamplingRate;
    /**
     * The lists start empty, but the setters store any list, null included, and the getters hand
     * out the list itself.
     */
    private ArrayList _linkedServers = new ArrayList();
    private ArrayList _linkedServerClones = new ArrayList();
    /**
     * Keyed by BASELINE_COLUMNS names. A key that is absent and a key that maps to null both mean
     * unset.
     */
    private HashMap<String, String> _baseline = new HashMap<String, String>();

    public ServerGroup() {
    }

    public int getID() {
        return _id;
    }

    public void setID(int value) {
        _id = value;
    }

    public String getName() {
        return _name;
    }

    public void setName(String value) {
        _name = value;
    }

    /** The id of the group's monitoring-on-demand schedule, "" for none. */
    public String getSchedule() {
        return _schedule;
    }

    public void setSchedule(String value) {
        _schedule = value;
    }

    public int getL1SamplingRate() {
        return _l1SamplingRate;
    }

    public void setL1SamplingRate(int value) {
        _l1SamplingRate = value;
    }

    public int getL2SamplingRate() {
        return _l2SamplingRate;
    }

    public void setL2SamplingRate(int value) {
        _l2SamplingRate = value;
    }

    public int getL3SamplingRate() {
        return _l3SamplingRate;
    }

    public void setL3SamplingRate(int value) {
        _l3SamplingRate = value;
    }

    /** The group's servers (com.welnomex.octigate.server.Server). */
    public ArrayList getLinkedServers() {
        return _linkedServers;
    }

    public void setLinkedServers(ArrayList value) {
        _linkedServers = value;
    }

    /**
     * The clones (com.welnomex.octigate.server.ServerClone) of the group's servers, each server's
     * clones together and in the order of getLinkedServers().
     */
    public ArrayList getLinkedServerClones() {
        return _linkedServerClones;
    }

    public void setLinkedServerClones(ArrayList value) {
        _linkedServerClones = value;
    }

    /**
     * The baseline: a number as text (dates in milliseconds) by BASELINE_COLUMNS name; a column
     * that is absent or null is unset.
     */
    public HashMap<String, String> getBaseline() {
        // Returns the map itself, so a caller's changes change this group.
        return _baseline;
    }

    public void setBaseline(HashMap<String, String> value) {
        _baseline = value;
    }

    /**
     * Only the id counts, so any two groups with id 0 are equal whatever their names or servers.
     */
    public boolean equals(Object obj) {
        return obj instanceof ServerGroup && ((ServerGroup) obj)._id == _id;
    }

    public int hashCode() {
        // Consistent with equals: equal ids give equal hashes.
        return _id;
    }
}
