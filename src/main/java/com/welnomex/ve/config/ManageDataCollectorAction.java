/*
 * Builds the data collector management page from all configured probes, and also handles bulk
 * unconfiguration of selected probes. Each request creates config, probe config and server manager
 * beans, sorts the probe list by the cOrderBy and cOrder parameters, and publishes it with the
 * config list as request attributes. With action=unconfigure it matches the checked controller ids
 * against the probe list, sends the user to a report deletion page when a matching server still
 * has reports, otherwise unconfigures the probe, and then redirects. doPagination prepares the
 * paging helper both for the normal page and for the no-selection error page.
 */
package com.welnomex.ve.config;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.ConfigManager;
import com.welnomex.octigate.config.ConfigManagerHome;
import com.welnomex.octigate.config.ConfiguredProbe;
import com.welnomex.octigate.config.ConfiguredProbeList;
import com.welnomex.octigate.config.ProbeConfigManager;
import com.welnomex.octigate.config.ProbeConfigManagerHome;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.ve.common.PaginationHelper;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.report.ReportHelper;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class ManageDataCollectorAction implements AuthorizedAction {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-L62\n\n\n(C) Copyright Example Corp. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)68   1.2   octigate.web/src/java/com/welnomex/ve/config/ManageDataCollectorAction.java, am_octigate.web, claret, 20050427010014 3/6/05 18:01:56\n";

    private static final String copyright = "(c) 2002-2004 Example Corp.\n" +
            "All Rights Reserved\n";

    public Page processRequest(HttpServletRequest request) throws Exception {

        ConfigManagerHome configManagerHome = (ConfigManagerHome) EJBFinder.getInstance().findEJBHome("ConfigManagerHome", configManagerHomeClass == null
                ? (configManagerHomeClass = classForName("com.welnomex.octigate.config.ConfigManagerHome"))
                : configManagerHomeClass);

        ProbeConfigManagerHome probeConfigManagerHome = (ProbeConfigManagerHome) EJBFinder.getInstance().findEJBHome("ProbeConfigManagerHome", probeConfigManagerHomeClass == null
                ? (probeConfigManagerHomeClass = classForName("com.welnomex.octigate.config.ProbeConfigManagerHome"))
                : probeConfigManagerHomeClass);

        ConfigManager configManager = (ConfigManager) configManagerHome.create();
        ProbeConfigManager probeConfigManager = (ProbeConfigManager) probeConfigManagerHome.create();
        ServerManagerHome serverManagerHome = (ServerManagerHome) EJBFinder.getInstance().findEJBHome("ServerManagerHome", serverManagerHomeClass == null
                ? (serverManagerHomeClass = classForName("com.welnomex.octigate.server.ServerManagerHome"))
                : serverManagerHomeClass);
        ServerManager serverManager = (ServerManager) serverManagerHome.create();

    	//define a new ArrayList to hold the possible errors
    	ArrayList errorsList = new ArrayList();
                // The probe list is fetched once and reused for sorting, for counting checkbox
                // parameters and for matching selections.
                ConfiguredProbeList configuredProbeList = probeConfigManager.getAllConfiguredProbe();
        //Pagination and sorting
        ArrayList configList = configManager.getConfigList();
        String cOrderBy = request.getParameter("cOrderBy");
        String cOrder = request.getParameter("cOrder");
        String listSize = request.getParameter("correctListSize");
        ArrayList errorList = new ArrayList();
        // Missing sort parameters default to ORDER_BY_ADMIN and ASC.
        if (cOrderBy == null)
            cOrderBy = "ORDER_BY_ADMIN";
        if (cOrder == null)
            cOrder = "ASC";
        int totalRecords = configuredProbeList.size();
        // Sorting, which uses the request locale, is skipped when there are zero or one probes.
        if (totalRecords > 1) {
            configuredProbeList.sort(cOrderBy, cOrder, request.getLocale());
        }
        request.setAttribute("configList", configList);
        request.setAttribute("configuredProbeList", configuredProbeList);
        request.setAttribute("cOrderBy", cOrderBy);
        request.setAttribute("cOrder", cOrder);
        /**
         * Below code is added for unconfiguration purpose
         */
        if (request.getParameter("action") != null && request.getParameter("action").equals("unconfigure")) {

            ArrayList controllerList = new ArrayList();
            // Checkboxes are named unconfigure_selection_0 up to one less than the probe count,
            // each checked one carrying a controller component id; e.g. with 3 probes only indices
            // 0 to 2 are read.
            for (int x = 0; x < totalRecords; x++) {
                if (request.getParameter("unconfigure_selection_" + x) != null)
                    controllerList.add(request.getParameter("unconfigure_selection_" + x));

            }
            for (int j = 0; j < controllerList.size(); j++) {

                // The list cursor is reset for every selected id, since each match needs a scan of
                // the whole list.
                configuredProbeList.first();
                while (configuredProbeList.hasNext()) {
                    ConfiguredProbe probe = (ConfiguredProbe) configuredProbeList.next();
                    if (probe.getControllerComponentID().equals((String) controllerList.get(j))) {
                        String appID = probe.getAppID();
                        String controllerID = probe.getControllerComponentID();

                        Server server = serverManager.findServerByControllerId(controllerID);
						
						//added for checking/deleting the user defined reports associated with the server instance
						ArrayList reportList = server == null ? new ArrayList() : ReportHelper.getReportsByServerId(server.getServerId());
						// If the server still has user defined reports, processing stops and
						// delete_report.jsp receives the server, reports, appID and controllerID;
						// probes unconfigured earlier in the loop stay unconfigured.
						if (reportList.size() > 0){
							request.setAttribute("server", server);
							request.setAttribute("reportList", reportList);
							request.setAttribute("appID", appID);
							request.setAttribute("controllerID", controllerID);
							return new Page("/config/delete_report.jsp");
						}
						
                        probeConfigManager.unconfigureProbeByAppID(appID);
                    }
                }
            }
            // With no checkbox checked, the management page is shown again with SELECT_SERVER, and
            // pagination is prepared here because the normal path below is skipped.
            if(controllerList.size() == 0){
					doPagination(totalRecords, request);
            		errorsList.add(getClass().getName() + "." + "SELECT_SERVER");
	            	return new Page("/config/data_collector_mgmt.jsp", errorsList);
            }
                // After unconfiguring, the request redirects to the unconfigured data collector
                // page.
                return new Page(request.getServletPath() + "/config/manageUnconfiguredDC", true);
          }
        doPagination(totalRecords, request);
        // correctListSize comes from the request; if it exceeds the probe count, e.g. 5 against 4
        // probes, CONFIGURATIONERROR is added.
        if(listSize != null){
        	int correctListSize = Integer.parseInt(listSize);
        	if(correctListSize > configuredProbeList.size()){
        		errorList.add("com.welnomex.ve.config.ManageDataCollectorAction.CONFIGURATIONERROR");
        	}
        }
        Page page = new Page("/config/data_collector_mgmt.jsp", errorList);
        // Forced reload is set only on the normal management page.
        page.setForceReload(true);
        return page;
    }

   	/**
   	 * Reads pagesize and page: a missing or empty pagesize gives 20 rows, 0 means all rows on one
   	 * page, and page defaults to 1; e.g. pagesize 0 with 45 probes gives 45 per page. The helper
   	 * is built from the session's sessionInfo and stored as paginationHelper.
   	 */
   	private void doPagination(int totalRecords, HttpServletRequest  request){
        String pageSize = request.getParameter("pagesize");
        String page = request.getParameter("page");
        SessionInfo sessionInfo = (SessionInfo)request.getSession().getAttribute("sessionInfo");
        int numPerPage = -1;
        if (pageSize != null && !pageSize.equals(""))
            numPerPage = Integer.parseInt(pageSize);
        // An explicit pagesize of -1 also maps to 20.
        if (numPerPage == -1)
            numPerPage = 20;
        if (numPerPage == 0)
            numPerPage = totalRecords;
        int currentPage = 1;
        if (page != null && !page.equals(""))
           currentPage = Integer.parseInt(page);
        PaginationHelper ph = new PaginationHelper(sessionInfo);
        ph.preparePagination(totalRecords, numPerPage, currentPage);
        request.setAttribute("paginationHelper", ph);
    }
    /**
     * Loads a class by name; a missing class surfaces as the unchecked NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Lazy home class caches, null until the first request fills them.
     */
    static Class configManagerHomeClass;

    static Class probeConfigManagerHomeClass;

    static Class serverManagerHomeClass;

}
