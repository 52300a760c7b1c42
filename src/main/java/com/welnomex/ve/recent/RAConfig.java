package com.welnomex.ve.recent;

import java.io.Serializable;

/**
 * The texts and group of the recent-activity results page, kept in the session as "options":
 * the page that sends the user there (recent activity, memory analysis, server activity) sets
 * its own title, description and option box header.
 */
public class RAConfig implements Serializable {

    /**
     * The texts start as "" and the group id as 0 until set. The setters store whatever they are
     * given.
     */
    private String pageTitle = "";

    private String pageContent = "";

    private String optionBoxHeader = "";

    private int groupId;

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String val) {
        pageTitle = val;
    }

    public String getPageContent() {
        return pageContent;
    }

    public void setPageContent(String val) {
        pageContent = val;
    }

    public String getOptionBoxHeader() {
        return optionBoxHeader;
    }

    public void setOptionBoxHeader(String val) {
        optionBoxHeader = val;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int val) {
        groupId = val;
    }
}
