/*
 * Creates a new role from a submitted name after checking for the adminRole function. Cancel
 * returns to editRoles. Save trims the name and rejects it with ROLE_NAME when it is empty or
 * holds any character other than a letter, whitespace or single quote. It rejects it with
 * ROLE_EXISTS when a role with the trimmed name is found. Otherwise it saves a new Role and
 * redirects to editRoles, and every rejection, like a first visit, shows new_user_role.jsp again
 * with the message keys.
 */
package com.welnomex.ve.account;

import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.account.AccountManager;
import com.welnomex.octigate.account.AccountManagerHome;
import com.welnomex.octigate.account.Role;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.framework.AccessDeniedPage;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Create new role
 */
public class NewRoleAction implements AuthorizedAction {

    public static final String COPYRIGHT =
"Licensed Materials - Property of Fabrikam\n\n\n"
+ "(C) Copyright Fabrikam Ltd. 2005 All Rights Reserved.\n\n"
+ "US Government Users Restricted Rights - Use, duplication or\n"
+ "disclosure restricted by GSA ADP Schedule Contract with Fabrikam Ltd.\n\n"
+ "@(#)34   1.2   octigate.web/src/java/com/welnomex/ve/account/NewRoleAction.java, am_octigate.web, claret, 20050427010014 2/8/05 16:51:02\n";


    private static final String copyright =
"(c) 2002 Northwind Labs Ltd.\n"
+ "All Rights Reserved\n";


    /**
     * Unlike the role editing page, the adminRole check here guards the whole page, first visit
     * included.
     */
    public Page processRequest(HttpServletRequest request) throws Exception {

        NewRolePage newRolePage = new NewRolePage( request );

        LoginSession loginSession =
            (LoginSession) request.getSession().getAttribute("loginSession");

        Account loggedInUser = loginSession.getAccount();

        AccountManagerHome accountManagerHome =
            (AccountManagerHome) EJBFinder.getInstance().findEJBHome(
                "AccountManagerHome",
                AccountManagerHome.class );

        AccountManager accountManager = accountManagerHome.create();

        String key = this.getClass().getName();
        // true while the role name holds only letters, whitespace and single quotes
        boolean badName = true;
        ArrayList messageKeyList = new ArrayList();

        if( !loginSession.hasAccessToFunction("adminRole") )
        {
            return new AccessDeniedPage(request);
        }

        if( newRolePage.getCancel() )
        {
            return new Page(request.getServletPath() + "/editRoles", true);
        }

        if( newRolePage.getSave() )
        {
            // Trimming means a name of only spaces becomes "" and gets ROLE_NAME, and outer spaces
            // never reach the character check.
            String roleName =  newRolePage.getRoleName().trim();

            char[] roleNameArray = roleName.toCharArray();

            if ( roleName == null || roleName.equals("") )
            {
                messageKeyList.add( key + ".ROLE_NAME" );
            }
            else
            {
                Character singleQuote = new Character('\'');

                // The loop stops at the first disallowed character; e.g. "Ops-Team" fails at '-',
                // while "O'Brien Team" passes all of its checks.
                for ( int i = 0; i < roleNameArray.length; i++ )
                {
                    Character roleChar = new Character( roleNameArray[i] );

                    if( !Character.isLetter( roleNameArray[i] ) &&
                        !Character.isWhitespace( roleNameArray[i] ) &&
                        !roleChar.equals( singleQuote ))
                    {
                        badName = false;

                        break;
                    }
                }

                // Stays true only when every character passed, so both an empty name and a bad
                // character end with the same ROLE_NAME key.
                if( badName )
                {
                    // A null result means no role has this trimmed name, which is the only case in
                    // which a role is created.
                    Role role =
                        accountManager.findRoleByRoleName( newRolePage.getRoleName().trim() );

                    if( role == null )
                    {
                        role = new Role();

                        role.setRole( newRolePage.getRoleName() );

                        accountManager.saveRole( loggedInUser, role );

                        // A successful save redirects at once, so the message list is never used
                        // on this path.
                        return new Page(request.getServletPath() + "/editRoles", true);
                    }
                    else
                    {
                        messageKeyList.add( key + ".ROLE_EXISTS" );
                    }
                }
                else
                {
                    messageKeyList.add( key + ".ROLE_NAME" );
                }
            }
        }

        // The page object goes back with the submitted name so the JSP can show it next to any
        // ROLE_NAME or ROLE_EXISTS message.
        request.setAttribute("newRolePage", newRolePage );

        return new Page("/account/new_user_role.jsp", messageKeyList);
    }
}
