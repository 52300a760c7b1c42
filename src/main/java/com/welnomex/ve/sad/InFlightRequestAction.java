/*
 * Builds the in-flight requests page for the logged-in user. It reads the user's server groups
 * through EJB homes and turns each group's linked server clones into GroupBean and ServerBean
 * lists. Along the way it records on an ActiveRequestPage which group and server match the page's
 * selected ids. It then asks a SadManager for request records, keeps only those whose probe
 * belongs to the selected servers and whose name contains the search filter, and converts the rest
 * into thread beans. Kernel, publish-server and probe failures become message keys passed to the
 * returned Page rather than escaping.
 */
package com.welnomex.ve.sad;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.model.RequestRecord;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This action generates the list of in-flight requests
 *
 */
public class InFlightRequestAction implements AuthorizedAction {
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
            "@(#)85   1.1.1.5   octigate.web/src/java/com/welnomex/ve/sad/InFlightRequestAction.java, am_octigate.web, claret, 20050427010014 3/23/05 19:01:17\n";
    private static final String copyright = "(c) 2002 Bluefin Labs."; //$NON-NLS-1$
    /**
     * The logger is built from the cached Class object; the ternary fills
     * inFlightRequestActionClass on first use, and because that field has no initializer, the
     * value stored here during static initialization is kept.
     */
    private static Log           _log                   = new Log(
                                                                       InFlightRequestAction.inFlightRequestActionClass == null
                                                                               ? (InFlightRequestAction.inFlightRequestActionClass = loadClass("com.welnomex.ve.sad.InFlightRequestAction")) : InFlightRequestAction.inFlightRequestActionClass);
    /**
     * Lazily filled caches for Class objects, null until the matching ternary first calls
     * loadClass; later uses reuse the stored value.
     */
    static Class                 inFlightRequestActionClass;
    static Class                 serverManagerHomeClass;
    static Class                 serverGroupManagerHomeClass;

