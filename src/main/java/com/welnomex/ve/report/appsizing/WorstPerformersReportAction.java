/*
 * Handles requests from the worst performers report page and always returns the same JSP page with
 * a forced reload. When the path starts with /report/worst, a non-blank worstFilter parameter
 * rebuilds the report with metrics taken from the drop1 and drop2 parameters; otherwise the
 * default summary is built. Both paths call getWorstData, which resolves the decomposition type
 * and value, saves them back to the session and runs the SQL query. WorstPerformersTableHandler
 * then turns the data set into a table, which is stored in the session as worst_performers_table.
 */
package com.welnomex.ve.report.appsizing;

import com.welnomex.common.log.Log;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.sql.SqlUtil;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WorstPerformersReportAction implements AuthorizedAction
{
    public static final String COPYRIGHT =
       "Licensed Materials - Property of Example Vendor\n\n" +
       "\n" +
       "(C) Copyright Example Vendor 2005 All Rights Reserved.\n" +
       "\n" +
       "US Government Users Restricted Rights - Use, duplication or\n" +
       "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n" +
       "\n" +
       "@(#)35   1.11   octigate.web/src/java/com/welnomex/ve/report/appsizing/WorstPerformersReportAction.java, am_octigate.web, claret, 20050427010014 3/30/05 16:56:21\n";

    //=============================================================
    // Worst Performers Report Action
    //=============================================================
    private static final String copyright =
        "(c) 2004 Sample Software Ltd.\n" +
        "All Rights Reserved\n";

    private static Log _log = new Log(com.welnomex.ve.report.appsizing.WorstPerformersReportAction.class);
    /**
     * logMesg prints only while this flag is true; it starts false and nothing shown sets it.
     */
    private static boolean debug_ = false;
    /**
     * Handed to the result Page on each request and cleared at the start of processRequest, so
     * entries from an earlier request on the same instance do not carry over.
     */
    private ArrayList errorList_ = new ArrayList();

  /** Method for handling each type of request from worst performers report page
  */
    public Page processRequest(HttpServletRequest request) throws Exception
    {
        errorList_.clear();

        // Handle the request
        String path = request.getPathInfo();
        // A missing worstFilter is treated as an empty string, so the checks below need no null
        // test.
        String filter = request.getParameter("worstFilter") == null ? "" : request.getParameter("worstFilter");
        // A null path, or one that does not start with /report/worst, skips data building and
        // still returns the page without updating the session table.
        if (path != null && path.startsWith("/report/worst"))
        {
            // A whitespace-only filter such as two spaces fails the trim test and falls through to
            // the default summary.
            if ((!filter.equalsIgnoreCase("")) && (filter.trim().length() > 0))
            {
                logMesg("Entering handleFilterBy ....");
                handleFilterBy(request);
            }
            else
            {
                logMesg("Entering handleWorstPerformersSummary ....");
                handleWorstPerformersSummary(request);
            }
        }
        Page resultsPage = new Page("/report/appsizing/report_worst_performers.jsp", errorList_);
        resultsPage.setForceReload(true);
        return resultsPage;
     }

  /** Get the data set based on the initial type of request
   */
    private void handleWorstPerformersSummary(HttpServletRequest request) throws Exception
    {
        // Builds the report with default metrics only; the drop parameters are not read on this
        // path.
        logMesg("In handleWorstPerformersSummary.......");
        HttpSession session = request.getSession();
        SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
        ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");

        logMesg(" REPORT TYPE In handleWorstPerformersSummary : " + reportDef.getReportType());

        // The first metric defaults to 0 and becomes 43 only when the report type is 8. The second
        // metric is fixed at 2, which makes the table handler add the cput column.
        int metric1 = 0;
        if (reportDef != null && reportDef.getReportType() == 8)
        {
            metric1 = 43;
        }

        int metric2 = 2;
        // When the data set is null, the empty placeholder table made below is kept and stored in
        // the session, so this path shows an empty table rather than throwing.
        DataSet worstData = getWorstData(request, metric1, metric2);

        CynTable table = new CynTable("WORST TABLE", sessionInfo);

        if (worstData != null)
        {
            table = WorstPerformersTableHandler.getWorstPerformersTable(request,  worstData, metric1, metric2);
        }

        if (table != null)
        {
            // Metrics are stored as decimal strings; for report type 8 the properties become "43"
            // and "2".
            table.setProperty("worstmetric1", String.valueOf(metric1));
            table.setProperty("worstmetric2", String.valueOf(metric2));

            request.getSession().setAttribute("worst_performers_table", table);
            return;
        }
        else
        {
            System.out.println("### Cyn Table : Worst Performers Report Table is NULL.");
            throw new ServletException("Worst Performers Report table is null");
        }
    }

    /**
  * Handle the request made for Filter By functionality from worst performers report
  */

    private void handleFilterBy(HttpServletRequest request) throws IOException, ServletException, Exception
    {
        // Unlike the summary path, a null data set here throws a ServletException instead of
        // leaving an empty table.
        logMesg("In handleFilterBy....");
        HttpSession session = request.getSession();
        SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
        ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");

        logMesg(" REPORT TYPE In handleFilterBy : " + reportDef.getReportType());
        int metric1 = 0;
        if (reportDef != null && reportDef.getReportType() == 8)
        {
            metric1 = 43;
        }

            int metric2 = 2;

            String drop1 = request.getParameter("drop1") == null ? "" : request.getParameter("drop1");
            String drop2 = request.getParameter("drop2") == null ? "" : request.getParameter("drop2");

            // Non-empty drop values override the defaults and must parse as integers. For example,
            // drop1 "43" and drop2 "1" give metric1 43 and metric2 1, so the table gets the respt
            // column.
            if (drop1.length() != 0) {metric1 = Integer.parseInt(drop1);}
            if (drop2.length() != 0) {metric2 = Integer.parseInt(drop2);}

            DataSet worstData = getWorstData(request, metric1, metric2);
            CynTable table = new CynTable("WORST TABLE", sessionInfo);

            if (worstData != null)
            {
                table = WorstPerformersTableHandler.getWorstPerformersTable(request, worstData, metric1, metric2);
                if (table  != null)
                 {
                    // These properties take the raw drop strings, so an absent drop parameter
                    // stores an empty string here, not the default metric.
                    table.setProperty("worstmetric1", drop1);
                    table.setProperty("worstmetric2", drop2);

                    session.setAttribute("worst_performers_table", table);
                    return;
                 }
                 else
                 {
                    throw new ServletException ("WorstPerformersReportAction.handleFilterBy: CynTable is null");
                 }
             }
             else
             {
                throw new ServletException ("WorstPerformersReportAction.handleFilterBy: DataSet is null");
             }

    }

    /** Get the Data Set for the worst performers report based on type of request
    */
    private DataSet getWorstData(HttpServletRequest request, int metric1, int metric2) throws Exception
    {
        // Decomposition settings are shared between requests through the session, so a filter
        // request without parameters reuses the previous choice.
        HttpSession session = request.getSession();

        SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
        ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");


        DataSet worstData = null;

        // Get decomposition type and value
        String decompType = (session.getAttribute("decompType") == null) ? reportDef.getParameter("decompType") : (String)session.getAttribute("decompType");
        String  decompVal = (request.getParameter("decompValue") == null) ? (String)session.getAttribute("decompValue") : request.getParameter("decompValue");


        // param1 is read only from the session and defaults to an empty string when absent.
        String param1 = (session.getAttribute("param1") == null) ? "" : (String)session.getAttribute("param1");

        // Writing both values back lets the next request on this session reuse them even when it
        // sends no decompValue.
        session.setAttribute("decompType",decompType);
        session.setAttribute("decompValue",decompVal);

        logMesg("<< DECOMPOSITION TYPE IN WORST ACTION : >> " + decompType);
        logMesg("<< DECOMPOSITION VAL  IN WORST ACTION : >> " + decompVal);

        worstData = SqlUtil.getWorstPerformersSummaryDataSet(reportDef, metric1, metric2, decompType, decompVal,param1, sessionInfo);
        return worstData;
   }

    /**
     * Writes to standard output with a fixed prefix and flushes at once, but only while debug_ is
     * true.
     */
    private void logMesg(String mesg) {

       if (debug_) {
            System.out.println("### WorstPerformersReportAction : " + mesg);
            System.out.flush();
       }

    }

}
