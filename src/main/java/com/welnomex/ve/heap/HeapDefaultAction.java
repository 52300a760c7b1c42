package com.welnomex.ve.heap;

import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.recent.RAGroup;
import com.welnomex.ve.recent.RAServer;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The heap snapshot start page: lists the user's groups with their server clones (value =
 * clone id) and preselects the group and server kept in the session.
 */
public class HeapDefaultAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        HttpSession session = request.getSession();
        ServerGroupManager serverGrpMgr = HeapProxyAgent.getServerGroupManager();
        ServerManager serverMgr = HeapProxyAgent.getServerManager();
        LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
        Account account = loginSession.getAccount();

        ServerGroupList sgl = serverGrpMgr.findServerGroupListByUserID(account.getUserId());
        ArrayList theGroups = new ArrayList();
        while (sgl.hasNext()) {
            ServerGroup thisServerGroup = sgl.next();
            RAGroup thisGroup = new RAGroup();
            thisGroup.setId(thisServerGroup.getID());
            thisGroup.setName(thisServerGroup.getName());
            ArrayList theServerList = new ArrayList();
            ArrayList theServers = thisServerGroup.getLinkedServers();
            for (int i = 0; i < theServers.size(); i++) {
                Server theServer = (Server) theServers.get(i);
                ArrayList theClones = serverMgr.findServerCloneListByServer(theServer);
                for (int j = 0; j < theClones.size(); j++) {
                    ServerClone theClone = (ServerClone) theClones.get(j);
                    theServerList.add(new RAServer(Integer.parseInt(theClone.getServerId()),
                                                   theClone.getServerCloneId(),
                                                   theClone.getDisplayName(),
                                                   theClone.getAppServerPlatform()));
                }
            }
            thisGroup.setServerList(theServerList);
            theGroups.add(thisGroup);
        }
        request.setAttribute("groupList", theGroups);

        String groupId = (String) session.getAttribute("groupIdSession");
        String serverId = (String) session.getAttribute("serverIdSession");
        if (groupId != null) {
            request.setAttribute("groupid", groupId);
        }
        if (serverId != null) {
            request.setAttribute("serverid", serverId);
        }
        return new Page("/heap/heapDefault.jsp");
    }
}