    /**
     * @return Returns a page to be shown.
     */
    public Page processRequest(HttpServletRequest request) throws Exception {
        HttpSession session = request.getSession();
        SessionInfo sessionInfo = (SessionInfo) session
                .getAttribute("sessionInfo");

        // Collects message keys for problems found below; the list is handed to the Page built at
        // the end.
        ArrayList messageKeyList = new ArrayList();
        ArrayList threadBeanList = null;

        // The page object carries the selected group id, server id and request filter that the
        // later steps compare against.
        ActiveRequestPage activeRequestPage = new ActiveRequestPage(request);

        // The home is located by the JNDI name "ServerManagerHome" and narrowed to the interface
        // class resolved through the cache field.
        ServerManagerHome home = (ServerManagerHome) EJBFinder.getInstance()
                .findEJBHome(
                        "ServerManagerHome",
                        serverManagerHomeClass == null
                                ? (serverManagerHomeClass = loadClass("com.welnomex.octigate.server.ServerManagerHome")) : serverManagerHomeClass);

        home.create();
        /* Fill in groups and clones list */

        ServerGroupManagerHome groupHome = (ServerGroupManagerHome) EJBFinder
                .getInstance()
                .findEJBHome(
                        "ServerGroupManagerHome",
                        serverGroupManagerHomeClass == null
                                ? (serverGroupManagerHomeClass = loadClass("com.welnomex.octigate.servergroup.ServerGroupManagerHome")) : serverGroupManagerHomeClass);

        ServerGroupManager groupManager = groupHome.create();

        // Assumes a LoginSession is stored under "loginSession"; without one this line throws a
        // NullPointerException.
        Account loggedInUser = ((LoginSession) request.getSession()
                .getAttribute("loginSession")).getAccount();

        ArrayList groupBeanList = new ArrayList();

        /* Get all the groups for this user */

        ServerGroupList serverGroupList = groupManager
                .findServerGroupListByUserID(loggedInUser.getUserId());
        // Keyed by server id, so a clone linked to several groups ends up once in the all-servers
        // list, with the bean from the last group seen replacing earlier ones.
        Hashtable serverTable = new Hashtable();
        ArrayList serverBeanList;
        int i;
        ServerBean serverBean;
        boolean serversAvailable = false;
        while (serverGroupList.hasNext()) {
            ServerGroup serverGroup = serverGroupList.next();
            GroupBean groupBean = new GroupBean();
            groupBean.setGroupId(String.valueOf(serverGroup.getID()));
            groupBean.setGroupName(serverGroup.getName());
            ArrayList serverList = serverGroup.getLinkedServerClones();
            serverBeanList = new ArrayList();
            for (i = 0; i < serverList.size(); i++) {
                ServerClone server = (ServerClone) serverList.get(i);
                serverBean = new ServerBean();
                serverBean.setServerId(server.getServerCloneId());
                serverBean.setServerName(server.getDisplayName());
                serverBean.setFullProbeId(server.getFullProbeId());
                serverBean.setIsAvailable(server.isAvailable());
                serverBean.setAppServerPlatform(server
                        .getAppServerPlatform());
                serverBeanList.add(serverBean);
                serverTable.put(serverBean.getServerId(), serverBean);
                // The selected server's bean is remembered; if the same id appears in several
                // groups, the bean from the last group wins.
                if (serverBean.getServerId().equals(
                        activeRequestPage.getServerId())) {
                    activeRequestPage.setServerBean(serverBean);
                }
            }
            groupBean.setServerBeanList(serverBeanList);
            // Only the group whose id matches the page's selected group supplies the server list
            // used for filtering.
            if (groupBean.getGroupId().equals(
                    activeRequestPage.getGroupId())) {
                activeRequestPage.setServerBeanList(serverBeanList);
            }
            groupBeanList.add(groupBean);
            // Set on every pass with the same growing list, so the page ends up with all groups;
            // with no groups for the user this setter is never called.
            activeRequestPage.setGroupBeanList(groupBeanList);
        }

        /*
         * Hashtable now contains all the servers the logged in user is allowed
         * to see
         */
        Iterator iterator = serverTable.values().iterator();
        // Copies the table's values into a list, whose order follows the Hashtable's iteration
        // rather than group order.
        ArrayList allServerBeanList = new ArrayList();
        while (iterator.hasNext()) {
            allServerBeanList.add(iterator.next());
        }
        activeRequestPage.setAllServerBeanList(allServerBeanList);
        // The pseudo group id "all" widens the working list to every server the user may see.
        if (activeRequestPage.getGroupId().equals("all"))
            activeRequestPage.setServerBeanList(allServerBeanList);

        serverBeanList = activeRequestPage.getServerBeanList();

        // Stops at the first available server; with servers [down, up, down] the loop sets
        // serversAvailable at index 1 and breaks.
        for (i = 0; i < serverBeanList.size(); i++) {
            serverBean = (ServerBean) serverBeanList.get(i);
            if (serverBean.getIsAvailable()) {
                serversAvailable = true;
                break;
            }
        }

        Date date = new Date();
        // Medium-style date and time in the client's locale, taken from the request.
        String currentTimestamp = DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM, DateFormat.MEDIUM, request.getLocale()).format(
                date);
        activeRequestPage.setTimestamp(currentTimestamp);

        /*Now comes the actual processing work to get the desired elements */
        SadManager sadManager = new SadManager(request);
        // Starts empty so that, if a caught exception interrupts the try block, the page still
        // receives an empty thread list.
        threadBeanList = new ArrayList();
        try {
            ArrayList requestRecordList = sadManager.getRequestRecordList();
            /*need to check if the specified probe is available or not */
            if (activeRequestPage.getServerId().equals("")) {
                if (!serversAvailable) {
                    messageKeyList
                            .add("sad.inflightrequest.NO_PROBE_AVAILABLE");
                }
                serverBeanList = activeRequestPage.getServerBeanList();
            }
            else {
                // Stays false when no bean matched the selected server id, which also triggers the
                // warning.
                boolean serverAvialble = false;
                ServerBean bean = activeRequestPage.getServerBean();
                if (bean != null)
                    serverAvialble = bean.getIsAvailable();
                if (!serversAvailable || !serverAvialble) {
                    messageKeyList
                            .add("sad.inflightrequest.NO_PROBE_AVAILABLE");
                }
                // The working list shrinks to just the selected server; it may hold a single null,
                // which the probe filter skips, so then no record passes.
                serverBeanList = new ArrayList();
                serverBeanList.add(activeRequestPage.getServerBean());
            }

            // Probe filtering runs before the name filter; both return new lists and leave the
            // manager's list untouched.
            requestRecordList = filterRequestRecordListByServerBeanList(
                    requestRecordList, serverBeanList);
            requestRecordList = filterRequestRecordListBySearchString(
                    requestRecordList, activeRequestPage.getRequestFilter());

            threadBeanList = sadManager
                    .getThreadBeanListForInFlight(
                            requestRecordList, serverBeanList);
        }
        catch (KernelException ke) {
            // Each handled failure is logged and turned into its own message key, and processing
            // continues to build the page.
            _log.error("ERROR", ke); //$NON-NLS-1$
            messageKeyList.add("sad.inflightrequest.KERNEL_ERROR");
        }
        catch (PublishServerException pse) {
            _log.error("ERROR", pse);
            messageKeyList.add("sad.inflightrequest.NO_PS_AVAILABLE");
        }
        catch (ProbeException pe) {
            _log.error("ERROR", pe);
            messageKeyList.add("sad.inflightrequest.NO_PROBE_AVAILABLE");
        }

