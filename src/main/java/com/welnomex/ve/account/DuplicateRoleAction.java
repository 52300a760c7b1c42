package com.welnomex.ve.account;

import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.account.AccountManager;
import com.welnomex.octigate.account.AccountManagerHome;
import com.welnomex.octigate.account.Role;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Copies an existing role under a new name after checking the name and the source role.
 */
public class DuplicateRoleAction
implements AuthorizedAction
{
	public static final String COPYRIGHT =
"Licensed Materials - Property of Acme Inc.\n\n" +
"\n" +
"(C) Copyright Acme Inc. 2005 All Rights Reserved.\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n" +
"\n" +
"@(#)27   1.2   octigate.web/src/java/com/welnomex/ve/account/DuplicateRoleAction.java, am_octigate.web, claret, 20050427010014 2/8/05 16:51:00\n";

	private static final String copyright =
		"(c) 2002-2003 Sample Labs Ltd.\nAll Rights Reserved\n";

	public Page processRequest( HttpServletRequest request )
		throws Exception
	{
        
		// Initialize the DuplicateRolePage with the request. 
		DuplicateRolePage duplicateRolePage = new DuplicateRolePage( request );

		// Get the logged in user from the session
		LoginSession loginSession = (LoginSession)request.getSession()
			.getAttribute("loginSession");
		Account loggedInUser = loginSession.getAccount();

		// Get the AccountManager EJB from its home
		AccountManagerHome accountManagerHome =
			( AccountManagerHome ) EJBFinder.getInstance().findEJBHome(
			"AccountManagerHome", com.welnomex.octigate.account.AccountManagerHome.class );
		AccountManager accountManager = accountManagerHome.create();

		String key = this.getClass().getName();
		// This flag means "name valid" despite its name. It becomes false on the first character
		// that is not allowed.
		boolean badName = true; //default
		ArrayList messageKeyList = new ArrayList();
		

		// Process cancel button
		if ( duplicateRolePage.getCancel() ) 
		{
			return new Page(
				new StringBuffer().
				append( request.getServletPath() ).
				append( "/editRoles" ).toString(), true );
		}
		
		// Check for the save button
		if ( duplicateRolePage.getSave() ) 
		{
			// trim() runs before the null check below, so a null role name would fail here rather
			// than at that check.
			String roleName = duplicateRolePage.getRoleName().trim();
				
			// Check for a name
			char[] roleNameArray = roleName.toCharArray();

			if ((roleName == null) || (roleName.equals("")))
			{
				// A null or empty entry is not valid.
				messageKeyList.add(new StringBuffer().append(key).
					append(".ROLE_NAME").toString() );
			} 
			else 
			{

				// Make sure that only valid characters appear in the name

				Character singleQuote = new Character((char)39 );
				for (int i=0;i<roleNameArray.length;i++) {
					Character roleChar = new Character( roleNameArray[i] );
					// Letters, whitespace and the apostrophe are allowed. Unlike AccountForm, this
					// check uses isWhitespace, so tabs are accepted too.
					if ( ! ( Character.isLetter( roleNameArray[i] )
						||  ( Character.isWhitespace( roleNameArray[i] ) )
						|| (roleChar.equals(singleQuote) ) 
					))
					badName = false;	
				}

				if (! badName )
				{
					messageKeyList.add(new StringBuffer().append(key)
						.append(".ROLE_NAME").toString() );
				}
				else
				{

					// Make sure that this role was selected. The following
					// checks to see whether the Role Id is found in the database.
					Role role = accountManager.findRoleByRoleId
						(duplicateRolePage.getRoleId());

					// The source role id must exist, or CHOOSE_ROLE is reported.
					if (role == null) 
					{
						messageKeyList.add(new StringBuffer().append(key)
						.append(".CHOOSE_ROLE").toString() );
					} 
					else
					{
						// Make sure that the name entered corresponds to a role
						// that does not already exist. The following checks to
						// see if the Role Name is found in the database.
						role = accountManager.findRoleByRoleName
							(duplicateRolePage.getRoleName().trim());
						// A new name that matches an existing role gives ROLE_EXISTS. The lookup
						// uses the same trimmed name that would be saved.
						if (role != null) 
						{
							// A role with that name already exists.
							messageKeyList.add(new StringBuffer().append(key)
							.append(".ROLE_EXISTS").toString() );
						} 
						else	
						{
							// Everything has been validated; duplicate the role.
							int origRoleId = duplicateRolePage.getRoleId();
							accountManager.duplicateRole(loggedInUser, 
								origRoleId, roleName );
							
							return new Page(
								new StringBuffer().
								append( request.getServletPath() ).
								append( "/editRoles" ).toString(), true );
						}
					}
				}
			}
		}
		
		// Reached on the first display and after any failed check. The role list is rebuilt with
		// localized built-in names so the page can render it again.
		ArrayList roleList = accountManager.findRoleList();

		for( int i = 0; i < roleList.size(); i++ ) {
			Role role = (Role)roleList.get(i);

			if( !role.isCustomRole() ) {

				String roleName = role.getRole();
				SessionInfo sessionInfo = (SessionInfo) request.getSession().
					getAttribute( "sessionInfo" );
				roleName = sessionInfo.
					getMessage( getClass().getName() + "." + roleName );
				role.setRole(roleName);

			}
    		} 

		duplicateRolePage.setRoleList( roleList );

		// Add the duplicateRolePage back to the request
		request.setAttribute( "duplicateRolePage", duplicateRolePage );

		// Go to the JSP
		return new Page( "/account/duplicate_role.jsp", messageKeyList );
	}
}
