package com.welnomex.ve.jtd;

import java.io.Serializable;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * The JVM stack trace page: the server clone ("serverId") and thread ("threadName") asked for,
 * and the snapshot and stack frames found. Missing parameters are "".
 */
public class StackTracePage implements Serializable {

    private String serverId = "";

    private String threadName = "";

    /**
     * Starts as an empty SnapshotBean, so getSnapshotBean is not null unless it is set to null.
     */
    private SnapshotBean snapshotBean = new SnapshotBean();

    /**
     * Stays empty until setStackTraceBeanList replaces it. The list is returned as is, not copied.
     */
    private ArrayList stackTraceBeanList = new ArrayList();

    /**
     * Both parameters are read once, here. A missing one becomes "", so the getters return text
     * until a setter is given null.
     */
    public StackTracePage(HttpServletRequest request) {
        String s = request.getParameter("serverId");
        serverId = (s == null) ? "" : s;
        String t = request.getParameter("threadName");
        threadName = (t == null) ? "" : t;
    }

    /** The server clone id ("serverId.processId"). */
    public String getServerId() {
        return serverId;
    }

    public void setServerId(String val) {
        serverId = val;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String val) {
        threadName = val;
    }

    public SnapshotBean getSnapshotBean() {
        return snapshotBean;
    }

    public void setSnapshotBean(SnapshotBean val) {
        snapshotBean = val;
    }

    /** The thread's stack frames, outermost last. */
    public ArrayList getStackTraceBeanList() {
        return stackTraceBeanList;
    }

    public void setStackTraceBeanList(ArrayList val) {
        stackTraceBeanList = val;
    }
}
