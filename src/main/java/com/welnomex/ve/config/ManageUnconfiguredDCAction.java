/*
 * Lists the data collectors that have no configuration yet and, when the request's action is
 * "configure", assigns the selected ones to one config object. processRequest gets the config and
 * probe manager EJB homes, creates their remote interfaces, loads the unconfigured probes,
 * configured probes and config list, sorts the unconfigured list and stores everything as request
 * attributes. It then fills in pagination through doPagination before it looks at the action. The
 * attributes are set before any validation, so a return to the same JSP with an error key still
 * has data to show.
 */
package com.welnomex.ve.config;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.ConfigManager;
import com.welnomex.octigate.config.ConfigManagerHome;
import com.welnomex.octigate.config.ConfiguredProbeList;
import com.welnomex.octigate.config.ProbeConfigManager;
import com.welnomex.octigate.config.ProbeConfigManagerHome;
import com.welnomex.octigate.config.UnconfiguredProbeList;
import com.welnomex.ve.common.PaginationHelper;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class ManageUnconfiguredDCAction implements AuthorizedAction {

    public static final String COPYRIGHT = "Licensed Materials - Property of Contoso\n5724-L62\n\n\n(C) Copyright Contoso Ltd. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n@(#)69   1.2   octigate.web/src/java/com/welnomex/ve/config/ManageUnconfiguredDCAction.java, am_octigate.web, claret, 20050427010014 3/6/05 18:01:58\n";

    private static final String copyright =
        "(c) 2004 Fabrikam Ltd.\nAll Rights Reserved\n";

    public Page processRequest(HttpServletRequest request) throws Exception {
        ConfigManagerHome configManagerHome =
            (ConfigManagerHome) EJBFinder.getInstance().findEJBHome(
                "ConfigManagerHome",
                com.welnomex.octigate.config.ConfigManagerHome.class);
        ProbeConfigManagerHome probeConfigManagerHome =
            (ProbeConfigManagerHome) EJBFinder.getInstance().findEJBHome(
                "ProbeConfigManagerHome",
                com.welnomex.octigate.config.ProbeConfigManagerHome.class);
        // Create the Remote Interface
        ConfigManager configManager = configManagerHome.create();
        ProbeConfigManager probeConfigManager =
            probeConfigManagerHome.create();
        // Error entries are the class name plus "." plus a key, such as
        // "com.welnomex.ve.config.ManageUnconfiguredDCAction.SELECT_SERVER".
        ArrayList errorsList = new ArrayList();
        UnconfiguredProbeList unconfiguredProbeList = probeConfigManager
                .getAllUnconfiguredProbe();
        ConfiguredProbeList configuredProbeList = probeConfigManager
                .getAllConfiguredProbe();
        //get the config list for the config object drop down pick list
        ArrayList configList = configManager.getConfigList();
        // set up the ordering and pagination variables
        String uOrderBy = request.getParameter("uOrderBy");
        String uOrder = request.getParameter("uOrder");
        // With no sort parameters, the list is sorted by ORDER_BY_ADMIN in ascending order.
        if (uOrderBy == null)
            uOrderBy = "ORDER_BY_ADMIN";
        if (uOrder == null)
            uOrder = "ASC";
        // The count is taken before sorting and is used both to skip the sort and as the
        // pagination total.
        int totalRecords = unconfiguredProbeList.size();
        //sort the data if it's more than 1 records
        if (totalRecords > 1)
            unconfiguredProbeList.sort(uOrderBy, uOrder, request.getLocale());
        request.setAttribute("configList", configList);
        request.setAttribute("unconfiguredProbeList",
                unconfiguredProbeList);
        request.setAttribute("uOrderBy", uOrderBy);
        request.setAttribute("uOrder", uOrder);
        // set up the pagination variables
        this.doPagination(totalRecords, request);
        // when the configure action is requested
        if (request.getParameter("action") != null
                && request.getParameter("action").equals("configure")) {
            //if there are no unconfigured servers
            if (unconfiguredProbeList.size() == 0) {
                errorsList.add(this.getClass().getName() + "."
                        + "SELECT_SERVER");
                return new Page("/config/unconfigured_dc_mgmt.jsp",
                        errorsList);
            }
            //put all selected serverIDs into a list
            ArrayList controllerIDList = new ArrayList();
            // Checkboxes are matched by position: with 3 unconfigured probes, only svr_selection_0
            // to svr_selection_2 are read, and any higher index in the request is ignored.
            for (int i = 0; i < unconfiguredProbeList.size(); i++) {
                if (request.getParameter("svr_selection_" + i) != null) {
                    //put the selected server into a list
                    controllerIDList.add(request.getParameter("svr_selection_"
                            + i));
                }
            }
            //if the user does not select any server
            if (controllerIDList.size() == 0) {
                errorsList.add(this.getClass().getName() + "."
                        + "SELECT_SERVER");
                return new Page("/config/unconfigured_dc_mgmt.jsp",
                        errorsList);
            }
            //if the user does not select any config object
            int configID = Integer.parseInt(request.getParameter("configID"));
            // A configID of -1 means no config object was picked in the drop-down.
            if (configID == -1) {
                errorsList.add(this.getClass().getName() + "."
                        + "SELECT_CONFIG_OBJ");
                return new Page("/config/unconfigured_dc_mgmt.jsp",
                        errorsList);
            }

            //add the 2 lists to get a total correct list size for pagination in next page
            int correctListSize = configuredProbeList.size()
                    + controllerIDList.size();
            // finally we are ready to save the configuration to database
            probeConfigManager.configureProbe(
                    String.valueOf(configID), controllerIDList,
                    true);
            // The count passed on is configured probes plus the newly selected ones, for example 5
            // + 2 = 7, so the next page can paginate before it reloads its own list.
            return new Page(request.getServletPath()
                    + "/config/manageDataCollector"
                    + "?correctListSize=" + correctListSize, true);
        } else {
            // Any action other than "configure", including none, just shows the list page.
            Page page = new Page("/config/unconfigured_dc_mgmt.jsp");
			// force reload so as to set the related session info
            page.setForceReload(true);
			return page;
        }
    }
    //this method sets the pagination variables
    private void doPagination(int totalRecords,
                              HttpServletRequest request) {
        // Reads the page size and page number from the request, applies defaults, and stores a
        // PaginationHelper built from the session's SessionInfo under "paginationHelper".
        String pageSize = request.getParameter("pagesize");
        String page = request.getParameter("page");
        SessionInfo sessionInfo = (SessionInfo) request.getSession()
                .getAttribute("sessionInfo");
        int numPerPage = -1;
        if (pageSize != null && !pageSize.equals(""))
            numPerPage = Integer.parseInt(pageSize);
        // A missing, empty or "-1" page size gives 20 rows per page.
        if (numPerPage == -1)
            numPerPage = 20;
        // A page size of 0 shows every record on one page; for example, 45 records gives
        // numPerPage 45.
        if (numPerPage == 0)
            numPerPage = totalRecords;
        // Pages are numbered from 1, and page 1 is used when the parameter is missing or empty.
        int currentPage = 1;
        if (page != null && !page.equals(""))
            currentPage = Integer.parseInt(page);
        PaginationHelper ph = new PaginationHelper(sessionInfo);
        ph.preparePagination(totalRecords, numPerPage, currentPage);
        request.setAttribute("paginationHelper", ph);
    }

}
