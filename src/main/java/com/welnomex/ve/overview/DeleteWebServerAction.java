package com.welnomex.ve.overview;

import com.welnomex.octigate.overview.WSManager;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Stops watching the web servers whose ids are given (parameter serverId, once per web server),
 * then shows the list again.
 */
public class DeleteWebServerAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        // Null when no box is ticked; then nothing is deleted and the list is shown again.
        String[] ids = request.getParameterValues("serverId");
        if (ids != null) {
            WSManager manager = ManageWebServersAction.getWSManager();
            for (int i = 0; i < ids.length; i++) {
                // Deleted one by one in the order given. A non-numeric id throws and ends the loop
                // after the earlier deletions.
                manager.deleteWebServer(Integer.parseInt(ids[i].trim()));
            }
        }
        return new Page("/ve/servergroup/manageWebServers", true);
    }
}
