package com.welnomex.ve.trap;

import com.welnomex.octigate.trap.ActivationRecord;

import java.text.Collator;
import java.util.Comparator;

import javax.servlet.http.HttpServletRequest;

/**
 * Orders the activations of a trap (ActivationRecord) by one column of the active trap list, in
 * the request's locale; equal entries are ordered by server name. The column numbers are those
 * of ActiveTrapComparator; the trap name column orders activations by server name.
 */
public class ActivationComparator implements Comparator {

    public static final short NAME = 0;
    public static final short SERVER = 1;
    public static final short GROUP = 2;
    public static final short START = 3;
    /** The remaining time; activations without a duration come last. */
    public static final short REMAINING = 4;
    public static final short USER = 5;

    /**
     * NAME and SERVER both fall to the default branch, where only the server-name tie-break orders
     * the entries.
     */
    private short sortField = NAME;
    private boolean isDescending;
    private Collator collator;

    public ActivationComparator(HttpServletRequest request) {
        collator = Collator.getInstance(request.getLocale());
    }

    public void setSortField(short sortField) {
        this.sortField = sortField;
    }

    public void setIsDescending(boolean isDescending) {
        this.isDescending = isDescending;
    }

    public int compare(Object o1, Object o2) {
        ActivationRecord a1 = (ActivationRecord) o1;
        ActivationRecord a2 = (ActivationRecord) o2;
        int result;
        switch (sortField) {
            case GROUP:
                result = compareText(a1.getGroupName(), a2.getGroupName());
                break;
            case START:
                // A missing start time counts as 0, so such activations come first in ascending
                // order.
                result = Long.compare(startMillis(a1), startMillis(a2));
                break;
            case REMAINING:
                result = Long.compare(remaining(a1), remaining(a2));
                break;
            case USER:
                result = compareText(a1.getUserName(), a2.getUserName());
                break;
            default:
                result = 0;
                break;
        }
        if (result == 0) {
            result = compareText(a1.getServerName(), a2.getServerName());
        }
        // Negating the final result also reverses the server-name tie-break.
        return isDescending ? -result : result;
    }

    private static long startMillis(ActivationRecord ar) {
        return ar.getStartTime() == null ? 0 : ar.getStartTime().getTime();
    }

    private static long remaining(ActivationRecord ar) {
        long remaining = ar.getRemainingTime();
        // A negative remaining time means no duration. Mapping it to Long.MAX_VALUE puts it after
        // every real value, e.g. -1 after 3600000, and first when descending.
        return remaining < 0 ? Long.MAX_VALUE : remaining;
    }

    private int compareText(String s1, String s2) {
        // Null names compare as empty text, so they sort before any name.
        return collator.compare(s1 == null ? "" : s1, s2 == null ? "" : s2);
    }
}
