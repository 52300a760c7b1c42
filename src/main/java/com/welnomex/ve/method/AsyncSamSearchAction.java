/*
 * Filters and sorts the events of one async trace fragment for the search view. Sort and search
 * settings come from request parameters. When a parameter is missing, they fall back to fixed
 * defaults on the first search or to the values stored in the session MethodTrace after that, and
 * search_reset overrides both. Only ImsEventBean entries are kept; they are filtered by the chosen
 * search field, sorted with EventBeanComparator, and stored as matching records along with
 * alternate paging values for the search JSP.
 */
package com.welnomex.ve.method;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AsyncSamSearchAction implements AuthorizedAction {

	public Page processRequest(HttpServletRequest request) throws Exception {
		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
		MethodTrace mt = (MethodTrace) session.getAttribute("methodTrace");

		String key = request.getParameter("key");
		// The fragment is chosen by the request's key, and every branch below skips entries that
		// are not ImsEventBean.
		ArrayList trace = mt.getTraceFragment(key);
		
		// Reset search criteria, or set using previous values
		ArrayList ret = new ArrayList();
		
		// A null criteria marks the first search, so absent parameters fall back to fixed defaults
		// (sort field IMS_FIELD_SEQ, order 0, search field 0, empty text) instead of earlier values.
		if (mt.getSearchCriteria() == null) {
		mt.setSortField(request.getParameter("sortField") == null ? 
				MethodTrace.IMS_FIELD_SEQ : 
				Integer.parseInt(request.getParameter("sortField")));
		mt.setSortOrder(request.getParameter("sortOrder") == null ? 
				0 : 
				Integer.parseInt(request.getParameter("sortOrder")));
		mt.setSearchField(request.getParameter("search_by") == null ? 
				0 : 
				Integer.parseInt(request.getParameter("search_by")));
		mt.setSearchCriteria(request.getParameter("search_val") == null ? "" : 
				request.getParameter("search_val"));
		} else {
		mt.setSortField(request.getParameter("sortField") == null ? 
				mt.getSortField() : 
				Integer.parseInt(request.getParameter("sortField")));
		mt.setSortOrder(request.getParameter("sortOrder") == null ? 
				mt.getSortOrder() : 
				Integer.parseInt(request.getParameter("sortOrder")));
		mt.setSearchField(request.getParameter("search_by") == null ? 
				mt.getSearchField() : 
				Integer.parseInt(request.getParameter("search_by")));
		mt.setSearchCriteria(request.getParameter("search_val") == null ? 
				mt.getSearchCriteria() : 
				request.getParameter("search_val"));
		}

		// Applied after the parameters are read, so a reset wins even when sortField, sortOrder,
		// search_by or search_val come in the same request.
		if (request.getParameter("search_reset") != null) {
			mt.setSortField(MethodTrace.IMS_FIELD_SEQ);
			mt.setSortOrder(0);
			mt.setSearchField(0);
			mt.setSearchCriteria("");
		}
		
		switch (mt.getSearchField()) {
	
			// IMS_FIELD_DELTA_ELAPSED_TIME and IMS_FIELD_ELAPSED_TIME keep events whose value is at least the criteria, e.g. criteria "10"
			// keeps 10 and above; an empty or non-numeric criteria keeps every event.
			case MethodTrace.IMS_FIELD_DELTA_ELAPSED_TIME: 
				for (int i = 0; i < trace.size(); i++) {
					Object o = trace.get(i);
					if (o instanceof ImsEventBean) {
						ImsEventBean bean = (ImsEventBean) o;
						if (bean.getDeltaElapsed() >= 
								parseThreshold(mt.getSearchCriteria())) { 
							ret.add(bean);
						}
					}
				}
				break;
			case MethodTrace.IMS_FIELD_ELAPSED_TIME:
				for (int i = 0; i < trace.size(); i++) {
					Object o = trace.get(i);
					if (o instanceof ImsEventBean) {
						ImsEventBean bean = (ImsEventBean) o;
						if (bean.getElapsedTime() >= 
								parseThreshold(mt.getSearchCriteria())) { 
							ret.add(bean);
						}
					}
				}
				break;
			// Case-insensitive substring match on the event data; an empty criteria matches every
			// event because indexOf of an empty string is 0.
			case MethodTrace.IMS_FIELD_DESTINATION_NAME:
				for (int i = 0; i < trace.size(); i++) {
					Object o = trace.get(i);
					if (o instanceof ImsEventBean) {
						ImsEventBean bean = (ImsEventBean) o;
						if (bean.getEventData().toUpperCase().indexOf(mt.getSearchCriteria().toUpperCase()) != -1) { 
							ret.add(bean);
						}
					}
				}
				break;
			// The numeric event type is turned into its session message text before matching, so
			// the criteria is tested against the displayed name rather than the number.
			case MethodTrace.IMS_FIELD_EVENT_TYPE:
				for (int i = 0; i < trace.size(); i++) {
					Object o = trace.get(i);
					if (o instanceof ImsEventBean) {
						ImsEventBean bean = (ImsEventBean) o;
						if (sessionInfo.getMessage("com.welnomex.model.RequestTypes." + 
								bean.getEventType()).toUpperCase().indexOf(mt.getSearchCriteria().toUpperCase()) != -1) { 
							ret.add(bean);
						}
					}
				}
				break;
			// Any other search field, including the default 0, keeps every ImsEventBean without
			// filtering.
			default:
				for (int i = 0; i < trace.size(); i++) {
					Object o = trace.get(i);
					if (o instanceof ImsEventBean) ret.add(o);
				}
		}

		// Now sort the list 
		Collections.sort(ret, 
			new EventBeanComparator(mt.getSortField(), 
					mt.getSortOrder(),
					sessionInfo.getLocale()));

		mt.setMatchingRecords(ret);
		
		// Use alternate page and record/page 
		
		mt.setAltPage(
				request.getParameter("page") == null ? mt.getCurrentPage() : 
						Integer.parseInt(request.getParameter("page")));
		
		// Like the alternate page above it, the alternate per-page count falls back to the flow
		// view's stored value, so the search view starts with the same paging unless the request
		// overrides it.
		mt.setAltPerPage(
				request.getParameter("perPage") == null ? mt.getNumPerPage() : 
						Integer.parseInt(request.getParameter("perPage")));

		return new Page("/method/async_sam_search_view.jsp");
	}

	/**
	 * Returns Long.MIN_VALUE when parsing fails, and every long is at least that value, so "abc"
	 * or "" lets the >= tests above pass for every event.
	 */
	private static long parseThreshold(String criteria) {
		try {
			return Long.parseLong(criteria);
		} catch (NumberFormatException e) {
			return Long.MIN_VALUE;
		}
	}
}
