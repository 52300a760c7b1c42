/*
 * Keeps the landing-page groups in the order they were added until sort reorders the list in place
 * with an AVMServerGroupComparator.
 */
package com.welnomex.octigate.avm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The server groups shown on the landing page, in display order.
 */
public class AVMServerGroupList implements Serializable {

    private ArrayList _groups = new ArrayList();

    public AVMServerGroupList() {
    }

    public void add(AVMServerGroup group) {
        _groups.add(group);
    }

    public int size() {
        return _groups.size();
    }

    public AVMServerGroup get(int index) {
        return (AVMServerGroup) _groups.get(index);
    }

    public void sort(AVMServerGroupComparator comparator) {
        // Collections.sort is stable, so groups the comparator calls equal keep their insertion
        // order.
        Collections.sort(_groups, comparator);
    }
}
