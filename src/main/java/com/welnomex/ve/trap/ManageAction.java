/*
 * Builds the data for the trap management page. It fetches trap definitions from the TrapManager
 * EJB: every definition for an admin, and only the user's own otherwise. It picks out those with
 * at least one activation record and sorts both lists by request parameters. For active traps, the
 * activation records inside each trap are sorted first with ActivationComparator, and then the
 * active list itself with ActiveTrapComparator. The full library is sorted with TrapComparator
 * under its own field and order. The lists and the sort settings actually used are put on the
 * request. ModifyActivateTrapAction and ModifyPageCancelAction call processRequest to fill these
 * attributes before returning their own result.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapManager;
import com.welnomex.octigate.trap.TrapManagerHome;
import com.welnomex.octigate.trap.TrapUiConstants;

import java.util.ArrayList;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ManageAction implements WebAction, TrapUiConstants
{
    /**
     * Logger class is loaded by name on first use and cached in manageActionClass.
     */
    private static Log cLog = new Log(ManageAction.manageActionClass==null?(ManageAction.manageActionClass = ManageAction.loadClass("com.welnomex.ve.trap.ManageAction")):ManageAction.manageActionClass);
    private TrapManagerHome trapManagerHome = null;
    private ActionResult mDefaultAction = null;
    static Class manageActionClass;
    static Class trapManagerHomeClass;

    public ManageAction() {
        mDefaultAction = new ActionResult("MANAGEMENT_PAGE");
    }


    public ActionResult processRequest(HttpServletRequest request, HttpSession session ) 
        throws ActionException{

        ArrayList allTraps = new ArrayList();
        ArrayList activeLib = new ArrayList();

        try {
            boolean adminUser = TrapHelper.isAdminUser(request);
            int userId = TrapHelper.getUserId(request);

            TrapManagerHome trapManagerHome = (TrapManagerHome)
                EJBFinder.getInstance().findEJBHome("TrapManagerHome", (ManageAction.trapManagerHomeClass==null?(ManageAction.trapManagerHomeClass = ManageAction.loadClass("com.welnomex.octigate.trap.TrapManagerHome")):ManageAction.trapManagerHomeClass));
            TrapManager trapManager = trapManagerHome.create();
        
            if (!adminUser) {
                allTraps = trapManager.getAllTrapDefsByUser(userId);
            } else {
                allTraps = trapManager.getAllTrapDefs();
            }

                                      // all currently active traps in the environment

            for (int i = 0; i < allTraps.size(); i++)
            {
                TrapDefinition td = (TrapDefinition) allTraps.get(i);
                // A trap counts as active when it has one or more activation records. Both lists
                // hold the same TrapDefinition objects, so the record sorting below also shows
                // through allTraps.
                if (td.getActivationRecords().size() > 0)
                    activeLib.add(td);

            }

            // sorting code
            short activeSortField=0;
            short librarySortField = 0;

            // Sort fields default to 0 when the parameter is missing or empty. A non-numeric value
            // makes parseShort throw, which ends as ActionException.
            if ((request.getParameter("activeSortBy") != null) && !(request.getParameter("activeSortBy").equals("")))
            {
               activeSortField = Short.parseShort(request.getParameter("activeSortBy"));
            }

            if ((request.getParameter("librarySortBy") != null) && !(request.getParameter("librarySortBy").equals("")))
            {
               librarySortField = Short.parseShort(request.getParameter("librarySortBy"));
            }

            boolean descActive=false;
            boolean descLib=false;

            // Only the exact text DESCENDING selects descending order; any other non-empty value,
            // including lowercase, leaves ascending.
            if ((request.getParameter("activeSortOrder") != null) && !(request.getParameter("activeSortOrder").equals(""))) {
              descActive = "DESCENDING".equals(request.getParameter("activeSortOrder"));
                                        }

            if ((request.getParameter("librarySortOrder") != null) && !(request.getParameter("librarySortOrder").equals(""))) {
              descLib = "DESCENDING".equals(request.getParameter("librarySortOrder"));
                                        }

      // The activation record sort and the active trap sort both use activeSortField and
      // descActive.
      ActivationComparator ac = new ActivationComparator(request);
      ac.setSortField(activeSortField);
      ac.setIsDescending(descActive);

      // Each trap's activation record list is sorted in place and handed back to its definition;
      // the set call puts the same object back at index i.
      for (int i=0;i<activeLib.size();i++) {
        TrapDefinition td = (TrapDefinition)activeLib.get(i);
        ArrayList tmpList = td.getActivationRecords();
        //sort
        Collections.sort(tmpList, ac);

        td.setActivationRecords(tmpList);
        //update td in list
        activeLib.set(i,td);
      }


      ActiveTrapComparator act = new ActiveTrapComparator(request);
          act.setSortField(activeSortField);
          act.setIsDescending(descActive);
          Collections.sort(activeLib, act);

      TrapComparator tc = new TrapComparator(request);
          tc.setSortField(librarySortField);
          tc.setIsDescending(descLib);

          // The library sort uses only the library parameters, apart from the active settings.
          Collections.sort(allTraps, tc);

      // The settings in force are echoed back, with order written as ASCENDING or DESCENDING, so
      // the page can show the current sort even when no parameters were sent.
      request.setAttribute("activeSortBy", new Short(activeSortField));
      request.setAttribute("librarySortBy", new Short(librarySortField));
      request.setAttribute("activeSortOrder", (descActive?"DESCENDING":"ASCENDING"));
      request.setAttribute("librarySortOrder", (descLib?"DESCENDING":"ASCENDING"));

            // ending sorting code


            request.setAttribute("allTraps", allTraps);
            request.setAttribute("activeLib", activeLib);

        }
        catch (Exception e) {
            cLog.error("ERROR", e);
            // Any failure is logged and rethrown as ActionException that carries only the
            // exception's toString text.
            throw new ActionException(e.toString());
        }


        return new ActionResult("MANAGEMENT_PAGE");
    }
    static Class loadClass(String className) {
      try{
        return Class.forName(className);
      }catch(ClassNotFoundException cnf){
        throw new NoClassDefFoundError(cnf.getMessage());
      }
    }

}
