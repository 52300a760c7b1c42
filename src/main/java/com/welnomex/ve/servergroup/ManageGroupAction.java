package com.welnomex.ve.servergroup;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.ScheduleConfigManagerHome;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerCommand;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Lists the server groups the user may manage (/servergroup/management): every group for an
 * administrator, else the groups granted to the user. The list goes to the page as "groups", the
 * schedules (for their names) as "scheduleList".
 */
public class ManageGroupAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        LoginSession loginSession = (LoginSession) request.getSession().getAttribute("loginSession");
        ServerGroupManager manager = ServerGroupManagerCommand.getServerGroupManager();
        // An administrator sees every group, any other user only the groups granted to their user
        // id.
        ServerGroupList groups = loginSession.hasAdminRole() ? manager.findServerGroupList()
            : manager.findServerGroupListByUserID(loginSession.getAccount().getUserId());
        request.setAttribute("groups", groups);
        // The schedules are fetched again on every request.
        request.setAttribute("scheduleList", ((ScheduleConfigManagerHome) EJBFinder.getInstance().findEJBHome(
            "ScheduleConfigManagerHome", ScheduleConfigManagerHome.class)).create().getAllScheduleConfigurations());
        Page page = new Page("/servergroup/management.jsp");
        // The reload is forced so that the list reflects a group just created, modified or
        // deleted.
        page.setForceReload(true);
        return page;
    }
}
