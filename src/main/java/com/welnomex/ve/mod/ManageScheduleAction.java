/*
 * Handles the schedule management request. It gets a schedule configuration manager through the
 * EJB home lookup, parses the request into MODPage, runs the optional delete, and then lists every
 * schedule. Message keys gathered along the way go to the page, so a refused delete shows its
 * message beside the unchanged list.
 */
package com.welnomex.ve.mod;

import com.welnomex.common.audit.Audit;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.ConfiguredSchedule;
import com.welnomex.octigate.config.ScheduleConfigManager;
import com.welnomex.octigate.config.ScheduleConfigManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Lists the monitoring-on-demand schedules ("scheduleList") and deletes the ones no data
 * collector or server group uses (/mod/manageSchedule; action 1007 deletes scheduleID).
 */
public class ManageScheduleAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        ScheduleConfigManager manager = ((ScheduleConfigManagerHome) EJBFinder.getInstance().findEJBHome(
            "ScheduleConfigManagerHome", ScheduleConfigManagerHome.class)).create();
        MODPage modPage = new MODPage(request);
        ArrayList messageKeyList = new ArrayList();
        // Only action 1007 changes anything; every other code, including 0 for a missing action,
        // just lists.
        if (modPage.getAction() == 1007) {
            ConfiguredSchedule schedule = manager.getScheduleConfiguration(modPage.getScheduleId());
            // The in-use check comes before the delete, so a schedule still in use stays and only
            // the message key is added. When the lookup yields null, nothing is deleted and no
            // message is added.
            if (schedule != null && manager.isScheduleInUse(schedule.getScheduleID())) {
                messageKeyList.add(getClass().getName() + ".SCHEDULE_IN_USE");
            } else if (schedule != null) {
                manager.deleteScheduleConfiguration(schedule.getScheduleID());
                LoginSession loginSession = (LoginSession) request.getSession().getAttribute("loginSession");
                // The audit entry records the logged-in account's user name and the deleted
                // schedule's display name, read from the loginSession session attribute.
                Audit.add("mod.DELETE_SCHEDULE",
                    new Object[] {loginSession.getAccount().getUsername(), schedule.getDisplayName()});
            }
        }
        // The list is read after the delete, so a schedule deleted in this request no longer
        // appears.
        request.setAttribute("scheduleList", manager.getAllScheduleConfigurations());
        Page page = new Page("/mod/manage_schedule.jsp", messageKeyList);
        page.setForceReload(true);
        return page;
    }
}
