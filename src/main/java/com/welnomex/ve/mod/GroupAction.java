/*
 * Serves the page for viewing and saving one server group's monitoring settings: schedule, MOD
 * level and three sampling rates. Each request creates five manager beans through homes found by
 * EJBFinder, then branches on the action parameter. An empty action loads the group, its servers,
 * their clones and the available probes and schedules into request attributes for
 * modify_group.jsp. "savesettings" validates the submitted rates, shows the form again on failure,
 * and otherwise writes audit entries, updates the group and pushes settings to every server's
 * probe before returning to the console. The home Class objects are cached in static fields shared
 * by all instances.
 */
package com.welnomex.ve.mod;

import com.welnomex.common.audit.Audit;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.ConfiguredProbe;
import com.welnomex.octigate.config.ConfiguredProbeList;
import com.welnomex.octigate.config.ConfiguredSchedule;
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
import javax.servlet.http.HttpSession;

public class GroupAction implements AuthorizedAction
{
	private static final String copyright = "(c) 2002-2003 Sample Vendor Ltd.\nAll Rights Reserved\n";

    public Page processRequest(HttpServletRequest request) throws Exception
    {
    	ArrayList messageKeyList = new ArrayList();

        // Each home Class field starts null; the conditional loads it on first use and stores it
        // in the field, so later requests reuse the cached Class. create() then yields a fresh
        // manager for this request.
        ServerGroupManager serverGroupManager = ((ServerGroupManagerHome)EJBFinder.getInstance().findEJBHome( "ServerGroupManagerHome", serverGroupManagerHomeClass == null ? (serverGroupManagerHomeClass = loadClass( "com.welnomex.octigate.servergroup.ServerGroupManagerHome" )) : serverGroupManagerHomeClass )).create();
		ServerManager serverManager = ((ServerManagerHome)EJBFinder.getInstance().findEJBHome( "ServerManagerHome", serverManagerHomeClass == null ? (serverManagerHomeClass = loadClass( "com.welnomex.octigate.server.ServerManagerHome" )) : serverManagerHomeClass )).create();
		ProbeConfigManager probeConfigManager = ((ProbeConfigManagerHome)EJBFinder.getInstance().findEJBHome( "ProbeConfigManagerHome", probeConfigManagerHomeClass == null ? (probeConfigManagerHomeClass = loadClass( "com.welnomex.octigate.config.ProbeConfigManagerHome" )) : probeConfigManagerHomeClass )).create();
	    ScheduleConfigManager scheduleConfigManager = ((ScheduleConfigManagerHome)EJBFinder.getInstance().findEJBHome( "ScheduleConfigManagerHome", scheduleConfigManagerHomeClass == null ? (scheduleConfigManagerHomeClass = loadClass( "com.welnomex.octigate.config.ScheduleConfigManagerHome" )) : scheduleConfigManagerHomeClass )).create();
		SystemConfigManager systemConfigManager = ((SystemConfigManagerHome)EJBFinder.getInstance().findEJBHome( "SystemConfigManagerHome", systemConfigManagerHomeClass == null ? (systemConfigManagerHomeClass = loadClass( "com.welnomex.octigate.config.SystemConfigManagerHome" )) : systemConfigManagerHomeClass )).create();

		HttpSession session = request.getSession();
		// Used only to put the account's username into audit entries on save.
		LoginSession loginSession = (LoginSession) session.getAttribute("loginSession");
		
		// Read for both actions because each one exposes the system-wide default rates to the
		// page.
		SystemConfigurationBean systemConfig = systemConfigManager.getSystemConfig();
		
		
		//get all parameters from request
		
		String action = request.getParameter("action");
		
		// A missing or non-numeric groupID makes every Integer.parseInt below throw
		// NumberFormatException, which leaves processRequest because it declares Exception.
		String groupID = request.getParameter("groupID");
		
        // Treating a missing action as empty means a plain request with only groupID shows the
        // form.
        if (action == null)
            action = "";

		

		if (action.equals(""))
		{
			//derive parameters
			
			Hashtable serverClonesMapping = new Hashtable();
			ConfiguredProbeList configuredProbeList = probeConfigManager.getAllConfiguredProbeForMOD();
			ConfiguredScheduleList scheduleList = scheduleConfigManager.getAllScheduleConfigurations();
			// The request locale is passed as its string form, for example "en_US".
			ArrayList serverList = serverManager.findServerListByGroupId(Integer.parseInt(groupID), request.getLocale().toString());
			
			// Builds a probe-id to clone-list map for the page. Hashtable throws
			// NullPointerException on a null key or value, so each server needs a probe id and the
			// clone lookup must return a list.
			for (int i = 0; i < serverList.size(); i++)
			{
				Server server = (Server) serverList.get(i);
				ArrayList clonesList = serverManager.findServerCloneListByGenericProbeId(server.getProbeId());
				serverClonesMapping.put(server.getProbeId(), clonesList);
			}
			
			
			ServerGroupList serverGroupList = serverGroupManager.findServerGroupByGroupID(Integer.parseInt(groupID), request.getLocale().toString());
			// Only the first group returned for the id is used.
			ServerGroup group = (ServerGroup) serverGroupList.next();
			
			request.setAttribute("serverGroup", group);
			request.setAttribute("configuredProbeList", configuredProbeList);
			request.setAttribute("scheduleList", scheduleList);
			request.setAttribute("serverList", serverList);
			request.setAttribute("serverClonesMapping", serverClonesMapping);
			// The stored schedule, so the form opens with the group's current choice selected.
			request.setAttribute("scheduleID", group.getSchedule());
			request.setAttribute("modLevel","");
			
			//if this is for the default group 0, then settings should be taken from system configuration
			if (Integer.parseInt(groupID) == 0) 
			{
				request.setAttribute("useDefaultSamplingRate", "1");
			} else {
				request.setAttribute("useDefaultSamplingRate", "0");	
			}
			// Rates are sent as strings so they match the submitted values the failure path puts
			// back in the same attributes.
			request.setAttribute("levelOneSamplingRate",Integer.toString(group.getL1SamplingRate()));
			request.setAttribute("levelTwoSamplingRate",Integer.toString(group.getL2SamplingRate()));
			request.setAttribute("levelThreeSamplingRate",Integer.toString(group.getL3SamplingRate()));
			
			request.setAttribute("defaultLevelOneSamplingRate",String.valueOf(systemConfig.getLevelOneSamplingRate()));
			request.setAttribute("defaultLevelTwoSamplingRate", String.valueOf(systemConfig.getLevelTwoSamplingRate()));
			request.setAttribute("defaultLevelThreeSamplingRate", String.valueOf(systemConfig.getLevelThreeSamplingRate()));
			
			return new Page("/mod/modify_group.jsp", messageKeyList);
		}
		else if (action.equals("savesettings"))
		{

			String scheduleID = request.getParameter("scheduleID");
        	String modLevel = request.getParameter("modLevel");
        	String levelOneSamplingRate = request.getParameter("levelOneSamplingRate");
        	String levelTwoSamplingRate = request.getParameter("levelTwoSamplingRate");
			String levelThreeSamplingRate = request.getParameter("levelThreeSamplingRate");
			// Any value for this parameter counts as "1"; only its absence gives "0", as with an
			// unchecked checkbox.
			String useDefaultSamplingRate = (request.getParameter("useDefaultSamplingRate") == null ? "0" : "1") ;
			
			// Only the redisplayed form uses these; on success the method returns to the console
			// instead.
			request.setAttribute("defaultLevelOneSamplingRate",String.valueOf(systemConfig.getLevelOneSamplingRate()));
			request.setAttribute("defaultLevelTwoSamplingRate", String.valueOf(systemConfig.getLevelTwoSamplingRate()));
			request.setAttribute("defaultLevelThreeSamplingRate", String.valueOf(systemConfig.getLevelThreeSamplingRate()));
			
			ServerGroupList serverGroupList = serverGroupManager.findServerGroupByGroupID(Integer.parseInt(groupID), request.getLocale().toString());
			ServerGroup group = (ServerGroup) serverGroupList.next();
			
        	
			//validate inputs
			if (!validate(request, messageKeyList)) 
			{
				//the following are for repopulating the form		
				Hashtable serverClonesMapping = new Hashtable();
				ConfiguredProbeList configuredProbeList = probeConfigManager.getAllConfiguredProbeForMOD();
				ConfiguredScheduleList scheduleList = scheduleConfigManager.getAllScheduleConfigurations();
				ArrayList serverList = serverManager.findServerListByGroupId(Integer.parseInt(groupID), request.getLocale().toString());
			
				for (int i = 0; i < serverList.size(); i++)
				{
					Server server = (Server) serverList.get(i);
					ArrayList clonesList = serverManager.findServerCloneListByGenericProbeId(server.getProbeId());
					serverClonesMapping.put(server.getProbeId(), clonesList);
				}
				
				request.setAttribute("serverGroup", group);
				request.setAttribute("configuredProbeList", configuredProbeList);
				request.setAttribute("scheduleList", scheduleList);
				request.setAttribute("serverList", serverList);
				request.setAttribute("serverClonesMapping", serverClonesMapping);
				
				request.setAttribute("scheduleID", scheduleID);
				request.setAttribute("modLevel", modLevel);
				request.setAttribute("useDefaultSamplingRate", useDefaultSamplingRate);
				request.setAttribute("levelOneSamplingRate", levelOneSamplingRate);
				request.setAttribute("levelTwoSamplingRate", levelTwoSamplingRate);
				request.setAttribute("levelThreeSamplingRate", levelThreeSamplingRate);
				
				return new Page("/mod/modify_group.jsp", messageKeyList);
			}
			
			

        	
			// Loaded only after validation passes, for the per-server loop below.
			ArrayList serverList = serverManager.findServerListByGroupId(Integer.parseInt(groupID), request.getLocale().toString());
			ConfiguredProbeList configuredProbeList = probeConfigManager.getAllConfiguredProbeForMOD();
			
			//Audit the group schedule change if an actual schedule was selected
            if (!(scheduleID.equals("-1"))&&!(scheduleID.equals("-2")))
            {
                ConfiguredSchedule newSchedule = scheduleConfigManager.getScheduleConfiguration(scheduleID);
			    Audit.add("mod.SET_GROUP_SCHEDULE", new Object[] {loginSession.getAccount().getUsername(), newSchedule.getDisplayName(),group.getName() });
		    }	
			
			
		

			// "-1" leaves each probe's level unchanged (see below), so only a real level is
			// audited.
			if (!modLevel.equals("-1"))
			{
				Audit.add("mod.SET_GROUP_LEVEL", new Object[] {loginSession.getAccount().getUsername(), group.getName(),displayMOD(modLevel) });
			}

			/**
			 * Sampling rate audit is NOT done at individual server level  
			 * It is only done once at the group level if anything
			 */	

			if (levelOneSamplingRate == null && levelTwoSamplingRate == null && levelThreeSamplingRate == null)
			{	
				// A stored rate of 0 is logged as the matching system default. For example, a
				// group with L1 = 0 and a system level-one default of 50 logs 50 as its old
				// level-one rate.
				Audit.add( "mod.SET_GROUP_SAMPLING_RATE", new Object[] { loginSession.getAccount().getUsername(), group.getName(), Integer.toString(group.getL1SamplingRate()).equals("0") ? String.valueOf(systemConfig.getLevelOneSamplingRate()) : Integer.toString(group.getL1SamplingRate()), 
					Integer.toString(group.getL2SamplingRate()).equals("0") ? String.valueOf(systemConfig.getLevelTwoSamplingRate()) : Integer.toString(group.getL2SamplingRate()), 
					Integer.toString(group.getL3SamplingRate()).equals("0") ? String.valueOf(systemConfig.getLevelThreeSamplingRate()) : Integer.toString(group.getL3SamplingRate()), String.valueOf(systemConfig.getLevelOneSamplingRate()), String.valueOf(systemConfig.getLevelTwoSamplingRate()), String.valueOf(systemConfig.getLevelThreeSamplingRate()) });				   					
			} 
			else if (!(levelOneSamplingRate.equals(String.valueOf(group.getL1SamplingRate())))||!(levelTwoSamplingRate.equals(String.valueOf(group.getL2SamplingRate())))||!(levelThreeSamplingRate.equals(String.valueOf(group.getL3SamplingRate()))))
			{		
				Audit.add( "mod.SET_GROUP_SAMPLING_RATE", new Object[] { loginSession.getAccount().getUsername(), group.getName(), Integer.toString(group.getL1SamplingRate()).equals("0") ? String.valueOf(systemConfig.getLevelOneSamplingRate()) : Integer.toString(group.getL1SamplingRate()), 
				Integer.toString(group.getL2SamplingRate()).equals("0") ? String.valueOf(systemConfig.getLevelTwoSamplingRate()) : Integer.toString(group.getL2SamplingRate()), 
				Integer.toString(group.getL3SamplingRate()).equals("0") ? String.valueOf(systemConfig.getLevelThreeSamplingRate()) : Integer.toString(group.getL3SamplingRate()), levelOneSamplingRate, levelTwoSamplingRate, levelThreeSamplingRate });		
			}
			
						
			
         
			int groupLevelOneSamplingRate;
			int groupLevelTwoSamplingRate;
			int groupLevelThreeSamplingRate;
			
			// With defaults on, the group is stored with the system rates instead of the submitted
			// ones.
			if (useDefaultSamplingRate.equals("1"))
			{
				// intValue truncates toward zero, so a rate of 12.7 is stored as 12. This holds
				// for both the system values here and the submitted strings below.
				groupLevelOneSamplingRate = new Double(systemConfig.getLevelOneSamplingRate()).intValue();
				groupLevelTwoSamplingRate = new Double(systemConfig.getLevelTwoSamplingRate()).intValue();
				groupLevelThreeSamplingRate = new Double(systemConfig.getLevelThreeSamplingRate()).intValue();
			}
			else
			{
				// Validation has already confirmed these parse as numbers between 0 and 100 when
				// defaults are off.
				groupLevelOneSamplingRate = new Double(levelOneSamplingRate).intValue();
				groupLevelTwoSamplingRate = new Double(levelTwoSamplingRate).intValue();
				groupLevelThreeSamplingRate = new Double(levelThreeSamplingRate).intValue();
			}

		
			
			group.setL1SamplingRate(groupLevelOneSamplingRate);
			group.setL2SamplingRate(groupLevelTwoSamplingRate);
			group.setL3SamplingRate(groupLevelThreeSamplingRate);
			// Stores the raw scheduleID, which can be "-1" or "-2".
			group.setSchedule(scheduleID);


			//save server group changes to datastore
			//no changes to datastore if groupID is 0
			
			if (Integer.parseInt(groupID) != 0)			
			serverGroupManager.modifyGroupMOD(group);
			
			
			//Loop through servers in the group
			
			Server server = null;
        	// Declared once and reassigned on every pass. None of these values carries over,
        	// because each one is set again before setProbeMOD.
        	ConfiguredProbe configuredProbe = null;
        	String _controllerID = null;
        	String _schID = null;
			String _isDefaultSamplingRateUsed = null;
        	String _overriddenMODLevel = null;
        	String _levelOneSamplingRate = null;
        	String _levelTwoSamplingRate = null;
		    String _levelThreeSamplingRate = null;
			
			for (int i = 0; i < serverList.size(); i++)
			{
				server = (Server) serverList.get(i);
				// Settings are sent per configured probe, found by the server's probe id and
				// addressed by its controller component id.
				configuredProbe = configuredProbeList.findConfiguredProbeByProbeID(server.getProbeId());
				_controllerID = configuredProbe.getControllerComponentID();
				// "-1" becomes an empty schedule id for the probe. Any real id is passed through.
				_schID = (scheduleID.equals("-1") ? "" : scheduleID);
				
				//Don't save anything about schedule if "No Change" is checked.  
				if (scheduleID.equals("-2")) 
				{   
				    // "-2" keeps whatever schedule the probe already has.
				    _schID = configuredProbe.getScheduleID();		
		         } 

                // Each server in the group gets the group's use-defaults choice, whatever it had
                // before.
                _isDefaultSamplingRateUsed = useDefaultSamplingRate;	//default sampling rate usage will be taken from group setting
				
        		// "-1" keeps the probe's current level. Any other value replaces it.
        		_overriddenMODLevel = (modLevel.equals("-1") ? String.valueOf(configuredProbe.getCurrentMODLevel()) : modLevel);
        		// Null rates, which occur when defaults are used, are sent as empty strings.
        		_levelOneSamplingRate = levelOneSamplingRate != null ? levelOneSamplingRate : "";
        		_levelTwoSamplingRate = levelTwoSamplingRate != null ? levelTwoSamplingRate : "";
			    _levelThreeSamplingRate = levelThreeSamplingRate != null ? levelThreeSamplingRate : "";

                //Need to make sure parameter passed to this is Schedule ID instead of Schedule Name
        		probeConfigManager.setProbeMOD(_controllerID, _schID, _isDefaultSamplingRateUsed, _overriddenMODLevel, _levelOneSamplingRate, _levelTwoSamplingRate, _levelThreeSamplingRate);
			}

			// Returns to the console under the current servlet path after the save.
			return new Page(request.getServletPath() + "/mod/console", true);
			
		}

        // Any other action value returns to the console without reading or changing anything.
        return new Page(request.getServletPath() + "/mod/console", true);
    }//end processRequest()
	
