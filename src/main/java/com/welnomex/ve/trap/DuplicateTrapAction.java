/*
 * Copies an existing trap definition under a new name and description. It validates the name and
 * description, loads the source by the "trapdefid" parameter, resets the copy's id and activation
 * records, saves it under the requesting user, records an audit entry, and then shows the
 * management page. A validation failure redisplays the duplicate form with a message key. Any
 * other exception is logged and rethrown as ActionException.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.audit.Audit;
import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapManager;
import com.welnomex.octigate.trap.TrapManagerHome;
import com.welnomex.octigate.trap.TrapUiConstants;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DuplicateTrapAction implements WebAction, TrapUiConstants {
  private static Log cLog = new Log(com.welnomex.ve.trap.DuplicateTrapAction.class);
  private TrapManagerHome trapManagerHome = null;

  /**
   * processRequest
   * 
   * this method processes the duplicate request
   * 
   * @param request
   * @param session
   */
  public ActionResult processRequest(HttpServletRequest request, HttpSession session) throws ActionException {
    try {
      TrapManagerHome trapManagerHome = (TrapManagerHome) EJBFinder.getInstance().findEJBHome("TrapManagerHome", TrapManagerHome.class);
      TrapManager trapManager = trapManagerHome.create();
      TrapDefinition td = null;
      ShowDuplicateTrapAction duplicatePage = new ShowDuplicateTrapAction();

      String trapName = request.getParameter("trapName");
      String trapDesc = request.getParameter("trapDesc");

      // The name must be 1 to 30 characters long. The description may be null, but if present it
      // may not exceed 30 characters.
      if ((trapName == null) || (trapName.length() < 1) || (trapName.length() > 30)) {
        ActionResult ar = new ActionResult();
        ar.setOk(false);
        ar.addMessage("INVALID_NAME");
        duplicatePage.processRequest(request, session);
        return ar;
      }

      char[] trapNameChars = new char[trapName.length()];
      trapName.getChars(0, trapName.length(), trapNameChars, 0);
      // A character is accepted if any one of the checks holds. "Disk_full 2" passes; "disk-full"
      // is rejected at the hyphen.
      for (int i = 0; i < trapNameChars.length; i++) {
        if ((!Character.isUnicodeIdentifierPart(trapNameChars[i])) && (!Character.isUnicodeIdentifierStart(trapNameChars[i])) && (!Character.isLetterOrDigit(trapNameChars[i])) && (!Character.isWhitespace(trapNameChars[i]))) {
          ActionResult ar = new ActionResult();
          ar.setOk(false);
          ar.addMessage("SPECIAL_CHAR_IN_NAME");
          duplicatePage.processRequest(request, session);
          return ar;
        }
      }

      if ((trapDesc != null) && (trapDesc.length() > 30)) {
        ActionResult ar = new ActionResult();
        ar.setOk(false);
        ar.addMessage("BAD_DESCRIPTION");
        duplicatePage.processRequest(request, session);
        return ar;
      }

      // A missing or non-numeric trapdefid makes parseInt throw, which ends in the ActionException
      // below.
      td = trapManager.getTrapDefByID(Integer.parseInt(request.getParameter("trapdefid")));
      // The loaded source is modified in place: its id is set to 0 and its activation list
      // emptied, so the saved object carries neither from the source.
      td.setTrapDefID(0);
      // The source name is captured before it is overwritten, because the audit entry records it.
      String oldName = td.getTrapName();
      td.setTrapName(trapName);
      td.setTrapDescription(trapDesc);

      td.setActivationRecords(new java.util.ArrayList());

      trapManager.saveTrapDef(td, com.welnomex.ve.trap.TrapHelper.getUserId(request));
      // The audit entry is added only after saveTrapDef returns, so a failed save leaves no entry.
      Audit.add("trap.duplicate", new Object[] { oldName, com.welnomex.ve.trap.TrapHelper.getAuditDesc(td, request), com.welnomex.ve.trap.TrapHelper.getUserName(request) });

      // ManageAction prepares the management page's data, but its result is discarded; the
      // returned result names the page itself.
      ManageAction ma = new ManageAction();
      ma.processRequest(request, session);
      return new ActionResult("MANAGEMENT_HACK_PAGE", true);

    } catch (Exception e) {
      cLog.error("ERROR", e);
      throw new ActionException(e.toString());
    }
  }
}
