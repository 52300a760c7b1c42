package com.welnomex.ve.datatrim;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.datatrim.DataTrimManager;
import com.welnomex.octigate.datatrim.DataTrimManagerHome;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * The start of data trim: a form for the date (yyyy-MM-dd) before which stored monitoring data
 * goes. Confirm and process come back here with the message INVALID_DATE when the date is
 * empty or bad.
 */
public class DataTrimAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        return new Page("/dataTrim/start.jsp");
    }

    /** The date of the request's "date" parameter (set for the page), or null when it is empty or bad. */
    static Date getDate(HttpServletRequest request) {
        String date = request.getParameter("date");
        // A new format is made on every call because SimpleDateFormat is not thread-safe, and this
        // static method serves every request.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Strict parsing rejects a day past the month's end instead of rolling it into the next
        // month.
        format.setLenient(false);
        try {
            // A missing date fails like a bad one and gives null. Text after a valid leading date
            // is ignored by parse.
            Date parsed = format.parse(date == null ? "" : date.trim());
            // The page gets the date reformatted from the parsed value, not the raw input.
            request.setAttribute("date", format.format(parsed));
            return parsed;
        } catch (ParseException e) {
            return null;
        }
    }

    /** The start page with the message of an empty or bad date. */
    static Page invalidDate() {
        ArrayList errorList = new ArrayList();
        errorList.add(DataTrimAction.class.getName() + ".INVALID_DATE");
        return new Page("/dataTrim/start.jsp", errorList);
    }

    static DataTrimManager getManager() throws Exception {
        return ((DataTrimManagerHome) EJBFinder.getInstance().findEJBHome("DataTrimManagerHome",
            DataTrimManagerHome.class)).create();
    }
}
