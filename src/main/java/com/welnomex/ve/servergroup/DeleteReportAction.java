/*
 * Handles deleting a server group together with its reports for a user with the adminGroup
 * function; other users get the access-denied page. The reports go first, then the group, and an
 * audit entry records the group's name and the acting user before redirecting to the group list.
 */
package com.welnomex.ve.servergroup;

import com.welnomex.common.audit.Audit;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerCommand;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.framework.AccessDeniedPage;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.ReportHelper;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Deletes the reports defined on a server group, then the group (/servergroup/delete/report,
 * parameter groupid); needs the function adminGroup, as deleting a group does.
 */
public class DeleteReportAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        LoginSession loginSession = (LoginSession) request.getSession().getAttribute("loginSession");
        if (!loginSession.hasAccessToFunction("adminGroup")) {
            return new AccessDeniedPage(request);
        }
        // Integer.parseInt throws if groupid is missing or not numeric, and nothing here catches
        // it.
        int groupID = Integer.parseInt(request.getParameter("groupid"));
        ServerGroupManager manager = ServerGroupManagerCommand.getServerGroupManager();
        // The group is read before anything is deleted, so its name is still at hand for the audit
        // entry after deleteGroup; next() takes the first match.
        ServerGroup group = manager.findServerGroupByGroupID(groupID, request.getLocale().toString()).next();
        ArrayList reports = ReportHelper.getReportsByGroupId(groupID);
        // Each report is deleted before the group, so if a report delete throws, the group and the
        // later reports are kept.
        for (int i = 0; i < reports.size(); i++) {
            ReportHelper.delete(((ReportDef) reports.get(i)).getReportId());
        }
        manager.deleteGroup(groupID);
        Audit.add("SERVER_GROUP.DELETE", new String[] {group.getName(), loginSession.getAccount().getUsername()});
        return new Page(request.getServletPath() + "/servergroup/management", true);
    }
}
