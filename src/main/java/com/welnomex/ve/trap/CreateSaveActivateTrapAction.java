/*
 * Handles the fourth create page. It checks the submitted trap name and description, stores them
 * on the session's newTrap definition, saves it through the TrapManager EJB and writes an audit
 * entry. It then puts the user's server groups, the name, description, creator, new ID and
 * definition on the request for the ACTIVATE_TRAP page. On a validation failure it reruns
 * CreateChooseNameAction to rebuild that page and returns a not-ok result with a message key. The
 * earlier create steps must already have stored newTrap in the session.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.audit.Audit;
import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapManager;
import com.welnomex.octigate.trap.TrapManagerHome;
import com.welnomex.octigate.trap.TrapUiConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CreateSaveActivateTrapAction implements WebAction, TrapUiConstants
{
	private static Log cLog = new Log (CreateSaveActivateTrapAction.class);

	//***********************************************
	// Empty constructor
	//***********************************************
	public CreateSaveActivateTrapAction ()
    {
    }

	//*****************************************************************
	// Invoke this action
	//*****************************************************************
	public ActionResult processRequest (HttpServletRequest request, HttpSession session) throws ActionException
	{
		// Concept of 'logical page' is starting to come apart...
		try
		{
			// A request without logicalPageName throws NullPointerException here, and the catch
			// below turns it into an ActionException.
			if (request.getParameter ("logicalPageName").equals ("CREATE_PAGE_4"))
			{
				CreateChooseNameAction fourthPage = new CreateChooseNameAction ();
		
				// read name and description
				String trapName = request.getParameter ("trapName");
				String trapDesc = request.getParameter ("trapDesc");
				
				// check if name is missing, empty or too long
				if ((trapName == null) || (trapName.length () < 1) || (trapName.length () > 30))
				{
					// Reached when the name is absent or outside 1 to 30 characters, for example
					// 31 characters. The result from fourthPage is discarded, and this not-ok
					// result carries INVALID_NAME.
					ActionResult badName = new ActionResult ();
					badName.setOk (false);
					badName.addMessage ("INVALID_NAME");
					// go back to the page
					fourthPage.processRequest (request, session);

					return badName;
				}

				// check if description is too long
				if ((trapDesc != null) && (trapDesc.length () > 30))
				{
					// A null description is accepted, and only one longer than 30 characters fails
					// with BAD_DESCRIPTION. This check runs before the character check on the
					// name.
					ActionResult badDesc = new ActionResult ();
					badDesc.setOk (false);
					badDesc.addMessage ("BAD_DESCRIPTION");
					// go back to the page
					fourthPage.processRequest (request, session);

					return badDesc;
				}

				char [] trapNameChars = new char [trapName.length ()];
				trapName.getChars (0, trapName.length (), trapNameChars, 0);
				for (int i = 0; i < trapNameChars.length; i++)
				{
					// A character passes if any one of the four tests holds, so letters, digits,
					// underscores and spaces are allowed. A name like "a-b" fails on the hyphen
					// and returns SPECIAL_CHAR_IN_NAME.
					if (!Character.isUnicodeIdentifierPart (trapNameChars[i]) &&
					    !Character.isUnicodeIdentifierStart (trapNameChars[i]) &&
					    !Character.isLetterOrDigit (trapNameChars[i]) &&
					    !Character.isWhitespace (trapNameChars[i]))
					{
						ActionResult badName = new ActionResult ();
						badName.setOk (false);
						badName.addMessage ("SPECIAL_CHAR_IN_NAME");
						// go back to the page
						fourthPage.processRequest (request, session);

						return badName;
					}
				}


				////////////////////////////////////////////////
				// Phase 2 - try to save the trap definition
				////////////////////////////////////////////////
				TrapDefinition td = (TrapDefinition) session.getAttribute ("newTrap");
				td.setTrapName (trapName);
				td.setTrapDescription (trapDesc);

				// save the trap def. object via EJB
				TrapManagerHome trapManagerHome = (TrapManagerHome) EJBFinder.getInstance().findEJBHome("TrapManagerHome", TrapManagerHome.class);
				TrapManager trapManager = trapManagerHome.create();
				
				// The ID returned by saveTrapDef is later put on the request as trapdefid, so the
				// activate page can refer to the saved definition.
				int newID = trapManager.saveTrapDef (td, TrapHelper.getUserId(request));
				Audit.add("trap.create", new Object[] { TrapHelper.getAuditDesc (td, request), TrapHelper.getUserName(request)});

				ServerGroupManagerHome serverGroupManagerHome = (ServerGroupManagerHome) EJBFinder.getInstance().findEJBHome("ServerGroupManagerHome", ServerGroupManagerHome.class);
				ServerGroupManager serverGroupManager=serverGroupManagerHome.create();
				int userId = TrapHelper.getUserId(request);

				ServerGroupList sgl = serverGroupManager.findServerGroupListByUserID(userId);
				request.setAttribute("groupList", sgl );

				request.setAttribute("trapName", trapName);
				request.setAttribute("trapDesc", trapDesc);
			 	request.setAttribute("trapCreator", TrapHelper.getUserName(request));
				request.setAttribute("trapdefid", new Integer (newID));
				request.setAttribute("trapDef",td);
				ActionResult result = new ActionResult ("ACTIVATE_TRAP");

				return result;
			}
			else
			{
				// Any other logical page skips validation and saving and returns a default
				// ActionResult.
				ManageAction ma = new ManageAction ();
				ActionResult result = new ActionResult ();

				return result;
			}
		}
		catch (Exception e)
        {
        	// Every exception raised here, including EJB lookup or save failures, is logged and
        	// rethrown as an ActionException that carries only its string form.
        	cLog.error ("ERROR", e);
            throw new ActionException (e.toString ());
        }
	}

}
