/*
 * Shows the thread dump saved with a trap history record: the dump text for "th_id" is stored in
 * the session as "traphistorythreaddump" and "TRAP_ACTION_THREADDUMP_PAGE" is returned. Problems
 * are reported through the returned ActionResult instead of being thrown.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.trap.TrapHistory;
import com.welnomex.octigate.trap.TrapHistoryHome;
import com.welnomex.octigate.trap.TrapUiConstants;
import com.welnomex.ve.common.SessionInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ShowTrapThreadDump implements WebAction, TrapUiConstants {
  private static Log cLog = new Log(ShowTrapThreadDump.showTrapThreadDumpClass == null ? (ShowTrapThreadDump.showTrapThreadDumpClass = loadClass("com.welnomex.ve.trap.ShowTrapThreadDump")) : ShowTrapThreadDump.showTrapThreadDumpClass);
  
  public ShowTrapThreadDump() {
    super();
  }

  public ActionResult processRequest(HttpServletRequest request,
    HttpSession session) throws ActionException {
      
		SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
    ActionResult result=new ActionResult();
    TrapHistoryHome tmHome=null;
    TrapHistory trapHistory;
    ServerGroupList previousGroupList=null;
    int trapHistoryId=0;      
    
    try {

    	try {   		
				sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");

	      tmHome = (TrapHistoryHome)EJBFinder.getInstance().findEJBHome("TrapHistoryHome", (trapHistoryHomeClass == null ? (trapHistoryHomeClass = loadClass("com.welnomex.octigate.trap.TrapHistoryHome")) : trapHistoryHomeClass) );
	      trapHistory = tmHome.create();
	      
	      // A missing or non-numeric "th_id" fails here, while result is still the default one.
	      trapHistoryId = Integer.parseInt(request.getParameter("th_id"));
	      String text=null;
	      // The page result is created before the dump is fetched, so if that fetch throws, the
	      // catch marks this page result as failed and adds its message to it rather than to the
	      // default one.
	      result = new ActionResult("TRAP_ACTION_THREADDUMP_PAGE");
	      text = trapHistory.getTrapHistoryThreadDump(trapHistoryId);
				session.setAttribute("traphistorythreaddump",text);      
	      
	      return result;
      }
      catch (Exception e) {
				cLog.error("ERROR",e);				
      	result.setOk(false);
      	result.addMessage("SHOWS_THREADDUMP_ERROR");
        return result;
      }
    }
    catch (Throwable e) {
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
  static Class showTrapThreadDumpClass, trapHistoryHomeClass;
}
