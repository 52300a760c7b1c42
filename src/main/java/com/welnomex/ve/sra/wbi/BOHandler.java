package com.welnomex.ve.sra.wbi;

import com.welnomex.octigate.sra.wbi.WBIBOData;
import com.welnomex.ve.sra.SRAComparator;
import com.welnomex.ve.sra.SRARow;
import com.welnomex.ve.sra.SRARowList;
import com.welnomex.ve.sra.SRATable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Fills and sorts the rows of the WBI business object table. The first call loads the rows from
 * the data, and later calls only reorder the rows already held.
 */
public class BOHandler {

    /**
     * Loads the rows of the business object list into an empty table, or sorts the rows of a
     * filled table by column sortby in order sortOrder ("asc" or "dec"). A missing table is left
     * alone.
     */
    public static void getBOInfo(int sortby, String sortOrder, WBIBOData boData, SRATable table, Locale locale) {
        if (table == null) {
            return;
        }
        SRARowList rl = table.getRowList();
        // A filled table is never reloaded, and an empty business object list leaves the table
        // empty.
        if (rl.size() == 0) {
            if (boData != null && boData.getBOList() != null) {
                ArrayList dataList = boData.getBOList();
                for (int i = 0; i < dataList.size(); i++) {
                    SRARow row = new SRARow();
                    // Each row keeps the data's own cell list, not a copy. A null entry becomes an
                    // empty row.
                    row.setObjectList((ArrayList) dataList.get(i));
                    rl.add(row);
                }
            }
        } else {
            // Sorts the table's own row list in place.
            Collections.sort(rl.getObjectList(), new SRAComparator(sortby, sortOrder, locale));
        }
    }
}
