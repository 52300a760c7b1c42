/*
 * Serves the form that applies one MOD schedule, MOD level and set of sampling rates to every
 * probe in the MOD probe list at once, and saves that choice. processRequest looks up the
 * schedule, server group, probe, server and system configuration beans on every call, then
 * branches on the action parameter. No action shows the form, "savesettings" validates and writes,
 * and any other value returns to the console. The first display and a failed save build the same
 * per-group probe table and per-probe clone lists for the form page. A save that passes validate
 * writes each probe through setProbeMOD and adds one audit entry per probe.
 */
package com.welnomex.ve.mod;

import com.welnomex.common.audit.Audit;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.ConfiguredProbe;
import com.welnomex.octigate.config.ConfiguredProbeList;
import com.welnomex.octigate.config.ConfiguredScheduleList;
import com.welnomex.octigate.config.ProbeConfigManager;
import com.welnomex.octigate.config.ProbeConfigManagerHome;
import com.welnomex.octigate.config.ScheduleConfigManager;
import com.welnomex.octigate.config.ScheduleConfigManagerHome;
import com.welnomex.octigate.config.SystemConfigManager;
import com.welnomex.octigate.config.SystemConfigManagerHome;
import com.welnomex.octigate.config.SystemConfigurationBean;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * Applies same MOD schedule or level to all servers.
 */
public class AllServerAction implements AuthorizedAction
{
    private static final String copyright =
        "(c) 2002-2003 Sample Software Inc.\n" +
        "All Rights Reserved\n";

    public AllServerAction()
    {
    }

