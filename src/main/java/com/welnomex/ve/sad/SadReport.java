/*
 * Handles a request by first checking the user's access, then storing a recent-activity
 * configuration in the session and sending the user to a results page for one server. The
 * configuration takes its page texts from localized messages and its group id from the request.
 * The server is looked up through an EJB home found by name, and its full probe id goes into the
 * redirect URL along with the requested metric and skin path.
 */
package com.welnomex.ve.sad;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AccessDeniedPage;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.recent.RAConfig;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SadReport implements AuthorizedAction {

    private static final String copyright = "(c) 2002-2003 Fabrikam Ltd.\n" + 
                          "All Rights Reserved\n";

    public Page processRequest(HttpServletRequest request) throws Exception {
        String contentGroup = "sad.sadreport";
        
        HttpSession session = request.getSession();
        SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
        LoginSession loginSession = (LoginSession)session.getAttribute("loginSession");
        // Access is checked before any other work; a user without the function gets
        // AccessDeniedPage and nothing is written to the session. The loginSession attribute must
        // exist.
        if (!loginSession.hasAccessToFunction("/memory/wizard1")) return new AccessDeniedPage(request);
        
        //--------------------------------------------------------------
        // Prepare our session, default configuration setup.
        //--------------------------------------------------------------
        RAConfig options = new RAConfig();
        options.setPageTitle( sessionInfo.getMessage("recent.activity.pagetitle") );
        options.setPageContent( sessionInfo.getMessage("recent.activity.pagecontent") );
        options.setOptionBoxHeader( sessionInfo.getMessage("recent.activity.optionbox") );
        // The "group" parameter must be numeric; otherwise parseInt throws and the request fails.
        options.setGroupId( Integer.parseInt( request.getParameter("group") ) );
        // Stored under "options" before the redirect, replacing any earlier value in this session.
        session.setAttribute("options", options);

        //--------------------------------------------------------------
        // Look up the server clone and build the redirect url.
        //--------------------------------------------------------------
        ServerManagerHome home = (ServerManagerHome)EJBFinder.getInstance().findEJBHome("ServerManagerHome", ServerManagerHome.class);
        ServerManager theBean = home.create();
        // The clone is looked up by the raw "server" parameter and then used directly below, so
        // the lookup must find one.
        ServerClone theClone = theBean.findServerCloneByServerCloneId(request.getParameter("server"));
        // Only the probe id is URL-encoded, with the platform default charset; metric and skinPath
        // are passed through as received, and metric2 and duration are fixed at -1 and 1.
        String nextURL =  "/ve/recent/results" +
                          "?server="+ URLEncoder.encode(theClone.getFullProbeId()) +
                          "&metric1="+ request.getParameter("metric") +
                          "&metric2="+ String.valueOf(-1) +
                          "&duration="+ String.valueOf(1) +
                          "&skinPath="+ request.getParameter("skinPath");
        return (Page)new Page( nextURL, true);
    }
}
