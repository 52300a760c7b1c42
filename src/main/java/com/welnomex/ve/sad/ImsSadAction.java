/*
 * Builds the IMS active-requests page from the request's group, server, sort and filter
 * parameters, and lists the servers of each group the logged-in user can see. When a refresh is
 * asked for, it fetches snapshot, recent-activity and thread data for the chosen server through
 * SadManager. Fetched beans are kept in the HTTP session, so later requests without a refresh
 * reuse them, and they are dropped when no real server is selected. The page is then stored in the
 * session under "sadPage", its thread list is filtered and sorted by processThreadBeanList, and it
 * is rendered by ims_active_requests.jsp with any message keys gathered on the way.
 */
package com.welnomex.ve.sad;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerCommand;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Request handler for the IMS active-requests view; it keeps no per-request fields, so each call
 * works only on the request, its session and local variables.
 */
public class ImsSadAction implements AuthorizedAction
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Inc." + "\n" +
                                           "5724-L62" + "\n\n\n" +
                                           "(C) Copyright Example Vendor Inc. 2005 All Rights Reserved." + "\n\n" +
                                           "US Government Users Restricted Rights - Use, duplication or" + "\n" +
                                           "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc." + "\n\n" +
                                           "@(#)" + "03" + "   " + "1.1.1.2" + "   " +
                                           "octigate.web/src/java/com/welnomex/ve/sad/ims/ImsSadAction.java, am_octigate.web, claret, 20050427010014" +
                                           " " + "3/10/05 18:44:41"+ "\n";
     
    private static final String _copyright = "(c) 2002-2003 Sample Software Ltd." + "\n" + "All Rights Reserved" + "\n";
    /**
     * Logger for this class; on first use the Class object is resolved by name through
     * classForName and cached in imsSadActionClass, which the conditional both tests and assigns
     * in one expression.
     */
    private static Log _log = new Log(ImsSadAction.imsSadActionClass == null ? (ImsSadAction.imsSadActionClass = classForName("com.welnomex.ve.sad.ImsSadAction"))
                                                                : ImsSadAction.imsSadActionClass);
    /**
     * Cache for the Class object used to build the logger; it has no initializer, so it is null
     * until the logger initializer fills it.
     */
    static Class imsSadActionClass;
    
    public ImsSadAction() {}

    /**
     * Probe, publish-server and kernel errors raised while fetching become message keys on the
     * returned page, while any other exception reaches the caller.
     */
    public Page processRequest(HttpServletRequest request) throws Exception
    {
        HttpSession session = request.getSession();
        SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
        
       
        // The group id is accepted as either "groupid" or "groupId"; the lowercase form wins when
        // it is present and non-empty.
        String groupId = request.getParameter("groupid");
      
    	if (groupId == null || groupId.equals(""))
    	{
    		groupId = request.getParameter("groupId");
    	}
        String serverId = request.getParameter("serverId");
        ImsSadPage sadPage = new ImsSadPage(request);
        // Sort, filter and refresh settings are copied from the request before any server lookup.
        initSadPage(request, sadPage);

        ServerManager serverManager = ServerManagerCommand.getServerManager();
        ServerGroupManager groupManager = ServerGroupManagerCommand.getServerGroupManager();
        // Requires a LoginSession in the session; without one, getAccount is called on null and a
        // NullPointerException is thrown.
        LoginSession lSession = (LoginSession)request.getSession().getAttribute("loginSession");
        Account loggedInUser = lSession.getAccount();
        ServerClone server = serverManager.findServerCloneByServerCloneId(sadPage.getServerId());
        ArrayList messageKeyList = new ArrayList();
        // A missing or empty id leaves the id the page already holds.
        if(groupId != null && !groupId.equals(""))
            sadPage.setGroupId(groupId);
        if(serverId != null && !serverId.equals(""))
            sadPage.setServerId(serverId);
      
      // The pseudo-group "all" is replaced by a default group that the server manager picks for
      // this user and the selected server, so the loop below can match one concrete group id.
      if (sadPage.getGroupId().equals("all"))
        {
            sadPage.setGroupId(serverManager.findDefaultGroupIdForServerId(String.valueOf(loggedInUser.getUserId()), sadPage.getServerId()));
        }

        ArrayList groupBeanList = new ArrayList();
        ServerGroup serverGroup;
        boolean serversAvailable = false;
        // Each group visible to the user becomes a GroupBean listing its linked servers; the group
        // whose id equals the page's group id also supplies the page's own server list, and
        // serversAvailable turns true once any group has a server.
        for(ServerGroupList serverGroupList = groupManager.findServerGroupListByUserID(loggedInUser.getUserId()); serverGroupList.hasNext();)
        {
            serverGroup = serverGroupList.next();
            GroupBean groupBean = new GroupBean();
            groupBean.setGroupId(String.valueOf(serverGroup.getID()));
            groupBean.setGroupName(serverGroup.getName());
            ArrayList serverList = serverManager.findServerCloneListByServerList(serverGroup.getLinkedServers());
            ArrayList serverBeanList = new ArrayList();
            for(int i = 0; i < serverList.size(); i++)
            {
                server = (ServerClone)serverList.get(i);
                ServerBean serverBean = new ServerBean();
                serverBean.setServerId(server.getServerCloneId());
                serverBean.setServerName(server.getDisplayName());
                serverBean.setIsCICS(server.isCICS());
                // IMS is recognized by the exact platform string "IMS"; a null platform gives
                // false rather than an exception.
                serverBean.setIsIMS("IMS".equals(server.getAppServerPlatform()));
                serverBeanList.add(serverBean);
                serversAvailable = true;
            }
            
            groupBean.setServerBeanList(serverBeanList);
            if(groupBean.getGroupId().equals(sadPage.getGroupId()))
                sadPage.setServerBeanList(serverBeanList);
            groupBeanList.add(groupBean);
            sadPage.setGroupBeanList(groupBeanList);
        }

        // Having no servers in any group only adds a message; the rest of the request still runs.
        if(!serversAvailable)
            messageKeyList.add("sad.sadaction.NO_PROBE_AVAILABLE");
       // An empty server id, or one ending in "--", counts as no server chosen, so cached results
       // from an earlier server are cleared and cannot be shown for it.
       if(sadPage.getServerId().equals("") || sadPage.getServerId().endsWith("--"))
        {
            session.removeAttribute("snapshotBean");
            
            session.removeAttribute("recentActivityBean");
            
            session.removeAttribute("threadBeanList");
        }
        // Beans cached by the last refresh are reused; missing ones are replaced by new empty
        // beans so the page never holds null here.
        SnapshotBean snapshotBean = (SnapshotBean)session.getAttribute("snapshotBean");
       
        RecentActivityBean recentActivityBean = (RecentActivityBean) session.getAttribute("recentActivityBean");
        
        ArrayList threadBeanList = (ArrayList)session.getAttribute("threadBeanList");
        if(snapshotBean == null)
            snapshotBean = new SnapshotBean();
        if(recentActivityBean == null)
        {
            recentActivityBean = new RecentActivityBean();
            // A newly created recent-activity bean starts with its CICS flag set to true.
            recentActivityBean.setIsCics(true);
        }
        if(threadBeanList == null)
            threadBeanList = new ArrayList();
        sadPage.setSnapshotBean(snapshotBean);
        sadPage.setRecentActivityBean(recentActivityBean);
        sadPage.setThreadBeanList(threadBeanList);
        // Only a refresh contacts the probe; otherwise the page shows the session's cached data.
        // Sort settings are read again here with the same defaults, "4" and "desc", as in
        // initSadPage.
        if(sadPage.getRefresh())
        {
            sadPage.setSortField(request.getParameter("sortField") == null ? "4" : request.getParameter("sortField"));
            sadPage.setSortOrder(request.getParameter("sortOrder") == null ? "desc" : request.getParameter("sortOrder"));
            if(sadPage.validate())
            {
                // The server is looked up again by the final server id; if none matches, nothing
                // is fetched and no message is added.
                server = serverManager.findServerCloneByServerCloneId(sadPage.getServerId());
                if(server != null)
                {
                    String probeId = server.getFullProbeId();
                    try
                    {
                        SadManager sadManager = new SadManager(request);
                        snapshotBean = sadManager.getSnapshotBean(probeId);
                        recentActivityBean = sadManager.getRecentActivityBean(probeId);
                        ArrayList requestList = sadManager.getRequestRecordList(probeId);
                        // The total thread count is the number of request records returned, so
                        // three records give "3".
                        snapshotBean.setTotalThreadCount(String.valueOf(requestList.size()));
                        threadBeanList = sadManager.getThreadBeanList(requestList);
                        sadPage.setSnapshotBean(snapshotBean);
                        sadPage.setRecentActivityBean(recentActivityBean);
                        sadPage.setThreadBeanList(threadBeanList);
                        // Results are cached only after every fetch has succeeded; a failure part
                        // way leaves both the session cache and the page's earlier beans
                        // unchanged.
                        session.setAttribute("snapshotBean", snapshotBean);
                    	
                    	session.setAttribute("recentActivityBean", recentActivityBean);
                    	
                    	session.setAttribute("threadBeanList", threadBeanList);
                       
                    }
                    catch(ProbeException e)
                    {
                        messageKeyList.add("sad.sadaction.SERVER_ERROR");
                    }
                    catch(PublishServerException e)
                    {
                        messageKeyList.add("sad.sadaction.PS_ERROR");
                    }
                    catch(KernelException e)
                    {
                        messageKeyList.add("sad.sadaction.KERNEL_ERROR");
                    }
                }
            } else
            {
                // A failed validation adds the page's own error message as a message key.
                messageKeyList.add(sadPage.getErrorMessage());
            }
        }
       
        // Filtering and sorting run on every request, whether or not new data was fetched.
        sadPage.processThreadBeanList();
       
        session.setAttribute("sadPage", sadPage);
       
       
        Page page = new Page("/sad/ims_active_requests.jsp", messageKeyList);
        page.setForceReload(true);
        return page;
    }

    /**
     * Sort field defaults to "4" and sort order to "desc". A missing, empty or literal "null"
     * filterByType gives 1000, which ImsSadPage treats as show all; any other non-number makes
     * Integer.parseInt throw NumberFormatException out of processRequest. Apply-filter and refresh
     * are true whenever the parameter is present, even if its value is empty.
     */
    private void initSadPage(HttpServletRequest request, ImsSadPage page) throws Exception
    {
    	
        page.setSortField(request.getParameter("sortField") == null ? "4" : request.getParameter("sortField"));
        
        page.setSortOrder(request.getParameter("sortOrder") == null ? "desc" : request.getParameter("sortOrder"));
        page.setEventTypeFilter(request.getParameter("filterByType") != null && request.getParameter("filterByType").length() != 0 && !request.getParameter("filterByType").equals("null") ? Integer.parseInt(request.getParameter("filterByType")) : 1000);
        page.setApplyFilter(request.getParameter("applyFilter") != null);
       
        page.setRefresh(request.getParameter("refresh") != null);
      
    }

    /**
     * Resolves a class by name and rethrows ClassNotFoundException as NoClassDefFoundError, an
     * unchecked error, so it can be called from a static field initializer.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
