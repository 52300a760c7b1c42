/*
 * Validates the Recent Activity selection form and, if it passes, redirects to the results action
 * with the chosen server, metrics and time span. Each failed check rebuilds the selection page and
 * returns a single error key. Before redirecting, it stores the group id, a serverId.processId key
 * and the page options in the session. RecentActivityAction later reads the group and server keys
 * back to preselect the user's last choice.
 */
package com.welnomex.ve.recent;

import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.common.SupportedFeatureHelper;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.net.URLEncoder;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This page is used to prepare for display Recent Activity
 */
public class PrepareRecentActivity implements AuthorizedAction {

  /*
   * processRequest method does the following:
   *
   * Performs the functions required to produce the Recent Activity page.
   */
  public Page processRequest(HttpServletRequest request) throws Exception {

	HttpSession session = request.getSession();
	SessionInfo sessionInfo = (SessionInfo) session.getAttribute("sessionInfo");
	ArrayList errorList = new ArrayList();

    // get these parameters.
    String groupId = request.getParameter("group");
    // server id is in the probe.processid format
    String probeId = request.getParameter("server");
    // Both metrics are parsed before any validation, so each request must carry numeric metric1
    // and metric2 values or this throws before any error page is built.
    int metric1 = Integer.parseInt(request.getParameter("metric1"));
    int metric2 = Integer.parseInt(request.getParameter("metric2"));
	java.lang.String skinPath = request.getParameter("skinPath");

    // validate if the required data is present.
    if ((groupId == null) || ("-1".equals(groupId))) {
		  
      // Every error branch calls RecentActivityAction first so the request again holds groupList
      // and any earlier group and server selection; the returned page then shows that selection
      // form with one error key.
      RecentActivityAction raa = new RecentActivityAction();
      String errorMessage = "recent.activity.errormessage.INVALID_GROUP";
      errorList.add(errorMessage);
      raa.processRequest(request);
      return new Page("/recent/recentactivity.jsp",errorList);
		  
    }
    else if ((probeId == null) || ("-1".equals(probeId))) {
			  
      RecentActivityAction raa = new RecentActivityAction();
      String errorMessage = "memory.analysis.errormessage.INVALID_SERVER";
      errorList.add(errorMessage);
      raa.processRequest(request);
      return new Page( "/recent/recentactivity.jsp",errorList);
		
    } else if (probeId.endsWith("--")) {
	      
      RecentActivityAction raa = new RecentActivityAction();
      String errorMessage = "memory.analysis.errormessage.INACTIVE_SERVER";
      errorList.add(errorMessage);
      raa.processRequest(request);
      return new Page("/recent/recentactivity.jsp", errorList);

    } else if (SupportedFeatureHelper.isNotSupportedByProbeID(ServiceAttribute.getGenericID(probeId), request)) {
      RecentActivityAction raa = new RecentActivityAction();
      String errorMessage = "recent.activity.errormessage.FEATURE_NOT_SUPPORTED";
      errorList.add(errorMessage);
      raa.processRequest(request);
      return new Page("/recent/recentactivity.jsp", errorList);
    }
	else if (metric1 == -1) {
	  
	  RecentActivityAction raa = new RecentActivityAction();
      String errorMessage = "recent.activity.SELECT_A_METRIC";
      errorList.add(errorMessage);
      raa.processRequest(request);
      return new Page("/recent/recentactivity.jsp", errorList);
	}
	    
	// Set the session: groupId
    session.setAttribute("groupIdSession", groupId);

    // Set serverId for session. What the user sees is probeId.processId. It is remembered as serverId.processId
    ServerManagerHome serverManagerHome = (ServerManagerHome) EJBFinder.getInstance().findEJBHome("ServerManagerHome", ServerManagerHome.class);
    ServerManager serverManager = serverManagerHome.create();
    // The probe id must contain a dot, since indexOf returns -1 otherwise and substring throws
    // outside the try below. For example, "ab.12" gives "ab" here and "12" as the process id; if
    // that probe's server id is 7, the session stores "7.12".
    String tempServerId = probeId.substring(0, probeId.indexOf("."));
    try {
      String processId = probeId.substring(probeId.indexOf(".") + 1);
      Server server = serverManager.findServerByProbeId(tempServerId);
      String serverid = Integer.toString(server.getServerId());
      session.setAttribute("serverIdSession", serverid + "." + processId);
    } catch(NumberFormatException e) {
      // On this exception the server key is left as it was in the session, and the method goes on
      // to build the options and redirect.
      e.printStackTrace();
    }
    // Store the page options in the session
    RAConfig options = new RAConfig();
    options.setPageTitle(sessionInfo.getMessage("recent.activity.pagetitle"));
    options.setPageContent(sessionInfo.getMessage("recent.activity.pagecontent"));
    options.setOptionBoxHeader(sessionInfo.getMessage("recent.activity.optionbox"));
    // groupId has already passed the null and "-1" checks, but it must also be numeric or parseInt
    // throws here.
    options.setGroupId(Integer.parseInt(groupId));
    session.setAttribute("options", options);  
    
    // The form's "time" value becomes the results action's "duration" parameter, where 2 selects a
    // custom span. Only the server value is URL-encoded; skinPath and the remaining values are
    // appended unchanged.
    String redirectTo = 
    	new StringBuffer("/ve/recent/results?")
    		.append("skinPath=").append(skinPath)
    		.append("&server=").append(URLEncoder.encode(probeId))
    		.append("&metric1=").append(String.valueOf(metric1))
			.append("&metric2=").append(String.valueOf(metric2))
    		.append("&duration=").append(request.getParameter("time"))
    		.toString();
    Page ret = new Page(redirectTo,true); 
    ret.setForceReload(true);
    
    return ret;
    
  }

  public static final String COPYRIGHT = "${copyright}";
}
