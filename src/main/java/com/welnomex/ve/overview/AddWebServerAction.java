package com.welnomex.ve.overview;

import com.welnomex.octigate.overview.DuplicateWebServerException;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Adds a web server (parameters ip and port) for the polling agent to watch, then shows the list
 * again; a blank address, a port outside 1-65535 or a web server watched already is refused with
 * a message.
 */
public class AddWebServerAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        ArrayList errorList = new ArrayList();
        String ip = request.getParameter("ip") == null ? "" : request.getParameter("ip").trim();
        String portText = request.getParameter("port") == null ? "" : request.getParameter("port").trim();
        // Stays -1 when the port is blank or not a number, so the range check below reports it.
        int port = -1;
        try {
            port = Integer.parseInt(portText);
        } catch (NumberFormatException e) {
        }
        // Only blank addresses and ones containing a space are refused here.
        if (ip.length() == 0 || ip.indexOf(' ') >= 0) {
            errorList.add(getClass().getName() + ".INVALID_IP");
        }
        // Both messages can show at once; the checks do not stop at the first error.
        if (port < 1 || port > 65535) {
            errorList.add(getClass().getName() + ".INVALID_PORT");
        }
        if (errorList.isEmpty()) {
            try {
                ManageWebServersAction.getWSManager().addWebServer(ip, port);
                // Success redirects to the list; any refusal re-renders the list with what was
                // typed.
                return new Page("/ve/servergroup/manageWebServers", true);
            } catch (DuplicateWebServerException e) {
                errorList.add(getClass().getName() + ".DUPLICATE");
            }
        }
        request.setAttribute("ip", ip);
        // The port as typed, not the parsed number, so "abc" stays in the field.
        request.setAttribute("port", portText);
        return ManageWebServersAction.listPage(request, errorList);
    }
}
