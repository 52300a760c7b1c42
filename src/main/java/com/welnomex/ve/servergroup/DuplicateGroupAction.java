/*
 * Copies an existing server group under a new name from the duplicate form. Cancel redirects to
 * group management. Save validates the selected group id and the trimmed name, asks the
 * ServerGroupManager bean to duplicate the group, audits the copy and redirects. Validation
 * failures and a DuplicateNameException fall through to redisplay duplicate.jsp with error message
 * keys, the typed name, the selected group and the list of groups the user may see.
 */
package com.welnomex.ve.servergroup;

import com.welnomex.common.audit.Audit;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.servergroup.DuplicateNameException;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Class DuplicateGroupAction.
 * 
 */
public class DuplicateGroupAction implements AuthorizedAction {
	public static final String COPYRIGHT = 
		"Licensed Materials - Property of Initrode\n"
		+ "5724-L62\n\n\n"
		+ "(C) Copyright Initrode Inc. 2005 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with Initrode Inc.\n\n"
		+ "@(#)30   1.2   octigate.web/src/java/com/welnomex/ve/servergroup/"
		+ "DuplicateGroupAction.java, am_octigate.web, claret, "
		+ "20050427010014 2/8/05 18:01:39\n";

	 private static final String copyright =
		"(c) 2002-2003 Example Software Inc.\nAll Rights Reserved\n";

	/**
	 * Handles requests from the duplicate.jsp page.
	 * 
	 */
	public Page processRequest(HttpServletRequest request) throws Exception {

		ArrayList errors = new ArrayList();
		String name = "";
		ServerGroup selected = new ServerGroup();
		// -1 marks "no group selected" and is what the form receives when it is shown without a
		// save.
		selected.setID(-1);

		// the cancel button returns to the management screen
		if (request.getParameter("cancel") != null) {
			return new Page(request.getServletPath() 
				+ "/servergroup/management", true);
		}
		
		// the save button duplicates the selected group
		if (request.getParameter("save") != null) {
			// A missing or non-numeric groupid throws NumberFormatException rather than producing
			// a form error.
			int groupID = (Integer.parseInt(request.getParameter("groupid")));
			selected.setID(groupID);
			name = request.getParameter("name");
			// Trimming turns a whitespace-only name into "", which the check below reports as
			// NAME_REQUIRED.
			name = (name == null) ? null : name.trim();
			boolean valid = true;
			
			// group is required
			if (groupID == -1) {
				valid = false;
				errors.add(getMessage("GROUP_REQUIRED"));
			}
			
			// check name for alphanumeric, whitespace, single quotes
			if (name == null || name.equals("")) {
				valid = false;
				errors.add(getMessage("NAME_REQUIRED"));
			} else {
				char[] nameArray = name.toCharArray();
				boolean nameValid = true;
				Character singleQuote = new Character('\'');
				// Accepts letters, digits, whitespace and single quotes: "Sales 'East' 2" passes,
				// while "Web-Tier" stops at '-' and adds NAME_ALPHANUMERIC.
				for (int x=0; x < nameArray.length; x++) {
					Character groupChar = new Character(nameArray[x]);
					if (!(Character.isLetterOrDigit(nameArray[x])
					    || Character.isWhitespace(nameArray[x]))
					    && !(groupChar.equals(singleQuote))) {
						nameValid = false;
						break;
					}
				}
				// add an error if name is not alphanumeric
				if (!nameValid) {
					valid = false;
					errors.add(getMessage("NAME_ALPHANUMERIC"));
				}
			}

			// if no errors exist, duplicate group
			if (valid) {
				try {
					getServerGroupManager().duplicateGroup
						(groupID, name, request.getLocale().toString());

					// audit the successful group storage
					audit("DUPLICATE", 
						new String[] {getServerGroupManager()
					    .findServerGroupByGroupID(groupID, 
						request.getLocale().toString()).next().getName(), name,
						getAccount(request).getUsername()});

					return new Page(request.getServletPath()
						+ "/servergroup/management", true);
				} catch (DuplicateNameException e) {
					// The entered name and selection are kept, so the form is redisplayed with
					// what the user typed.
					errors.add(getMessage("DUPLICATE_NAME"));
				}
			}
		}

		// prepare the list of groups for the JSP
		HttpSession session = request.getSession();
		LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
		ServerGroupList groups;
		// Admins choose from all groups; other users only see groups found for their user id.
		if (loginSession.hasAdminRole()) {
			groups = getServerGroupManager().findServerGroupList();
		} else {
			int userId = loginSession.getAccount().getUserId();
			groups = getServerGroupManager().findServerGroupListByUserID(userId);
		}
		
		request.setAttribute("groups", groups);
		// Sent back so the JSP can refill the name field and the group selection after an error.
		request.setAttribute("name", name);
		request.setAttribute("selected", selected);

		return new Page("/servergroup/duplicate.jsp", errors);
	}
	
	/**
	 * Returns the login session account associated with the request.
	 * 
	 */
	private Account getAccount(HttpServletRequest request) {
		
		LoginSession session = 
			(LoginSession)request.getSession().getAttribute("loginSession");
		return session.getAccount();
	}

	/**
	 * Audits a given server group name and action using the provided key.
	 * 
	 */
	private void audit (String key, String[] values) {
		for (int x=0; x<values.length; x++) {
			System.out.println("x = " + x + ": " + values[x]);
		}
		Audit.add("SERVER_GROUP." + key, values);
	}           

	/**
	 * Returns the message key built from this class name and the given key.
	 * 
	 */
	private String getMessage(String key) {
		
		// For NAME_REQUIRED this gives
		// "com.welnomex.ve.servergroup.DuplicateGroupAction.NAME_REQUIRED"; the key follows the
		// runtime class name.
		String thisClassName = this.getClass().getName();
		String message = thisClassName + "." + key;
		return message;
	}

	/**
	 * Finds the ServerGroupManager.
	 * 
	 */
	private ServerGroupManager getServerGroupManager() throws Exception {
		
		// Each call performs a fresh home lookup and create, so one save request creates several
		// managers.
		ServerGroupManagerHome serverGroupManagerHome = 
			(ServerGroupManagerHome) EJBFinder.getInstance().findEJBHome(
				"ServerGroupManagerHome", ServerGroupManagerHome.class);
		ServerGroupManager serverGroupManager = serverGroupManagerHome.create();
		return serverGroupManager;
	}
}
