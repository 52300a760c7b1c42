/*
 * Lists trap definitions for the duplicate-trap page: administrators receive every definition,
 * other users only those tied to their user id. The list is placed in the "trapList" request
 * attribute and the "DUPLICATE_TRAP" result is returned; failures are logged and rethrown as
 * ActionException.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.trap.TrapManager;
import com.welnomex.octigate.trap.TrapManagerHome;
import com.welnomex.octigate.trap.TrapUiConstants;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ShowDuplicateTrapAction implements WebAction, TrapUiConstants {
  private static Log cLog = new Log(ShowDuplicateTrapAction.showDuplicateTrapActionClass == null ? (ShowDuplicateTrapAction.showDuplicateTrapActionClass = loadClass("com.welnomex.ve.trap.ShowDuplicateTrapAction")) : ShowDuplicateTrapAction.showDuplicateTrapActionClass);


  private TrapManagerHome trapManagerHome = null;
  /**
   * Constructor for ShowDuplicateTrapAction.
   */
  public ShowDuplicateTrapAction() {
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
      ArrayList trapList = null;
      boolean adminUser = TrapHelper.isAdminUser(request);
      int userId = TrapHelper.getUserId(request);

      // Admins get all trap definitions, others only their own
      trapList = new ArrayList();
      // Whichever branch runs, the list returned by TrapManager is what the page receives under
      // "trapList".
      trapList = adminUser ? trapManager.getAllTrapDefs() : trapManager.getAllTrapDefsByUser(userId);
      request.setAttribute("trapList", trapList);

      // Set the redirect bit
      return new ActionResult("DUPLICATE_TRAP");

    } catch (Exception e) {
			// Logging comes before the wrap because the ActionException keeps only the text of e,
			// not its stack trace.
			cLog.error("ERROR",e);
      throw new ActionException(e.toString());
    }
  }
	/**
	 * Resolves a class by name and turns a ClassNotFoundException into an unchecked
	 * NoClassDefFoundError with the same message.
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
	
	static Class showDuplicateTrapActionClass, trapManagerHomeClass;
}
