/*
 * Handles the request that shows the heap-references error page. It reads the chosen group and
 * probe from request parameters and records them in the HTTP session as groupIdSession and
 * serverIdSession. It then rebuilds the logged-in user's server groups as RAGroup entries, each
 * holding one RAServer per server clone. That list goes into the groupList request attribute
 * before the action forwards to the JSP. Group and server data come from the ServerGroupManager
 * and ServerManager EJBs, found through EJBFinder.
 */
package com.welnomex.ve.memory;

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
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.recent.RAGroup;
import com.welnomex.ve.recent.RAServer;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class LeakHeapReferencesErrorAction implements AuthorizedAction {

  public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5724-L62\n\n\n(C) Copyright Acme Corp. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n@(#)66   1.4   octigate.web/src/java/com/welnomex/ve/memory/LeakHeapReferencesErrorAction.java, am_octigate.web, claret, 20050427010014 1/6/05 16:32:36\n" ;

	/**
	 * Prefix for the debug output written by logMessageDebug.
	 */
	private String thisname = "LeakHeapReferencesErrorAction";
	/**
	 * Public and static, so a single switch turns debug printing on for every instance.
	 */
	public static boolean bDebug = false;
  
  public Page processRequest (HttpServletRequest request) 
      throws Exception {
      
      HttpSession session = request.getSession();
      SessionInfo sessionInfo = 
      (SessionInfo)session.getAttribute("sessionInfo");
     
      int groupId = -1;
      String probeId = null;
      logMessageDebug("groupLeakDiagnosis:  " + request.getParameter("groupLeakDiagnosis"));
	  logMessageDebug("serverLeakDiagnosis: " + request.getParameter("serverLeakDiagnosis"));
      probeId = request.getParameter("serverLeakDiagnosis");
     
      // A missing or non-numeric groupLeakDiagnosis throws NumberFormatException here, before any
      // session attribute is set.
      groupId = Integer.parseInt(request.getParameter("groupLeakDiagnosis"));

      ServerGroupManagerHome serverGroupManagerHome =
                                 (ServerGroupManagerHome)EJBFinder.getInstance()
                                                                  .findEJBHome("ServerGroupManagerHome",
                                                                               ServerGroupManagerHome.class);
      ServerGroupManager serverGroupManager = serverGroupManagerHome.create();
	  
	  ServerManagerHome serverManagerHome =
                                 (ServerManagerHome)EJBFinder.getInstance()
                                                                  .findEJBHome("ServerManagerHome",
                                                                               ServerManagerHome.class);
     ServerManager serverManager = serverManagerHome.create();

      String groupIdSession = Integer.toString(groupId);
      session.setAttribute("groupIdSession", groupIdSession);

      
      String serverIdSession = probeId;
      // probeId must be non-null and contain a '.'. The part before the last '.' is the probe id
      // looked up below, and the part after it is kept as the process id, e.g. "abc.3308" gives
      // "abc" and "3308".
      String tempServerId = probeId.substring(0,probeId.lastIndexOf("."));
      // on a NumberFormatException the probe id is kept as the server id
      try{
        String processId = probeId.substring(probeId.lastIndexOf(".")+1);
        Server server = serverManager.findServerByProbeId(tempServerId);
        String serverid = Integer.toString(server.getServerId());
		// The stored id swaps the probe prefix for the numeric server id, so server id 12 turns
		// "abc.3308" into "12.3308".
		serverIdSession = serverid + "." + processId;
      } catch (NumberFormatException nfe){
			 nfe.printStackTrace();
	  }

      session.setAttribute("serverIdSession", serverIdSession);

      logMessageDebug("groupIdSession:    " + groupIdSession);
      logMessageDebug("serverIdSession:   " + serverIdSession);

   // use the login session to get the user id for the DB call later.
                LoginSession loginSession =
      (LoginSession)session.getAttribute("loginSession");

    // loginSession must already be in the session; its account's user id selects the groups listed
    // below.
    Account account = loginSession.getAccount();
    int userId = account.getUserId();

    ServerGroupList sgl = serverGroupManager.
        findServerGroupListByUserID(userId);
    ArrayList theGroups = new ArrayList();
    while (sgl.hasNext()) {
      ServerGroup thisServerGroup = sgl.next();
      RAGroup thisGroup = new RAGroup();
      thisGroup.setId(thisServerGroup.getID());
      thisGroup.setName(thisServerGroup.getName());
      ArrayList theServerList = new ArrayList();
      ArrayList theServers = thisServerGroup.getLinkedServers();
      for (int i = 0; i < theServers.size(); i++) {
        Server theServer = (Server)theServers.get(i);
        // Each linked server expands to its clones, and each clone becomes one RAServer, so a
        // server with three clones adds three entries.
        ArrayList theClones = serverManager.
            findServerCloneListByServer(theServer);
        for (int j = 0; j < theClones.size(); j++) {
          ServerClone theClone = (ServerClone)theClones.get(j);


                                // The clone's server id is a String parsed to an int here; a
                                // non-numeric value throws NumberFormatException out of the
                                // action.
                                theServerList.add(new
                                                      RAServer(Integer
                                  .parseInt(theClone.getServerId()),
                                                                       theClone.getFullProbeId(),
                                                                       theClone
                                .getDisplayName(),
                                                                       theClone
                                .getAppServerPlatform()));
                            }
                        }
                        thisGroup.setServerList(theServerList);


        theGroups.add(thisGroup);
      }
      request.setAttribute("groupList", theGroups);
                return new Page("/memory/leakHeapReferencesError.jsp");
  }
  
	public void logMessageDebug(String msg) {
		// Writes to standard output only when bDebug is set.
		if (bDebug) System.out.println("[" + thisname + "] " + msg);
	}
	
  
  
}
