/*
 * Fills the session MethodTrace with depth-report data for one request id: the nesting summary
 * plus the slowest response-time and slowest CPU-time lists. Each is fetched from a
 * MethodTraceHelper for the stored entry and exit window, then formatted with session messages.
 * With noRefresh, the lists stored earlier are shown unchanged.
 */
package com.welnomex.ve.method;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.method.MethodTraceHelper;
import com.welnomex.octigate.method.MethodTraceHelperHome;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This is where we display the nesting depth summary, slowest response and
 * slowest CPU lists
 */
public class DepthReportAction implements AuthorizedAction {

	public Page processRequest(HttpServletRequest request) throws Exception {

		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
		MethodTrace traceObj = (MethodTrace) session.getAttribute("methodTrace");
		
		String key = request.getParameter("key");
		
		// The key is parsed before the noRefresh check, so a non-numeric key throws
		// NumberFormatException even when nothing is fetched.
		int requestId;

		// Fall back to the trace's request id when no key is given
		if (key == null || key.length() == 0 || key.equals("null")) 
			 requestId = traceObj.getRequestId();
		else requestId = Integer.parseInt(key); 

		if (request.getParameter("noRefresh") == null) {
			// A new helper is looked up and created on every refresh; its three queries all use
			// the same record source, request id and entry/exit window.
			MethodTraceHelperHome methodTraceHelperHome =
				(MethodTraceHelperHome) EJBFinder.getInstance().findEJBHome("MethodTraceHelperHome", MethodTraceHelperHome.class);
			MethodTraceHelper methodTraceHelper = methodTraceHelperHome.create();
			
			 // Grab nesting summary, then build bean with message text
			traceObj.setCurrentNestingSummary(
					TraceUtil.prepareNestingSummary(
						methodTraceHelper.getNestingSummary(
								traceObj.getRecordSource(),
								requestId, 
								traceObj.getCurrentEntry(), 
								traceObj.getCurrentExit()), 
						sessionInfo));
			
			// Grab slowest response times and CPU times
			traceObj.setCurrentSlowResTime(
				TraceUtil.prepareSlowComponents(
					methodTraceHelper.getSlowestResponseTime(
						traceObj.getRecordSource(),
						requestId, 
						traceObj.getCurrentEntry(), 
						traceObj.getCurrentExit()), 
					5, 
					sessionInfo));
			
			// Passes the same 5 to prepareSlowComponents as the response-time list above, so both
			// lists are prepared the same way.
			traceObj.setCurrentSlowCpuTime(
				TraceUtil.prepareSlowComponents(
					methodTraceHelper.getSlowestCpu(
						traceObj.getRecordSource(),
						requestId, 
						traceObj.getCurrentEntry(), 
						traceObj.getCurrentExit()), 
					5, 
					sessionInfo));
		}

		return new Page("/method/depthreport.jsp");
	}
}
