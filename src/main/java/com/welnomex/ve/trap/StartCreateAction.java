package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapUiConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Provide a way to prepare a trap before creation.
 */
public class StartCreateAction implements WebAction, TrapUiConstants
{
   private static Log cLog = new Log(StartCreateAction.class);

   /**
    * Prepare a newTrap TrapDefinition object as an attribute in the
    * session in the event a trap needs to be created.
   */
   public ActionResult processRequest (HttpServletRequest request, HttpSession session) throws ActionException
   {
      try
      {
         // The new definition lives only in the session under "newTrap", so later create pages
         // must read it from there; starting a second creation replaces any unfinished one.
         TrapDefinition newTrap = new TrapDefinition();
         newTrap.setTrapType(SERVER_RESOURCE_TRAP);//Put the new trap in a default state.
         session.setAttribute("newTrap", newTrap);    
           
         return new ActionResult("CREATE_PAGE_1");  
      }
      catch (Exception ex)
      {
         cLog.error("ERROR",ex);
         // Only the exception text is passed on; the stack trace is kept in the log entry above.
         throw new ActionException(ex.toString());
      }
   }
}