    /**
     * Expects the session to hold a LoginSession under "loginSession"; its account decides which
     * server groups are listed. Exceptions from bean lookups and calls are not caught here and
     * reach the caller.
     */
    public Page processRequest(HttpServletRequest request) throws Exception
    {
        String className = getClass().getName();

        LoginSession loginSession = (LoginSession) request.getSession().getAttribute("loginSession");
        Account loggedInUser = loginSession.getAccount();
        ArrayList messageKeyList = new ArrayList();

        // get a reference to the home object - the factory for ScheduleConfigManager instances
        ScheduleConfigManagerHome scheduleConfigManagerHome = (ScheduleConfigManagerHome)
                EJBFinder.getInstance().findEJBHome("ScheduleConfigManagerHome", ScheduleConfigManagerHome.class);

        ScheduleConfigManager scheduleConfigManager = scheduleConfigManagerHome.create();

        ServerGroupManagerHome serverGroupManagerHome = (ServerGroupManagerHome)
                EJBFinder.getInstance().findEJBHome("ServerGroupManagerHome", ServerGroupManagerHome.class);
        ServerGroupManager serverGroupManager = serverGroupManagerHome.create();
        // The groups come from the logged-in user's ID, so the form's tables show only that user's
        // groups.
        ServerGroupList allGroupList = serverGroupManager.findServerGroupListByUserID(loggedInUser.getUserId());

        ProbeConfigManagerHome probeConfigManagerHome = (ProbeConfigManagerHome)
                EJBFinder.getInstance().findEJBHome("ProbeConfigManagerHome", ProbeConfigManagerHome.class);
        ProbeConfigManager probeConfigManager = probeConfigManagerHome.create();

        // Each linked server is matched to its entry here by probe ID; a server with no entry is
        // left out of its group's table but still gets a clone entry.
        ConfiguredProbeList probeList = probeConfigManager.getAllConfiguredProbeForMOD();

        ServerManagerHome serverManagerHome = (ServerManagerHome)
                EJBFinder.getInstance().findEJBHome("ServerManagerHome", ServerManagerHome.class);
        ServerManager serverManager = serverManagerHome.create();

        SystemConfigManagerHome systemConfigManagerHome = (SystemConfigManagerHome)
                EJBFinder.getInstance().findEJBHome("SystemConfigManagerHome", SystemConfigManagerHome.class);
        SystemConfigManager systemConfigManager = systemConfigManagerHome.create();
        SystemConfigurationBean systemConfig = systemConfigManager.getSystemConfig();
        // the system rates, shown beside the default-rate box of the form
        request.setAttribute("defaultLevelOneSamplingRate", String.valueOf(systemConfig.getLevelOneSamplingRate()));
        request.setAttribute("defaultLevelTwoSamplingRate", String.valueOf(systemConfig.getLevelTwoSamplingRate()));
        request.setAttribute("defaultLevelThreeSamplingRate", String.valueOf(systemConfig.getLevelThreeSamplingRate()));

        String action = request.getParameter("action");
        // A missing action parameter is treated as empty, which selects the first display of the
        // form.
        if (action == null)
            action = "";

        if (action.equals(""))
        {
            ConfiguredScheduleList scheduleList =
                scheduleConfigManager.getAllScheduleConfigurations();

            // a hashtable of ConfiguredProbeList keyed by ServerGroup
            Hashtable serversMapping = new Hashtable();
            // a hashtable of ArrayList where the key is the probe ID
            Hashtable serverClonesMapping = new Hashtable();

            // For each group, probes of linked servers go into that group's list, while the clone
            // list of every linked server, matched or not, is stored under its probe ID. A server
            // linked into several groups is looked up again and its clone entry replaced.
            while (allGroupList.hasNext())
            {
                ServerGroup group = (ServerGroup)allGroupList.next();
                ConfiguredProbeList linkedServersList = new com.welnomex.octigate.config.ConfiguredProbeList();

                // for each group, find out all the servers and its clones
                ArrayList serversList = group.getLinkedServers();
                for(int i = 0; i < serversList.size(); i++)
                {
                    Server server = (Server) serversList.get(i);
                    ConfiguredProbe probe = (ConfiguredProbe)
                        probeList.findConfiguredProbeByProbeID(server.getProbeId());
                    if (probe != null)
                        linkedServersList.add(probe);

                    // find the clones
                    ArrayList clonesList =
                        serverManager.findServerCloneListByGenericProbeId(server.getProbeId());
                    serverClonesMapping.put(server.getProbeId(), clonesList);
                }

                // Rows in each group are ordered ascending by the ORDER_BY_ADMIN_APP key, with the
                // request locale passed to the sort.
                linkedServersList.sort("ORDER_BY_ADMIN_APP", "ASC", request.getLocale()
                );
                serversMapping.put(group, linkedServersList);
            }

            // reset
            allGroupList.first();

            request.setAttribute("serversMapping", serversMapping);
            request.setAttribute("serverClonesMapping", serverClonesMapping);
            // The loop above left the group cursor at the end; it was rewound just before this so
            // the page can walk the groups again from the start.
            request.setAttribute("allGroupList", allGroupList);

            request.setAttribute("scheduleList", scheduleList);
            // The form opens with blank schedule and level, the default-rate box unchecked, and
            // the rate fields filled with the current system rates.
            request.setAttribute("scheduleID", "");
            request.setAttribute("modLevel", "");
            request.setAttribute("useDefaultSamplingRate", "0");
            request.setAttribute("levelOneSamplingRate", ""+systemConfig.getLevelOneSamplingRate());
            request.setAttribute("levelTwoSamplingRate", ""+systemConfig.getLevelTwoSamplingRate());
            request.setAttribute("levelThreeSamplingRate", ""+systemConfig.getLevelThreeSamplingRate());

            return new Page("/mod/modify_all_server.jsp", messageKeyList);
        }
        else if (action.equals("savesettings"))
        {
            // get the post fields
            String scheduleID = request.getParameter("scheduleID");
            String modLevel = request.getParameter("modLevel");
            String levelOneSamplingRate = request.getParameter("levelOneSamplingRate");
            String levelTwoSamplingRate = request.getParameter("levelTwoSamplingRate");
            String levelThreeSamplingRate = request.getParameter("levelThreeSamplingRate");
            String useDefaultSamplingRate = request.getParameter("useDefaultSamplingRate");

            // Only the presence of the checkbox field counts, not its value: any submitted value
            // becomes "1" and absence becomes "0". validate uses the same presence test to decide
            // whether to check the rates.
            useDefaultSamplingRate = (useDefaultSamplingRate == null) ? "0" : "1";

            // validate data
            if (!validate(request, messageKeyList))
            {
                // On failed validation the form is rebuilt with the same group and clone tables as
                // the first display. The submitted values are echoed back, and messageKeyList
                // holds the keys that validate added.
                ConfiguredScheduleList scheduleList =
                    scheduleConfigManager.getAllScheduleConfigurations();

                // a hashtable of ConfiguredProbeList keyed by ServerGroup
                Hashtable serversMapping = new Hashtable();
                // a hashtable of ArrayList where the key is the probe ID
                Hashtable serverClonesMapping = new Hashtable();

                while (allGroupList.hasNext())
                {
                    ServerGroup group = (ServerGroup)allGroupList.next();
                    ConfiguredProbeList linkedServersList = new com.welnomex.octigate.config.ConfiguredProbeList();

                    // for each group, find out all the servers and its clones
                    ArrayList serversList = group.getLinkedServers();
                    for(int i = 0; i < serversList.size(); i++)
                    {
                        Server server = (Server) serversList.get(i);
                        ConfiguredProbe probe = (ConfiguredProbe)
                            probeList.findConfiguredProbeByProbeID(server.getProbeId());
                        if (probe != null)
                            linkedServersList.add(probe);

                        // find the clones
                        ArrayList clonesList =
                            serverManager.findServerCloneListByGenericProbeId(server.getProbeId());
                        serverClonesMapping.put(server.getProbeId(), clonesList);
                    }

                    linkedServersList.sort("ORDER_BY_ADMIN_APP", "ASC", request.getLocale()
                    );
                    serversMapping.put(group, linkedServersList);
                }

                // reset
                allGroupList.first();

                request.setAttribute("serversMapping", serversMapping);
                request.setAttribute("serverClonesMapping", serverClonesMapping);
                request.setAttribute("allGroupList", allGroupList);

                request.setAttribute("scheduleList", scheduleList);
                request.setAttribute("scheduleID", scheduleID);
                request.setAttribute("modLevel", modLevel);
                // Echoes the normalized "0"/"1" flag, not the raw checkbox value.
                request.setAttribute("useDefaultSamplingRate", useDefaultSamplingRate);
                request.setAttribute("levelOneSamplingRate", levelOneSamplingRate);
                request.setAttribute("levelTwoSamplingRate", levelTwoSamplingRate);
                request.setAttribute("levelThreeSamplingRate", levelThreeSamplingRate);

                return new Page("/mod/modify_all_server.jsp", messageKeyList);
            }

            // A fresh copy of the MOD probe list is fetched for the save. It is rewound before
            // iterating, so the loop starts at its first probe.
            ConfiguredProbeList configuredProbeList = probeConfigManager.getAllConfiguredProbeForMOD();

            // for each ConfiguredProbe in configuredProbeList, save the new settings
            if (true)
            {
                // per server configuration
                String _controllerID = null;
                String _schID = null;
                String _isDefaultSamplingRateUsed = null;
                String _overriddenMODLevel = null;
                String _levelOneSamplingRate = null;
                String _levelTwoSamplingRate = null;
                String _levelThreeSamplingRate = null;
                ConfiguredProbe configuredProbe = null;

                configuredProbeList.first();
                while(configuredProbeList.hasNext())
                {
                    configuredProbe = (ConfiguredProbe)configuredProbeList.next();

                    // Each probe is addressed by its controller component ID when its settings are
                    // written.
                    _controllerID = configuredProbe.getControllerComponentID();
                    // "-1" clears the schedule, "-2" keeps the probe's current one
                    _schID = (scheduleID.equals("-1")) ? "" : scheduleID;
                    // With scheduleID "-1" the probe gets an empty schedule, and with "-2" it
                    // keeps getScheduleID(). Any other value, such as "5", is applied unchanged to
                    // every probe.
                    if (scheduleID.equals("-2"))
                        _schID = configuredProbe.getScheduleID();
                    // The same default-rate flag is written for every probe.
                    _isDefaultSamplingRateUsed = useDefaultSamplingRate;
                    // "-1" keeps the probe's current MOD level
                    _overriddenMODLevel = (modLevel.equals("-1")) ?
                        String.valueOf(configuredProbe.getCurrentMODLevel()) : modLevel;
                    // A rate parameter that was not sent is written as an empty string. validate
                    // only requires the rates when the default-rate box is unchecked, so with the
                    // box checked any of them may be absent.
                    _levelOneSamplingRate = (levelOneSamplingRate != null) ?
                        levelOneSamplingRate : "";
                    _levelTwoSamplingRate = (levelTwoSamplingRate != null) ?
                        levelTwoSamplingRate : "";
                    _levelThreeSamplingRate = (levelThreeSamplingRate != null) ?
                        levelThreeSamplingRate : "";

                    // audit
                    String[] args = {
                        loggedInUser.getUsername(),
                        _levelOneSamplingRate.equals("") ?
                        String.valueOf(systemConfig.getLevelOneSamplingRate()) : _levelOneSamplingRate,
                        _levelTwoSamplingRate.equals("") ?
                        String.valueOf(systemConfig.getLevelTwoSamplingRate()) : _levelTwoSamplingRate,
                        _levelThreeSamplingRate.equals("") ?
                        String.valueOf(systemConfig.getLevelThreeSamplingRate()) : _levelThreeSamplingRate
                        };
                    // One audit entry is added per probe, carrying the user name and the three
                    // rates as they take effect. An empty rate is recorded as the system rate:
                    // with level one blank and a system level-one rate of 5, the entry shows "5".
                    // The entry is added before the write, so a write that throws still leaves its
                    // audit entry.
                    Audit.add("mod.ALL_SERVERS_SET_SAMPLING_RATE", args);

                    // save it
                    probeConfigManager.setProbeMOD(_controllerID, _schID, _isDefaultSamplingRateUsed,
                        _overriddenMODLevel, _levelOneSamplingRate, _levelTwoSamplingRate, _levelThreeSamplingRate);
                }
            }

            // After all probes are written, the request goes to the console path under the current
            // servlet path.
            return new Page(request.getServletPath() + "/mod/console", true);
        }
        else
        {
            // Any other action value does no work and returns the same console page as a
            // successful save.
            return new Page(request.getServletPath() + "/mod/console", true);
        }
    }

