/*
 * Finds the requested server through ShowServiceClassAction and fetches the service class named by
 * "sc", with its enclave totals. The first match goes into the request for the detail page. Lookup
 * failures become message keys, and the detail page is returned either way.
 */
package com.welnomex.ve.wlm;

import com.welnomex.octigate.server.ServerClone;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * One service class ("sc") of a z/OS server clone ("id"): every figure of it, and those of its
 * enclaves.
 */
public class ShowDetailAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        ArrayList errorList = new ArrayList();
        ServerClone server = ShowServiceClassAction.getServer(request, errorList);
        if (server != null) {
            // A missing "sc" matches every class, so the first one the publish agent lists is
            // shown.
            ArrayList classes = ShowServiceClassAction.getServiceClasses(server, request.getParameter("sc"));
            if (classes.isEmpty()) {
                errorList.add(getClass().getName() + ".NO_SERVICE_CLASS");
            } else {
                request.setAttribute("serviceClass", classes.get(0));
            }
        }
        return new Page("/wlm/detail.jsp", errorList);
    }
}
