/*
 * Deletes the trap definition named by the trapdefid request parameter through the TrapManager EJB
 * and records an audit entry. It then runs ManageAction and returns the management page.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.audit.Audit;
import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapManager;
import com.welnomex.octigate.trap.TrapManagerHome;
import com.welnomex.octigate.trap.TrapUiConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DeleteTrapAction implements WebAction, TrapUiConstants
{

	private static Log cLog = new Log (DeleteTrapAction.class);
	private TrapManagerHome trapManagerHome = null;

	//***********************************************
	// Empty constructor
	//***********************************************
	public DeleteTrapAction ()
    {
    }

	//*****************************************************************
	// Invoke this action
	//*****************************************************************
	public ActionResult processRequest (HttpServletRequest request, HttpSession session) throws ActionException
	{
		try
		{
			// get the EJB to do our dirty work
			TrapManagerHome trapManagerHome = (TrapManagerHome) EJBFinder.getInstance().findEJBHome("TrapManagerHome", TrapManagerHome.class);
			TrapManager trapManager = trapManagerHome.create();

			int trapDefID = Integer.parseInt (request.getParameter ("trapdefid"));
			// The definition is read before it is deleted, so its audit description can still be
			// built after the deletion.
			TrapDefinition deadTrap = trapManager.getTrapDefByID (trapDefID);

			trapManager.deleteTrapDef (trapDefID);
			Audit.add("trap.delete", new Object[] { TrapHelper.getAuditDesc (deadTrap, request), TrapHelper.getUserName(request)});

			// take us back to the management hack page...
			ManageAction ma = new ManageAction ();
			// ManageAction runs on the same request and session before the management page is
			// returned. Its own result is discarded in favour of the fixed result below.
			ma.processRequest (request, session);
			ActionResult result = new ActionResult ("MANAGEMENT_HACK_PAGE", true);

			return result;
		}
		catch (Exception e)
        {
        	// Any failure, such as a missing or non-numeric trapdefid or an EJB error, is logged
        	// and rethrown as an ActionException holding the exception's string form.
        	cLog.error("ERROR", e);
            throw new ActionException (e.toString ());
        }
	}
}
