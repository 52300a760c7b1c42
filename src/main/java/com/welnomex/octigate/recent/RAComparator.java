/*
 * Compares two RAData periods by one field (index, period start or either metric value), then
 * reverses the result for any order other than ASCENDING. The sort settings are fixed at
 * construction, and equality and hashing depend only on them.
 */
package com.welnomex.octigate.recent;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the periods (RAData) of a recent-activity data set by one field, ascending or
 * descending.
 */
public class RAComparator implements Comparator, Serializable {

    public static final int SORT_BY_INDEX = 1;

    public static final int SORT_BY_TIME = 2;

    public static final int SORT_BY_METRIC1 = 3;

    public static final int SORT_BY_METRIC2 = 4;

    public static final int ASCENDING = 1;

    public static final int DESCENDING = 2;

    private int sortField;

    private int sortOrder;

    /**
     * @param sortField one of the SORT_BY constants; any other value compares by period index
     * @param sortOrder ASCENDING, or DESCENDING (any other value)
     */
    public RAComparator(int sortField, int sortOrder) {
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    public int getSortField() {
        return sortField;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int compare(Object o1, Object o2) {
        RAData d1 = (RAData) o1;
        RAData d2 = (RAData) o2;
        int result;
        switch (sortField) {
            case SORT_BY_TIME:
                result = compareTimes(d1, d2);
                break;
            case SORT_BY_METRIC1:
                // Double.compare puts NaN above every number and -0.0 below 0.0, unlike the plain
                // comparison operators.
                result = Double.compare(d1.getValue1(), d2.getValue1());
                break;
            case SORT_BY_METRIC2:
                result = Double.compare(d1.getValue2(), d2.getValue2());
                break;
            default:
                result = Integer.compare(d1.getTimeIndex(), d2.getTimeIndex());
                break;
        }
        // Negating is enough because each comparison here returns -1, 0 or 1; for example, metric
        // values 2.0 and 5.0 give -1 ascending and 1 descending.
        return (sortOrder == ASCENDING) ? result : -result;
    }

    /**
     * A missing start counts as earlier than any date, and two missing starts as equal, so such
     * periods come first ascending and last descending.
     */
    private static int compareTimes(RAData d1, RAData d2) {
        if (d1.getPeriodStart() == null) {
            return (d2.getPeriodStart() == null) ? 0 : -1;
        }
        if (d2.getPeriodStart() == null) {
            return 1;
        }
        return d1.getPeriodStart().compareTo(d2.getPeriodStart());
    }

    /**
     * Two comparators with the same field and order sort identically, and hashCode combines the
     * same two ints.
     */
    public boolean equals(Object obj) {
        return (obj instanceof RAComparator)
            && ((RAComparator) obj).sortField == sortField
            && ((RAComparator) obj).sortOrder == sortOrder;
    }

    public int hashCode() {
        return sortField * 31 + sortOrder;
    }
}
