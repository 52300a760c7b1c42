/*
 * Checks the step-3 submission before moving on to step 4 of the trap wizard. When the request
 * comes from CREATE_PAGE_3, the session's trap must hold at least one action, and a non-blank
 * suppression value must be an integer from 1 to 9999, which is then stored on the trap. On either
 * failure it re-runs CreateChooseAlertsAction and returns a not-ok result with one message key;
 * otherwise the result names CREATE_PAGE_4.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapUiConstants;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * this is step 4 of creating a trap
 */
public class CreateChooseNameAction implements WebAction, TrapUiConstants {
	private static Log cLog = new Log(CreateChooseNameAction.class);
	
	/**
	 * Process request
	 */
	public ActionResult processRequest(HttpServletRequest request, HttpSession session) throws ActionException {
		TrapDefinition td;
		CreateChooseAlertsAction thirdPage;
		
		try {
			if (request.getParameter("logicalPageName").equals("CREATE_PAGE_3")) {
				td = (TrapDefinition) session.getAttribute("newTrap");
				thirdPage = new CreateChooseAlertsAction();
				ActionResult ar;
				ArrayList alertList = td.getActionChain();

				if (alertList.size() < 1) {
					ar = new ActionResult();
					ar.setOk(false);
					ar.addMessage("AT_LEAST_ONE_ACTION");
					
					// retain the suppression time
					request.setAttribute("suppression", request.getParameter("suppression"));
					
					thirdPage.processRequest(request, session);
					return ar;
				}
				
				// Set the suppression time
				System.out.println("Suppression time: "+ request.getParameter("suppression"));
				// A blank suppression value skips this block and leaves the trap's suppression
				// time unchanged. A missing parameter throws and is wrapped by the outer catch.
				if(!(request.getParameter("suppression").equals(""))) {
					try {
						int defaultSuppression = Integer.parseInt(request.getParameter("suppression"));
						
						// Example: "0" and "10000" are rejected in the same way as non-numeric
						// input.
						if (defaultSuppression < 1 || defaultSuppression > 9999) {
							throw new NumberFormatException();
						}
						
						td.setSuppressionTime(defaultSuppression);
					} catch (NumberFormatException nfe) {
						ar = new ActionResult();
						ar.setOk(false);
						ar.addMessage("INVALID_SUPPRESSION_COUNT");
						thirdPage.processRequest(request, session);
						return ar;
					}
				}
			}
			
			return new ActionResult("CREATE_PAGE_4");
		} catch (Exception e) {
			cLog.error("ERROR", e);
			throw new ActionException(e.toString());
		}
	}
}
