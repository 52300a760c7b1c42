package com.welnomex.ve.recent;

import com.welnomex.common.util.FileUtil;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.recent.RAComparator;
import com.welnomex.octigate.recent.RAData;
import com.welnomex.octigate.recent.RADataSet;
import com.welnomex.octigate.recent.RecentActivityManager;
import com.welnomex.octigate.recent.RecentActivityManagerHome;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.ControllerServlet;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This is the class used to produce the recent activity page for
 * Display Recent Activity
 */
public class GetResults implements AuthorizedAction {

  private static final String chartPropertyFile = "/kavachart/memorystyle.properties";
  /*
   * processRequest method does the following:
   *
   * Performs the functions required to produce the Recent Activity page.
   */
  public Page processRequest(HttpServletRequest request) throws Exception {
	  
	java.lang.String skinPath = request.getParameter("skinPath");
	java.lang.String urlStr = request.getRequestURL().toString();
	int indx = ControllerServlet.getFullUrlPrefix(request).length();
	java.lang.String chartPropUrl = urlStr.substring(0, indx)+"/"+skinPath+chartPropertyFile;
		
	Properties properties = FileUtil.getPropertiesByURL(chartPropUrl);
    RADataSet theData = null;
   
    // Get server group manager and manager for ejb.
    ServerGroupManagerHome serverGroupManagerHome = (ServerGroupManagerHome) EJBFinder.getInstance().findEJBHome("ServerGroupManagerHome", ServerGroupManagerHome.class);
    ServerGroupManager serverGroupManager = serverGroupManagerHome.create();
    ServerManagerHome serverManagerHome = (ServerManagerHome) EJBFinder.getInstance().findEJBHome("ServerManagerHome", ServerManagerHome.class);
    ServerManager serverManager = serverManagerHome.create();

    // Get the user identity from the session
    HttpSession session = request.getSession();
    LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
    SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
    Account account = loginSession.getAccount();
    int userId = account.getUserId();

    // Get the server group list
    ServerGroupList sgl = serverGroupManager.findServerGroupListByUserID(userId);

    // Transfer them over to an ArrayList of a custom improved version of the ServerGroup object.
    ArrayList theGroups = new ArrayList();
    while(sgl.hasNext()) {
      ServerGroup thisServerGroup = (ServerGroup) sgl.next();

      RAGroup thisGroup = new RAGroup();
      thisGroup.setId(thisServerGroup.getID());
      thisGroup.setName(thisServerGroup.getName());

      ArrayList theServerList = new ArrayList();
      ArrayList theServers = thisServerGroup.getLinkedServers();
      for (int i=0;i<theServers.size();i++){
        Server theServer = (Server) theServers.get(i);
        ArrayList theClones = serverManager.findServerCloneListByServer(theServer);
        for (int j=0;j<theClones.size();j++){
          //At this point, we capture each server clone.
          ServerClone theClone = (ServerClone) theClones.get(j);
          theServerList.add(new RAServer(Integer.parseInt(theClone.getServerId()), theClone.getFullProbeId(), theClone.getDisplayName(), theClone.getAppServerPlatform()));
        }
      }

      thisGroup.setServerList(theServerList);
      theGroups.add(thisGroup);
    }

    request.setAttribute("groupList", theGroups);

    // this corresponds to the probe id
    String probeId=  request.getParameter("server");
    int metric1 = (request.getParameter("metric1")==null) ? -1 : Integer.parseInt(request.getParameter("metric1"));
    int metric2 = (request.getParameter("metric2")==null) ? -1 : Integer.parseInt(request.getParameter("metric2"));
    int duration = (request.getParameter("duration")==null) ? 0 : Integer.parseInt(request.getParameter("duration"));

    if((probeId == null)||("-1".equals(probeId))) {
      // We're going to check the server id, and give an error if applicable.
      // This is not a 'real' error, but a user mistake, so logging is not necessary.
      ArrayList errorList = new ArrayList();
      errorList.add("recent.errormessage.INVALID_SERVER");
      return new Page("/recent/results.jsp", errorList);
    }
    else if(metric1 == -1) {
      ArrayList errorList = new ArrayList();
      errorList.add("recent.errormessage.INVALID_METRIC1");
      return new Page("/recent/results.jsp", errorList);
    }
	    
    /*
     * Now that we've satisfied the validation criteria, let's continue 
     * processing this request.
     */
    RecentActivityManagerHome recentActivityManagerHome =(RecentActivityManagerHome)EJBFinder.getInstance().findEJBHome("RecentActivityManagerHome",RecentActivityManagerHome.class);
    RecentActivityManager recentActivityManager = recentActivityManagerHome.create();

    // if this is custom duration.
    if (duration == 2)
    {
      theData = (RADataSet) session.getAttribute("theDataSet");
      ArrayList dataArray = theData.getData();

      Date startDate = null;
      Date stopDate = null;
      // if previous duration is 'custom' duration. 
      if ((theData.getDuration() == 2) || (theData.getDuration() == 1))
      {
         startDate = theData.getStartDate();
         stopDate =  theData.getStopDate();
      }
      else
      {
        for (int i=0;i<dataArray.size();i++) {
          RAData dp = (RAData) dataArray.get(i);
          // Find out in which period, the data has been selected.
          if ( Integer.parseInt(request.getParameter("custom_duration_period")) == dp.getTimeIndex() )
          {
            startDate = dp.getPeriodStart();
            stopDate = dp.getPeriodStop();
          }
        }
      }
      // reset theDataSet value.
      theData = recentActivityManager.getDataSet(probeId, metric1, metric2, 2, startDate, stopDate);      
    }
    else
      theData = recentActivityManager.getDataSet(probeId, metric1, metric2, duration);

    ArrayList dataset = theData.getData();
    session.setAttribute("theDataSet", theData);

    if(probeId.endsWith("--")) {
      // We're going to check the server id, and give an error if applicable.
      // This is not a 'real' error, but a user mistake, so logging is not necessary.
      ArrayList errorList = new ArrayList();
      errorList.add("recent.errormessage.INACTIVE_SERVER");
      return new Page("/recent/results.jsp", errorList);
    }
	    	       
    if(!BuildChart.testX11()) {
      request.setAttribute("xfailed", new Integer(69));
      return new Page("/recent/results.jsp");
    }

    BuildChart theBean = new BuildChart();
    theBean.buildChart(request, properties);
    
    Collections.sort(dataset, new RAComparator(2, 1)); 
    Page resultPage = new Page("/recent/results.jsp");
    // reload the page so that the chart gets rerendered.
    resultPage.setForceReload(true);
    return resultPage;
  }

  public static final String COPYRIGHT = "${copyright}";
}
