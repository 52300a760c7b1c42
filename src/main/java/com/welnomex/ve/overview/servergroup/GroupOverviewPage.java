package com.welnomex.ve.overview.servergroup;

import com.welnomex.octigate.avm.AVMServerGroupList;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * Page bean of the server group overview frame: the availability of the user's server groups.
 */
public class GroupOverviewPage implements Serializable {

    private AVMServerGroupList groupList;

    /**
     * The request is not read, and groupList stays null until setGroupList is called.
     */
    public GroupOverviewPage(HttpServletRequest request) {
    }

    /** The user's groups with the availability of their servers; null until set. */
    public AVMServerGroupList getGroupList() {
        return groupList;
    }

    public void setGroupList(AVMServerGroupList groupList) {
        this.groupList = groupList;
    }
}
