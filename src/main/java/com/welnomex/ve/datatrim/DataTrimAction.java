package com.welnomex.ve.datatrim;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Mapped by ActionMappingTable, but nothing in this web tier says what the page shows or which
 * data it reads, so the request ends on the error page.
 */
public class DataTrimAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        throw new UnsupportedOperationException("DataTrimAction: no page or data in this web tier");
    }
}
