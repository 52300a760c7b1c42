package com.welnomex.ve.memory;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * The heap references page of a memory-leak report, reached as /memory/leakHeapReferencesReport.
 */
public class LeakHeapReferencesReport implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        throw new UnsupportedOperationException("issue 7");
    }
}
