/*
 * Builds the config library page. It lists each config object with the servers whose controllers
 * are assigned to it. processRequest creates the probe config, config and server manager remote
 * interfaces and loads the config list. For each config it turns the controller IDs returned for
 * that config's id into Server objects, which the config then holds. It sorts the list in the
 * requested order for the request's locale and passes it to the JSP together with the order and
 * any configName parameter.
 */
package com.welnomex.ve.config;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.Config;
import com.welnomex.octigate.config.ConfigManager;
import com.welnomex.octigate.config.ConfigManagerHome;
import com.welnomex.octigate.config.ProbeConfigManager;
import com.welnomex.octigate.config.ProbeConfigManagerHome;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class ViewConfigAction implements AuthorizedAction {

    public static final String COPYRIGHT = "Licensed Materials - Property of Contoso\n5724-L62\n\n\n(C) Copyright Contoso Ltd. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n@(#)72   1.7   octigate.web/src/java/com/welnomex/ve/config/ViewConfigAction.java, am_octigate.web, claret, 20050427010014 1/6/05 16:32:21\n";

    public Page processRequest(HttpServletRequest request) throws Exception {
        ConfigManagerHome configManagerHome =  (ConfigManagerHome) EJBFinder
                .getInstance().findEJBHome("ConfigManagerHome",
                        com.welnomex.octigate.config.ConfigManagerHome.class);
        ProbeConfigManagerHome probeConfigManagerHome = (ProbeConfigManagerHome) EJBFinder
                .getInstance().findEJBHome("ProbeConfigManagerHome",
                        com.welnomex.octigate.config.ProbeConfigManagerHome.class);
        ServerManagerHome serverManagerHome = (ServerManagerHome) EJBFinder
                .getInstance().findEJBHome("ServerManagerHome",
                        com.welnomex.octigate.server.ServerManagerHome.class);
        // Create the Remote Interface
        ProbeConfigManager probeConfigManager =
            probeConfigManagerHome.create();
        ConfigManager configManager = configManagerHome.create();
	ServerManager serverManager = serverManagerHome.create();
        // Ascending order is used when no order parameter is given.
        String order = request.getParameter("order");
	if (order == null)
            order = "ASC";

        probeConfigManager.getAllConfiguredProbe();
        ArrayList configList = configManager.getConfigList();

	for(int i=0;i<configList.size();i++) {
	  Config config = (Config)configList.get(i);
	  // The config id is passed as a string, and each ID in the result is cast to String below.
	  ArrayList controllerIDList = probeConfigManager.getControllerIDListByConfigID(String.valueOf(config.getId()));
	  ArrayList serverList = new ArrayList();
		for(int j=0;j<controllerIDList.size();j++) {
		  String controllerID = (String)controllerIDList.get(j);
		  // This is one server lookup per controller ID, so a config with many collectors costs
		  // that many remote calls.
		  Server server = serverManager.findServerByControllerId(controllerID);
		  // Controller IDs with no matching server are dropped, so a config's server list can be
		  // shorter than its ID list.
		  if(server!=null)
                     serverList.add(server);
		}
	   config.setServerList(serverList);
	}
        // Sorting happens after the server lists are attached, and the sorted list returned
        // replaces the original reference.
        configList = configManager.sort(order, configList, request
                .getLocale());

        // configName is copied from the request unchanged and may be null.
        request.setAttribute("configName", request.getParameter("configName"));
        request.setAttribute("order", order);

        request.setAttribute("configList", configList);
        return new Page("/config/data_collector_configlib.jsp");
    }

}
