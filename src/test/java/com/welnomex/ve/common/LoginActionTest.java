/*
 * A first GET of /login with no session renders the login form without a redirect, leaves a
 * loginPage whose destination is /home, and carries no messages.
 */
package com.welnomex.ve.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class LoginActionTest {

    @Test
    public void firstVisitShowsTheLoginForm() throws Exception {
        // No session is attached, so this is the visit of a user not yet logged in.
        MockHttpServletRequest request = TestSupport.request("GET", "/ve", "/login");
        Page page = TestSupport.action("/login", request);
        assertFalse(page.getRedirect());
        assertEquals("/common/login.jsp", page.getPath());
        LoginPage loginPage = (LoginPage) request.getAttribute("loginPage");
        assertNotNull(loginPage);
        assertEquals("/home", loginPage.getDest());
        assertEquals(0, page.getMessageKeyList().size());
    }
}
