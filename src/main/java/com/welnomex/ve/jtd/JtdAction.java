package com.welnomex.ve.jtd;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Lists the thread groups and threads of a server's JVM (/jtd/threadGroupList).
 */
public class JtdAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        throw new UnsupportedOperationException("issue 7");
    }
}
