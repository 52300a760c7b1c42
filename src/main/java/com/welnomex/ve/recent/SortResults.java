package com.welnomex.ve.recent;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Re-sorts the periods of the recent-activity data set kept in the session ("theDataSet") and
 * shows the results page again.
 */
public class SortResults implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        throw new UnsupportedOperationException("issue 7");
    }
}
