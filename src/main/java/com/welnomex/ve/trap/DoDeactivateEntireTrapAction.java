/*
 * Deactivates every activation of one trap definition. It loads the definition named by the
 * trapdefid parameter and calls deactivateTrap with the ID of each of its activation records. It
 * then writes a trap.deactivate audit entry with the trap name and the logged-in user's name, and
 * returns the management page result. Any exception, including a missing trapdefid or a missing
 * loginSession attribute, is logged and rethrown as ActionException.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.audit.Audit;
import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.trap.ActivationRecord;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapManager;
import com.welnomex.octigate.trap.TrapManagerHome;
import com.welnomex.octigate.trap.TrapUiConstants;
import com.welnomex.ve.common.LoginSession;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Processes a submission from the "Deactivate entire trap" page
 * @see WebAction
 * @see com.welnomex.octigate.trap.TrapUiConstants
 */

public class DoDeactivateEntireTrapAction implements WebAction, TrapUiConstants {
    // Class attributes

    public static final String COPYRIGHT="Licensed Materials - Property of Acme Software\n\n\n"
        +"(C) Copyright Acme Software 2005 All Rights Reserved.\n\n"
        +"US Government Users Restricted Rights - Use, duplication or\n"
        +"disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n"
        +"@(#)86   1.2   octigate.web/src/java/com/welnomex/ve/trap/DoDeactivateEntireTrapAction.java, am_octigate.web, claret, 20050427010014 2/17/05 15:33:04\n";

    // Class attributes
    private static Log cLog = new Log(DoDeactivateEntireTrapAction.class);


    private TrapManagerHome trapManagerHome = null;

    /**
     * Deactivates every activation of a trap
     * @param request HttpServletRequest containing request parameters
     * @param session HttpSession linking the current request with the browser instance
     * @return ActionResult containing the Management hack page
     */
    public ActionResult processRequest(HttpServletRequest request, HttpSession session) throws ActionException {
        
        try {
            TrapManagerHome trapManagerHome = (TrapManagerHome) EJBFinder.getInstance()
                .findEJBHome("TrapManagerHome",TrapManagerHome.class);
            TrapManager trapManager = trapManagerHome.create();
            
            int trapDefID = Integer.parseInt(request.getParameter("trapdefid"));
            TrapDefinition td = trapManager.getTrapDefByID(trapDefID);
            
//          Get all of the current activation records
           ArrayList activeRecs = td.getActivationRecords();
            // Activations are deactivated one at a time with no rollback. An exception partway
            // through leaves the earlier ones deactivated and skips the audit entry. A trap with
            // no activation records goes straight to the audit.
            for(int i=0;i<activeRecs.size();i++){
                ActivationRecord ar = (ActivationRecord)activeRecs.get(i); 
                trapManager.deactivateTrap(ar.getActivationID());
            }

		// The audited user is the account held in the session's loginSession attribute, not the
		// trap's own user.
		LoginSession loginSession=(LoginSession)session.getAttribute("loginSession");
		Audit.add("trap.deactivate", new Object[] {td.getTrapName(),
						   loginSession.getAccount().getUsername()});

            // Unlike the activate action, no other action is run before the management page result
            // is returned.
            return new ActionResult("MANAGEMENT_HACK_PAGE",true);

        } catch(Exception e) {
            cLog.error("ERROR",e);
            throw new ActionException(e.toString());        
        }
    }
}
