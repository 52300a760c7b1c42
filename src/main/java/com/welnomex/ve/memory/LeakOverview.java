package com.welnomex.ve.memory;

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
import com.welnomex.ve.heap.HeapProxyAgent;
import com.welnomex.ve.recent.RAGroup;
import com.welnomex.ve.recent.RAServer;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The memory-leak start page. It puts the user's groups with their server clones (value = clone
 * id) into the request as "groupList".
 */
public class LeakOverview implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        ServerGroupManager serverGrpMgr = HeapProxyAgent.getServerGroupManager();
        ServerManager serverMgr = HeapProxyAgent.getServerManager();
        HttpSession session = request.getSession();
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
        return new Page("/memory/leakOverview.jsp");
    }
}
