/*
 * Handles the system properties pages, which come as three screens chosen by the form's
 * whichScreen value: data collector settings (0), thresholds and baseline (1), and the SNMP trap
 * target (2). Each request loads the stored SystemConfigurationBean and SystemProperties through
 * their EJB managers, then takes one of three paths. A save audits and writes the chosen screen's
 * values, an SNMP test sends a test trap and saves the target only when it goes out, and a plain
 * request fills the form from stored values. A save always returns its own Page; the other two
 * paths share the closing code that picks the screen's JSP.
 */
package com.welnomex.ve.sysprop;

import com.welnomex.common.audit.Audit;
import com.welnomex.common.util.StringUtil;
import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.octigate.account.AccountManager;
import com.welnomex.octigate.account.AccountManagerHome;
import com.welnomex.octigate.account.SystemProperties;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.SystemConfigManager;
import com.welnomex.octigate.config.SystemConfigManagerHome;
import com.welnomex.octigate.config.SystemConfigurationBean;
import com.welnomex.trapdispatcher.TrapDispatcherIntf;
import com.welnomex.trapdispatcher.snmp.SnmpAgentIntf;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.text.MessageFormat;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Holds no instance fields; everything processRequest works on is created or looked up inside each
 * call.
 */
public class SysPropAction implements AuthorizedAction
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n" +
    "5724-L62\n" +
    "\n\n" +
    "(C) Copyright Acme Vendor 2005 All Rights Reserved.\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Acme Vendor." +
    "\n\n"+
    "@(#)70   1.3   octigate.web/src/java/com/welnomex/ve/sysprop/SysPropAction.java, am_octigate.web, claret, 20050427010014 3/28/05 22:48:29\n";


    private static final String copyright
        = "(c) 2002 Sample Software Ltd.\n" +
                "All Rights Reserved\n";

    /**
     * Returns the Page to show next; both the save and the test paths run sysPropForm.validate
     * with the request locale first. Any exception from the EJB lookups, the create calls or a
     * number parse outside the SNMP try blocks propagates to the caller.
     */
    public Page processRequest(HttpServletRequest request)
        throws Exception
        {
        // The flags read from this form (saveChanges, snmpTest, whichScreen) choose the path
        // below; its fields are later overwritten with stored values wherever the user's input
        // should not be kept.
        SysPropForm sysPropForm = new SysPropForm(request);
        // Message keys handed to the returned Page; stays empty unless failed validation or a
        // failed SNMP save replaces it with the form's error list.
        ArrayList messageKeyList = new ArrayList();

      
        HttpSession session = request.getSession();
        // Only its account's username is used, as the first argument of each audit record written
        // on a save or a successful test.
        LoginSession loginSession = (LoginSession)session.getAttribute("loginSession");
       
        // Both managers are created on every request, even a plain display, because every path
        // reads the stored configuration into the form or against it.
        SystemConfigManagerHome systemConfigManagerHome =
            (SystemConfigManagerHome) EJBFinder.getInstance().findEJBHome("SystemConfigManagerHome", SystemConfigManagerHome.class);

        SystemConfigManager systemConfigManager = systemConfigManagerHome.create();
        // Changed in place by the setters below and written back with updateSystemConfig, so each
        // audit array is built before the setters it describes run.
        SystemConfigurationBean systemConfigurationBean = systemConfigManager.getSystemConfig();
        AccountManagerHome accountManagerHome =
            (AccountManagerHome) EJBFinder.getInstance().findEJBHome("AccountManagerHome", AccountManagerHome.class);

        AccountManager accountManager = accountManagerHome.create();
        // Holds the thresholds and baseline settings for screen 1, saved through
        // saveSystemProperties rather than the config manager.
        SystemProperties systemProperties = accountManager.getSystemProperties();


        /*
         * If the "saveChanges" button was hit, validate the form and if its ok,
         * save the settings.
         */
        if (sysPropForm.getSaveChanges())
        {
            // Left unassigned here; screen 1 sets it from the form, and the code after the switch
            // parses it again for every screen because the baseline fields are repopulated
            // whatever screen was saved.
            int baselineType;
            // Validate input
            if (sysPropForm.validate(request.getLocale()))
            {
                // Prefix for error message keys, e.g. the SNMP failure key becomes this class's
                // fully qualified name followed by .NO_SAVE.
                String key =  this.getClass().getName();
                ArrayList errorList = new ArrayList();
                // Screen numbers outside 0 to 2 save nothing and go on to the page selection
                // below.
                switch(sysPropForm.getWhichScreen())
                {
                    //------------------------------------------------------------------------
                    case 0:
                        //------------------------------------------------------------------------
                        Object args[] =
                        {
                            loginSession.getAccount().getUsername(),
                            String.valueOf(systemConfigurationBean.getPMIPollingFrequency()),
                            sysPropForm.getPollingFrequency(),
                            String.valueOf(systemConfigurationBean.getLevelOneSamplingRate()),
                            sysPropForm.getLevelOneSamplingRate(),
                            String.valueOf(systemConfigurationBean.getLevelTwoSamplingRate()),
                            sysPropForm.getLevelTwoSamplingRate(),
                            String.valueOf(systemConfigurationBean.getLevelThreeSamplingRate()),
                            sysPropForm.getLevelThreeSamplingRate()
                        };

                    	// Audit arguments come as old/new pairs after the username, the old value
                    	// read from the bean before any setter runs; this first record covers the
                    	// polling frequency and the three sampling rates.
                    	Audit.add("SYSPROP.DC_SETTINGS1", args);

                    	// The second record carries the default MOD level and the maximum method
                    	// records, again old before new.
                    	Object args1[] =
                        {
                            String.valueOf(systemConfigurationBean.getDefaultMODLevel()),
                            sysPropForm.getMonitoringLevel(),
                            String.valueOf(systemConfigurationBean.getMaxMethodRecords()),
                            sysPropForm.getMaxMethodRecords()
                        };
            			Audit.add("SYSPROP.DC_SETTINGS2", args1);


                    	// Parsing relies on validate having accepted these strings; a
                    	// NumberFormatException here is not caught and leaves the bean partly
                    	// updated but not written, since updateSystemConfig only runs after all
                    	// the setters.
                    	systemConfigurationBean.setPMIPollingFrequency(Integer.parseInt(sysPropForm.getPollingFrequency()));

                        // Sampling rates are parsed as doubles, unlike the integer frequency and
                        // level and the long record limit.
                        systemConfigurationBean.setLevelOneSamplingRate(Double.parseDouble(sysPropForm.getLevelOneSamplingRate()));
                        systemConfigurationBean.setLevelTwoSamplingRate(Double.parseDouble(sysPropForm.getLevelTwoSamplingRate()));
                        systemConfigurationBean.setLevelThreeSamplingRate(Double.parseDouble(sysPropForm.getLevelThreeSamplingRate()));
                        systemConfigurationBean.setDefaultMODLevel(Integer.parseInt(sysPropForm.getMonitoringLevel()));
                        systemConfigurationBean.setMaxMethodRecords(Long.parseLong(sysPropForm.getMaxMethodRecords()));
                        systemConfigurationBean.setMaxMessageDataLength(Integer.parseInt(sysPropForm.getMessageDataLength()));

                        // One write persists every setter above together.
                        systemConfigManager.updateSystemConfig(systemConfigurationBean);
                        break;

                    //------------------------------------------------------------------------
                    case 1:
                        //------------------------------------------------------------------------                        
                        Object args2[] =
                        {
                            loginSession.getAccount().getUsername(),
                            String.valueOf(systemProperties.getThreshold1()),
                            sysPropForm.getThreshold1(),
                            String.valueOf(systemProperties.getThreshold2()),
                            sysPropForm.getThreshold2(),
                            String.valueOf(sysPropForm.getBaselineType())
                        };
                        
                        // Only the new baseline type is audited, with no old value beside it.
                        Audit.add("SYSPROP.LP_SETTINGS", args2);
                        
                        systemProperties.setThreshold1(Integer.parseInt(sysPropForm.getThreshold1()));
                        systemProperties.setThreshold2(Integer.parseInt(sysPropForm.getThreshold2()));
                        // Chooses which single baseline field is copied from the form; a type
                        // other than 1, 2 or 3 updates none of them but is still stored by
                        // setBaselineType.
                        baselineType = Integer.parseInt(sysPropForm.getBaselineType());
                        
                        // 1 = duration, 2 = date range, 3 = response time
                        if(baselineType==1)
                        {
                            // Only the field for the chosen type changes; the duration, dates and
                            // response time of the other types keep their stored values, which the
                            // form shows again after the save.
                            systemProperties.setBaselineDuration(Integer.parseInt(sysPropForm.getDuration()));                             
                        }
                        else if(baselineType==2) 
                        {
                            systemProperties.setBaselineStartDate(sysPropForm.getStartDateInMillis(request.getLocale()));
                            systemProperties.setBaselineEndDate(sysPropForm.getEndDateInMillis(request.getLocale()));                                 
                        }
                        else if(baselineType==3)
                        {   
                            systemProperties.setBaselineResponseTime(Integer.parseInt(sysPropForm.getBaselineResponseTime())); 
                        }
                        systemProperties.setBaselineType(baselineType);
                        
                        accountManager.saveSystemProperties(systemProperties);
                        break;
                    //------------------------------------------------------------------------
                    case 2:
                        //------------------------------------------------------------------------
                        boolean snmp = true;
                        
                        // get the MID's snmp agent
                        SessionInfo sessionInfo = (SessionInfo)request.getSession().getAttribute("sessionInfo");
                    
                        // The peer parameters are pushed to the live SNMP agent before anything is
                        // stored, so a lookup failure, an unparsable port or any error the agent
                        // throws turns into the NO_SAVE error and leaves the stored settings
                        // untouched.
                        try
                        {
                            SnmpAgentIntf    sna = null;           
                            LookupAgent la =  LookupAgentFactory.getInstance().getLookupAgent();
                            // The agent is reached through the service registered under
                            // MESSAGEDISPATCHER, whose service object is cast to
                            // TrapDispatcherIntf; a ClassCastException from that cast is caught
                            // below like any other failure.
                            ServiceAttribute sa = new ServiceAttribute("MESSAGEDISPATCHER");
                            ServiceProxy sp = la.lookup(sa);
                            TrapDispatcherIntf tdi = (TrapDispatcherIntf)sp.getService();  
                            sna = tdi.getSnmpAgent();
                            sna.setSnmpPeerParameters(sysPropForm.getSnmpHost(),
                                                      Integer.parseInt(sysPropForm.getSnmpPort()),
                                                      sysPropForm.getSnmpCommunity());
                        }
                        catch(Exception e)
                        {
                            // The error goes on the form as well as into messageKeyList, because
                            // the check after the switch reads the form's list to decide on the
                            // error page.
                            snmp = false;
                            errorList.add(key+".NO_SAVE");
                            sysPropForm.setErrorList(errorList);                            
                            messageKeyList = sysPropForm.getErrorList();
                        }
                        
                        if (snmp) // only save when the snmp agent accepted the settings
                        {                                           
                            // Same old/new layout as the other audit records, built before the
                            // setters below overwrite the bean.
                            Object args3[] = 
                            { loginSession.getAccount().getUsername(),
                              String.valueOf(systemConfigurationBean.getSnmpHost()), sysPropForm.getSnmpHost(),
                              String.valueOf(systemConfigurationBean.getSnmpPort()), sysPropForm.getSnmpPort(),
                              String.valueOf(systemConfigurationBean.getSnmpCommunity()), sysPropForm.getSnmpCommunity()};
                            
                            Audit.add("SYSPROP.SNMP_SETTINGS", args3);
                                  
                            systemConfigurationBean.setSnmpHost(sysPropForm.getSnmpHost()); 
                            systemConfigurationBean.setSnmpPort(Integer.parseInt(sysPropForm.getSnmpPort()));
                            systemConfigurationBean.setSnmpCommunity(sysPropForm.getSnmpCommunity());        
        
                            systemConfigManager.updateSystemConfig(systemConfigurationBean);
                        }  
                        break;
                    //------------------------------------------------------------------------
                    default:
                    //------------------------------------------------------------------------
                    {
                    	//do nothing
                    }
                }
                
            }
            else
            {
                // On failed validation nothing is saved and the form's error list becomes the page
                // messages.
                messageKeyList = sysPropForm.getErrorList();
            }
            // Stays null for a screen outside 0 to 2, since the switch below sets it only for
            // those.
            String url = null;
            
            // set values that the user coulden't change, and reselect what he selected (so if invalid data, etc)

            baselineType = Integer.parseInt(sysPropForm.getBaselineType());

            // Baseline fields of the types not selected are reset to stored values while the
            // selected type keeps what the user typed; with type 2 chosen, the duration and
            // response time show stored values and the dates stay as entered, even if they failed
            // validation.
            if(baselineType!=1)               
                sysPropForm.setDuration(String.valueOf(systemProperties.getBaselineDuration())); 

            if (baselineType!=2) 
            {
                sysPropForm.setStartDateInMillis(systemProperties.getBaselineStartDate(), request.getLocale());
                sysPropForm.setEndDateInMillis(systemProperties.getBaselineEndDate(), request.getLocale());
            }
            if (baselineType!=3) 
                sysPropForm.setBaselineResponseTime(String.valueOf(systemProperties.getBaselineResponseTime()));      

            // Each screen's url points back at the sysProp path with its own whichScreen
            // parameter, e.g. a servlet path of /app with screen 1 gives
            // /app/sysProp?whichScreen=1.
            switch(sysPropForm.getWhichScreen())
            {
                case 0:
                    url = request.getServletPath() + "/sysProp?whichScreen=0";
                    break;

                case 1:
                    url = request.getServletPath() + "/sysProp?whichScreen=1";
                    break;

                case 2:
                    url = request.getServletPath() + "/sysProp?whichScreen=2";
            }

            // If we have any errors, post them and don't submit the post, otherwise submit the post
            if (sysPropForm.getErrorList().size() > 0)
            {
                // The screen-to-JSP choice is repeated here so an error shows the screen the user
                // submitted; an unknown screen falls back to the data collector page.
                String jspPage = "/sysprop/datacollector.jsp";
                request.setAttribute("sysPropForm", sysPropForm);

                switch(sysPropForm.getWhichScreen())
                {
                    case 0:
                        jspPage = "/sysprop/datacollector.jsp";
                        break;

                    case 1:
                        jspPage = "/sysprop/appoverview.jsp";
                        break;

                    case 2:
                        jspPage = "/sysprop/snmp.jsp";
                }

                Page page = new Page(jspPage, messageKeyList);
                page.setForceReload(true);
                return page;
            }
            else{
                // On success the form is still stored on the request, and the Page is built from
                // the screen URL with true as its second argument instead of a JSP and a message
                // list.
                request.setAttribute("sysPropForm", sysPropForm);
                Page page = new Page(url, true);
                return  page;
            }
        }

        else if (sysPropForm.getSnmpTest())
        {
            // A test validates the whole form, then copies the stored data collector and baseline
            // values back in so the other screens show saved data; the SNMP host, port and
            // community stay as given because they are what is being tested.
            if (sysPropForm.validate(request.getLocale()))
            {
                // Reload the stored values for the other screens
                sysPropForm.setPollingFrequency(String.valueOf(systemConfigurationBean.getPMIPollingFrequency()));
                sysPropForm.setLevelOneSamplingRate(String.valueOf(systemConfigurationBean.getLevelOneSamplingRate()));
                sysPropForm.setLevelTwoSamplingRate(String.valueOf(systemConfigurationBean.getLevelTwoSamplingRate()));
                sysPropForm.setLevelThreeSamplingRate(String.valueOf(systemConfigurationBean.getLevelThreeSamplingRate()));
                sysPropForm.setMonitoringLevel(String.valueOf(systemConfigurationBean.getDefaultMODLevel()));
                sysPropForm.setMaxMethodRecords(String.valueOf(systemConfigurationBean.getMaxMethodRecords()));
                sysPropForm.setMessageDataLength(String.valueOf(systemConfigurationBean.getMaxMessageDataLength()));
                sysPropForm.setThreshold1(String.valueOf(systemProperties.getThreshold1()));
                sysPropForm.setThreshold2(String.valueOf(systemProperties.getThreshold2()));
                sysPropForm.setDuration(String.valueOf(systemProperties.getBaselineDuration()));
                sysPropForm.setStartDateInMillis(systemProperties.getBaselineStartDate(), request.getLocale());
                sysPropForm.setEndDateInMillis(systemProperties.getBaselineEndDate(), request.getLocale());
                sysPropForm.setBaselineResponseTime(String.valueOf(systemProperties.getBaselineResponseTime()));
                // The baseline type is reset too, so screen 1 shows the stored selection.
                sysPropForm.setBaselineType(String.valueOf(systemProperties.getBaselineType()));
                
                // Get the MID's snmp agent
                SnmpAgentIntf    sna = null;
                // Filled only when the test succeeds, as the arguments of the TEST_OK message.
                Object[] params = null;
                SessionInfo sessionInfo = (SessionInfo)request.getSession().getAttribute("sessionInfo");
                // Cleared by either failure below; the save at the end runs only while it stays
                // true.
                boolean snmpTest = true;
                try
                {
                    LookupAgent la =  LookupAgentFactory.getInstance().getLookupAgent();
                    ServiceAttribute sa = new ServiceAttribute("MESSAGEDISPATCHER");
                    ServiceProxy sp = la.lookup(sa);
                    TrapDispatcherIntf tdi = (TrapDispatcherIntf)sp.getService();
                    sna = tdi.getSnmpAgent();
                }
                catch(Exception e)
                {
                    // A lookup failure reports the NO_MD message text from sessionInfo and skips
                    // the trap test entirely.
                    snmpTest = false;
                    sysPropForm.setSnmpTest(false);
                    sysPropForm.setSnmpTestMessage(
                        sessionInfo.getMessage(this.getClass().getName() + ".NO_MD"));
                }
                if (snmpTest)
                {
                    try
                    {
                        // An unparsable port throws NumberFormatException inside this try and is
                        // reported as a failed test, the same as a trap that cannot be sent.
                        sna.setSnmpPeerParameters(sysPropForm.getSnmpHost(),
                                                  Integer.parseInt(sysPropForm.getSnmpPort()),
                                                  sysPropForm.getSnmpCommunity());
                        sna.sendTestTrap("Application Monitor Test Trap");
                    }
                    catch(Exception e)
                    {
                        Object[] params2 =
                        {
                            sysPropForm.getSnmpHost(),
                            sysPropForm.getSnmpPort(),
                            sysPropForm.getSnmpCommunity()
                        };
                        snmpTest = false;
                        sysPropForm.setSnmpTest(false);
                        // Single quotes in the pattern are doubled because MessageFormat treats a
                        // lone quote as the start of literal text, so patterns here cannot use
                        // quoting themselves. Example: Can't reach {0} would lose its apostrophe
                        // and leave {0} unsubstituted, while Can''t reach {0} with host h1 gives
                        // Can't reach h1.
                        String pattern = sessionInfo.getMessage(this.getClass().getName() + ".TEST_FAILED");
                        sysPropForm.setSnmpTestMessage(
                            MessageFormat.format(StringUtil.replace(pattern, "'", "''"), params2));
                    }
                }
                if (snmpTest)
                {
                    params = new Object[]
                    {
                        sysPropForm.getSnmpHost(),
                        sysPropForm.getSnmpPort(),
                        sysPropForm.getSnmpCommunity()
                    };
                    // Success sets the form's test flag back to true, with the TEST_OK message
                    // formatted the same way as the failure text.
                    sysPropForm.setSnmpTest(true);
                    String pattern = sessionInfo.getMessage(this.getClass().getName() + ".TEST_OK");
                    sysPropForm.setSnmpTestMessage(MessageFormat.format(StringUtil.replace(pattern, "'", "''"), params));

                    // the test worked, so save the settings
                    Object args4[] =
                    { loginSession.getAccount().getUsername(),
                      String.valueOf(systemConfigurationBean.getSnmpHost()), sysPropForm.getSnmpHost(),
                      String.valueOf(systemConfigurationBean.getSnmpPort()), sysPropForm.getSnmpPort(),
                      String.valueOf(systemConfigurationBean.getSnmpCommunity()), sysPropForm.getSnmpCommunity()};
                
                    // A successful test also saves the tested target under the same audit record
                    // as a save from screen 2, so no separate save is needed after testing.
                    Audit.add("SYSPROP.SNMP_SETTINGS", args4);
                
                    systemConfigurationBean.setSnmpHost(sysPropForm.getSnmpHost());
                    systemConfigurationBean.setSnmpPort(Integer.parseInt(sysPropForm.getSnmpPort()));
                    systemConfigurationBean.setSnmpCommunity(sysPropForm.getSnmpCommunity());

                    // After this write the method goes on to the shared page selection, showing
                    // the test message on the screen the request named.
                    systemConfigManager.updateSystemConfig(systemConfigurationBean);
                }
            }
            else
            {
                messageKeyList = sysPropForm.getErrorList();
                // Only the error count goes to standard output; the keys themselves reach the page
                // through messageKeyList.
                System.out.println("Error list size: " + messageKeyList.size());
            }
        }
        else
        {
            // Plain display: every field on all three screens, SNMP included, is filled from
            // stored values, so each screen shows the saved settings.
            sysPropForm.setPollingFrequency(String.valueOf(systemConfigurationBean.getPMIPollingFrequency()));
            sysPropForm.setLevelOneSamplingRate(String.valueOf(systemConfigurationBean.getLevelOneSamplingRate()));
            sysPropForm.setLevelTwoSamplingRate(String.valueOf(systemConfigurationBean.getLevelTwoSamplingRate()));
            sysPropForm.setLevelThreeSamplingRate(String.valueOf(systemConfigurationBean.getLevelThreeSamplingRate()));
            sysPropForm.setMonitoringLevel(String.valueOf(systemConfigurationBean.getDefaultMODLevel()));
            sysPropForm.setMaxMethodRecords(String.valueOf(systemConfigurationBean.getMaxMethodRecords()));
            sysPropForm.setMessageDataLength(String.valueOf(systemConfigurationBean.getMaxMessageDataLength()));

            sysPropForm.setThreshold1(String.valueOf(systemProperties.getThreshold1()));
            sysPropForm.setThreshold2(String.valueOf(systemProperties.getThreshold2()));
            sysPropForm.setDuration(String.valueOf(systemProperties.getBaselineDuration()));
            sysPropForm.setStartDateInMillis(systemProperties.getBaselineStartDate(), request.getLocale());
            sysPropForm.setEndDateInMillis(systemProperties.getBaselineEndDate(), request.getLocale());
            sysPropForm.setBaselineResponseTime(String.valueOf(systemProperties.getBaselineResponseTime()));

            sysPropForm.setBaselineType(String.valueOf(systemProperties.getBaselineType()));


            sysPropForm.setSnmpHost(systemConfigurationBean.getSnmpHost());
            sysPropForm.setSnmpPort(String.valueOf(systemConfigurationBean.getSnmpPort()));
            sysPropForm.setSnmpCommunity(systemConfigurationBean.getSnmpCommunity());
        }

        // Reached by the test and display paths only; the save path has already returned.
        request.setAttribute("sysPropForm", sysPropForm);

        String jspPage = "/sysprop/datacollector.jsp";

        // Same screen-to-JSP mapping as the save error page; an unknown screen keeps the data
        // collector default set above.
        switch(sysPropForm.getWhichScreen())
        {
            //------------------------------------------------------------------------
            case 0:
                //------------------------------------------------------------------------
                jspPage = "/sysprop/datacollector.jsp";
                break;
            //------------------------------------------------------------------------
            case 1:
                //------------------------------------------------------------------------
                jspPage = "/sysprop/appoverview.jsp";
                break;
            //------------------------------------------------------------------------
            case 2:
                //------------------------------------------------------------------------
                jspPage = "/sysprop/snmp.jsp";
                break;
            //------------------------------------------------------------------------
            default:
            //------------------------------------------------------------------------
            {
            	//do nothing
            }
        }

        // messageKeyList is empty here unless the test path failed validation; test outcomes
        // travel through the form's snmpTest flag and message instead.
        Page page = new Page(jspPage, messageKeyList);
        page.setForceReload(true);
        return page;
    }
}
