package com.welnomex.ve.overview.server;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A server group for the group/server pickers: its id, its name and its servers (ServerBean).
 * Id and name start as "", the server list empty.
 */
public class GroupBean implements Serializable {

    private String _groupId = "";
    private String _groupName = "";
    /**
     * Starts empty, and is null only if a caller sets null.
     */
    private ArrayList _serverBeanList = new ArrayList();

    public GroupBean() {
    }

    public String getGroupId() {
        return _groupId;
    }

    public void setGroupId(String value) {
        _groupId = value;
    }

    public String getGroupName() {
        return _groupName;
    }

    public void setGroupName(String value) {
        _groupName = value;
    }

    /** The group's servers (ServerBean). */
    public ArrayList getServerBeanList() {
        // Returns the live list, so adding to it changes the group.
        return _serverBeanList;
    }

    public void setServerBeanList(ArrayList value) {
        _serverBeanList = value;
    }
}
