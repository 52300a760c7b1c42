/*
 * Loads the trap definition to be edited and stores it in the session under "trapDef" before
 * returning "MODIFY_TRAP". When the request carries a "modifyErrors" attribute, the copy already
 * in the session is reused instead of reloading it from TrapManager, so the form is rebuilt from
 * that session copy. The session is used rather than the request so the definition is still there
 * on that later pass.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapManager;
import com.welnomex.octigate.trap.TrapManagerHome;
import com.welnomex.octigate.trap.TrapUiConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ShowModifyTrapAction implements WebAction, TrapUiConstants {
  private static Log cLog = new Log(ShowModifyTrapAction.showModifyTrapActionClass == null ? (ShowModifyTrapAction.showModifyTrapActionClass = loadClass("com.welnomex.ve.trap.ShowModifyTrapAction")) : ShowModifyTrapAction.showModifyTrapActionClass);

  private TrapManagerHome trapManagerHome = null;
  
  /**
   * Constructor for ShowModifyTrapAction.
   */
  public ShowModifyTrapAction() {
    super();
  }

  /*
   * @see WebAction#processRequest(HttpServletRequest, HttpSession)
   */
  public ActionResult processRequest(
    HttpServletRequest request,
    HttpSession session)
    throws ActionException {

    try {
      TrapManagerHome trapManagerHome = (TrapManagerHome) EJBFinder.getInstance().findEJBHome("TrapManagerHome", (trapManagerHomeClass == null ? (trapManagerHomeClass = loadClass("com.welnomex.octigate.trap.TrapManagerHome")) : trapManagerHomeClass));
      TrapManager trapManager = trapManagerHome.create();

      // Retrieve trapDef from home.
      int trapDefID = Integer.parseInt(request.getParameter("trapdefid"));
      // The "trapdefid" parameter above is parsed even when the session copy will be used, so a
      // missing or non-numeric value fails into the catch on either path.
      String modifyErrors = (String) request.getAttribute("modifyErrors");
      TrapDefinition td = new TrapDefinition();
      if(modifyErrors != null) {
        // If the session holds no "trapDef", td becomes null here and is stored as null below;
        // under the Servlet API a null value removes the attribute.
        td = (TrapDefinition) session.getAttribute("trapDef");
      } else {
        td = trapManager.getTrapDefByID(trapDefID);
      }
      // Set the trapDef in the session
      session.setAttribute("trapDef",  td);

      // Set the redirect bit
      return new ActionResult("MODIFY_TRAP");

    } catch (Exception e) {
			// The ActionException carries only e.toString(), so this log entry is where the stack
			// trace is kept.
			cLog.error("ERROR",e);
      throw new ActionException(e.toString());
    }
  }
	/**
	 * Resolves a class by name, turning a ClassNotFoundException into an unchecked
	 * NoClassDefFoundError.
	 */
	static Class loadClass(String s)
	{
	    try
	    {
	        return Class.forName(s);
	    }
	    catch (ClassNotFoundException classnotfoundexception)
	    {
	        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
	    } 
	}
		     
	static Class showModifyTrapActionClass, trapManagerHomeClass;
	
}
