/*
 * Finds the requested server through ShowServiceClassAction and lists the enclaves whose parent is
 * the service class "sc". It returns the enclaves page, with a message key when nothing is found.
 */
package com.welnomex.ve.wlm;

import com.welnomex.octigate.server.ServerClone;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * The enclaves (units of work) running in one service class ("sc") of a z/OS server clone ("id").
 */
public class ShowEnclavesAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        ArrayList errorList = new ArrayList();
        ServerClone server = ShowServiceClassAction.getServer(request, errorList);
        if (server != null) {
            // A missing "sc" matches no enclave, so that request ends with NO_ENCLAVES.
            ArrayList enclaves = ShowServiceClassAction.getEnclaves(server, request.getParameter("sc"));
            // Set even when empty, so once a server is found the page always has a list.
            request.setAttribute("enclaves", enclaves);
            if (enclaves.isEmpty()) {
                errorList.add(getClass().getName() + ".NO_ENCLAVES");
            }
        }
        return new Page("/wlm/enclaves.jsp", errorList);
    }
}
