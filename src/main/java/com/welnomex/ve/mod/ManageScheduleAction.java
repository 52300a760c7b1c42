package com.welnomex.ve.mod;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Lists the monitoring-on-demand schedules and deletes the ones no data collector uses (/mod/manageSchedule).
 */
public class ManageScheduleAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        throw new UnsupportedOperationException("issue 4");
    }
}
