/*
 * Loads the server groups of the current user and the names of fired traps into the session for
 * the trap history page. It gets both through the ServerGroupManager and TrapHistory beans found
 * via EJBFinder. StartTrapHistoryAction calls it after loading the fired traps themselves.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.octigate.trap.TrapHistory;
import com.welnomex.octigate.trap.TrapHistoryHome;
import com.welnomex.octigate.trap.TrapUiConstants;
import com.welnomex.ve.common.SessionInfo;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Puts the user's server group list and the names of fired traps
 * into the session for the trap history page.
 */
public class TrapHistoryAction implements WebAction, TrapUiConstants
{
   private static Log cLog = new Log(TrapHistoryAction.class);

   public ActionResult processRequest (HttpServletRequest request, HttpSession session) throws ActionException
   {      
      SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
      ActionResult result = new ActionResult("TRAP_ACTION_HISTORY_PAGE");  
      ArrayList trapNames = null;
      ArrayList firedTraps =null;
      ServerGroupList groupList = null;

      try
      {
         try
         {
           ServerGroupManagerHome serverGroupManagerHome = 
           (ServerGroupManagerHome)EJBFinder.getInstance()
           .findEJBHome("ServerGroupManagerHome", ServerGroupManagerHome.class);

           ServerGroupManager serverGroupManager = serverGroupManagerHome.create();
           // getUserId returns -1 when the session has no login or no account, and that -1 is
           // passed to the group lookup unchanged.
           int uid = TrapHelper.getUserId(request);
           groupList = serverGroupManager.findServerGroupListByUserID(uid);
           
           // groupList is stored before the trap history bean is looked up, so a failure after
           // this point still leaves the new group list in the session.
           session.setAttribute("groupList", groupList);
           
           TrapHistoryHome trapHistoryHome = (TrapHistoryHome)EJBFinder.getInstance()
               .findEJBHome("TrapHistoryHome", TrapHistoryHome.class);

           TrapHistory tH = trapHistoryHome.create();
           session.setAttribute("firedtrapnames", tH.getTrapNames() );
           return result;
         }
         catch (Exception ex)
         {
            // Both bean lookups share this handler, which marks the result failed with
            // TRAP_HISTORY_ACTION_ERROR.
            cLog.error("ERROR",ex);
            result.setOk(false);
            result.addMessage("TRAP_HISTORY_ACTION_ERROR");
            return result;
         }
      }
      catch (Throwable t)
      {
         // Throwables that are not Exceptions arrive here unlogged, and the result goes back in
         // whatever state it had.
         return result; // Just go to the JSP.
      }
   }
}
