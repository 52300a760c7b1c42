/*
 * Logs the user off. If a logged-in LoginSession is present, it audits LOGOUT and marks that
 * session logged out. It then replaces it with an empty LoginSession, invalidates the HTTP
 * session, and returns the /home page.
 */
package com.welnomex.ve.common;

import com.welnomex.common.audit.Audit;
import com.welnomex.ve.framework.Action;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class is called when the user logs off from Octigate.
 */
public class LogoutAction implements Action {

    private static final String

            copyright =
            "(c) 2002 Fabrikam Inc.\n" +
                    "All Rights Reserved\n";

    public Page processRequest(HttpServletRequest request) throws Exception {
        HttpSession session = request.getSession();
        LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
        if (loginSession != null && loginSession.getIsLoggedIn()) {
            String username = loginSession.getAccount().getUsername();
            Audit.add("LOGOUT", username);
            // Replacing the attribute unbinds the old LoginSession. Clearing its flag first keeps
            // valueUnbound from also auditing a TIMEOUT.
            loginSession.logout();
            loginSession = new LoginSession();
            session.setAttribute("loginSession", loginSession);
        }
        session.invalidate();
        return new Page("/home", true);
    }


}
