/*
 * Builds the IMS method trace page for one in-flight request. It finds the server clone from the
 * page's server id, loads the thread's request record from that server's probe, fills the header
 * fields and turns each AsyncMessageEvent in the record's method list into an ImsEventBean. The
 * beans are sorted and their clocks rebased to the first event before the MethodTrace is stored in
 * the session. Failures become message keys, and the same JSP is shown with them.
 */
package com.welnomex.ve.sad;

import com.welnomex.kernel.common.KernelException;
import com.welnomex.model.AsyncMessageEvent;
import com.welnomex.model.MethodRecord;
import com.welnomex.model.RequestLevelRecord;
import com.welnomex.model.RequestRecord;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.method.ImsEventBean;
import com.welnomex.ve.method.MethodTrace;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ImsMethodTraceAction implements AuthorizedAction
{
	public Page processRequest(HttpServletRequest request) throws Exception
	{
		MethodTrace methodTrace = new MethodTrace();
		ArrayList messageList = new ArrayList();
		ArrayList sourceList = new ArrayList();
		ArrayList methodList = new ArrayList();
		RequestRecord req = new RequestRecord();
		ArrayList messageKeyList = new ArrayList();

		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo)session.getAttribute(
			"sessionInfo");
		methodTrace.setSessionInfo(sessionInfo);

		ImsMethodTracePage page = new ImsMethodTracePage(request);
		SadManager sadManager = new SadManager(request);

		ServerManager serverManager = ServerManagerCommand.getServerManager();
		ServerClone server = serverManager.findServerCloneByServerCloneId(page.
			getServerId());
		if (server != null)
		{
			String probeId = server.getFullProbeId();
			page.setServerName(server.getAdminServer() + "." +
							   server.getAppServer());

			methodTrace.setRecordSource(MethodTrace.IMS_INFLIGHT_RECORD_SOURCE);

			try
			{
				// A null record adds a message key and throws. The generic catch below only prints
				// the stack trace, but because the key is already in the list, the error return at
				// the end is taken.
				req = sadManager.getRequestRecord(probeId, page.getThreadId());
				if(req== null)
				{
					messageKeyList.add("Null Request Record");
					methodTrace.setMethodList(new ArrayList());
					throw new Exception();
				}

				page.setTransaction(req.getRequestName());
				page.setMessageType(sessionInfo.getMessage("ims.messagetype." +
					String.valueOf(req.getThreadType())));
				page.setStartTime(DateFormat.getDateTimeInstance(
					DateFormat.MEDIUM, DateFormat.MEDIUM, sessionInfo.
					getLocale()).format(new Date(req.getStartTimeInMillis())));
				// Integer division, so 4500 becomes 4.
				page.setResidentTime(String.valueOf(req.getResidentTime() /
					1000));

				sourceList = req.getMethodList();
				int seq = 0;
				// Only AsyncMessageEvent entries become beans and take sequence numbers; request
				// level and method records are skipped, so seq counts events only.
				for (int i = 0; i < sourceList.size(); i++)
				{
					Object o = sourceList.get(i);
					if (o instanceof AsyncMessageEvent)
					{
						AsyncMessageEvent event = (AsyncMessageEvent)o;
						ImsEventBean bean = new ImsEventBean(event, sessionInfo);
						bean.setSeq(seq++);
						methodList.add(bean);
					}
					else if (o instanceof RequestLevelRecord)
					{}
					else if (o instanceof MethodRecord)
					{
					}
				}
				// Sorting uses ImsEventBean's own ordering, and the clock reset below takes the
				// first bean after sorting as its base.
				Collections.sort(methodList);

				// Each bean's elapsed time becomes its offset from the first bean, and its delta
				// becomes the gap from the bean before it. Raw values 1000, 1250 and 1600 give
				// elapsed 0, 250, 600 and deltas 0, 250, 350.
				long startClock = 0, lastClock = 0, currentClock = 0;
				for (int i = 0; i < methodList.size(); i++) //reset the clocks
				{
					ImsEventBean bean = (ImsEventBean)methodList.get(i);
					currentClock = bean.getElapsedTime();
					if (i == 0)
					{
						startClock = currentClock;
						lastClock = currentClock;
					}
					bean.setElapsedTime(currentClock - startClock);
					bean.setDeltaElapsed(currentClock - lastClock);
					lastClock = currentClock;
				}

				methodTrace.setMethodList(methodList);
				methodTrace.setCurrentPage(1);
				methodTrace.setNumPerPage(20);
				session.setAttribute("methodTrace", methodTrace);
				session.setAttribute("methodTracePage", page);
				request.setAttribute("methodTracePage", page);
			}
			catch (ProbeException e) {
				messageKeyList.add("sad.methodtraceaction.SERVER_ERROR");
			}
			catch (PublishServerException e) {
				messageKeyList.add("sad.methodtraceaction.PS_ERROR");
			}
			catch (KernelException e) {
				messageKeyList.add("sad.methodtraceaction.KERNEL_ERROR");
			}
			catch (Exception e)
			{
				e.printStackTrace();	
			}				
		}
		else
		{
			messageKeyList.add("sad.methodtraceaction.SERVER_NOT_FOUND");
		}

		// On error the trace and page are stored again so the JSP can still render; in the null
		// record case the trace holds an empty list.
		if(messageKeyList.size()>0)
		{
			session.setAttribute("methodTrace",  methodTrace);
			request.setAttribute("methodTracePage",  page);
			return new Page("/sad/ims_methodtrace_main.jsp", messageKeyList);
		}
		else
			return new Page("/sad/ims_methodtrace_main.jsp");
	}
}
