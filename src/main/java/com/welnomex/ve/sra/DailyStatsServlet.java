/*
 * Serves the daily statistics pages. doGet picks a handler by path prefix, and each handler loads
 * what it needs through the daily stats manager EJB, then forwards to a JSP with the results in
 * request attributes. Browse lists stored reports for a chosen day. Portal, detail and summary
 * rebuild an SRCollection from a stored report's XML and hand it to SMFHandler. Delete purges
 * reports for a given date, then redirects back to browse. Data errors from SMFHandler become
 * localized messages in an errors list instead of failing the request.
 */
package com.welnomex.ve.sra;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.sra.DailyStatsManager;
import com.welnomex.octigate.sra.DailyStatsManagerHome;
import com.welnomex.octigate.sra.DailyStatsReport;
import com.welnomex.pmi.SRCollection;
import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.framework.ControllerServlet;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet for browsing, viewing and purging stored daily statistics reports.
 *  
 */
public class DailyStatsServlet extends OctigateServlet
{
    private static final String copyright = "(c) 2002-2003 Examplesoft Inc.\nAll Rights Reserved\n";

    /**
     * sraServletClass has no initializer, so it is null when this initializer runs, and
     * classForName fills it in.
     */
    private static Log _log = new Log(DailyStatsServlet.sraServletClass == null ? (sraServletClass = classForName("com.welnomex.ve.sra.SRAServlet")) : DailyStatsServlet.sraServletClass);

    /**
     * No argument constructor
     */
    public DailyStatsServlet ()
    {
         super ();
    }

     /**
      * Dispatches a GET request to the method matching its path.
      */
     public void doGet (HttpServletRequest request, HttpServletResponse response)
        throws
          ServletException,
          IOException
     {
          // Prefixes are tried in order, so /browseX also reaches showBrowse; a path that matches
          // none returns without writing a response.
          String path = request.getPathInfo ();
          if (path == null)
          {
               showDefault (request, response);
          }
          /*
           * /dailystats/browse
           */
          else if (path.startsWith ("/browse"))
          {
               showBrowse (request, response);
          }
          else if (path.startsWith ("/portal"))
          {
             showPortal (request, response);
          }
          else if (path.startsWith ("/detail"))
          {
             showDetail (request, response);
          }
          else if (path.startsWith ("/summary"))
          {
             showSummary (request, response);
          }
          else if (path.startsWith ("/delete"))
          {
             doDelete (request, response);
          }
     }

     /**
      * Show default page
      */
     public void showDefault (HttpServletRequest request, HttpServletResponse response) 
        throws
          IOException,
          ServletException
     {
        // A redirect rather than a forward, so the browser's address becomes the browse URL.
        ControllerServlet.sendRedirect (request, response, "/dailystats/browse");
     }

