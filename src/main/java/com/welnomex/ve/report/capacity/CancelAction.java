package com.welnomex.ve.report.capacity;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Leaves the capacity report wizard or report: drops the report from the session and goes
 * to the report list.
 */
public class CancelAction implements AuthorizedAction
{
    /**
     * Drops the report from the session, then goes to the report list.
     */
    public Page processRequest(HttpServletRequest request) throws Exception
    {
        clearReport(request.getSession());
        return new Page("/manageReport", true);
    }

    /**
     * Removes the capacity report being made or shown from the session.
     */
    static void clearReport(HttpSession session)
    {
        // These are the session keys a capacity report run writes. Removing a key that is not set
        // does nothing, so this can be called with no report in the session.
        session.removeAttribute("currentReport");
        session.removeAttribute("capReport");
        session.removeAttribute("reportPage");
        session.removeAttribute("image1");
        session.removeAttribute("trendImage");
    }
}
