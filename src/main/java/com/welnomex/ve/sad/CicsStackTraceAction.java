/*
 * Shows the stack trace of one CICS request, identified by server id, thread id and optionally the
 * request start time held by a CicsStackTracePage. SadManager supplies the snapshot, the thread
 * bean found in the request record list, and the stack trace beans. The result is checked for a
 * vanished or replaced request, and the page is put in request scope for the stack-trace JSP.
 */
package com.welnomex.ve.sad;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * An <code>Action</code> that shows the stack trace of a CICS request.
 */
public class CicsStackTraceAction implements AuthorizedAction {

	private static final String copyright = "(c) 2003 Fabrikam Ltd.\n" + "All Rights Reserved\n";
    /**
     * The logger's class is loaded by name and cached in stackTraceActionClass on first use.
     */
    private static Log _log = new Log(CicsStackTraceAction.stackTraceActionClass == null ? (CicsStackTraceAction.stackTraceActionClass = loadClass("com.welnomex.ve.sad.StackTraceAction")) : CicsStackTraceAction.stackTraceActionClass);
    static Class stackTraceActionClass;

	/**
	 * Process the specified HTTP request.
	 *
	 * @param request The HTTP request we are processing.
	 *
	 * @return The page to be forwarded to.
	 *
	 * @exception Exception.
	 */
    public Page processRequest(HttpServletRequest request) throws Exception {
		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
		CicsStackTracePage stackTracePage = new CicsStackTracePage(request);
		getClass().getName();
		ArrayList messageKeyList = new ArrayList();
		// Empty beans are the defaults, so the page always gets non-null values when the server is
		// missing or a fetch fails.
		SnapshotBean snapshotBean = new SnapshotBean();
		ThreadBean threadBean = new ThreadBean();
		ArrayList stackTraceBeanList = new ArrayList();
		
		SadManager sadManager = new SadManager(request);
        ServerManager serverManager;
        serverManager = ServerManagerCommand.getServerManager(); 
		ServerClone server;
		server = serverManager.findServerCloneByServerCloneId(stackTracePage.getServerId());
		
		if (server!= null) { 
			stackTracePage.setMonitorLevel(server.getMonitorLevel());

			String probeId = server.getFullProbeId();
			
			try {
				snapshotBean = sadManager.getSnapshotBean(probeId);
				
				ArrayList requestRecordList = sadManager.getRequestRecordList(probeId);
				snapshotBean.setTotalThreadCount(String.valueOf(requestRecordList.size()));
				// The thread bean is looked up by thread id within the request records just
				// fetched.
				threadBean = sadManager.getThreadBeanByThreadId(requestRecordList, stackTracePage.getThreadId());
				stackTraceBeanList = sadManager.getCicsStackTraceBeanList(probeId, stackTracePage.getThreadId());

				stackTracePage.setMonitorLevel(server.getMonitorLevel());

			} catch (ProbeException pe) {
				// Each failure is logged and mapped to its own message key.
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
		
		// The request checks run only when no error was recorded. A thread id that is empty or
		// parses to zero means no request. A non-numeric id would throw NumberFormatException out
		// of this method.
		if (messageKeyList.size() == 0) {
			if (threadBean.getThreadId().length() == 0 || Integer.parseInt(threadBean.getThreadId()) == 0) {
				// CICS servers get the ".NO_TRANSACTION" suffix, others ".NO_REQUEST".
				messageKeyList.add("sad.stacktraceaction" + (server != null && server.isCICS() ? ".NO_TRANSACTION" : ".NO_REQUEST")  );
			} else {
				// A non-empty start time from the page must equal the thread's current request
				// start in getTime() form. For example, "1000" against "2000" means the thread now
				// serves another request.
				String origRequestStartDateTime = stackTracePage.getRequestStartDateTime();
				
				if (!origRequestStartDateTime.equals("")) {
					String thisRequestStartDateTime = String.valueOf(threadBean.getClientRequestStartDateTime().getTime());
					
					// the thread now serves a different request than the one asked for
					if (!origRequestStartDateTime.equals(thisRequestStartDateTime))
						messageKeyList.add("sad.stacktraceaction" + (server != null && server.isCICS() ? ".NO_TRANSACTION" : ".NO_REQUEST")  );
				}
			}
			
			// Any message clears the stack trace list, so a trace is never shown next to an error
			// or a mismatch.
			if (messageKeyList.size() > 0)
					stackTracePage.setStackTraceBeanList(new ArrayList());
		}
		
		// Stored in request scope, unlike the session-held pages of the other actions.
		request.setAttribute("stackTracePage", stackTracePage);
			
		return (new Page("/sad/cics_stack_trace.jsp", messageKeyList));
	}
	
	static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
	
}
