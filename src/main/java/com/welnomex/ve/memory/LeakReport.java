package com.welnomex.ve.memory;

import com.welnomex.ve.common.SupportedFeatureHelper;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The memory-leak report of the server picked on the leak overview (/memory/leakReport,
 * parameters group and server = clone id): checks the choice and shows the form that creates
 * the report with that server selected, or the overview again with the reason.
 */
public class LeakReport implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        // "groupList" is filled first so the overview can be shown again on an error with its
        // lists intact.
        new LeakOverview().processRequest(request);
        String groupId = request.getParameter("group");
        String cloneId = request.getParameter("server");
        ArrayList errorList = new ArrayList();
        // The checks stop at the first failure, so at most one message is reported. "-1" means
        // nothing was picked.
        if (groupId == null || groupId.equals("-1")) {
            errorList.add("memleak.mgmtreport.PICK_GROUP");
        } else if (cloneId == null || cloneId.equals("-1")) {
            errorList.add("memleak.mgmtreport.PICK_SERVER");
        } else if (cloneId.endsWith("--")) {
            errorList.add("memleak.mgmtreport.SERVER_UNAVAILABLE");
        } else if (SupportedFeatureHelper.isNotSupportedByServerCloneID(cloneId, request)) {
            errorList.add("memleak.mgmtreport.FEATURE_NOT_SUPPORTED");
        }
        if (!errorList.isEmpty()) {
            return new Page("/memory/leakOverview.jsp", errorList);
        }
        // The choice is stored in the session only after every check has passed.
        HttpSession session = request.getSession();
        session.setAttribute("groupIdSession", groupId);
        session.setAttribute("serverIdSession", cloneId);
        return new Page("/memory/leakCreateReport.jsp");
    }
}
