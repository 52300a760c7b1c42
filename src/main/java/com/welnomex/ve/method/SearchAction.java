package com.welnomex.ve.method;

import com.welnomex.octigate.method.MethodTraceBean;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SearchAction implements AuthorizedAction{

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Systems\n\n" +
						"\n" +
						"(C) Copyright Acme Systems 2005 All Rights Reserved.\n" +
						"\n" +
						"US Government Users Restricted Rights - Use, duplication or\n" +
						"disclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n" +
						"\n" +
						"@(#)69   1.5   octigate.web/src/java/com/welnomex/ve/method/SearchAction.java, am_octigate.web, claret, 20050427010014 4/8/05 20:47:52\n" +
						"";


	/**
	 * processRequest - Searches the records of the session's method trace
	 * and stores the sorted matches for display.
	 */
	public Page processRequest(HttpServletRequest request) throws Exception{

		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");	

		MethodTrace mt =  (MethodTrace) session.getAttribute("methodTrace");

		String key = request.getParameter("key");

		// protect against user error
		ArrayList errorKeyList = new ArrayList();

		// an ArrayList of unsorted MethodTraceBeans (sort takes place after search)
		ArrayList trace = mt.getTraceFragment(key);

		// the returned search results (filtered MethodTraceBeans)
		ArrayList ret = new ArrayList();

		
		// no search criteria yet: take the values from the request or use defaults
		if(mt.getSearchCriteria() == null){

			// extract the sort field if present, otherwise set to 0
			mt.setSortField((request.getParameter("sortField") == null) ? 0 : 
				java.lang.Integer.parseInt(request.getParameter("sortField")));

			// extract the sort order if present, otherwise set to 0
			mt.setSortOrder((request.getParameter("sortOrder") == null) ? 0 : 
				java.lang.Integer.parseInt(request.getParameter("sortOrder")));

			// extract the search field if present, otherwise set to 0
			mt.setSearchField((request.getParameter("search_by") == null) ? 0 : 
				java.lang.Integer.parseInt(request.getParameter("search_by")));

			// extract the search criteria if present, otherwise set to an empty String
			mt.setSearchCriteria((request.getParameter("search_val") == null) ? "" : request.getParameter("search_val"));
		}
		else{ // take the values from the request or keep the previous ones
			// Once criteria exist, a missing parameter keeps the previous value so paging and
			// re-sorting preserve the current search.
			mt.setSortField((request.getParameter("sortField") == null) ? mt.getSortField() : 
				java.lang.Integer.parseInt(request.getParameter("sortField")));
			mt.setSortOrder((request.getParameter("sortOrder") == null) ? mt.getSortOrder() : 
				java.lang.Integer.parseInt(request.getParameter("sortOrder")));
			mt.setSearchField((request.getParameter("search_by") == null) ? mt.getSearchField() : 
				java.lang.Integer.parseInt(request.getParameter("search_by")));
			mt.setSearchCriteria((request.getParameter("search_val") == null) ? mt.getSearchCriteria() : 
				request.getParameter("search_val"));
		}

		// reset all sorting and searching when requested
		if(request.getParameter("search_reset") != null) {
			// Reset runs after the request values are applied, so it wins over any sort or search
			// parameters sent alongside it.
			mt.setSortField(0);
			mt.setSortOrder(0);
			mt.setSearchField(0);
			mt.setSearchCriteria("");	
		}

		// CHECK FOR USER ERROR
		if(mt.getSearchField() != 0 && 
			(mt.getSearchCriteria() == null || mt.getSearchCriteria().length() == 0)) {
							 
			errorKeyList.add("method.methodtracesearch.ENTER_SEARCH_VALUE");
			Page retPage = new Page("/method/search_view.jsp", errorKeyList);
			retPage.setForceReload(true);
			return retPage;
		}
		// method names may be longer than other search values
		else if (mt.getSearchField() == 6) {
			// Method-name searches allow up to 255 characters; every other field is capped at 60
			// by the next branch.
			if(mt.getSearchCriteria().length() > 255) {
				errorKeyList.add("method.methodtracesearch.EXCEED_255_SEARCH_VALUE");
				Page retPage = new Page("/method/search_view.jsp", errorKeyList);
				retPage.setForceReload(true);
				return retPage;
			}
		}
		else if(mt.getSearchCriteria().length() > 60) {
			errorKeyList.add("method.methodtracesearch.EXCEED_60_SEARCH_VALUE");
			Page retPage = new Page("/method/search_view.jsp", errorKeyList);
			retPage.setForceReload(true);
			return retPage;
		}

		// validate that the search criteria is numeric for the numeric search fields
		// search by delta clock, elapsed clock and lock time
		if(mt.getSearchField() == 3 || mt.getSearchField() == 1 || mt.getSearchField() == 7){

			try{
				// Delta clock, elapsed clock and lock time are compared as longs; a non-numeric
				// value shows an error instead of failing inside the search loop.
				Long.parseLong(mt.getSearchCriteria());
			}
			catch(NumberFormatException nfe){

				errorKeyList.add("method.methodtracesearch.INVALID_SEARCH_VALUE");                            
				Page retPage = new Page("/method/search_view.jsp", errorKeyList);
				retPage.setForceReload(true);
				return retPage;
			}
		}
		// search by delta cpu, elapsed cpu
		else if(mt.getSearchField() == 2 || mt.getSearchField() == 4){

			try{
				// CPU fields are compared as doubles, so decimal values are accepted here.
				Double.parseDouble(mt.getSearchCriteria());
			}
			catch(NumberFormatException nfe){

				errorKeyList.add("method.methodtracesearch.INVALID_SEARCH_VALUE");                            
				Page retPage = new Page("/method/search_view.jsp", errorKeyList);
				retPage.setForceReload(true);
				return retPage;
			}
		}

		// limit the lock wait time that can be searched for
		if(mt.getSearchField() == 7){

			// Already proven parseable as a long above, so this cannot throw; values above 10000
			// are rejected.
			long lockWaitTime = Long.parseLong(mt.getSearchCriteria());

			if(lockWaitTime > 10000){

				errorKeyList.add("method.methodtracesearch.EXCEED_LOCK_SEARCH_VALUE");
				Page retPage = new Page("/method/search_view.jsp", errorKeyList);
				retPage.setForceReload(true);
				return retPage;
			}
		}

		// perform the search
		switch(mt.getSearchField()){

		// Field 0 and any unknown field number fall through here and list every MethodTraceBean
		// unfiltered.
		default: // no search field - add all records
			for(int i = 0; i < trace.size(); i++){

				Object o = trace.get(i);

				if(o instanceof MethodTraceBean){

					MethodTraceBean mtb = (MethodTraceBean)o;

					ret.add(o);
				}
			}
			break;

		case 1: // search by delta clock - delta elapsed method time
			for(int i = 0; i < trace.size(); i++){

				Object o = trace.get(i);

				if(o instanceof MethodTraceBean){

					MethodTraceBean mtb = (MethodTraceBean)o;

					// Matches are records at or above the entered value, so a criteria of 100
					// keeps deltas of 100 and more; the value is re-parsed per record but was
					// validated above.
					if(mtb.getDeltaClock() >= Long.parseLong(mt.getSearchCriteria())){

						// entered by user - a match
						ret.add(o);
					}
				}
			}
			break;

		case 2: // search by delta cpu - delta processor cpu time

			for(int i = 0; i < trace.size(); i++){

				Object o = trace.get(i);

				if(o instanceof MethodTraceBean){

					MethodTraceBean mtb = (MethodTraceBean)o;

					if(mtb.getDeltaCpu() >= Double.parseDouble(mt.getSearchCriteria())){

						// entered by user - a match
						ret.add(o);
					}
				}
			}
			break;

		case 3: // search by elapsed clock - total elapsed method time
			for(int i = 0; i < trace.size(); i++){

				Object o = trace.get(i);

				if(o instanceof MethodTraceBean){

					MethodTraceBean mtb = (MethodTraceBean)o;

					if(mtb.getElapsedClock() >= Long.parseLong(mt.getSearchCriteria())){

						// entered by user - a match
						ret.add(o);
					}
				}
			}
			break;

		case 4: // search by elapsed cpu - total elapsed processor cpu time

			for(int i = 0; i < trace.size(); i++){

				Object o = trace.get(i);

				if(o instanceof MethodTraceBean){

					MethodTraceBean mtb = (MethodTraceBean)o;

					if(mtb.getElapsedCpu() >= Double.parseDouble(mt.getSearchCriteria())){

						// entered by user - a match
						ret.add(o);
					}
				}
			}
			break;

		case 5: // search by method type 

			for(int i = 0; i < trace.size(); i++){

				Object o = trace.get(i);

				if(o instanceof MethodTraceBean){

					MethodTraceBean mtb = (MethodTraceBean)o;

					// "contains" search - can be empty string
					if(mtb.getMethodType().trim().indexOf(mt.getSearchCriteria()) != -1){

						// entered by user - a match
						ret.add(o);
					}
				}
			}
			break;

		case 6: // search by method name 

			for(int i = 0; i < trace.size(); i++){

				Object o = trace.get(i);

				if(o instanceof MethodTraceBean){

					MethodTraceBean mtb = (MethodTraceBean)o;

					// "contains" search - can be empty string
					if(mtb.getMethodName().trim().indexOf(mt.getSearchCriteria()) != -1){

						// entered by user - a match
						ret.add(o);
					}
				}
			}
			break;

		case 7: // search by lock wait time

			double delta_lockTime = 0.0;

			int enterCounter = 0;
			int leaveCounter = 0;

			Hashtable enterHash = new Hashtable();
			Hashtable leaveHash = new Hashtable();
			Hashtable enterPos = new Hashtable();
			Hashtable leavePos = new Hashtable();

			// collect the lock acquisition entry and exit records
			for(int i = 0; i < trace.size(); i++){

				Object o = trace.get(i);

				if(o instanceof MethodTraceBean){

					MethodTraceBean mtb = (MethodTraceBean)o;

					// Entries and exits are recognised by comparing the trimmed method type with
					// localized messages from the session, so this search depends on the session's
					// message text.
					if(mtb.getMethodType().trim().equals(

							sessionInfo.getMessage("sad.methodtraceaction.LOCK_ACQUISITION_ENTRY"))){

						// collect all enters
						enterHash.put(new Integer(enterCounter), o);
						enterPos.put(new Integer(enterCounter), new Integer(i));

						enterCounter++;
					}
					else	if(mtb.getMethodType().trim().equals(
							sessionInfo.getMessage("sad.methodtraceaction.LOCK_ACQUISITION_EXIT"))){

						// collect all exits
						leaveHash.put(new Integer(leaveCounter), o);
						leavePos.put(new Integer(leaveCounter), new Integer(i));

						leaveCounter++;
					}
				}
			}

			// pair each entry with the first unused later exit at the same depth
			// and keep the pairs whose lock time reaches the search value
			for(int i = 0; i < enterCounter; i++){
				
				// the entering record
				MethodTraceBean mtb = (MethodTraceBean)enterHash.get(new Integer(i));
				
				// Each exit is paired with at most one entry, so an entry is added to the result
				// at most once.
				for(int j = 0; j < leaveCounter; j++) {					

					if(leaveHash.get(new Integer(j)) != null &&
						((Integer)leavePos.get(new Integer(j))).intValue() > ((Integer)enterPos.get(new Integer(i))).intValue()){

						MethodTraceBean leaveMtb = (MethodTraceBean)leaveHash.get(new Integer(j));					

						if(leaveMtb.getDepth() == mtb.getDepth()){

							leaveHash.remove(new Integer(j));

							// Lock time is the exit's elapsed clock minus the entry's, e.g. 1500 -
							// 1200 = 300, kept when it reaches the criteria.
							delta_lockTime = (leaveMtb.getElapsedClock() - mtb.getElapsedClock());

							if(delta_lockTime >= Double.parseDouble(mt.getSearchCriteria())){

								ret.add(mtb);
								ret.add(leaveMtb);
							}
							break;
						}
					}
				}
			}
			break;
		}


		// sort results with our method trace bean comparator
		Collections.sort(ret, new MethodTraceBeanComparator(mt.getSortField(), mt.getSortOrder(), request));

		// Paging values fall back to the trace's current page and page size when the request gives
		// none.
		mt.setMatchingRecords(ret);
		mt.setAltPage((request.getParameter("page") == null) ? mt.getCurrentPage() :
			Integer.parseInt(request.getParameter("page")));

		mt.setAltPerPage((request.getParameter("perPage") == null) ? mt.getNumPerPage() : 
			Integer.parseInt(request.getParameter("perPage")));

		Page retPage =  new Page("/method/search_view.jsp");
		// Search results are always shown with a forced reload, like the error pages above.
		retPage.setForceReload(true);
		return retPage;
	}
}
