package com.welnomex.ve.wlm;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Mapped by ActionMappingTable, but nothing in this web tier says what the page shows or which
 * data it reads, so the request ends on the error page.
 */
public class ShowServiceClassAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        throw new UnsupportedOperationException("ShowServiceClassAction: no page or data in this web tier");
    }
}
