/*
 * Shows one schedule's events as a sortable table, along with the servers assigned to that
 * schedule. Each event's comma-separated detail string is split into minute, hour, day of month,
 * one skipped field, day of week and level. These become a ScheduleBean holding display text and
 * sort keys. The probes whose schedule ID matches are joined into one comma-separated string, and
 * the events are sorted by ScheduleBeanComparator before everything goes to view_schedule.jsp.
 */
package com.welnomex.ve.mod;

import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.config.ConfiguredProbe;
import com.welnomex.octigate.config.ConfiguredProbeList;
import com.welnomex.octigate.config.ConfiguredSchedule;
import com.welnomex.octigate.config.ProbeConfigManager;
import com.welnomex.octigate.config.ProbeConfigManagerHome;
import com.welnomex.octigate.config.ScheduleConfigManager;
import com.welnomex.octigate.config.ScheduleConfigManagerHome;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class ViewScheduleAction implements AuthorizedAction {

    private final static String copyright = "(c) 2002-2004 Sample Vendor Ltd.\nAll Rights Reserved\n";

    public Page processRequest(HttpServletRequest request) throws Exception {

    	String key = getClass().getName();
        SessionInfo sessionInfo = (SessionInfo)request.getSession().getAttribute("sessionInfo");
        ScheduleConfigManagerHome scheduleConfigManagerHome = (ScheduleConfigManagerHome)EJBFinder.getInstance().findEJBHome("ScheduleConfigManagerHome", ScheduleConfigManagerHome.class);
        ScheduleConfigManager scheduleConfigManager = scheduleConfigManagerHome.create();
        ProbeConfigManagerHome probeConfigManagerHome = (ProbeConfigManagerHome)EJBFinder.getInstance().findEJBHome("ProbeConfigManagerHome", ProbeConfigManagerHome.class);
        ProbeConfigManager probeConfigManager = probeConfigManagerHome.create();
        ArrayList messageKeyList = new ArrayList();
        

        String scheduleID = request.getParameter("scheduleID");
        String orderBy = request.getParameter("orderBy");
        String order = request.getParameter("order");

        // Missing sort parameters default to column "1", ascending. They are also put back on the
        // request so the page can keep the current sort.
        if(orderBy == null) {
           orderBy = "1";
        }

        if(order == null) {
           order = "ASC";
        }

        ConfiguredSchedule schedule = scheduleConfigManager.getScheduleConfiguration(scheduleID);
        ConfiguredProbeList configuredProbeList = probeConfigManager.getAllConfiguredProbeForMOD();
        ArrayList eventList = new ArrayList();
        StringBuffer probeList = new StringBuffer();
        for (Iterator events = schedule.getEventNames(); events.hasNext(); ) { 
    		String eventName = (String)events.next();
        	String eventDetails = schedule.getEvent(eventName);
        	// Each detail string needs at least six tokens. With fewer, nextToken throws
        	// NoSuchElementException.
        	StringTokenizer st = new StringTokenizer(eventDetails, ",");
        	String evID = eventName;
        	String evMinute = st.nextToken();
        	// Single digits get a leading zero, so minute "5" with hour "9" shows as "09:05". "-1"
        	// has two characters, so it is left as is.
        	if (evMinute.length() == 1)
        		evMinute = "0" + evMinute;
        	String evHour = st.nextToken();
        	if (evHour.length() == 1)
        		evHour = "0" + evHour;
        	String evDayOfMonth = st.nextToken();
            if (evDayOfMonth.length() == 1)
                evDayOfMonth = "0" + evDayOfMonth;
        	// The fourth token is read only to skip it.
        	st.nextToken();
        	String evDayOfWeek = st.nextToken();
        	// Parsing and formatting again gives the level in plain form, so "02" becomes "2" and
        	// matches the message key. A level that is not a number throws NumberFormatException.
        	String evLevel = String.valueOf(Integer.parseInt(st.nextToken()));
        	// "-1" means every day and shows the ALL message. Other days of the week are looked up
        	// by class name plus day number.
        	String friendlyDayOfWeek = (evDayOfWeek.equals("-1")) ? sessionInfo.getMessage(key + ".ALL") : sessionInfo.getMessage(key + "." + evDayOfWeek);
        	String friendlyMODLevel = sessionInfo.getMessage(key + "." + evLevel);
            String friendlyDayOfMonth = (evDayOfMonth.equals("-1")) ? sessionInfo.getMessage(key + ".ALL") : evDayOfMonth;
            ScheduleBean scheduleBean = new ScheduleBean();
            scheduleBean.setDayOfWeek(friendlyDayOfWeek);
            scheduleBean.setDayOfMonth(friendlyDayOfMonth);
        	scheduleBean.setTime(evHour + ":" + evMinute);
        	scheduleBean.setMODLevel(friendlyMODLevel);
            // The effective day is the day of the week when no day of the month is set, and the
            // day of the month otherwise.
            scheduleBean.setEffectiveDay(evDayOfMonth.equals("-1") ? friendlyDayOfWeek : friendlyDayOfMonth);
        	scheduleBean.setEvHour(evHour);
        	scheduleBean.setEvMinute(evMinute);
        	// The raw sort fields replace "-1" with "9" for day of week and "00" for day of month.
        	scheduleBean.setEvDayOfWeek(evDayOfWeek.equals("-1") ? "9" : evDayOfWeek);
        	scheduleBean.setEvDayOfMonth(evDayOfMonth.equals("-1") ? "00" : evDayOfMonth);
        	eventList.add(scheduleBean);
        }
    	// The list cursor is rewound before it is walked.
    	configuredProbeList.first();
    	while (configuredProbeList.hasNext()) {
    		ConfiguredProbe probe = (ConfiguredProbe)configuredProbeList.next();
    		if (probe.getScheduleID().equals(scheduleID)) {
    			// A comma goes before every name except the first, giving for example
    			// "adminA.app1,adminB.app2".
    			if (probeList.length() != 0) {
	    			probeList.append(",");
					probeList.append(probe.getAdminServerName() + "." + probe.getAppServerName());
	    		} else {
					probeList.append(probe.getAdminServerName() + "." + probe.getAppServerName());
				}
    		}
    	}
    	// The comparator gets the request locale along with the sort column and direction.
    	ScheduleBeanComparator sbc = new ScheduleBeanComparator(order, orderBy, request.getLocale());

        //Sorting
        Collections.sort(eventList, sbc);
    	// The StringBuffer itself is stored as the attribute, not a String made from it.
    	request.setAttribute("probeList", probeList);
    	request.setAttribute("eventList", eventList);
    	request.setAttribute("schedule", schedule);
        request.setAttribute("orderBy",orderBy);
        request.setAttribute("order", order);
    	return new Page("/mod/view_schedule.jsp", messageKeyList);
    }
}
