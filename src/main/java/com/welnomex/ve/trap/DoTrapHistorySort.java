/*
 * Re-sorts the trap history by storing the requested sort column and direction in the session,
 * then reloading the list through populateTrapActionFilter. That method parses both values and
 * passes them to every query branch.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.trap.TrapUiConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DoTrapHistorySort implements WebAction, TrapUiConstants {
  private static Log cLog = new Log(com.welnomex.ve.trap.DoTrapHistorySort.class);

  public ActionResult processRequest(HttpServletRequest request, HttpSession session) throws ActionException {
    ActionResult ar = new ActionResult("TRAP_ACTION_HISTORY_PAGE");
    TrapHistoryAction thisPage = new TrapHistoryAction();
    com.welnomex.ve.common.SessionInfo si = (com.welnomex.ve.common.SessionInfo) session.getAttribute("sessionInfo");

    try {
      // Under the servlet API, setting a null attribute removes it. A missing parameter therefore
      // makes the reload's parseInt fail and return INVALID_FILTER, rather than keeping the old
      // sort.
      session.setAttribute("traphistorysortdef", request.getParameter("traphistorysortdef"));
      session.setAttribute("traphistorysortdirection", request.getParameter("traphistorysortdirection"));

      ar = DoTrapHistoryFilter.populateTrapActionFilter(request, session);
    } catch (Exception ex) {
      // Errors raised during the reload are reported in its own result; this catch covers failures
      // outside that call.
      cLog.error("ERROR", ex);

      ar.setOk(false);
      ar.addMessage("SORTPAGE_ERROR");
    } finally {
      thisPage.processRequest(request, session);

      return ar;
    }
  }
}
