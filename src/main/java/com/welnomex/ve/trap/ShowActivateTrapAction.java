/*
 * Prepares the activate-trap page: it fetches the server groups found for the current user and the
 * trap definition named by the "trapdefid" parameter, puts both into request attributes and
 * returns the "ACTIVATE_TRAP" result. Each lookup goes through EJBFinder to a home interface and
 * creates a new session bean for the request. Any failure along the way is logged and rethrown as
 * an ActionException.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapManager;
import com.welnomex.octigate.trap.TrapManagerHome;
import com.welnomex.octigate.trap.TrapUiConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ShowActivateTrapAction implements WebAction, TrapUiConstants {
  private static Log cLog = new Log(ShowActivateTrapAction.showActivateTrapActionClass == null ? (ShowActivateTrapAction.showActivateTrapActionClass = loadClass("com.welnomex.ve.trap.ShowActivateTrapAction")) : ShowActivateTrapAction.showActivateTrapActionClass);
  private ServerGroupManagerHome serverManagerHome = null;
  
  
  /**
   * Constructor for ShowActivateTrapAction.
   */
  public ShowActivateTrapAction() {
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
		// The home's Class object is resolved once and cached in a static field, so later requests
		// skip Class.forName.
		ServerGroupManagerHome serverGroupManagerHome = (ServerGroupManagerHome)EJBFinder.getInstance().findEJBHome("ServerGroupManagerHome", (serverGroupManagerHomeClass == null ? (serverGroupManagerHomeClass = loadClass("com.welnomex.octigate.servergroup.ServerGroupManagerHome")) : serverGroupManagerHomeClass));
		ServerGroupManager serverGroupManager = serverGroupManagerHome.create();
		ServerGroupList sgl;
		int userId = TrapHelper.getUserId(request);
		// The user id comes from TrapHelper, so the list holds only the groups returned for that
		// user.
		sgl = serverGroupManager.findServerGroupListByUserID(userId);
		request.setAttribute("groupList", sgl);

      // Retrieve trapDef from home.
      int trapDefID = Integer.parseInt(request.getParameter("trapdefid"));

      // A missing or non-numeric "trapdefid" already fails in Integer.parseInt just above and ends
      // in the catch below, after "groupList" has been set.
      TrapManagerHome trapManagerHome = (TrapManagerHome) EJBFinder.getInstance().findEJBHome("TrapManagerHome", (trapManagerHomeClass == null ? (trapManagerHomeClass = loadClass("com.welnomex.octigate.trap.TrapManagerHome")) : trapManagerHomeClass));
      TrapManager trapManager = trapManagerHome.create();
      TrapDefinition trapDef = trapManager.getTrapDefByID(trapDefID);

      // Set the trapDef in the request
      request.setAttribute("trapCreator", trapDef.getUserName());
      // Creator, name and description are exposed as separate attributes alongside the whole
      // definition under "trapDef", so the page can read either form.
      request.setAttribute("trapName", trapDef.getTrapName());
      request.setAttribute("trapDesc", trapDef.getTrapDescription());
      request.setAttribute("trapDef",  trapDef);

      // Set the redirect bit
      return new ActionResult("ACTIVATE_TRAP");

    } catch (Exception e) {
		// Only e.toString() travels in the ActionException, so the full stack trace survives only
		// in this log entry.
		cLog.error("ERROR",e);
		throw new ActionException(e.toString());
	  }
  }
  
	/**
	 * Turns a ClassNotFoundException into a NoClassDefFoundError carrying the same message.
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
						 
	static Class showActivateTrapActionClass, serverGroupManagerHomeClass, trapManagerHomeClass;
}
