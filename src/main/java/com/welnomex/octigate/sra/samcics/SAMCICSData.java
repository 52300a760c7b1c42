package com.welnomex.octigate.sra.samcics;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * CICS statistics of one server (CTG or MQ calls): the rows of the summary and of the worst
 * performers, each row a list of Strings (name, response time and count over the last 60
 * minutes, response time and count over the last 5 minutes, formatted for the locale), and the
 * columns and order the pages last sorted them by.
 */
public class SAMCICSData implements Serializable {

    /**
     * Rows of the summary table, each an ArrayList of Strings, held with the column and order of
     * the last sort.
     */
    private ArrayList dataObjList;
    private ArrayList worstObjList;
    /**
     * Column the summary rows were last sorted by. sortbyWorst holds the same for the worst list,
     * and both lists share the one sortOrder.
     */
    private int sortby;
    private String sortOrder;
    private int sortbyWorst;

    public ArrayList getDataObjList() {
        return dataObjList;
    }

    public void setDataObjList(ArrayList dataObjList) {
        this.dataObjList = dataObjList;
    }

    public ArrayList getWorstObjList() {
        return worstObjList;
    }

    public void setWorstObjList(ArrayList worstObjList) {
        this.worstObjList = worstObjList;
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

    public int getSortbyWorst() {
        return sortbyWorst;
    }

    public void setSortbyWorst(int sortbyWorst) {
        this.sortbyWorst = sortbyWorst;
    }
}
