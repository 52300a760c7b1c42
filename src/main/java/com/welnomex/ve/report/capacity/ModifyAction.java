package com.welnomex.ve.report.capacity;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.ReportDefConstants;
import com.welnomex.ve.report.ReportHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Changes a capacity report: the saved report of reportId (report list), or without it the
 * report of the session (report page), goes back into the wizard at its first page. Its values
 * fill the wizard's pages; as its dates are set, the date page is the modify one.
 */
public class ModifyAction implements AuthorizedAction
{
    public Page processRequest(HttpServletRequest request) throws Exception
    {
        HttpSession session = request.getSession();
        String reportId = request.getParameter("reportId");
        // A non-numeric reportId throws NumberFormatException.
        if (reportId != null)
        {
            ReportDef reportDef = ReportHelper.getReportDefById(Integer.parseInt(reportId));
            if (reportDef == null || reportDef.getReportType() != ReportDefConstants.TYPE_CAPACITY)
            {
                return new Page("/manageReport?errorKey=cannotviewreportdef", true);
            }
            // Clears the earlier report's charts and page, so they are not shown with the new
            // definition.
            CancelAction.clearReport(session);
            session.setAttribute("currentReport", reportDef);
        }
        else if (session.getAttribute("currentReport") == null)
        {
            // With no report to change, a new one is started instead.
            return new Page(request.getServletPath() + "/report/capacity/createReport", true);
        }
        return new Page("/report/capacity/createReport.jsp");
    }
}
