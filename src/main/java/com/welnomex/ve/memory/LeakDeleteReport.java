/*
 * Asks a fresh MemoryLeakManager from LeakDBAgent to delete the report, then returns a page
 * pointing at the leak report list.
 */
package com.welnomex.ve.memory;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Deletes the memory-leak report "rid", then shows the report list again.
 */
public class LeakDeleteReport implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        String rid = request.getParameter("rid");
        // With no rid nothing is deleted, but the list page is still returned.
        if (rid != null) {
            LeakDBAgent.getMemoryLeakManager().deleteReport(rid);
        }
        Page listPage = new Page("/ve/memory/leakMgmtList", true);
        listPage.setForceReload(true);
        return listPage;
    }
}
