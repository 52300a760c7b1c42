package com.welnomex.ve.sra;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The rows (SRARow) of an SRATable with a cursor: first() moves it to the first row, next()
 * returns the row at the cursor and moves it on.
 */
public class SRARowList implements Serializable {

    private ArrayList objectList = new ArrayList();
    /**
     * Index of the row next() returns. It starts at 0 and only first() moves it back.
     */
    private int cursor;

    public void first() {
        cursor = 0;
    }

    public boolean hasNext() {
        return cursor < objectList.size();
    }

    public SRARow next() {
        // Past the end this throws IndexOutOfBoundsException, so check hasNext() first.
        return (SRARow) objectList.get(cursor++);
    }

    public void add(SRARow row) {
        objectList.add(row);
    }

    public int size() {
        return objectList.size();
    }

    /** The rows themselves; sorting this list reorders the table. */
    public ArrayList getObjectList() {
        return objectList;
    }
}
