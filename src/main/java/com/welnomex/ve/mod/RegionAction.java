package com.welnomex.ve.mod;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Changes the monitoring-on-demand settings of one region (/mod/modifyRegion).
 */
public class RegionAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        throw new UnsupportedOperationException("issue 4");
    }
}
