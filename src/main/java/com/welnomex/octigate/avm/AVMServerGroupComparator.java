/*
 * Compares two landing-page groups on the chosen field, falls back to a case-insensitive name
 * comparison when that field ties, and negates the outcome for descending order. The sort field
 * and order can be changed through the setters between sorts.
 */
package com.welnomex.octigate.avm;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders AVMServerGroup objects by one field: SORT_BY_NAME, SORT_BY_STATUS, SORT_BY_THROUGHPUT
 * (requests of the latest interval) or SORT_BY_RESPONSE_TIME (average response time of the
 * latest interval); ASCENDING or DESCENDING. Ties are ordered by name.
 */
public class AVMServerGroupComparator implements Comparator, Serializable {

    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_STATUS = 2;
    public static final int SORT_BY_THROUGHPUT = 3;
    public static final int SORT_BY_RESPONSE_TIME = 4;

    public static final int ASCENDING = 0;
    public static final int DESCENDING = 1;

    private int _sortField;
    private int _sortOrder;

    public AVMServerGroupComparator(int sortField, int sortOrder) {
        _sortField = sortField;
        _sortOrder = sortOrder;
    }

    public int getSortField() {
        return _sortField;
    }

    public void setSortField(int value) {
        _sortField = value;
    }

    public int getSortOrder() {
        return _sortOrder;
    }

    public void setSortOrder(int value) {
        _sortOrder = value;
    }

    public int compare(Object o1, Object o2) {
        AVMServerGroup g1 = (AVMServerGroup) o1;
        AVMServerGroup g2 = (AVMServerGroup) o2;
        int result;
        // Any other field value, SORT_BY_NAME included, leaves result at 0, so only the name
        // decides.
        switch (_sortField) {
            case SORT_BY_STATUS:
                // Ascending puts groups with a down server (-1) first, then those with a silent
                // server (0), then those at 1.
                result = Integer.compare(g1.getStatus(), g2.getStatus());
                break;
            case SORT_BY_THROUGHPUT:
                // latest takes the last element, the newest interval; an empty array, as in a
                // group built without history, counts as 0.
                result = Long.compare(latest(g1.getIncRequestHistory()), latest(g2.getIncRequestHistory()));
                break;
            case SORT_BY_RESPONSE_TIME:
                result = Double.compare(latest(g1.getAvgResponseTime()), latest(g2.getAvgResponseTime()));
                break;
            default:
                result = 0;
                break;
        }
        if (result == 0) {
            // A null group name compares as "", so it sorts before any named group when ascending.
            result = name(g1).compareToIgnoreCase(name(g2));
        }
        // The negation comes after the tie-break, so descending reverses the name order too:
        // groups "a" and "B" with equal status give -1 ascending and 1 descending.
        return _sortOrder == DESCENDING ? -result : result;
    }

    private static long latest(long[] values) {
        return values == null || values.length == 0 ? 0 : values[values.length - 1];
    }

    private static double latest(double[] values) {
        return values == null || values.length == 0 ? 0 : values[values.length - 1];
    }

    private static String name(AVMServerGroup group) {
        return group.getGroupName() == null ? "" : group.getGroupName();
    }
}
