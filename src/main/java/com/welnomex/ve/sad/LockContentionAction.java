/*
 * Builds the lock contention page for the server chosen in the "serverId" parameter. It fills
 * group and server beans from the logged-in user's groups and notes whether the chosen server
 * belongs to them and is available. For an available server that is neither CICS nor IMS, it finds
 * the probe's command interface through the lookup agent. It asks that interface for
 * "getContentionCaused" data and copies each LockContentionInfo into a LockContentionBean.
 * Problems become message keys, and the list is stored with sort settings on a LockContentionPage
 * in the session before forwarding to the lock contentions JSP.
 */
package com.welnomex.ve.sad;

import com.welnomex.command.CaiExtended;
import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerCommand;
import com.welnomex.probe.lock.LockContentionInfo;
import com.welnomex.probe.lock.NoLockCollectionExceptionIntf;
import com.welnomex.probe.lock.NoLockInstrumentationExceptionIntf;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/** Action bean for the lock contention page **/
public class LockContentionAction implements AuthorizedAction {

    /**
     * Same lazy Class cache as the other static lookups: lockContentionActionClass has no
     * initializer, so the value stored while building the logger stays.
     */
    private static Log _log = new Log(LockContentionAction.lockContentionActionClass == null ? (LockContentionAction.lockContentionActionClass = loadClass("com.welnomex.ve.sad.LockContentionAction")) : LockContentionAction.lockContentionActionClass);
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Works\n"
            +
            "5724-L62\n"
            +
            "\n"
            +
            "\n"
            +
            "(C) Copyright Acme Works 2005 All Rights Reserved.\n"
            +
            "\n"
            +
            "US Government Users Restricted Rights - Use, duplication or\n"
            +
            "disclosure restricted by GSA ADP Schedule Contract with Acme Works.\n"
            +
            "\n"
            +
            "@(#)70   1.12   octigate.web/src/java/com/welnomex/ve/sad/LockContentionAction.java, am_octigate.web, claret, 20050427010014 3/17/05 15:30:28\n";
    static Class lockContentionActionClass;

    /**
     * Looks up the service registered as "PPEPROBE" for this full probe id. A missing proxy raises
     * ProbeException, and the service object is cast to CaiExtended.
     */
    private CaiExtended getCommandAgentInterface(String fullProbeId)
            throws KernelException, ProbeException {
        LookupAgent lookup = LookupAgentFactory
                .getInstance().getLookupAgent();
        String serviceName = "PPEPROBE";
        _log.debugMessage("looking up proxy probeId: "
                + fullProbeId);
        ServiceAttribute attr = new ServiceAttribute(serviceName,
                fullProbeId);
        ServiceProxy proxy = lookup.lookup(attr);
        if (proxy == null)
            throw new ProbeException("commandAgent " + fullProbeId
                    + "not found");

        CaiExtended probe = (CaiExtended) proxy
                .getService();
        return probe;
    }

