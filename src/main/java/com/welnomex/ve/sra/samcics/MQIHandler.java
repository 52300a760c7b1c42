package com.welnomex.ve.sra.samcics;

import com.welnomex.octigate.sra.samcics.SAMCICSData;
import com.welnomex.ve.sra.SRAComparator;
import com.welnomex.ve.sra.SRARow;
import com.welnomex.ve.sra.SRARowList;
import com.welnomex.ve.sra.SRATable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Fills and sorts the rows of an MQ call (MQI) table. The first call loads the rows from the
 * data, and later calls only reorder the rows already held.
 */
public class MQIHandler {

    /** Identifies the WORST_MQI_RT column, which sorts on the MQI_RT_5 column. */
    public final static int WORST_MQI_RT = 11;

    /** Identifies the WORST_MQI_COUNT column, which sorts on the MQI_COUNT_5 column. */
    public final static int WORST_MQI_COUNT = 12;

    public final static int MQI_NAME = 0;
    public final static int MQI_RT_60 = 1;
    public final static int MQI_COUNT_60 = 2;
    public final static int MQI_RT_5 = 3;
    public final static int MQI_COUNT_5 = 4;

    /**
     * Loads the rows into an empty table (WORST_MQI_RT loads the worst list, any other column
     * the general list), or sorts the rows of a filled table by column sortby in order
     * sortOrder ("asc" or "dec"). A missing table is left alone.
     */
    public static void getMQIInfo(int sortby, String sortOrder, SAMCICSData scData, SRATable table,
        Locale locale) {
        if (table == null) {
            return;
        }
        SRARowList rl = table.getRowList();
        // A filled table is never reloaded, so new data needs an empty table. Empty data leaves
        // the table empty, and the next call tries to load again.
        if (rl.size() == 0) {
            if (scData != null) {
                // When loading, WORST_MQI_RT picks the worst list. WORST_MQI_COUNT, like every
                // other column, loads the general list.
                ArrayList dataList = (sortby == WORST_MQI_RT ? scData.getWorstObjList() : scData.getDataObjList());
                if (dataList != null) {
                    for (int i = 0; i < dataList.size(); i++) {
                        SRARow row = new SRARow();
                        // Each row keeps the data's own cell list, not a copy. A null entry
                        // becomes an empty row.
                        row.setObjectList((ArrayList) dataList.get(i));
                        rl.add(row);
                    }
                }
            }
        } else {
            // Rows have no columns 11 or 12, so the worst columns sort on the columns they stand
            // for, 3 and 4.
            if (sortby == WORST_MQI_RT) {
                sortby = MQI_RT_5;
            } else if (sortby == WORST_MQI_COUNT) {
                sortby = MQI_COUNT_5;
            }
            // Sorts the table's own row list in place.
            Collections.sort(rl.getObjectList(), new SRAComparator(sortby, sortOrder, locale));
        }
    }
}
