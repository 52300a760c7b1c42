/*
 * Deletes the trap-history rows whose ids arrive in the repeated "thdl" request parameter, using a
 * TrapHistory bean created from its home. It then reloads the filtered list from the session state
 * and prepares the history page. If nothing is selected, nothing is deleted, but the reload still
 * happens.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.trap.TrapHistory;
import com.welnomex.octigate.trap.TrapHistoryHome;
import com.welnomex.octigate.trap.TrapUiConstants;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DoTrapHistoryDelete implements WebAction, TrapUiConstants {
  private static Log cLog = new Log(com.welnomex.ve.trap.DoTrapHistoryDelete.class);

  public ActionResult processRequest(HttpServletRequest request, HttpSession session) throws ActionException {
    com.welnomex.ve.common.SessionInfo si = (com.welnomex.ve.common.SessionInfo) session.getAttribute("sessionInfo");
    TrapHistory trapHistory = null;
    String trapHistories[] = null;
    ActionResult ar = new ActionResult("TRAP_ACTION_HISTORY_PAGE");
    TrapHistoryAction thisPage = new TrapHistoryAction();

    try {
      trapHistories = request.getParameterValues("thdl");

      // A null or empty selection skips the bean lookup entirely.
      if ((trapHistories != null) && (trapHistories.length != 0)) {
        ArrayList deleteTraps = new ArrayList();

        // The ids are passed on as the raw strings from the request, with no parsing or
        // de-duplication, because deleteTrapHistory takes a list.
        for (int i = 0; i < trapHistories.length; i++) {
          deleteTraps.add(trapHistories[i]);
        }

        TrapHistoryHome trapHistoryHome = (TrapHistoryHome) EJBFinder.getInstance().findEJBHome("TrapHistoryHome", TrapHistoryHome.class);
        trapHistory = trapHistoryHome.create();

        trapHistory.deleteTrapHistory(deleteTraps);
      }
    } catch (Exception ex) {
      cLog.error("ERROR", ex);
      ar.setOk(false);
      // The exception detail goes only to the log; the page gets the fixed DELETE_ERROR key.
      ar.addMessage("DELETE_ERROR");
    } finally {
      // Reloads the list after the delete attempt whether or not it worked, so the page never
      // shows rows that were removed; a reload that fails is reported instead.
      if (!DoTrapHistoryFilter.populateTrapActionFilter(request, session).isOk()) {
        // When both the delete and the reload fail, ar carries two messages.
        ar.setOk(false);
        ar.addMessage("INVALID_FILTER");
      }
      thisPage.processRequest(request, session);

      return ar;
    }
  }
}
