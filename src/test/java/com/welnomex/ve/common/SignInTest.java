/*
 * Runs the login and logout actions through TestSupport.action and checks the returned Page: its
 * path, whether it redirects, and its message keys. The logout test counts audit rows before and
 * after, so rows from earlier tests or runs do not matter. Other tests create an account with
 * TestSupport.sql and a password with TestSupport.credential before signing in.
 */
package com.welnomex.ve.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welnomex.ve.AdminTestData;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class SignInTest {

    @Test
    public void adminSignsInAndOutAndTheLogoutIsAudited() throws Exception {
        MockHttpSession session = TestSupport.login("admin");
        LoginSession login = (LoginSession) session.getAttribute("loginSession");
        assertTrue(login.getIsLoggedIn());
        assertTrue(login.hasAdminRole());
        assertTrue(login.hasAccessToFunction("/manageAccounts"));

        // The counts are taken first because the AUDIT table keeps older rows. Only the change is
        // checked: one more LOGOUT row for admin and no new TIMEOUT row.
        long logouts = ((Number) TestSupport.value("select count(*) from AUDIT where AUDIT_KEY = 'LOGOUT' and ARGS = 'admin'")).longValue();
        long timeouts = ((Number) TestSupport.value("select count(*) from AUDIT where AUDIT_KEY = 'TIMEOUT' and ARGS = 'admin'")).longValue();
        MockHttpServletRequest request = TestSupport.request("GET", "/ve", "/logout");
        request.setSession(session);
        Page page = TestSupport.action("/logout", request);
        assertTrue(page.getRedirect());
        assertEquals("/home", page.getPath());
        // Logging out invalidates the whole session, not only the login flag read above.
        assertTrue(session.isInvalid());
        assertEquals(logouts + 1, ((Number) TestSupport.value(
            "select count(*) from AUDIT where AUDIT_KEY = 'LOGOUT' and ARGS = 'admin'")).longValue());
        assertEquals(timeouts, ((Number) TestSupport.value(
            "select count(*) from AUDIT where AUDIT_KEY = 'TIMEOUT' and ARGS = 'admin'")).longValue());
    }

    @Test
    public void aWrongPasswordAndAnEmptyUserNameShowTheirMessages() throws Exception {
        MockHttpServletRequest request = TestSupport.request("POST", "/ve", "/login",
            "username", "admin", "password", "not-the-password", "submit", "Log in");
        Page page = TestSupport.action("/login", request);
        assertFalse(page.getRedirect());
        assertEquals("/common/login.jsp", page.getPath());
        // A message key is a class name plus a suffix. A wrong password yields the login action's
        // BAD_LOGIN key; an empty user name yields the login page's USERNAME key.
        assertEquals(LoginAction.class.getName() + ".BAD_LOGIN", page.getMessageKeyList().get(0));

        page = TestSupport.action("/login", TestSupport.request("POST", "/ve", "/login",
            "username", "", "password", "x", "submit", "Log in"));
        assertEquals(LoginPage.class.getName() + ".USERNAME", page.getMessageKeyList().get(0));
    }

    @Test
    public void anEmailedReportLinkOfThisConsoleOpensAfterTheLogin() throws Exception {
        TestSupport.credential("admin", "pw-link");
        // The first destination points at this console, and its page path with its query survives
        // the login. The second names another host, so the login falls back to /home.
        String[] dests = {"http://localhost/am/reportTrend?reportId=1&bypass=1", "http://elsewhere/am/reportTrend?bypass=1"};
        String[] pages = {"/reportTrend?reportId=1&bypass=1", "/home"};
        for (int i = 0; i < dests.length; i++) {
            Page page = TestSupport.action("/login", TestSupport.request("POST", "/ve", "/login",
                "username", "admin", "password", "pw-link", "submit", "Log in", "dest", dests[i]));
            assertEquals(pages[i], page.getPath());
        }
    }

    @Test
    public void anInactiveAccountCannotSignIn() throws Exception {
        // merge keeps reruns from failing on an existing key. Account 3190 has status 'inactive'
        // and a valid credential, yet gets BAD_LOGIN, the same key as a wrong password.
        TestSupport.sql("merge into ACCOUNTS (USERID, USERNAME, EXT_USER, STATUS, ROLEID) key (USERID)"
            + " values (3190, 'a1inactive', 'a1inactive', 'inactive', 2)");
        TestSupport.credential("a1inactive", "pw");
        Page page = TestSupport.action("/login", TestSupport.request("POST", "/ve", "/login",
            "username", "a1inactive", "password", "pw", "submit", "Log in"));
        assertFalse(page.getRedirect());
        assertEquals(LoginAction.class.getName() + ".BAD_LOGIN", page.getMessageKeyList().get(0));
    }
}
