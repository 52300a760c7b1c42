/*
 * Drives the create and modify forms of a server group in one request handler: processRequest
 * picks the mode from the path, starts from a fresh group or the stored one, and either shows it
 * or applies the posted name, servers and BaselineForm. Validation errors and a duplicate name do
 * not leave the page; they are collected under message keys and the form is shown again with the
 * posted values. The baseline travels as a map keyed by ServerGroup.BASELINE_COLUMNS; toBaseline
 * and toForm both read those columns by position, so their orders must stay the same.
 */
package com.welnomex.ve.servergroup;

import com.welnomex.common.audit.Audit;
import com.welnomex.octigate.account.AccountManagerHome;
import com.welnomex.octigate.account.SystemProperties;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.SystemConfigManagerHome;
import com.welnomex.octigate.config.SystemConfigurationBean;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.octigate.servergroup.DuplicateNameException;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerCommand;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Creates (/servergroup/create) or modifies (/servergroup/modify, parameter groupid) a server
 * group: its name (name), its servers (servers, server ids) and its baseline (the parameters of
 * BaselineForm). Without save it shows the group (a new group starts with the system baseline);
 * save stores it (a new group with the system's sampling rates) and goes back to the group list, cancel goes back at once. The page gets
 * "group", "baselineForm", "servers" (every server) and "mode" (create or modify).
 */
public class HandleGroupAction implements AuthorizedAction {

    public Page processRequest(HttpServletRequest request) throws Exception {
        // Prefix of every error key, e.g. the class name followed by ".NAME_REQUIRED".
        String key = getClass().getName();
        // Only a path ending in "/create" means create; a null path info or any other path is
        // treated as modify.
        boolean create = request.getPathInfo() != null && request.getPathInfo().endsWith("/create");
        // The same redirect serves cancel, a non-positive group id and a successful save.
        Page management = new Page(request.getServletPath() + "/servergroup/management", true);
        // Checked before groupid is parsed, so cancel works even when groupid is missing.
        if (request.getParameter("cancel") != null) {
            return management;
        }
        Locale locale = request.getLocale();
        ServerGroupManager groupManager = ServerGroupManagerCommand.getServerGroupManager();
        ServerManager serverManager = ServerManagerCommand.getServerManager();
        ServerGroup group = new ServerGroup();
        group.setID(-1);
        if (!create) {
            // parseInt throws on a missing or non-numeric groupid; it is not caught here.
            int groupId = Integer.parseInt(request.getParameter("groupid"));
            if (groupId <= 0) {
                return management;
            }
            // In modify mode the fresh group with ID -1 is replaced by the first stored group
            // found.
            group = groupManager.findServerGroupByGroupID(groupId, locale.toString()).next();
        }
        BaselineForm form;
        ArrayList errors = new ArrayList();
        // Without save only the form is built, so errors stays empty and the page shows no
        // messages.
        if (request.getParameter("save") == null) {
            if (create) {
                // A new group shows the system baseline; a modified group shows its stored one.
                group.setBaseline(systemBaseline());
            }
            form = toForm(group.getBaseline(), locale);
        } else {
            // The posted name and servers are set on the group before validation, so on any error
            // the page shows what was posted, not what is stored.
            form = new BaselineForm(request);
            // A missing name becomes "", which then fails with NAME_REQUIRED.
            String name = request.getParameter("name") == null ? "" : request.getParameter("name").trim();
            group.setName(name);
            ArrayList servers = new ArrayList();
            String[] ids = request.getParameterValues("servers");
            // The null check in the loop condition makes no selected servers an empty list; a
            // non-numeric id still throws from parseInt.
            for (int i = 0; ids != null && i < ids.length; i++) {
                Server server = serverManager.findServerByServerId(Integer.parseInt(ids[i]));
                // Ids that match no server are dropped without an error.
                if (server != null) {
                    servers.add(server);
                }
            }
            group.setLinkedServers(servers);
            // E.g. "Web Tier 2" passes, while "web-tier" fails with NAME_ALPHANUMERIC because of
            // the hyphen.
            if (name.length() == 0) {
                errors.add(key + ".NAME_REQUIRED");
            } else if (!validName(name)) {
                errors.add(key + ".NAME_ALPHANUMERIC");
            }
            // Form errors follow the name errors in the list.
            if (!form.validate(locale)) {
                errors.addAll(form.getErrorList());
            }
            // The baseline is converted only once everything validated, since toBaseline reads the
            // dates through the form.
            if (errors.isEmpty()) {
                group.setBaseline(toBaseline(form, locale));
                try {
                    if (create) {
                        // Only a new group takes the system configuration's three sampling rates;
                        // a modified group keeps the ones it has.
                        SystemConfigurationBean system = ((SystemConfigManagerHome) EJBFinder.getInstance().findEJBHome(
                            "SystemConfigManagerHome", SystemConfigManagerHome.class)).create().getSystemConfig();
                        group.setL1SamplingRate((int) system.getLevelOneSamplingRate());
                        group.setL2SamplingRate((int) system.getLevelTwoSamplingRate());
                        group.setL3SamplingRate((int) system.getLevelThreeSamplingRate());
                        groupManager.createGroup(group);
                    } else {
                        groupManager.modifyGroup(group);
                    }
                    // The audit entry is written only after the store succeeded.
                    LoginSession loginSession = (LoginSession) request.getSession().getAttribute("loginSession");
                    Audit.add("SERVER_GROUP." + (create ? "CREATE" : "MODIFY"),
                        new String[] {group.getName(), loginSession.getAccount().getUsername()});
                    return management;
                } catch (DuplicateNameException e) {
                    errors.add(key + ".DUPLICATE_NAME");
                }
            }
        }
        // Reached when showing the form, on validation errors and on a duplicate name.
        request.setAttribute("group", group);
        request.setAttribute("baselineForm", form);
        // Every server is offered, not only those linked to the group.
        request.setAttribute("servers", serverManager.findServerList());
        request.setAttribute("mode", create ? "create" : "modify");
        return new Page("/servergroup/group.jsp", errors);
    }

    /** Letters, digits, white space and single quotes, as for a duplicated group. */
    private static boolean validName(String name) {
        // An empty name passes this loop; the length check in processRequest catches it first.
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Character.isLetterOrDigit accepts any Unicode letter, so "Grüppe 2" passes, while
            // "a_b" fails on the underscore.
            if (!Character.isLetterOrDigit(c) && !Character.isWhitespace(c) && c != '\'') {
                return false;
            }
        }
        return true;
    }

    /** The baseline of the system properties, the one a new group starts with. */
    private static HashMap<String, String> systemBaseline() throws Exception {
        // Only these seven keys are filled; toForm finds them only where the names match
        // ServerGroup.BASELINE_COLUMNS, and the other columns show as empty fields.
        SystemProperties system = ((AccountManagerHome) EJBFinder.getInstance().findEJBHome(
            "AccountManagerHome", AccountManagerHome.class)).create().getSystemProperties();
        HashMap<String, String> baseline = new HashMap<String, String>();
        baseline.put("THRESHOLD1", String.valueOf(system.getThreshold1()));
        baseline.put("THRESHOLD2", String.valueOf(system.getThreshold2()));
        baseline.put("BASELINE_TYPE", String.valueOf(system.getBaselineType()));
        baseline.put("DURATION", String.valueOf(system.getBaselineDuration()));
        baseline.put("START_DATE", String.valueOf(system.getBaselineStartDate()));
        baseline.put("END_DATE", String.valueOf(system.getBaselineEndDate()));
        baseline.put("RESPONSE_TIME", String.valueOf(system.getBaselineResponseTime()));
        return baseline;
    }

    /** The validated form as baseline columns; the fields its baseline type does not use keep only numbers. */
    private static HashMap<String, String> toBaseline(BaselineForm form, Locale locale) {
        // Start and end dates are stored only for baseline type "2"; for any other type they are
        // null here, and the loop below leaves them unset.
        boolean dates = "2".equals(form.getBaselineType().trim());
        // Position i must match ServerGroup.BASELINE_COLUMNS[i], and toForm reads v[0] to v[27] in
        // this same order of 28 values.
        String[] values = {form.getThreshold1(), form.getThreshold2(), form.getBaselineType(), form.getDuration(),
            dates ? String.valueOf(form.getStartDateInMillis(locale)) : null,
            dates ? String.valueOf(form.getEndDateInMillis(locale)) : null, form.getBaselineResponseTime(),
            form.getPortalGateway1(), form.getPortalGateway2(), form.getPortalPages1(), form.getPortalPages2(),
            form.getPortalAuthentication1(), form.getPortalAuthentication2(), form.getPortalAuthorization1(),
            form.getPortalAuthorization2(), form.getPortalModel1(), form.getPortalModel2(),
            form.getPortalPageLoading1(), form.getPortalPageLoading2(), form.getPortalPortlets1(),
            form.getPortalPortlets2(), form.getBaselineGateway(), form.getBaselinePortalPages(),
            form.getBaselineAuthentication(), form.getBaselineAuthorization(), form.getBaselineModel(),
            form.getBaselinePageLoading(), form.getBaselinePortlets()};
        HashMap<String, String> baseline = new HashMap<String, String>();
        for (int i = 0; i < values.length; i++) {
            try {
                // Parsing normalizes the value, e.g. " 007 " is stored as "7"; "1.5", "" or null
                // throws a RuntimeException, so the column is left out of the map.
                baseline.put(ServerGroup.BASELINE_COLUMNS[i], String.valueOf(Long.parseLong(values[i].trim())));
            } catch (RuntimeException e) {
                // not a number: unset
            }
        }
        return baseline;
    }

    /** A form showing the stored baseline. */
    private static BaselineForm toForm(HashMap<String, String> baseline, Locale locale) {
        // Columns missing from the map become "", so no setter below gets null.
        String[] v = new String[ServerGroup.BASELINE_COLUMNS.length];
        for (int i = 0; i < v.length; i++) {
            v[i] = baseline.get(ServerGroup.BASELINE_COLUMNS[i]) == null ? "" : baseline.get(ServerGroup.BASELINE_COLUMNS[i]);
        }
        BaselineForm form = new BaselineForm();
        form.setThreshold1(v[0]);
        form.setThreshold2(v[1]);
        // An empty baseline type defaults to "1".
        form.setBaselineType(v[2].length() == 0 ? "1" : v[2]);
        form.setDuration(v[3]);
        // Dates are converted only when stored; parseLong throws if a stored date is not a whole
        // number.
        if (v[4].length() > 0) {
            form.setStartDateInMillis(Long.parseLong(v[4]), locale);
        }
        if (v[5].length() > 0) {
            form.setEndDateInMillis(Long.parseLong(v[5]), locale);
        }
        form.setBaselineResponseTime(v[6]);
        form.setPortalGateway1(v[7]);
        form.setPortalGateway2(v[8]);
        form.setPortalPages1(v[9]);
        form.setPortalPages2(v[10]);
        form.setPortalAuthentication1(v[11]);
        form.setPortalAuthentication2(v[12]);
        form.setPortalAuthorization1(v[13]);
        form.setPortalAuthorization2(v[14]);
        form.setPortalModel1(v[15]);
        form.setPortalModel2(v[16]);
        form.setPortalPageLoading1(v[17]);
        form.setPortalPageLoading2(v[18]);
        form.setPortalPortlets1(v[19]);
        form.setPortalPortlets2(v[20]);
        form.setBaselineGateway(v[21]);
        form.setBaselinePortalPages(v[22]);
        form.setBaselineAuthentication(v[23]);
        form.setBaselineAuthorization(v[24]);
        form.setBaselineModel(v[25]);
        form.setBaselinePageLoading(v[26]);
        form.setBaselinePortlets(v[27]);
        return form;
    }
}
