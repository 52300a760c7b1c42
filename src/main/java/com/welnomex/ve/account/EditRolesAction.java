/*
 * Handles the role-editing screen. A delete request removes the chosen role only when no account
 * holds it; if accounts hold it, the action redirects to the deleteUserRole step instead. A save
 * request sets the function grants of every custom role from the request's role_<id> parameters,
 * and both changes first require the adminRole function. Whatever the request, it then reloads all
 * roles with their function tables and all function groups. Group names, function descriptions and
 * built-in role names are replaced with localized messages keyed by this class's name, and the
 * result is forwarded to user_roles.jsp.
 */
package com.welnomex.ve.account;

import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.account.AccountManager;
import com.welnomex.octigate.account.AccountManagerHome;
import com.welnomex.octigate.account.FGroup;
import com.welnomex.octigate.account.Function;
import com.welnomex.octigate.account.Role;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AccessDeniedPage;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * The framework calls processRequest for each request; the only field is a static string, so
 * nothing is carried from one request to the next.
 */
public class EditRolesAction implements AuthorizedAction {

    private static final String copyright =
"(c) 2002-2003 Northwind Labs Ltd.\n"
+ "All Rights Reserved\n";


    /**
     * Returns an AccessDeniedPage, a redirect Page, or user_roles.jsp with any message keys; the
     * session must already hold loginSession and sessionInfo attributes, since both are cast and
     * used directly.
     */
    public Page processRequest( HttpServletRequest request ) throws Exception
    {
        EditRolesPage editRolesPage = new EditRolesPage(request);

        LoginSession loginSession = (LoginSession) request.getSession().getAttribute("loginSession");

        Account loggedInUser = loginSession.getAccount();

        AccountManagerHome accountManagerHome =
            (AccountManagerHome) EJBFinder.getInstance().findEJBHome(
                "AccountManagerHome",
                AccountManagerHome.class );

        AccountManager accountManager = accountManagerHome.create();

        // Message keys are this class's full name plus a suffix, e.g. key + ".CHOOSE_ROLE"; the
        // same prefix is used further down to look up localized group, function and role names.
        String key = this.getClass().getName();
        int i, j;
        ArrayList messageKeyList = new ArrayList();

        //delete role
        if( editRolesPage.getDelete() )
        {
            // The permission check sits inside each branch, so only delete and save need
            // adminRole, while simply viewing the list does not.
            if( !loginSession.hasAccessToFunction( "adminRole" ))
            {
                return new AccessDeniedPage(request);
            }

            int roleId = editRolesPage.getDeleteRoleId();

            // A role id of 0 is treated as no selection, so a CHOOSE_ROLE message is queued and
            // nothing is deleted.
            if( roleId != 0 )
            {
                ArrayList accountList =
                    accountManager.findAccountListByRoleId( roleId );

                //check to see if the role is granted to any users
                if( accountList.size() > 0 )
                {
                    // For role id 7 this builds <servletPath>/deleteUserRole?roleId=7, so accounts
                    // holding the role are dealt with before any deletion.
                    String redirect = request.getServletPath() +
                        "/deleteUserRole?roleId=" + roleId;

                    return new Page( redirect, true );
                }
                else
                {
                    Role role = accountManager.findRoleByRoleId( roleId );

                    accountManager.deleteRole( loggedInUser, role );
                }
            }
            else
            {
                messageKeyList.add( key + ".CHOOSE_ROLE" );
            }
        }

        //user granting to the various functions within existing roles
        else if( editRolesPage.getSave() )
        {
            if( !loginSession.hasAccessToFunction( "adminRole" ))
            {
                return new AccessDeniedPage(request);
            }

            // Only custom roles are updated, so built-in roles keep their functions; for role id 5
            // the checked ids come from the values of parameter role_5 and are passed to
            // assignFunctionsToRole.
            ArrayList roleList = accountManager.findRoleList();

            for( i = 0; i < roleList.size(); i++ )
            {
                Role role = (Role) roleList.get(i);

                if( role.isCustomRole() )
                {
                    String id = String.valueOf( role.getRoleId() );

                    String[] functionIds =
                        request.getParameterValues( "role_" + id );

                    accountManager.assignFunctionsToRole(
                        loggedInUser, id, functionIds );
                }
            }
        }

        // Roles are read again after any delete or save so the page shows the new state, and each
        // role's function table is loaded by its own id.
        ArrayList roleList = accountManager.findRoleList();

        for( i=0; i< roleList.size(); i++ )
        {
            int roleId = ((Role)roleList.get(i)).getRoleId();
            ((Role)roleList.get(i)).setFunctionTable( accountManager.findFunctionTableByRoleId(roleId));
        }

        ArrayList fGroupList =
            accountManager.findFGroupList();

        for( j = 0; j < fGroupList.size(); j++ )
        {
            FGroup fGroup = (FGroup) fGroupList.get(j);

            // A stored group name acts as a message suffix: a group named X is shown as the
            // message for <this class name>.X.
            String fGroupName = fGroup.getFGroupName();
            SessionInfo sessionInfo = (SessionInfo) request.getSession().getAttribute("sessionInfo");
            fGroupName = sessionInfo.getMessage(this.getClass().getName()+"."+fGroupName);
            fGroup.setFGroupName(fGroupName);

            ArrayList functionList = fGroup.getFunctionList();

            for( int k = 0; k < functionList.size(); k++ )
            {
                Function function = (Function) functionList.get(k);

                // Function descriptions use the same lookup, so each stored description must have
                // a matching message under this class's prefix.
                String description = function.getDescription();
                description = sessionInfo.getMessage(this.getClass().getName()+"."+description);
                function.setDescription(description);
            }
        }

        for( i=0; i < roleList.size(); i++ )
        {
            Role role = (Role) roleList.get(i);

            // Only built-in roles are localized; custom role names are shown exactly as they were
            // entered.
            if( role.isCustomRole() == false )
            {
                String roleName = role.getRole();
                SessionInfo sessionInfo = (SessionInfo) request.getSession().getAttribute("sessionInfo");
                roleName = sessionInfo.getMessage(this.getClass().getName()+"."+roleName);
                role.setRole(roleName);
            }
        }

        editRolesPage.setRoleList( roleList );

        editRolesPage.setFGroupList( fGroupList );

        // Filtered from the already localized list, but since custom names are never localized,
        // this list shows them as stored.
        ArrayList deleteRoleList = new ArrayList();

        for( i = 0; i < roleList.size(); i++ )
        {
            Role role = (Role) roleList.get(i);

            if( role.isCustomRole() )
            {
                deleteRoleList.add(role);
            }
        }

        //only custom roles are offered for deletion
        editRolesPage.setDeleteRoleList( deleteRoleList );

        // The JSP reads the filled page object from the editRolesPage request attribute.
        request.setAttribute("editRolesPage", editRolesPage );

        // The message list is empty unless a delete was requested with no role chosen, in which
        // case it carries CHOOSE_ROLE.
        return new Page("/account/user_roles.jsp", messageKeyList);
    }
}
