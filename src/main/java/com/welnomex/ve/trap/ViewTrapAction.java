/*
 * Shows one trap definition: it creates a trap manager bean from its looked-up home, loads the
 * definition named by the "trapdefid" parameter, stores it as request attribute "trapdef" and
 * returns the "VIEW_TRAP" page name.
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

public class ViewTrapAction implements WebAction, TrapUiConstants {
	private static Log cLog = new Log(ViewTrapAction.class);
	private TrapManagerHome trapManagerHome = null;

	public ViewTrapAction() {
	}

	public ActionResult processRequest(HttpServletRequest pRequest, HttpSession pSession) throws ActionException {
		try {
			TrapManagerHome trapManagerHome = (TrapManagerHome) EJBFinder.getInstance().findEJBHome(
					"TrapManagerHome", TrapManagerHome.class);
			TrapManager trapManager = trapManagerHome.create();

			// A missing or non-numeric trapdefid makes parseInt throw, which the catch logs and
			// rethrows as ActionException.
			int trapDefID = Integer.parseInt(pRequest.getParameter("trapdefid"));
			TrapDefinition td = trapManager.getTrapDefByID(trapDefID);
			pRequest.setAttribute("trapdef", td);

			return new ActionResult("VIEW_TRAP");
		} catch (Exception e) {
			cLog.error("ERROR", e);
			throw new ActionException(e.toString());
		}

	}
}
