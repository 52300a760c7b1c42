/*
 * Sorts trap definitions for a list page. A caller builds it from the request, picks a column with
 * setSortField and a direction with setIsDescending, then hands it to a sort. compare takes the
 * chosen column's values: text is compared with the locale's Collator, and type is compared as a
 * number. Ties are broken by trap name, and last the sign is flipped when descending. The metric
 * column compares the texts that SessionInfo gives, so its order follows what the page shows.
 */
package com.welnomex.ve.trap;

import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.ve.common.SessionInfo;

import java.text.Collator;
import java.util.Comparator;

import javax.servlet.http.HttpServletRequest;

/**
 * Orders the trap library (TrapDefinition) by one of its columns, in the request's locale;
 * equal entries are ordered by name.
 */
public class TrapComparator implements Comparator {

    /**
     * Also what any unknown field value acts like: compare gives 0 for the column, so the name
     * alone decides.
     */
    public static final short NAME = 0;
    public static final short DESCRIPTION = 1;
    public static final short TYPE = 2;
    /** The watched metric, by its name in the message bundle. */
    public static final short METRIC = 3;
    public static final short CREATOR = 4;

    private short sortField = NAME;
    private boolean isDescending;
    private Collator collator;
    private SessionInfo sessionInfo;

    public TrapComparator(HttpServletRequest request) {
        collator = Collator.getInstance(request.getLocale());
        // Null when the session has no "sessionInfo" attribute, in which case metricName falls
        // back to the number.
        sessionInfo = (SessionInfo) request.getSession().getAttribute("sessionInfo");
    }

    public void setSortField(short sortField) {
        this.sortField = sortField;
    }

    public void setIsDescending(boolean isDescending) {
        this.isDescending = isDescending;
    }

    public int compare(Object o1, Object o2) {
        TrapDefinition t1 = (TrapDefinition) o1;
        TrapDefinition t2 = (TrapDefinition) o2;
        int result;
        switch (sortField) {
            case DESCRIPTION:
                result = compareText(t1.getTrapDescription(), t2.getTrapDescription());
                break;
            case TYPE:
                result = Integer.compare(t1.getTrapType(), t2.getTrapType());
                break;
            case METRIC:
                result = compareText(metricName(t1.getTargetType()), metricName(t2.getTargetType()));
                break;
            case CREATOR:
                result = compareText(t1.getUserName(), t2.getUserName());
                break;
            default:
                // NAME and unknown fields land here with 0, so the tie-break below is the whole
                // ordering.
                result = 0;
                break;
        }
        if (result == 0) {
            result = compareText(t1.getTrapName(), t2.getTrapName());
        }
        // Negating flips the whole order, the name tie-break included: a result of 3 becomes -3.
        return isDescending ? -result : result;
    }

    private String metricName(int targetType) {
        if (sessionInfo == null) {
            // Without a session info the number is compared as text, so target type 10 sorts
            // before 9.
            return String.valueOf(targetType);
        }
        return sessionInfo.getMessage("trap.metricname." + targetType);
    }

    private int compareText(String s1, String s2) {
        // Null counts as empty text, which sorts ahead of any other text when ascending.
        return collator.compare(s1 == null ? "" : s1, s2 == null ? "" : s2);
    }
}
