/*
 * Handles the server overview's graph link by building recent-activity options from session
 * messages and the group parameter, storing them in the session as "options", then finding the
 * server clone through the server manager bean. If the clone cannot be found, it returns the
 * server overview main page with an error key. Otherwise it sends the user on to the
 * recent-activity results for the clone's full probe id, the chosen metric and the skin path.
 */
package com.welnomex.ve.overview.server;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.recent.RAConfig;

import java.net.URLEncoder;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The graph link of the server overview: like sad.SadReport, it prepares the recent activity
 * options and redirects to the recent activity results of this server. Parameters: group, server
 * (the clone id), metric (the recent activity metric) and skinPath.
 */
public class ServerOverviewReport implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        HttpSession session = request.getSession();
        SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");

        RAConfig options = new RAConfig();
        options.setPageTitle(sessionInfo.getMessage("recent.activity.pagetitle"));
        options.setPageContent(sessionInfo.getMessage("recent.activity.pagecontent"));
        options.setOptionBoxHeader(sessionInfo.getMessage("recent.activity.optionbox"));
        // Integer.parseInt throws NumberFormatException when group is absent or not a number, so
        // nothing is stored in the session in that case.
        options.setGroupId(Integer.parseInt(request.getParameter("group")));
        // The options go into the session before the clone lookup, so they stay there even when
        // the clone is missing.
        session.setAttribute("options", options);

        ServerManagerHome home = (ServerManagerHome) EJBFinder.getInstance().findEJBHome("ServerManagerHome", ServerManagerHome.class);
        ServerManager serverManager = home.create();
        ServerClone clone = serverManager.findServerCloneByServerCloneId(request.getParameter("server"));
        if (clone == null) {
            ArrayList errorList = new ArrayList();
            errorList.add("overview.serveroverviewmainaction.SERVER_UNAVAILABLE");
            return new Page("/overview/serverOverviewMain.jsp", errorList);
        }
        // Each value is URL-encoded as UTF-8, so characters such as '&' or '=' in an id cannot
        // split the query; URLEncoder.encode throws NullPointerException when metric or skinPath
        // was not sent.
        String nextURL = "/ve/recent/results"
            + "?server=" + URLEncoder.encode(clone.getFullProbeId(), "UTF-8")
            + "&metric1=" + URLEncoder.encode(request.getParameter("metric"), "UTF-8")
            + "&metric2=-1"
            + "&duration=1"
            + "&skinPath=" + URLEncoder.encode(request.getParameter("skinPath"), "UTF-8");
        return new Page(nextURL, true);
    }
}
