/*
 * Handles the save step of scheduling a report: it checks the recurrence form fields, builds a
 * RecurrenceSchedule from them and writes it into the session's ReportDef as "schedule*"
 * parameters, then sends the user to the save page. Checks run in a fixed order: time, then email,
 * then the fields for the chosen frequency. The first failure adds one error key, lets
 * ScheduleRecurrenceAction process the same request again, and returns the recurrence page with
 * that error. The error list is held per instance and shared by every call on it.
 * ScheduleTask.getSchedule reads the stored keys back when a task is activated.
 */
package com.welnomex.ve.report.schedule;

import com.welnomex.common.log.Log;
import com.welnomex.common.util.StringUtil;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.report.ReportDef;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class is used for scheduling a report. It is in relation to ScheduleRecurrenceAction
 */

public class ScheduleSaveAsAction implements AuthorizedAction
{
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-L62\n\n\n(C) Copyright Example Vendor 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n@(#)14   1.1.1.2   octigate.web/src/java/com/welnomex/ve/report/schedule/ScheduleSaveAsAction.java, am_octigate.web, claret, 20050427010014 3/4/05 09:38:11\n";
	private static final String copyright = "(c) 2004 Sample Software Ltd\nAll Rights Reserved\n";	

	/**
	 * The Class object is looked up once through classForName and cached in the static field
	 * scheduleSaveAsActionClass, so later reads reuse it; a lookup failure surfaces as
	 * NoClassDefFoundError while the class is being initialised.
	 */
	private static Log _log = new Log(ScheduleSaveAsAction.scheduleSaveAsActionClass == null ? (ScheduleSaveAsAction.scheduleSaveAsActionClass = classForName("com.welnomex.ve.report.schedule.ScheduleSaveAsAction")) : ScheduleSaveAsAction.scheduleSaveAsActionClass);
	private static boolean debug_ = false;	
	
	/**
	 * Instance state handed to every Page this action returns; it is cleared only on the save
	 * branch, so a request that skips that branch returns whatever the previous call on this
	 * instance left in it.
	 */
	private ArrayList errorList_ = new ArrayList();
		
	/* (non-Javadoc)
	 * @see com.welnomex.ve.framework.AuthorizedAction#processRequest(javax.servlet.http.HttpServletRequest)
	 */
	public Page processRequest(HttpServletRequest request) throws Exception 
	{
		HttpSession session = request.getSession();      
	    String path = request.getPathInfo();
	    
	    RecurrenceSchedule schedule = null;
	    
	    ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
	    		
		String decompType = reportDef.getParameter("decompType");		

	    // Only a saveAs path with next1 equal to "1" (case-insensitive) validates and stores a
	    // schedule; any other request goes straight to the save page.
	    if (path != null && path.startsWith("/report/schedule/saveAs")) 
		{			
			// next1 must be present, since equalsIgnoreCase is called on it directly; a request
			// without it throws NullPointerException.
			if( request.getParameter("next1").equalsIgnoreCase("1") )
			{
				errorList_.clear();
				SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
			    	    		    		  
			    RecurrenceSchedule rSchedule = null;
			    
			    int hour = 0;
			    int mins = 0;
			    int weeks = 0;
			    
			    String[] hrMins = null;
			    
			    // List that holds the recur days.
			    ArrayList rDays = new ArrayList();
			    
			    // Number of months between runs for monthly
			    int numMonth1 = 0;
			    int numMonth2 = 0;		 			   
			    
			    /* Get the frequency of the task: daily, weekly or monthly. */	    		    
			    String freq = request.getParameter("frequency");
			    			    		    	
				/* Get the hours and mins */
				String time = request.getParameter("timeOn");
				
				String emailList = request.getParameter("emailList");
				
				// Each failure path returns at once, so errorList_ never holds more than one key
				// when the recurrence page is shown.
				if (!validateTime(time)) 
				{
					errorList_.add("report.schedule.recurrance.INVALID_TIME");
					ScheduleRecurrenceAction sra = new ScheduleRecurrenceAction();
					sra.processRequest( request );
					return new Page("/report/schedule/schedule_recurrence.jsp", errorList_);									
				}	
											
				// Safe only after validateTime has confirmed a colon and two integer parts, e.g.
				// "9:05" gives index 1, hour 9 and mins 5.
				int index = time.indexOf(':');																
				hour = Integer.parseInt(time.substring(0, index));
				mins = Integer.parseInt(time.substring(index+1));
				
				// validateEmail calls trim on its argument, so a missing emailList parameter
				// throws rather than adding INVALID_EMAIL.
				if( !validateEmail(emailList) )
				{
					errorList_.add("report.schedule.recurrance.INVALID_EMAIL");
					ScheduleRecurrenceAction sra = new ScheduleRecurrenceAction();
					sra.processRequest( request );
					return new Page("/report/schedule/schedule_recurrence.jsp", errorList_);
				}
    
			    // A frequency other than daily, weekly or monthly (case-insensitive) leaves
			    // rSchedule null; a missing frequency parameter throws here.
			    if( freq.equalsIgnoreCase("daily") )
			    {
			    	rSchedule = new RecurrenceSchedule(  freq, hour, mins, emailList );			    	
			    }
			    else if( freq.equalsIgnoreCase("weekly"))
			    {
			    	String numOfWeeks = request.getParameter("numOfWeeks");				    					    					    					   					
					// Blank and non-numeric week counts both give INVALID_WEEKS; only presence and
					// integer form are checked, not the range.
					if( numOfWeeks == null || numOfWeeks.trim().length() == 0 )
					{
						errorList_.add("report.schedule.recurrance.INVALID_WEEKS");
						ScheduleRecurrenceAction sra = new ScheduleRecurrenceAction();
						sra.processRequest( request );
						return new Page("/report/schedule/schedule_recurrence.jsp", errorList_);									
					}

					try
					{
						weeks = Integer.parseInt(numOfWeeks);
					}
					catch(NumberFormatException e)
					{
						errorList_.add("report.schedule.recurrance.INVALID_WEEKS");
						ScheduleRecurrenceAction sra = new ScheduleRecurrenceAction();
						sra.processRequest( request );
						return new Page("/report/schedule/schedule_recurrence.jsp", errorList_);																		
					}
				    				    
				    // The list may be empty when no day box is ticked; that is accepted here.
				    rDays = getAllRecurrDays( request );				    				   
				   
				    rSchedule = new RecurrenceSchedule(  freq, hour, mins, weeks, rDays, emailList );
			    }
			    else if( freq.equalsIgnoreCase("monthly"))
			    {
			    	String recurrDates = request.getParameter("recurrDates");				    					    					    					   					
					String months1 = request.getParameter("months1");

					// recurrDates is only checked for being non-blank; the raw string is stored
					// unparsed.
					if( recurrDates == null || recurrDates.trim().length() == 0 )
					{
						errorList_.add("report.schedule.recurrance.INVALID_DATES");
						ScheduleRecurrenceAction sra = new ScheduleRecurrenceAction();
						sra.processRequest( request );
						return new Page("/report/schedule/schedule_recurrence.jsp", errorList_);									
					}

					if( months1 == null || months1.trim().length() == 0 )
					{
						errorList_.add("report.schedule.recurrance.INVALID_MONTHS1");
						ScheduleRecurrenceAction sra = new ScheduleRecurrenceAction();
						sra.processRequest( request );
						return new Page("/report/schedule/schedule_recurrence.jsp", errorList_);									
					}
					
					try
					{
						numMonth1 = Integer.parseInt(months1);
					}
					catch(NumberFormatException e)
					{
						errorList_.add("report.schedule.recurrance.INVALID_MONTHS1");
						ScheduleRecurrenceAction sra = new ScheduleRecurrenceAction();
						sra.processRequest( request );
						return new Page("/report/schedule/schedule_recurrence.jsp", errorList_);																		
					}
					
					rSchedule = new RecurrenceSchedule(  freq, hour, mins, recurrDates, numMonth1, emailList );
			    }
			    			    
			    // Update the report def with the schedule			   			    			    		    
			        	
				updateReportDef( request, rSchedule );
			}				
		}
		return new Page("/report/schedule/schedule_report_save.jsp", errorList_);
	}
	
	/** 
	 * Obtains all the recur days that were checked by the user
	 */ 
	private ArrayList getAllRecurrDays( HttpServletRequest req )
	{
		// Days are checked in a fixed Monday-to-Sunday order, and each entry is the submitted
		// value of its box, not the day name.
		ArrayList result = new ArrayList();
		
		if( req.getParameter("rMon") != null )
			result.add( req.getParameter("rMon") );
		
		if( req.getParameter("rTue") != null )
			result.add( req.getParameter("rTue") );
		
		if( req.getParameter("rWed") != null )
			result.add( req.getParameter("rWed") );
		
		if( req.getParameter("rThu") != null )
			result.add( req.getParameter("rThu") );
		
		if( req.getParameter("rFri") != null )
			result.add( req.getParameter("rFri") );
		
		if( req.getParameter("rSat") != null )
			result.add( req.getParameter("rSat") );
		
		if( req.getParameter("rSun") != null )
			result.add( req.getParameter("rSun") );

		logMesg(" RECURR DAYS ARE : " + result.toString());
		
		return result;
	}
	
	/*
	 * Updates the report definition with the recurrence schedule for the report 
	 */
	private void updateReportDef( HttpServletRequest req, RecurrenceSchedule schedule )
	{				
		HttpSession session = req.getSession();      	    	
	    
	    ReportDef reportDef = (ReportDef)session.getAttribute("reportDef");
	    
	    String   frequency = schedule.getFrequency(); 	    	    	   
	   
	    // The frequency comparison matches the one in processRequest, so each schedule built there
	    // reaches exactly one of the three update methods.
	    if( frequency.equalsIgnoreCase("daily") )
	    {	    	
    	   updateDailySchedule( schedule, reportDef );
	    }
	    else if( frequency.equalsIgnoreCase("weekly"))
	    {	    	
    	   updateWeeklySchedule( schedule, reportDef );
		}    	
	    else if( frequency.equalsIgnoreCase("monthly"))
	    {	    	
    	   updateMonthlySchedule( schedule, reportDef );
		}
	}
	
	/** 
	 * Update the daily schedule
	 * 
	 * Stores "scheduleFrequency", "scheduleHour", "scheduleMin", "scheduleSec"
	 * and "scheduleEmail" in the report definition.
	 */
    private void updateDailySchedule( RecurrenceSchedule schedule, ReportDef reportDef )	    	
	{		
    	// The null check means a null schedule writes nothing.
    	if( schedule != null )     
		{		    				
			reportDef.addParameter("scheduleFrequency", schedule.getFrequency());
			reportDef.addParameter("scheduleHour", String.valueOf( schedule.getHour() ) );
			reportDef.addParameter("scheduleMin", String.valueOf( schedule.getMins() ) );
			reportDef.addParameter("scheduleSec", String.valueOf( schedule.getSecs() ) );
			reportDef.addParameter("scheduleEmail", schedule.getEmailList() );
						
			logMesg( " FREQ 1 >>" + schedule.getFrequency() );
			logMesg( " HOUR 1 >>" + String.valueOf( schedule.getHour() ) );
			logMesg( " MIN 1 >>" + String.valueOf( schedule.getMins() ) );
			logMesg( " EMAIL 1 >>" + schedule.getEmailList() );				
		}
	}
    
    /** 
	 * Update the weekly schedule
	 * 
	 * Stores "scheduleFrequency", "scheduleHour", "scheduleMin", "scheduleSec",
	 * "scheduleRecurrWeeks", "scheduleRecurrDays" and "scheduleEmail" in the
	 * report definition.
	 */
    private void updateWeeklySchedule( RecurrenceSchedule schedule, ReportDef reportDef )	    	
	{		
    	if( schedule != null )     
		{		    				
			reportDef.addParameter("scheduleFrequency", schedule.getFrequency());
			reportDef.addParameter("scheduleHour", String.valueOf( schedule.getHour() ) );
			reportDef.addParameter("scheduleMin", String.valueOf( schedule.getMins() ) );
			reportDef.addParameter("scheduleSec", String.valueOf( schedule.getSecs() ) );
			reportDef.addParameter("scheduleRecurrWeeks", String.valueOf( schedule.getRecurrWeeks() ) );
			// The list is stored in ArrayList.toString form, e.g. submitted values "2" and "4"
			// become "[2, 4]"; ScheduleTask.getSchedule passes this string to
			// ScheduleHelper.getRecurrDays.
			reportDef.addParameter("scheduleRecurrDays", schedule.getRecurrDays().toString() );
			reportDef.addParameter("scheduleEmail", schedule.getEmailList() );
						
			logMesg( " FREQ 1 >>" + schedule.getFrequency() );
			logMesg( " HOUR 1 >>" + String.valueOf( schedule.getHour() ));
			logMesg( " MIN 1 >>" + String.valueOf( schedule.getMins() ));
			logMesg( " DAYS 1 >>" + schedule.getRecurrDays().toString() );					
			logMesg( " WEEKS 1 >>" + String.valueOf( schedule.getRecurrWeeks() ) );
			logMesg( " EMAIL 1 >>" + schedule.getEmailList() );
		}
	}  
        
	/** 
	 * Update the monthly schedule
	 * 
	 * Stores "scheduleFrequency", "scheduleHour", "scheduleMin", "scheduleSec",
	 * "scheduleRecurrDates", "scheduleRecurrMonths" and "scheduleEmail" in the
	 * report definition.
	 */
    private void updateMonthlySchedule( RecurrenceSchedule schedule, ReportDef reportDef )	    	
	{		
    	if( schedule != null )     
		{		    				
			reportDef.addParameter("scheduleFrequency", schedule.getFrequency());
			reportDef.addParameter("scheduleHour", String.valueOf( schedule.getHour() ) );
			reportDef.addParameter("scheduleMin", String.valueOf( schedule.getMins() ) );
			reportDef.addParameter("scheduleSec", String.valueOf( schedule.getSecs() ) );
			// Stored exactly as typed; ScheduleTask splits it through
			// ScheduleHelper.getRecurrDates when it activates the task.
			reportDef.addParameter("scheduleRecurrDates", schedule.getRecurrDates() );
			reportDef.addParameter("scheduleRecurrMonths", String.valueOf( schedule.getRecurrMonths() ) );
			reportDef.addParameter("scheduleEmail", schedule.getEmailList() );
						
			logMesg( " FREQ 1 >>" + schedule.getFrequency() );
			logMesg( " HOUR 1 >>" + String.valueOf( schedule.getHour() ) );
			logMesg( " MIN 1 >>" + String.valueOf( schedule.getMins() ) );
			logMesg( " RDATES 1 >>" + schedule.getRecurrDates().toString() );										
			logMesg( " RMONTHS 1 >>" + String.valueOf( schedule.getRecurrMonths() ) );
			logMesg( " EMAIL  1>>" + schedule.getEmailList() );
		}
	}  
      
    /**
	 * Validates the hours and the minutes.
	 * 
	 * Validates the time (HH:MM) and returns true if valid. 
	 */ 
	private boolean validateTime( String time )
	{	    
	    boolean valid = false;	    
	    int index = -1;

		// Null or blank input fails before any parsing.
		if( time == null ||
			time.trim().length() == 0 )
		{
			return false;
		}								

		try
		{								
			// Without a colon there is no hour/minute split, so the time is rejected.
			index = time.indexOf(':');
			if( index == -1 )
				return false;
			
			// Surrounding spaces are not trimmed, so " 9:30" makes parseInt throw and the time is
			// rejected; "12:3:4" also fails, because "3:4" is not an integer.
			int hour = Integer.parseInt(time.substring(0, index));
			int min = Integer.parseInt(time.substring(index+1));					
					
			// Accepts 0-23 hours and 0-59 minutes, e.g. "7:5" passes as 07:05 but "24:00" fails.
			if(hour < 0 || hour > 23 )
				return false;
			
			if( min < 0 || min > 59 )				
				return false;
		
		}		
		
		catch( Exception e )
		{
			// Every malformed time prints its parse exception to standard error before being
			// rejected.
			e.printStackTrace();
			return false;
		}
		return true;		
	}
    
	/**
	 * Validate the email addresses.  It will return
	 * "true" on success if valid and false on failure
	 */
	private boolean validateEmail(String value)
	{
		boolean valid = false;	
		String emailAddress = "";
        String errorMessage = "";
         
		if (!value.trim().equals(""))
		{
				StringTokenizer st = new StringTokenizer(value, ",");
				
				boolean failure = false;
				 
				// Stops at the first address that StringUtil.hasValidEmailForm rejects; the
				// remaining tokens are not examined.
				while(st.hasMoreTokens() && !failure) 
				{
					emailAddress = st.nextToken();
				    emailAddress = emailAddress.trim();
					if(!StringUtil.hasValidEmailForm(emailAddress))
					{
						errorMessage = "invalidemailaddress";
						failure = true;	
					}			
				}			
		}
		else
		{
			errorMessage = "invalidemailaddress";
		} 
		// The result depends only on whether an error message was set.
		if (errorMessage.equals(""))
			valid = true;
		else
			valid = false;
		 
		return valid; 
	}		

	private void logMesg( String mesg )
	{
		// debug_ is not assigned anywhere in this class, so these messages print to standard
		// output only if that field is changed.
		if( debug_ )
		{
			System.out.println( "### ScheduleSaveAsAction : " + mesg );
			System.out.flush();
		}
	}

	static Class scheduleSaveAsActionClass;
	static Class classForName(String className)
	{
		try
		{
			// Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so the
			// static _log initialiser can use it without handling a checked exception.
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}	
}
