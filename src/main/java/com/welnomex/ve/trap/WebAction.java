package com.welnomex.ve.trap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * One step of the trap pages: TrapServlet looks the action up in the WebActionFactory by the
 * logical page name and the command action of the request, runs it and shows the page named by
 * the ActionResult it returns.
 */
public interface WebAction {

    /**
     * The returned ActionResult names the page TrapServlet shows. ActionException is the only
     * checked failure an action can raise.
     */
    ActionResult processRequest(HttpServletRequest request, HttpSession session) throws ActionException;
}
