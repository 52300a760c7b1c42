/*
 * Handles a request for the async flow view. It takes the MethodTrace held in the session and may
 * change its response-time threshold, then recomputes thresholds for the trace fragment named by
 * key. It stores the paging state before returning the flow JSP page.
 */
package com.welnomex.ve.method;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AsyncSamFlowAction implements AuthorizedAction {

	public Page processRequest(HttpServletRequest request) throws Exception {
		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
		MethodTrace mt = (MethodTrace) session.getAttribute("methodTrace");
		mt.setSessionInfo(sessionInfo);
		String key = request.getParameter("key");
		
		// Recalculate threshold
		if (request.getParameter("apply_select") != null) 
			mt.setResTimeThreshold(Long.parseLong(request.getParameter("res_time")));
		// This check runs after apply_select, so when both parameters arrive the threshold ends at
		// 5.
		if (request.getParameter("reset_select") != null) 
			mt.setResTimeThreshold(5L);
		// Runs on every request, with or without a threshold change. Each paging value below keeps
		// its stored value when its parameter is absent, and a non-numeric value throws
		// NumberFormatException.
		TraceUtil.recalcThreshold(mt, key);
		
		// Index of the first record on the page
		mt.setFirstRecordOnPage(
				request.getParameter("index") == null ? mt.getFirstRecordOnPage() : 
						Integer.parseInt(request.getParameter("index")));
		
		// Page number
		mt.setCurrentPage(
				request.getParameter("page") == null ? mt.getCurrentPage() : 
						Integer.parseInt(request.getParameter("page")));
		
		// Number per page
		mt.setNumPerPage(
				request.getParameter("perPage") == null ? mt.getNumPerPage() : 
						Integer.parseInt(request.getParameter("perPage")));

		return new Page("/method/async_sam_flow_view.jsp");
	}
}
