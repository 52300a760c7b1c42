/*
 * Holds the text a user submits for a baseline setting and checks it. The request constructor
 * copies each named parameter into a string field, turning absent ones into empty strings, and
 * validate() then parses those strings, collects an error key for each rule that fails and stores
 * the list for getErrorList(). Which extra checks run depends on the baseline type: 1 checks the
 * duration, 2 checks a start and end date and their order, and 3 checks a response time and
 * optional per-part values. The portal value pairs are checked on every call whatever the type.
 * Dates are kept as separate year, month and day strings with a zero-based month, and the
 * millisecond helpers convert between that form and epoch time through getCalendar().
 */
package com.welnomex.ve.servergroup;

import com.welnomex.ve.report.ReportHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Every input field is a String starting as "", so its getter returns null only if a setter was
 * given null; only _errorList starts as null.
 */
public class BaselineForm implements Serializable
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n\n\n(C) Copyright Example Corp 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)27   1.3   octigate.web/src/java/com/welnomex/ve/servergroup/BaselineForm.java, am_octigate.web, claret, 20050427010014 3/1/05 20:49:19\n";
    
    private static final String copyright = "(c) 2002-2003 Sample Vendor Inc.\nAll Rights Reserved\n";
    /**
     * Error keys from the last validate() call, each the class name plus a suffix such as
     * ".INVALID_THRESHOLD1"; null until validate() or setErrorList() runs, and replaced, not
     * appended to, on each validate().
     */
    private ArrayList _errorList;
    /**
     * Raw threshold text; validate() needs each to parse as 1 to 999 and threshold1 to be strictly
     * below threshold2.
     */
    private String _threshold1 = "";
    private String _threshold2 = "";

    /**
     * Checked only when the baseline type is 1, where it must parse as 1 to 31.
     */
    private String _duration = "";
    /**
     * getCalendar() passes the month straight to Calendar.MONTH, so it is read as zero-based, the
     * same form that setStartDateInMillis and setEndDateInMillis write.
     */
    private String _startDateMonth = "";
    private String _startDateDay = "";
    private String _startDateYear = "";
    private String _endDateMonth = "";
    private String _endDateDay = "";
    private String _endDateYear = "";
    /**
     * Selects which block of validate() runs: 1, 2 or 3, while any other number skips all
     * type-specific checks. The request constructor defaults it to "1", but the no-arg constructor
     * leaves it empty.
     */
    private String _baselineType = "";
    /**
     * Required when the type is 3: empty or non-numeric text counts as invalid, and the value must
     * be 0 to 10000.
     */
    private String _baselineResponseTime = "";
    
    /**
     * Paired portal values; validate() checks each one on every call, whatever the type, but only
     * when it is non-blank, and then it must parse as 1 to 999. Nothing compares the 1 and 2 of a
     * pair.
     */
    private String _portalGateway1 = "";
    private String _portalGateway2 = "";
    private String _portalPages1 = "";
    private String _portalPages2 = "";
    private String _portalAuthentication1 = "";
    private String _portalAuthentication2 = "";
    private String _portalAuthorization1 = "";
    private String _portalAuthorization2 = "";
    private String _portalModel1 = "";
    private String _portalModel2 = "";
    private String _portalPageLoading1 = "";
    private String _portalPageLoading2 = "";
    private String _portalPortlets1 = "";
    private String _portalPortlets2 = "";    

    /**
     * Optional per-part values for type 3: blank is accepted, otherwise each must parse as 0 to
     * 10000. Unlike the portal pairs, zero is allowed here.
     */
    private String _baselineGateway = "";
    private String _baselinePortalPages = "";
    private String _baselineAuthentication = "";
    private String _baselineAuthorization = "";
    private String _baselineModel = "";
    private String _baselinePageLoading = "";
    private String _baselinePortlets = "";
    
    /**
     * Returns the list stored by the last validate() or setErrorList(); for a new form this is
     * null until one of them runs.
     */
    public ArrayList getErrorList() {
        return _errorList;
    }
    
    public void setErrorList(ArrayList errorList) {
        _errorList = errorList;
    }



    public String getThreshold1() {
        return _threshold1;
    }
    
    public void setThreshold1(String Threshold1) {
        _threshold1 = Threshold1;
    }
    
    public String getThreshold2() {
        return _threshold2;
    }
    
    public void setThreshold2(String Threshold2) {
        _threshold2 = Threshold2;
    }

    public String getDuration() {
        return _duration;
    }
    
    public void setDuration(String Duration) {
        _duration = Duration;
    }

    public String getStartDateMonth() {
        return _startDateMonth;
    }
    
    public void setStartDateMonth(String StartDateMonth) {
        _startDateMonth = StartDateMonth;
    }


    public String getStartDateDay() {
        return _startDateDay;
    }
    
    public void setStartDateDay(String StartDateDay) {
        _startDateDay = StartDateDay;
    }

    public String getStartDateYear() {
        return _startDateYear;
    }
    
    public void setStartDateYear(String StartDateYear) {
        _startDateYear = StartDateYear;
    }


    public String getEndDateMonth() {
        return _endDateMonth;
    }
    
    public void setEndDateMonth(String EndDateMonth) {
        _endDateMonth = EndDateMonth;
    }

    public String getEndDateDay() {
        return _endDateDay;
    }
    
    public void setEndDateDay(String EndDateDay) {
        _endDateDay = EndDateDay;
    }


    public String getEndDateYear() {
        return _endDateYear;
    }
    
    public void setEndDateYear(String EndDateYear) {
        _endDateYear = EndDateYear;
    }
    
     public String getBaselineResponseTime() {
        return _baselineResponseTime;
    }
    
    public void setBaselineResponseTime(String BaselineResponseTime) {
        _baselineResponseTime = BaselineResponseTime;
    }
        
     public String getBaselineType() {
        return _baselineType;
    }
    
    public void setBaselineType(String BaselineType) {
        _baselineType = BaselineType;
    }
    
    public String getPortalAuthentication1() {
        return _portalAuthentication1;
    }
    
    public void setPortalAuthentication1(String authentication1) {
        _portalAuthentication1 = authentication1;
    }
    
    public String getPortalAuthentication2() {
        return _portalAuthentication2;
    }
    
    public void setPortalAuthentication2(String authentication2) {
        _portalAuthentication2 = authentication2;
    }
          
    public String getPortalAuthorization1() {
        return _portalAuthorization1;
    }
    
    public void setPortalAuthorization1(String authorization1) {
        _portalAuthorization1 = authorization1;
    }
    
    public String getPortalAuthorization2() {
        return _portalAuthorization2;
    }
    
    public void setPortalAuthorization2(String authorization2) {
        _portalAuthorization2 = authorization2;
    }
    
    
    public String getPortalGateway1() {
        return _portalGateway1;
    }
    
    public void setPortalGateway1(String gateway1) {
        _portalGateway1 = gateway1;
    }
    
    public String getPortalGateway2() {
        return _portalGateway2;
    }
    
    public void setPortalGateway2(String gateway2) {
        _portalGateway2 = gateway2;
    }
    
    
        public String getPortalModel1() {
        return _portalModel1;
    }
    
    public void setPortalModel1(String model1) {
        _portalModel1 = model1;
    }
    
    public String getPortalModel2() {
        return _portalModel2;
    }
    
    public void setPortalModel2(String model2) {
        _portalModel2 = model2;
    }
        
    public String getPortalPageLoading1() {
        return _portalPageLoading1;
    }
    
    public void setPortalPageLoading1(String pageloading1) {
        _portalPageLoading1 = pageloading1;
    }
    
    public String getPortalPageLoading2() {
        return _portalPageLoading2;
    }
    
    public void setPortalPageLoading2(String pageloading2) {
        _portalPageLoading2 = pageloading2;
    }
        
    public String getPortalPages1() {
        return _portalPages1;
    }
    
    public void setPortalPages1(String pages1) {
        _portalPages1 = pages1;
    }
    
    public String getPortalPages2() {
        return _portalPages2;
    }
    
    public void setPortalPages2(String pages2) {
        _portalPages2 = pages2;
    }
    
    public String getPortalPortlets1() {
        return _portalPortlets1;
    }
    
    public void setPortalPortlets1(String portlets1) {
        _portalPortlets1 = portlets1;
    }
    
    public String getPortalPortlets2() {
        return _portalPortlets2;
    }
    
    public void setPortalPortlets2(String portlets2) {
        _portalPortlets2 = portlets2;
    }
    

    /**
     * Builds midnight of the stored start date through getCalendar() and returns its epoch
     * milliseconds. If any part does not parse, getCalendar() falls back to the current moment, so
     * the result is only meaningful for numeric fields.
     */
    public long getStartDateInMillis(Locale locale) {
        return this.getCalendar(this.getStartDateYear(),
                                this.getStartDateMonth(),
                                this.getStartDateDay(), locale).getTime().getTime();
    }

    /**
     * Same as getStartDateInMillis for the end fields; validate() compares the two values, so both
     * are built the same way.
     */
    public long getEndDateInMillis(Locale locale) {
        return this.getCalendar(this.getEndDateYear(),
                                this.getEndDateMonth(),
                                this.getEndDateDay(), locale).getTime().getTime();
    }

    /**
     * Splits an epoch time into the three start fields in the default time zone. Calendar.MONTH is
     * zero-based, so 15 January 2005 gives month "0", day "15", year "2005"; getCalendar() feeds
     * the month back unchanged, so a round trip returns the same day at midnight. Any time of day
     * in the input is dropped.
     */
    public void setStartDateInMillis(long startDate, Locale locale) {
        Date date = new Date(startDate);
        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(date);
        
        this.setStartDateMonth(String.valueOf(cal.get(Calendar.MONTH)));
        this.setStartDateDay(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        this.setStartDateYear(String.valueOf(cal.get(Calendar.YEAR)));
    }
    
    /**
     * Mirror of setStartDateInMillis for the end fields, with the same zero-based month.
     */
    public void setEndDateInMillis(long endDate, Locale locale) {
        Date date = new Date(endDate);
        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(date);
        
        this.setEndDateMonth(String.valueOf(cal.get(Calendar.MONTH)));
        this.setEndDateDay(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        this.setEndDateYear(String.valueOf(cal.get(Calendar.YEAR)));
    }

    public String getBaselineAuthentication() {
        return _baselineAuthentication;
    }

    public void setBaselineAuthentication(String BaselineAuthentication) {
        _baselineAuthentication = BaselineAuthentication;
    }
    
    public String getBaselineAuthorization() {
        return _baselineAuthorization;
    }

    public void setBaselineAuthorization(String BaselineAuthorization) {
        _baselineAuthorization = BaselineAuthorization;
    }
    
    public String getBaselineGateway() {
        return _baselineGateway;
    }

    public void setBaselineGateway(String BaselineGateway) {
        _baselineGateway = BaselineGateway;
    }
    
    public String getBaselineModel() {
        return _baselineModel;
    }

    public void setBaselineModel(String BaselineModel) {
        _baselineModel = BaselineModel;
    }
 
    public String getBaselinePortalPages() {
        return _baselinePortalPages;
    }

    public void setBaselinePortalPages(String BaselinePortalPages) {
        _baselinePortalPages = BaselinePortalPages;
    }
     
    public String getBaselinePortlets() {
        return _baselinePortlets;
    }

    public void setBaselinePortlets(String BaselinePortlet) {
        _baselinePortlets = BaselinePortlet;
    }
          
    public String getBaselinePageLoading() {
        return _baselinePageLoading;
    }

    public void setBaselinePageLoading(String BaselinePageLoading) {
        _baselinePageLoading = BaselinePageLoading;
    }
    
    /**
     * Leaves every input field empty and the error list null; the type must be set to an integer
     * before validate(), since validate() parses it directly.
     */
    public BaselineForm(){
        super();
    }
    
    /**
     * Copies request parameters into the fields, turning each missing parameter into "" so the
     * trim() calls in validate() never meet null.
     */
    public BaselineForm(HttpServletRequest request) {
		this.setThreshold1( request.getParameter("threshold1") == null ? "" : request.getParameter("threshold1"));
		this.setThreshold2( request.getParameter("threshold2") == null ? "" : request.getParameter("threshold2"));
		this.setDuration( request.getParameter("duration") == null ? "" : request.getParameter("duration"));
		this.setStartDateMonth( request.getParameter("startDateMonth") == null ? "" : request.getParameter("startDateMonth"));
		this.setStartDateDay( request.getParameter("startDateDay") == null ? "" : request.getParameter("startDateDay"));
		this.setStartDateYear( request.getParameter("startDateYear") == null ? "" : request.getParameter("startDateYear"));
		this.setEndDateMonth( request.getParameter("endDateMonth") == null ? "" : request.getParameter("endDateMonth"));
		this.setEndDateDay( request.getParameter("endDateDay") == null ? "" : request.getParameter("endDateDay"));
		this.setEndDateYear( request.getParameter("endDateYear") == null ? "" : request.getParameter("endDateYear"));
		this.setBaselineResponseTime( request.getParameter("baselineResponseTime") == null ? "" : request.getParameter("baselineResponseTime"));
		
		// The paired portal fields are filled from parameters named gateway1, portalpages1,
		// authentication1, authorization1, model1, load1 and portlets1 and their 2 forms, which
		// differ from the field names.
		this.setPortalGateway1(request.getParameter("gateway1") == null ? "" : request.getParameter("gateway1"));
		this.setPortalGateway2(request.getParameter("gateway2") == null ? "" : request.getParameter("gateway2"));
		this.setPortalPages1(request.getParameter("portalpages1") == null ? "" : request.getParameter("portalpages1"));
		this.setPortalPages2(request.getParameter("portalpages2") == null ? "" : request.getParameter("portalpages2"));
		this.setPortalAuthentication1(request.getParameter("authentication1") == null ? "" : request.getParameter("authentication1"));
		this.setPortalAuthentication2(request.getParameter("authentication2") == null ? "" : request.getParameter("authentication2"));
		this.setPortalAuthorization1(request.getParameter("authorization1") == null ? "" : request.getParameter("authorization1"));
		this.setPortalAuthorization2(request.getParameter("authorization2") == null ? "" : request.getParameter("authorization2"));
		this.setPortalModel1(request.getParameter("model1") == null ? "" : request.getParameter("model1"));
		this.setPortalModel2(request.getParameter("model2") == null ? "" : request.getParameter("model2"));
		this.setPortalPageLoading1(request.getParameter("load1") == null ? "" : request.getParameter("load1"));
		this.setPortalPageLoading2(request.getParameter("load2") == null ? "" : request.getParameter("load2"));
		this.setPortalPortlets1(request.getParameter("portlets1") == null ? "" : request.getParameter("portlets1"));
		this.setPortalPortlets2(request.getParameter("portlets2") == null ? "" : request.getParameter("portlets2"));
		
		this.setBaselineGateway( request.getParameter("baselineGateway") == null ? "" : request.getParameter("baselineGateway"));
		this.setBaselinePortalPages( request.getParameter("baselinePortalPages") == null ? "" : request.getParameter("baselinePortalPages"));
		this.setBaselineAuthentication( request.getParameter("baselineAuthentication") == null ? "" : request.getParameter("baselineAuthentication"));
		this.setBaselineAuthorization( request.getParameter("baselineAuthorization") == null ? "" : request.getParameter("baselineAuthorization"));
		this.setBaselineModel( request.getParameter("baselineModel") == null ? "" : request.getParameter("baselineModel"));
		this.setBaselinePageLoading( request.getParameter("baselinePageLoading") == null ? "" : request.getParameter("baselinePageLoading"));
		this.setBaselinePortlets( request.getParameter("baselinePortlets") == null ? "" : request.getParameter("baselinePortlets"));
		
		// Unlike the other fields, a missing type defaults to "1" rather than "", so validate()
		// runs the duration check and its parse of the type succeeds.
		this.setBaselineType( request.getParameter("baselineType") == null ? String.valueOf(1) : request.getParameter("baselineType"));
	}
	
	/**
	 * Runs every applicable check without stopping at the first failure, so one call can report
	 * several keys, then stores the list and returns true only if it is empty. Each single check
	 * adds at most one key, since the out-of-range add and the parse-failure add sit in the two
	 * arms of one try. The locale is used only to build the two dates for the range check.
	 */
	public boolean validate(Locale locale){
		// Prefix for every key, so a bad first threshold is recorded as
		// com.welnomex.ve.servergroup.BaselineForm.INVALID_THRESHOLD1.
		String key = BaselineForm.class.getName();
		ArrayList errorList = new ArrayList();
		
		//validate threshold1
		int threshold1 = 0;
		
		try{
			// Integer.parseInt rejects "" and padded text such as " 5", so an empty or padded
			// threshold fails here.
			threshold1 = Integer.parseInt(this.getThreshold1());
			if(threshold1 > 999 || threshold1 <= 0) {
				errorList.add(key + ".INVALID_THRESHOLD1");
                }
		}catch(NumberFormatException nfe){
			errorList.add(key + ".INVALID_THRESHOLD1");
		}
		
		//validate threshold2
		int threshold2 = 0;
		
		try{
			threshold2 = Integer.parseInt(this.getThreshold2());
			if(threshold2 > 999 || threshold2 <= 0) {
				errorList.add(key + ".INVALID_THRESHOLD2");
                }
		}catch(NumberFormatException nfe){
			errorList.add(key + ".INVALID_THRESHOLD2");
		}
		
		// A threshold that failed to parse stays 0, so this check can fire as well: "500" and
		// "abc" give 500 >= 0 and add INVALID_THRESHOLD beside INVALID_THRESHOLD2, while two empty
		// thresholds add both single keys plus this one because 0 >= 0. Equal values such as 10
		// and 10 are also rejected.
		if ( threshold1 >= threshold2 ) {
			errorList.add(key + ".INVALID_THRESHOLD");
                }

		// The type is parsed outside any try, so a non-numeric or empty type ends validate() with
		// a NumberFormatException and no error list is stored.
		int baselineType = Integer.parseInt(this.getBaselineType());
		
		// Type 1: the duration must be 1 to 31 inclusive, so "31" passes and "0" or "32" fails.
		if ( baselineType == 1 ) {
			try{
				int duration = Integer.parseInt(this.getDuration());
				if(duration > 31 || duration <= 0) {
					errorList.add(key + ".INVALID_DURATION");
                        }
			}catch(NumberFormatException nfe){
				errorList.add(key + ".INVALID_DURATION");
			}
		}else if ( baselineType == 2 ) {
			// Type 2: each date is checked by ReportHelper.validDate(); a false result and any
			// exception it throws both give the same key.
			try{
				if ( !ReportHelper.validDate(
					this.getStartDateYear(),
					this.getStartDateMonth(),
					this.getStartDateDay()) )  {
					errorList.add(key + ".BAD_START_DATE");
                            }
			}catch(Exception nfe){
				errorList.add(key + ".BAD_START_DATE");
			}
			
			try{
				if ( !ReportHelper.validDate(
					this.getEndDateYear(),
					this.getEndDateMonth(),
					this.getEndDateDay()) ) {
					errorList.add(key + ".BAD_END_DATE");
                            }
			}catch(Exception nfe){
				errorList.add(key + ".BAD_END_DATE");
			}	
			
			// The range check runs only when both dates pass, so an invalid date does not also
			// raise BAD_DATE_RANGE. Both sides are midnight values from getCalendar(), so the
			// comparison is by day, and a start on the same day as the end is rejected.
			if ( ReportHelper.validDate(
				this.getStartDateYear(),
				this.getStartDateMonth(),
				this.getStartDateDay()) &&
				ReportHelper.validDate(
				this.getEndDateYear(),
				this.getEndDateMonth(),
				this.getEndDateDay()) ) {
				if ( this.getStartDateInMillis(locale) >= this.getEndDateInMillis(locale) ) {
					errorList.add(key + ".BAD_DATE_RANGE");
				}
			}
			
		}else if ( baselineType == 3 ){
			// Type 3: the response time is required, so empty text fails the parse and adds
			// INVALID_RESPONSE_TIME; unlike the thresholds, 0 is allowed and the top is 10000.
			try{
				int responseTime = Integer.parseInt(this.getBaselineResponseTime());
				if(responseTime > 10000 || responseTime < 0){
					errorList.add(key + ".INVALID_RESPONSE_TIME");
                            }
			}catch(NumberFormatException nfe){
				errorList.add(key + ".INVALID_RESPONSE_TIME");
			}
			// Each per-part baseline value is optional: blank or whitespace-only text skips it,
			// but the untrimmed text is what gets parsed, so " 5 " is reported invalid.
			if(this.getBaselineGateway().trim().length() > 0 ) {
			    try{
				int baselineGateway = Integer.parseInt(this.getBaselineGateway());
				if(baselineGateway > 10000 || baselineGateway < 0){
					errorList.add(key + ".INVALID_GATEWAY");
                            }
			}catch(NumberFormatException nfe){
				errorList.add(key + ".INVALID_GATEWAY");
			}
			}			
			if(this.getBaselinePortalPages().trim().length() > 0 ) {
			    try{
				int baselinePortalPages = Integer.parseInt(this.getBaselinePortalPages());
				if(baselinePortalPages > 10000 || baselinePortalPages < 0){
					errorList.add(key + ".INVALID_PORTALPAGES");
                            }
			    }catch(NumberFormatException nfe){
				errorList.add(key + ".INVALID_PORTALPAGES");
			    }
			}
			if(this.getBaselineAuthentication().trim().length() > 0 ) {
			    try{
				int baselineAuthentication = Integer.parseInt(this.getBaselineAuthentication());
				if(baselineAuthentication > 10000 || baselineAuthentication < 0){
					errorList.add(key + ".INVALID_AUTHENTICATION");
                            }
			}catch(NumberFormatException nfe){
				errorList.add(key + ".INVALID_AUTHENTICATION");
			}
			}
			if(this.getBaselineAuthorization().trim().length() > 0 ) {
			    try{
				int baselineAuthorization = Integer.parseInt(this.getBaselineAuthorization());
				if(baselineAuthorization > 10000 || baselineAuthorization < 0){
					errorList.add(key + ".INVALID_AUTHORIZATION");
                            }
			}catch(NumberFormatException nfe){
				errorList.add(key + ".INVALID_AUTHORIZATION");
			}
			}
			if(this.getBaselineModel().trim().length() > 0 ) {
			    try{
				int baselineModel = Integer.parseInt(this.getBaselineModel());
				if(baselineModel > 10000 || baselineModel < 0){
					errorList.add(key + ".INVALID_MODEL");
                            }
			}catch(NumberFormatException nfe){
				errorList.add(key + ".INVALID_MODEL");
			}
			}
			if(this.getBaselinePageLoading().trim().length() > 0 ) {
			    try{
				int baselinePageLoading = Integer.parseInt(this.getBaselinePageLoading());
				if(baselinePageLoading > 10000 || baselinePageLoading < 0){
					errorList.add(key + ".INVALID_PAGELOADING");
                            }
			}catch(NumberFormatException nfe){
				errorList.add(key + ".INVALID_PAGELOADING");
			}
			}
			if(this.getBaselinePortlets().trim().length() > 0 ) {
			    try{
				int baselinePortlets = Integer.parseInt(this.getBaselinePortlets());
				if(baselinePortlets > 10000 || baselinePortlets < 0){
					errorList.add(key + ".INVALID_PORTLETS");
                            }
			}catch(NumberFormatException nfe){
				errorList.add(key + ".INVALID_PORTLETS");
			}
			}
		}
		
		// The portal pair checks sit outside the type branches and run for every type, with a
		// range of 1 to 999 rather than the 0 to 10000 of the per-part baseline values.
		if(this.getPortalGateway1().trim().length() > 0 ) {
		    try{
			int portalGateway1 = Integer.parseInt(this.getPortalGateway1());
			if(portalGateway1 > 999 || portalGateway1 <= 0){
				errorList.add(key + ".INVALID_GATEWAY1");
                            }
		}catch(NumberFormatException nfe){
			errorList.add(key + ".INVALID_GATEWAY1");
		}
		}
		if(this.getPortalGateway2().trim().length() > 0 ) {
		    try{
			int portalGateway2 = Integer.parseInt(this.getPortalGateway2());
			if(portalGateway2> 999 || portalGateway2 <= 0){
				errorList.add(key + ".INVALID_GATEWAY2");
                            }
		}catch(NumberFormatException nfe){
			errorList.add(key + ".INVALID_GATEWAY2");
		    }
		}			
		if(this.getPortalPages1().trim().length() > 0 ) {
		    try{
			int portalPages1 = Integer.parseInt(this.getPortalPages1());
			if(portalPages1 > 999 || portalPages1 <= 0){
				errorList.add(key + ".INVALID_PORTALPAGES1");
                            }
		}catch(NumberFormatException nfe){
			errorList.add(key + ".INVALID_PORTALPAGES1");
		        }
		}
		if(this.getPortalPages2().trim().length() > 0 ) {
		    try{
			int portalPages2 = Integer.parseInt(this.getPortalPages2());
			if(portalPages2 > 999 || portalPages2 <= 0){
				errorList.add(key + ".INVALID_PORTALPAGES2");
                            }
		}catch(NumberFormatException nfe){
			errorList.add(key + ".INVALID_PORTALPAGES2");
		    }
		}
		if(this.getPortalAuthentication1().trim().length() > 0 ) {
		    try{
			int portalAuthentication1 = Integer.parseInt(this.getPortalAuthentication1());
			if(portalAuthentication1 > 999 || portalAuthentication1 <= 0){
				errorList.add(key + ".INVALID_AUTHENTICATION1");
                            }
		}catch(NumberFormatException nfe){
			errorList.add(key + ".INVALID_AUTHENTICATION1");
		}
		}
		if(this.getPortalAuthentication2().trim().length() > 0 ) {
		    try{
			int portalAuthentication2 = Integer.parseInt(this.getPortalAuthentication2());
			if(portalAuthentication2 > 999 || portalAuthentication2 <= 0){
				errorList.add(key + ".INVALID_AUTHENTICATION2");
                            }
		}catch(NumberFormatException nfe){
			errorList.add(key + ".INVALID_AUTHENTICATION2");
		}
		}
		if(this.getPortalAuthorization1().trim().length() > 0 ) {
		    try{
			int portalAuthorization1 = Integer.parseInt(this.getPortalAuthorization1());
			if(portalAuthorization1 > 999 || portalAuthorization1 <= 0){
				errorList.add(key + ".INVALID_AUTHORIZATION1");
                            }
		}catch(NumberFormatException nfe){
			errorList.add(key + ".INVALID_AUTHORIZATION1");
		}
		}
		if(this.getPortalAuthorization2().trim().length() > 0 ) {
		    try{
			int portalAuthorization2 = Integer.parseInt(this.getPortalAuthorization2());
			if(portalAuthorization2 > 999 || portalAuthorization2 <= 0){
				errorList.add(key + ".INVALID_AUTHORIZATION2");
                            }
		}catch(NumberFormatException nfe){
			errorList.add(key + ".INVALID_AUTHORIZATION2");
		}
		}
		if(this.getPortalModel1().trim().length() > 0 ) {
		    try{
			int portalModel1 = Integer.parseInt(this.getPortalModel1());
			if(portalModel1 > 999 || portalModel1 <= 0){
				errorList.add(key + ".INVALID_MODEL1");
                            }
		}catch(NumberFormatException nfe){
			errorList.add(key + ".INVALID_MODEL1");
		}
		}
		if(this.getPortalModel2().trim().length() > 0 ) {
		    try{
			int portalModel2 = Integer.parseInt(this.getPortalModel2());
			if(portalModel2 > 999 || portalModel2 <= 0){
				errorList.add(key + ".INVALID_MODEL2");
                            }
		}catch(NumberFormatException nfe){
			errorList.add(key + ".INVALID_MODEL2");
		}
		}
		if(this.getPortalPageLoading1().trim().length() > 0 ) {
		    try{
			int portalPageLoading1 = Integer.parseInt(this.getPortalPageLoading1());
			if(portalPageLoading1 > 999 || portalPageLoading1 <= 0){
				errorList.add(key + ".INVALID_PAGELOADING1");
                            }
		}catch(NumberFormatException nfe){
			errorList.add(key + ".INVALID_PAGELOADING1");
		}
		}
		if(this.getPortalPageLoading2().trim().length() > 0 ) {
		    try{
			int portalPageLoading2 = Integer.parseInt(this.getPortalPageLoading2());
			if(portalPageLoading2 > 999 || portalPageLoading2 <= 0){
				errorList.add(key + ".INVALID_PAGELOADING2");
                            }
		}catch(NumberFormatException nfe){
			errorList.add(key + ".INVALID_PAGELOADING2");
		}
		}
		if(this.getPortalPortlets1().trim().length() > 0 ) {
		    try{
			int portalPortlets1 = Integer.parseInt(this.getPortalPortlets1());
			if(portalPortlets1 > 999 || portalPortlets1 <= 0){
				errorList.add(key + ".INVALID_PORTLETS1");
                            }
		}catch(NumberFormatException nfe){
			errorList.add(key + ".INVALID_PORTLETS1");
		}
		}
		if(this.getPortalPortlets2().trim().length() > 0 ) {
		    try{
			int portalPortlets2 = Integer.parseInt(this.getPortalPortlets2());
			if(portalPortlets2 > 999 || portalPortlets2 <= 0){
				errorList.add(key + ".INVALID_PORTLETS2");
                            }
		}catch(NumberFormatException nfe){
			errorList.add(key + ".INVALID_PORTLETS2");
		}
		}
		
		// The list is stored even when empty, replacing any earlier result, so getErrorList()
		// reflects only this call.
		this.setErrorList(errorList);
		return errorList.size() == 0;
	}
	
	/**
	 * Starts from the current moment in the default time zone for the given locale, then
	 * overwrites year, month and day and zeroes the time. All three parts are parsed before any
	 * set, so a bad part leaves the calendar untouched, and the empty catch then returns the
	 * current date and time instead of throwing. Calendar is lenient by default, so month "12" or
	 * day "32" roll into the next year or month rather than failing.
	 */
	private Calendar getCalendar(String year, String month, String day, Locale locale)
	{
		Calendar cal = Calendar.getInstance(locale);
		try {
			int yearInt  = Integer.parseInt(year);
			int monthInt = Integer.parseInt(month);
			int dayInt   = Integer.parseInt(day);
			// The month goes straight into Calendar.MONTH, so it is zero-based: year "2005", month
			// "2", day "1" gives 1 March 2005.
			cal.set(Calendar.YEAR, yearInt);
			cal.set(Calendar.MONTH, monthInt);
			cal.set(Calendar.DAY_OF_MONTH, dayInt);
			// Calendar.HOUR_OF_DAY is the 24-hour field, so the time is midnight whatever the
			// time at which the Calendar was created. Both dates in
			// validate() are built the same way, so their comparison stays consistent.
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
		}catch(Exception e){}
		
		return cal;
	}
	
}
