/*
 * Handles a change of page size for the trap history. It stores the requested count in the
 * session, then rebuilds the list through DoTrapHistoryFilter.populateTrapActionFilter, which
 * reads that value back from the session. The history page is prepared last, in finally, and the
 * return there ends the method with ar.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.trap.TrapUiConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DoTrapHistoryChangeListSize implements WebAction, TrapUiConstants {
  private static Log cLog = new Log(com.welnomex.ve.trap.DoTrapHistoryChangeListSize.class);

  public ActionResult processRequest(HttpServletRequest request, HttpSession session) throws ActionException {
    ActionResult ar = new ActionResult("TRAP_ACTION_HISTORY_PAGE");
    TrapHistoryAction thisPage = new TrapHistoryAction();

    try {
      session.setAttribute("traphistorypagedisplaycount", request.getParameter("traphistorypagedisplaycount"));
      // The reload's result replaces ar, so its OK flag and messages are the ones the caller sees.
      ar = DoTrapHistoryFilter.populateTrapActionFilter(request, session);
    } catch (Exception ex) {
      ar.setOk(false);
      ar.addMessage(ex.getMessage());
    } finally {
      thisPage.processRequest(request, session);

      return ar;
    }
  }
}
