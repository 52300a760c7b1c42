package com.welnomex.ve.trap;

import com.welnomex.octigate.trap.TrapDefinition;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;

import javax.servlet.http.HttpServletRequest;

/**
 * Orders the active traps (TrapDefinition) by one column of the active trap list: the trap
 * name, or a column of their activations (see ActivationComparator), compared on the first
 * activation of each trap, which the caller has already sorted by the same column. Equal
 * entries are ordered by trap name.
 */
public class ActiveTrapComparator implements Comparator {

    private short sortField = ActivationComparator.NAME;
    private boolean isDescending;
    private Collator collator;
    private ActivationComparator activationComparator;

    public ActiveTrapComparator(HttpServletRequest request) {
        collator = Collator.getInstance(request.getLocale());
        activationComparator = new ActivationComparator(request);
    }

    public void setSortField(short sortField) {
        this.sortField = sortField;
        // The inner comparator always stays ascending, so direction is applied once, in this
        // comparator's compare.
        activationComparator.setSortField(sortField);
    }

    public void setIsDescending(boolean isDescending) {
        this.isDescending = isDescending;
    }

    public int compare(Object o1, Object o2) {
        TrapDefinition t1 = (TrapDefinition) o1;
        TrapDefinition t2 = (TrapDefinition) o2;
        int result = 0;
        if (sortField != ActivationComparator.NAME) {
            ArrayList r1 = t1.getActivationRecords();
            ArrayList r2 = t2.getActivationRecords();
            // A trap without activations sorts after one with some (Boolean.compare(true, false)
            // is 1). Two empty traps fall back to trap name.
            if (r1.isEmpty() || r2.isEmpty()) {
                result = Boolean.compare(r1.isEmpty(), r2.isEmpty());
            } else {
                // Only the first activation is compared, which is valid only if the caller already
                // sorted each trap's activations by the same column.
                result = activationComparator.compare(r1.get(0), r2.get(0));
            }
        }
        if (result == 0) {
            String n1 = t1.getTrapName();
            String n2 = t2.getTrapName();
            result = collator.compare(n1 == null ? "" : n1, n2 == null ? "" : n2);
        }
        return isDescending ? -result : result;
    }
}
