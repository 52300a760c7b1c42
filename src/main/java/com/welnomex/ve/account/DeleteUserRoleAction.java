package com.welnomex.ve.account;

import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.account.AccountManager;
import com.welnomex.octigate.account.AccountManagerHome;
import com.welnomex.octigate.account.Role;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Deletes a role straight away when no account uses it. Otherwise it lists the accounts that still
 * use it.
 */
public class DeleteUserRoleAction
implements AuthorizedAction
{
    private static final String copyright =
	"(c) 2002 Sample Labs Ltd.\nAll Rights Reserved\n";



    /*
    **      Processes the delete_user_role.jsp Page
    */
    public Page processRequest( HttpServletRequest request )
        throws Exception
    {
		// Initialize the DeleteUserRolePage with the request. 
        DeleteUserRolePage deleteUserRolePage = new DeleteUserRolePage( request );

		// Get the logged in user from the session
		LoginSession loginSession = (LoginSession)request.getSession()
				.getAttribute("loginSession");
		Account loggedInUser = loginSession.getAccount();

		// Get the AccountManager EJB from its home
		AccountManagerHome accountManagerHome =
			( AccountManagerHome ) EJBFinder.getInstance().findEJBHome(
			"AccountManagerHome", com.welnomex.octigate.account.AccountManagerHome.class );
		AccountManager accountManager = accountManagerHome.create();

		// Process cancel button
		if ( deleteUserRolePage.getCancel() ) 
		{
			return new Page(
				new StringBuffer().append( request.getServletPath() ).
				append( "/editRoles" ).toString(), true );
		}
		
		// Get the role from the roleId on the page
		int roleId = deleteUserRolePage.getRoleId();
		// Looked up before the account check, because both the delete and the listing page need
		// it.
		Role role = accountManager.findRoleByRoleId(roleId);

		// Find all the accounts that have this role as their current role.
		ArrayList accountList = accountManager.findAccountListByRoleId(roleId);
		
		// Deletion happens only when no account has this role as its current role. Otherwise
		// nothing is deleted and the blocking accounts are shown.
		if (accountList.size() == 0) 
		{
			// If that list is empty, go ahead and delete the role.
			accountManager.deleteRole(loggedInUser, role);
			return new Page(
				new StringBuffer().append( request.getServletPath() ).
				append( "/editRoles" ).toString(), true );
		}
		
		// If that list is not empty, set the accountList object with the
		// User List
		deleteUserRolePage.setAccountList(accountList);

		// Set the role.
		deleteUserRolePage.setRole(role);

		// Add the deleteUserRolePage back to the request
		request.setAttribute( "deleteUserRolePage", deleteUserRolePage );

		// Go to the JSP
		return new Page( "/account/delete_user_role.jsp" );
    }
}
