package com.welnomex.ve.mod;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.ConfiguredProbe;
import com.welnomex.octigate.config.ProbeConfigManagerHome;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Changes the monitoring-on-demand settings of one CICS or IMS region (/mod/modifyRegion): the
 * form of ServerAction, on its page, for a data collector whose server is a region; any other
 * goes back to the console.
 */
public class RegionAction extends ServerAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        ConfiguredProbe probe = ((ProbeConfigManagerHome) EJBFinder.getInstance().findEJBHome("ProbeConfigManagerHome",
            ProbeConfigManagerHome.class)).create().getConfiguredProbeByControllerID(request.getParameter("controllerID"));
        // Only CICS and IMS regions get the form; an unknown controllerID or any other platform
        // returns to the console.
        if (probe == null || !("CICS".equals(probe.getAppServerPlatform()) || "IMS".equals(probe.getAppServerPlatform()))) {
            return new Page(request.getServletPath() + "/mod/console", true);
        }
        // Set before handing over, so ServerAction's processing of this request sees the region
        // form's target.
        request.setAttribute("formAction", "/mod/modifyRegion");
        return super.processRequest(request);
    }
}
