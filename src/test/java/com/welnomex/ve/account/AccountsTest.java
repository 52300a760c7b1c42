/*
 * Drives the account actions with mock requests and signed-in sessions, covering creating,
 * listing, changing and deleting accounts, the refused deletions, field validation, role denial
 * and the secure flag. Every account is made with a unique name and its own line in the
 * credentials file, so runs do not clash on the shared test database that TestSupport starts. run
 * posts to an action and returns its Page. create posts the creation form and checks for the
 * redirect back to the list.
 */
package com.welnomex.ve.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.account.AccountManager;
import com.welnomex.ve.AdminTestData;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class AccountsTest {

    /**
     * The given session is what makes the action see that account as signed in.
     */
    private static Page run(MockHttpSession session, String pathInfo, String... params) throws Exception {
        MockHttpServletRequest request = TestSupport.request("POST", "/ve", pathInfo, params);
        request.setSession(session);
        Page page = TestSupport.action(pathInfo, request);
        request.setAttribute("page", page);
        return page;
    }

    private static String create(MockHttpSession session, String roleId, String... granted) throws Exception {
        String username = AdminTestData.uniqueName("user");
        // an operating system user of the credentials file (which sign-in reads), not of /etc/passwd
        String extUser = AdminTestData.uniqueName("os");
        // This password is never used to sign in; login writes a fresh one over this line.
        TestSupport.credential(extUser, "pw");
        String[] params = {"firstname", "Jane", "lastname", "Doe", "username", username, "ext_user", extUser,
            "roleId", roleId, "saveChanges", "Save"};
        for (String group : granted) {
            // The array grows by two per group: granted 3101 appends the pair "granted", "3101"
            // after "saveChanges".
            params = java.util.Arrays.copyOf(params, params.length + 2);
            params[params.length - 2] = "granted";
            params[params.length - 1] = group;
        }
        Page page = run(session, "/createAccount", params);
        // A redirect to the list marks a saved account, while a failed form comes back as the
        // creation page without a redirect.
        assertTrue(page.getRedirect());
        assertEquals("/ve/manageAccounts", page.getPath());
        return username;
    }

    @Test
    public void createListModifyAndDeleteAnAccount() throws Exception {
        // Also creates group 3101, which the new account is granted.
        AdminTestData.server(3101, "acct-srv");
        MockHttpSession admin = TestSupport.login("admin");
        String username = create(admin, "2", "3101");
        Account account = new AccountManager().findAccountByUsername(username);
        assertEquals(2, account.getRoleId());
        // Exactly one mapping row shows the granted parameter was stored.
        assertEquals(1L, ((Number) TestSupport.value("select count(*) from MAP_US_GR where USERID = ? and GROUPID = 3101",
            account.getUserId())).longValue());

        MockHttpServletRequest list = TestSupport.request("GET", "/ve", "/manageAccounts", "sortField", "username", "sortOrder", "DESC");
        list.setSession(admin);
        assertEquals("/account/account_management.jsp", TestSupport.action("/manageAccounts", list).getPath());
        ManageAccountsPage listed = (ManageAccountsPage) list.getAttribute("manageAccountsPage");
        assertTrue(listed.getAccountList().stream().anyMatch(a -> ((Account) a).getUsername().equals(username)));

        // The modify form carries no granted groups, so saving it removes the account's group
        // rows, as the zero count below checks.
        Page saved = run(admin, "/modifyAccount", "userId", String.valueOf(account.getUserId()), "firstname", "Jane",
            "lastname", "Roe", "username", username, "ext_user", account.getExtUser(), "roleId", "2", "saveChanges", "Save");
        assertTrue(saved.getRedirect());
        assertEquals("Roe", new AccountManager().findAccountByUserId(account.getUserId()).getLastname());
        assertEquals(0L, ((Number) TestSupport.value("select count(*) from MAP_US_GR where USERID = ?",
            account.getUserId())).longValue());

        // Deletion goes through the list action's deleteUserId parameter, and an empty message
        // list means it was not refused.
        Page deleted = run(admin, "/manageAccounts", "deleteUserId", String.valueOf(account.getUserId()));
        assertTrue(deleted.getMessageKeyList().isEmpty());
        assertNull(new AccountManager().findAccountByUsername(username));
    }

    @Test
    public void theFirstAdministratorOneselfAndReportOwnersCannotBeDeleted() throws Exception {
        MockHttpSession admin = TestSupport.login("admin");
        // The deletes are attempted from this second account's own session, so deleting its own id
        // meets SAME_ACCOUNT.
        String other = create(admin, "1");
        MockHttpSession session = TestSupport.login(other);
        int self = new AccountManager().findAccountByUsername(other).getUserId();
        // User id 1 is the first administrator; its deletion is refused and its row stays.
        assertEquals(ManageAccountsAction.class.getName() + ".ADMIN_ACCOUNT",
            run(session, "/manageAccounts", "deleteUserId", "1").getMessageKeyList().get(0));
        assertEquals(ManageAccountsAction.class.getName() + ".SAME_ACCOUNT",
            run(session, "/manageAccounts", "deleteUserId", String.valueOf(self)).getMessageKeyList().get(0));
        assertNotNull(new AccountManager().findAccountByUserId(1));

        String owner = create(admin, "2");
        int ownerId = new AccountManager().findAccountByUsername(owner).getUserId();
        // One report owned by the account is enough to refuse its deletion with REPORTS_EXIST.
        TestSupport.sql("insert into REPORTDEF (NAME, REPORTTYPE, OWNERID, DATECREATED) values (?, 0, ?, current_timestamp)",
            "report of " + owner, ownerId);
        assertEquals(ManageAccountsAction.class.getName() + ".REPORTS_EXIST",
            run(admin, "/manageAccounts", "deleteUserId", String.valueOf(ownerId)).getMessageKeyList().get(0));
        assertNotNull(new AccountManager().findAccountByUserId(ownerId));
    }

    @Test
    public void aTakenUserNameAndBadFieldsAreReported() throws Exception {
        MockHttpSession admin = TestSupport.login("admin");
        // Several faults in one post: username admin is taken, the first name holds a digit, role
        // 0 is given, and the ext user has no credentials line. All four keys must be reported
        // together.
        Page page = run(admin, "/createAccount", "firstname", "J4ne", "lastname", "Doe", "username", "admin",
            "ext_user", AdminTestData.uniqueName("nobody"), "roleId", "0", "saveChanges", "Save");
        assertFalse(page.getRedirect());
        assertEquals("/account/create_account.jsp", page.getPath());
        assertTrue(page.getMessageKeyList().contains(CreateAccountAction.class.getName() + ".USERNAME_EXISTS"));
        assertTrue(page.getMessageKeyList().contains(AccountForm.class.getName() + ".FIRSTNAME"));
        assertTrue(page.getMessageKeyList().contains(AccountForm.class.getName() + ".ROLEID"));
        // a user without a line in the credentials file cannot sign in
        assertTrue(page.getMessageKeyList().contains(AccountForm.class.getName() + ".EXT_USER"));
    }

    @Test
    public void anOperatorIsDeniedTheRolesPage() throws Exception {
        String operator = create(TestSupport.login("admin"), "2");
        MockHttpServletRequest request = TestSupport.request("GET", "/ve", "/editRoles");
        request.setSession(TestSupport.login(operator));
        // Unlike run, this goes through ControllerServlet, whose checks send a role 2 account to
        // the denied page instead of running the action.
        MockHttpServletResponse response = TestSupport.controller(request);
        assertTrue(response.getRedirectedUrl().startsWith("/am/ve/denied"));
    }

    @Test
    public void aChangedSecureFlagIsSaved() throws Exception {
        MockHttpSession admin = TestSupport.login("admin");
        String username = create(admin, "2");
        AccountManager accounts = new AccountManager();
        Account account = accounts.findAccountByUsername(username);
        account.setSecure(true);
        // Saved with the account of user id 1 as the first argument, and the flag must still hold
        // on a fresh lookup.
        accounts.saveAccount(accounts.findAccountByUserId(1), account);
        assertTrue(accounts.findAccountByUsername(username).isSecure());
    }
}
