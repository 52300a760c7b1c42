/*
 * Opens the trap history page at its first page. It resets the paging, sort and filter values kept
 * in the session, then loads the first 20 unfiltered fired traps and their count from the
 * TrapHistory bean. Finally it runs TrapHistoryAction to add the server group list and fired trap
 * names, and the JSP then reads all of these from session attributes.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.trap.TrapHistory;
import com.welnomex.octigate.trap.TrapHistoryHome;
import com.welnomex.octigate.trap.TrapUiConstants;
import com.welnomex.ve.common.SessionInfo;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class StartTrapHistoryAction implements WebAction, TrapUiConstants
{
   public static final String COPYRIGHT =
      "Licensed Materials - Property of Example Corp\n" +
      "5724-L62\n" +
      "\n" +
      "\n" +
      "(C) Copyright Example Corp. 2005 All Rights Reserved.\n" +
      "\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n" +
      "\n" +
      "@(#)10   1.4   octigate.web/src/java/com/welnomex/ve/trap/StartTrapHistoryAction.java, am_octigate.web, claret, 20050427010014 2/25/05 17:31:07\n";
      
   private static Log cLog = new Log (StartTrapHistoryAction.class);

   public ActionResult processRequest (HttpServletRequest request, HttpSession session) throws ActionException
   {
      // The first page of 20 rows: pageNumber is also stored as traphistorypageindex and
      // pageDisplayCount as traphistorypagedisplaycount.
      int pageNumber = 1;
      int pageDisplayCount = 20;
      int trapHistoryCount = 0; 

      SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
      TrapHistoryAction thAction = new TrapHistoryAction();
      ActionResult result = new ActionResult("TRAP_ACTION_HISTORY_PAGE");

      try
      {
         try
         {
            // These reset values, all stored as strings, overwrite whatever an earlier visit left
            // in the session.
            session.setAttribute("traphistorypageindex", String.valueOf(pageNumber));
            session.setAttribute("traphistorysortdef", String.valueOf(1));
            session.setAttribute("traphistorysortdirection", String.valueOf(-1));
            session.setAttribute("ffilter",String.valueOf(0));
            session.setAttribute("groupid",String.valueOf(-1));
            session.setAttribute("serverid",String.valueOf(-1));
            session.setAttribute("trapid",String.valueOf(-1));

            TrapHistoryHome trapHistoryHome = (TrapHistoryHome)EJBFinder.getInstance()
               .findEJBHome("TrapHistoryHome", TrapHistoryHome.class);

            TrapHistory tH = trapHistoryHome.create();
            // The 1 and -1 passed here are the same values stored above as traphistorysortdef and
            // traphistorysortdirection.
            ArrayList firedTraps = tH.getUnfilterTrapHistory(pageNumber, pageDisplayCount, 1, -1);
            session.setAttribute("firedtraps", firedTraps);
            // Unlike the list call above, the count call takes no paging arguments.
            session.setAttribute("traphistorytrapcount", String.valueOf(tH.getUnfilterTrapHistoryCount()));
            session.setAttribute("traphistorypagedisplaycount", String.valueOf(pageDisplayCount));

            // Set the trap and server list before going to the jsp page.
            thAction.processRequest(request, session);

            // The ActionResult returned by TrapHistoryAction above is not kept, so only the
            // noHistory parameter can mark this result as failed here. Any value of that
            // parameter, even an empty one, adds NOHISTORY_ERROR.
            String msg = request.getParameter("noHistory");
            if (msg != null) {
	          result.setOk(false);
              result.addMessage("NOHISTORY_ERROR");
            }
            return result;
         }
         catch (Exception e)
         {
            // Session attributes set before the failure stay in place, and the page is returned
            // flagged with START_TRAPHISTORY_ERROR.
            cLog.error ("ERROR", e);
            result.setOk(false);
            result.addMessage("START_TRAPHISTORY_ERROR");
            return result;
         }
      }
      catch (Throwable t)
      {
         // Only Throwables that are not Exceptions reach here; the result is returned unlogged, in
         // whatever state it had.
         return result;
      }
   }
}
