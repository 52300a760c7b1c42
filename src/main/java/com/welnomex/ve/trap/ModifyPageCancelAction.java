/*
 * Cancels a modify page and returns to where the user came from. When previousPage is VIEW_TRAP,
 * ViewTrapAction is rerun and VIEW_TRAP is returned. Otherwise ManageAction refills the management
 * page and MANAGEMENT_PAGE is returned. Failures from either action are logged and rethrown as
 * ActionException.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.trap.TrapUiConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ModifyPageCancelAction implements WebAction, TrapUiConstants
{
        private static Log cLog = new Log(ModifyPageCancelAction.modifyPageCancelActionClass==null?(ModifyPageCancelAction.modifyPageCancelActionClass = ModifyPageCancelAction.loadClass("com.welnomex.ve.trap.ModifyPageCancelAction")):ModifyPageCancelAction.modifyPageCancelActionClass);
    static Class modifyPageCancelActionClass;

    /*
    * @param     HttpServletRequest request - the servlet request for the JSP pages
    *            HttpSession session - the user's HTTP session
    */

    public ActionResult processRequest(HttpServletRequest request, HttpSession session)
        throws ActionException
    {
        try
        {
            // equals is called on the parameter, so a missing previousPage throws and reaches the
            // catch.
            if (request.getParameter("previousPage").equals("VIEW_TRAP")) {
             ViewTrapAction nextPage = new ViewTrapAction();
                 nextPage.processRequest(request, session);
                 return new ActionResult("VIEW_TRAP");
          }

            ManageAction nextPage = new ManageAction();
            // Any value other than VIEW_TRAP falls through to the management page.
            nextPage.processRequest(request, session);
            return new ActionResult("MANAGEMENT_PAGE");
        }
        catch (Exception e)
        {
            cLog.error("ERROR", e);
            throw new ActionException(e.toString());
        }
    }
    static Class loadClass(String className) {
      try{
        return Class.forName(className);
      }catch(ClassNotFoundException cnf){
        throw new NoClassDefFoundError(cnf.getMessage());
      }
    }
}
