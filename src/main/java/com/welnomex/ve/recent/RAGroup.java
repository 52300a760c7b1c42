package com.welnomex.ve.recent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A server group as the server pickers show it: id, name and its servers (RAServer).
 */
public class RAGroup implements Serializable {

    private int id;

    private String name = "";

    /**
     * Starts empty. The getter returns this list itself and the setter replaces it, so callers
     * share it.
     */
    private ArrayList serverList = new ArrayList();

    public int getId() {
        return id;
    }

    public void setId(int val) {
        id = val;
    }

    public String getName() {
        return name;
    }

    public void setName(String val) {
        name = val;
    }

    /** The group's servers, RAServer each. */
    public ArrayList getServerList() {
        return serverList;
    }

    public void setServerList(ArrayList val) {
        serverList = val;
    }
}
