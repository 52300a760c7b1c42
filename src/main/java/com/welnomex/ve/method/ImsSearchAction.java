/*
 * Filters and sorts the trace's event beans for a search page, keeping search and sort choices in
 * the session's MethodTrace between requests. Request parameters override stored values, and
 * search_reset restores the defaults. The search field selects either a substring match or a
 * numeric threshold. The sorted result becomes the trace's matching records, and the alternate
 * paging state is updated before the search view is returned.
 */
package com.welnomex.ve.method;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ImsSearchAction implements AuthorizedAction {

  public Page processRequest(HttpServletRequest request) throws Exception {
    ArrayList ret = new ArrayList();
    HttpSession session = request.getSession();
    SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo"); 
    MethodTrace mt = (MethodTrace) session.getAttribute("methodTrace");
    
    // The following snippet of code is to retain searching and sorting parameters from one
    // step to the next
    if (mt.getSearchCriteria() == null) {
      // A null criterion marks the first search, so absent parameters fall back to sequence order,
      // ascending, field 0 and an empty criterion; a non-numeric number parameter makes parseInt
      // throw out of this method.
      mt.setSortField(request.getParameter("sortField") == null ? MethodTrace.IMS_FIELD_SEQ : Integer.parseInt(request.getParameter("sortField")));
      mt.setSortOrder(request.getParameter("sortOrder") == null ? MethodTrace.SORT_ORDER_ASCENDING : Integer.parseInt(request.getParameter("sortOrder")));
      mt.setSearchField(request.getParameter("search_by") == null ? 0 : Integer.parseInt(request.getParameter("search_by")));
      mt.setSearchCriteria(request.getParameter("search_val") == null ? "" : request.getParameter("search_val"));
    } else {
      mt.setSortField(request.getParameter("sortField") == null ? mt.getSortField() : Integer.parseInt(request.getParameter("sortField")));
      mt.setSortOrder(request.getParameter("sortOrder") == null ? mt.getSortOrder() : Integer.parseInt(request.getParameter("sortOrder")));
      mt.setSearchField(request.getParameter("search_by") == null ? mt.getSearchField() : Integer.parseInt(request.getParameter("search_by")));
      mt.setSearchCriteria(request.getParameter("search_val") == null ? mt.getSearchCriteria() : request.getParameter("search_val"));
    }
    // Checked after the merge, so a reset wins over any search or sort parameters sent with it.
    if (request.getParameter("search_reset") != null) {
      mt.setSortField(MethodTrace.IMS_FIELD_SEQ);
      mt.setSortOrder(MethodTrace.SORT_ORDER_ASCENDING);
      mt.setSearchField(0);
      mt.setSearchCriteria("");
    }
    
    switch(mt.getSearchField()) {
      case MethodTrace.IMS_FIELD_DESTINATION_NAME :
        for (int i = 0; i < mt.getMethodList().size(); i++) {
          ImsEventBean bean = (ImsEventBean) mt.getMethodList().get(i);
          // Case-insensitive substring match; an empty criterion matches every bean, since indexOf
          // of an empty string is 0.
          if (bean.getEventData().toUpperCase().indexOf(mt.getSearchCriteria().toUpperCase()) != -1) {
            ret.add(bean);
          }
        }
        break;
      case MethodTrace.IMS_FIELD_EVENT_TYPE :
        for (int i = 0; i < mt.getMethodList().size(); i++) {
          ImsEventBean bean = (ImsEventBean) mt.getMethodList().get(i);
          // Matches the localized text looked up for the event type, not the raw type value.
          if (sessionInfo.getMessage("com.welnomex.model.RequestTypes."+bean.getEventType()).toUpperCase().indexOf(mt.getSearchCriteria().toUpperCase()) != -1) {
            ret.add(bean);
          }
        }
        break;
      case MethodTrace.IMS_FIELD_DELTA_ELAPSED_TIME :
        for (int i = 0; i < mt.getMethodList().size(); i++) {
          ImsEventBean bean = (ImsEventBean) mt.getMethodList().get(i);
          // Numeric fields keep beans at or above the threshold; an empty or non-numeric criterion
          // keeps every bean.
          if (bean.getDeltaElapsed() >= parseThreshold(mt.getSearchCriteria())) {
            ret.add(bean);
          }
        }
        break;
      case MethodTrace.IMS_FIELD_ELAPSED_TIME :
        for (int i = 0; i < mt.getMethodList().size(); i++) {
          ImsEventBean bean = (ImsEventBean) mt.getMethodList().get(i);
          if (bean.getElapsedTime() >= parseThreshold(mt.getSearchCriteria())) {
            ret.add(bean);
          }
        }
        break;
      default:
        // Field 0 and any other unlisted field keep the whole method list, so the sort below
        // reorders that list itself.
        ret = mt.getMethodList();
      break;
    }
    
    Collections.sort(ret, new EventBeanComparator(mt.getSortField(), mt.getSortOrder(), sessionInfo.getLocale()));
    
    mt.setMatchingRecords(ret);  

    // setAltPage uses the previous per-page size, then setAltPerPage recomputes the page from the
    // record: page 3 at 20 per page is record 40, and a new size of 10 makes it page 5.
    mt.setAltPage(request.getParameter("page") == null ? mt.getCurrentPage() : Integer.parseInt(request.getParameter("page")));
    mt.setAltPerPage(request.getParameter("perPage") == null ? mt.getNumPerPage() : Integer.parseInt(request.getParameter("perPage")));
    
    return new Page("/method/event_search_view.jsp");
  }

  /**
   * Called once per bean; a criterion of "250" keeps values of 250 or more.
   */
  private static long parseThreshold(String criterion) {
    try {
      return Long.parseLong(criterion);
    } catch (NumberFormatException e) {
      return Long.MIN_VALUE;
    }
  }
}
