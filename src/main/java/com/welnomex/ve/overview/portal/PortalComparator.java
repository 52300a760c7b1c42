/*
 * Sorts portal summary rows. The constructor fixes the column, the direction and the collator.
 * compare uses a long comparison for the four numeric columns. NAME and any unrecognised column
 * number get 0 here, so collation by name alone decides them. Because the final negation covers
 * the name tie-break too, a descending sort also reverses names among equal values.
 */
package com.welnomex.ve.overview.portal;

import com.welnomex.octigate.overview.portal.PortalData;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders PortalData rows by one column: NAME (1), COUNT (2), AVG_RESPONSE_TIME (3),
 * MIN_RESPONSE_TIME (4) or MAX_RESPONSE_TIME (5), ascending ("asc") or descending ("desc").
 * Names compare by the locale's collation; rows equal in the column keep their order by name.
 */
public class PortalComparator implements Comparator {

    /**
     * No case tests NAME; it reaches the default branch and is sorted through the name tie-break.
     */
    public static final int NAME = 1;
    public static final int COUNT = 2;
    public static final int AVG_RESPONSE_TIME = 3;
    public static final int MIN_RESPONSE_TIME = 4;
    public static final int MAX_RESPONSE_TIME = 5;

    private int column;
    private boolean descending;
    private Collator collator;

    public PortalComparator(int column, String order, Locale locale) {
        this.column = column;
        // null or any value other than "desc" in any case means ascending.
        this.descending = "desc".equalsIgnoreCase(order);
        this.collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
    }

    public int compare(Object o1, Object o2) {
        PortalData d1 = (PortalData) o1;
        PortalData d2 = (PortalData) o2;
        int result;
        switch (column) {
            case COUNT:
                // Long.compare instead of subtraction, so large counts cannot overflow into a
                // wrong sign.
                result = Long.compare(d1.getCount(), d2.getCount());
                break;
            case AVG_RESPONSE_TIME:
                result = Long.compare(d1.getAvgResponseTime(), d2.getAvgResponseTime());
                break;
            case MIN_RESPONSE_TIME:
                result = Long.compare(d1.getMinResponseTime(), d2.getMinResponseTime());
                break;
            case MAX_RESPONSE_TIME:
                result = Long.compare(d1.getMaxResponseTime(), d2.getMaxResponseTime());
                break;
            // A column such as 7 matches no case and sorts by name only.
            default:
                result = 0;
        }
        if (result == 0) {
            result = collator.compare(d1.getName(), d2.getName());
        }
        // With descending counts, two rows with equal counts come out as "Beta" before "Alpha",
        // since the name result is negated too.
        return descending ? -result : result;
    }
}
