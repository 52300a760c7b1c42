package com.welnomex.ve.method;

import com.welnomex.octigate.method.GpsRecordBean;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Process the widget request and return the controller specifying
 * the action the controller should take.
 * 
 */
public class FlowAction implements AuthorizedAction
{
    /**
     * Applies threshold, position and paging parameters to the session's method trace, then
     * reloads the flow view.
     */
    public Page processRequest( HttpServletRequest  request )throws Exception
    {
        HttpSession session = request.getSession();
        ArrayList messageKeyList_ = new ArrayList();        
        
        SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
        
        MethodTrace mt = (MethodTrace) session.getAttribute("methodTrace");

        // get the key (source) for this section specified by name= parameter in URL
        String key = request.getParameter("key");
        
        // sometimes we reach this page without specifying a key; the literal "null" means no key.
        if ( key!= null && key.equals("null") ) key = null;
        if ( request.getParameter("apply_select") != null ) {
            // If either number is malformed, the rest of the block is skipped. The response-time
            // value may already have been applied when the CPU value fails.
            try { 
                mt.setResTimeThreshold(Long.parseLong(request.getParameter("res_time")));
                mt.setCpuThreshold(Double.parseDouble(request.getParameter("cpu_time")));
            } catch ( NumberFormatException ne ) {
            }
        }
        if ( request.getParameter("reset_select") != null ) {
            // Reset restores the defaults of 5 for the response-time threshold and 5.0 for the CPU
            // threshold.
            mt.setResTimeThreshold(5);
            mt.setCpuThreshold(5.0);
        }
        
        // Thresholds are recalculated after any change above and before paging, for the fragment
        // selected by the key.
        TraceUtil.recalcThreshold(mt,key);
        
        // if a token is present, position the page at the record carrying that token;
        // otherwise take the first record on the page from the index parameter.
        
        if ( request.getParameter("token") != null ) {
	            String token = request.getParameter("token");
	            int theIndex = 0;
	            
	            // The last record whose token matches wins. With no match, the page starts at
	            // record 0.
	            for ( int i=0; i< mt.getTraceFragment(key).size(); i++ ) {
	                Object o = mt.getTraceFragment(key).get(i);
	                
    	   	        if ( o instanceof GpsRecordBean ) {
    	   	            GpsRecordBean grb = (GpsRecordBean)o;
        	            if ( grb.getToken().equals(token) ) {
        	                theIndex = i;
        	            }
    	   	        }
    	   	    }
    	   	    
    	   	    mt.setFirstRecordOnPage(theIndex);
	            
        } else {
        	
    	   	    // Without a token, the index parameter sets the first record, and its absence
    	   	    // keeps the current position. Page and perPage below follow the same rule.
    	   	    // Non-numeric values throw NumberFormatException.
    	   	    mt.setFirstRecordOnPage(
                    request.getParameter("index")==null ? 
                        mt.getFirstRecordOnPage() :
                        Integer.parseInt(request.getParameter("index")));
                        
        	
        }
        
        mt.setCurrentPage(
                    request.getParameter("page")==null? 
                        mt.getCurrentPage() :
                        Integer.parseInt(request.getParameter("page")));
        mt.setNumPerPage(                        
                    request.getParameter("perPage")==null? 
                        mt.getNumPerPage() :
                        Integer.parseInt(request.getParameter("perPage")));
        Page ret = new Page("/method/flow_view.jsp");
        // A forced reload is requested so the view redraws with the updated trace state.
        ret.setForceReload(true);
        return ret;
    }
}
