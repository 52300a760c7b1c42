// Stand-in for the kernel's state dump: a cursor over KernelInfo entries.
package com.welnomex.kernel.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A cursor over the KernelInfo entries of a kernel's state dump.
 */
public class KernelInfoList implements Serializable {

    private List<KernelInfo> _entries;
    private int _position;

    public KernelInfoList(List<KernelInfo> entries) {
        _entries = new ArrayList<KernelInfo>(entries);
    }

    public boolean hasNext() {
        return _position < _entries.size();
    }

    /** The entry at the cursor, then moves on; null past the end. */
    public Object next() {
        if (_position >= _entries.size()) {
            return null;
        }
        return _entries.get(_position++);
    }

    public int size() {
        return _entries.size();
    }
}
