/*
 * Handles a request to view trap action history for one probe. It resets the history paging and
 * sorting state kept in the HTTP session, finds the probe's server through the ServerManager EJB,
 * and builds a redirect Page. The redirect carries the request's group id when the server is in
 * that group and group id -2 when it is not. A noHistory page is used when no server matches or
 * when a step in the try block throws. Because the finally block returns Redirect, processRequest
 * hands back that Page instead of passing on a throwable from the try block.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.octigate.trap.TrapUiConstants;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class FilterTrapHistory
    implements AuthorizedAction, TrapUiConstants
{
    static final public String COPYRIGHT =
        "Licensed Materials - Property of Example Corp\n" +
        "5724-L62\n" +
        "\n" +
        "\n" +
        "(C) Copyright Example Corp. 2005 All Rights Reserved.\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n" +
        "\n" +
        "@(#)87   1.5   octigate.web/src/java/com/welnomex/ve/trap/FilterTrapHistory.java, am_octigate.web, claret, 20050427010014 2/15/05 18:40:33\n";
    /**
     * The logger is built for the StartTrapHistoryAction class, which is loaded by name on first
     * use and cached in startTrapHistoryActionClass.
     */
    private static Log cLog = new Log(FilterTrapHistory.startTrapHistoryActionClass==null?(FilterTrapHistory.startTrapHistoryActionClass = FilterTrapHistory.loadClass("com.welnomex.ve.trap.StartTrapHistoryAction")):FilterTrapHistory.startTrapHistoryActionClass);
    /**
     * Class caches filled lazily by loadClass; null means the class has not been looked up yet.
     */
    static Class startTrapHistoryActionClass;
    static Class serverManagerHomeClass;

    public Page processRequest(HttpServletRequest request)
        throws ActionException {

            // Defaults written to the session below: page 1 and 20 rows per page.
            int pageIndex=1;
            int pageDisplayCount=20;
            int trapHistoryCount=0;

        Page Redirect=null;
        HttpSession session = request.getSession();
        SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");

        try {
           // Every call resets the history view to page 1, sort definition 1, sort direction 1,
           // filter 0 and trap id -1, all stored as strings.
           session.setAttribute("traphistorypageindex",String.valueOf(pageIndex));
           session.setAttribute("traphistorysortdef", String.valueOf(1));
           session.setAttribute("traphistorysortdirection", String.valueOf(1));
           session.setAttribute("ffilter", String.valueOf(0));
           session.setAttribute("trapid", String.valueOf(-1));
           session.setAttribute("traphistorypagedisplaycount", String.valueOf(pageDisplayCount));

           String groupid = request.getParameter("groupid");
           String fullProbeId = request.getParameter("probeid");
           // Only the probe id up to the first dot is kept, so "12.3" gives "12". A missing
           // parameter, or one with no dot, throws here and the catch sends the noHistory page.
           String probeid = fullProbeId.substring(0,fullProbeId.indexOf("."));


           ServerManagerHome serverManagerHome = (ServerManagerHome) EJBFinder.getInstance().findEJBHome("ServerManagerHome", (FilterTrapHistory.serverManagerHomeClass==null?(FilterTrapHistory.serverManagerHomeClass = FilterTrapHistory.loadClass("com.welnomex.octigate.server.ServerManagerHome")):FilterTrapHistory.serverManagerHomeClass));
           ServerManager serverManager = serverManagerHome.create();
           Server server = serverManager.findServerByProbeId(probeid);

           if(server != null){

             String serverid = String.valueOf(server.getServerId());
             String trapid = request.getParameter("trapid");

             // A missing or non-numeric groupid makes parseInt throw, which ends in the catch and
             // the noHistory redirect.
             if(serverManager.isServerInGroup(server,Integer.parseInt(groupid))){
               Redirect = new Page("/trap?commandAction=traphistoryfilteraction&logicalPageName=TRAP_ACTION_HISTORY_PAGE&groupid=" + groupid + "&serverid=" + serverid + "&trapid=" + trapid,true);
             }
             else {
               // -2 takes the place of the group id when the server is outside the requested
               // group.
               Redirect = new Page("/trap?commandAction=traphistoryfilteraction&logicalPageName=TRAP_ACTION_HISTORY_PAGE&groupid=-2&serverid=" + serverid + "&trapid=" + trapid,true);
             }
           }else{
              Redirect = new Page("/trap?commandAction=trapActionHistory&logicalPageName=TRAP_ACTION_HISTORY_PAGE&noHistory=true",true);
           }
         }catch (Exception e){
           cLog.error("ERROR", e);
           Redirect = new Page("/trap?commandAction=trapActionHistory&logicalPageName=TRAP_ACTION_HISTORY_PAGE&noHistory=true",true);
         }finally {
           // Returning from finally makes Redirect the result on both the normal and the exception
           // path.
           return Redirect;
         }
    }
    /**
     * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, an
     * unchecked Error, so callers need no checked-exception handling.
     */
    static Class loadClass(String className) {
      try{
        return Class.forName(className);
      }catch(ClassNotFoundException cnf){
        throw new NoClassDefFoundError(cnf.getMessage());
      }
    }
}
