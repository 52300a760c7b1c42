/*
 * Drives the role actions through TestSupport as a logged-in admin, then reads the stored roles
 * and their function tables back through an AccountManager. One test creates a custom role, gives
 * it functions, duplicates it, deletes the copy and then checks that the original's name is
 * refused. The other shows that deleting a role an account still holds leads to a page listing
 * those accounts, while the role itself stays. Role and user names come from
 * AdminTestData.uniqueName, so repeated runs do not collide.
 */
package com.welnomex.ve.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.account.AccountManager;
import com.welnomex.octigate.account.Role;
import com.welnomex.ve.AdminTestData;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;

import java.util.Hashtable;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class RolesTest {

    /**
     * Only used to read back what the actions stored; every call on it here is a lookup.
     */
    private final AccountManager accounts = new AccountManager();

    /**
     * Posts to the /ve servlet path with the given path info and name/value parameter pairs,
     * attaching the session so the action runs as that user.
     */
    private static Page run(MockHttpSession session, String pathInfo, String... params) throws Exception {
        MockHttpServletRequest request = TestSupport.request("POST", "/ve", pathInfo, params);
        request.setSession(session);
        return TestSupport.action(pathInfo, request);
    }

    @Test
    public void newRoleWithFunctionsDuplicatedAndDeleted() throws Exception {
        MockHttpSession admin = TestSupport.login("admin");
        String name = AdminTestData.uniqueName("Auditors");
        // A successful save answers with a redirect rather than a rendered page.
        assertTrue(run(admin, "/newRole", "roleName", name, "save", "Save").getRedirect());
        Role role = accounts.findRoleByRoleName(name);
        assertTrue(role.isCustomRole());
        String id = String.valueOf(role.getRoleId());

        // Each role_<id> value is one function id: two go to the new role and one to built-in role
        // 1, which the assertion below shows is not cut down to that single function.
        assertEquals("/account/user_roles.jsp",
            run(admin, "/editRoles", "save", "Save", "role_" + id, "20", "role_" + id, "23", "role_1", "20").getPath());
        Hashtable functions = accounts.findFunctionTableByRoleId(role.getRoleId());
        assertEquals(2, functions.size());
        assertTrue(functions.containsKey("20") && functions.containsKey("23"));
        assertTrue("built-in roles keep their functions", accounts.findFunctionTableByRoleId(1).size() > 2);

        String copy = name + "copy";
        assertTrue(run(admin, "/duplicateRole", "roleId", id, "roleName", copy, "save", "Save").getRedirect());
        Role copied = accounts.findRoleByRoleName(copy);
        assertEquals(functions.keySet(), accounts.findFunctionTableByRoleId(copied.getRoleId()).keySet());

        // Only the copy is deleted, so the original still exists and creating its name again must
        // be refused with ROLE_EXISTS.
        run(admin, "/editRoles", "delete", "Delete", "deleteRoleId", String.valueOf(copied.getRoleId()));
        assertNull(accounts.findRoleByRoleName(copy));
        assertEquals(NewRoleAction.class.getName() + ".ROLE_EXISTS",
            run(admin, "/newRole", "roleName", name, "save", "Save").getMessageKeyList().get(0));
    }

    @Test
    public void aRoleHeldByAnAccountListsItsAccountsInsteadOfGoing() throws Exception {
        MockHttpSession admin = TestSupport.login("admin");
        String name = AdminTestData.uniqueName("Holders");
        run(admin, "/newRole", "roleName", name, "save", "Save");
        Role role = accounts.findRoleByRoleName(name);
        String username = AdminTestData.uniqueName("holder");
        run(admin, "/createAccount", "firstname", "Ann", "lastname", "Lee", "username", username, "ext_user", "admin",
            "roleId", String.valueOf(role.getRoleId()), "saveChanges", "Save");

        // The new account holds this role, so delete does not remove it; instead it answers with
        // the deleteUserRole path for this role id.
        Page page = run(admin, "/editRoles", "delete", "Delete", "deleteRoleId", String.valueOf(role.getRoleId()));
        assertEquals("/ve/deleteUserRole?roleId=" + role.getRoleId(), page.getPath());
        // Follows that path as a GET in the same session; the page object the action leaves in the
        // request lists the account holding the role.
        MockHttpServletRequest request = TestSupport.request("GET", "/ve", "/deleteUserRole", "roleId", String.valueOf(role.getRoleId()));
        request.setSession(admin);
        assertEquals("/account/delete_user_role.jsp", TestSupport.action("/deleteUserRole", request).getPath());
        DeleteUserRolePage listed = (DeleteUserRolePage) request.getAttribute("deleteUserRolePage");
        assertEquals(username, ((Account) listed.getAccountList().get(0)).getUsername());
        assertEquals(name, accounts.findRoleByRoleId(role.getRoleId()).getRole());
    }
}