    public Page processRequest(HttpServletRequest request) throws Exception {

        /* get groupid and serverid */
        HttpSession session = request.getSession();
        SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");

        ArrayList messageKeyList = new ArrayList();
        ArrayList lockObjectList = new ArrayList();

        // Both managers come from the command helpers; the server manager resolves the selected
        // clone and each group's linked servers.
        ServerManager serverManager = ServerManagerCommand.getServerManager();
        ServerGroupManager groupManager = ServerGroupManagerCommand.getServerGroupManager();

        // Placeholder clone used when no server is selected; its probe id is read only after a
        // server was found at the lookup below.
        ServerClone server = new ServerClone();

        // Parameter names differ in case; "serverId" must be present, otherwise the comparison
        // with "-1" throws a NullPointerException.
        String groupId = request.getParameter("groupid");
        String serverId = request.getParameter("serverId");

        LockContentionPage lockPage = new LockContentionPage(request);

        Account loggedInUser = ((LoginSession) request.getSession().getAttribute("loginSession")).getAccount();

        // "-1" means no server has been chosen yet, so no clone lookup or probe call happens.
        if (serverId.equals("-1"))
            messageKeyList.add("sad.lockcontention.SERVER_NOT_SELECTED");
        else
            server = serverManager.findServerCloneByServerCloneId(serverId);

        ArrayList serverList;
        boolean serverAvailable = false;
        boolean serverInGroups = false;
        ArrayList groupBeanList = new ArrayList();
        /*Get all the groups for this userId*/
        ServerGroupList serverGroupList = groupManager.findServerGroupListByUserID(loggedInUser.getUserId());

        /* Populate the group and clone data from ServerGroupManager,
         * ServerManager*/
        boolean serversAvailable = false;
        while (serverGroupList.hasNext()) {
            ServerGroup serverGroup = serverGroupList.next();
            GroupBean groupBean = new GroupBean();
            groupBean.setGroupId(String.valueOf(serverGroup.getID()));
            groupBean.setGroupName(serverGroup.getName());

            // Each group's linked servers are resolved into ServerClone objects through the server
            // manager.
            serverList = serverManager.findServerCloneListByServerList(serverGroup.getLinkedServers());
            ArrayList serverBeanList = new ArrayList();
            for (int i = 0; i < serverList.size(); i++) {
                ServerClone sClone = (ServerClone) serverList.get(i);
                ServerBean serverBean = new ServerBean();
                serverBean.setServerId(sClone.getServerCloneId());
                serverBean.setServerName(sClone.getDisplayName());
                serverBeanList.add(serverBean);
                serverBean.setIsAvailable(sClone.isAvailable());
                /* we have at least one server available if control
                 * reaches here*/
                serversAvailable = true;
                serverBean.setIsCICS(sClone.isCICS());
                // IMS is flagged only when the platform string equals "IMS" exactly; the platform
                // must be non-null here.
                if (sClone.getAppServerPlatform().equals("IMS"))
                    serverBean.setIsIMS(true);
                // The page's own server id picks the bean, while serverInGroups checks the raw
                // parameter; both must match for the probe call below.
                if (serverBean.getServerId().equals(lockPage.getServerId()))
                    lockPage.setServerBean(serverBean);
                if (serverBean.getServerId().equals(serverId))
                    serverInGroups = true;
            }
            groupBean.setServerBeanList(serverBeanList);
            if (groupBean.getGroupId().equals(lockPage.getGroupId())) {
                lockPage.setServerBeanList(serverBeanList);
            }
            groupBeanList.add(groupBean);
            lockPage.setGroupBeanList(groupBeanList);
        }

        /* serverId different from -1 : server already selected*/
        if (!serverId.equals("-1")) {
            // The chosen server must appear in one of the user's groups, have a bean on the page
            // and be marked available; failing any of these gives PROBE_UNAVAILABLE.
            serverAvailable = serverInGroups && lockPage.getServerBean() != null
                    && lockPage.getServerBean().getIsAvailable();
            if (!serverAvailable)
                messageKeyList.add("sad.lockcontention.PROBE_UNAVAILABLE");
            else {
                // CICS and IMS servers get FEATURE_NOT_SUPPORTED without any probe call.
                if (lockPage.getServerBean().getIsCICS() || lockPage.getServerBean().getIsIMS()) {
                    messageKeyList.add("sad.lockcontention.FEATURE_NOT_SUPPORTED");
                }
                else {

                    /* if the serverclone is available, get full probeId and
                     * forward the request to the server clone */
                    String fullProbeId = server.getFullProbeId();
                    String methodName = "";
                    String threadId = "";
                    try {
                        methodName = "getContentionCaused";
                        threadId = "threadId";
                        CaiExtended probe = getCommandAgentInterface(fullProbeId);
                        HashMap params = new HashMap();
                        // The only parameter sent is the key "threadId" mapped to Integer 0.
                        params.put(threadId, new Integer(0));

                        Set info;
                        try {
                            // Each element of the returned set is cast to LockContentionInfo;
                            // every field is copied one to one into a new bean.
                            info = probe.returnData(methodName, params);
                            Iterator it = info.iterator();
                            while (it.hasNext()) {
                                LockContentionInfo obj = (LockContentionInfo) it.next();
                                LockContentionBean o = new LockContentionBean();
                                o.setLockedClass(obj.getLockedObjectClassName());
                                o.setOwnerRequestName(obj.getOwningRequestName());
                                o.setOwnerRequestType(obj.getOwningRequestType());
                                o.setOwnerMethodName(obj.getLockOwnerMethodName());
                                o.setOwnerClassName(obj.getLockOwnerClassName());
                                o.setWaitTime(obj.getWaitingTime());
                                o.setWaitClassName(obj.getWaitingClassName());
                                o.setWaitMethodName(obj.getWaitingMethodName());
                                o.setWaitRequestName(obj.getWaitingRequestName());
                                o.setWaitRequestType(obj.getWaitingRequestType());
                                lockObjectList.add(o);
                            }
                        }
                        catch (RemoteException e) {
                            // The cause decides the outcome: missing instrumentation gives
                            // NO_INSTRUMENTATION, missing collection gives NO_DATA, and any other
                            // cause is rethrown to the outer handlers.
                            Exception e1 = (Exception) e.getCause();
                            if (e1 instanceof NoLockInstrumentationExceptionIntf)
                                messageKeyList.add("sad.lockcontention.NO_INSTRUMENTATION");
                            else if (e1 instanceof NoLockCollectionExceptionIntf)
                                messageKeyList.add("sad.lockcontention.NO_DATA");
                            else
                                throw e1;
                        }
                    }
                    catch (KernelException ke) {
                        // Kernel failures, from the lookup or a rethrown cause, become a general
                        // kernel error key.
                        messageKeyList.add("sad.sadaction.KERNEL_ERROR");
                    }
                    catch (Exception pe) {
                        // A RemoteException escapes processRequest; any other exception, including
                        // a rethrown non-kernel cause, is shown as FEATURE_NOT_SUPPORTED.
                        if (pe instanceof RemoteException)
                            throw pe;
                        messageKeyList.add("sad.lockcontention.FEATURE_NOT_SUPPORTED");
                    }
                }
            }
        }
        // The list is empty when no server was selected or when any check or call above failed.
        lockPage.setLockContentionBeanList(lockObjectList);
        // Sorting runs before the sort field and order from the parameters are applied to the page
        // below.
        lockPage.sortLockBeanList();

        // Absent parameters default to sort field "1" and order "desc".
        lockPage.setSortField(request.getParameter("sortField") == null ? "1" : request.getParameter("sortField"));
        lockPage.setSortOrder(request.getParameter("sortOrder") == null ? "desc" : request.getParameter("sortOrder"));
        // Stored in the session, not the request, so the page object remains there after this
        // request ends.
        session.setAttribute("lockPage", lockPage);
        return new Page("/sad/lock_contentions.jsp", messageKeyList);
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, so a missing class fails the static
     * initializer with an Error.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
