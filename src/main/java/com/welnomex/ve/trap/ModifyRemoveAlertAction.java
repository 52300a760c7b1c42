/*
 * Removes one alert from the action chain of the trap definition kept in the session under
 * trapDef, matching on the actionID request parameter, then returns the action list page. Only the
 * first entry with that id is removed, and when none matches the chain is left unchanged. The
 * change is made to the definition in the session; nothing here calls the trap manager.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.trap.AlertDefinition;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapUiConstants;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ModifyRemoveAlertAction implements WebAction, TrapUiConstants
{
        private static Log cLog = new Log(ModifyRemoveAlertAction.modifyRemoveAlertActionClass==null?(ModifyRemoveAlertAction.modifyRemoveAlertActionClass = ModifyRemoveAlertAction.loadClass("com.welnomex.ve.trap.ModifyRemoveAlertAction")):ModifyRemoveAlertAction.modifyRemoveAlertActionClass);
    static Class modifyRemoveAlertActionClass;

    /*
    * @param     HttpServletRequest request - the servlet request for the JSP pages
    *            HttpSession session - the user's HTTP session
    */

    public ActionResult processRequest(HttpServletRequest request, HttpSession session)
        throws ActionException
    {
       TrapDefinition td = (TrapDefinition)session.getAttribute("trapDef");

       ArrayList actionList = td.getActionChain();

       // A missing or non-numeric actionID throws NumberFormatException, which this method does
       // not catch.
       int killID = Integer.parseInt(request.getParameter("actionID"));

       for (int i = 0; i < actionList.size(); i++)
       {
          AlertDefinition ad = (AlertDefinition)actionList.get(i);
          if (killID == ad.getActionID())
          {
             // Breaking right after the remove stops at the first match, before the element
             // shifted into index i would be skipped.
             actionList.remove(i);
             break;
          }
       }

       td.setActionChain(actionList);
       // Stores the definition back under trapDef so the action list page reads the shortened
       // chain.
       session.setAttribute("trapDef", td);

       return new ActionResult("ACTION_LIST_PAGE");
    }
    /**
     * Class lookup helper; ClassNotFoundException becomes NoClassDefFoundError.
     */
    static Class loadClass(String className) {
      try{
        return Class.forName(className);
      }catch(ClassNotFoundException cnf){
        throw new NoClassDefFoundError(cnf.getMessage());
      }
    }
}
