package com.welnomex.ve.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class SignInTest {

    @Test
    public void adminSignsInAndReachesTheHomePage() throws Exception {
        MockHttpSession session = TestSupport.login("admin");
        LoginSession login = (LoginSession) session.getAttribute("loginSession");
        assertTrue(login.getIsLoggedIn());
        assertTrue(login.hasAdminRole());
        assertTrue(login.hasAccessToFunction("/manageAccounts"));
    }

    @Test
    public void aWrongPasswordShowsBadLogin() throws Exception {
        MockHttpServletRequest request = TestSupport.request("POST", "/ve", "/login",
            "username", "admin", "password", "not-the-password", "submit", "Log in");
        Page page = TestSupport.action("/login", request);
        assertFalse(page.getRedirect());
        assertEquals("/common/login.jsp", page.getPath());
        assertTrue(page.getMessageKeyList().contains(LoginAction.class.getName() + ".BAD_LOGIN"));
    }
}
