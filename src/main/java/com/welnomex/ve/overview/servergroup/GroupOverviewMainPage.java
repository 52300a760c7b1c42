package com.welnomex.ve.overview.servergroup;

import java.io.Serializable;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Page bean of the server group overview main frame: one GroupOverviewData row per server of
 * the group, sorted.
 */
public class GroupOverviewMainPage implements Serializable {

    /**
     * Starts as an empty list, not null, so the page shows no rows until a filled list is set.
     */
    private ArrayList groupOverviewDataList = new ArrayList();

    /**
     * The request is not read; the rows come only through setGroupOverviewDataList.
     */
    public GroupOverviewMainPage(HttpServletRequest request) {
    }

    /** The rows (GroupOverviewData). */
    public ArrayList getGroupOverviewDataList() {
        return groupOverviewDataList;
    }

    public void setGroupOverviewDataList(ArrayList groupOverviewDataList) {
        this.groupOverviewDataList = groupOverviewDataList;
    }
}
