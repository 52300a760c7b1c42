package com.welnomex.ve.servergroup;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Creates (/servergroup/create) or modifies (/servergroup/modify) a server group: its name, servers and baselines.
 */
public class HandleGroupAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        throw new UnsupportedOperationException("issue 4");
    }
}
