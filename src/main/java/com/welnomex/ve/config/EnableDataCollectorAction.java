/*
 * Toggles whether a data collector probe is configured for an application, then redirects back to
 * the data collector management page. The ProbeConfigManager bean is created from its home on each
 * request, and the toggle happens only when both appID and currentStatus are present.
 */
package com.welnomex.ve.config;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.ProbeConfigManager;
import com.welnomex.octigate.config.ProbeConfigManagerHome;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Allows the user to enable or disable an application
 */

public class EnableDataCollectorAction implements AuthorizedAction {
    private static final String copyright = "(c) 2002-2003 Example Corp.\n" +
            "All Rights Reserved\n";

    public Page processRequest(HttpServletRequest request) throws Exception {
        ProbeConfigManagerHome probeConfigManagerHome = (ProbeConfigManagerHome) EJBFinder.getInstance().findEJBHome("ProbeConfigManagerHome", probeConfigManagerHomeClass == null
                ? (probeConfigManagerHomeClass = classForName("com.welnomex.octigate.config.ProbeConfigManagerHome"))
                : probeConfigManagerHomeClass);
        ProbeConfigManager probeConfigManager = (ProbeConfigManager) probeConfigManagerHome.create();
        String currentStatus = request.getParameter("currentStatus");
        String appID = request.getParameter("appID");
        //Toggle it
        if (appID != null && currentStatus != null) {
            // A currentStatus of exactly 1 calls configureProbe with false; any other value, e.g.
            // 0 or 2, calls it with true.
            if (currentStatus.equals("1")) {
                probeConfigManager.configureProbe(appID, false);
            } else
                probeConfigManager.configureProbe(appID, true);
        }
        // The redirect happens whether or not a toggle was made.
        return new Page(request.getServletPath() + "/config/manageDataCollector", true);
    }
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Cached home class, filled on the first request and reused afterwards.
     */
    static Class probeConfigManagerHomeClass;

}
