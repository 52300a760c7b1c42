/*
 * Builds the MOD console listing: one row per pair of server group and MOD probe linked to it,
 * with each row's clones, sorted per group and paginated. processRequest loads the user's groups
 * and the lite MOD probe list, narrows the groups by viewBy, and matches each linked server to a
 * probe by controller ID through a binary search. Server names and platforms are copied onto the
 * matched probes, and clones are assigned by walking each group's clone list in step with its
 * servers, with skipClones keeping that walk aligned. doPagination sizes the pages from the row
 * count before the results are set as request attributes.
 */
package com.welnomex.ve.mod;

import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.ConfiguredProbe;
import com.welnomex.octigate.config.ConfiguredProbeList;
import com.welnomex.octigate.config.ProbeConfigManager;
import com.welnomex.octigate.config.ProbeConfigManagerHome;
import com.welnomex.octigate.config.ScheduleConfigManagerHome;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.PaginationHelper;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * lists all configured servers according to user.
 */
public class ConsoleAction implements AuthorizedAction
{
    private static final String copyright =
        "(c) 2002-2004 Sample Software Inc.\n" +
        "All Rights Reserved\n";

    public ConsoleAction()
    {
    }

    /**
     * Expects a LoginSession under "loginSession" in the session.
     */
    public Page processRequest(HttpServletRequest request) throws Exception
    {
        String className = getClass().getName();

        LoginSession loginSession = (LoginSession) request.getSession().getAttribute("loginSession");
        Account loggedInUser = loginSession.getAccount();
        ArrayList messageKeyList = new ArrayList();

        ServerGroupManagerHome serverGroupManagerHome = (ServerGroupManagerHome)
                EJBFinder.getInstance().findEJBHome("ServerGroupManagerHome", ServerGroupManagerHome.class);
        ServerGroupManager serverGroupManager = serverGroupManagerHome.create();
        ServerGroupList allGroupList = serverGroupManager.findServerGroupListByUserID(loggedInUser.getUserId());

        ProbeConfigManagerHome probeConfigManagerHome = (ProbeConfigManagerHome)
                EJBFinder.getInstance().findEJBHome("ProbeConfigManagerHome", ProbeConfigManagerHome.class);
        ProbeConfigManager probeConfigManager = probeConfigManagerHome.create();

        // Probes here are found by controller ID, not probe ID; server names and platforms are set
        // on these same objects further down.
        ConfiguredProbeList probeList = probeConfigManager.getAllConfiguredProbeForMODLite();

        ServerManagerHome serverManagerHome = (ServerManagerHome)
                EJBFinder.getInstance().findEJBHome("ServerManagerHome", ServerManagerHome.class);
        serverManagerHome.create();

        // sort criteria and group filter
        String orderBy = request.getParameter("orderBy");
        String order = request.getParameter("order");
        String viewBy = request.getParameter("viewBy");
        if (orderBy == null) orderBy = "ORDER_BY_ADMIN_APP";
        if (order == null) order = "ASC";
        // Defaults: ORDER_BY_ADMIN_APP, ascending, over all groups.
        if (viewBy == null) viewBy = "all";

        // filter the group list by viewBy parameter
        ServerGroupList filteredGroupList = new ServerGroupList();

        while (allGroupList.hasNext())
        {
            ServerGroup group = (ServerGroup)allGroupList.next();
            // With viewBy "all" every group is kept. Otherwise only the first group whose ID as
            // decimal text equals viewBy is kept, e.g. "12" keeps the group with ID 12. A value
            // matching no group leaves no groups and so no rows.
            if (viewBy.equals("all"))
            {
                filteredGroupList.add(group);
            }
            else if (viewBy.equals(String.valueOf(group.getID())))
            {
                filteredGroupList.add(group);
                break;
            }
        }

        // reset
        allGroupList.first();

        // each entry of totalServers is a hashtable mapping one ServerGroup to one of its ConfiguredProbes
        ArrayList totalServers = new ArrayList();
        Hashtable serversMapping = new Hashtable();
        // a hashtable of ArrayList where the key is the probe ID
        Hashtable serverClonesMapping = new Hashtable();

        SessionInfo sessionInfo = (SessionInfo)request.getSession().getAttribute("sessionInfo");

        // orders probes by controller ID; also compares a probe against a bare controller ID
        Comparator cmp;
        cmp = new Comparator()
        {
            private String getString(Object obj)
            {
                if (obj instanceof ConfiguredProbe)
                    return ((ConfiguredProbe)obj).getControllerComponentID();
                // Any non-probe argument must be a String, which is how binarySearch passes the
                // controller ID key.
                return (String)obj;
            }

            public int compare(Object obj1, Object obj2)
            {
                return getString(obj1).compareTo(getString(obj2));
            }
        } ;

        ArrayList plist = probeList.getConfiguredProbeList();
        // Sorting with the same comparator used for the search keeps binarySearch valid; when
        // several probes share a controller ID, it may return any of them.
        Collections.sort(plist, cmp);
        // group the servers and clones according to group and controllers
        while (filteredGroupList.hasNext())
        {
            ServerGroup group = (ServerGroup)filteredGroupList.next();
            ConfiguredProbeList linkedServersList = new com.welnomex.octigate.config.ConfiguredProbeList();

            // for each group, find out all the servers and its clones
            ArrayList serversList = group.getLinkedServers();
            ArrayList cloneList = group.getLinkedServerClones();
            for(int i = 0, j = 0; i < serversList.size(); i++)
            {
                Server server = (Server)serversList.get(i);
                // Servers with no probe ID, or whose controller has no MOD probe, get no row.
                // Their clones are passed over so that matching goes on for the servers after it.
                if (server.getProbeId() == null) { j = skipClones(cloneList, j, server); continue; }
                // A negative index means no probe has this controller ID.
                int idx = Collections.binarySearch(plist, server.getControllerId(), cmp);
                if (idx < 0) { j = skipClones(cloneList, j, server); continue; }
                ConfiguredProbe probe = (ConfiguredProbe)plist.get(idx);
                {
                    linkedServersList.add(probe);
                    probe.setAdminServerName(server.getAdminServer());
                    probe.setAppServerName(server.getAppServer());
                    if (true)
                    {
                        probe.setPlatform(server.getPlatform());
                        probe.setAppServerPlatform(server.getAppServerPlatform());
                    }
                    // the clone list is walked in step with the servers: take the clones
                    // following the current position as long as they belong to this server
                    ArrayList newList = null;
                    // For servers with IDs 7 and 9 and clones whose server IDs are 7, 7, 9, the
                    // first server takes positions 0 and 1 and stops at 2, where the second server
                    // takes position 2. Clones must therefore be grouped by server, in the same
                    // order as the servers; a server whose clones lie elsewhere gets none.
                    for (; j < cloneList.size(); j++)
                    {
                        ServerClone serverClone = (ServerClone)cloneList.get(j);
                        if (!serverClone.getServerId().equals(String.valueOf(server.getServerId())))
                            break;
                        if (newList == null) newList = new ArrayList();
                        newList.add(serverClone);
                    }
                    // A probe is only marked available, and given a clone-map entry, when at least
                    // one clone was taken.
                    if (newList != null)
                    {
                      serverClonesMapping.put(server.getProbeId(), newList);
                      probe.setIsAvailable(true);
                    }
                }
            }

            // sort the servers of this group
            linkedServersList.sort(orderBy, order, request.getLocale());
            linkedServersList.first();
            while (linkedServersList.hasNext())
            {
                serversMapping.put(group, linkedServersList.next());
                totalServers.add(serversMapping);
                // A new Hashtable is made for each row, so each entry of totalServers keeps its
                // own single group-to-probe pair rather than sharing one map whose value would be
                // replaced.
                serversMapping = null;
                serversMapping = new Hashtable();
            }
        }

        // reset
        filteredGroupList.first();

        // Pagination counts rows, that is group-probe pairs, so a server linked into two groups
        // counts twice.
        doPagination(totalServers.size(), request);

        request.setAttribute("totalServers", totalServers);
        request.setAttribute("serverClonesMapping", serverClonesMapping);
        // The full, unfiltered group list is passed; it was rewound after the filtering loop.
        request.setAttribute("allGroupList", allGroupList);
        request.setAttribute("orderBy", orderBy);
        request.setAttribute("order", order);
        request.setAttribute("viewBy", viewBy);
        request.setAttribute("scheduleList", ((ScheduleConfigManagerHome) EJBFinder.getInstance().findEJBHome(
            "ScheduleConfigManagerHome", ScheduleConfigManagerHome.class)).create().getAllScheduleConfigurations());

        Page page = new Page("/mod/console.jsp", messageKeyList);
        page.setForceReload(true);
        return page;
    }

