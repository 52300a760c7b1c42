package com.welnomex.ve.sra;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of an SRATable: its cell texts, in column order.
 */
public class SRARow implements Serializable {

    private ArrayList objectList = new ArrayList();

    /** The text of one cell. */
    public String get(int column) {
        // A column past the last cell throws IndexOutOfBoundsException.
        return (String) objectList.get(column);
    }

    /** Appends a cell. */
    public void add(String value) {
        objectList.add(value);
    }

    /** The cells (Strings). */
    public ArrayList getObjectList() {
        return objectList;
    }

    public void setObjectList(ArrayList objectList) {
        // Null becomes an empty row. A given list is kept as is, so later changes to it show in
        // the row.
        this.objectList = (objectList == null ? new ArrayList() : objectList);
    }
}
