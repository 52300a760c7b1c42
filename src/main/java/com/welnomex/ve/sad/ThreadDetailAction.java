/*
 * Handles one submission of the thread detail screen. It builds a ThreadDetailPage from the
 * request and, if asked, refreshes the snapshot and the chosen thread's data from the server
 * clone's probe. It then carries out at most one action, checked in the order cancel, save
 * priority/status, soft kill, hard kill. Cancel and each successful action redirect to the thread
 * list, and save and the kills are audited. Probe, kernel and agent failures are logged and turned
 * into message keys. Otherwise the page gets its CICS/WBI flags and a check that the thread still
 * runs the request it was showing, and is rendered through the detail JSP with the collected keys.
 */
package com.welnomex.ve.sad;

import com.welnomex.common.audit.Audit;
import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.model.RequestLevelRecord;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AccessDeniedPage;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Holds no per-request state in fields; each call creates its own page object, manager and beans
 * from the request.
 */
public class ThreadDetailAction implements AuthorizedAction {
  public static final String COPYRIGHT =
      "Licensed Materials - Property of Acme\n" + "5724-L62\n" + "\n" +
      "\n" + "(C) Copyright Acme Inc. 2005 All Rights Reserved.\n" +
      "\n" + "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n" +
      "\n" +
      "@(#)19   1.3   octigate.web/src/java/com/welnomex/ve/sad/j2ee/ThreadDetailAction.java, am_octigate.web, claret, 20050427010014 3/4/05 08:24:09\n";

    private static final String copyright = 
        "(c) 2002-2003 Borealis Ltd.\n" +
        "All Rights Reserved\n";

    /**
     * The logger is keyed on this class's Class object, looked up by name the first time and
     * cached in threadDetailActionClass; classForName turns a lookup failure into an Error so it
     * can run in this static initializer.
     */
    private static Log _log = new Log(ThreadDetailAction.threadDetailActionClass == null
            ? (threadDetailActionClass = classForName("com.welnomex.ve.sad.ThreadDetailAction"))
            : ThreadDetailAction.threadDetailActionClass);

    // ===================================================================
    // Methods
    // ===================================================================

