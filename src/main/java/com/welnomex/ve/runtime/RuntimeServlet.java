/*
 * Serves the runtime pages for server groups: GET and POST both go to processRequest, which checks
 * the logged-in user's 'scc' function access, loads that user's server groups and resolves each
 * group's linked servers, then picks a view from the page's action code. The three views (details
 * of one server, the selection form, and a comparison of several servers against one chosen
 * server) each put their data in request attributes and forward to a JSP through callPage. The
 * three EJB homes are looked up in init and kept in instance fields shared by all requests on this
 * servlet; the manager getters create a bean from the cached home and, on failure, clear the home,
 * look it up again and retry once. Runtime details come from a RuntimeManager, either as a
 * MarshalledObject for one server or as a Hashtable for a list of servers.
 */
package com.welnomex.ve.runtime;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.runtime.ProbeException;
import com.welnomex.octigate.runtime.RuntimeManager;
import com.welnomex.octigate.runtime.RuntimeManagerHome;
import com.welnomex.octigate.runtime.ServerRuntimeBean;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.OctigateServlet;

import java.io.IOException;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet to handle the requests from the server group context
 */
public class RuntimeServlet
    extends OctigateServlet
{

    public static final String COPYRIGHT =
"Licensed Materials - Property of Contoso\n" +
"5724-L62\n" +
"\n" +
"\n" +
"(C) Copyright Contoso Ltd. 2005 All Rights Reserved.\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.\n" +
"\n" +
"@(#)64   1.5   octigate.web/src/java/com/welnomex/ve/runtime/RuntimeServlet.java, am_octigate.web, claret, 20050427010014 1/6/05 16:32:49\n";

    private static final String copyright = "(c) 2002 Fabrikam Ltd.\nAll Rights Reserved\n";

    /**
     * Logger keyed by this servlet's Class, which loadClass fetches on first use and then keeps in
     * the static runtimeServletClass field.
     */
    private static Log _log = new Log((RuntimeServlet.runtimeServletClass == null ? (RuntimeServlet.runtimeServletClass = loadClass("com.welnomex.ve.runtime.RuntimeServlet")) : RuntimeServlet.runtimeServletClass));

    /**
     * Cached home for server group beans; it is set in init and set back to null whenever lookup
     * or create fails, so the next getServerGroupManager call looks it up again.
     */
    private ServerGroupManagerHome serverGroupHome = null;

    /**
     * Cached home for server beans, kept and reset by getServerManager in the same way.
     */
    private ServerManagerHome serverHome = null;

    /**
     * Cached home for runtime beans, kept and reset by getRuntimeManager in the same way.
     */
    private RuntimeManagerHome runtimeHome = null;

    /**
     * Prefix for message keys, set in init; for example key + ".SERVER_ERROR" is the key passed to
     * _sessionInfo.getMessage.
     */
    private String key;

    /**
     * Each call builds a new InitialContext and does a fresh JNDI lookup; the result is narrowed
     * with PortableRemoteObject rather than cast directly, because a remote stub may not be an
     * instance of the home interface until narrowed.
     */
    private ServerGroupManagerHome getServerGroupManagerHome() throws NamingException
    {
        _log.info("SERVERGROUPMANAGER_LOOKUP");
        InitialContext ic = new InitialContext();
        Object o = ic.lookup("ServerGroupManagerHome");
        // The Class argument is loaded on first use and cached in the static
        // serverGroupManagerHomeClass field.
        return (ServerGroupManagerHome) PortableRemoteObject.narrow(o, (serverGroupManagerHomeClass == null ? (serverGroupManagerHomeClass = loadClass("com.welnomex.octigate.servergroup.ServerGroupManagerHome")) : serverGroupManagerHomeClass));
    }

    /**
     * Same lookup and narrow as getServerGroupManagerHome, under the name "ServerManagerHome".
     */
    private ServerManagerHome getServerManagerHome() throws NamingException
    {
        _log.info("SERVERMANAGER_LOOKUP");
        InitialContext ic = new InitialContext();
        Object o = ic.lookup("ServerManagerHome");
        return (ServerManagerHome) PortableRemoteObject.narrow(o, (serverManagerHomeClass == null ? (serverManagerHomeClass = loadClass("com.welnomex.octigate.server.ServerManagerHome")) : serverManagerHomeClass));
    }

    /**
     * Same lookup and narrow as getServerGroupManagerHome, under the name "RuntimeManagerHome".
     */
    private RuntimeManagerHome getRuntimeManagerHome() throws NamingException
    {
        _log.info("RUNTIMEMANAGER_LOOKUP");
        InitialContext ic = new InitialContext();
        Object o = ic.lookup("RuntimeManagerHome");
        return (RuntimeManagerHome) PortableRemoteObject.narrow(o, (runtimeManagerHomeClass == null ? (runtimeManagerHomeClass = loadClass("com.welnomex.octigate.runtime.RuntimeManagerHome")) : runtimeManagerHomeClass));
    }

    /**
     * Returns a new RuntimeManager from the cached home, looking the home up first if it is null.
     * Only a NamingException triggers the single retry; RemoteException and CreateException from
     * create() go straight to the caller.
     */
    private RuntimeManager getRuntimeManager() throws NamingException, CreateException, RemoteException
    {
        try
        {
            if (runtimeHome == null)
            {
                runtimeHome = getRuntimeManagerHome();
            }
            // create() runs on every call, so each caller gets its own manager bean.
            return runtimeHome.create();
        }
        catch (NamingException ne)
        {
            // Clearing the field forces the retry below to do a fresh lookup instead of reusing
            // the home that failed.
            runtimeHome = null;
            _log.error("ERROR", ne);
            try
            {
                if (runtimeHome == null)
                {
                    runtimeHome = getRuntimeManagerHome();
                }
                return runtimeHome.create();
            }
            catch (NamingException ne2)
            {
                runtimeHome = null;
                // A second failure leaves the home null and throws a new NamingException without
                // the original cause.
                throw new NamingException("Unable to access ServerManager bean");
            }

        }

    }

    /**
     * Unlike getRuntimeManager, any Exception from lookup or create triggers the one retry, and a
     * second failure is reported as ServletException.
     */
    private ServerManager getServerManager() throws ServletException
    {
        try
        {
            if (serverHome == null)
            {
                serverHome = getServerManagerHome();
            }
            return serverHome.create();
        }
        catch (Exception ee)
        {
            // Clearing the field makes the retry look the home up again.
            serverHome = null;
            _log.error("ERROR", ee);
            try
            {
                if (serverHome == null)
                {
                    serverHome = getServerManagerHome();
                }
                return serverHome.create();
            }
            catch (Exception ee2)
            {
                serverHome = null;
                throw new ServletException("Unable to access ServerManager bean");
            }

        }
    }

    /**
     * Same single-retry pattern as getServerManager, for the server group bean.
     */
    private ServerGroupManager getServerGroupManager() throws ServletException
    {
        try
        {
            if (serverGroupHome == null)
            {
                serverGroupHome = getServerGroupManagerHome();
            }
            return serverGroupHome.create();
        }
        catch (Exception ee)
        {
            serverGroupHome = null;
            _log.error("ERROR", ee);
            try
            {
                if (serverGroupHome == null)
                {
                    serverGroupHome = getServerGroupManagerHome();
                }
                return serverGroupHome.create();
            }
            catch (Exception ee2)
            {
                serverGroupHome = null;
                throw new ServletException("Unable to access ServerGroupManager bean");
            }

        }
    }

    /**
    * Initializes the servlet.
    */
    public void init(ServletConfig config) throws ServletException {
        // The superclass init must run first so that the config is stored before this servlet uses
        // it.
        super.init(config);

        key = "com.welnomex.ve.runtime.RuntimeServlet";

        // All three homes are looked up eagerly; if any lookup fails the servlet fails to start,
        // with the cause's toString as the message.
        try
        {
            serverGroupHome = getServerGroupManagerHome();
            serverHome = getServerManagerHome();
            runtimeHome = getRuntimeManagerHome();
       }
        catch (Exception e)
        {            _log.error("ERROR", e);
            throw new ServletException(e.toString());
        }
    }

    /**
    * Handles the HTTP <code>GET</code> method.
    * param request servlet request
    * param response servlet response
    */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
    * Handles the HTTP <code>POST</code> method.
    * param request servlet request
    * param response servlet response
    */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
    * Returns a <code>String</code> instance that contains
    * information about the servlet.
    */
    public String getServletInfo() {
        return "Short description";
    }

    /**
    * Processes request
    *
    * @param req servlet request
    * @param resp servlet response
    */
    protected void processRequest(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException
    {

        // The page object is stored as "runtimePage" and reads its fields, such as groupId,
        // serverId and action, from this request.
        RuntimePage page = new RuntimePage(req);

        String overviewGroupId = req.getParameter("groupId");
        String overviewServerId = req.getParameter("serverId");
        req.setAttribute("runtimePage", page);

        String path = req.getPathInfo();

        try
        {
            String groupIds = page.getGroupId();
            // For groupId "7" this gives 7. A missing or empty value gives -1. A non-numeric value
            // throws NumberFormatException, which the generic catch below turns into
            // ServletException("error").
            int groupId = ((groupIds != null) && (groupIds.length() > 0) ? Integer.parseInt(groupIds) : -1);

            // The session must already hold a LoginSession under "loginSession"; the 'scc' check
            // runs before any bean is used.
            LoginSession login = (LoginSession)req.getSession().getAttribute("loginSession");
            if (!login.hasAccessToFunction("scc"))
            {
                showAccessDeniedPage(req, resp);
                return;
            }
            Account _loggedInUser = login. getAccount();

            // Both managers come from the cached homes, with one retry each.
            ServerGroupManager serversMgr = getServerGroupManager();
            ServerManager serverMgr = getServerManager();
            // The list is stored as "groups" before the loop, so the JSP sees the same objects
            // that the loop updates.
            ServerGroupList groups = serversMgr.findServerGroupListByUserID(_loggedInUser.getUserId());
            req.setAttribute("groups",groups);
            while (groups.hasNext())
            {
                ServerGroup _group = groups.next();
                // Each group's linked server list is replaced with the ServerClone objects that
                // the server manager resolves from it.
                ArrayList _linkedServers = serverMgr.findServerCloneListByServerList(_group.getLinkedServers());
                _group.setLinkedServers(_linkedServers);


                /** display selected group's servers only */
                if (_group.getID() == groupId)
                {
                    // Only the group whose ID equals groupId is exposed as "group". If several
                    // match, the last one wins; with no match the attribute stays unset.
                    req.setAttribute("group",_group);
                }

            }
            // The loop has used up the list's cursor with next(), so first() is called before the
            // list is read again from the "groups" attribute.
            groups.first();

            int action = page.getAction();

            // Action 1, 2 and any value not handled below show the default page. Action 4 shows
            // the selector. Any value with a bit in 0xf0 set compares servers: for example 16
            // (0x10) or 20 (0x14) go to showComparison, while 3 goes to the default page.
            if( action == 1 )
            {
                showDefault(req,resp,page, serverMgr);
            }
            else if( action == 2 )
            {
                showDefault(req,resp,page, serverMgr);
            }
            else if( action == 4 )
            {
                // This repeats the same 'scc' check made before the group loading, for the
                // selector branch.
                if (!login.hasAccessToFunction("scc"))
                {
                    showAccessDeniedPage(req, resp);
                    return;
                }
                showSelectAuthorative(req, resp, page);
            }
            else if ((action & 0xf0) != 0 )
            {
                if (!login.hasAccessToFunction("scc"))
                {
                    showAccessDeniedPage(req, resp);
                    return;
                }
                showComparison(req, resp,page,serverMgr);
            }
            else
            {
                showDefault(req,resp,page, serverMgr);
            }

        }
        catch (ServletException se)
        {
            // ServletException and IOException are printed and rethrown unchanged, so the
            // container sees the original exception.
            se.printStackTrace();
            throw se;
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            throw ioe;
        }
        catch (Exception ee)
        {
            // Any other failure, including a bad groupId, becomes a ServletException with only the
            // text "error".
            ee.printStackTrace();
            throw new ServletException("error");
        }
    }



    /**
    * Show the default runtime page.  This page will allow the user to
    * select the authoritative server, view its details, or select to
    * compare it's details with that of other servers.
    *
    * @param req Incoming HttpServletRequest object
    * @param resp Outgoing HttpServletResponse object
    * @exception ServletException the toplevel nested exception if things go
    * wrong
    * @exception IOException the toplevel nested exception if things go
    * wrong
    */
    private void showDefault(HttpServletRequest req,
                             HttpServletResponse resp,
                             RuntimePage page,
                             ServerManager manager)
        throws ServletException, IOException
    {
        // The lookup runs only if page validation passes; either way the page is forwarded to
        // index.jsp.
        if (page.validate(this._sessionInfo, req))
        {

            try
            {
                String serverId = page.getServerId();
                // "masterServer" is set even when no clone matches serverId, so the JSP can test
                // it for null; runtime details are fetched only for a clone that was found.
                ServerClone master = manager.findServerCloneByServerCloneId(serverId);
                req.setAttribute("masterServer", master);
                if( master !=null){
                    ServerRuntimeBean masterInfo = this.getServerInfo(master);
                    req.setAttribute("serverInfo",masterInfo);
                }
            }
            catch( ProbeException pe )
            {
                // Probe and remote failures show the SERVER_ERROR message; naming and kernel
                // failures show KERNEL_ERROR.
                _log.error("ERROR", pe);
                page.setErrorMessage(_sessionInfo.getMessage(key + ".SERVER_ERROR"));
            }
            catch( java.rmi.RemoteException re )
            {
                _log.error("ERROR", re);
                page.setErrorMessage(_sessionInfo.getMessage(key + ".SERVER_ERROR"));
            }
            catch( javax.naming.NamingException ne )
            {
                _log.error("ERROR", ne);
                page.setErrorMessage(_sessionInfo.getMessage(key + ".KERNEL_ERROR"));
            }
            catch( com.welnomex.kernel.common.KernelException ke )
            {
                _log.error("ERROR", ke);
                page.setErrorMessage(_sessionInfo.getMessage(key + ".KERNEL_ERROR"));
            }
            catch( Exception e )
            {
                // Other exceptions are only logged and printed, so no error message reaches the
                // page.
                _log.error("ERROR", e);
                e.printStackTrace();
            }

        }

        // The page's single error message, set here or earlier, is wrapped in a one-element list
        // because the JSP reads "errorList".
        if( page.getErrorMessage()!=null ){
                java.util.ArrayList list = new java.util.ArrayList();
                list.add( page.getErrorMessage() );
                req.setAttribute ( "errorList", list);
        }
        // Forwards with whatever attributes were set; the ones that failed above are simply
        // absent.
        this.callPage( req, resp, "/runtime/index.jsp");
    }

    /**
    * Show the runtime system compare selector page.  This page allows
    * users to select the authorative server and those servers that will
    * get its configuration compared to it.
    *
    * @param req Request information for this operation
    * @param resp Response socket sent back to our caller
    * @exception ServletException on any errors
    * @exception IOException on any errors
    */
    private void showSelectAuthorative(HttpServletRequest req,
                                HttpServletResponse resp,
                                RuntimePage runtimePage)
        throws ServletException, IOException
    {
        // Any message that showComparison set before calling here, such as an unavailable server,
        // is shown in the same one-element "errorList".
        if( runtimePage.getErrorMessage()!=null ){
                java.util.ArrayList list = new java.util.ArrayList();
                list.add( runtimePage.getErrorMessage() );
                req.setAttribute ( "errorList", list);
        }
        this.callPage(req, resp, "/runtime/select.jsp");
    }

    /**
    * Show the runtime system compare page.  This page will display all
    * of the information about the authorative and comparison servers,
    * as well as do any highlighting based on compare results.
    *
    * @param req Request information for this operation
    *
    * @param resp Response socket sent back to our caller
    *
    * @exception ServletException on any errors
    *
    * @exception IOException on any errors
    */
    private void showComparison(HttpServletRequest req,
                                HttpServletResponse resp,
                                RuntimePage page,
                                ServerManager manager)
        throws ServletException, IOException
    {
        // If comparison validation fails, the selector page is shown instead, so the user can
        // correct the choice.
        if (page.validateComparison(this._sessionInfo, req))
        {

            try
            {
                // getTargetServers returns the ids of the servers to compare against the one in
                // serverId.
                String[] servers = page.getTargetServers();

                // get list of target servers
                java.util.ArrayList serverList = new java.util.ArrayList(servers.length);
                // The capacity is twice the target count, so with HashMap's default 0.75 load
                // factor the map can hold every target without resizing; for example, 5 targets
                // give capacity 10, enough for 7 entries.
                java.util.HashMap cloneTable = new java.util.HashMap(servers.length*2);

                for (int i=0;i<servers.length;i++) {
                  try {

                       // Each target is resolved to a ServerClone and added to serverList for the
                       // batch runtime query.
                       ServerClone server = manager.findServerCloneByServerCloneId(servers[i]);
                       serverList.add(server);
                       // One unavailable target stops the whole comparison: its display name is
                       // added to the SERVER_UNAVAILABLE text and the selector is shown again.
                       if( !server.isAvailable() ){
                            page.setErrorMessage(this._sessionInfo.getMessage(key + ".SERVER_UNAVAILABLE")+server.getDisplayName());
                            this.showSelectAuthorative(req, resp, page);
                            return;
                       }
                       // cloneTable maps each clone's full probe id to the clone and is later
                       // exposed as "serverTable".
                       cloneTable.put(server.getFullProbeId(), server);
                   }
                   catch (Exception e)
                   {
                       // A failure for one target is printed and the loop moves on to the next
                       // target.
                       e.printStackTrace();
                   }
                }

                ServerClone master = manager.findServerCloneByServerCloneId(page.getServerId());
                ServerRuntimeBean masterInfo = null;

                // The master must exist and be available. When it is null, an empty string stands
                // in for the display name in the message.
                if( master==null || !master.isAvailable() )
                {
                    page.setErrorMessage(this._sessionInfo.getMessage(key + ".SERVER_UNAVAILABLE")+(master == null ? "" : master.getDisplayName()));
                    this.showSelectAuthorative(req, resp, page);
                    return;
                }
                // The master's details are fetched before the batch query, and "serverInfo" and
                // "masterServer" are set even if the batch step later throws.
                masterInfo = this.getServerInfo(master);
                req.setAttribute("serverInfo",masterInfo);
                req.setAttribute("masterServer", master);

                /**
                * For each of the server clones, add to the list of comparisons items
                */
                if( serverList.size() > 0 )
                {
                    // One remote call returns details for all targets; only the Hashtable's values
                    // are used, copied into a list so they can be sorted.
                    Hashtable results = this.getServerInfo(serverList);
                    ArrayList resultList = new ArrayList(results.values());

                    java.util.Locale locale = req.getLocale();
                    // If the master has no details, an empty bean is put in its place so the
                    // comparator always has a reference to compare with.
                    if( masterInfo == null) {
                        masterInfo = new ServerRuntimeBean();
                    }
                    // The sort field, its direction and the request locale all come from the page;
                    // the sorted list is exposed as "serverInfoList".
                    ServerRuntimeComparator comp = new ServerRuntimeComparator(page.getSortField(),page.getSortAscending(), locale, masterInfo);

                    java.util.Collections.sort(resultList, comp);
                    req.setAttribute ( "serverInfoList", resultList);

                    // add server clones
                    req.setAttribute ("serverTable", cloneTable);
                }
            }
            catch( Exception e )
            {
                // Any failure in the comparison is printed only, and the method still forwards to
                // system.jsp with whatever attributes were set.
                e.printStackTrace();
            }

            if( page.getErrorMessage()!=null ){
                    java.util.ArrayList list = new java.util.ArrayList();
                    list.add( page.getErrorMessage() );
                    req.setAttribute ( "errorList", list);
            }

            // When the request has no currentOpen value, default currentOpen and expanded
            // parameters are added to the forward path.
            if((req.getParameter("currentOpen")==null)||(req.getParameter("currentOpen").length()==0)){
                this.callPage(req, resp, "/runtime/system.jsp?currentOpen=f1_s1&expanded=f1,");
            }
            else {
                this.callPage(req, resp, "/runtime/system.jsp");
            }
        }
        else
        {
            this.showSelectAuthorative(req, resp, page);
        }
    }


    /**
    * Get all of the information for the server probe.
    *
    * @param probe the server probe to be queried.
    */
    private ServerRuntimeBean getServerInfo(ServerClone probe)
        throws com.welnomex.kernel.common.KernelException,
       com.welnomex.octigate.runtime.ProbeException,
       java.rmi.RemoteException,
       javax.naming.NamingException ,
       javax.ejb.CreateException
    {
        // A new RuntimeManager is created for each call, with getRuntimeManager's retry on naming
        // failures.
        RuntimeManager mgr = getRuntimeManager();
        // The result comes back as a MarshalledObject and is unwrapped here with get().
        MarshalledObject mo = mgr.getServerRuntimeInfo(probe);
        try
        {
           ServerRuntimeBean srb = (ServerRuntimeBean)mo.get();
           return srb;
        }
        catch( java.io.IOException ioe )
        {
            // IOException and ClassNotFoundException from unwrapping are both rethrown as
            // RemoteException carrying the original toString, so callers handle them as remote
            // failures.
            throw new java.rmi.RemoteException(ioe.toString());
        }
        catch( java.lang.ClassNotFoundException cnfe )
        {
            throw new java.rmi.RemoteException(cnfe.toString());
        }
    }

    /**
    * Get all of the information for the server probes.
    *
    * @param probeList the server probes to be queried.
    */
    private Hashtable getServerInfo(java.util.ArrayList probeList)
        throws com.welnomex.kernel.common.KernelException,
       com.welnomex.octigate.runtime.ProbeException,
       java.rmi.RemoteException,
       javax.naming.NamingException,
       javax.ejb.CreateException
    {
        // A fresh manager is obtained here too; the whole list goes to the runtime manager in one
        // call.
        RuntimeManager mgr = getRuntimeManager();

        return mgr.getServerRuntimeInfo(probeList);
    }

    /**
     * Lazily filled Class caches used for the logger and the three narrow calls; each stays null
     * until loadClass is first needed for it.
     */
    static Class runtimeServletClass;
    static Class serverGroupManagerHomeClass;
    static Class serverManagerHomeClass;
    static Class runtimeManagerHomeClass;

    /**
     * Loads the named class with Class.forName.
     */
    static Class loadClass(String className)
    {
         try
         {
             return Class.forName(className);
         }
         catch (ClassNotFoundException ce)
         {
             // A missing class becomes NoClassDefFoundError, an Error and not a checked exception,
             // so callers such as field initializers need no throws clause.
             throw new NoClassDefFoundError(ce.getMessage());
         }
    }

}
