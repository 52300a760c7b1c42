/*
 * Handles one request on the transaction detail page. When the page asks for a refresh, it loads
 * the probe's snapshot, the thread's latest metrics and its most recent hanging SQL through
 * SadManager. For the change, soft-kill and hard-kill buttons, it checks the changeThread
 * function, calls the matching SadManager operation, writes an audit record and redirects to the
 * thread list. Probe, kernel, publish-server and command-agent failures are logged and turned into
 * message keys rather than thrown. Any request that does not redirect reaches a final check that
 * blanks the thread when it is missing or has been replaced by a newer request, and then renders
 * transaction_detail.jsp.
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

public class TransactionDetailAction implements AuthorizedAction {

    private static final String copyright =
	    "(c) 2004 Example Software Inc.\nAll Rights Reserved\n";

    private static Log _log = new Log(TransactionDetailAction.class);

    public Page processRequest(HttpServletRequest request) throws Exception {

        ServerManager serverManager = ServerManagerCommand.getServerManager();

        // Built from the request; its refresh, cancel, save, soft-kill and hard-kill flags decide
        // which branches below run.
        TransactionDetailPage threadDetailPage = new TransactionDetailPage(request);

        SadManager sadManager = new SadManager(request);

        ServerClone server = null;

        // These empty beans are what the page receives when refresh is off, or when loading stops
        // part-way through an exception.
        SnapshotBean snapshotBean = new SnapshotBean();

        ThreadBean threadBean = new ThreadBean();

        // Collects message keys for the JSP; a non-empty list also stops the thread validation
        // near the end from running.
        ArrayList messageKeyList = new ArrayList();
		
		// get login session info
		HttpSession session = request.getSession();
        // Both attributes must already be in the session; a missing loginSession makes the
        // getAccount call below throw NullPointerException.
        LoginSession loginSession = (LoginSession) session.getAttribute(
	        "loginSession");
		SessionInfo sessionInfo = (SessionInfo) session.getAttribute(
	        "sessionInfo");
		Account account = loginSession.getAccount();

        /* check if the thread detail is initially being generated */
        // if so, get all the information necessary to display the page
        if (threadDetailPage.getRefresh()) {

			ServerClone sClone = serverManager.findServerCloneByServerCloneId(threadDetailPage.getServerId());
            if (sClone != null) {

				// Copied before any probe call, so the monitor level is shown even when the calls
				// below fail.
				threadDetailPage.setMonitorLevel(sClone.getMonitorLevel());

				String probeId = sClone.getFullProbeId();
                try {
                    // get the requested snapshot object
                    snapshotBean = sadManager.getSnapshotBean(probeId);

					// get the total thread count
					ArrayList requestRecordList = sadManager.getRequestRecordList(probeId);
					// The total thread count is the number of request records the probe returned,
					// stored as a string.
					snapshotBean.setTotalThreadCount(String.valueOf(requestRecordList.size()));
					
					// get the most recent thread metrics for the thread
					threadBean = sadManager.getThreadBeanByThreadId(requestRecordList, threadDetailPage.getThreadId());
					
                    Object method = null;
                    RequestLevelRecord levelRecord = null;
					
					// get method list to check for hanging JDBC
                    ArrayList methodList = sadManager.getMethodList(probeId,
					    threadDetailPage.getThreadId());

					// Walks the list from the end so the first level-5 record found is the last in
					// list order; for [type 5 sqlA, other, type 5 sqlB] the loop stores sqlB and
					// breaks.
					for (int i = methodList.size()-1; i >= 0; i--) {						
                        method = methodList.get(i);
						
						// skip entries that are not request level records
                        if (method instanceof RequestLevelRecord) {	
							levelRecord = (RequestLevelRecord) method;
							// if level is 5 (hanging sql), set most recent sql detail
							if ( levelRecord.getRequestType() == 5 ) {
								threadBean.setLastHangingSql(levelRecord.getSQL());
								break;
							}						
						}
                    }
						
                }
                catch (ProbeException ex) {
                    // The page still renders with whatever was loaded before the failure; for
                    // example, if getRequestRecordList throws, the loaded snapshot is shown with
                    // an empty thread bean.
                    _log.error("ERROR", ex);
                    messageKeyList.add("sad.requestdetail.SERVER_ERROR");
                }
                catch (PublishServerException ex) {
                    _log.error("ERROR", ex);
                    messageKeyList.add("sad.requestdetail.PS_ERROR");
                }
                catch (KernelException ex) {
                    _log.error("ERROR", ex);
                    messageKeyList.add("sad.requestdetail.KERNEL_ERROR");
                }
            }
            else {
                messageKeyList.add("sad.requestdetail.SERVER_NOT_FOUND");
            }
        }

        threadDetailPage.setSnapshotBean(snapshotBean);

        threadDetailPage.setThreadBean(threadBean);

        // if the user clicks cancel, return to the thread list
        if (threadDetailPage.getCancel()) {
            // With servlet path "/app", group 2 and server 7, this redirects to
            // "/app/sad/cicsThreadList?group=2&server=7&refresh=".
            return new Page(request.getServletPath()
                + "/sad/cicsThreadList?group=" + threadDetailPage.getGroupId()
                + "&server=" + threadDetailPage.getServerId() + "&refresh=",
                true);
        }

        // if the user tries to change an attribute     
        if (threadDetailPage.getSaveChanges()) {

            // The server is looked up again here, independently of the refresh branch, because
            // refresh may be off on a save.
            server = serverManager.findServerCloneByServerCloneId(threadDetailPage.getServerId());
            if (server != null) {
                String probeId = server.getFullProbeId();
                try {
					// if the user changes the thread's priority
                    if (!threadDetailPage.getNewThreadPriority().equals("0")) {
						
						// verify user has access to change thread priority
						if (!loginSession.hasAccessToFunction("changeThread")) {
							return new AccessDeniedPage(request);
						}
						
                        // A non-numeric thread id or priority throws NumberFormatException, which
                        // none of the catches below handle, so it leaves processRequest.
                        sadManager.changeThreadPriority(probeId,
                            Integer.parseInt(threadDetailPage.getThreadId()),
                            Integer.parseInt(threadDetailPage
                                .getNewThreadPriority()));

                        // audit the change
                        String priorityChange = new StringBuffer().append(
                            threadDetailPage.getOldThreadPriority().toString())
                            .append(" -> ").append(
                                threadDetailPage.getNewThreadPriority())
                            .toString();
                        Object[] powerOfChangeToTheThreadPriorty = {
                            account.getUsername(),
							threadDetailPage.getThreadId(),
							priorityChange};
                        // The audit is written only after changeThreadPriority returns, so a
                        // failed change is never audited.
                        Audit.add("SAD.THREAD_PRIORITY_CHANGE",
                            powerOfChangeToTheThreadPriorty);
                    }

					// if the user changes the thread's status
                    if (!threadDetailPage.getNewThreadStatus().equals("0")) {
						
						// verify user has access to change thread status
						if (!loginSession.hasAccessToFunction("changeThread")) {
							return new AccessDeniedPage(request);
						}
						
                        // The audit values are built before the call, but they are recorded only
                        // if the suspend or resume succeeds.
                        String statusChange = new StringBuffer().append(
                            threadDetailPage.getOldThreadStatus()).append(
                            " -> ").append(
                            threadDetailPage.getNewThreadStatus()).toString();
                        Object[] powerOfChangeToTheThreadStatus = {
                            account.getUsername(),
							threadDetailPage.getThreadId(),
							statusChange};

						// depending on status, either suspend or resume the thread
                        if (threadDetailPage.getNewThreadStatus().equals(
                            "suspended"))
                            sadManager.suspendThread(probeId, Integer
                                .parseInt(threadDetailPage.getThreadId()));
                        else
                            sadManager.resumeThread(probeId, Integer
                                .parseInt(threadDetailPage.getThreadId()));
						
                        Audit.add("SAD.THREAD_STATUS_CHANGE",
                            powerOfChangeToTheThreadStatus);
							
                    }
					
                    // redirect to the thread list
                    return new Page(request.getServletPath()
                        + "/sad/cicsThreadList?group="
                        + threadDetailPage.getGroupId() + "&server="
                        + threadDetailPage.getServerId() + "&refresh=", true);
                }
                catch (ProbeException ex) {
                    // On failure there is no redirect; control falls through and the detail page
                    // is shown with the error key.
                    _log.error("ERROR", ex);
                    messageKeyList.add("sad.requestdetail.SERVER_ERROR");
                }
                catch (KernelException ex) {
                    _log.error("ERROR", ex);
                    messageKeyList.add("sad.requestdetail.KERNEL_ERROR");
                }
                catch (CommandAgentException ex) {
                    _log.error("ERROR", ex);
                    messageKeyList.add("sad.requestdetail.CA_ERROR");
                }
			
            }
            else {
                messageKeyList.add("sad.requestdetail.SERVER_NOT_FOUND");
            }
        }
		// if the user clicks softkill button
        else if (threadDetailPage.getSoftKill()) {
			// verify user has access to change the thread
			if (!loginSession.hasAccessToFunction("changeThread")) {
				return new AccessDeniedPage(request);
			}
			
            server = serverManager.findServerCloneByServerCloneId(threadDetailPage.getServerId());
            if (server != null) {
                String probeId = server.getFullProbeId();
                try {
                    sadManager.softKillThread(probeId, Integer
                        .parseInt(threadDetailPage.getThreadId()));

                    // audit the softkill
                    Object[] powerOfChangeToTheThreadPriorty = {
                        account.getUsername(), threadDetailPage.getThreadId()};
                    Audit.add("SAD.SOFTKILL_THREAD",
                        powerOfChangeToTheThreadPriorty);

                    // redirect to the thread list
                    return new Page(request.getServletPath()
                        + "/sad/cicsThreadList?group="
                        + threadDetailPage.getGroupId() + "&server="
                        + threadDetailPage.getServerId() + "&refresh=", true);
                }
                catch (ProbeException ex) {
                    _log.error("ERROR", ex);
                    messageKeyList.add("sad.requestdetail.SERVER_ERROR");
                }
                catch (KernelException ex) {
                    _log.error("ERROR", ex);
                    messageKeyList.add("sad.requestdetail.KERNEL_ERROR");
                }
                catch (CommandAgentException ex) {
                    _log.error("ERROR", ex);
                    messageKeyList.add("sad.requestdetail.CA_ERROR");
                }
            }
            else {
                messageKeyList.add("sad.requestdetail.SERVER_NOT_FOUND");
            }
        }
		// if the user clicks hardkill button
        else if (threadDetailPage.getHardKill()) {
			// verify user has access to change the thread
			if (!loginSession.hasAccessToFunction("changeThread")) {
				return new AccessDeniedPage(request);
			}
			
            server = serverManager.findServerCloneByServerCloneId(threadDetailPage.getServerId());
            if (server != null) {
                String probeId = server.getFullProbeId();
                try {
                    sadManager.hardKillThread(probeId, Integer
                        .parseInt(threadDetailPage.getThreadId()));

                    // audit the hardkill
                    Object[] powerOfChangeToTheThreadPriorty = {
                        account.getUsername(), threadDetailPage.getThreadId()};
                    Audit.add("SAD.HARDKILL_THREAD",
                        powerOfChangeToTheThreadPriorty);

                    // redirect to the thread list
                    return new Page(request.getServletPath()
                        + "/sad/cicsThreadList?group="
                        + threadDetailPage.getGroupId() + "&server="
                        + threadDetailPage.getServerId() + "&refresh=", true);
                }
                catch (ProbeException ex) {
                    _log.error("ERROR", ex);
                    messageKeyList.add("sad.requestdetail.SERVER_ERROR");
                }
                catch (KernelException ex) {
                    _log.error("ERROR", ex);
                    messageKeyList.add("sad.requestdetail.KERNEL_ERROR");
                }
                catch (CommandAgentException ex) {
                    _log.error("ERROR", ex);
                    messageKeyList.add("sad.requestdetail.CA_ERROR");
                }
            }
            else {
                messageKeyList.add("sad.requestdetail.SERVER_NOT_FOUND");
            }
        }

        // Always set, so the JSP renders in this mode whichever branch ran.
        threadDetailPage.setIsCics(true);

        // check to see if errors exist prior to checking refresh button
        if (messageKeyList.size() == 0) {
            // An empty id or any id that parses to zero, such as "0" or "00", means no transaction
            // is running.
            if ((threadBean.getThreadId().length() == 0)
                || (Integer.parseInt(threadBean.getThreadId()) == 0)) {
                messageKeyList.add("sad.requestdetail.NO_TRANSACTION");
            }
            /*
             * if the request start times do not match, then the user has
             * clicked the refresh button and the thread has a different
             * request instance and can no longer be displayed
             */
            else {
                String origRequestStartDateTime = threadDetailPage
                    .getRequestStartDateTime();
                // An empty start time means the page has no earlier request to compare against, so
                // the check is skipped.
                if (!origRequestStartDateTime.equals("")) {
                    // Compared as the millisecond count in decimal, so the page must send back the
                    // same getTime() string it was given.
                    String thisRequestStartDateTime = String.valueOf(threadBean
                        .getClientRequestStartDateTime().getTime());

                    if (!origRequestStartDateTime
                        .equals(thisRequestStartDateTime)) {
                        messageKeyList.add("sad.requestdetail.NO_TRANSACTION");
                    }
                }
            }

            // if the thread is no longer valid, return blank object
            if (messageKeyList.size() > 0) {
                // Replaces the bean set earlier so a stale or missing thread is shown blank.
                threadDetailPage.setThreadBean(new ThreadBean());
            }
        }

        request.setAttribute("threadDetailPage", threadDetailPage);

		// always reload the detail page
        Page tdPage = new Page("/sad/transaction_detail.jsp", messageKeyList);			
        tdPage.setForceReload(true);
		return tdPage;
    }
}
