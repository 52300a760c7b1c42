package com.welnomex.ve.memory;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * The form that creates a memory-leak report (server and time between the two heaps); it is
 * sent to /memory/leakMgmtReport. The group list is the one of the leak overview.
 */
public class LeakCreateReport implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        // Called only to put "groupList" into the request. The page it returns is not used.
        new LeakOverview().processRequest(request);
        return new Page("/memory/leakCreateReport.jsp");
    }
}
