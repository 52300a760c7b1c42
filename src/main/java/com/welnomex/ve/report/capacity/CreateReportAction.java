package com.welnomex.ve.report.capacity;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * First page of the capacity report wizard. Without an action it starts a new report,
 * dropping the one of the session; with action=BACK (from the servers page) it keeps the
 * report being made; with action=CANCEL it leaves the wizard.
 */
public class CreateReportAction implements AuthorizedAction
{
    public Page processRequest(HttpServletRequest request) throws Exception
    {
        String action = request.getParameter("action");
        // Leaves at once, without clearing anything here; cancelReport does the clearing.
        if ("CANCEL".equals(action))
        {
            return new Page(request.getServletPath() + "/report/capacity/cancelReport", true);
        }
        // Every other action, and no action at all, starts a fresh report. Without this, the new
        // wizard would be filled with the earlier report's values.
        if (!"BACK".equals(action))
        {
            CancelAction.clearReport(request.getSession());
        }
        return new Page("/report/capacity/createReport.jsp");
    }
}
