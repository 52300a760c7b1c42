package com.welnomex.octigate.overview.portal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The summary of one portal server's pages or portlets: one PortalData row each, and the column
 * and order they are sorted by.
 */
public class PortalSummaryData implements Serializable {

    private int serverId;
    /**
     * The no-argument constructor starts with an empty list. The other constructor keeps the
     * caller's list itself.
     */
    private List dataObjList = new ArrayList();
    /**
     * Sort column and order are only stored here; nothing in this class reorders the rows.
     * sortOrder starts as null.
     */
    private int sortby;
    private String sortOrder;

    public PortalSummaryData() {
    }

    public PortalSummaryData(int serverId, List dataObjList) {
        this.serverId = serverId;
        this.dataObjList = dataObjList;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    /** The rows (PortalData). */
    public List getDataObjList() {
        return dataObjList;
    }

    public void setDataObjList(List dataObjList) {
        this.dataObjList = dataObjList;
    }

    public int getSortby() {
        return sortby;
    }

    public void setSortby(int sortby) {
        this.sortby = sortby;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }
}