     /**
      * Show browse page
      */
         public void showBrowse (HttpServletRequest request, HttpServletResponse response)
                 throws
                   IOException,
                   ServletException
         {
        ArrayList errors = new ArrayList ();
        Calendar browseDateCal = Calendar.getInstance ();
        // Rebuilds today's date from year, month and day only, so the default browse date has its
        // time fields at zero.
        browseDateCal = new GregorianCalendar (browseDateCal.get(Calendar.YEAR), browseDateCal.get(Calendar.MONTH), browseDateCal.get(Calendar.DAY_OF_MONTH));
        String month = request.getParameter("month");
        String day = request.getParameter("day");
        String year = request.getParameter("year");
        if (month != null && day != null && year != null)
        {
            try
            {
                // Month is zero-based, as in Calendar. The lenient calendar rolls an out-of-range
                // day into the next month, e.g. month 1 with day 30 lands in the month after, so
                // reading DAY_OF_MONTH back and comparing it catches this. If parsing fails, the
                // default date stays; if only the day check fails, the rolled-over date is already
                // assigned and is the one listed below.
                browseDateCal = new GregorianCalendar (Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
                if (browseDateCal.get(Calendar.DAY_OF_MONTH) != Integer.parseInt(day))
                    throw new Exception ();
            }
            catch(Exception e)
            {
                errors.add (getMessage("INVALID_DATE"));
            }
        }
                 
        // A date error does not stop the listing; the page gets both the report list and any
        // INVALID_DATE message.
        ArrayList reports = getDailyStatsManager ().getReportList (browseDateCal.getTime ());
                         
        request.setAttribute("errors", errors);
        request.setAttribute("reportlist", reports);
        request.setAttribute("browsedate", browseDateCal.getTime ());

        callPage (request, response, "/sra/ds_browse.jsp");
         }

     public void showPortal (HttpServletRequest request, HttpServletResponse response)
             throws IOException, ServletException
     {
         HttpSession sess = request.getSession();
         // The flag is set on the session, so it stays set for later requests in the same session.
         sess.setAttribute("showSMF", "true");
         ArrayList errors = new ArrayList ();
         // A missing or non-numeric id throws NumberFormatException out of the request, as it is
         // not caught here.
         int reportId = Integer.parseInt (request.getParameter ("id"));
                 
         DailyStatsReport report = getDailyStatsManager ().getReport (reportId);
         // The stored report keeps its data as XML, which is parsed back into the collection that
         // SMFHandler reads.
         SRCollection models = new SRCollection (new StringReader (report.getReportXML()));
         Hashtable portalData = null;
         try
         {
            // If SMFHandler throws DataUnavailableException, portalData stays null and the page
            // receives that null along with the error message.
            portalData = SMFHandler.getPortal (models, _sessionInfo);
         }
         catch (DataUnavailableException due)
         {
            errors.add (getMessage ("DATA_UNAVAILABLE"));
         }

         request.setAttribute("report", report);
         request.setAttribute("smfdata", portalData);
         request.setAttribute("errors", errors);
         callPage (request, response, "/sra/ds_portal.jsp");
     }

     public void showDetail (HttpServletRequest request, HttpServletResponse response)
             throws IOException, ServletException
     {

         // Initalize
         ArrayList errors = new ArrayList();
         int reportId = Integer.parseInt (request.getParameter("id"));
         int type = Integer.parseInt (request.getParameter("type"));
         String id = request.getParameter ("rid");
         ArrayList tables = new ArrayList ();
         String expanded = request.getParameter ("expanded");
                 
         // An absent or empty value defaults to the string false; the page gets expanded as a
         // string, not a boolean.
         if (expanded == null || expanded.equals(""))
         {
             expanded = "false";
         }
                 
         // Load Server
         DailyStatsReport report = getDailyStatsManager().getReport (reportId);
         Server server = report.getServer();
         SRCollection models = new SRCollection (new StringReader (report.getReportXML()));
         SRATable table = null;

         try
         {
             boolean isws5 = false ;
             String temp_ver = server.getAppServerVersion();
             // Any version string not starting with 4 sets isws5, e.g. both 5.1 and 6.0 do.
             if (!temp_ver.startsWith("4"))
                 isws5 = true ;

             table = SMFHandler.getDetail (models, type, id, _sessionInfo, isws5);
             // On DataUnavailableException the tables list stays empty, so the page gets an empty
             // list plus the error.
             tables.add (table);
         }
         catch (DataUnavailableException due)
         {
             errors.add (getMessage("DATA_UNAVAILABLE"));
         }
         
         request.setAttribute("resourcetype", new Integer(type));
         // A missing rid reaches the page as an empty string rather than null.
         request.setAttribute("resourceid", (id == null ? "" : id));
         request.setAttribute("server", server);
         request.setAttribute("tables", tables);
         request.setAttribute("timestamp", new Date ());
         request.setAttribute("errors", errors);
         request.setAttribute("expanded", expanded);
                 
         callPage (request, response, "/sra/ds_detail.jsp");
     }

     public void showSummary (HttpServletRequest request, HttpServletResponse response)
             throws IOException, ServletException
     {
         // Initalize
         ArrayList errors = new ArrayList ();
         Locale locale = request.getLocale();
         int reportId = Integer.parseInt (request.getParameter("id"));
         int type = Integer.parseInt (request.getParameter("type"));
         String id = request.getParameter ("rid");
         // Column 0 and ascending order are the defaults; an empty sortOrder is not replaced and
         // passes through as an empty string.
         int sortedColumn  = 0;
                 
         String colValue = request.getParameter("sortby");
         if (colValue != null && !colValue.equals(""))
         {
            sortedColumn = Integer.parseInt(colValue);
         }
         
         String sortOrder = request.getParameter("sortOrder");
                
         if ( sortOrder == null )
            sortOrder = "asc" ;

         String expanded = request.getParameter("expanded");

         if (expanded == null || expanded.equals(""))
             expanded = "false" ;

                 
         // Load Server
         DailyStatsReport report = getDailyStatsManager ().getReport (reportId);
         Server server = report.getServer();
         ServerGroupList groups = new ServerGroupList ();

         // Get all data collections
         SRCollection col = new SRCollection (new StringReader (report.getReportXML()));        
                 
         // Get Summary Data
         SRATable table = null;
         try
         {
            // table stays null if SMFHandler throws DataUnavailableException, and the page
            // receives null under table.
            table        = SMFHandler.getSummary (col, type, id, _sessionInfo, sortedColumn, sortOrder, locale);
         }
         catch (DataUnavailableException due)
         {
         errors.add (getMessage("DATA_UNAVAILABLE"));
         }
                 
         request.setAttribute("resourcetype", new Integer (type));
         request.setAttribute("timestamp", new Date ());
         request.setAttribute("server", server);
         request.setAttribute("groups", groups);
         request.setAttribute("table", table);
         request.setAttribute("errors", errors);
         request.setAttribute("expanded", expanded);
                 
         callPage (request, response, "/sra/ds_summary.jsp");
     }

     public void doDelete (HttpServletRequest request, HttpServletResponse response)
             throws IOException, ServletException
         {
        Calendar deleteDateCal = null;
        String month = request.getParameter("month");
        String day = request.getParameter("day");
        String year = request.getParameter("year");
        // Unlike showBrowse, there is no default date here: if any of the three parameters is
        // missing, deleteDateCal stays null.
        if (month != null && day != null && year != null)
        {
            try
            {
                deleteDateCal = new GregorianCalendar (Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
                if (deleteDateCal.get(Calendar.DAY_OF_MONTH) != Integer.parseInt(day))
                    throw new Exception ();
            }
            catch(Exception e)
            {
                // showBrowse reads the same month, day and year parameters, so it repeats the
                // parse and adds the INVALID_DATE message itself.
                showBrowse (request, response);
                                 
                return;
            }
        }

        // no date given: nothing to purge
        if (deleteDateCal == null)
        {
            showBrowse (request, response);
            return;
        }
                 
        // Purges for the validated date at midnight, since the calendar was built from year, month
        // and day only.
        getDailyStatsManager ().purgeReports (deleteDateCal.getTime ());
        
        // Redirecting after the purge means a browser refresh reloads the browse list instead of
        // repeating the delete request.
        ControllerServlet.sendRedirect (request, response, "/dailystats/browse");
     }

     /**
      * Get the daily stats manager EJB
      * 
      * @return DailyStatsManager
      */
     private DailyStatsManager getDailyStatsManager ()
        throws
          ServletException
     {
          try
          {
               // A new InitialContext, home lookup and EJB instance are created on every call.
               InitialContext ctx = new InitialContext ();
               Object obj = null;
                              
               obj = ctx.lookup ("DailyStatsManagerHome");
               // The home is narrowed as a remote object; the Class argument is cached in
               // dailyStatsManagerHomeClass after the first call.
               DailyStatsManagerHome home = (DailyStatsManagerHome) PortableRemoteObject.narrow (obj, dailyStatsManagerHomeClass == null ? (dailyStatsManagerHomeClass = classForName("com.welnomex.octigate.sra.DailyStatsManagerHome")) : dailyStatsManagerHomeClass);
               return home.create ();
          }
          catch (Exception e)
          {
               // Any naming, narrowing or create failure becomes a ServletException that carries
               // the cause.
               throw new ServletException ("failed to create EJB", e);
          }
     }

     /**
      * Get message
      * 
      * @param key
      */
     private String getMessage (String key)
     {
          // Keys are prefixed, e.g. INVALID_DATE is looked up as
          // sra.DailyStatsServlet.INVALID_DATE in the inherited _sessionInfo.
          String message = _sessionInfo.getMessage ("sra.DailyStatsServlet." + key);
          return message;
     }

	static Class sraServletClass;

	static Class dailyStatsManagerHomeClass;

	/**
	 * Converts ClassNotFoundException into the unchecked NoClassDefFoundError, so the static lazy
	 * lookups need no try block.
	 */
	static Class classForName(String x0)
  	{
		try
		{
			return Class.forName(x0);
		}
		catch (ClassNotFoundException x1)
		{
			throw new NoClassDefFoundError(x1.getMessage());
		}
	}

}
