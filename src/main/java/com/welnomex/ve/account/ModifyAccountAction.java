/*
 * Edits an existing account chosen by the form's user id, and redirects to manageAccounts when no
 * account matches. Built-in role names are localized before any button is handled. Cancel and a
 * valid save both redirect to the form's dest, or to manageAccounts when dest is empty; a valid
 * save stores the account fields and then the submitted group grants. An invalid save rebuilds the
 * granted and remaining group lists from the submitted ids, so the form shows the user's choices
 * again. A plain view loads those lists from the stored grants, and both of these cases forward to
 * modify_account.jsp with the form's errors.
 */
package com.welnomex.ve.account;

import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.account.AccountManager;
import com.welnomex.octigate.account.AccountManagerHome;
import com.welnomex.octigate.account.Role;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Modify existing account
 */

public class ModifyAccountAction implements AuthorizedAction{

    private static final String copyright =
"(c) 2002-2003 Northwind Labs Ltd.\n"
+ "All Rights Reserved\n";


	/**
	 * Both managers are created on every request; the session must hold loginSession and
	 * sessionInfo, which are cast and used directly.
	 */
	public Page processRequest(HttpServletRequest request) throws Exception {

        ServerGroupManagerHome serverGroupManagerHome =
            (ServerGroupManagerHome) EJBFinder.getInstance().findEJBHome(
                "ServerGroupManagerHome",
                ServerGroupManagerHome.class );

        ServerGroupManager serverGroupManager =
            serverGroupManagerHome.create();

        AccountManagerHome accountManagerHome =
            (AccountManagerHome) EJBFinder.getInstance().findEJBHome(
                "AccountManagerHome",
                AccountManagerHome.class );

        AccountManager accountManager = accountManagerHome.create();

        Account account = null;

        AccountForm accountForm = new AccountForm(request);

        LoginSession loginSession =
            (LoginSession) request.getSession().getAttribute("loginSession");

        Account loggedInUser = loginSession.getAccount();

        // look up account:
        account = accountManager.findAccountByUserId(
            accountForm.getUserId() );

        // This runs before any button is handled, so a cancel or save for an account that no
        // longer exists also goes to manageAccounts.
        if ( account == null )
        {
            String redirect = request.getServletPath() + "/manageAccounts";

            return new Page( redirect, true );
        }

        // lookup roles:
        ArrayList roleList = accountManager.findRoleList();

        // Only built-in roles get localized names, looked up as <this class name>.<role name>;
        // custom roles keep their stored names.
        for( int i=0; i < roleList.size(); i++ )
        {
            Role role = (Role) roleList.get(i);

            if( role.isCustomRole() == false )
            {
                String roleName = role.getRole();
                SessionInfo sessionInfo = (SessionInfo) request.getSession().getAttribute("sessionInfo");
                roleName = sessionInfo.getMessage(this.getClass().getName()+"."+roleName);
                role.setRole(roleName);
            }
        }

        accountForm.setRoleList( roleList );

        // Cancel saves nothing; an empty dest selects the default manageAccounts path, and
        // otherwise dest is used as given.
        if( accountForm.getCancel() )
        {
            if ( accountForm.getDest().equals("") )
            {
                return new Page(request.getServletPath() + "/manageAccounts", true);
            }
            else
            {
                return new Page(accountForm.getDest(), true);
            }
        }

        //save changes
        if( accountForm.getSaveChanges() )
        {
            // The outcome of validate decides between redirecting and showing the form again; on
            // failure its errors reach the page through getErrorList at the end.
            boolean isValid = accountForm.validate();

            if( isValid )
            {
               // The account is saved before its group grants, and both calls pass the logged-in
               // user.
               account = accountForm.populateAccount( account );
               // save account
               accountManager.saveAccount( loggedInUser, account );
               //save groups assigned to the user
               accountManager.assignGroupsToAccount(
                   loggedInUser, account, accountForm.getSubmittedGrantList() );


               // The same dest rule as cancel applies, so a successful save never reaches the JSP
               // below.
               if ( accountForm.getDest().equals("") )
               {
                   return new Page(request.getServletPath() + "/manageAccounts", true);
               }
               else
               {
                   return new Page(accountForm.getDest(), true);
               }
            }
            else
            {
                // rebuild the granted and remaining group lists from the submitted grants
                ServerGroupList tempGroupList =
                    serverGroupManager.findServerGroupList();

                ServerGroupList grantedGroupList = new ServerGroupList();
                ServerGroupList remainingGroupList = new ServerGroupList();

                String[] grantedGroupIds = accountForm.getSubmittedGrantList();

                // Each group from the full list goes into exactly one of the two lists, decided by
                // isGroupGranted against the submitted ids rather than the stored grants.
                while ( tempGroupList.hasNext() )
                {
                    ServerGroup group = tempGroupList.next();

                    if( AccountForm.isGroupGranted( group, grantedGroupIds ) )
                    {
                        grantedGroupList.add( group );
                    }
                    else
                    {
                        remainingGroupList.add( group );
                    }
                }

                accountForm.setGrantedGroupList( grantedGroupList );

                accountForm.setRemainingGroupList( remainingGroupList );
            }
        }
        else // "save changes" is not selected
        {
            // account is found at this point
            accountForm.populate( account );

            // set list of all (granted) groups associated with an account
            ServerGroupList tempGroupList =
                serverGroupManager.findServerGroupListByUserID(
                    account.getUserId() );

            // No save was sent, so the granted groups come from the stored grants for this user
            // id, not from the request.
            ServerGroupList grantedGroupList = new ServerGroupList();

            while( tempGroupList.hasNext() )
            {
                ServerGroup group = tempGroupList.next();

                // skip the group with id 0
                if ( group.getID() != 0 )
                {
                    grantedGroupList.add( group );
                }
            }

            accountForm.setGrantedGroupList( grantedGroupList );

            // set list of all groups remained for an account to be granted
            tempGroupList = serverGroupManager.findServerGroupList();

            ServerGroupList remainingGroupList = new ServerGroupList();

            while( tempGroupList.hasNext() )
            {
                ServerGroup group = tempGroupList.next();

                // Remaining groups are those in the full list that ServerGroupList.contains
                // reports as absent from the granted list.
                if( grantedGroupList.contains( group ) == false )
                {
                    remainingGroupList.add( group );
                }
            }

            accountForm.setRemainingGroupList( remainingGroupList );
        }

        // Reached only for a plain view or a failed save, and the JSP reads the form from the
        // accountForm request attribute.
        request.setAttribute("accountForm", accountForm);

        return new Page("/account/modify_account.jsp", accountForm.getErrorList());
    }
}
