// Stand-in for the kernel's proxy list: a cursor over the proxies a lookup agent found.
package com.welnomex.kernel.common;

import java.util.ArrayList;
import java.util.List;

/**
 * A cursor over service proxies: first() rewinds, hasNext()/next() walk them, size() counts
 * them.
 */
public class ServiceProxyList {

    private List<ServiceProxy> _proxies;
    private int _position;

    ServiceProxyList(List<ServiceProxy> proxies) {
        _proxies = new ArrayList<ServiceProxy>(proxies);
    }

    /** Moves the cursor back to the first proxy. */
    public void first() {
        _position = 0;
    }

    public boolean hasNext() {
        return _position < _proxies.size();
    }

    /** The proxy at the cursor, then moves on; null past the end. */
    public ServiceProxy next() {
        if (_position >= _proxies.size()) {
            return null;
        }
        return _proxies.get(_position++);
    }

    public int size() {
        return _proxies.size();
    }
}
