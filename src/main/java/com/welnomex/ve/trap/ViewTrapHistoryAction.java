/*
 * Shows one trap history record beside its trap definition. It creates trap manager and trap
 * history beans from their looked-up homes and reads a definition ID, a history ID and a server
 * name from the request. It then loads both records and hands them to the "VIEW_TRAP_HISTORY" page
 * as request attributes "trapdef" and "trapHistoryData".
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapHistory;
import com.welnomex.octigate.trap.TrapHistoryData;
import com.welnomex.octigate.trap.TrapHistoryHome;
import com.welnomex.octigate.trap.TrapManager;
import com.welnomex.octigate.trap.TrapManagerHome;
import com.welnomex.octigate.trap.TrapUiConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ViewTrapHistoryAction implements WebAction, TrapUiConstants {
	private static Log cLog = new Log(ViewTrapAction.class);
	private TrapManagerHome trapManagerHome = null;

	public ViewTrapHistoryAction() {
	}

	public ActionResult processRequest(HttpServletRequest pRequest, HttpSession pSession) throws ActionException {
		try {
			TrapManagerHome trapManagerHome = (TrapManagerHome) EJBFinder.getInstance().findEJBHome(
					"TrapManagerHome", TrapManagerHome.class);
			TrapManager trapManager = trapManagerHome.create();
			TrapHistoryHome trapHistoryHome = (TrapHistoryHome) EJBFinder.getInstance().findEJBHome(
					"TrapHistoryHome", TrapHistoryHome.class);
			TrapHistory trapHistory = trapHistoryHome.create();		

			int trapDefID = Integer.parseInt(pRequest.getParameter("trapdefid"));
			// If either ID is missing or not numeric, parseInt throws, and the catch turns that
			// into an ActionException.
			int trapHistoryID = Integer.parseInt(pRequest.getParameter("th_id"));
			String serverName = (String)pRequest.getParameter("th_server");
			

			TrapDefinition td = trapManager.getTrapDefByID(trapDefID);
			TrapHistoryData thd = trapHistory.getTrapHistory(trapHistoryID);
			// The server name comes from the request, not the stored record; an absent th_server
			// passes null here.
			thd.setServerName(serverName);
			pRequest.setAttribute("trapdef", td);			
			pRequest.setAttribute("trapHistoryData", thd);

			return new ActionResult("VIEW_TRAP_HISTORY");
		} catch (Exception e) {
			cLog.error("ERROR", e);
			throw new ActionException(e.toString());
		}

	}
}
