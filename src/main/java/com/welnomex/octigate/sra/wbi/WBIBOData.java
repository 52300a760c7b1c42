package com.welnomex.octigate.sra.wbi;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Business object request processing of one WBI server: the rows of the table, each a list of
 * Strings formatted for the locale, and the column and order the page last sorted them by.
 */
public class WBIBOData implements Serializable {

    /**
     * Rows as built by WBIManager.getBOSummary: six Strings each, which are business object, verb,
     * then time and count for 60 minutes and for 5 minutes.
     */
    private ArrayList BOList;
    /**
     * getBOSummary leaves this at 0 and sortOrder at null.
     */
    private int sortby;
    private String sortOrder;

    public ArrayList getBOList() {
        return BOList;
    }

    public void setBOList(ArrayList BOList) {
        this.BOList = BOList;
    }

    public int getSortby() {
        return sortby;
    }

    public void setSortby(int sortby) {
        this.sortby = sortby;
    }

    /** "asc" or "dec". */
    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }
}
