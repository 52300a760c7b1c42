/*
 * Shows the stack trace saved with a trap history record: the list from getTrapHistoryStackTrace
 * and the record itself are stored in the session, and the "TRAP_ACTION_STACKTRACE_PAGE" result is
 * returned. Failures are reported through the returned ActionResult instead of an exception, even
 * though the method declares ActionException.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.trap.TrapHistory;
import com.welnomex.octigate.trap.TrapHistoryHome;
import com.welnomex.octigate.trap.TrapUiConstants;
import com.welnomex.ve.common.SessionInfo;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ShowTrapStackTrace implements WebAction, TrapUiConstants {
  private static Log cLog = new Log(ShowTrapStackTrace.showTrapStackTraceClass == null ? (ShowTrapStackTrace.showTrapStackTraceClass = loadClass("com.welnomex.ve.trap.ShowTrapStackTrace")) : ShowTrapStackTrace.showTrapStackTraceClass);
  
  public ShowTrapStackTrace() {
    super();
  }

  public ActionResult processRequest(HttpServletRequest request, HttpSession session) throws ActionException {
		SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
    // This default result is replaced only after both session attributes are set, so any earlier
    // failure works on this one.
    ActionResult result=new ActionResult();
    TrapHistoryHome tmHome=null;
    TrapHistory tm;
    int trapHistoryId=0;
    try {
    	try {
    		//get trap history home
    		tmHome = (TrapHistoryHome)EJBFinder.getInstance().findEJBHome("TrapHistoryHome", (trapHistoryHomeClass == null ? (trapHistoryHomeClass = loadClass("com.welnomex.octigate.trap.TrapHistoryHome")) : trapHistoryHomeClass));
    		tm = tmHome.create();
    		
    		//get trap record history
    		trapHistoryId = Integer.parseInt(request.getParameter("th_id"));
    		ArrayList stackTrace = tm.getTrapHistoryStackTrace(trapHistoryId);
    		session.setAttribute("traphistorystacktrace",stackTrace);
    		session.setAttribute("traphistorystacktracetraphistoryobject",tm.getTrapHistory(trapHistoryId));
    		
    		//proceed to the stack trace page
    		result = new ActionResult("TRAP_ACTION_STACKTRACE_PAGE");
    		return result;
    	}
    	catch (Exception e) {
    		cLog.error("ERROR",e);
    		result.setOk(false);
    		result.addMessage("SHOWS_STACKTRACE_ERROR");
    		return result;
    	}
		}
		catch (Throwable e) {
			// Errors, such as the NoClassDefFoundError loadClass can raise, reach only this outer
			// catch and return result unchanged, with no failure flag or message.
			return result;
		}
	}
	
  /**
   * Resolves a class by name and turns a ClassNotFoundException into a NoClassDefFoundError.
   */
  static Class loadClass(String s)
	{
	    try
	    {
	        return Class.forName(s);
	    }
	    catch (ClassNotFoundException classnotfoundexception)
	    {
	        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
	    } 
	}
	  static Class showTrapStackTraceClass, trapHistoryHomeClass;
}
