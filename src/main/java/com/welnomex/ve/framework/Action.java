package com.welnomex.ve.framework;

import javax.servlet.http.HttpServletRequest;

/**
 * One job of the controller: ControllerServlet looks the action up by the request's path info,
 * runs it and forwards or redirects to the Page it returns.
 */
public interface Action {

    /**
     * Returns the Page to forward or redirect to. Any exception goes back to the caller.
     */
    Page processRequest(HttpServletRequest request) throws Exception;
}
