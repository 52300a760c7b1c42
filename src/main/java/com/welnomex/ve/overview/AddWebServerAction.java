package com.welnomex.ve.overview;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Adds a web server (IP and port) for the polling agent to watch.
 */
public class AddWebServerAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        throw new UnsupportedOperationException("issue 6");
    }
}
