/*
 * Builds the summary view of a method trace. It takes the request id from a key parameter or from
 * the session trace, and asks the MethodTraceHelper bean for nesting and slowest-component data
 * over the whole entry range. It stores the prepared lists on the session's MethodTrace before
 * returning the summary page.
 */
package com.welnomex.ve.method;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.method.MethodTraceHelper;
import com.welnomex.octigate.method.MethodTraceHelperHome;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

  public class MethodSummaryAction
    implements AuthorizedAction
  {

    private static com.welnomex.common.log.Log _log = new Log(MethodSummaryAction.class);

    public Page processRequest(HttpServletRequest request)
      throws Exception
    {
      HttpSession session = request.getSession();
      SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
      MethodTrace traceObj = (MethodTrace)session.getAttribute("methodTrace");
     
      
      // If key is specified in the URL, then fetch data fragment corresponding to key
      // Otherwise, fetch the main trace record (in the case where a toggle has not occured)
      String key = request.getParameter("key");
      int requestId;
      // A missing, empty or literal "null" key means the main trace; any other key must parse as
      // an int or parseInt throws.
      if(key == null || key.length() == 0 || key.equals("null")){
        requestId = traceObj.getRequestId();    
      }else{
        requestId = Integer.parseInt(key);
      }
     
      MethodTraceHelperHome methodTraceHelperHome = (MethodTraceHelperHome)EJBFinder.getInstance().findEJBHome("MethodTraceHelperHome", MethodTraceHelperHome.class);
      MethodTraceHelper methodTraceHelper = methodTraceHelperHome.create();

      // prepare nesting summary
      traceObj.setNestingSummary(TraceUtil.prepareNestingSummary(methodTraceHelper.getNestingSummary(traceObj.getRecordSource(), requestId, 0, 999999999), sessionInfo));
      // prepare slow components
      traceObj.setSlowestComponents(TraceUtil.prepareSlowComponents(methodTraceHelper.getSlowestComponents(traceObj.getRecordSource(), requestId, 0, 999999999), 10, sessionInfo));

      return new Page("/method/trace_summary.jsp");
    }
  }