        activeRequestPage.setThreadBeanList(threadBeanList);
        // Sorting happens after the list is set, so an empty list from a failure is sorted too.
        activeRequestPage.sortThreadBeanList();
        request.setAttribute("activeRequestPage", activeRequestPage);
        Page inflight = new Page(
                "/sad/inflight_requests.jsp", messageKeyList);
        // Marks the page for forced reload; the page object is left as the "activeRequestPage"
        // request attribute set above.
        inflight.setForceReload(true);

        return inflight;

    }

    /**
     * Keeps only the request records whose probe belongs to one of the given
     * servers.
     */
    private ArrayList filterRequestRecordListByServerBeanList(
            ArrayList requestRecordList, ArrayList serverBeanList) {
        // Builds a new list in input order; records whose probe id matches no server are dropped.
        ArrayList newRequestRecordList = new ArrayList();
        for (int i = 0; i < requestRecordList.size(); i++) {
            RequestRecord requestRecord = (RequestRecord) requestRecordList
                    .get(i);
            // With servers whose full probe ids are "p1" and "p2", a record with probe id "p2" is
            // kept and one with "p3" is not.
            if (isFullProbeIdInServerBeanList(requestRecord.getProbeId(),
                    serverBeanList))
                newRequestRecordList.add(requestRecord);
        }
        return newRequestRecordList;
    }

    /**
     * Tells whether any of the given servers has the given full probe id.
     */
    private boolean isFullProbeIdInServerBeanList(String fullProbeId,
            ArrayList serverBeanList) {
        for (int i = 0; i < serverBeanList.size(); i++) {
            ServerBean serverBean = (ServerBean) serverBeanList.get(i);
            // Null entries, such as an unmatched selected server, are skipped instead of failing.
            if (serverBean != null) {
                // A null probe id never matches, so such records are always filtered out.
                if (fullProbeId != null
                        && fullProbeId.equals(serverBean.getFullProbeId()))
                    return true;
            }
        }

        return false;
    }

    /**
     * Keeps only the request records whose request name contains the trimmed
     * search string.
     */
    private ArrayList filterRequestRecordListBySearchString(
            ArrayList requestRecordList, String searchString) {
        // The search string must be non-null; trimming means a filter of only spaces counts as
        // empty.
        String searchFilter = searchString.trim();

        // Short circuit
        if (searchFilter.equals("")) {
            // No filter returns the same list object, not a copy.
            return requestRecordList;
        }

        ArrayList newRequestRecordList = new ArrayList();
        for (int i = 0; i < requestRecordList.size(); i++) {
            RequestRecord requestRecord = (RequestRecord) requestRecordList
                    .get(i);

            // Null names become empty strings, so they fail any non-empty filter.
            String requestName = requestRecord.getRequestName() == null ? ""
                    : requestRecord.getRequestName().trim();
            // Case-sensitive substring match on the trimmed name: filter "cart" keeps
            // "/shop/cart/add" but not "/shop/Cart".
            if (requestName.indexOf(searchFilter) != -1) {
                newRequestRecordList.add(requestRecord);
            }
        }

        return newRequestRecordList;
    }

    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError, so a missing class surfaces as an
     * Error from the static initializer or the lookup that needed it.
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
