package com.welnomex.ve.config;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Deletes the reports defined on a data collector's server, then takes the data collector's configuration away (/config/unconfigureDataCollector).
 */
public class UnconfigureDataCollectorAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        throw new UnsupportedOperationException("issue 5");
    }
}
