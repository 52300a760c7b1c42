package com.welnomex.ve.heap;

import com.welnomex.model.heap.HeapSnapShot;
import com.welnomex.ve.common.SessionInfo;

import java.util.ArrayList;

/**
 * Builds the heap snapshot table: one row per class with its size in KB, its share of the size
 * of all classes, its instance count and its share of all instances.
 */
public class HeapHandler {

    /**
     * Builds the table of a snapshot, sorted by size, largest first, 20 rows a page, filtered on
     * the class name column.
     */
    public static CynTable getHeapTable(HeapSnapShot snapShot, String ctxPath, SessionInfo sInfo) {
        CynTable table = new CynTable(sInfo.getMessage("heap.results.TABLE"), sInfo);
        // The headers link with DESCENDING, the same order the table starts in.
        populateHeapColumnList(table, ctxPath, sInfo, CynTable.DESCENDING);

        long allSize = 0;
        for (int i = 0; i < snapShot.getClassCount(); i++) {
            // The size percentages are taken of this sum over all classes. Each share is rounded
            // down, so together they can fall short of 100.
            allSize += snapShot.getTotalSize(i);
        }
        long allCount = snapShot.getObjectCount();

        ArrayList rows = table.getRows();
        for (int i = 0; i < snapShot.getClassCount(); i++) {
            long size = snapShot.getTotalSize(i);
            long count = snapShot.getInstanceCount(i);
            ArrayList cells = new ArrayList(5);
            cells.add(new CellData(snapShot.getClassName(i)));
            // KB rounded down: a class of 1,500 bytes shows 1.
            cells.add(new CellData(Long.valueOf(size / 1024)));
            // Whole percent, rounded down: 3,000 of 8,000 bytes gives 37. A zero total gives 0 and
            // avoids dividing by zero.
            cells.add(new CellData(Long.valueOf(allSize == 0 ? 0 : (size * 100) / allSize)));
            cells.add(new CellData(Long.valueOf(count)));
            cells.add(new CellData(Long.valueOf(allCount == 0 ? 0 : (count * 100) / allCount)));
            rows.add(new RowData(cells));
        }

        // 20 rows a page, page 1, sorted by column 1 (size) descending, no filters, with filtering
        // on column 0 (class name).
        table.initProperites("20", "1", "1", CynTable.DESCENDING, "", "", Integer.valueOf(0));
        return table;
    }

    /**
     * (Re)builds the column headers; each links to the results page sorted by that column in
     * the given order.
     */
    public static void populateHeapColumnList(CynTable table, String ctxPath, SessionInfo sInfo,
                                              String sortOrder) {
        ArrayList colList = table.getColumns();
        colList.clear();

        String url = ctxPath + "/ve/heap/results?sortOrder=" + sortOrder + "&sortBy=";

        colList.add(new CellData(sInfo.getMessage("heap.results.CLASSNAME"), url + "0"));
        colList.add(new CellData(sInfo.getMessage("heap.results.TOTALSIZE"), url + "1"));
        colList.add(new CellData(sInfo.getMessage("heap.results.PERCENTTOTALSIZE"), url + "2"));
        colList.add(new CellData(sInfo.getMessage("heap.results.NUMOFINSTANCES"), url + "3"));
        colList.add(new CellData(sInfo.getMessage("heap.results.PERCENTTOTALNUM"), url + "4"));
    }
}
