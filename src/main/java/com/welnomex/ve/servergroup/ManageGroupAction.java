package com.welnomex.ve.servergroup;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Lists the server groups the user may manage (/servergroup/management).
 */
public class ManageGroupAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        throw new UnsupportedOperationException("issue 4");
    }
}
