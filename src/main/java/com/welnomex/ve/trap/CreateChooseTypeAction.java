/*
 * Step 1 of the trap wizard needs no input: it always returns a result naming CREATE_PAGE_1.
 * CreateChooseTrapDefAction calls it to redisplay that page after a validation error.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.trap.TrapUiConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * this is step 1 of creating a new trap
 */
public class CreateChooseTypeAction implements WebAction, TrapUiConstants {
	private static Log cLog = new Log(CreateChooseTypeAction.class);

	public CreateChooseTypeAction() {
	}

	/*
	 * Process request
	 */
	public ActionResult processRequest(HttpServletRequest request, HttpSession session) throws ActionException {
		try {
			return new ActionResult("CREATE_PAGE_1");
		} catch (Exception e) {
			cLog.error("ERROR", e);
			throw new ActionException(e.toString());
		}
	}
}
