/*
 * Applies the threshold and paging choices from the request to the session's MethodTrace, then
 * returns the event flow view page.
 */
package com.welnomex.ve.method;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ImsFlowAction implements AuthorizedAction
{
    /**
     * Constructor
     */
    public ImsFlowAction()
    {
    }

    public Page processRequest(HttpServletRequest request) throws Exception
    {
        
        HttpSession session = request.getSession();

        SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
        
        // Expects a MethodTrace already stored in the session under this name.
        MethodTrace mt = (MethodTrace) session.getAttribute("methodTrace");
        
        if (request.getParameter("apply_select") != null) {
            
            mt.setResTimeThreshold(Long.parseLong(request.getParameter("res_time")));
            
        }
        
        // This runs after the apply step, so if both buttons' parameters arrive, the threshold
        // ends at 5 rather than the res_time value.
        if (request.getParameter("reset_select") != null) {
            
            mt.setResTimeThreshold(5L);
        }
        
        TraceUtil.recalcThreshold(mt);
        
        // Each paging field keeps its current value when its parameter is absent; a non-numeric
        // value makes Integer.parseInt throw NumberFormatException.
        mt.setFirstRecordOnPage( (request.getParameter("index") == null) ? mt.getFirstRecordOnPage() 
                                          : Integer.parseInt(request.getParameter("index")) ) ;
        
        mt.setCurrentPage( (request.getParameter("page") == null) ? mt.getCurrentPage() 
                                 : Integer.parseInt(request.getParameter("page")) ) ;
        
        mt.setNumPerPage( (request.getParameter("perPage") == null) ? mt.getNumPerPage() 
                                 : Integer.parseInt(request.getParameter("perPage")) ) ;
        
        Page page = new Page("/method/event_flow_view.jsp");
        
        return page;


    }
    
}