	/**
	 * Used when auditing a level change, so the entry shows the short level instead of the raw
	 * code. The argument is compared with equals, so null throws NullPointerException.
	 */
	public static String displayMOD(String modLevel)
	{
		String shorterMOD;
       	
       	/**
       	 * Display MOD level 1001 as 1 and 1002 as 2; any other level is shown as 3
		 */
       	                	     
		if (modLevel.equals("1001"))
		{
			shorterMOD = "1";
			}
	    else if (modLevel.equals("1002"))
		{
			shorterMOD = "2";		
			} 
	    else 
		{
	    	shorterMOD = "3";
			}
			
		return shorterMOD;
			}



	
	private boolean validate(HttpServletRequest request, ArrayList messageKeyList)
	{
		// Message keys are prefixed with this class's full name, giving for example
		// "com.welnomex.ve.mod.GroupAction.INVALID_L1_SAMPLING_RATE".
		String key = this.getClass().getName();
		
        SessionInfo sessionInfo = (SessionInfo)request.getSession().getAttribute( "sessionInfo" );
        
        String scheduleID = request.getParameter("scheduleID");
         	String modLevel = request.getParameter("modLevel");
         	String levelOneSamplingRate = request.getParameter("levelOneSamplingRate");
         	String levelTwoSamplingRate = request.getParameter("levelTwoSamplingRate");
			String levelThreeSamplingRate = request.getParameter("levelThreeSamplingRate");
        	String useDefaultSamplingRate = request.getParameter("useDefaultSamplingRate");
 			
		// Each level is checked on its own and every failure adds its key, so one submission can
		// produce up to three messages.
		boolean valid = true;
		
		double test;
		
		//sampling rates are only checked when the default rates are not used
		if (useDefaultSamplingRate == null)
		{
			try
			{
				// A missing rate makes parseDouble throw NullPointerException and text such as
				// "abc" makes it throw NumberFormatException. The catch below handles both and
				// reports the same key as an out-of-range value.
				test = Double.parseDouble(levelOneSamplingRate);
				// The range is inclusive: 0 and 100 pass, while 100.5 and -0.1 fail.
				if (test > 100 || test < 0)
				{
					messageKeyList.add(key + ".INVALID_L1_SAMPLING_RATE");
					valid = false;
				}
			}
			catch (Exception e)
			{
				messageKeyList.add(key + ".INVALID_L1_SAMPLING_RATE");
				valid = false;	
			}
			try
			{
				test = Double.parseDouble(levelTwoSamplingRate);
				if (test > 100 || test < 0)
				{
					messageKeyList.add(key + ".INVALID_L2_SAMPLING_RATE");
					valid = false;
				}
			}
			catch (Exception e)
			{
				messageKeyList.add(key + ".INVALID_L2_SAMPLING_RATE");
				valid = false;	
			}
			try
			{
				test = Double.parseDouble(levelThreeSamplingRate);
				if (test > 100 || test < 0)
				{
					messageKeyList.add(key + ".INVALID_L3_SAMPLING_RATE");
					valid = false;
				}
			}
			catch (Exception e)
			{
				messageKeyList.add(key + ".INVALID_L3_SAMPLING_RATE");
				valid = false;	
			}
		}

		return valid;
	}
	

    //
    // Cached home interface classes, loaded on first use
    //
    static Class serverGroupManagerHomeClass;
        
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the lazy
     * lookups in processRequest need no try block.
     */
    static Class
    loadClass( String className )
    {
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
	
    /**
     * Cached like serverGroupManagerHomeClass: null until the first request loads it.
     */
    static Class serverManagerHomeClass;
    static Class probeConfigManagerHomeClass;
    static Class scheduleConfigManagerHomeClass;
    static Class systemConfigManagerHomeClass;
}//end Class
