package com.welnomex.ve.overview;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.overview.WSManager;
import com.welnomex.octigate.overview.WSManagerHome;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Lists the web servers the polling agent watches (IP and port), with the forms to add one and to
 * remove the ones ticked.
 */
public class ManageWebServersAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        return listPage(request, new ArrayList());
    }

    /** The management page with the current list and the given message keys. */
    static Page listPage(HttpServletRequest request, ArrayList errorList) throws Exception {
        // Also used by AddWebServerAction to re-show the list with its errors. The page is
        // rendered directly, not redirected, so the message keys reach the JSP.
        request.setAttribute("webServerList", getWSManager().findWebServerList());
        return new Page("/overview/manageWebServers.jsp", errorList);
    }

    static WSManager getWSManager() throws Exception {
        // A new manager is created on every call; nothing is cached.
        WSManagerHome home = (WSManagerHome) EJBFinder.getInstance().findEJBHome("WSManagerHome", WSManagerHome.class);
        return home.create();
    }
}
