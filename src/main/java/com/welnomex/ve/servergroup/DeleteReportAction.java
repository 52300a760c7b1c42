package com.welnomex.ve.servergroup;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Deletes the reports defined on a server group, then the group (/servergroup/delete/report).
 */
public class DeleteReportAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        throw new UnsupportedOperationException("issue 4");
    }
}
