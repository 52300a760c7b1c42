package com.welnomex.ve.overview.server;

import java.io.Serializable;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Page bean of the server overview picker frame: the user's groups (GroupBean) with their
 * servers, and a server list (ServerBean).
 */
public class ServerOverviewPage implements Serializable {

    private ArrayList groupBeanList = new ArrayList();
    private ArrayList serverBeanList = new ArrayList();

    /**
     * Reads nothing from the request; both lists start empty and are filled through the setters.
     */
    public ServerOverviewPage(HttpServletRequest request) {
    }

    /** The user's server groups (GroupBean). */
    public ArrayList getGroupBeanList() {
        return groupBeanList;
    }

    public void setGroupBeanList(ArrayList groupBeanList) {
        // Keeps the given list itself, not a copy.
        this.groupBeanList = groupBeanList;
    }

    /** Servers (ServerBean). */
    public ArrayList getServerBeanList() {
        return serverBeanList;
    }

    public void setServerBeanList(ArrayList serverBeanList) {
        this.serverBeanList = serverBeanList;
    }
}
