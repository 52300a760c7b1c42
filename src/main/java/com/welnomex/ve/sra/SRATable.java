package com.welnomex.ve.sra;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A table of a server resource page: a title, the column headers and the rows, plus the table
 * of the worst performers drawn beside it.
 */
public class SRATable implements Serializable {

    private String title;
    private ArrayList headers = new ArrayList();
    private SRARowList rowList = new SRARowList();
    /**
     * Stays null unless setWorst5 is called.
     */
    private SRATable worst5;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The column headers (Strings), in column order. */
    public ArrayList getHeaders() {
        return headers;
    }

    public void setHeaders(ArrayList headers) {
        // Null becomes no headers. A given list is kept as is, not copied.
        this.headers = (headers == null ? new ArrayList() : headers);
    }

    /** The rows; never null. */
    public SRARowList getRowList() {
        return rowList;
    }

    /** The worst performers, or null. */
    public SRATable getWorst5() {
        return worst5;
    }

    public void setWorst5(SRATable worst5) {
        this.worst5 = worst5;
    }
}
