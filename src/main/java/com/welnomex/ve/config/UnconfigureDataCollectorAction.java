/*
 * Unconfigures a data collector after confirmation. It finds the server by the controller id,
 * deletes each report defined on that server through ReportHelper, then unconfigures the probe by
 * the application id and returns the page of unconfigured collectors.
 */
package com.welnomex.ve.config;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.ProbeConfigManager;
import com.welnomex.octigate.config.ProbeConfigManagerHome;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.ReportHelper;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Deletes the reports defined on a data collector's server, then takes the data collector's
 * configuration away (/config/unconfigureDataCollector, the confirmation of delete_report.jsp:
 * parameters appID and controllerID; cancel goes back to the configured list).
 */
public class UnconfigureDataCollectorAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        String appID = request.getParameter("appID");
        String controllerID = request.getParameter("controllerID");
        // Cancel, or a missing id, goes back to the configured list before any manager is created
        // or anything is deleted.
        if (request.getParameter("cancel") != null || appID == null || controllerID == null) {
            return new Page(request.getServletPath() + "/config/manageDataCollector", true);
        }
        // Both managers are obtained before any change, so a failed lookup or create throws while
        // no report is deleted yet.
        ServerManager serverManager = ((ServerManagerHome) EJBFinder.getInstance().findEJBHome(
            "ServerManagerHome", ServerManagerHome.class)).create();
        ProbeConfigManager probeConfigManager = ((ProbeConfigManagerHome) EJBFinder.getInstance().findEJBHome(
            "ProbeConfigManagerHome", ProbeConfigManagerHome.class)).create();

        Server server = serverManager.findServerByControllerId(controllerID);
        // When no server matches the controller id, no report is deleted, but the probe is still
        // unconfigured.
        if (server != null) {
            ArrayList reportList = ReportHelper.getReportsByServerId(server.getServerId());
            // Reports are deleted one by one; a failure throws midway, leaving the earlier
            // deletions done and the probe still configured.
            for (int i = 0; i < reportList.size(); i++) {
                ReportHelper.delete(((ReportDef) reportList.get(i)).getReportId());
            }
        }
        // The probe is keyed by appID here, while the reports were found through controllerID.
        probeConfigManager.unconfigureProbeByAppID(appID);
        return new Page(request.getServletPath() + "/config/manageUnconfiguredDC", true);
    }
}
