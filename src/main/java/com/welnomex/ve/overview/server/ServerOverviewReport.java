package com.welnomex.ve.overview.server;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * The graph link of the server overview: like sad.SadReport, it prepares the recent activity
 * options and redirects to the recent activity results of this server.
 */
public class ServerOverviewReport implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        throw new UnsupportedOperationException("issue 6");
    }
}
