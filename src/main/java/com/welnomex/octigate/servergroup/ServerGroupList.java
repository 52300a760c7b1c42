package com.welnomex.octigate.servergroup;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An ordered list of server groups read with a cursor: next() returns the group at the cursor
 * and moves it on, first() moves it back to the start.
 */
public class ServerGroupList implements Serializable {

    /**
     * Groups in the order they were added; duplicates are kept, as add() does not check
     * contains().
     */
    private ArrayList _groups = new ArrayList();
    private int _cursor;

    public ServerGroupList() {
    }

    public void add(ServerGroup group) {
        _groups.add(group);
    }

    /** Whether a group with the same id is in the list. */
    public boolean contains(ServerGroup group) {
        return _groups.contains(group);
    }

    public int size() {
        return _groups.size();
    }

    public boolean hasNext() {
        return _cursor < _groups.size();
    }

    public ServerGroup next() {
        // Precondition: hasNext(). Past the end ArrayList.get throws IndexOutOfBoundsException.
        // The cursor only moves here and in first().
        return (ServerGroup) _groups.get(_cursor++);
    }

    public void first() {
        _cursor = 0;
    }
}
