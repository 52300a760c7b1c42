/*
 * Keeps one shared instance that, when first created, reads the active scheduled report ids from
 * ReportHelper and activates a ScheduleTask for each. getInstance creates it lazily and locks on
 * the class object so concurrent first calls build only one instance. Failures are printed rather
 * than thrown, so one bad id does not stop the rest.
 */
package com.welnomex.ve.report.schedule;

import com.welnomex.ve.report.ReportHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * DBTaskManager manages scheduled reports.
 *
 */
public class DBTaskManager {

public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n\n" +
		"\n(C) Copyright Example Vendor Ltd. 2005 All Rights Reserved.\n\n"+
		"US Government Users Restricted Rights - Use, duplication or\n"+
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n"+
		"@(#)10   1.2   octigate.web/src/java/com/welnomex/ve/report/schedule/DBTaskManager.java, am_octigate.web, claret, 20050427010014 3/31/05 21:12:36\n";

private static final String copyright = "(c) 2004 Sample Soft Inc.\n"
                             + "All Rights Reserved\n";

/**
 * logMesg prints nothing unless this is set true.
 */
private static boolean debug_ = false;

private void logMesg(String mesg) {
    if(debug_) {
        System.out.println("### DBTaskManager : " + mesg);
        System.out.flush();
    }
} 
 
private static DBTaskManager instance_ = null; 
 
/**
 * Constructor for DBTaskManager
 *
 *
 */
private DBTaskManager(){
   // The first getInstance call therefore activates every active report.
   initialize();
}

/**
 * Returns a handle handle to DBTaskManager
 *
 *
 * @return	the handle
 */
public static DBTaskManager getInstance(){
    if ( instance_ == null ){
	    // Locks on the class object, loaded once through classForName and cached in
	    // dbTaskManagerClass; the second null test stops a thread that waited on the lock from
	    // building another instance.
	    synchronized(dbTaskManagerClass == null ? (dbTaskManagerClass = classForName("com.welnomex.ve.report.schedule.DBTaskManager")) : dbTaskManagerClass){
            if ( instance_ == null ){
                instance_ = new DBTaskManager();
            }
        }
    }
    return instance_;
 }

 /**
  * Initialize this task manager.
  */
 public void initialize() { 

     // initialize is public, and each call activates a new ScheduleTask for every id it reads.
     try{
        ArrayList repIds = getAllActiveReportIds();
        if(repIds != null && repIds.size() > 0) {
            Iterator iter = repIds.iterator();
            String curr = null;
            while(iter.hasNext()) {
                curr = (String) iter.next();
                scheduleReport(curr);
            }
        }
    } catch (Throwable exc) {
        // Catches failures reading the id list; per-report failures are caught inside
        // scheduleReport.
        exc.printStackTrace();
    }
 }


 /**
  * Schedules a given report.
  *
  * param String repId
  *
  */
 private void scheduleReport(String repId) {

     logMesg("In scheduleReport...");

     try {
         // A non-numeric id throws NumberFormatException, caught below; "12" is scheduled, while
         // "0" is skipped.
         int reportId = Integer.parseInt(repId);
         if ( reportId > 0 ) {

                 logMesg("ReScheduling reportId : " + reportId);
                 ScheduleTask task = new ScheduleTask(reportId);
                 task.activateTask();
                 logMesg("ReScheduled reportId : " + reportId);

         } 
     } catch( Throwable e ) {
         e.printStackTrace();
     }
 }

 /**
  * Gets All the currently active report 
  * 
  * returns ArrayList containing All the currently active report ids.
  */
 private ArrayList getAllActiveReportIds(){
   
    ArrayList result = ReportHelper.getActiveScheduledReports();
    return result;
 }

/**
 * Loads a class by name, turning a missing class into NoClassDefFoundError.
 */
static Class classForName(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		// A missing class becomes an Error, so callers handle no checked exception.
		throw new NoClassDefFoundError(e.getMessage());
	}
}

   static Class dbTaskManagerClass;

}
