package com.welnomex.ve.report.schedule;

import com.welnomex.common.database.DbAccess;
import com.welnomex.octigate.common.DbAccessContainer;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.ReportHelper;
import com.welnomex.ve.resource.CyOneResources;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * ScheduleHelper manages scheduled reports.
 *
 *
 */
public class ScheduleHelper {

public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n\n" +
		"\n(C) Copyright Example Vendor Ltd. 2005 All Rights Reserved.\n\n"+
		"US Government Users Restricted Rights - Use, duplication or\n"+
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n"+
		"@(#)12   1.2   octigate.web/src/java/com/welnomex/ve/report/schedule/ScheduleHelper.java, am_octigate.web, claret, 20050427010014 3/31/05 21:12:37\n";

private static final String copyright = "(c) 2004 Sample Soft Inc.\n"
                             + "All Rights Reserved\n";

 private static boolean debug_ = false;

public static SessionInfo createSessionInfo(int reportId){
    logMesg(" In ScheduleHelper....");

    SessionInfo sInfo = null;
    try {
        // Any failure while building the session is printed and null is returned, so callers must
        // check for null.
        ReportDef reportDef = ReportHelper.getReportDefById(reportId);

        int userid = reportDef.getOwnerId();
        logMesg(" In ScheduleHelper....userid : " + userid);

        // The session uses the locale of the report owner, not the locale of whoever triggered the
        // run.
        String currentLocale = getCurrentLocale(userid);
        logMesg(" In ScheduleHelper....currentLocale : " + currentLocale);


        CyOneResources resources = new CyOneResources(currentLocale);
        sInfo = new SessionInfo(resources);


    } catch ( Exception e ){
        e.printStackTrace();
    } catch ( Throwable t ){
        t.printStackTrace();
    }

    return sInfo;
}

private static String getCurrentLocale(int userId) {

    DbAccess dba = null;
    PreparedStatement pstmt  = null;
    String result = null;
    String sql = "select currentlocale from users where userId = ?";

    try {
        dba = new DbAccessContainer();
        pstmt = dba.prepareStatement(sql);
        pstmt.setInt(1, userId);
        ResultSet rs = pstmt.executeQuery();
        // If several rows match, the last one wins; with no match the result is null.
        while (rs.next()){
            result = rs.getString(1);
        }
        pstmt.close();
    }
    catch (Exception x){

         // If the failure happened before the statement was prepared, pstmt is null and the inner
         // catch swallows that too.
         try {
             pstmt.close();
         }
         catch (Exception xx){
         }
    }

    return result;
}

/**
 * Gets the day of week for weekly recurrence
 *
 * days Day of week text string in the case of weekly or monthly recurrence.
 *
 * returns ArrayList containing each day, with the surrounding brackets removed.
 */
public static ArrayList getRecurrDays(String days) {


    logMesg("In getRecurrDays...");

    ArrayList recurrDays = new ArrayList();
    // Expects a bracketed list such as "[MON, WED]", which yields MON and WED. The first token
    // loses its leading character unconditionally, and an empty string makes nextToken throw.
    StringTokenizer st = new StringTokenizer(days, ",");
    String day = st.nextToken();
    day = day.substring(1);
    if(day.endsWith("]")) {
        day = day.substring(0, day.length()-1);
    }
    recurrDays.add(day);

    while(st.hasMoreTokens()) {

        day = st.nextToken();
        day = day.trim();
        if(day.endsWith("]")) {
            day = day.substring(0, day.length()-1);
        }
        recurrDays.add(day);

    }
    return recurrDays;
}

/**
 * Gets the day equivalent constant value from Calendar class
 *
 * dayStr Day of week text string.
 *
 * returns int Integer equivalent of the day.
 */
public static int getCalendarDay(String dayStr) {

    // Text that matches no day name falls back to Sunday instead of failing.
    int result = Calendar.SUNDAY;
    if(dayStr.equalsIgnoreCase("SUN")) {
        result = Calendar.SUNDAY;
    } else if (dayStr.equalsIgnoreCase("MON")) {
       result = Calendar.MONDAY;
    } else if (dayStr.equalsIgnoreCase("TUE")) {
        result = Calendar.TUESDAY;
    } else if (dayStr.equalsIgnoreCase("WED")) {
        result = Calendar.WEDNESDAY;
    } else if (dayStr.equalsIgnoreCase("THU")) {
        result = Calendar.THURSDAY;
    } else if (dayStr.equalsIgnoreCase("FRI")) {
        result = Calendar.FRIDAY;
    } else if (dayStr.equalsIgnoreCase("SAT")) {
        result = Calendar.SATURDAY;
    }

    return result;

}

/**
 * Gets the recurrence date field
 *
 * Date to run the task again for monthly recurrence.
 *
 * returns int[] containing dates to run again for monthly recurrence.
 */
public static int[] getRecurrDates(String recurrDates) {

    // Example: "1, 15,28" gives {1, 15, 28}. Blank or non-numeric entries throw
    // NumberFormatException.
    String[] dates = recurrDates.split(",");
    int[] result  = new int[dates.length];

    for(int i = 0; i<dates.length; i++) {
        result[i] = Integer.parseInt(dates[i].trim());
    }

    return result;

}

/**
 * Gets the recurrence week order field
 *
 * weekOrder Order of week for calendar recurrence ie first, second, third, fourth or last
 *
 * returns int Order of week equivalent to Calendar class constant
 */
public static int getRecurrWeekOrder(String weekOrder) {


    // Returns -1 for text that matches no week order; "last" maps to 5.
    int result  = -1;
    if(weekOrder.equalsIgnoreCase("first")) {
            result = 1;
    } else if(weekOrder.equalsIgnoreCase("second")) {
            result = 2;
    } else if(weekOrder.equalsIgnoreCase("third")) {
            result = 3;
    } else if(weekOrder.equalsIgnoreCase("fourth")) {
            result = 4;
    } else if(weekOrder.equalsIgnoreCase("last")) {
            result = 5;
    }

    logMesg("In getRecurrWeekOrder... WEEK ORDER : " + result);
    return result;

}

/**
 * Gets the recurrence day order field
 *
 * dayOrder Order of day for calendar recurrence ie day, weekDay, WeekendDay
 *                                                     or day of week or Sunday, Monday ...
 *
 * returns int Day order equivalent value as number
 */
public static int getRecurrDayOrder(String dayOrder) {


    // Named days use the Calendar constants from 1 to 7, and the generic day kinds the values
    // 8 to 10 after them. Unknown text gives -1.
    int result  = -1;
    if(dayOrder.equalsIgnoreCase("day")) {
            result = 8;
    } else if(dayOrder.equalsIgnoreCase("weekday")) {
            result = 9;
    } else if(dayOrder.equalsIgnoreCase("weekendday")) {
            result = 10;
    } else if(dayOrder.equalsIgnoreCase("sunday")) {
            result = Calendar.SUNDAY;
    } else if(dayOrder.equalsIgnoreCase("monday")) {
            result = Calendar.MONDAY;
    } else if(dayOrder.equalsIgnoreCase("tuesday")) {
             result = Calendar.TUESDAY;
    } else if(dayOrder.equalsIgnoreCase("wednesday")) {
             result = Calendar.WEDNESDAY;
    } else if(dayOrder.equalsIgnoreCase("thursday")) {
             result = Calendar.THURSDAY;
    } else if(dayOrder.equalsIgnoreCase("friday")) {
             result = Calendar.FRIDAY;
    } else if(dayOrder.equalsIgnoreCase("saturday")) {
             result = Calendar.SATURDAY;
    }

    logMesg("In getRecurrDayOrder... DAY ORDER : "+ result);

    return result;

}

public static void logMesg(String mesg) {
    if(debug_ == true) {
        // The output is tagged ScheduleTask even though it comes from this class.
        System.out.println("### ScheduleTask : " + mesg);
        System.out.flush();
    }
}

}
