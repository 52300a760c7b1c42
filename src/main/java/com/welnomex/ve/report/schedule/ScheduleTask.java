package com.welnomex.ve.report.schedule;

import com.welnomex.common.scheduler.CommandListener;
import com.welnomex.common.scheduler.RecursiveCommand;
import com.welnomex.common.scheduler.ScheduleManager;
import com.welnomex.common.scheduler.ScheduledCommand;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.ReportHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Main class to handle task scheduling for reports.
 */

public class ScheduleTask 
{
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n\n\n(C) Copyright Example Vendor 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n@(#)15   1.2   octigate.web/src/java/com/welnomex/ve/report/schedule/ScheduleTask.java, am_octigate.web, claret, 20050427010014 3/31/05 21:12:39\n";
	private static final String copyright = "(c) 2004 Sample Software Ltd\nAll Rights Reserved\n";	
	
	private static boolean debug_ = false;
	
	/**
	 * One ScheduleManager is shared by every ScheduleTask in the class loader, and it is started
	 * once when the class loads.
	 */
	private static ScheduleManager scheduleManager_ = new ScheduleManager();
		
	// Keep a map of the commands added for executing the task. The map will contain the
	// report id strings as keys and the corresponding ArrayList (list of commands
	// added to the ScheduleManager) of RecursiveCommand objects as values.
	// This is always being updated in a synchronized block
	private static Hashtable commandTable_ = new Hashtable();
	
	private static Object commandTableLock_ = new Object();
	
	private int reportId_ = -1;
	
	/**
	 * Any failure to start is only printed. Commands may still be added, but whether they run then
	 * depends on the manager.
	 */
	static 
	{
	  /* Start ScheduleManager so scheduling is started */
	  try
	  {
	  	scheduleManager_.start();
	  }catch (Throwable exc) 
	  {
	  	exc.printStackTrace();
	  }	  
	}
		
	public ScheduleTask( int id )
	{
		reportId_ = id;
	}
	

	/**
	 * Activate a new scheduled task. This will schedule the task for the given
	 * ReportDef instance.
	 */
	public void activateTask() throws Exception 
	{		
		int reportId = reportId_;
		
		logMesg( "In activateTask..." );
		
		String reportIdStr = String.valueOf( reportId );
		
		/* Get the report definition from the id */
		ReportDef reportDef = ReportHelper.getReportDefById( reportId );
		
		// get the schedule from the report def
		RecurrenceSchedule schedule = getSchedule(reportDef);
		
		RecursiveCommand command = null;		
				
		// The schedule is used here before the null check further down, so a report with no stored
		// schedule fails at this point.
		String freq = schedule.getFrequency();		
		int hour = schedule.getHour();
		int mins = schedule.getMins();
		ArrayList recurrDays = new ArrayList();  // used for "weekly"
		
		// The array sized by the length of the string is only a placeholder. It is replaced when
		// dates are present, and otherwise stays full of zeros, for example 3 entries of 0 for "
		// ". Each zero entry is then scheduled in the loop below.
		String recurrDates = schedule.getRecurrDates() == null ? "" : schedule.getRecurrDates();  // used for "monthly"
		int[] dates = new int[recurrDates.length()];
			
		if( schedule != null ) 
		{						
			ScheduleCommandListener listener = new ScheduleCommandListener( reportId );			
			
			if( freq.equalsIgnoreCase("daily")) 
			{				
				command = new RecursiveCommand( freq, hour, mins, listener, scheduleManager_ );
				 
				// Add the command to the table 
				addCommandToTable( reportIdStr, command );

				// add to the schedule manager
				scheduleManager_.addCommand( command );
			} 
			else if( freq.equalsIgnoreCase("weekly"))
			{
				recurrDays = schedule.getRecurrDays();
												
				// An empty day list schedules nothing and records nothing, so a later deactivation
				// finds no commands and leaves the report status as it is.
				if( recurrDays.size() > 0 ) 
				{	
					// for this schedule, for each day of the week checked, add a command
					for( int i=0; i<recurrDays.size(); i++ )
					{
						String dayStr = (String)recurrDays.get(i);

						int day = ScheduleHelper.getCalendarDay( dayStr );
						
						command = 
							new RecursiveCommand( freq, schedule.getRecurrWeeks(), day, 
												  hour, mins, listener, scheduleManager_ );																			

						// Add the command to the table 
						addCommandToTable( reportIdStr, command );
						
						// add to the schedule manager
						scheduleManager_.addCommand( command );
					} 											
				}
			
			} 
			else if( freq.equalsIgnoreCase("monthly"))
			{ 
				if( recurrDates != null && recurrDates.trim().length() > 0 )
					dates = ScheduleHelper.getRecurrDates( recurrDates );  					
					
				for(int i=0; i < dates.length; i++ )
				{																	
					// Each date gets its own command, and each runs every getRecurrMonths()
					// months.
					command = new RecursiveCommand( freq, "1", dates[i], schedule.getRecurrMonths(), 
													hour, mins, listener, scheduleManager_ );	
					
					// Add the command to the table 
					addCommandToTable( reportIdStr, command );
					
					// add to the schedule manager
					scheduleManager_.addCommand( command );
				}								
			}										
		}				
	}
	
	/**
	 * Deactivate a scheduled task that was already activated.
	 * The RecursiveCommand instances are removed from the ScheduleManager 
	 */
	public void deactivateTask() throws Exception 
	{	
		int reportId = reportId_;
		
		logMesg( "In deactivateTask..." );
						
		String reportIdStr = String.valueOf( reportId );
		
		logMesg( "In deactivateTask... reportid to be deactivated is : " + reportIdStr );
		
		/* Get the report definition from the id */
		ReportDef reportDef = ReportHelper.getReportDefById( reportId );
								
		// The lookup uses the report id string as the key, which must match the key used by
		// addCommandToTable.
		ArrayList cmdList = getCommandListFromTable( reportIdStr );
		
		// The status is set to "deactivate" and saved only when commands were found, so a report
		// that was never activated keeps its stored status.
		if( cmdList != null && cmdList.size() > 0 )
		{
			RecursiveCommand command = null;
				
			Iterator iter = cmdList.iterator();
		
			while( iter.hasNext() )
			{				 			 				
				command = (RecursiveCommand)iter.next();
				
				if( command == null )
					continue;
				
				scheduleManager_.remove( command );
			}
			
			// remove the command list from the table as well
			commandTable_.remove( reportIdStr );
			
			reportDef.addParameter("reportStatus", "deactivate");
			ReportHelper.update( reportDef );
		}								
	}
	
	
	/**
	 * Update the scheduling for a report definition.
	 */	 	 
	public void updateTask() throws Exception 
	{
		// Calling activateTask without first deactivating would add a second set of commands to
		// the report's list, and each run would then happen twice.
		this.deactivateTask();
		this.activateTask();
	}
	 
	/**
	 * Adds the RecursiveCommand object to the CommandTable for future mappings.
	 * This uses the report id as the key. It maintains an ArrayList of
	 * RecursiveCommand objects added to the given ScheduleManager for a report.
	 */
	private void addCommandToTable( String repId, RecursiveCommand command )
	{
		if( repId == null || command == null )
			return;

		// Getting or creating the list and appending to it must happen as one step. Otherwise two
		// threads could each put a new list for the same id and one list would be lost.
		synchronized( commandTableLock_ )
		{
			ArrayList cmdList = (ArrayList)commandTable_.get( repId );
						
			if( cmdList == null )
			{
				cmdList = new ArrayList();
				commandTable_.put( repId, cmdList );				
			}
						
			cmdList.add( command );			
		}		
	}

	/**
	 * Gets the ArrayList of RecursiveCommand objects for a given report.
	 */
	private ArrayList getCommandListFromTable( String repId )
	{
		ArrayList cmdList = null;
		
		synchronized( commandTableLock_ )
		{
			cmdList = (ArrayList)commandTable_.get( repId );
		}
		
		// The list is returned as stored, not copied, so changes made outside the lock are seen by
		// later readers.
		return cmdList;
	}
		 	 		 	 	
	/**
	 * This method will do the actual task. ie. generate the report
	 */
	private void executeTask( int reportId ) throws Exception
	{
		TaskHandler tsk = new TaskHandler( reportId );
		tsk.handleTask();
	}
	
	/**
	 * Get schedule from a report definition.
	 */ 
	public RecurrenceSchedule getSchedule( ReportDef rd )
	{
		logMesg( "In getSchedule..." );
		
		RecurrenceSchedule schedule = null;
				
		// Get the frequency
		String freq = rd.getParameter("scheduleFrequency");
								
		// A missing scheduleFrequency throws here. Any stored number that does not parse also
		// throws, rather than returning null.
		if( freq.equalsIgnoreCase("daily")) 
		{
			int hour = Integer.parseInt(rd.getParameter("scheduleHour"));
			int mins = Integer.parseInt(rd.getParameter("scheduleMin"));
			String emailList = rd.getParameter("scheduleEmail");
								
			schedule = new RecurrenceSchedule( freq, hour, mins, emailList );
		} 
		else if( freq.equalsIgnoreCase("weekly"))
		{
			int hour = Integer.parseInt(rd.getParameter("scheduleHour"));
			int mins = Integer.parseInt(rd.getParameter("scheduleMin"));
			int weeks = Integer.parseInt(rd.getParameter("scheduleRecurrWeeks"));
			ArrayList rDays = ScheduleHelper.getRecurrDays( rd.getParameter("scheduleRecurrDays") );
			String emailList = rd.getParameter("scheduleEmail");
		
			schedule = new RecurrenceSchedule( freq, hour, mins, weeks, rDays, emailList );
		} 
		else if( freq.equalsIgnoreCase("monthly"))
		{ 
			int hour = Integer.parseInt(rd.getParameter("scheduleHour"));
			int mins = Integer.parseInt(rd.getParameter("scheduleMin"));
			String recurrDates = rd.getParameter("scheduleRecurrDates");					
			int numMonth1 = Integer.parseInt(rd.getParameter("scheduleRecurrMonths"));				
			String emailList = rd.getParameter("scheduleEmail");
					
			schedule = 
				new RecurrenceSchedule( freq, hour, mins, recurrDates, numMonth1, emailList );
		}
						
		return schedule;
	}

	private void logMesg( String mesg )
	{		
		if( debug_ )
		{
			System.out.println( "### ScheduleTask : " + mesg );
			System.out.flush();
		}		
	}

	/**
	 * The listener class is used for handling the task execution when 
	 * a particular command has been initiated (started).
	 */				 
	class ScheduleCommandListener implements CommandListener 
	{		
		/**
		 * This holds the listener's own copy of the id. executeTask is called on the enclosing
		 * ScheduleTask instance.
		 */
		private int reportId_ = -1;
		
		public ScheduleCommandListener( int rid )
		{
			reportId_ = rid;
		}
		
		public void handleCommand(ScheduledCommand command)
		{				        
			try 
			{	              
				// Failures are printed and kept from propagating, so a report that fails does not
				// throw back into the ScheduleManager.
				executeTask( reportId_ );
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
}
