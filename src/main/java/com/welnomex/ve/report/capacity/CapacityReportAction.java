package com.welnomex.ve.report.capacity;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.report.ReportDef;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The buttons of capacity_report.jsp, by the action parameter: SAVE (the save form), MODIFY,
 * EMAIL (a link to the saved report), EMAILPDF (the report as PDF), PDF and EXPORT (the report
 * as PDF or CSV; trendline=0 leaves the trend line out of the PDF) and CANCEL. Anything else
 * shows the report again.
 */
public class CapacityReportAction implements AuthorizedAction
{
    public Page processRequest(HttpServletRequest request) throws Exception
    {
        HttpSession session = request.getSession();
        String action = request.getParameter("action");
        // Encoded because it is put into a redirect query string. A missing skinPath gives an
        // empty value.
        String skinPath = URLEncoder.encode(request.getParameter("skinPath") == null ? "" : request.getParameter("skinPath"), "UTF-8");
        // Any value but "0", and a missing parameter, turns the trend line on.
        String trendLine = "0".equals(request.getParameter("trendline")) ? "0" : "1";
        String base = request.getServletPath() + "/report/capacity/";

        if ("SAVE".equals(action))
        {
            // Needs a report in the session. Without one this throws NullPointerException.
            ReportDef currentReport = (ReportDef) session.getAttribute("currentReport");
            request.setAttribute("reportName", currentReport.getName() == null ? "" : currentReport.getName());
            return new Page("/report/capacity/saveReport.jsp");
        }
        else if ("MODIFY".equals(action))
        {
            return new Page(base + "modifyReport", true);
        }
        else if ("EMAIL".equals(action))
        {
            return new Page(base + "emailReport?link=1&skinPath=" + skinPath, true);
        }
        else if ("EMAILPDF".equals(action))
        {
            return new Page(base + "emailReport?pdf=2&emailReportType=capacityReport&trendline=" + trendLine
                + "&skinPath=" + skinPath, true);
        }
        else if ("PDF".equals(action))
        {
            // These two go to a servlet outside the servlet path and carry no skinPath.
            return new Page("/capacityReportUtil?viewPdf=1&trendline=" + trendLine, true);
        }
        else if ("EXPORT".equals(action))
        {
            return new Page("/capacityReportUtil?export=1", true);
        }
        else if ("CANCEL".equals(action))
        {
            return new Page(base + "cancelReport", true);
        }
        // Also reached when there is no action parameter.
        return new Page("/report/capacity/capacity_report.jsp");
    }
}
