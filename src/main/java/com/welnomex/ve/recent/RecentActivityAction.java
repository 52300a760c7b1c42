package com.welnomex.ve.recent;

import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This is the object used to initiate Display Recent Activity Page
 * 
 */
public class RecentActivityAction implements AuthorizedAction {

  /*
   * processRequest method does the following:
   *
   * Performs the functions required to produce the Recent Activity page.
   */
  public Page processRequest(HttpServletRequest request) throws Exception {

    // Get server group manager and manager for ejb.
    ServerGroupManagerHome serverGroupManagerHome = (ServerGroupManagerHome) EJBFinder.getInstance().findEJBHome("ServerGroupManagerHome", ServerGroupManagerHome.class);
    ServerGroupManager serverGroupManager = serverGroupManagerHome.create();
    ServerManagerHome serverManagerHome = (ServerManagerHome) EJBFinder.getInstance().findEJBHome("ServerManagerHome", ServerManagerHome.class);
    ServerManager serverManager = serverManagerHome.create();

    // Get the user identity from the session
    HttpSession session = request.getSession();
    // A login session must be present, otherwise getAccount throws a NullPointerException.
    LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
    Account account = loginSession.getAccount();
    int userId = account.getUserId();

    // Get the server group list
    ServerGroupList sgl = serverGroupManager.findServerGroupListByUserID(userId);

    // Transfer them over to an ArrayList of a custom improved version of the ServerGroup object.
    ArrayList theGroups = new ArrayList();
    // This builds the same group list as GetResults. Any change to the RAServer fields must be
    // made in both places.
    while(sgl.hasNext()) {
      ServerGroup thisServerGroup = (ServerGroup) sgl.next();

      RAGroup thisGroup = new RAGroup();
      thisGroup.setId(thisServerGroup.getID());
      thisGroup.setName(thisServerGroup.getName());

      ArrayList theServerList = new ArrayList();
      ArrayList theServers = thisServerGroup.getLinkedServers();
      for (int i=0;i<theServers.size();i++){
        Server theServer = (Server) theServers.get(i);
        ArrayList theClones = serverManager.findServerCloneListByServer(theServer);
        for (int j=0;j<theClones.size();j++){
          //At this point, we capture each server clone.
          ServerClone theClone = (ServerClone) theClones.get(j);
          theServerList.add(new RAServer(Integer.parseInt(theClone.getServerId()), theClone.getFullProbeId(), theClone.getDisplayName(), theClone.getAppServerPlatform()));
        }
      }

      thisGroup.setServerList(theServerList);
      theGroups.add(thisGroup);
    }

    // Get the requested serverIdSession
    String serverId = (String)session.getAttribute("serverIdSession");
    String groupId = (String)session.getAttribute("groupIdSession");
	
    // if a group was selected before.
    if(groupId != null) {
        // Restores the previous group selection on the page.
        request.setAttribute("group", groupId);
    }
    // if a server was selected before.
    if(serverId != null && !serverId.equals("-1")) {
      // The stored value must contain "." or this throws outside the try.
      String tempServerId = serverId.substring(0, serverId.indexOf("."));
      try {
        String processId = serverId.substring(serverId.indexOf(".") + 1);
        Server server = serverManager.findServerByServerId(Integer.parseInt(tempServerId));
        String probeId = (server).getProbeId();
        request.setAttribute("server",probeId + "." + processId);
      } catch(NumberFormatException e) {
        e.printStackTrace();
      }
    }

    request.setAttribute("groupList", theGroups);

    return new Page("/recent/recentactivity.jsp");
  }

  public static final String COPYRIGHT = "${copyright}";
}
