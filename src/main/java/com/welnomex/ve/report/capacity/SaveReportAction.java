package com.welnomex.ve.report.capacity;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.ReportHelper;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Handles the save form for a capacity report; reads the report being edited from the session
 * attribute "currentReport".
 */
public class SaveReportAction implements AuthorizedAction
{
  public Page processRequest(HttpServletRequest request) throws Exception
  {
    String reportName = request.getParameter("reportName"); 
    // The name is trimmed first, so a name of only spaces counts as empty below.
    reportName = reportName.trim();
    Page page = null;
    ArrayList errList = new ArrayList();
    String skinPath = request.getParameter("skinPath");
    String action = request.getParameter("action");

    HttpSession session = request.getSession();
    SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
    ReportDef currentReport = (ReportDef) session.getAttribute("currentReport");
    
    DisplayReportPage reportPage = (DisplayReportPage) session.getAttribute("reportPage");
    
    // A report id of 0 marks a report that has not been stored yet; any other id is an existing
    // report.
    int reportId = currentReport.getReportId();
    
    // Cancel and back skip all checks and redirect to the display page, keeping the current skin.
    if (action.equals("CANCEL") || action.equals("BACK"))
    {
      return new Page(request.getServletPath()+"/report/capacity/displayReport?skinPath=" + skinPath, true);
    }
    else
    {
    
        if ((reportName == null) || (reportName.equals("")))
        {
          // Error keys are built from this class name, so renaming the class changes which
          // messages are looked up.
          errList.add(getClass().getName() + "." + "INVALID_REPORTNAME");
          request.setAttribute("reportName",reportName);
          request.setAttribute("errorList", errList);
          page = new Page("/report/capacity/saveReport.jsp", errList);
        }
        else if (reportId != 0)
        {
          //check if report name has been changed
          if (reportName.equals(currentReport.getName()))
          {
            //reportName has not changed, so either it is
            //an original report, or the name has been changed back to
            //the original.  Just save as original.
            currentReport.setName(reportName);
            // An unchanged name needs no duplicate check, because the only row with that name is
            // this report itself.
            ReportHelper.update(currentReport);
          }
          else if (SqlUtil.reportNameUsed(reportName))
          {
            //changed the report name from original to a name that is already
            //in the database
            errList.add(getClass().getName() + "." + "DUPLICATE_REPORTNAME");
            request.setAttribute("reportName",reportName);
            request.setAttribute("errorList", errList);
            page = new Page("/report/capacity/saveReport.jsp", errList);
          }
          else
          {
            //changed the report name to an unused one: rename the report and update it
            currentReport.setName(reportName);
            ReportHelper.update(currentReport);
          }
        }
        else //must be a new report
        {
          // A new report must not reuse any stored name; a failed lookup is also reported here as
          // a duplicate.
          if (SqlUtil.reportNameUsed(reportName))
          {
            //new report has duplcate reportname in database
            errList.add(getClass().getName() + "." + "DUPLICATE_REPORTNAME");
            request.setAttribute("reportName", reportName);
            request.setAttribute("errorList", errList);
            page = new Page("/report/capacity/saveReport.jsp", errList);
          }
          else
          {
            //save new valid report
            currentReport.setName(reportName);
            boolean saveSuccess = ReportHelper.saveNew(currentReport);
            System.out.println("saveSuccess: " + saveSuccess);
            if (!saveSuccess)
            {
              errList.add("report.ReportTrendServlet.errorsavingreport");
              request.setAttribute("reportName", reportName);
              request.setAttribute("errorList", errList);
              page = new Page("/report/capacity/saveReport.jsp", errList);
            }
            // The session keeps the same report object, now named, so later pages see the saved
            // name.
            session.setAttribute("currentReport", currentReport);
          }
        }
        
        // Every path that gets here writes the report back to the session; only when no errors
        // were collected is the report page built; a saved report shows (and its PDF carries) its
        // name, on the page of the report shown (the wizard's reports keep it only there).
        if (errList.isEmpty())
          ((CapacityReport) session.getAttribute("capReport")).getReportPage().setReportName(reportName);
        session.setAttribute("currentReport",currentReport);
        if (errList.isEmpty())
          page = new Page("/report/capacity/capacity_report.jsp", errList);
    }

    
    return page;
  }
}
