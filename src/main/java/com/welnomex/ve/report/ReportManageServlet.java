/*
 * Handles the report management page, picking one branch per request from the parameters present.
 * It lists the user's report definitions, sorts that list, and deletes, duplicates or shows a
 * definition. The current list lives in the session under "reports". The sort state lives under
 * "sortParams" as a string pair of field name and "asc"/"desc", and every branch that reloads the
 * list resets it to name ascending. Rejected actions redirect back to "manageReport" with an
 * errorKey, which is turned into a localized message on the page that shows the error.
 */
package com.welnomex.ve.report;

import com.welnomex.octigate.account.Account;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.framework.ControllerServlet;
import com.welnomex.ve.report.schedule.ScheduleTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ReportManageServlet extends OctigateServlet {

  public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n\n" +
    "\n" +
    "(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n" +
    "@(#)62   1.2   octigate.web/src/java/com/welnomex/ve/report/ReportManageServlet.java, am_octigate.web, claret, 20050427010014 4/13/05 18:02:26\n";
  private final static String copyright = "(c) 2002-2004 Globex Software Ltd.\n" +
                                            "All Rights Reserved\n";

  public void doGet(HttpServletRequest request,
                   HttpServletResponse response) throws ServletException, IOException {
    doPost(request, response);
  }

  public void doPost(HttpServletRequest request,
                    HttpServletResponse response) throws ServletException, IOException {
    HttpSession session = null;
    session = request.getSession();
    ReportDef reportDef = null;
    // Sort state handed to the page: index 0 is the field name, index 1 is "asc" or "desc".
    String[] sortParams = {"", ""};
    String sortBy = request.getParameter("sortBy");
    String sortOrder = "";
    // The scheduledReports flag marks the scheduled-reports view. It is passed to the list query
    // and carried along in several redirects.
    boolean isScheduled = false;
    // Prefix for message keys. For example, errorKey DELETE_DENIED is looked up as
    // report.ReportManageServlet.DELETE_DENIED.
    String key = "report.ReportManageServlet.";
    if (request.getParameter("scheduledReports") != null) {
        isScheduled = true;
    }
    if (request.getParameter("noAccess") != null) {
      // The redirect comes back into this servlet with errorKey NO_GROUP_ACCESS, which the
      // errorKey branch shows as a message on the list page.
      String forwardUrl = "manageReport?errorKey=" + "NO_GROUP_ACCESS";
      ControllerServlet.sendRedirect(request, response, forwardUrl);
    }else if (request.getParameter("modifyReport") != null) {
      // Editing hands over to the first step of the report creation flow, passing the chosen
      // report id.
      ControllerServlet.sendRedirect(request, response, "createReport1?modifyStep1=1&reportId=" + request.getParameter("reportId"));
    }
    //sort operations
    else if (sortBy != null) {

        // Sorting works on the list already in the session, so no new query is made.
        ArrayList reports = (ArrayList) session.getAttribute("reports");
        sortOrder = request.getParameter("sortOrder");

        // Ascending is the default. Only sortOrder "-1" gives descending, done by sorting
        // ascending and then reversing the list.
        sortParams[1] = "asc";

        if (sortBy.equals("group")) {
            sortParams[ 0] = "group";
            // Comparator field codes used in this branch: 0 name, 1 group, 2 type, 3 date, 4
            // owner, 5 scheduled. sortRequests uses the same codes for the fields it knows.
            ReportDefComparator reportDefComp = new ReportDefComparator((short) 1, _sessionInfo);

            if (sortOrder.equals("-1")) {
                sortParams[ 1] = "desc";
                Collections.sort(reports, reportDefComp);
                Collections.reverse(reports);
            }
            else {
                Collections.sort(reports, reportDefComp);
            }               
        }
        else if (sortBy.equals("type")) {
            sortParams[ 0] = "type";           
            ReportDefComparator reportDefComp = new ReportDefComparator((short) 2, _sessionInfo);

            if (sortOrder.equals("-1")) {
                sortParams[ 1] = "desc";
                Collections.sort(reports, reportDefComp);
                Collections.reverse(reports);
            } 
            else {
                Collections.sort(reports, reportDefComp);
            }                
        }
        else if (sortBy.equals("date")) {
            sortParams[ 0] = "date";  
            ReportDefComparator reportDefComp = new ReportDefComparator((short) 3, _sessionInfo);        
      
            if (sortOrder.equals("-1")) {
                sortParams[ 1] = "desc";
                Collections.sort(reports, reportDefComp);
                Collections.reverse(reports);
            }
            else {
                Collections.sort(reports, reportDefComp);
            }             
        }
        else if (sortBy.equals("owner")) {
            sortParams[ 0] = "owner";
            ReportDefComparator reportDefComp = new ReportDefComparator((short) 4, _sessionInfo);       
      
            if (sortOrder.equals("-1")) {
                sortParams[ 1] = "desc";
                Collections.sort(reports, reportDefComp);
                Collections.reverse(reports);
            }
            else {
                Collections.sort(reports, reportDefComp);
            }      
        }
        else if (sortBy.equals("scheduled")) {
            sortParams[ 0] = "scheduled";
            ReportDefComparator reportDefComp = new ReportDefComparator((short) 5, _sessionInfo);       
      
            if (sortOrder.equals("-1")) {
                sortParams[ 1] = "desc";
                Collections.sort(reports, reportDefComp);
                Collections.reverse(reports);
            }
            else {
                Collections.sort(reports, reportDefComp);
            }      
        }
        else {
            // Any sortBy value not matched above sorts by name.
            sortParams[ 0] = "name";
            ReportDefComparator reportDefComp = new ReportDefComparator((short) 0, _sessionInfo);               

            if (sortOrder.equals("-1")) {
                sortParams[ 1] = "desc";
                Collections.sort(reports, reportDefComp);
                Collections.reverse(reports);
            } 
            else {
                Collections.sort(reports, reportDefComp);
            }                
        }
        // The list is sorted in place. The list and the new sort state are stored together so the
        // page shows matching headers.
        session.setAttribute("reports", reports);
        session.setAttribute("sortParams", sortParams);
        if (request.getParameter("scheduledReports") != null) {
          // In the scheduled view the result is a redirect to the scheduled list rather than a
          // direct forward.
          ControllerServlet.sendRedirect(request, response, "manageReport?scheduledReports=1");
          return;
        }
        callPage(request, response, "/report/report_management.jsp");
    }
    //report operations
    else {
        //for delete operations
        if (request.getParameter("delete") != null) {
          // reportId must parse as an integer; otherwise parseInt throws NumberFormatException.
          int reportId = Integer.parseInt(request.getParameter("reportId"));
          reportDef = ReportHelper.getReportDefById(reportId);
          int ownerId = reportDef.getOwnerId();
          LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
          Account account = loginSession.getAccount();
          int userId = account.getUserId();
          boolean isAdmin = loginSession.hasAdminRole();
          try{
            // Only an admin or the report's owner may delete. Anyone else is redirected with
            // DELETE_DENIED and nothing is removed.
            if (!isAdmin && userId!=ownerId) {
              String manageReportUrl = "manageReport?errorKey=DELETE_DENIED";
      
              ControllerServlet.sendRedirect(request,response, manageReportUrl);
              return;
            }
            else {
              // The report's schedule task is deactivated before the report itself is deleted.
              ScheduleTask tsk = new ScheduleTask(reportId);
              tsk.deactivateTask();    
              ReportHelper.delete(reportId);
            }
          }
          catch (Exception e) {
            // A failure in deactivation or deletion is printed, and the list is still reloaded and
            // shown.
            e.printStackTrace();
          }

          // The list is read again after the delete, and sorting resets to name ascending.
          ArrayList reports = ReportHelper.getUserReports(account.getUserId(), isAdmin, isScheduled, _sessionInfo);

          sortParams[0] = "name";
          sortParams[1] = "asc";

          session.setAttribute("reports", reports);
          session.setAttribute("sortParams", sortParams);
          callPage(request, response, "/report/report_management.jsp");
        }//for duplicate operation
        else if (request.getParameter("duplicate") != null && request.getParameter("errorKey")==null) {
          callPage(request, response, "/report/duplicate_report.jsp");
        } //for save duplicate report
        else if (request.getParameter("saveDuplicate") != null) {
          String reportName = request.getParameter("reportName");
          // An empty name redirects with errorKey entereportname. A name already in use redirects
          // with duplicatereportname and keeps the report id and the scheduled flag.
          if (reportName == null || reportName.equals("")) {
            String manageReportUrl = "manageReport?duplicate=1&errorKey=entereportname";
            ControllerServlet.sendRedirect(request,response,manageReportUrl);
            return;
          }  
          if (ReportHelper.reportNameUsed(reportName)) {
            String manageReportUrl = "manageReport?duplicate=1&reportId=" + request.getParameter("reportId") + "&errorKey=duplicatereportname";
            if (request.getParameter("scheduledReports") != null) {
              manageReportUrl += "&scheduledReports=1";
            }
            ControllerServlet.sendRedirect(request,response,manageReportUrl);
            return;
          } 

          int reportId = Integer.parseInt(request.getParameter("reportId"));

          // The copy is made only after both name checks pass.
          ReportHelper.duplicate(reportId, reportName);

          LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
          Account account = loginSession.getAccount();
          int userId = account.getUserId();
          boolean isAdmin = loginSession.hasAdminRole();
          ArrayList reports = ReportHelper.getUserReports(account.getUserId(), isAdmin, isScheduled, _sessionInfo);

          sortParams[0] = "name";
          sortParams[1] = "asc";

          session.setAttribute("reports", reports);
          session.setAttribute("sortParams", sortParams);
          // Outside the scheduled view the refreshed list is forwarded directly; inside it the
          // browser is redirected to the scheduled list.
          if (request.getParameter("scheduledReports") == null) {
            callPage(request, response, "/report/report_management.jsp");
          }
          else {
            ControllerServlet.sendRedirect( request, response, "manageReport?scheduledReports=1");
          }
        } 
        else if (request.getParameter("reportdef") != null) {
          int reportId = Integer.parseInt(request.getParameter("reportId"));
          
          reportDef = ReportHelper.getReportDefById(reportId);
          LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
          Account account = loginSession.getAccount();
          int userId = account.getUserId();
          boolean isAdmin = loginSession.hasAdminRole();
          int ownerId = reportDef.getOwnerId();
          // Only an admin or the owner may view the definition. When allowed, the definition is
          // put in the session for the view page.
          if (!isAdmin && ownerId!=userId) {
            String manageReportUrl = "manageReport?reportdef=1&reportId=" + request.getParameter("reportId") + "&errorKey=cannotviewreportdef";
            if (request.getParameter("scheduledReports") != null) {
              manageReportUrl += "&scheduledReports=1";
            }
            ControllerServlet.sendRedirect(request,response,manageReportUrl);
          }
          else {
            session.setAttribute("reportDef", reportDef);
            callPage(request, response, "/report/view_reportdef.jsp");
          } 
        }//display error messages   
        else if (request.getParameter("errorKey") != null) {
          // The message is resolved from the session's localized messages. It is shown as a
          // one-element list in the request attribute errorList.
          String errorKey = key +request.getParameter("errorKey");
          String reportError = _sessionInfo.getMessage(errorKey);

          // The duplicate and reportdef flags choose the page that shows the error; otherwise the
          // refreshed list page shows it.
          if (request.getParameter("duplicate") != null) {
            ArrayList errors = new ArrayList();
            errors.add(reportError);
            request.setAttribute("errorList", errors);
            callPage(request, response, "/report/duplicate_report.jsp");
            return;
          }
          else if (request.getParameter("reportdef") != null) {
            ArrayList errors = new ArrayList();
            errors.add(reportError);
            request.setAttribute("errorList", errors);
            callPage(request, response, "/report/view_reportdef.jsp");
            return;
          }
          ArrayList errors = new ArrayList();
          errors.add(reportError);
          request.setAttribute("errorList", errors);
          LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
          Account account = loginSession.getAccount();
          boolean isAdmin = loginSession.hasAdminRole();
           ArrayList reports = ReportHelper.getUserReports(account.getUserId(), isAdmin, isScheduled, _sessionInfo);
          sortParams[0] = "name";
          sortParams[1] = "asc";

          session.setAttribute("reports", reports);
          session.setAttribute("sortParams", sortParams);
          callPage(request, response, "/report/report_management.jsp");                  
        }//default , for getting all of the user's reports
        else {
          // Default: load the user's reports, passing the admin role and the scheduled flag to the
          // query, with sorting at name ascending.
          LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
          Account account = loginSession.getAccount();
          boolean isAdmin = loginSession.hasAdminRole();
          ArrayList reports = ReportHelper.getUserReports(account.getUserId(), isAdmin , isScheduled, _sessionInfo);

          sortParams[0] = "name";
          sortParams[1] = "asc";

          session.setAttribute("reports", reports);
          session.setAttribute("sortParams", sortParams);
          callPage(request, response, "/report/report_management.jsp");
        }
    }
  }
  /**
   * Sorts the given list in place, always ascending. sortBy is matched case-insensitively to the
   * same comparator codes as doPost, and "scheduled" or any unmatched value sorts by name.
   */
  public void sortRequests(ArrayList reportList, String sortBy) {
    short sortField = 0;
    if (sortBy.equalsIgnoreCase("group")) {
	   sortField = 1;
    }
    else if (sortBy.equalsIgnoreCase("type")) {
	   sortField = 2;
    }
    else if (sortBy.equalsIgnoreCase("date")) {
	   sortField = 3;
    }
    else if (sortBy.equalsIgnoreCase("owner")) {
       sortField = 4;
    }
    else {
	   sortField = 0;
    }

	ReportDefComparator reportDefComp = new ReportDefComparator(sortField, _sessionInfo);
    Collections.sort(reportList, reportDefComp);
  }
}
