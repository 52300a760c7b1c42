package com.welnomex.ve.heap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of a CynTable: its cells (CellData) in column order.
 */
public class RowData implements Serializable {

    private ArrayList cells;

    public RowData(ArrayList cells) {
        // Keeps the list it is given, not a copy, so later changes to that list show in the row.
        this.cells = cells;
    }

    public ArrayList getCells() {
        return cells;
    }
}
