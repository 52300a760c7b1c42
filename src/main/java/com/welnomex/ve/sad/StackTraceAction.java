/*
 * Shows one thread's stack by finding the server clone named by the page's server id, then reading
 * the snapshot, request records, thread bean and stack frames through SadManager with the clone's
 * full probe id. Each lookup failure is logged and turned into a message key rather than thrown,
 * so the JSP always gets a page. The stack is then kept only if the thread still serves the
 * requested request.
 */
package com.welnomex.ve.sad;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * An <code>Action</code> that shows the current stack of the thread serving a request.
 */
public class StackTraceAction implements AuthorizedAction {

	private static Log _log = new Log(StackTraceAction.class);

	public Page processRequest(HttpServletRequest request) throws Exception {
		StackTracePage stackTracePage = new StackTracePage(request);
		ArrayList messageKeyList = new ArrayList();
		// These empty beans stay on the page when the server is missing or a lookup fails, so the
		// JSP always has objects to read.
		SnapshotBean snapshotBean = new SnapshotBean();
		ThreadBean threadBean = new ThreadBean();
		ArrayList stackTraceBeanList = new ArrayList();

		SadManager sadManager = new SadManager(request);
		ServerManager serverManager = ServerManagerCommand.getServerManager();
		ServerClone server = serverManager.findServerCloneByServerCloneId(stackTracePage.getServerId());

		if (server != null) {
			stackTracePage.setMonitorLevel(server.getMonitorLevel());
			String probeId = server.getFullProbeId();
			try {
				snapshotBean = sadManager.getSnapshotBean(probeId);
				ArrayList requestRecordList = sadManager.getRequestRecordList(probeId);
				// The thread count shown is the number of request records just read. It replaces
				// whatever the snapshot held.
				snapshotBean.setTotalThreadCount(String.valueOf(requestRecordList.size()));
				threadBean = sadManager.getThreadBeanByThreadId(requestRecordList, stackTracePage.getThreadId());
				stackTraceBeanList = sadManager.getStackTraceBeanList(probeId, stackTracePage.getThreadId());
			} catch (ProbeException pe) {
				_log.error("ERROR", pe);
				messageKeyList.add("sad.stacktraceaction.SERVER_ERROR");
			} catch (PublishServerException pe) {
				_log.error("ERROR", pe);
				messageKeyList.add("sad.stacktraceaction.PS_ERROR");
			} catch (KernelException ke) {
				_log.error("ERROR", ke);
				messageKeyList.add("sad.stacktraceaction.KERNEL_ERROR");
			}
		} else {
			messageKeyList.add("sad.stacktraceaction.SERVER_NOT_FOUND");
		}

		stackTracePage.setSnapshotBean(snapshotBean);
		stackTracePage.setThreadBean(threadBean);
		stackTracePage.setStackTraceBeanList(stackTraceBeanList);

		// The stack is shown only while the thread still serves the request asked for.
		if (messageKeyList.size() == 0) {
			// An empty thread id or an id of 0 means no request was found on that thread.
			if (threadBean.getThreadId().length() == 0 || Integer.parseInt(threadBean.getThreadId()) == 0) {
				messageKeyList.add("sad.stacktraceaction.NO_REQUEST");
			} else if (!stackTracePage.getRequestStartDateTime().equals("")
					&& !stackTracePage.getRequestStartDateTime().equals(
							String.valueOf(threadBean.getClientRequestStartDateTime().getTime()))) {
				// This branch is reached only when a start time was passed and it differs from the
				// thread's request start in epoch milliseconds. For example, "5000" against a
				// start of 6000 means another request now runs on the thread.
				messageKeyList.add("sad.stacktraceaction.NO_REQUEST");
			}
			if (messageKeyList.size() > 0) {
				// Only the frames are dropped here. The snapshot and thread bean stay shown next
				// to the message.
				stackTracePage.setStackTraceBeanList(new ArrayList());
			}
		}

		request.setAttribute("stackTracePage", stackTracePage);
		// An empty key list means the page shows no message.
		return new Page("/sad/stack_trace.jsp", messageKeyList);
	}
}
