package com.welnomex.ve.memory;

import com.welnomex.octigate.account.Account;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.heap.HeapProxyAgent;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The memory-leak start page. It puts the user's groups with their server clones (value = clone
 * id) into the request as "groupList".
 */
public class LeakOverview implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        HttpSession session = request.getSession();
        // A logged-in session is assumed: without a "loginSession" attribute, getAccount throws a
        // NullPointerException.
        LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
        Account account = loginSession.getAccount();
        // The other leak pages call this method to get the same attribute.
        request.setAttribute("groupList", HeapProxyAgent.getGroupList(account.getUserId()));
        return new Page("/memory/leakOverview.jsp");
    }
}