    /**
     * Returns the position after the clones of the given server that start at position j.
     */
    private static int skipClones(ArrayList cloneList, int j, Server server)
    {
        // Stops at the end of the list or at the first clone of another server. If the clone at j
        // already belongs to another server, j is returned unchanged.
        while (j < cloneList.size()
               && ((ServerClone)cloneList.get(j)).getServerId().equals(String.valueOf(server.getServerId())))
            j++;
        return j;
    }

    /**
     * Reads pagesize and page from the request and stores a PaginationHelper, built from the
     * session's SessionInfo, under "paginationHelper". A missing or empty pagesize, or an explicit
     * "-1", means 20 rows per page, and a missing or empty page means page 1. A non-numeric value
     * makes Integer.parseInt throw, and the exception leaves processRequest.
     */
    private void doPagination(
        int totalRecords,
        HttpServletRequest request
    )
    {
        String pageSize = request.getParameter("pagesize");
        String page = request.getParameter("page");
        SessionInfo sessionInfo = (SessionInfo)request.getSession().getAttribute("sessionInfo");

        int numPerPage = -1;
        if (pageSize != null && !pageSize.equals(""))
            numPerPage = Integer.parseInt(pageSize);
        if (numPerPage == -1)
            numPerPage = 20;
        // a page size of 0 shows all records on one page
        if (numPerPage == 0)
            numPerPage = totalRecords;

        int currentPage = 1;
        if (page != null && !page.equals(""))
            currentPage = Integer.parseInt(page);

        PaginationHelper ph = new PaginationHelper(sessionInfo);
        ph.preparePagination(totalRecords, numPerPage, currentPage);

        request.setAttribute("paginationHelper", ph);
    }
}
