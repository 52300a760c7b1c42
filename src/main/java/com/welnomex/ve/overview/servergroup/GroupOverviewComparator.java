package com.welnomex.ve.overview.servergroup;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders GroupOverviewData rows by one column: NAME (1, the default), VOLUME (2) or STATUS (3),
 * ascending ("asc") or descending ("desc"). Texts compare by the locale's collation; rows equal
 * in the column keep their order by name.
 */
public class GroupOverviewComparator implements Comparator {

    public static final int NAME = 1;
    public static final int VOLUME = 2;
    public static final int STATUS = 3;

    private int column;
    private boolean descending;
    private Collator collator;

    public GroupOverviewComparator(int column, String order, Locale locale) {
        this.column = column;
        // Any other order, including null or "ASC", sorts ascending, because only "desc" in any
        // case matches.
        this.descending = "desc".equalsIgnoreCase(order);
        // A null locale uses the JVM default collation.
        this.collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
    }

    public int compare(Object o1, Object o2) {
        GroupOverviewData d1 = (GroupOverviewData) o1;
        GroupOverviewData d2 = (GroupOverviewData) o2;
        int result;
        switch (column) {
            case VOLUME:
                result = Long.compare(d1.getVolume(), d2.getVolume());
                break;
            case STATUS:
                result = collator.compare(d1.getStatus(), d2.getStatus());
                break;
            // NAME, and any unknown column, compare by name alone.
            default:
                result = 0;
        }
        if (result == 0) {
            result = collator.compare(d1.getName(), d2.getName());
        }
        // The negation also reverses the name tie-break, so in descending order equal rows run
        // from Z to A.
        return descending ? -result : result;
    }
}
