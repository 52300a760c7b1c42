package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapUiConstants;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * this is step 2 of creating a new trap
 */
public class CreateChooseTrapDefAction implements WebAction, TrapUiConstants {
	private static Log cLog = new Log(CreateChooseTrapDefAction.class);

	public CreateChooseTrapDefAction() {
	}

	public ActionResult processRequest(HttpServletRequest request, HttpSession session) throws ActionException {
		try {
			// take default or previously installed trap encapsulated in the
			// session, and set defaults on it
			TrapDefinition td = (TrapDefinition) session.getAttribute("newTrap");
			CreateChooseTypeAction firstPage = new CreateChooseTypeAction();

			if (request.getParameter("logicalPageName").equals("CREATE_PAGE_1")) {
				// basically forced to choose trap_type and target_type
				if (request.getParameter("trap_type") == null) {
					ActionResult ar = new ActionResult();
					ar.setOk(false);
					ar.addMessage("CHOOSE_TRAP_TYPE");

					firstPage.processRequest(request, session);

					return ar;
				} else if (request.getParameter("target_type") == null
						|| Integer.parseInt(request.getParameter("target_type")) > 100) {
					ActionResult ar = new ActionResult();
					ar.setOk(false);
					ar.addMessage("CHOOSE_TARGET_TYPE");

					firstPage.processRequest(request, session);

					return ar;
				}

				// if we are changing the target_type of the trapdef then
				// remove all the actions and go back to default
				if (Integer.parseInt(request.getParameter("target_type")) != td.getTargetType() && td.getTargetType() != -1) {
					td.setRequestFilter("*");
					td.setMethodFilter("");
					td.setSQLFilter("");
					td.setConditionValue("");
					td.setTrapEvalScope(0);
					td.setActionChain(new ArrayList());
				}

				// set the parameters submitted by the user as the new parms of
				// the trap
				td.setTrapType(Integer.parseInt(request.getParameter("trap_type")));
				td.setTargetType(Integer.parseInt(request.getParameter("target_type")));

				// Re-stores the same session object after it has been changed.
				session.setAttribute("newTrap", td);
			}

			return new ActionResult("CREATE_PAGE_2");
		} catch (Exception e) {
			cLog.error("ERROR", e);
			throw new ActionException(e.toString());
		}
	}
}
