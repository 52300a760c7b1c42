/*
 * Removes one alert action from the trap definition being built in the session, picked by the
 * actionID request parameter, and then sends the user back to the third create page.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.trap.AlertDefinition;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapUiConstants;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CreateRemoveAlertAction implements WebAction, TrapUiConstants
{
	private static Log cLog = new Log (CreateRemoveAlertAction.class);

	//***********************************************
	// Empty constructor
	//***********************************************
	public CreateRemoveAlertAction ()
    {
    }

	//*****************************************************************
	// Invoke this action
	//*****************************************************************
	public ActionResult processRequest (HttpServletRequest request, HttpSession session) throws ActionException
	{
		// retrieve the TrapDefinition object, get alert actions,
		// and remove the one specified by the user.
		TrapDefinition td = (TrapDefinition) session.getAttribute ("newTrap");
		
		ArrayList actionList = td.getActionChain ();
		AlertDefinition ad;
		// A missing or non-numeric actionID makes parseInt throw NumberFormatException, which this
		// method does not catch.
		int killID = Integer.parseInt (request.getParameter ("actionID"));
		for (int i = 0; i < actionList.size (); i++)
		{
			ad = (AlertDefinition) actionList.get (i);
			if (killID == ad.getActionID ())
			{
				// Only the first alert with a matching ID is removed. Breaking right after the
				// removal also keeps the loop from reading indexes that have just shifted down. If
				// no ID matches, the chain is left unchanged.
				actionList.remove (i);
				break;
			}
		}

		td.setActionChain (actionList);
		session.setAttribute ("newTrap", td);
		
		return new ActionResult ("CREATE_PAGE_3");
	}
}
