package com.welnomex.ve.heap;

import com.welnomex.octigate.account.Account;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The heap snapshot start page: lists the user's groups with their server clones (value =
 * clone id) and preselects the group and server kept in the session.
 */
public class HeapDefaultAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        HttpSession session = request.getSession();
        // Requires "loginSession" in the HTTP session. Without it this ends in a
        // NullPointerException.
        LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
        Account account = loginSession.getAccount();
        request.setAttribute("groupList", HeapProxyAgent.getGroupList(account.getUserId()));

        String groupId = (String) session.getAttribute("groupIdSession");
        String serverId = (String) session.getAttribute("serverIdSession");
        // Only a selection kept from an earlier request is passed on. Without one, the page
        // preselects nothing.
        if (groupId != null) {
            request.setAttribute("groupid", groupId);
        }
        if (serverId != null) {
            request.setAttribute("serverid", serverId);
        }
        return new Page("/heap/heapDefault.jsp");
    }
}
