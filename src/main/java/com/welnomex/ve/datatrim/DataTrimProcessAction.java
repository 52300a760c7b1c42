package com.welnomex.ve.datatrim;

import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Deletes the stored monitoring data older than the date and shows how many rows of each kind
 * went.
 */
public class DataTrimProcessAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        // The date is parsed again from this request, so a changed or bad date is caught here too.
        Date date = DataTrimAction.getDate(request);
        if (date == null) {
            return DataTrimAction.invalidDate();
        }
        request.setAttribute("counts", DataTrimAction.getManager().trimData(date));
        return new Page("/dataTrim/result.jsp");
    }
}
