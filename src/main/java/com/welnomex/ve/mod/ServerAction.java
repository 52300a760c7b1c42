/*
 * Shows and saves the monitoring settings of one server, picked by the controllerID parameter.
 * With no action, it loads the probe, its clones, every schedule, and both the probe's own and the
 * system default sampling rates into request attributes for modify_server.jsp. With
 * "savesettings", it runs validate first. If validation fails, the form is shown again with the
 * submitted values and message keys. If it passes, it writes audit records for the schedule, level
 * and sampling rate, then stores everything through setProbeMOD and returns the console page. Any
 * other action goes straight to the console.
 */
package com.welnomex.ve.mod;

import com.welnomex.common.audit.Audit;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.ConfiguredProbe;
import com.welnomex.octigate.config.ConfiguredSchedule;
import com.welnomex.octigate.config.ConfiguredScheduleList;
import com.welnomex.octigate.config.ProbeConfigManager;
import com.welnomex.octigate.config.ProbeConfigManagerHome;
import com.welnomex.octigate.config.ScheduleConfigManager;
import com.welnomex.octigate.config.ScheduleConfigManagerHome;
import com.welnomex.octigate.config.SystemConfigManager;
import com.welnomex.octigate.config.SystemConfigManagerHome;
import com.welnomex.octigate.config.SystemConfigurationBean;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ServerAction implements AuthorizedAction
{

    private final static String copyright = "(c) 2002-2003 Sample Vendor Ltd.\nAll Rights Reserved\n";

    /**
     * Each request looks up the EJB homes through EJBFinder and creates new session beans from
     * them, so no bean state is kept between requests.
     */
    public Page processRequest(HttpServletRequest request) throws Exception {
    	String key = getClass().getName();
        ArrayList messageKeyList = new ArrayList();
        ServerGroupManagerHome sgm_home = (ServerGroupManagerHome)EJBFinder.getInstance().findEJBHome("ServerGroupManagerHome", ServerGroupManagerHome.class);
        sgm_home.create();
        ServerManagerHome sm_home = (ServerManagerHome) EJBFinder.getInstance().findEJBHome("ServerManagerHome", ServerManagerHome.class);
        ServerManager sm = sm_home.create();
        ProbeConfigManagerHome probeConfigManagerHome = (ProbeConfigManagerHome)EJBFinder.getInstance().findEJBHome("ProbeConfigManagerHome", ProbeConfigManagerHome.class);
        ProbeConfigManager probeConfigManager = probeConfigManagerHome.create();
        ScheduleConfigManagerHome scheduleConfigManagerHome = (ScheduleConfigManagerHome)EJBFinder.getInstance().findEJBHome("ScheduleConfigManagerHome", ScheduleConfigManagerHome.class);
        ScheduleConfigManager scheduleConfigManager = scheduleConfigManagerHome.create();
        SystemConfigManagerHome systemConfigManagerHome = (SystemConfigManagerHome)EJBFinder.getInstance().findEJBHome("SystemConfigManagerHome", SystemConfigManagerHome.class);
        SystemConfigManager systemConfigManager = systemConfigManagerHome.create();
        HttpSession session = request.getSession();
        // The login session is read only for the audit username in the save path, so the session
        // must hold "loginSession" when settings are saved.
        LoginSession loginSession = (LoginSession)session.getAttribute("loginSession");
        //Check if this is view details or change
        String action = request.getParameter("action");
        String controllerID = request.getParameter("controllerID");
        SystemConfigurationBean systemConfig = systemConfigManager.getSystemConfig();
        // A missing action becomes "" so it falls into the view-details branch instead of failing
        // in equals.
        if (action == null) action = "";
        //Get Probe Details
        if (action.equals("")) {
            ConfiguredProbe  configuredProbe = probeConfigManager.getConfiguredProbeByControllerID(controllerID);
            // Clones are found through the probe's component ID, not the controller ID from the
            // request.
            ArrayList clonesList = sm.findServerCloneListByGenericProbeId(configuredProbe.getProbeComponentID());
            ConfiguredScheduleList scheduleList = scheduleConfigManager.getAllScheduleConfigurations();
            request.setAttribute("configuredProbe", configuredProbe);
            request.setAttribute("scheduleList",scheduleList);
            request.setAttribute("clonesList", clonesList);
            request.setAttribute("scheduleID", configuredProbe.getScheduleID());
            // The level is turned into a String so the JSP gets the same type as in the error
            // path, where the submitted parameter is passed back.
            request.setAttribute("modLevel", String.valueOf(configuredProbe.getCurrentMODLevel()));
            request.setAttribute("useDefaultSamplingRate", configuredProbe.isDefaultSamplingRateUsed());
            request.setAttribute("levelOneSamplingRate",configuredProbe.getLevelOneSamplingRate());
            request.setAttribute("levelTwoSamplingRate",configuredProbe.getLevelTwoSamplingRate());
            request.setAttribute("levelThreeSamplingRate",configuredProbe.getLevelThreeSamplingRate());
            // The system-wide rates go next to the probe's own rates so the form can show what
            // applies when the defaults are used.
            request.setAttribute("defaultLevelOneSamplingRate", String.valueOf(systemConfig.getLevelOneSamplingRate()));
            request.setAttribute("defaultLevelTwoSamplingRate", String.valueOf(systemConfig.getLevelTwoSamplingRate()));
            request.setAttribute("defaultLevelThreeSamplingRate", String.valueOf(systemConfig.getLevelThreeSamplingRate()));
            return new Page("/mod/modify_server.jsp", messageKeyList);
        } else if (action.equals("savesettings")){
        	String scheduleID = request.getParameter("scheduleID");
        	String modLevel = request.getParameter("modLevel");
        	String levelOneSamplingRate = request.getParameter("levelOneSamplingRate");
        	String levelTwoSamplingRate = request.getParameter("levelTwoSamplingRate");
        	String levelThreeSamplingRate = request.getParameter("levelThreeSamplingRate");
        	// Only whether the checkbox is present counts: any value gives "1", an absent
        	// parameter gives "0".
        	String useDefaultSamplingRate = (request.getParameter("useDefaultSamplingRate") == null)?"0":"1";
        	
        	// The defaults are set before validation so the form shown again after an error still
        	// has them.
        	request.setAttribute("defaultLevelOneSamplingRate", String.valueOf(systemConfig.getLevelOneSamplingRate()));
            request.setAttribute("defaultLevelTwoSamplingRate", String.valueOf(systemConfig.getLevelTwoSamplingRate()));
            request.setAttribute("defaultLevelThreeSamplingRate", String.valueOf(systemConfig.getLevelThreeSamplingRate()));
            
        	// validate adds its error keys to messageKeyList, which goes to the page for display.
        	if (!validate(request, messageKeyList)) {
        		ConfiguredProbe  configuredProbe = probeConfigManager.getConfiguredProbeByControllerID(controllerID);
            	ArrayList clonesList = sm.findServerCloneListByGenericProbeId(configuredProbe.getProbeComponentID());
            	ConfiguredScheduleList scheduleList = scheduleConfigManager.getAllScheduleConfigurations();
            	request.setAttribute("configuredProbe", configuredProbe);
        		request.setAttribute("scheduleList",scheduleList);
        		request.setAttribute("clonesList", clonesList);
        		// The submitted values are passed back, not the stored ones, so the user sees what
        		// they typed next to the errors.
        		request.setAttribute("scheduleID", scheduleID);
        		request.setAttribute("modLevel", modLevel);
        		request.setAttribute("useDefaultSamplingRate", useDefaultSamplingRate);
        		request.setAttribute("levelOneSamplingRate",levelOneSamplingRate);
        		request.setAttribute("levelTwoSamplingRate",levelTwoSamplingRate);
               request.setAttribute("levelThreeSamplingRate",levelThreeSamplingRate);
        		return new Page("/mod/modify_server.jsp", messageKeyList);
        	} else {
        		String _controllerID = null;
        		String _schID = null;
            	String _isDefaultSamplingRateUsed = null;
            	String _overriddenMODLevel = null;
            	String _levelOneSamplingRate = null;
            	String _levelTwoSamplingRate = null;
            	String _levelThreeSamplingRate = null;
        		// The probe is fetched again to get its controller component ID and its current
        		// level and rates, which the audit compares against.
        		ConfiguredProbe  configuredProbe = probeConfigManager.getConfiguredProbeByControllerID(controllerID);
        		_controllerID = configuredProbe.getControllerComponentID(); 
            	// "-1" means no schedule was chosen and is stored as an empty schedule ID.
            	_schID = (scheduleID.equals("-1"))? "" : scheduleID;
            	_isDefaultSamplingRateUsed = useDefaultSamplingRate;
            	// "-1" keeps the current level. For example, a current level of 2 with "-1"
            	// submitted gives "2".
            	_overriddenMODLevel = (modLevel.equals("-1"))? String.valueOf(configuredProbe.getCurrentMODLevel()) : modLevel;
            	// Rate parameters that were not submitted become "" so the comparisons and the
            	// stored values are never null.
            	_levelOneSamplingRate = (levelOneSamplingRate != null)? levelOneSamplingRate : "";
            	_levelTwoSamplingRate = (levelTwoSamplingRate != null)? levelTwoSamplingRate : "";
            	_levelThreeSamplingRate = (levelThreeSamplingRate != null)? levelThreeSamplingRate : "";
            	
            	//Audit
            	//Set Schedule
            	if (!scheduleID.equals("-1")) {
            		ConfiguredSchedule newSchedule =  scheduleConfigManager.getScheduleConfiguration(scheduleID);
            		Audit.add("mod.SET_SCHEDULE", new Object[]{
    						loginSession.getAccount().getUsername(),
    						newSchedule.getDisplayName(),
    						configuredProbe.getAdminServerName() + "." + configuredProbe.getAppServerName()
    						});
            	}
            	//Set Level
            	if (!_overriddenMODLevel.equals("")) {
            		// The old and new levels are formatted by GroupAction.displayMOD. When "-1"
            		// was submitted, both sides show the current level, because the entry is
            		// written whenever the level string is not empty.
            		Audit.add("mod.SET_LEVEL", new Object[]{
    						loginSession.getAccount().getUsername(),
    						configuredProbe.getAdminServerName() + "." + configuredProbe.getAppServerName(),
    						GroupAction.displayMOD(String.valueOf(configuredProbe.getCurrentMODLevel())),
    						GroupAction.displayMOD(_overriddenMODLevel)
    						});
            	}
            	//Set Sampling Rate
            	String rate1 = configuredProbe.getLevelOneSamplingRate();
            	// Stored rates are read before saving so the audit can show the old values. A null
            	// rate is treated as "", which means the probe falls back to the system default.
            	String rate2 = configuredProbe.getLevelTwoSamplingRate();
            	String rate3 = configuredProbe.getLevelThreeSamplingRate();
            	String sysRate1 = String.valueOf(systemConfig.getLevelOneSamplingRate());
				String sysRate2 = String.valueOf(systemConfig.getLevelTwoSamplingRate());
				String sysRate3 = String.valueOf(systemConfig.getLevelThreeSamplingRate());
            	if (rate1 == null) {
            		rate1 = "";
            	}
            	if (rate2 == null) {
            		rate2="";
            	}
            	if (rate3 == null) {
            		rate3 = "";
            	}
            	
            	// If all three submitted rates are empty, the change is logged as a switch to the
            	// system defaults. Each old value is the probe's rate, or the default where that
            	// rate was empty.
            	if (_levelOneSamplingRate.equals("") && _levelTwoSamplingRate.equals("") && _levelThreeSamplingRate.equals("")) {
            		Audit.add("mod.SET_SAMPLING_RATE", new Object[]{
    						loginSession.getAccount().getUsername(),
    						configuredProbe.getAdminServerName() + "." + configuredProbe.getAppServerName(),
    						(rate1.equals(""))? sysRate1 : rate1,
    						(rate2.equals(""))? sysRate2 : rate2,
    						(rate3.equals(""))? sysRate3 : rate3,
    						sysRate1,
    						sysRate2,
    						sysRate3
    						});
            	} else if (!_levelOneSamplingRate.equals(rate1) || !_levelTwoSamplingRate.equals(rate2) || !_levelThreeSamplingRate.equals(rate3)) {
            		Audit.add("mod.SET_SAMPLING_RATE", new Object[]{
						loginSession.getAccount().getUsername(),
						configuredProbe.getAdminServerName() + "." + configuredProbe.getAppServerName(),
						(rate1.equals(""))? sysRate1 : rate1,
						(rate2.equals(""))? sysRate2 : rate2,
						(rate3.equals(""))? sysRate3 : rate3,
						_levelOneSamplingRate,
						_levelTwoSamplingRate,
						_levelThreeSamplingRate
						});
            	}
    					
            	// The save runs after all audit entries are written, so the audits read the
            	// probe's values from before the change.
            	probeConfigManager.setProbeMOD(_controllerID, _schID, _isDefaultSamplingRateUsed, _overriddenMODLevel, _levelOneSamplingRate, _levelTwoSamplingRate, _levelThreeSamplingRate);
        	}
            // After a save, the console page is built from the servlet path with the flag set to
            // true, the same as for an unknown action.
            return new Page(request.getServletPath() + "/mod/console", true);
        } else {
            return new Page(request.getServletPath() + "/mod/console", true);
        }
    }
    /**
     * When the use-default checkbox is absent, each of the three rates must parse as a double from
     * 0 to 100 inclusive. All failures are collected instead of stopping at the first one.
     */
    private boolean validate(HttpServletRequest request, ArrayList messageKeyList) {
    	String key = getClass().getName();
        SessionInfo sessionInfo = (SessionInfo)request.getSession().getAttribute("sessionInfo");
        String scheduleID = request.getParameter("scheduleID");
        String modLevel = request.getParameter("modLevel");
        String levelOneSamplingRate = request.getParameter("levelOneSamplingRate");
        String levelTwoSamplingRate = request.getParameter("levelTwoSamplingRate");
        String levelThreeSamplingRate = request.getParameter("levelThreeSamplingRate");
        String useDefaultSamplingRate = request.getParameter("useDefaultSamplingRate");
        boolean valid = true;
        double test;
        if (useDefaultSamplingRate == null) {
	        try {
	        	// A missing parameter makes Double.parseDouble throw, and the catch reports it the
	        	// same way as text that is not a number.
	        	test = Double.parseDouble(levelOneSamplingRate);
	        	// For example, 0 and 100 pass, while 100.5 and -1 add INVALID_L1_SAMPLING_RATE.
	        	if (test > 100 || test < 0) {
	        		messageKeyList.add(key + ".INVALID_L1_SAMPLING_RATE");
	        		valid = false;
	        	}
	        } catch (Exception e) {
	        	messageKeyList.add(key + ".INVALID_L1_SAMPLING_RATE");
	    		valid = false; 	
	        }
	        try {
	        	test = Double.parseDouble(levelTwoSamplingRate);
	        	if (test > 100 || test < 0) {
	        		messageKeyList.add(key + ".INVALID_L2_SAMPLING_RATE");
	        		valid = false;
	        	}
	        } catch (Exception e) {
	        	messageKeyList.add(key + ".INVALID_L2_SAMPLING_RATE");
	    		valid = false; 	
	        }
	        try {
	        	test = Double.parseDouble(levelThreeSamplingRate);
	        	if (test > 100 || test < 0) {
	        		messageKeyList.add(key + ".INVALID_L3_SAMPLING_RATE");
	        		valid = false;
	        	}
	        } catch (Exception e) {
	        	messageKeyList.add(key + ".INVALID_L3_SAMPLING_RATE");
	    		valid = false; 	
	        }
        }
        
        return valid;
    }
}
