/*
 * Moves the trap history to another page. It stores the requested page index in the session and
 * reloads through populateTrapActionFilter. That method clamps the index to the last page that has
 * rows and writes the clamped value back to the session.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.trap.TrapUiConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DoTrapHistoryGetPage implements WebAction, TrapUiConstants {
  private static Log cLog = new Log(com.welnomex.ve.trap.DoTrapHistoryGetPage.class);

  public ActionResult processRequest(HttpServletRequest request, HttpSession session) throws ActionException {
    ActionResult ar = new ActionResult("TRAP_ACTION_HISTORY_PAGE");
    TrapHistoryAction thisPage = new TrapHistoryAction();
    com.welnomex.ve.common.SessionInfo si = (com.welnomex.ve.common.SessionInfo) session.getAttribute("sessionInfo");

    try {
      // The value is stored as a raw string; a missing or non-numeric index makes the reload fail
      // with INVALID_FILTER.
      session.setAttribute("traphistorypageindex", request.getParameter("traphistorypageindex"));
      ar = DoTrapHistoryFilter.populateTrapActionFilter(request, session);
    } catch (Exception ex) {
      cLog.error("ERROR", ex);
      ar.setOk(false);
      // Load failures come back from the reload as INVALID_FILTER in its result, not through this
      // catch.
      ar.addMessage("GETPAGE_ERROR");
    } finally {
      thisPage.processRequest(request, session);

      return ar;
    }
  }
}
