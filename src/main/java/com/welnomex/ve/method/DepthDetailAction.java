/*
 * Loads or updates the drilldown report for one nesting depth of the method trace kept in the
 * session. Without noRefresh, or when the stored report is empty, it resolves entry, exit and
 * depth from the request or defaults. It then fetches that depth's entries and breadcrumb trail
 * through a MethodTraceHelper and flags entries above the stored thresholds. Otherwise it works on
 * the stored report: it re-sorts it, applies new thresholds, or resets them to 5, using the first
 * branch whose parameter is present.
 */
package com.welnomex.ve.method;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.method.DrilldownEntryBean;
import com.welnomex.octigate.method.MethodTraceHelper;
import com.welnomex.octigate.method.MethodTraceHelperHome;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This is where we load up individual events in the detail portion of a given depth
 */
public class DepthDetailAction implements AuthorizedAction {
	
	public Page processRequest(HttpServletRequest request) throws Exception {

		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
		MethodTrace traceObj = (MethodTrace) session.getAttribute("methodTrace");

		String key = request.getParameter("key");

		// noRefresh only skips the reload when the stored report has entries; an empty report
		// forces a new fetch.
		if (request.getParameter("noRefresh") == null || traceObj.getCurrentReport().size() == 0) {
			
			MethodTraceHelperHome methodTraceHelperHome =
				(MethodTraceHelperHome) EJBFinder.getInstance().findEJBHome("MethodTraceHelperHome", MethodTraceHelperHome.class);
			MethodTraceHelper methodTraceHelper = methodTraceHelperHome.create();

			// A stored value of 0 counts as unset, so the entry becomes -1 and the exit below
			// becomes 999999999, while a value chosen on an earlier request is kept.
			if (request.getParameter("newEntry") != null)
				traceObj.setCurrentEntry(Integer.parseInt(request.getParameter("newEntry")));
			else if (traceObj.getCurrentEntry() == 0)
				traceObj.setCurrentEntry(-1);
			
			if (request.getParameter("newExit") != null)
				traceObj.setCurrentExit(Integer.parseInt(request.getParameter("newExit")));
			else if (traceObj.getCurrentExit() == 0)
				traceObj.setCurrentExit(999999999);

			if (request.getParameter("newDepth") != null)
				traceObj.setCurrentDepth(Integer.parseInt(request.getParameter("newDepth")));
			else if (traceObj.getCurrentDepth() == 0)
				traceObj.setCurrentDepth(0);
			
			int requestId;

			// Fall back to the trace's request id when no key is given
			if (key == null || key.length() == 0 || key.equals("null")) 
				 requestId = traceObj.getRequestId();
			else requestId = Integer.parseInt(key); 

			ArrayList currentReport = methodTraceHelper.getMethodTraceForDepth(
				traceObj.getRecordSource(),
				requestId, 
				traceObj.getCurrentEntry(),
				traceObj.getCurrentExit(),
				traceObj.getCurrentDepth()
			);
	   
			// The helper must return at least one entry, because the first one is read as the
			// summary just below.
			TraceUtil.prepareDrilldownEntries(currentReport, sessionInfo);
			
			// Grab timings from first summary
			DrilldownEntryBean summary = (DrilldownEntryBean) currentReport.get(0);
			traceObj.setCurrentResTime(summary.getResTime());
			traceObj.setCurrentCpuTime(summary.getCpuTime());

			// Build (sorted) breadcrumb trail
			ArrayList crumbs = 
				methodTraceHelper.getBreadCrumbTrail(
					traceObj.getRecordSource(), 
					requestId, 
					traceObj.getCurrentEntry(), 
					traceObj.getCurrentExit(), 
					traceObj.getCurrentDepth());
			
			TraceUtil.prepareBreadCrumbBeans(crumbs, sessionInfo);
			traceObj.setBreadCrumbs(crumbs);
			// Sorts the trail after it is stored, since sortBreadCrumbs works on the list held by
			// the trace.
			traceObj.sortBreadCrumbs();

			// Below the top depth, drop the summary entry from the list
			if (traceObj.getCurrentDepth() > 0)
				currentReport.remove(0);

			// Set up summary bean with additional information
			for (int i = 0; i < currentReport.size(); i++) {
				// At depth 0 the summary entry is still in the list, so it gets labels and flags
				// like the others.
				DrilldownEntryBean deb = (DrilldownEntryBean) currentReport.get(i);

				deb.setEventString(sessionInfo.getMessage("com.welnomex.model.RequestTypes." + 
						String.valueOf(deb.getEventType())));
				deb.setDisplayName(TraceUtil.formatEventDisplay(
						deb.getEventType(), deb.getText1(), deb.getText2(), 
						deb.getText3(), sessionInfo));
				
				// Flags compare against the thresholds stored in the trace; for example, a resTime
				// of 7 against a threshold of 5 sets resTimeExceed.
				deb.setResTimeExceed(deb.getResTime() > traceObj.getResTimeThreshold());
				deb.setCpuTimeExceed(deb.getCpuTime() > traceObj.getCpuThreshold());
			}

			traceObj.setCurrentReport(currentReport);

		} else if (request.getParameter("sortField") != null) {

			// sortOrder must come with sortField. The stored list is sorted in place, using the
			// request's locale rather than the session's.
			int sortField = Integer.parseInt(request.getParameter("sortField"));
			int sortOrder = Integer.parseInt(request.getParameter("sortOrder"));

			Collections.sort(traceObj.getCurrentReport(), 
					new DrilldownComparator(sortField, sortOrder, request.getLocale()));
		} else if (request.getParameter("recalcThreshold") != null) {
			
			// Both res_time and cpu_time are required here, and the CPU threshold is parsed as a
			// double.
			long resVal = Long.parseLong(request.getParameter("res_time"));
			double cpuVal = Double.parseDouble(request.getParameter("cpu_time"));
			
			traceObj.setResTimeThreshold(resVal);
			traceObj.setCpuThreshold(cpuVal);

			for (int i = 0; i < traceObj.getCurrentReport().size(); i++) {
				DrilldownEntryBean deb = (DrilldownEntryBean) traceObj.getCurrentReport().get(i);

				// Re-flags the stored entries without fetching again; for example, a res_time of
				// 10 flags entries whose resTime is 10 or more.
				deb.setResTimeExceed(deb.getResTime() >= resVal);
				deb.setCpuTimeExceed(deb.getCpuTime() >= cpuVal);
			}
		} else if (request.getParameter("resetThreshold") != null) {

			for (int i = 0; i < traceObj.getCurrentReport().size(); i++) {
				DrilldownEntryBean deb = (DrilldownEntryBean) traceObj.getCurrentReport().get(i);

				deb.setResTimeExceed(deb.getResTime() >= 5L);
				deb.setCpuTimeExceed(deb.getCpuTime() >= 5.0);
			}
			traceObj.setResTimeThreshold(5L);
			traceObj.setCpuThreshold(5.0);
		}

		return new Page("/method/depthdetail.jsp");
	}
}
