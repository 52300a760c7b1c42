/*
 * Serves the installed-binaries pages: a logged-in user with the "scc" function browses the file
 * tree a probe reports for one server, picks an authoritative server and target servers, and
 * compares their files. processRequest builds an InstalledBinariesPage from the request, checks
 * access and dispatches on its action to one show method, which fills request or session
 * attributes and forwards to a JSP through callPage. EJB homes for the server-group, server and
 * runtime managers are looked up in init and cached in fields, and the get...Manager methods redo
 * the lookup once when it fails. The comparison steps share state through session attributes: the
 * frameset step stores the roots, file-type mask, authoritative file system and server list that
 * the overview, left-nav and per-file steps read later, and per-server file trees are cached under
 * "binaryAnalysis" plus the clone id.
 */
package com.welnomex.ve.binaries;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.runtime.ProbeException;
import com.welnomex.octigate.runtime.RemoteFileBean;
import com.welnomex.octigate.runtime.RemoteFileSystemBean;
import com.welnomex.octigate.runtime.RuntimeManager;
import com.welnomex.octigate.runtime.RuntimeManagerHome;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.OctigateServlet;
import com.welnomex.ve.common.SessionInfo;

import java.io.IOException;
import java.net.URLDecoder;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class InstalledBinariesServlet extends OctigateServlet {

    private static final String copyright = "(c) 2002-2003 Example Vendor Inc.\nAll Rights Reserved\n";
    private static Log _log = new Log(InstalledBinariesServlet.class);

    /**
     * Homes are cached across requests; init fills all three, and the get...Manager methods set
     * one back to null and look it up again when using it fails.
     */
    private ServerGroupManagerHome serverGroupHome = null;
    private ServerManagerHome serverHome = null;
    private RuntimeManagerHome runtimeHome = null;
    /**
     * Set from the session at the start of each processRequest call and read by the show methods
     * and determineMD5Value to resolve message keys; as a servlet field it holds the value stored
     * by the latest processRequest call.
     */
    private SessionInfo sessionInfo = null;
    /**
     * Fully qualified class name, set in init and used as the prefix of every message key, e.g.
     * key + ".FILE_NOT_FOUND".
     */
    private String key;

    /**
     * Looks the home up by its JNDI name in a new InitialContext and narrows it, as RMI-IIOP
     * remote references require; the other two lookup methods work the same way with their own
     * names.
     */
    private ServerGroupManagerHome getServerGroupManagerHome() throws NamingException {
        _log.info("SERVERGROUPMANAGER_LOOKUP");
        Object obj = new InitialContext().lookup("ServerGroupManagerHome");
        return (ServerGroupManagerHome) PortableRemoteObject.narrow(obj, ServerGroupManagerHome.class);
    }

    private ServerManagerHome getServerManagerHome() throws NamingException {
        _log.info("SERVERMANAGER_LOOKUP");
        Object obj = new InitialContext().lookup("ServerManagerHome");
        return (ServerManagerHome) PortableRemoteObject.narrow(obj, ServerManagerHome.class);
    }

    private RuntimeManagerHome getRuntimeManagerHome() throws NamingException {
        _log.info("RUNTIMEMANAGER_LOOKUP");
        Object obj = new InitialContext().lookup("RuntimeManagerHome");
        return (RuntimeManagerHome) PortableRemoteObject.narrow(obj, RuntimeManagerHome.class);
    }

    /**
     * Returns a new RuntimeManager from the cached home, looking the home up first if it is null.
     * Only a NamingException triggers the single retry with a fresh lookup; CreateException and
     * RemoteException from create() reach the caller directly, and a second NamingException clears
     * the home so the next call starts with a lookup.
     */
    private RuntimeManager getRuntimeManager() throws NamingException, CreateException, RemoteException {

        // get the bean
        try {
            if (runtimeHome == null) {
                runtimeHome = getRuntimeManagerHome();
            }
            return runtimeHome.create();
        } catch (NamingException ne) {
            // reset to null and try again
            runtimeHome = null;
            _log.error("ERROR", ne);
            try {
                if (runtimeHome == null) {
                    runtimeHome = getRuntimeManagerHome();
                }
                return runtimeHome.create();
            } catch (NamingException ne2) {
                runtimeHome = null;
                throw new NamingException("Unable to access ServerManager bean");
            }
        }
    }

    /**
     * Same pattern as getRuntimeManager, but any exception from the lookup or create() causes the
     * one retry, and a second failure clears the home and is reported as a ServletException.
     */
    private ServerManager getServerManager() throws ServletException {

        // get the bean
        try {
            if (serverHome == null) {
                serverHome = getServerManagerHome();
            }
            return serverHome.create();
        } catch (Exception e) {
            // reset to null and try again
            serverHome = null;
            _log.error("ERROR", e);
            try {
                if (serverHome == null) {
                    serverHome = getServerManagerHome();
                }
                return serverHome.create();
            } catch (Exception e2) {
                serverHome = null;
                throw new ServletException("Unable to access ServerManager bean");
            }
        }
    }

    /**
     * Same retry-once pattern, applied to the server-group manager home.
     */
    private ServerGroupManager getServerGroupManager() throws ServletException {

        // get the bean
        try {
            if (serverGroupHome == null) {
                serverGroupHome = getServerGroupManagerHome();
            }
            return serverGroupHome.create();
        } catch (Exception e) {
            // reset to null and try again
            serverGroupHome = null;
            _log.error("ERROR", e);
            try {
                if (serverGroupHome == null) {
                    serverGroupHome = getServerGroupManagerHome();
                }
                return serverGroupHome.create();
            } catch (Exception e2) {
                serverGroupHome = null;
                throw new ServletException("Unable to access ServerGroupManager bean");
            }
        }
    }

    /**
     * Looks up all three homes up front, so a missing naming entry fails initialization with a
     * ServletException instead of surfacing on the first request.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        key = getClass().getName();
        try {
            serverGroupHome = getServerGroupManagerHome();
            serverHome = getServerManagerHome();
            runtimeHome = getRuntimeManagerHome();
        } catch (Exception e) {
            _log.error("ERROR", e);
            throw new ServletException(e.toString());
        }
    }

    protected void doGet(HttpServletRequest req,
            HttpServletResponse resp) throws ServletException, IOException {
        processRequest(req, resp);
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        processRequest(req, resp);
    }

    public String getServletInfo() {
        return "Short description";
    }

    /**
     * Loads the logged-in user's server groups into the "groups" request attribute and, for the
     * group whose ID matches groupIDStr, also sets "group". A null or empty groupIDStr becomes -1,
     * which matches only a group whose ID is -1; a non-numeric string makes Integer.parseInt throw
     * NumberFormatException.
     */
    protected void setUserGroups(HttpServletRequest req, HttpServletResponse resp,
            ServerManager serverManager, String groupIDStr) throws ServletException, IOException {

        int groupID = (groupIDStr != null && groupIDStr.length() > 0) ? Integer.parseInt(groupIDStr)
                : -1;

        Account loggedInUser = ((LoginSession) req.getSession().getAttribute("loginSession")).getAccount();

        ServerGroupManager groupManager = getServerGroupManager();
        ServerGroupList serverGroupList = groupManager.findServerGroupListByUserID(loggedInUser.getUserId());
        ArrayList serverList;
        ServerGroup serverGroup;
        req.setAttribute("groups", serverGroupList);

        // Each group's linked servers are replaced with the ServerClone list the server manager
        // resolves for them, so the list object already put in the request carries resolved clones
        // when the page reads it.
        while (serverGroupList.hasNext()) {
            serverGroup = (ServerGroup) serverGroupList.next();
            serverList = serverManager.findServerCloneListByServerList(serverGroup.getLinkedServers());
            serverGroup.setLinkedServers(serverList);
            
            if (serverGroup.getID() == groupID) {
                req.setAttribute("group", serverGroup);
            }
        }
        // Rewinds the list cursor that the loop left at the end, so the forwarded page can iterate
        // the groups again.
        serverGroupList.first();
    }

    protected void processRequest(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException {

        // The session must already hold a LoginSession under "loginSession"; a user without the
        // "scc" function gets the access-denied page and nothing else runs.
        LoginSession loginSession = (LoginSession) req.getSession().getAttribute("loginSession");
        if (!loginSession.hasAccessToFunction("scc")) {
            showAccessDeniedPage(req, resp);
            return ;
        }
        HttpSession session = req.getSession();
        // Stored in the field before any show method runs, since they and determineMD5Value read
        // messages through it.
        this.sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
        InstalledBinariesPage binariesPage = new InstalledBinariesPage(req);

        req.setAttribute("binariesPage", binariesPage);

        try {
            // Unknown action codes fall to the default branch, which shows the root tree of the
            // chosen server. The top-nav, left-nav, running and overview frames and the five
            // per-file comparison actions forward without calling setUserGroups; every other
            // branch loads the groups first.
            switch (binariesPage.getAction()) {
            default:
                // Each getServerManager call creates a fresh bean, so setUserGroups and
                // showDefault here get separate instances.
                setUserGroups(req, resp, getServerManager(), binariesPage.getGroupId());
                showDefault(req, resp, binariesPage, getServerManager());
                break;
            case InstalledBinariesPage.ACTION_SELECT_MASTER:
                if(!loginSession.hasAccessToFunction("scc")) {
                    showAccessDeniedPage(req, resp);
                    return ;
                }
                setUserGroups(req, resp, getServerManager(), binariesPage.getGroupId());
                showSelectAuthorative(req, resp, binariesPage);
                break;
            case InstalledBinariesPage.ACTION_SELECT_FILES:
                if(!loginSession.hasAccessToFunction("scc")) {
                    showAccessDeniedPage(req, resp);
                    return ;
                }
                setUserGroups(req, resp, getServerManager(), binariesPage.getGroupId());
                showSelectFiles(req, resp, binariesPage, getServerManager());
                break;
            case InstalledBinariesPage.ACTION_SHOW_COMPARISON:
                if(!loginSession.hasAccessToFunction("scc")) {
                    showAccessDeniedPage(req, resp);
                    return ;
                }
                setUserGroups(req, resp, getServerManager(), binariesPage.getGroupId());
                showComparison(req, resp, binariesPage, getServerManager());
                break;
            case InstalledBinariesPage.ACTION_COMPARE_FRAMESET:
                //comparison frameset
                if(!loginSession.hasAccessToFunction("scc")) {
                    showAccessDeniedPage(req, resp);
                    return ;
                }
                setUserGroups(req, resp, getServerManager(), binariesPage.getGroupId());
                showComparisonFrameset(req, resp, binariesPage, getServerManager());
                break;
            case InstalledBinariesPage.ACTION_COMPARE_TOPNAV:
                //comparison top nav
                showComparisonTopNav(req, resp, binariesPage);
                break;
            case InstalledBinariesPage.ACTION_COMPARE_LEFTNAV:
                //comparison left nav
                showComparisonLeftNav(req, resp, binariesPage, getServerManager());
                break;
            case InstalledBinariesPage.ACTION_COMPARE_RUNNING:
                //comparison running
                showComparisonRunning(req, resp, binariesPage);
                break;
            case InstalledBinariesPage.ACTION_COMPARE_OVERVIEW:
                //comparison overview
                showComparisonOverview(req, resp, binariesPage, getServerManager());
                break;    
            // All five comparison categories share one handler, which logs the action code and
            // forwards to the same file-list page.
            case InstalledBinariesPage.ACTION_COMPARE_MATCHED:
            case InstalledBinariesPage.ACTION_COMPARE_LIKE:
            case InstalledBinariesPage.ACTION_COMPARE_UNLIKE:
            case InstalledBinariesPage.ACTION_COMPARE_MISSING:
            case InstalledBinariesPage.ACTION_COMPARE_EXTRA:
                //comparison main
                if(!loginSession.hasAccessToFunction("scc")) {
                    showAccessDeniedPage(req, resp);
                    return ;
                }
                showComparisonMain(req, resp, binariesPage, getServerManager());
                break;
            case InstalledBinariesPage.ACTION_GET_FILE:
                setUserGroups(req, resp, getServerManager(), binariesPage.getGroupId());
                showBinaryContents(req, resp, binariesPage);
                break;
            }
        } catch (ServletException se) {
            // ServletException and IOException are rethrown unchanged after printing; any other
            // exception is printed and replaced by a ServletException with the message "error",
            // which does not carry the original cause.
            se.printStackTrace();
            throw se;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServletException("error");
        }
    }

    /**
     * Once validateDetails passes, looks up page.getCurrentFile() in the file system bean the page
     * holds. A file that is found but reports getExists() false still becomes the current file,
     * with FILE_NOT_FOUND set as the error, so the index page can show both.
     */
    private void showBinaryContents(HttpServletRequest req,
            HttpServletResponse resp, InstalledBinariesPage page) throws ServletException, IOException {

        if (page.validateDetails(sessionInfo)) {
            RemoteFileSystemBean remoteFS = page.getRemoteFSBean();
            RemoteFileBean requestedFile = remoteFS.findFile(page.getCurrentFile());
            if (requestedFile == null) {
                page.setErrorMessage(sessionInfo.getMessage(key + ".FILE_NOT_FOUND"));
            } else {
                if (!requestedFile.getExists()) {
                    page.setErrorMessage(sessionInfo.getMessage(key + ".FILE_NOT_FOUND"));
                }
                remoteFS.setCurrentFile(requestedFile);
            }
        }
        // The page carries a single error message; it is wrapped in a one-element list under
        // "errorList", as the other show methods do before forwarding.
        if (page.getErrorMessage() != null) {
            ArrayList errorList = new ArrayList();
            errorList.add(page.getErrorMessage());
            req.setAttribute("errorList", errorList);
        }
        callPage(req, resp, "/binaries/index.jsp");
    }

    private void showSelectAuthorative(HttpServletRequest req, HttpServletResponse resp,
            InstalledBinariesPage page) throws ServletException, IOException {
        //add error messages from page at top
        if (page.getErrorMessage() != null) {
            ArrayList errorList = new ArrayList();
            errorList.add(page.getErrorMessage());
            req.setAttribute("errorList", errorList);
        }
        callPage(req, resp, "/binaries/select.jsp");
    }

    /**
     * Clears the current file, then refreshes the root tree only when the page's server differs
     * from the one whose roots the bean already holds. For example, a bean holding roots for
     * server "A" serves a request for "A" without a probe call, while a request for "B" fetches
     * B's roots at the page's search depth and records "B" as the bean's server.
     */
    private void showDefault(HttpServletRequest req, HttpServletResponse resp,
            InstalledBinariesPage page, ServerManager serverManager) throws ServletException, IOException {

        RemoteFileSystemBean remoteFS = page.getRemoteFSBean();
        remoteFS.setCurrentFile(null);

        if (page.validateDefault(sessionInfo, req)) {
            try {
                if (remoteFS.getServerId() == null ||
                        !remoteFS.getServerId().equals(page.getServerId())) {
                    ServerClone server =
                            (ServerClone) serverManager.findServerCloneByServerCloneId(page.getServerId());

                    // A missing or unavailable clone leaves the previous roots in place and
                    // reports SERVER_ERROR.
                    if (server != null && server.isAvailable()) {
                        MarshalledObject mo =
                                getRuntimeManager().getRootBinaries(
                                server.getFullProbeId(),
                                page.getSearchDepth());
                        // The runtime manager returns the roots wrapped in a MarshalledObject;
                        // get() deserializes them here.
                        RemoteFileBean[] roots = (RemoteFileBean[]) mo.get();

                        remoteFS.setServerId(page.getServerId());
                        remoteFS.setRootBinaries(roots);
                    } else {
                        page.setErrorMessage(sessionInfo.getMessage(key + ".SERVER_ERROR"));
                    }
                }
            } catch (ProbeException pe) {
                // Probe and remote failures map to SERVER_ERROR, naming and kernel failures to
                // KERNEL_ERROR; any other exception is only printed and leaves no message for the
                // page.
                _log.error("ERROR", pe);
                page.setErrorMessage(sessionInfo.getMessage(key + ".SERVER_ERROR"));
            } catch (RemoteException re) {
                _log.error("ERROR", re);
                page.setErrorMessage(sessionInfo.getMessage(key + ".SERVER_ERROR"));
            } catch (NamingException ne) {
                _log.error("ERROR", ne);
                page.setErrorMessage(sessionInfo.getMessage(key + ".KERNEL_ERROR"));
            } catch (KernelException ke) {
                _log.error("ERROR", ke);
                page.setErrorMessage(sessionInfo.getMessage(key + ".KERNEL_ERROR"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //add error messages from page at top
        if (page.getErrorMessage() != null) {
            ArrayList errorList = new ArrayList();
            errorList.add(page.getErrorMessage());
            req.setAttribute("errorList", errorList);
        }

        callPage(req, resp, "/binaries/index.jsp");
    }

    /**
     * Runs after the user picks an authoritative server and targets. Falls back to the selection
     * page when validation fails, when a target clone reports unavailable, or when the
     * authoritative server is missing or unavailable; otherwise reloads the authoritative server's
     * roots into the bean and shows the file-selection page.
     */
    private void showSelectFiles(HttpServletRequest req, HttpServletResponse resp,
            InstalledBinariesPage page, ServerManager serverManager) throws ServletException, IOException {

        if (page.validateSelectFiles(sessionInfo, req)) {
            try {
                RemoteFileSystemBean remoteFS = page.getRemoteFSBean();
                remoteFS.setCurrentFile(null);

                //make sure that all target servers are valid
                String[] targetList = page.getTargetServers();
                ArrayList serverList = new ArrayList(targetList.length);
                HashMap cloneMap = new HashMap(targetList.length * 2);

                // Stops at the first unavailable target, appending its display name to the
                // SERVER_UNAVAILABLE text. A lookup that throws, including a null clone failing on
                // isAvailable, is printed and the loop moves on, so that target is not reported.
                for (int i = 0; i < targetList.length; i++) {
                    try {
                        ServerClone clone;
                        
                        clone = serverManager.findServerCloneByServerCloneId(targetList[i]);
                        if(!clone.isAvailable()) {
                            page.setErrorMessage(new StringBuffer().append(sessionInfo.getMessage(key + ".SERVER_UNAVAILABLE"))
                                .append(clone.getDisplayName()).toString());
                            showSelectAuthorative(req, resp, page);
                            return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                
                ServerClone server = serverManager.findServerCloneByServerCloneId(page.getServerId());
                
                if(server == null || !server.isAvailable()) {
                    // When the clone is null the message ends with the raw server ID instead of a
                    // display name.
                    page.setErrorMessage(new StringBuffer().append(sessionInfo.getMessage(key + ".SERVER_UNAVAILABLE"))
                        .append(server != null ? server.getDisplayName() : page.getServerId()).toString());
                    showSelectAuthorative(req, resp, page);
                    return;
                }
            
                MarshalledObject mo = null;
                if (page.getAction() == InstalledBinariesPage.ACTION_SELECT_FILES) {
                    // the whole tree: the listing is the server's cached one for its other pages too
                    mo = getRuntimeManager().getRootBinaries(server.getFullProbeId(), page.getSearchDepth());
                } else {
                    mo = getRuntimeManager().getRootBinaries(
                            server.getFullProbeId(),
                            page.getSearchDepth());
                }
                // Unlike showDefault, the roots are fetched on every call here, even when the bean
                // already holds this server's tree.
                RemoteFileBean[] roots = (RemoteFileBean[]) mo.get();
                remoteFS.setServerId(page.getServerId());
                remoteFS.setRootBinaries(roots);
            } catch (Exception ex) {
                // Any failure while fetching, including failed deserialization, is shown as
                // SERVER_ERROR on the file-selection page rather than returning to server
                // selection.
                ex.printStackTrace();
                page.setErrorMessage(sessionInfo.getMessage(key + ".SERVER_ERROR"));
            }

            //add error messages from page at top
            if (page.getErrorMessage() != null) {
                ArrayList errorList = new ArrayList();
                errorList.add(page.getErrorMessage());
                req.setAttribute("errorList", errorList);
            }

            callPage(req, resp, "/binaries/selectfiles.jsp");
        } else {
            showSelectAuthorative(req, resp, page);
        }
    }

    /**
     * When validateComparison passes, resolves each target ID to its clone, printing and skipping
     * lookup failures, and shows the comparison page; otherwise control goes back to
     * showSelectFiles, which reloads the authoritative roots.
     */
    private void showComparison(HttpServletRequest req, HttpServletResponse resp,
            InstalledBinariesPage page, ServerManager serverManager) throws ServletException, IOException {

        if (page.validateComparison(sessionInfo)) {
            try {
                //make sure that all target servers are loaded
                String[] targetList = page.getTargetServers();
                ArrayList serverList = new ArrayList(targetList.length);
                ArrayList cloneList = new ArrayList(targetList.length);

                for (int i = 0; i < targetList.length; i++) {

                    try {
                        ServerClone clone;

                        clone = serverManager.findServerCloneByServerCloneId(targetList[i]);
                        serverList.add(clone.getServerCloneId());
                        cloneList.add(clone);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            callPage(req, resp, "/binaries/binariescompare.jsp");
        } else {
            showSelectFiles(req, resp, page, serverManager);
        }
    }

    /**
     * Builds the comparison setup from the file-selection form and stores it in the session for
     * the frames that load afterwards: the roots under "sccRoots", the file-type mask under
     * "sccFileTypes", and, once validateComparisonFrameset passes, the authoritative file system,
     * target clones and selected IDs.
     */
    private void showComparisonFrameset(HttpServletRequest req, HttpServletResponse resp,
            InstalledBinariesPage page, ServerManager serverManager) throws ServletException, IOException {

        String[] filetypes = page.getFileTypes();
        int searchType = 0;
        
        //build the file type bitmask from the selected categories
        if(filetypes != null && filetypes.length > 0) {
            // Each category sets a fixed group of bits, and unrecognized names add nothing. For
            // example, selecting "jar" and "class" gives 1|2|4|8 = 15; no selection leaves the
            // mask at 0.
            for(int j = 0; j < filetypes.length; j++) {
                if("jar".equals(filetypes[j])) {
                    searchType |= 2;
                    searchType |= 1;
                    searchType |= 4;
                } else if("web".equals(filetypes[j])) {
                    searchType |= 0x100;
                    searchType |= 0x200;
                    searchType |= 0x400;
                } else if("class".equals(filetypes[j])) {
                    searchType |= 8;
                } else if("image".equals(filetypes[j])) {
                    searchType |= 0x10;
                    searchType |= 0x20;
                    searchType |= 0x40;
                    searchType |= 0x80;
                } else if("properties".equals(filetypes[j])) {
                    searchType |= 0x1000;
                }
            }
        }
        
        String[] comproots = page.getComparisonRoots();
        StringBuffer compfb = new StringBuffer();
        
        // Stored even when null, so a later overview or per-file view reads null roots rather than
        // those of an earlier comparison.
        req.getSession().setAttribute("sccRoots", comproots);
        
        if(comproots != null) {
            for(int k = 0; k < comproots.length; k++) {
                // Roots are joined with a trailing separator, e.g. {"/a", "/b"} becomes "/a|/b|",
                // the single string passed to getRemoteFile.
                compfb.append(comproots[k]).append("|");
            }
        }
        
        try {
            RemoteFileSystemBean remoteFS = page.getRemoteFSBean();
            ServerClone server = serverManager.findServerCloneByServerCloneId(page.getServerId());
        
            // An unavailable authoritative server returns to the selection page before the
            // file-type mask is stored, so the session keeps any mask from an earlier run.
            if(server == null || !server.isAvailable()) {
                page.setErrorMessage(new StringBuffer().append(sessionInfo.getMessage(key + ".SERVER_UNAVAILABLE"))
                    .append(server != null ? server.getDisplayName() : page.getServerId()).toString());
                showSelectAuthorative(req, resp, page);
                return;
            }
            
            //find files
            remoteFS.setServerId(page.getServerId());
            
            // Without roots no comparison files are fetched, and setCompFiles is not called on the
            // bean.
            if(comproots != null) {
                //multiple roots to search
                MarshalledObject mo = getRuntimeManager().getRemoteFile(
                    server.getFullProbeId(),
                    compfb.toString(),
                    page.getSearchDepth());
                    
                RemoteFileBean compfiles = (RemoteFileBean)mo.get();
                remoteFS.setCompFiles(compfiles);
            }
        } catch (Exception ex) {
            // Lookup and fetch failures are only printed; processing continues to the validation
            // below.
            ex.printStackTrace();
        }

        //make sure this persists
        req.getSession().setAttribute("sccFileTypes", new Integer(searchType));
        
        if (page.validateComparisonFrameset(sessionInfo)) {
            try {
                //make sure that all target servers are loaded
                String[] targetList = page.getTargetServers();
                ArrayList serverList = new ArrayList(targetList.length);
                ArrayList cloneList = new ArrayList(targetList.length);

                for (int i = 0; i < targetList.length; i++) {

                    try {
                        ServerClone clone;

                        clone = serverManager.findServerCloneByServerCloneId(targetList[i]);
                        serverList.add(clone.getServerCloneId());
                        cloneList.add(clone);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if(_log.isDebugEnabled()) _log.debugMessage("Comparison search bitmask is: '" + searchType + "'");
                //save away target servers and authoritative server
                req.getSession().setAttribute("sccAuthoritative", page.getRemoteFSBean());
                // Targets whose lookup threw are absent from this list, so later frames compare
                // only the resolved clones.
                req.getSession().setAttribute("sccServerList", cloneList);
                //look up server name
                ServerClone clone = serverManager.findServerCloneByServerCloneId(page.getServerId());
                req.getSession().setAttribute("authServerName", clone.getDisplayName());
                req.getSession().setAttribute("sccGroupId", page.getGroupId());
                req.getSession().setAttribute("sccServerId", page.getServerId());
                req.getSession().setAttribute("sccTargetGroupId", page.getTargetGroupId());                
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            callPage(req, resp, "/binaries/compare_container.jsp");
        } else {
            showSelectFiles(req, resp, page, serverManager);
        }
    }
    
    private void showComparisonTopNav(HttpServletRequest req, HttpServletResponse resp,
        InstalledBinariesPage page) throws ServletException, IOException {
            
        callPage(req, resp, "/binaries/compare_top.jsp");
    }
    
    private void showComparisonLeftNav(HttpServletRequest req, HttpServletResponse resp,
        InstalledBinariesPage page, ServerManager serverManager) throws ServletException, IOException {
        
        // Reads the target clone list saved by showComparisonFrameset; if that step has not run in
        // this session, the attribute is null and the tree page receives null.
        Object obj = req.getSession().getAttribute("sccServerList");
        
        req.setAttribute("serverList", obj);
            
        callPage(req, resp, "/binaries/compare_tree.jsp");    
    }

    /**
     * Builds one InstalledBinariesComparisonBean per saved target server, pairing the session's
     * authoritative file system with that server's tree, plus a map from clone ID to clone for the
     * overview page.
     */
    private void showComparisonOverview(HttpServletRequest req, HttpServletResponse resp,
        InstalledBinariesPage page, ServerManager serverManager) throws ServletException, IOException {
        
        if (page.validateOverview(sessionInfo)) {
            try {
                RemoteFileSystemBean remoteFS;
                ServerClone server;
                ArrayList serverList = (ArrayList)req.getSession().getAttribute("sccServerList");
                HashMap serverMap = new HashMap(10);
                ArrayList comparisonBeanList = new ArrayList(10);
                Integer searchType = (Integer)req.getSession().getAttribute("sccFileTypes");
                String[] comparisonRoots = (String[])req.getSession().getAttribute("sccRoots");
                
                //get authoritative filesystem
                RemoteFileSystemBean authoritativeFS = (RemoteFileSystemBean)req.getSession().getAttribute("sccAuthoritative");
                
                //now loop thru comparison server list
                for(int i = 0; serverList != null && i < serverList.size(); i++) {
                    server = (ServerClone)serverList.get(i);
                    serverMap.put(server.getServerCloneId(), server);
                        
                    //retrieve binary list from session
                    remoteFS = (RemoteFileSystemBean)req.getSession().getAttribute("binaryAnalysis" + 
                        server.getServerCloneId());
                    
                    if(remoteFS == null) {
                       remoteFS = new RemoteFileSystemBean();
                    }
                    
                    if(server != null && server.isAvailable()) {
                        remoteFS.setServerId(server.getServerCloneId());
                    }
                
                    // An uninitialized bean for an unavailable server gets SERVER_ERROR but is
                    // still added to the list without roots, and it is not stored in the session.
                    if (!remoteFS.isInitialized()) {
                        //server not in session, go ahead and get it now
                        if(server != null && server.isAvailable()) {
                            MarshalledObject mo =
                                    getRuntimeManager().getRootBinaries(
                                    server.getFullProbeId(),
                                    page.getSearchDepth());
                            RemoteFileBean[] roots = (RemoteFileBean[]) mo.get();

                            remoteFS.setRootBinaries(roots);
                            req.getSession().setAttribute("binaryAnalysis" + server.getServerCloneId(), remoteFS);
                        } else {
                            page.setErrorMessage(sessionInfo.getMessage(key + ".SERVER_ERROR"));
                        }
                    } else {
                        if(_log.isDebugEnabled()) _log.debugMessage("session cache hit for comparison of: " + 
                            server.getServerCloneId());
                    }
                    
                    InstalledBinariesComparisonBean comparison = new InstalledBinariesComparisonBean();
                
                    comparison.setAuthoritativeFS(authoritativeFS);
                    comparison.setComparisonFS(remoteFS);
                    comparison.setSearchParameters(comparisonRoots, searchType);
                    comparisonBeanList.add(comparison);
                }
                
                req.setAttribute("comparisonBeanList", comparisonBeanList);
                req.setAttribute("serverMap", serverMap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        callPage(req, resp, "/binaries/compare_overview.jsp");
    }
    
    private void showComparisonRunning(HttpServletRequest req, HttpServletResponse resp,
        InstalledBinariesPage page) throws ServletException, IOException {
        
        callPage(req, resp, "/binaries/compare_running.jsp");
    }

    /**
     * Serves the per-file frame for the five comparison categories, using only the first target
     * server ID in the request. That server's tree comes from the session cache or a fresh fetch,
     * its MD5 values are filled in for the file named by the md5File parameter, and a single
     * comparison bean against the session's authoritative file system goes to the request.
     */
    private void showComparisonMain(HttpServletRequest req, HttpServletResponse resp,
            InstalledBinariesPage page, ServerManager serverManager) throws ServletException, IOException {

        if(_log.isDebugEnabled()) _log.debugMessage("Showing comparsion type of: '" + page.getAction() + "'");
        
        if (page.validateComparison(sessionInfo)) {
            try {
                ServerClone server = null;

                //now here we try to figure out which server to load files for
                String[] servers = page.getTargetServers();
                
                if(_log.isDebugEnabled()) _log.debugMessage("Looking in session for server: '" + servers[0] + "'");
                
                //retrieve binary list from session
                RemoteFileSystemBean remoteFS = (RemoteFileSystemBean)req.getSession().getAttribute("binaryAnalysis" + servers[0]);
                if(remoteFS == null) {
                   remoteFS = new RemoteFileSystemBean();
                }
                
                if(servers != null) {
                    server = serverManager.findServerCloneByServerCloneId(servers[0]);
                    req.setAttribute("servername", server.getDisplayName());
                }
            
                // A fetched tree is stored back under the cache key, so later category views for
                // the same server skip the probe call.
                if (!remoteFS.isInitialized()) {
                    //server not in session, go ahead and get it now
                    if(server != null && server.isAvailable()) {
                        MarshalledObject mo =
                                getRuntimeManager().getRootBinaries(
                                server.getFullProbeId(),
                                page.getSearchDepth());
                        RemoteFileBean[] roots = (RemoteFileBean[]) mo.get();

                        remoteFS.setServerId(servers[0]);
                        remoteFS.setRootBinaries(roots);
                        req.getSession().setAttribute("binaryAnalysis" + servers[0], remoteFS);
                    } else {
                        page.setErrorMessage(sessionInfo.getMessage(key + ".SERVER_ERROR"));
                    }
                } else {
                    if(_log.isDebugEnabled()) _log.debugMessage("session cache hit for comparison of: " + servers[0]);
                }

                Integer searchType = (Integer)req.getSession().getAttribute("sccFileTypes");
                String[] comparisonRoots = (String[])req.getSession().getAttribute("sccRoots");
                //now we need to grab authoritative filesystem from session
                RemoteFileSystemBean authoritativeFS = (RemoteFileSystemBean)req.getSession().getAttribute("sccAuthoritative");
                
                //make sure that we have a md5 sig for the referenced
                //file in both the selected and authoritative servers
                String md5FileName = req.getParameter("md5File");
                
                if(md5FileName != null) {
                    // The parameter is URL-decoded here before it is used as the file name for
                    // both file systems.
                    md5FileName = URLDecoder.decode(md5FileName);
                    // The authoritative file system is filled first, then the target's; beans
                    // taken from or stored in the session keep the MD5 values copied into them for
                    // later requests.
                    determineMD5Value(authoritativeFS, md5FileName, serverManager, page);
                    determineMD5Value(remoteFS, md5FileName, serverManager, page);
                }
                
                InstalledBinariesComparisonBean comparison = new InstalledBinariesComparisonBean();
            
                comparison.setAuthoritativeFS(authoritativeFS);
                comparison.setComparisonFS(remoteFS);
                comparison.setSearchParameters(comparisonRoots, searchType);
                req.setAttribute("comparisonBean", comparison);
            } catch (Exception ex) {
                // Any failure in this block is only printed, and the page is forwarded without
                // "comparisonBean".
                ex.printStackTrace();
            }
        } else {
            if(_log.isDebugEnabled()) _log.debugMessage("showComparisonMain validation failed");
        }
        
        callPage(req, resp, "/binaries/compare_files.jsp");
    }
    
    /**
     * Makes sure the named file in remoteFS carries an MD5 string, fetching it from that file
     * system's server when it is absent. Null arguments or a name findFile cannot resolve set
     * FILE_NOT_FOUND; an unavailable server or any failure during the fetch sets SERVER_ERROR.
     * Outcomes are reported through the page's error message rather than thrown.
     */
    public void determineMD5Value(RemoteFileSystemBean remoteFS, String filename, ServerManager serverManager,
        InstalledBinariesPage page) {
        
        if(_log.isDebugEnabled()) _log.debugMessage("determineMD5Value for " + filename + " on " + remoteFS);
        
        if(remoteFS == null || filename == null) {
            //return error
            page.setErrorMessage(sessionInfo.getMessage(key + ".FILE_NOT_FOUND"));
            return;
        } else {
            //check to see if the md5 string has been decorated for the file
            RemoteFileBean fileBean = remoteFS.findFile(filename);
            
            if(fileBean == null) {
                page.setErrorMessage(sessionInfo.getMessage(key + ".FILE_NOT_FOUND"));
                return;
            }
            
            if(fileBean.getMD5String() == null) {
                //go get it now
                try {
                    String serverId = remoteFS.getServerId();
                    ServerClone server = serverManager.findServerCloneByServerCloneId(serverId);
                    
                    if(server != null && server.isAvailable()) {
                        //go get it
                        MarshalledObject mo = getRuntimeManager().getRemoteFile(
                            server.getFullProbeId(),
                            fileBean,
                            0,
                            true);
                            
                        // The returned bean only carries the data: copyMD5Values writes it into
                        // the bean already held by remoteFS, so the next call for this file takes
                        // the cached-MD5 branch.
                        RemoteFileBean newBean = (RemoteFileBean)mo.get();
                        
                        if(_log.isDebugEnabled()) _log.debugMessage("MD5 for " + filename + " on " + 
                            remoteFS + " is " + newBean + ":" + newBean.getMD5String());
                            
                        //copy md5 data to files in filesystem
                        remoteFS.copyMD5Values(newBean, fileBean);
                    } else {
                        page.setErrorMessage(sessionInfo.getMessage(key + ".SERVER_ERROR"));      
                    }
                } catch (Exception e) {
                    page.setErrorMessage(sessionInfo.getMessage(key + ".SERVER_ERROR"));
                    return;
                }
            } else {
                //no action to take
                if(_log.isDebugEnabled()) _log.debugMessage("Found MD5 for " + filename + " on " + 
                    remoteFS + " as " + fileBean.getMD5String());
            }
        }
    }
}
