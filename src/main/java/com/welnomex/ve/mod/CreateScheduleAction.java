/*
 * Handles the schedule editor form: depending on the page's action code, it starts a blank
 * schedule, loads an existing one, adds or removes one event, or validates and saves the schedule.
 * Between requests the schedule being edited lives in the HTTP session under "scheduleEditor", so
 * add, remove and save all work on whatever an earlier create or edit request stored there. Most
 * paths also expose it to the JSP as the request attribute "schedule". A successful save writes
 * through the ScheduleConfigManager bean, records audit entries, clears the session copy and
 * returns the manage-schedule page; every other path returns schedule.jsp with any message keys it
 * collected.
 */
package com.welnomex.ve.mod;

import com.welnomex.common.audit.Audit;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.ConfiguredSchedule;
import com.welnomex.octigate.config.ScheduleConfigManager;
import com.welnomex.octigate.config.ScheduleConfigManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <code>CreateScheduleAction</code> - Create new schedule actions
 */
public class CreateScheduleAction implements AuthorizedAction  {

  /**
   * Build identifier.
   */
  public static final String COPYRIGHT =
      "Licensed Materials - Property of Examplesoft\n" + "\n"
      + "\n" + "(C) Copyright Examplesoft Inc. 2005 All Rights Reserved.\n" + "\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n"
      + "\n"
      + "@(#)73   1.1.1.2   octigate.web/src/java/com/welnomex/ve/mod/CreateScheduleAction.java, am_octigate.web, claret, 20050427010014 2/8/05 18:01:36\n";

  
  /**
   * Copyright notice.
   */
  private static final String copyright = "(c) 2002-2003 Sampleworks Inc.\n" +
      "All Rights Reserved\n";
  /**
   * A ScheduleConfigManager bean is created through its EJB home on every call, before the action
   * code is examined, so actions that never use it still pay for the lookup.
   */
  public Page processRequest(HttpServletRequest request) throws Exception {
    
    // Message keys are the fully qualified class name plus a suffix, e.g.
    // "com.welnomex.ve.mod.CreateScheduleAction.INVALID_SCHEDULE_NAME".
    final String msgKey = this.getClass().getName();
    
     //Get Octigate session.
     SessionInfo sessionInfo = (SessionInfo) request.getSession().getAttribute("sessionInfo");
     
     //Get the login session.
     HttpSession httpSession = request.getSession();
     LoginSession loginSession = (LoginSession)httpSession.getAttribute("loginSession");
     
     // get the ScheduleConfigManager EJB home
     ScheduleConfigManagerHome home
         = (ScheduleConfigManagerHome)EJBFinder.getInstance().
         findEJBHome("ScheduleConfigManagerHome", ScheduleConfigManagerHome.class);
     // get the ScheduleConfigManager bean to work with
     ScheduleConfigManager bean = home.create();
     
     MODPage modPage = new MODPage(request);
     // Holds the schedule stored by an earlier create or edit request; the add, remove and save
     // cases all operate on this object.
     ConfiguredSchedule currentSchedule = (ConfiguredSchedule) request.getSession().getAttribute("scheduleEditor");
     ArrayList<String> messageKeyList = new ArrayList<String>();
     switch (modPage.getAction()) {
       /*
        * Go to create.
        */
       case 1001:
         currentSchedule = new ConfiguredSchedule();
         // A null ID marks the schedule as new, which the save case uses to choose create over
         // update.
         currentSchedule.setScheduleID(null);
         currentSchedule.setDetails(new Properties());
         currentSchedule.setDisplayName(sessionInfo.getMessage(msgKey + ".NEW_SCHEDULE"));
         // Stored in the session so that later add, remove and save requests find the same object.
         request.getSession().setAttribute("scheduleEditor", currentSchedule);
         request.setAttribute("schedule", currentSchedule);
         break;
         
       /*
        * Go to edit.
        */
       case 1002:
         
         // Replaces any schedule already held in the session editor.
         currentSchedule = bean.getScheduleConfiguration(modPage.getScheduleId());
         request.getSession().setAttribute("scheduleEditor", currentSchedule);
         request.setAttribute("schedule", currentSchedule);
         break;
     
       
       /*
        * Save the changes to this object.
        */         
       case 1004:
         String displayName = modPage.getDisplayName().trim();
         if (displayName != null) {
           currentSchedule.setDisplayName(displayName);
         }
         
         // Rejects an empty name, one longer than 25 characters, or one containing any of + \ ~ ;
         // # @ " or &; e.g. "Daily;Backup" fails on ';'. The trimmed name has already been set on
         // the schedule, so the redisplayed form shows what was typed, and break skips the save.
         if (displayName == null || displayName.length() == 0 || displayName.length() > 25 || !hasNoSpecialCharacters(displayName) || displayName.indexOf("&") != -1) {
           messageKeyList.add(msgKey + ".INVALID_SCHEDULE_NAME");
           request.setAttribute("schedule", currentSchedule);
           break;
         }           
       
         // check for existing schedule
          if (bean.exists(displayName, currentSchedule.getScheduleID())) {
             messageKeyList.add(msgKey + ".DUPLICATE_SCHEDULE_NAME");
             request.setAttribute("schedule", currentSchedule);
             break;
          }
         
         //Create the audit entries for the UI items; each event takes six consecutive entries.
           ArrayList events = currentSchedule.displayAuditInfo();
           // Integer division drops any partial trailing group; e.g. 13 entries give 2 events,
           // which read indexes 0 to 11.
           int maxi = (events.size()) / 6;
           // maxEntries stays 1, so each offset advances by exactly 6 per event.
           int maxEntries = 1;
           int arrayEntryminute = 0;
           int arrayEntryhour = 1;
           int arrayEntrymonth = 3;
           // Offset 2 (day of month) of each six-entry group is not read by the audit loops below.
           int arrayEntrydayOfWeek = 4;
           int arrayEntrylevel = 5;
         
         //If the schedule does not have an ID, then this is a new schedule
         if (currentSchedule.getScheduleID() == null) {
           // A new ID is "SCH" followed by System.currentTimeMillis(), assigned only after
           // validation has passed.
           currentSchedule.setScheduleID("SCH" + String.valueOf(System.currentTimeMillis()));
           bean.createScheduleConfiguration(currentSchedule);
           //Audit for create schedule.
           Audit.add("mod.CREATE_SCHEDULE",
               new Object[] {loginSession.getAccount().getUsername(),
               currentSchedule.getDisplayName()});
           //Audit for the list of configured events.
  
           for (int i = 0; i < maxi; i++) {
				// Arguments go in the order minute, hour, day of week, month, level, so day of
				// week comes before month here, unlike the entry offsets.
				Audit.add("mod.SCHEDULE_INFO", new Object[] {
					currentSchedule.getDisplayName(),
					events.get(arrayEntryminute), events.get(arrayEntryhour),
					events.get(arrayEntrydayOfWeek),
					events.get(arrayEntrymonth), events.get(arrayEntrylevel) });
               // Moves each offset to the same field in the next six-entry group, e.g. minute
               // reads 0, 6, 12 and so on.
               arrayEntryminute = arrayEntryminute + (maxEntries * 6);
               arrayEntryhour = arrayEntryhour + (maxEntries * 6);
               arrayEntrymonth = arrayEntrymonth + (maxEntries * 6);
               arrayEntrydayOfWeek = arrayEntrydayOfWeek + (maxEntries * 6);
               arrayEntrylevel = arrayEntrylevel + (maxEntries * 6);
           }
         } else {
           bean.updateScheduleConfiguration(currentSchedule);
           //Audit for modify schedule.
           Audit.add("mod.MODIFY_SCHEDULE",
               new Object[] {loginSession.getAccount().getUsername(),
               currentSchedule.getDisplayName()});
           //Audit for the list of configured events.
           for (int i = 0; i < maxi; i++) {
				// Same audit layout as the create branch; the two must change together.
				Audit.add("mod.SCHEDULE_INFO", new Object[] {
					currentSchedule.getDisplayName(),
					events.get(arrayEntryminute), events.get(arrayEntryhour),
					events.get(arrayEntrydayOfWeek),
					events.get(arrayEntrymonth), events.get(arrayEntrylevel) });
               arrayEntryminute = arrayEntryminute + (maxEntries * 6);
               arrayEntryhour = arrayEntryhour + (maxEntries * 6);
               arrayEntrymonth = arrayEntrymonth + (maxEntries * 6);
               arrayEntrydayOfWeek = arrayEntrydayOfWeek + (maxEntries * 6);
               arrayEntrylevel = arrayEntrylevel + (maxEntries * 6);
           }
         }
         // Clearing the editor ends the edit; a later add or remove needs a fresh create or edit
         // request first.
         request.getSession().removeAttribute("scheduleEditor");

         // Only a successful save leaves through this return, bypassing schedule.jsp and the
         // message list.
         return new Page(request.getServletPath() + "/mod/manageSchedule?action=manageschedule",true);


         /*
        * Add an event to the list
        */
       case 1005:
         // Keeps the name typed on the form so it survives the redisplay.
         if (modPage.getDisplayName() != null) {
           currentSchedule.setDisplayName(modPage.getDisplayName());
         }
       
         // All six event fields are passed; on a match a message is added instead of a second copy
         // of the event.
         if (currentSchedule.contains(modPage.getMinute(), modPage.getHour(),
                                    modPage.getDayOfMonth(), modPage.getMonth(), modPage.getDayOfWeek(), modPage.getLevel())) {
                                    	messageKeyList.add(msgKey + ".DUPLICATE_SCHEDULE_EVENT");                          
         } else { 
        	 currentSchedule.addEvent(modPage.getMinute(), modPage.getHour(),
                                    modPage.getDayOfMonth(), modPage.getMonth(), modPage.getDayOfWeek(), modPage.getLevel());
         }
         
         // Re-stores the same object in the session after the change.
         request.getSession().setAttribute("scheduleEditor", currentSchedule);
         request.setAttribute("schedule", currentSchedule);
         break;
       
       /*
        * remove an event from the list.
        */
       case 1006:
         if (modPage.getDisplayName() != null) {
           currentSchedule.setDisplayName(modPage.getDisplayName());
         }
         // The event to drop is identified by the page's event id.
         currentSchedule.removeEvent(modPage.getEventId());
         request.setAttribute("schedule", currentSchedule);
         break;
       
       // An unrecognised action code sets no "schedule" attribute and falls through to
       // schedule.jsp with an empty message list.
       default:
         break;
       
     }
    
    // Shared exit for every case that breaks, carrying any message keys collected above.
    return new Page("/mod/schedule.jsp", messageKeyList);
  }

  /**
   * Returns false at the first + \ ~ ; # @ or " and true otherwise, including for an empty string;
   * & is checked separately by the caller, and a null argument throws NullPointerException from
   * toCharArray.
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
  		// Character.equals compares char values, so the boxed objects match exactly like == on the
  		// raw chars.
  		if (tmpVal.equals(c1) || tmpVal.equals(c2) || tmpVal.equals(c3) || tmpVal.equals(c5) || tmpVal.equals(c6) || tmpVal.equals(c7) || tmpVal.equals(c8)) {
  			returnVal = false;
  			break;
  		}
  	}
  	
  	return returnVal;
  }
  
}