    /**
     * Processes a request from the thread detail page.
     */
    public Page processRequest(HttpServletRequest request) throws Exception {
        Page tdPage = null;
        ServerManager serverManager = ServerManagerCommand.getServerManager();
        // Reads every form parameter once; all later branches decide from this object rather than
        // from the request.
        ThreadDetailPage threadDetailPage = new ThreadDetailPage(request);
        SadManager sadManager = new SadManager(request);
        this.getClass().getName();
        // Both beans start empty so that, when no refresh happens or it fails, the page still
        // receives non-null beans below.
        SnapshotBean snapshotBean = new SnapshotBean();
        ThreadBean threadBean = new ThreadBean();
        // Collects message keys for the JSP; it also gates the thread consistency check near the
        // end, which runs only while it is empty.
        ArrayList messageKeyList = new ArrayList();
        HttpSession session = request.getSession();
        // The session must already hold "loginSession"; account and access checks below depend on
        // it.
        LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
        SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
        Account account = loginSession.getAccount();
        // Filled with "old -> new" text for the audit record, e.g. priority "5" changed to "7"
        // gives "5 -> 7".
        String serverOperation = null;

        ServerClone serverClone = null;
        // Refresh the thread data when requested
        if (threadDetailPage.getRefresh()) {
            // A null result means the server id from the form matches no known clone, which yields
            // SERVER_NOT_FOUND.
            serverClone = serverManager.findServerCloneByServerCloneId(threadDetailPage
                    .getServerId());

            if (serverClone != null) {
                threadDetailPage.setMonitorLevel(serverClone.getMonitorLevel());
                String fullProbeId = serverClone.getFullProbeId();
                try {
                    // The record list's size becomes the snapshot's total thread count as text,
                    // e.g. 12 records give "12".
                    snapshotBean = sadManager.getSnapshotBean(fullProbeId);
                    ArrayList stateList = sadManager.getRequestRecordList(fullProbeId);
                    snapshotBean.setTotalThreadCount(String.valueOf(stateList.size()));
                    // The displayed thread is picked out of the same record list by the thread id
                    // from the form.
                    threadBean = sadManager.getThreadBeanByThreadId(stateList, threadDetailPage
                            .getThreadId());

                    Object thresholdLevel = null;
                    RequestLevelRecord requestLevelRecord = null;
                    /* Walk the method list backwards to find the latest request of type 5 */
                    ArrayList methodList = sadManager.getMethodList(fullProbeId, threadDetailPage
                            .getThreadId());
                    // Walks from the end so the first match is the latest; entries that are not
                    // RequestLevelRecord are skipped. For [record type 5, other, record type 5],
                    // the last record's SQL is used and the loop stops. With no match,
                    // lastHangingSql is left as it was.
                    for (int methodIndex = methodList.size() - 1; methodIndex >= 0; --methodIndex) {
                        thresholdLevel = methodList.get(methodIndex);
                        if (thresholdLevel instanceof RequestLevelRecord) {
                            requestLevelRecord = (RequestLevelRecord) thresholdLevel;
                            if (requestLevelRecord.getRequestType() == 5) {
                                /* found last hanging sql */
                                threadBean.setLastHangingSql(requestLevelRecord.getSQL());
                                break;
                            }
                        }
                    }

                } catch (ProbeException pe) {
                    // Each exception type maps to its own key and the page is still rendered.
                    // Beans assigned before the failure are kept: if the record list call throws,
                    // the new snapshot is shown with the empty thread bean.
                    _log.error("ERROR", pe);
                    messageKeyList.add("sad.requestdetail.SERVER_ERROR");
                } catch (PublishServerException se) {
                    _log.error("ERROR", se);
                    messageKeyList.add("sad.requestdetail.PS_ERROR");
                } catch (KernelException ke) {
                    _log.error("ERROR", ke);
                    messageKeyList.add("sad.requestdetail.KERNEL_ERROR");
                }
            } else {
                messageKeyList.add("sad.requestdetail.SERVER_NOT_FOUND");
            }
        }

        // Done after the refresh and before any action, so every rendered or redirected path
        // carries whatever beans the refresh produced.
        threadDetailPage.setSnapshotBean(snapshotBean);
        threadDetailPage.setThreadBean(threadBean);
        // Cancel the changes
        if (threadDetailPage.getCancel()) {
            /* Return request list page */
            tdPage = new Page(request.getServletPath() + "/sad/threadList?group="
                    + threadDetailPage.getGroupId() + "&server="
                    + threadDetailPage.getServerId() + "&refresh=", true);
            // Cancel returns to the thread list for the same group and server with an empty
            // refresh parameter; no server lookup, permission check or audit happens.
            return tdPage;

        } else if (threadDetailPage.getSaveChanges()) {
            serverClone = serverManager.findServerCloneByServerCloneId(threadDetailPage
                    .getServerId());
            if (serverClone != null) {
                String fullProbeId = serverClone.getFullProbeId();
                // Identifies the machine for audit as admin server and app server joined by a dot,
                // e.g. "A1" and "S2" give "A1.S2".
                String machineId = serverClone.getAdminServer() + "." + serverClone.getAppServer();
                try {
                    // "0" means the priority is left unchanged; the changeThread permission is
                    // checked only when a change is requested, and before anything is changed.
                    if (!threadDetailPage.getNewThreadPriority().equals("0")) {
                        if (!loginSession.hasAccessToFunction("changeThread"))
                            return new AccessDeniedPage(request);
                        // Thread id and new priority must be numeric text, since both are parsed
                        // as int.
                        sadManager.changeThreadPriority(fullProbeId, Integer
                                .parseInt(threadDetailPage.getThreadId()), Integer
                                .parseInt(threadDetailPage.getNewThreadPriority()));
                        serverOperation = threadDetailPage.getOldThreadPriority().toString()
                                + " -> " + threadDetailPage.getNewThreadPriority();
                        Object[] params = {account.getUsername(), threadDetailPage.getThreadId(),
                                serverOperation, machineId};
                        Audit.add("SAD.THREAD_PRIORITY_CHANGE", params);
                    }

                    // "0" leaves the status unchanged; "suspended" suspends the thread and any
                    // other value resumes it.
                    if (!threadDetailPage.getNewThreadStatus().equals("0")) {
                        if (!loginSession.hasAccessToFunction("changeThread"))
                            return new AccessDeniedPage(request);
                        serverOperation = threadDetailPage.getOldThreadStatus() + " -> "
                                + threadDetailPage.getNewThreadStatus();
                        Object[] params = {account.getUsername(), threadDetailPage.getThreadId(),
                                serverOperation, machineId};
                        if (threadDetailPage.getNewThreadStatus().equals("suspended"))
                            sadManager.suspendThread(fullProbeId, Integer
                                    .parseInt(threadDetailPage.getThreadId()));
                        else
                            sadManager.resumeThread(fullProbeId, Integer
                                    .parseInt(threadDetailPage.getThreadId()));
                        // Audited only after the suspend or resume call returns without an
                        // exception.
                        Audit.add("SAD.THREAD_STATUS_CHANGE", params);
                    }
                    /* Return request list page */
                    tdPage = new Page(request.getServletPath() + "/sad/threadList?group="
                            + threadDetailPage.getGroupId() + "&server="
                            + threadDetailPage.getServerId() + "&refresh=", true);
                    // If the priority change succeeds and the status change throws, the priority
                    // stays changed and audited, and the detail page is re-rendered with the error
                    // key instead of this redirect.
                    return tdPage;
                } catch (ProbeException pe) {
                    _log.error("ERROR", pe);
                    messageKeyList.add("sad.requestdetail.SERVER_ERROR");
                } catch (KernelException ke) {
                    _log.error("ERROR", ke);
                    messageKeyList.add("sad.requestdetail.KERNEL_ERROR");

                } catch (CommandAgentException ce) {
                    _log.error("ERROR", ce);
                    messageKeyList.add("sad.requestdetail.CA_ERROR");
                }
            } else {
                messageKeyList.add("sad.requestdetail.SERVER_NOT_FOUND");
            }
        }
        // Softkill the thread
        else if (threadDetailPage.getSoftKill()) {
            // Unlike save, the permission is checked before the server lookup, so a denied user
            // gets the access-denied page even for an unknown server.
            if (!loginSession.hasAccessToFunction("changeThread"))
                return new AccessDeniedPage(request);
            serverClone = serverManager.findServerCloneByServerCloneId(threadDetailPage
                    .getServerId());
            if (serverClone != null) {
                String fullProbeId = serverClone.getFullProbeId();
                String machineId = serverClone.getAdminServer() + "." + serverClone.getAppServer();
                try {
                    sadManager.softKillThread(fullProbeId, Integer.parseInt(threadDetailPage
                            .getThreadId()));
                    // The soft kill audit carries user, thread id and machine id.
                    Object[] params = {account.getUsername(), threadDetailPage.getThreadId(),
                            machineId};
                    Audit.add("SAD.SOFTKILL_THREAD", params);
                    /* Return request list page */
                    tdPage = new Page(request.getServletPath() + "/sad/threadList?group="
                            + threadDetailPage.getGroupId() + "&server="
                            + threadDetailPage.getServerId() + "&refresh=", true);
                    return tdPage;

                } catch (ProbeException pe) {
                    _log.error("ERROR", pe);
                    messageKeyList.add("sad.requestdetail.SERVER_ERROR");
                } catch (KernelException ke) {
                    _log.error("ERROR", ke);
                    messageKeyList.add("sad.requestdetail.KERNEL_ERROR");

                } catch (CommandAgentException ce) {
                    _log.error("ERROR", ce);
                    messageKeyList.add("sad.requestdetail.CA_ERROR");
                }
            } else {
                messageKeyList.add("sad.requestdetail.SERVER_NOT_FOUND");
            }
        }
        // Hardkill the thread
        else if (threadDetailPage.getHardKill()) {
            if (!loginSession.hasAccessToFunction("changeThread"))
                return new AccessDeniedPage(request);
            serverClone = serverManager.findServerCloneByServerCloneId(threadDetailPage
                    .getServerId());
            if (serverClone != null) {
                String fullProbeId = serverClone.getFullProbeId();
                try {
                    sadManager.hardKillThread(fullProbeId, Integer.parseInt(threadDetailPage
                            .getThreadId()));
                    // The hard kill audit carries only user and thread id, without the machine id.
                    Object[] params = {account.getUsername(), threadDetailPage.getThreadId()};
                    Audit.add("SAD.HARDKILL_THREAD", params);
                    /* Return request list page */
                    tdPage = new Page(request.getServletPath() + "/sad/threadList?group="
                            + threadDetailPage.getGroupId() + "&server="
                            + threadDetailPage.getServerId() + "&refresh=", true);
                    return tdPage;
                } catch (ProbeException pe) {
                    _log.error("ERROR", pe);
                    messageKeyList.add("sad.requestdetail.SERVER_ERROR");
                } catch (KernelException ke) {
                    _log.error("ERROR", ke);
                    messageKeyList.add("sad.requestdetail.KERNEL_ERROR");

                } catch (CommandAgentException ce) {
                    _log.error("ERROR", ce);
                    messageKeyList.add("sad.requestdetail.CA_ERROR");
                }
            } else {
                messageKeyList.add("sad.requestdetail.SERVER_NOT_FOUND");
            }
        }

        // check whether server is CICS or not
        serverClone = serverManager.findServerCloneByServerCloneId(threadDetailPage.getServerId());
        // Looked up again on every path that reaches here, so the flags reflect the current
        // server; an unknown server sets both flags false.
        if (serverClone != null && serverClone.isCICS())
            threadDetailPage.setIsCics(true);
        else
            threadDetailPage.setIsCics(false);
        if (serverClone != null && serverClone.isWBI())
            threadDetailPage.setIsWBI(true);
        else
            threadDetailPage.setIsWBI(false);

        /* Check that the thread still runs the same request */
        if (messageKeyList.size() == 0) {
            // Only runs when no earlier step added a key. An empty or zero thread id means the
            // thread has no current request, and the key ends in NO_TRANSACTION for CICS servers
            // and NO_REQUEST otherwise.
            String threadId = threadBean.getThreadId();
            if (threadId == null || threadId.length() == 0 || Integer.parseInt(threadId) == 0) {
                messageKeyList.add("sad.requestdetail"
                        + (threadDetailPage.getIsCics() ? ".NO_TRANSACTION" : ".NO_REQUEST"));
            } else {
                // The "ts" form value is the start time the page was showing; empty skips the
                // comparison. Otherwise it must equal the current start time's getTime() as text,
                // e.g. "1234" against 1234 matches and a later request on the same thread does
                // not.
                String origRequestStartDateTimeString = threadDetailPage
                        .getRequestStartDateTime();

                if (!origRequestStartDateTimeString.equals("")) {
                    String newRequestStartDateTimeString = String.valueOf(threadBean
                            .getClientRequestStartDateTime().getTime());
                    if (!origRequestStartDateTimeString.equals(newRequestStartDateTimeString)) {
                        messageKeyList.add("sad.requestdetail"
                                + (threadDetailPage.getIsCics() ? ".NO_TRANSACTION" : ".NO_REQUEST"));
                    }
                }
            }
            // Any key here comes from the consistency check, so the thread bean is replaced by an
            // empty one to avoid showing details of a different request.
            if (messageKeyList.size() > 0) {
                threadDetailPage.setThreadBean(new ThreadBean());
            }
        }

        // The JSP reads the page from this request attribute.
        request.setAttribute("threadDetailPage", threadDetailPage);
        // The collected message keys go with the JSP page, and forceReload is set on it.
        tdPage = new Page("/sad/thread_detail.jsp", messageKeyList);
        tdPage.setForceReload(true);
        return tdPage;
    }

    // ===================================================================
    // Static utilities
    // ===================================================================
    static Class classForName(String className) {
        // Converts the checked ClassNotFoundException into NoClassDefFoundError, so the caller
        // needs no try block.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }

    // Class variables
    static Class threadDetailActionClass;

}
