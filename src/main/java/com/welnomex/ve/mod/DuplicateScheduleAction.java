/*
 * Copies an existing schedule under a new name. Action 1008 shows duplicate.jsp with a blank
 * selection and name, plus the full list of schedules. Action 1004 checks the chosen source and
 * the new name, then loads the source through the ScheduleConfigManager bean, gives it a fresh
 * "SCH"-plus-milliseconds ID and the new name, and creates it as a new configuration. Each
 * validation failure returns duplicate.jsp with the entered values and the list so the form can be
 * redrawn; success, or any other action code, returns the manage-schedule page.
 */
package com.welnomex.ve.mod;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.ConfiguredSchedule;
import com.welnomex.octigate.config.ConfiguredScheduleList;
import com.welnomex.octigate.config.ScheduleConfigManager;
import com.welnomex.octigate.config.ScheduleConfigManagerHome;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * <code>DuplicateScheduleAction</code> - Duplicate an existing schedule under a new name
 */
public class DuplicateScheduleAction implements AuthorizedAction  {

  /**
   * Build identifier.
   */
  public static final String COPYRIGHT =
      "Licensed Materials - Property of Examplesoft\n" + "\n"
      + "\n" + "(C) Copyright Examplesoft Inc. 2005 All Rights Reserved.\n" + "\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n"
      + "\n"
      + "@(#)74   1.1.1.2   octigate.web/src/java/com/welnomex/ve/mod/DuplicateScheduleAction.java, am_octigate.web, claret, 20050427010014 2/8/05 18:01:37\n";

  
  /**
   * Copyright notice.
   */
  private static final String copyright = "(c) 2002-2003 Sampleworks Inc.\n" +
      "All Rights Reserved\n";
  public Page processRequest(HttpServletRequest request) throws Exception {
    
    final String msgKey = this.getClass().getName();
    
    //Get Octigate session.
    SessionInfo sessionInfo = (SessionInfo) request.getSession().getAttribute("sessionInfo");
    
    // get the ScheduleConfigManager EJB home
    ScheduleConfigManagerHome home
        = (ScheduleConfigManagerHome)EJBFinder.getInstance().
        findEJBHome("ScheduleConfigManagerHome", ScheduleConfigManagerHome.class);
    // get the ScheduleConfigManager bean to work with
    ScheduleConfigManager bean = home.create();
    
    // Fetched on every request because every duplicate.jsp return needs the list for the
    // selection.
    ConfiguredScheduleList schedules = bean.getAllScheduleConfigurations();
     
    MODPage modPage = new MODPage(request);
    ArrayList<String> messageKeyList = new ArrayList<String>();
    // go to the duplicate page
    if (modPage.getAction() == 1008) {
      
      // Empty strings give the form a blank selection and name.
      request.setAttribute("scheduleID", "");
      request.setAttribute("scheduleName", "");
      request.setAttribute("schedules", schedules);      
      return new Page("/mod/duplicate.jsp", messageKeyList);
    
    } 
    // save the copy
    if (modPage.getAction() == 1004) {
      String displayName = modPage.getDisplayName().trim();
      
      // A schedule id of "-1" yields the CHOOSE_SCHEDULE message, and it is checked before the
      // name is validated.
      if (modPage.getScheduleId().equals("-1")) {
        messageKeyList.add(msgKey + ".CHOOSE_SCHEDULE");
        request.setAttribute("scheduleID", modPage.getScheduleId());
        request.setAttribute("scheduleName", displayName);
        request.setAttribute("schedules", schedules);      
        return new Page("/mod/duplicate.jsp", messageKeyList);
      } else if (displayName == null || displayName.length() == 0 || displayName.length() > 25 || !hasNoSpecialCharacters(displayName) || displayName.indexOf("&") != -1) {
        messageKeyList.add(msgKey + ".INVALID_SCHEDULE_NAME");
        request.setAttribute("scheduleID", modPage.getScheduleId());
        request.setAttribute("scheduleName", displayName);
        request.setAttribute("schedules", schedules);      
        return new Page("/mod/duplicate.jsp", messageKeyList);
      } else {
        // check for existing schedule
        if (bean.exists(displayName, null)) {
           messageKeyList.add(msgKey + ".DUPLICATE_SCHEDULE_NAME");
           request.setAttribute("scheduleID", modPage.getScheduleId());
           request.setAttribute("scheduleName", displayName);
           request.setAttribute("schedules", schedules);      
           return new Page("/mod/duplicate.jsp", messageKeyList);
        }
         
        // The loaded configuration gets a new ID and name and is then passed to create; no update
        // call is made for the source schedule here.
        ConfiguredSchedule currentSchedule = bean.getScheduleConfiguration(modPage.getScheduleId());
        currentSchedule.setScheduleID("SCH" + String.valueOf(System.currentTimeMillis()));
        currentSchedule.setDisplayName(displayName);
        bean.createScheduleConfiguration(currentSchedule);
      }
      
    }
    
    // Reached after a successful copy, or for any action code other than 1008 or 1004.
    return new Page(request.getServletPath() + "/mod/manageSchedule?action=manageschedule",true);
    
  }

  /**
   * Same checks as CreateScheduleAction.hasNoSpecialCharacters; keep the two in step so both pages
   * accept the same names.
   */
  public static boolean hasNoSpecialCharacters(String s) {
  	boolean returnVal = true;
  	
  	Character c1 = new Character('+');
  	Character c2 = new Character('\\');
  	Character c3 = new Character('~');
  	Character c5 = new Character(';');
  	Character c6 = new Character('#');
  	Character c7 = new Character('@');
  	Character c8 = new Character('"');
  	
  	char[] charArray = s.toCharArray();
  	
  	for (int i = 0; i < charArray.length; i++) {
  		Character tmpVal = new Character(charArray[i]);
  		if (tmpVal.equals(c1) || tmpVal.equals(c2) || tmpVal.equals(c3) || tmpVal.equals(c5) || tmpVal.equals(c6) || tmpVal.equals(c7) || tmpVal.equals(c8)) {
  			returnVal = false;
  			break;
  		}
  	}
  	
  	return returnVal;
  }
  
}
