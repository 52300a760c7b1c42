/*
 * Builds the thread group list page for one server. It takes the group and server clone id from
 * the request, or from the session when no server parameter is given, and checks the clone id. For
 * a usable server it asks JtdManager for the snapshot and thread groups and puts both on the
 * request. Problems become message keys passed to the page; exceptions other than the two caught
 * kinds propagate.
 */
package com.welnomex.ve.jtd;

import com.welnomex.kernel.common.KernelException;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.common.SupportedFeatureHelper;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.memory.LeakOverview;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Lists the thread groups and threads of a server's JVM (/jtd/threadGroupList, parameters group
 * and server = clone id, else the ones kept in the session), with the user's groups and servers
 * to pick another one.
 */
public class JtdAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        HttpSession session = request.getSession();
        SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
        // The leak overview runs first on every request, even when no server is picked.
        new LeakOverview().processRequest(request);

        String groupId = request.getParameter("group");
        String cloneId = request.getParameter("server");
        // The stored pair is used only when the server parameter is missing, so a group parameter
        // sent alone is replaced by the stored group.
        if (cloneId == null) {
            groupId = (String) session.getAttribute("groupIdSession");
            cloneId = (String) session.getAttribute("serverIdSession");
        }
        request.setAttribute("groupid", groupId);
        request.setAttribute("serverid", cloneId);
        ArrayList messages = new ArrayList();
        // With no server at all, the page opens without messages and without force reload.
        if (cloneId == null || cloneId.length() == 0) {
            return new Page("/jtd/threadGroupList.jsp", messages);
        }
        // These checks run in order and only the first match adds a message; in each message
        // branch the stored pair is left as it was.
        if (cloneId.equals("-1")) {
            messages.add("jtd.list.PICK_SERVER");
        } else if (cloneId.endsWith("--")) {
            messages.add("jtd.list.SERVER_UNAVAILABLE");
        } else if (SupportedFeatureHelper.isNotSupportedByServerCloneID(cloneId, request)) {
            messages.add("jtd.list.FEATURE_NOT_SUPPORTED");
        } else {
            ServerClone clone = ServerManagerCommand.getServerManager().findServerCloneByServerCloneId(cloneId);
            if (clone == null) {
                messages.add("jtd.staction.SERVER_NOT_FOUND");
            } else {
                // The choice is saved for later requests only once the clone is found, so an
                // unknown id never replaces a stored one.
                session.setAttribute("groupIdSession", groupId);
                session.setAttribute("serverIdSession", cloneId);
                JtdManager jtdManager = new JtdManager(sessionInfo, request.getLocale());
                try {
                    request.setAttribute("snapshotBean", jtdManager.getSnapshotBean(clone.getFullProbeId()));
                    request.setAttribute("threadGroupList", jtdManager.getThreadGroups(clone.getFullProbeId()));
                } catch (ProbeException pe) {
                    messages.add("jtd.staction.SERVER_ERROR");
                } catch (KernelException ke) {
                    messages.add("jtd.staction.KERNEL_ERROR");
                }
            }
        }
        // Every path past the empty-id check ends here with force reload set.
        Page page = new Page("/jtd/threadGroupList.jsp", messages);
        page.setForceReload(true);
        return page;
    }
}
