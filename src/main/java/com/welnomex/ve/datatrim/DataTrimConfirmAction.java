package com.welnomex.ve.datatrim;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Shows how many rows of each kind of stored monitoring data are older than the date, and asks
 * to go on (process) or cancel (back to the start).
 */
public class DataTrimConfirmAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        Date date = DataTrimAction.getDate(request);
        if (date == null) {
            return DataTrimAction.invalidDate();
        }
        // This step only counts and deletes nothing. The process step checks the date again on its
        // own request.
        request.setAttribute("counts", DataTrimAction.getManager().countData(date));
        return new Page("/dataTrim/confirm.jsp");
    }
}
