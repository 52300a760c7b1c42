/*
 * Sorts the session's recent-activity data with RAComparator and shows the results page again. It
 * also puts the sort key and order into the request as Integer attributes so the page can show
 * them. When the session holds no data set, it returns the results page with the NO_RESULTS error
 * key.
 */
package com.welnomex.ve.recent;

import com.welnomex.octigate.recent.RAComparator;
import com.welnomex.octigate.recent.RADataSet;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

/**
 * Re-sorts the periods of the recent-activity data set kept in the session ("theDataSet") and
 * shows the results page again. Parameters: sortBy (an RAComparator SORT_BY constant) and
 * sortOrder (RAComparator.ASCENDING or DESCENDING).
 */
public class SortResults implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        RADataSet theData = (RADataSet) request.getSession().getAttribute("theDataSet");
        if (theData == null) {
            ArrayList errorList = new ArrayList();
            errorList.add("recent.errormessage.NO_RESULTS");
            return new Page("/recent/results.jsp", errorList);
        }
        int sortBy = parse(request.getParameter("sortBy"), RAComparator.SORT_BY_TIME);
        int sortOrder = parse(request.getParameter("sortOrder"), RAComparator.ASCENDING);
        // Collections.sort reorders the list that getData returns in place; the comparator gets
        // the parsed or default values.
        Collections.sort(theData.getData(), new RAComparator(sortBy, sortOrder));
        request.setAttribute("sortBy", Integer.valueOf(sortBy));
        request.setAttribute("sortOrder", Integer.valueOf(sortOrder));
        return new Page("/recent/results.jsp");
    }

    /**
     * Returns the default when the value is absent, since parseInt(null) throws
     * NumberFormatException, or is not a whole number: "abc" or "2.5" both give otherwise.
     */
    private static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
