/*
 * Handles a request for the active-requests page. It reads the group and server selection, builds
 * the group and server lists the logged-in account may see, and fetches snapshot, recent-activity
 * and active-thread data for the chosen server through SadManager. Fetched beans are cached in the
 * HTTP session under snapshotBean, recentActivityBean and threadBeanList, so a later request that
 * does no fetch shows the cached data. Selecting no server, or a server id ending in "--", clears
 * that cache. Probe, publish-server and kernel errors during the fetch become message keys on the
 * returned Page. The finished SadPage is stored in the session under sadPage.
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

public class SadAction implements AuthorizedAction
{
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Sample Vendor\n5724-L62\n\n\n(C) Copyright Sample Vendor Inc. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n@(#)14   1.7   octigate.web/src/java/com/welnomex/ve/sad/j2ee/SadAction.java, am_octigate.web, claret, 20050427010014 3/10/05 18:44:46\n";

    private static final String copyright =
        "(c) 2002-2003 Sample Software Inc.\nAll Rights Reserved\n";

    /**
     * Creates the logger for this class. The Class object is looked up once through loadClass and
     * kept in sadActionClass.
     */
    private static Log _log =
        new Log(SadAction.sadActionClass == null ? (SadAction.sadActionClass = loadClass("com.welnomex.ve.sad.SadAction"))
            : SadAction.sadActionClass);

    /**
     * Follows a fixed order: read parameters, set up the page, resolve the group, list groups and
     * servers, load cached or default beans, fetch fresh data if needed, then store the page.
     * Message keys gathered along the way go into the returned Page, while exceptions not caught
     * below propagate to the caller.
     */
    public Page processRequest(HttpServletRequest request) throws Exception
    {
        ArrayList groupBeanList;
        GroupBean groupBean;
        ArrayList serverBeanList;
        ServerBean serverBean;
        HttpSession session = request.getSession();
        SessionInfo s_info = (SessionInfo) session.getAttribute("sessionInfo");

        // get request parameters
        String groupId = request.getParameter("groupid");
        if (groupId == null || groupId.equals(""))
            groupId = request.getParameter("groupId");
        String serverId = request.getParameter("serverId");

        SadPage sadPage = new SadPage(request);

        // Sort order, filters and the refresh flag have to be on the page before the refresh check
        // further down reads them.
        initSadPage(request, sadPage);

        ServerManager smgr = ServerManagerCommand.getServerManager();
        ServerGroupManager sgmgr =
            ServerGroupManagerCommand.getServerGroupManager();
        // Requires a LoginSession stored under loginSession in the session, because the chained
        // getAccount call has no null check.
        Account account =
            ((LoginSession) request.getSession().getAttribute("loginSession"))
                .getAccount();

        // Uses the server id the page holds at this point, before the request overrides below, to
        // decide the portal flag.
        ServerClone server =
            smgr.findServerCloneByServerCloneId(sadPage.getServerId());
        int isPS = 0;
        // A missing server leaves isPS at 0, so the page is not marked as a portal server.
        if (server != null)
            isPS = server.getIsPortal();

        if (isPS != 0)
            sadPage.setIsPortalServer(true);

        // error messages
        ArrayList msgStrings = new ArrayList();

        // override selected group and server with request values
        if (groupId != null && groupId != "")
            sadPage.setGroupId(groupId);
        if (serverId != null && serverId != "")
            sadPage.setServerId(serverId);

        // set groupId to server's default group if groupId is 'all'
        if (sadPage.getGroupId().equals("all"))
        {
            // Resolves "all" to one concrete group: the default group for this user id and server
            // id. The user id is passed as a String.
            sadPage.setGroupId(smgr.findDefaultGroupIdForServerId(String
                .valueOf(account.getUserId()), sadPage.getServerId()));
        }

        groupBeanList = new ArrayList();

        // Lists only the groups linked to this account's user id, so the page never offers groups
        // outside that list.
        ServerGroupList grouplist =
            sgmgr.findServerGroupListByUserID(account.getUserId());
        boolean serverAvailable = false;

        // For each group, builds one GroupBean holding a ServerBean for every linked server.
        // serverAvailable becomes true as soon as any group has at least one server.
        while (grouplist.hasNext())
        {
            ServerGroup sg = grouplist.next();
            groupBean = new GroupBean();
            groupBean.setGroupId(String.valueOf(sg.getID()));
            groupBean.setGroupName(sg.getName());

            ArrayList servers = smgr.findServerCloneListByServerList(sg
                .getLinkedServers());
            serverBeanList = new ArrayList();

            for (int i = 0; i < servers.size(); i++)
            {
                // Reuses the server variable. After the loop it holds the last server listed, or
                // keeps the earlier lookup if no group has servers, and that is the value checked
                // when a new RecentActivityBean is built below.
                server = (ServerClone) servers.get(i);

                serverBean = new ServerBean();
                serverBean.setServerId(server.getServerCloneId());
                serverBean.setServerName(server.getDisplayName());
                serverBean.setIsCICS(server.isCICS());
                // The IMS flag is true only when the platform string is exactly "IMS", so a null
                // or lowercase value gives false.
                serverBean.setIsIMS("IMS".equals(server.getAppServerPlatform()));
                serverBeanList.add(serverBean);
                serverAvailable = true;
            }

            groupBean.setServerBeanList(serverBeanList);
            // Only the group matching the selected group id fills the page's server list. If no
            // group matches, that list is never set here.
            if (groupBean.getGroupId().equals(sadPage.getGroupId()))
                sadPage.setServerBeanList(serverBeanList);

            groupBeanList.add(groupBean);
            // Sets the same list object on each pass, so after the loop the page sees every group;
            // with no groups this is never called.
            sadPage.setGroupBeanList(groupBeanList);
        }

        // Only a message key is added here; the lookup continues with empty lists.
        if (!serverAvailable)
            msgStrings.add("sad.sadaction.NO_PROBE_AVAILABLE");

        // if this is first time loading page in current session or the
        // none-probe is selected, reset snapshot and recent activity
        // bean to default values and then create empty beans. 
        if (sadPage.getServerId().equals("")
            || sadPage.getServerId().endsWith("--"))
        {
            // Removing these three attributes makes the session reads below return null, which
            // causes fresh default beans to be built.
            session.removeAttribute("snapshotBean");
            session.removeAttribute("recentActivityBean");
            session.removeAttribute("threadBeanList");
        }
        SnapshotBean snapshotBean =
            (SnapshotBean) session.getAttribute("snapshotBean");
        RecentActivityBean recentActivityBean =
            (RecentActivityBean) session.getAttribute("recentActivityBean");
        ArrayList threadBeanList =
            (ArrayList) session.getAttribute("threadBeanList");

        // Default beans fill the tabs when no fetch runs or when the fetch fails.
        if (snapshotBean == null)
            snapshotBean = new SnapshotBean();
        if (recentActivityBean == null)
        {
            recentActivityBean = new RecentActivityBean();

            // A new recent-activity bean takes its CICS and WBI flags from the current server, if
            // there is one.
            if (server != null)
            {
                if (server.isCICS())
                    recentActivityBean.setIsCics(true);
                if (server.isWBI())
                    recentActivityBean.setIsWBI(true);
            }
        }
        if (threadBeanList == null)
            threadBeanList = new ArrayList();

        // set default values on page 
        sadPage.setSnapshotBean(snapshotBean);
        sadPage.setRecentActivityBean(recentActivityBean);
        sadPage.setThreadBeanList(threadBeanList);

        // Refresh active request info if the refresh button is pushed or a
        // server is selected.
        if (sadPage.getRefresh() || !sadPage.getServerId().equals(""))
        {
            // Reads the sort parameters again with the same defaults as initSadPage: field "4" and
            // order "desc".
            sadPage.setSortField(request.getParameter("sortField") == null ? "4"
                : request.getParameter("sortField"));
            sadPage.setSortOrder(request.getParameter("sortOrder") == null ? "desc"
                : request.getParameter("sortOrder"));

            // When validation fails, the page's own error message goes into the message list in
            // place of fetched data.
            if (sadPage.validate())
            {
                // Looks the server up again by the page's current id, which may now reflect the
                // serverId request override.
                server =
                    smgr.findServerCloneByServerCloneId(sadPage.getServerId());

                if (server != null)
                {
                    // The full probe id, not the display name, is the key passed to every
                    // SadManager call.
                    String serverName = server.getFullProbeId();

                    try
                    {
                        // The page and session are updated only after all four manager calls
                        // succeed. If one throws a caught exception, the page keeps the cached or
                        // default beans set above and the session is left unchanged.
                        SadManager manager = new SadManager(request);
                        snapshotBean = manager.getSnapshotBean(serverName);
                        recentActivityBean =
                            manager.getRecentActivityBean(serverName);

                        if (server.isCICS())
                            recentActivityBean.setIsCics(true);
                        if (server.isWBI())
                            recentActivityBean.setIsWBI(true);

                        ArrayList requestRecords =
                            manager.getRequestRecordList(serverName);
                        // The total thread count is the size of the record list as text; for
                        // example, 3 records give "3".
                        snapshotBean.setTotalThreadCount(String
                            .valueOf(requestRecords.size()));
                        threadBeanList =
                            manager.getThreadBeanList(requestRecords);

                        // set snapshot tab fields
                        sadPage.setSnapshotBean(snapshotBean);

                        // set recent activity tab fields
                        sadPage.setRecentActivityBean(recentActivityBean);

                        // set active request table fields
                        sadPage.setThreadBeanList(threadBeanList);

                        // store snapshot and recent activity objects into session
                        session.setAttribute("snapshotBean", snapshotBean);
                        // Caching these beans lets a later request with no server selected and no
                        // refresh still show the last fetched data.
                        session.setAttribute(
                                             "recentActivityBean",
                                             recentActivityBean);
                        session.setAttribute(
                                             "threadBeanList",
                                             threadBeanList);
                    }
                    catch (ProbeException pe)
                    {
                        msgStrings.add("sad.sadaction.SERVER_ERROR");
                    }
                    catch (PublishServerException pbe)
                    {
                        msgStrings.add("sad.sadaction.PS_ERROR");
                    }
                    catch (KernelException ke)
                    {
                        msgStrings.add("sad.sadaction.KERNEL_ERROR");
                    }
                }
            }
            else
            {
                msgStrings.add(sadPage.getErrorMessage());
            }
        }
        // Runs on every path, after the thread list has been set to either fetched, cached or
        // default data.
        sadPage.processThreadBeanList();
        session.setAttribute("sadPage", sadPage);
        // The page carries message keys, not resolved text.
        Page page = new Page("/sad/active_requests.jsp", msgStrings);
        page.setForceReload(true);
        return page;
    }

    /**
     * Copies sort and filter settings from the request, defaulting to sort field "4", order "desc"
     * and empty filters. applyFilter and refresh are true whenever the parameter is present,
     * whatever its value; for example, refresh=false still sets refresh to true.
     */
    private void initSadPage(HttpServletRequest request, SadPage sadPage)
    {
        sadPage.setSortField(request.getParameter("sortField") == null ? "4"
            : request.getParameter("sortField"));
        sadPage.setSortOrder(request.getParameter("sortOrder") == null ? "desc"
            : request.getParameter("sortOrder"));
        sadPage.setFilterByType(request.getParameter("filterByType") == null ? ""
            : request.getParameter("filterByType"));
        sadPage.setFilterByStatus(request.getParameter("filterByStatus") == null ? ""
            : request.getParameter("filterByStatus"));
        sadPage.setApplyFilter(request.getParameter("applyFilter") == null ? false
            : true);
        sadPage
            .setRefresh(request.getParameter("refresh") == null ? false : true);
    }

    /**
     * Holds the Class object once loadClass has found it, so later uses skip the lookup.
     */
    static Class sadActionClass;

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError with the same message, so a
     * failed lookup stops class initialization instead of being returned as a checked error.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