    /**
     * Checks the submitted sampling rates, adding a message key to messageKeyList for each bad one
     * and returning false if any key was added. When the useDefaultSamplingRate field is present,
     * no rate is checked and the result is always true. Otherwise each rate must parse as a double
     * between 0 and 100 inclusive: "100" passes, "100.5" and "-1" fail, and "abc" or a missing
     * field fail through the caught parse exception. The three rates are checked independently, so
     * one call can add all three keys.
     */
    private boolean validate(HttpServletRequest request, ArrayList messageKeyList)
    {
        String className = getClass().getName();

        SessionInfo sessionInfo = (SessionInfo)request.getSession().getAttribute("sessionInfo");

        String scheduleID = request.getParameter("scheduleID");
        String modLevel = request.getParameter("modLevel");
        String levelOneSamplingRate = request.getParameter("levelOneSamplingRate");
        String levelTwoSamplingRate = request.getParameter("levelTwoSamplingRate");
        String levelThreeSamplingRate = request.getParameter("levelThreeSamplingRate");
        String useDefaultSamplingRate = request.getParameter("useDefaultSamplingRate");
        boolean success = true;
        double test = 0;

        if (useDefaultSamplingRate == null)
        {
	        // first check the values of the Level 1, 2 and 3 sampling rates to be in the range of 0 to 100.00
	        try
	        {
	        	test = Double.parseDouble(levelOneSamplingRate);
	            if (test > 100.00 || test < 0.00)
	            {
	        		// Keys are prefixed with the full class name, e.g.
	        		// com.welnomex.ve.mod.AllServerAction.INVALID_L1_SAMPLING_RATE.
	        		messageKeyList.add(className + ".INVALID_L1_SAMPLING_RATE");
	        		success = false;
	            }
	        }
	        catch (Exception e)
	        {
	    		// A null parameter makes Double.parseDouble throw a NullPointerException, and a
	    		// non-numeric one a NumberFormatException. Both land here and produce the same key
	    		// as an out-of-range value.
	    		messageKeyList.add(className + ".INVALID_L1_SAMPLING_RATE");
	    		success = false;
	        }

	        try
	        {
	        	test = Double.parseDouble(levelTwoSamplingRate);
	            if (test > 100.00 || test < 0.00)
	            {
	        		messageKeyList.add(className + ".INVALID_L2_SAMPLING_RATE");
	        		success = false;
	            }
	        }
	        catch (Exception e)
	        {
	    		messageKeyList.add(className + ".INVALID_L2_SAMPLING_RATE");
	    		success = false;
	        }

	        try
	        {
	        	test = Double.parseDouble(levelThreeSamplingRate);
	            if (test > 100.00 || test < 0.00)
	            {
	        		messageKeyList.add(className + ".INVALID_L3_SAMPLING_RATE");
	        		success = false;
	            }
	        }
	        catch (Exception e)
	        {
	    		messageKeyList.add(className + ".INVALID_L3_SAMPLING_RATE");
	    		success = false;
	        }
        }

        // false if any of the three checks added a key.
        return success;
    }

}
