/*
 * Lists all accounts and can delete one when the request names a user id. The account is kept and
 * a message key prefixed with this class's name is queued when it is the logged-in user, the
 * account with id 1, or an account that has reports. A delete id that matches no account is
 * ignored without a message. The list is then fetched in the page's sort field and order and
 * forwarded to account_management.jsp with reload forced.
 */
package com.welnomex.ve.account;

import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.account.AccountManager;
import com.welnomex.octigate.account.AccountManagerHome;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Manage Accounts
 */

public class ManageAccountsAction implements AuthorizedAction {

    private static final String copyright =
"(c) 2002-2003 Northwind Labs Ltd.\n"
+ "All Rights Reserved\n";


    // this user can not be deleted
    private static final int ADMIN_ACCOUNT_ID = 1;

    /**
     * Requires a loginSession attribute in the session; the delete runs before the list is
     * fetched, so a deleted account no longer appears.
     */
    public Page processRequest( HttpServletRequest request ) throws Exception
    {
        String thisClassName = this.getClass().getName();

        ManageAccountsPage manageAccountsPage =
            new ManageAccountsPage(request);

        LoginSession loginSession =
            (LoginSession) request.getSession().getAttribute("loginSession");

        Account loggedInUser = loginSession.getAccount();

        ArrayList messageKeyList = new ArrayList();

        AccountManagerHome accountManagerHome =
            (AccountManagerHome) EJBFinder.getInstance().findEJBHome(
                "AccountManagerHome",
                AccountManagerHome.class );

        AccountManager accountManager = accountManagerHome.create();

        // validate and delete user account:
        if( manageAccountsPage.getDeleteUserId() != 0 )
        {
            if( manageAccountsPage.getDeleteUserId() ==
                    loggedInUser.getUserId() )
            {
                // an account can not delete itself
                String key = thisClassName + ".SAME_ACCOUNT";

                messageKeyList.add( key );
            }
            else
            {
                Account account =
                    accountManager.findAccountByUserId( manageAccountsPage.getDeleteUserId() );

                // A null lookup result means no such account, and no message is added for that
                // case.
                if( account != null )
                {
                    // The admin check comes before the report check, so the admin account gets
                    // ADMIN_ACCOUNT even if reports exist for it.
                    if ( account.getUserId() == ADMIN_ACCOUNT_ID )
                    {
                        // can not delete the admin user
                        String key = thisClassName + ".ADMIN_ACCOUNT";

                        messageKeyList.add( key );
                    }
                    else if ( accountManager.reportsExistForAccount( account ))
                    {
                        // reports exist for this user, can not delete
                        String key = thisClassName + ".REPORTS_EXIST";

                        messageKeyList.add( key );
                    }
                    else
                    {
                        accountManager.deleteAccount( loggedInUser, account );
                    }
                }
            }
        }

        // Field and order are joined with one space, e.g. a field name and DESC give "name DESC",
        // and this string is passed to findAccountList to order the list.
        ArrayList accountList =
            accountManager.findAccountList(
                manageAccountsPage.getSortField() + " " + manageAccountsPage.getSortOrder() );

        manageAccountsPage.setAccountList( accountList );

        // The JSP reads the page object, now holding the account list, from the manageAccountsPage
        // request attribute.
        request.setAttribute( "manageAccountsPage", manageAccountsPage );

        Page page = new Page("/account/account_management.jsp", messageKeyList);
        page.setForceReload(true);
        return page;
    }
}
