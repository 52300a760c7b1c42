/*
 * Prepares the page for editing an existing trap activation. It puts the user's server group list
 * on the request, loads the trap definition named by trapdefid, and looks for the activation
 * record whose id equals activationid. When the record is found, it goes on the request as
 * actRecord, with the definition as trapDef, and MODIFY_ACTIVATE_TRAP is returned. Otherwise a
 * localized warning is stored in the session, ManageAction fills the management page data, and a
 * MANAGEMENT_HACK_PAGE result built with a true flag is returned. Any exception is logged and
 * rethrown as ActionException.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.octigate.trap.ActivationRecord;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapManager;
import com.welnomex.octigate.trap.TrapManagerHome;
import com.welnomex.octigate.trap.TrapUiConstants;
import com.welnomex.ve.common.SessionInfo;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ModifyActivateTrapAction implements WebAction, TrapUiConstants
{
    /**
     * The logger is built for the ShowActivateTrapAction class, loaded by name on first use and
     * cached in showActivateTrapActionClass.
     */
    private static Log cLog = new Log(ModifyActivateTrapAction.showActivateTrapActionClass==null?(ModifyActivateTrapAction.showActivateTrapActionClass = ModifyActivateTrapAction.loadClass("com.welnomex.ve.trap.ShowActivateTrapAction")):ModifyActivateTrapAction.showActivateTrapActionClass);
    private ServerGroupManagerHome serverManagerHome = null;
    static Class showActivateTrapActionClass;
    static Class serverGroupManagerHomeClass;
    static Class trapManagerHomeClass;

    public ModifyActivateTrapAction()
    {
    }

        /*
    * @param     HttpServletRequest request - the servlet request for the JSP pages
    *            HttpSession session - the user's HTTP session
    */

    public ActionResult processRequest(HttpServletRequest request, HttpSession session)
        throws ActionException
    {

  // this is a change to activation, not a change (add/remove) to
  // the entire activation record itself.

      try
    {
        ServerGroupManagerHome serverGroupManagerHome = (ServerGroupManagerHome) EJBFinder.getInstance().findEJBHome("ServerGroupManagerHome", (ModifyActivateTrapAction.serverGroupManagerHomeClass==null?(ModifyActivateTrapAction.serverGroupManagerHomeClass = ModifyActivateTrapAction.loadClass("com.welnomex.octigate.servergroup.ServerGroupManagerHome")):ModifyActivateTrapAction.serverGroupManagerHomeClass));
        ServerGroupManager serverGroupManager = serverGroupManagerHome.create();
        int userId = TrapHelper.getUserId(request);
        // The group list is set before the trap lookup, so it is on the request whichever page is
        // returned.
        ServerGroupList sgl = serverGroupManager.findServerGroupListByUserID(userId);
        request.setAttribute("groupList", sgl);

        // A missing or non-numeric trapdefid throws here and ends as ActionException.
        int trapDefID = (Integer.parseInt(request.getParameter("trapdefid")));

        String activationID = request.getParameter("activationid");

        ArrayList allTraps = new ArrayList();

        TrapManagerHome trapManagerHome = (TrapManagerHome) EJBFinder.getInstance().findEJBHome("TrapManagerHome", (ModifyActivateTrapAction.trapManagerHomeClass==null?(ModifyActivateTrapAction.trapManagerHomeClass = ModifyActivateTrapAction.loadClass("com.welnomex.octigate.trap.TrapManagerHome")):ModifyActivateTrapAction.trapManagerHomeClass));
        TrapManager trapManager = trapManagerHome.create();

        TrapDefinition trapDef = trapManager.getTrapDefByID(trapDefID);
        ArrayList currentActive = trapDef.getActivationRecords();

        ActivationRecord ar;
        boolean foundActiveRecord=false;

        // The loop does not break, so if several records share the id, the last match is the one
        // left in actRecord.
        for (int i=0;i<currentActive.size();i++) {
                ar = (ActivationRecord)currentActive.get(i);
                if (ar.getActivationID().equals(activationID)) {
                  foundActiveRecord=true;
                  request.setAttribute("actRecord", ar);
                }
        }
        ActionResult managementPage = new ActionResult("MANAGEMENT_HACK_PAGE", true);
        ManageAction ma = new ManageAction();

        // The message is read from sessionInfo under trap.message.ALREADY_DEACTIVATED and kept in
        // the session as deactivated_warning. ManageAction then fills the management lists on this
        // same request.
        if (!foundActiveRecord) { // trap has been de-activated since selected page displayed
          SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
          String errorMsg = sessionInfo.getMessage("trap.message.ALREADY_DEACTIVATED");

          session.setAttribute("deactivated_warning", errorMsg);
              ma.processRequest(request, session);
              return managementPage;
        }

        request.setAttribute("trapDef", trapDef);

        return new ActionResult("MODIFY_ACTIVATE_TRAP");
    }
    catch (Exception e)
    {
        cLog.error("ERROR", e);
        // Logged, then rethrown with only the exception's toString text.
        throw new ActionException(e.toString());
    }

    }
    /**
     * Same lazy class loading as the other actions; a missing class becomes NoClassDefFoundError.
     */
    static Class loadClass(String className) {
      try{
        return Class.forName(className);
      }catch(ClassNotFoundException cnf){
        throw new NoClassDefFoundError(cnf.getMessage());
      }
    }
}
