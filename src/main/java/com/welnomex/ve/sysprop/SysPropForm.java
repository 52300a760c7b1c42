/*
 * Holds the system settings form for three screens (data collector, application overview and SNMP)
 * as raw strings plus a few flags, so a page can show again exactly what the user typed. The
 * request constructor fills every field from HTTP parameters and turns a missing parameter into an
 * empty string. validate then parses and range-checks only the fields of the screen named by
 * whichScreen and stores message keys in the error list. Dates are kept as separate year, month
 * and day strings with a zero-based month. The millisecond accessors convert between those strings
 * and epoch time through a locale-specific Calendar, and validate uses them to compare a start
 * date with an end date.
 */
package com.welnomex.ve.sysprop;

import com.welnomex.ve.report.ReportHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class SysPropForm implements Serializable
{
    private static final String copyright =
            "(c) 2002 Acme Software Ltd." +
            "\nAll Rights Reserved\n";

    /**
     * Screen numbers carried in the whichScreen request parameter; validate switches on them to
     * pick which group of fields to check.
     */
    public static final int DATA_COLLECTOR_SETTINGS_SCREEN = 0;
    public static final int APP_OVERVIEW_SETTINGS_SCREEN = 1;
    public static final int SNMP_SETTINGS_SCREEN = 2;

    /**
     * Message keys from the last validate call; null on a new form until validate or setErrorList
     * assigns it.
     */
    private ArrayList _errorList;

    private boolean _saveChanges = false;
    private int _whichScreen = DATA_COLLECTOR_SETTINGS_SCREEN;

    /**
     * Numeric settings are kept as strings so that invalid input survives a round trip to the
     * page; validate parses them, and an empty string always fails parsing and yields that field's
     * error key.
     */
    private String _pollingFrequency = "";
    private String _levelOneSamplingRate = "";
    private String _levelTwoSamplingRate = "";
    private String _levelThreeSamplingRate = "";    

    private String _monitoringLevel = "";
    private String _maxMethodRecords = "";

    private String _threshold1 = "";
    private String _threshold2 = "";
    private String _duration = "";
    /**
     * Month strings are zero-based, matching Calendar.MONTH, because both getCalendar and the
     * millis setters pass the value through unchanged.
     */
    private String _startDateMonth = "";
    private String _startDateDay = "";
    private String _startDateYear = "";
    private String _endDateMonth = "";
    private String _endDateDay = "";
    private String _endDateYear = "";
    private String _baselineResponseTime = "";
    private String _baselineType = "";

    private String _snmpHost = "";
    private String _snmpPort = "";
    private String _snmpCommunity = "";
    /**
     * Like _saveChanges, _snmpTest is set by the request constructor only from whether the
     * parameter is present; _snmpTestMessage is never filled from the request, only through its
     * setter.
     */
    private boolean _snmpTest = false;
    private String _snmpTestMessage = "";

    /**
     * Checked on the data collector screen as a number from 0 to 32768, parsed as a double, so a
     * fractional value such as "100.5" passes.
     */
    private String _messageDataLength = "";

    public ArrayList getErrorList()
    {
        return _errorList;
    }

    public void setErrorList(ArrayList value)
    {
        _errorList = value;
    }

    public boolean getSaveChanges()
    {
        return _saveChanges;
    }

    public void setSaveChanges(boolean value)
    {
        _saveChanges = value;
    }

    public int getWhichScreen()
    {
        return _whichScreen;
    }

    public void setWhichScreen(int value)
    {
        _whichScreen = value;
    }

    public String getPollingFrequency()
    {
        return _pollingFrequency;
    }

    public void setPollingFrequency(String value)
    {
        _pollingFrequency = value;
    }

    public String getLevelOneSamplingRate()
    {
        return _levelOneSamplingRate;
    }

    public void setLevelOneSamplingRate(String value)
    {
        _levelOneSamplingRate = value;
    }

    public String getLevelTwoSamplingRate()
    {
        return _levelTwoSamplingRate;
    }

    public void setLevelTwoSamplingRate(String value)
    {
        _levelTwoSamplingRate = value;
    }

    public String getLevelThreeSamplingRate()
    {
        return _levelThreeSamplingRate;
    }

    public void setLevelThreeSamplingRate(String value)
    {
        _levelThreeSamplingRate = value;
    }

    public String getMonitoringLevel()
    {
        return _monitoringLevel;
    }

    public void setMonitoringLevel(String value)
    {
        _monitoringLevel = value;
    }

    public String getMaxMethodRecords()
    {
        return _maxMethodRecords;
    }

    public void setMaxMethodRecords(String value)
    {
        _maxMethodRecords = value;
    }

    public String getThreshold1()
    {
        return _threshold1;
    }

    public void setThreshold1(String value)
    {
        _threshold1 = value;
    }

    public String getThreshold2()
    {
        return _threshold2;
    }

    public void setThreshold2(String value)
    {
        _threshold2 = value;
    }

    public String getDuration()
    {
        return _duration;
    }

    public void setDuration(String value)
    {
        _duration = value;
    }

    public String getStartDateMonth()
    {
        return _startDateMonth;
    }

    public void setStartDateMonth(String value)
    {
        _startDateMonth = value;
    }

    public String getStartDateDay()
    {
        return _startDateDay;
    }

    public void setStartDateDay(String value)
    {
        _startDateDay = value;
    }

    public String getStartDateYear()
    {
        return _startDateYear;
    }

    public void setStartDateYear(String value)
    {
        _startDateYear = value;
    }

    public String getEndDateMonth()
    {
        return _endDateMonth;
    }

    public void setEndDateMonth(String value)
    {
        _endDateMonth = value;
    }

    public String getEndDateDay()
    {
        return _endDateDay;
    }

    public void setEndDateDay(String value)
    {
        _endDateDay = value;
    }

    public String getEndDateYear()
    {
        return _endDateYear;
    }

    public void setEndDateYear(final String value)
    {
        _endDateYear = value;
    }

    public String getBaselineResponseTime()
    {
        return _baselineResponseTime;
    }

    public void setBaselineResponseTime(final String value)
    {
        _baselineResponseTime = value;
    }

    public String getBaselineType()
    {
        return _baselineType;
    }

    public void setBaselineType(final String value)
    {
        _baselineType = value;
    }

    /**
     * Converts the stored start date strings to epoch milliseconds at local midnight in the
     * locale's default time zone; if any part fails to parse, getCalendar leaves the current time,
     * so the result is now rather than an error.
     */
    public long getStartDateInMillis(Locale locale)
    {
        return getCalendar(getStartDateYear(), getStartDateMonth(),
                getStartDateDay(), locale).getTime().getTime();
    }

    /**
     * Same conversion for the end date; within validate it is only called after the three end
     * parts pass ReportHelper.validDate.
     */
    public long getEndDateInMillis(Locale locale)
    {
        return getCalendar(getEndDateYear(), getEndDateMonth(),
                getEndDateDay(), locale).getTime().getTime();
    }

    /**
     * Splits an epoch time into the three start date strings and drops the time of day. Month
     * comes from Calendar.MONTH, so it is stored zero-based, for instance "0" for the first month,
     * which getCalendar reads back without adjustment.
     */
    public void setStartDateInMillis(long value, final Locale locale)
    {
        Date date = new Date(value);

        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(date);

        setStartDateMonth(String.valueOf(cal.get(Calendar.MONTH)));
        setStartDateDay(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        setStartDateYear(String.valueOf(cal.get(Calendar.YEAR)));
    }

    /**
     * Mirror of setStartDateInMillis for the end date; with the same locale, a value from
     * getEndDateInMillis comes back as the same three strings.
     */
    public void setEndDateInMillis(long value, final Locale locale)
    {
        Date date = new Date(value);

        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(date);

        setEndDateMonth(String.valueOf(cal.get(Calendar.MONTH)));
        setEndDateDay(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        setEndDateYear(String.valueOf(cal.get(Calendar.YEAR)));
    }

    public String getSnmpHost()
    {
        return _snmpHost;
    }

    public void setSnmpHost(final String value)
    {
        _snmpHost = value;
    }

    public String getSnmpPort()
    {
        return _snmpPort;
    }

    public void setSnmpPort(final String value)
    {
        _snmpPort = value;
    }

    public String getSnmpCommunity()
    {
        return _snmpCommunity;
    }

    public void setSnmpCommunity(final String value)
    {
        _snmpCommunity = value;
    }

    public boolean getSnmpTest()
    {
        return _snmpTest;
    }

    public void setSnmpTest(final boolean value)
    {
        _snmpTest = value;
    }

    public String getSnmpTestMessage()
    {
        return _snmpTestMessage;
    }

    public void setSnmpTestMessage(final String value)
    {
        _snmpTestMessage = value;
    }

    public String getMessageDataLength()
    {
        return _messageDataLength;
    }

    public void setMessageDataLength(final String value)
    {
        _messageDataLength = value;
    }

    /**
     * Leaves every string field empty, the screen at the data collector screen and the error list
     * null.
     */
    public SysPropForm() { }

    /**
     * Copies each request parameter into its field, replacing a missing parameter with an empty
     * string (or "1" for baselineType), so no string field is null afterwards.
     */
    public SysPropForm(HttpServletRequest request)
    {
        // Both flags depend only on whether the parameter is present; any value, even an empty
        // one, sets them true.
        setSaveChanges(request.getParameter("saveChanges") != null);
        setSnmpTest(request.getParameter("snmpTest") != null);
        // A missing whichScreen selects the data collector screen; a present but non-numeric value
        // makes Integer.parseInt throw NumberFormatException out of the constructor.
        setWhichScreen(request.getParameter("whichScreen") == null ?
                DATA_COLLECTOR_SETTINGS_SCREEN :
                        Integer.parseInt(request.getParameter("whichScreen")));
        setPollingFrequency(request.getParameter("polling") == null ? "" :
                request.getParameter("polling"));
        setLevelOneSamplingRate(request.getParameter("level1_rate") == null ?
                "" : request.getParameter("level1_rate"));
        setLevelTwoSamplingRate(request.getParameter("level2_rate") == null ?
                "" : request.getParameter("level2_rate"));
        setLevelThreeSamplingRate(request.getParameter("level3_rate") == null ?
                "" : request.getParameter("level3_rate"));
        setMonitoringLevel(request.getParameter("level") == null ? "" :
                request.getParameter("level"));
        setMaxMethodRecords(request.getParameter("maxMethodRecords") == null ?
                "" : request.getParameter("maxMethodRecords"));
        setThreshold1(request.getParameter("threshold1") == null ? "" :
                request.getParameter("threshold1"));
        setThreshold2(request.getParameter("threshold2") == null ? "" :
                request.getParameter("threshold2"));
        setDuration(request.getParameter("duration") == null ? "" :
                request.getParameter("duration"));
        setStartDateMonth(request.getParameter("startDateMonth") == null ? "" :
                request.getParameter("startDateMonth"));
        setStartDateDay(request.getParameter("startDateDay") == null ? "" :
                request.getParameter("startDateDay"));
        setStartDateYear(request.getParameter("startDateYear") == null ? "" :
                request.getParameter("startDateYear"));
        setEndDateMonth(request.getParameter("endDateMonth") == null ? "" :
                request.getParameter("endDateMonth"));
        setEndDateDay(request.getParameter("endDateDay") == null ? "" :
                request.getParameter("endDateDay"));
        setEndDateYear(request.getParameter("endDateYear") == null ? "" :
                request.getParameter("endDateYear"));
        setBaselineResponseTime(request.getParameter("baselineResponseTime")
                == null  ? "" : request.getParameter("baselineResponseTime"));
        // A missing baselineType defaults to "1" rather than an empty string, so validate's parse
        // of it succeeds for forms that omit the parameter.
        setBaselineType(request.getParameter("baselineType") == null ?
                String.valueOf(1) :
                request.getParameter("baselineType"));
        setSnmpHost(request.getParameter("snmpHost") ==
                null ? "" : request.getParameter("snmpHost"));
        setSnmpPort(request.getParameter("snmpPort") ==
                null ? "" : request.getParameter("snmpPort"));
        setSnmpCommunity(request.getParameter("snmpCommunity") ==
                null ? "" : request.getParameter("snmpCommunity"));
        setMessageDataLength(request.getParameter("messageDataLength") == null ?
                "" : request.getParameter("messageDataLength"));
    }

    /**
     * Checks only the fields of the current screen and replaces the error list with a fresh one,
     * so errors from earlier calls never carry over. Each key is the class name plus a suffix,
     * such as "com.welnomex.ve.sysprop.SysPropForm.INVALID_PORT". Returns true only when no error
     * was added.
     */
    public boolean validate(Locale locale)
    {
        // Shared by the polling and threshold checks; on the overview screen both are set to 0
        // first, so a threshold that fails to parse counts as 0 in the ordering test.
        int left;
        int right;

        // getClass returns the runtime class, so a subclass would produce keys under its own name.
        final String key = this.getClass().getName();

        ArrayList errorList = new ArrayList();

        switch (getWhichScreen())
        {
            case DATA_COLLECTOR_SETTINGS_SCREEN:
                try
                {
                    // Polling frequency must be a whole number from 1 to 1000; "0" or "1001" fails
                    // the range check, and "2.5" or "" fails parsing, and both cases add the same
                    // key.
                    left =
                            Integer.parseInt(getPollingFrequency());
                    if (left > 1000 || left <= 0)
                    {
                        errorList.add(key + ".INVALID_POLLING_FREQUENCY");
                    }
                }
                catch (NumberFormatException ne)
                {
                    errorList.add(key + ".INVALID_POLLING_FREQUENCY");
                }

                try
                {
                    double r;
                    // Each sampling rate is a decimal from 0 to 100 inclusive, so "0", "37.5" and
                    // "100" pass while "100.1" and "-1" fail; the three levels are checked
                    // independently and can each add a key.
                    r = Double.parseDouble(getLevelOneSamplingRate());
                    if (r > 100 || r < 0)
                    {
                        errorList.add(key +
                                ".INVALID_LEVEL_ONE_SAMPLING_RATE");
                    }
                }
                catch (NumberFormatException ne)
                {
                    errorList.add(key + ".INVALID_LEVEL_ONE_SAMPLING_RATE");
                }

                try
                {
                    double r;
                    r = Double.parseDouble(getLevelTwoSamplingRate());
                    if (r > 100 || r < 0)
                    {
                        errorList.add(key +
                                ".INVALID_LEVEL_TWO_SAMPLING_RATE");
                    }
                }
                catch (NumberFormatException ne)
                {
                    errorList.add(key + ".INVALID_LEVEL_TWO_SAMPLING_RATE");
                }

                try
                {
                    double r;
                    r = Double.parseDouble(getLevelThreeSamplingRate());
                    if (r > 100 || r < 0)
                    {
                        errorList.add(key +
                                ".INVALID_LEVEL_THREE_SAMPLING_RATE");
                    }
                }
                catch (NumberFormatException ne)
                {
                    errorList.add(key + ".INVALID_LEVEL_THREE_SAMPLING_RATE");
                }

                try
                {
                    long ml;
                    // Long parsing accepts values beyond the int range, but only 2 through 9999999
                    // pass, so "1" or "10000000" is rejected.
                    ml = Long.parseLong(getMaxMethodRecords());
                    if (ml > 9999999 || ml < 2)
                    {
                        errorList.add(key + ".INVALID_MAX_METHOD_RECORDS");
                    }
                }
                catch (NumberFormatException ne)
                {
                    errorList.add(key + ".INVALID_MAX_METHOD_RECORDS");
                }

                try
                {
                    double l;
                    l = Double.parseDouble(getMessageDataLength());
                    if (l > 32768 || l < 0)
                    {
                        errorList.add(key + ".INVALID_MAX_MESSAGE_LENGTH");
                    }
                }
                catch (NumberFormatException ne)
                {
                    errorList.add(key + ".INVALID_MAX_MESSAGE_LENGTH");
                }

                break;

            case APP_OVERVIEW_SETTINGS_SCREEN:
                left = right = 0;
                
                try
                {
                    left =
                        Integer.parseInt(getThreshold1());
                    // Both thresholds must be whole numbers from 1 to 999.
                    if (left > 999 || left <= 0)
                    {
                        errorList.add(key + ".INVALID_THRESHOLD1");
                    }
                }
                catch (NumberFormatException ne)
                {
                    errorList.add(key + ".INVALID_THRESHOLD1");
                }

                try
                {
                    right =
                        Integer.parseInt(getThreshold2());
                    if (right > 999 || right <= 0)
                    {
                        errorList.add(key + ".INVALID_THRESHOLD2");
                    }
                }
                catch (NumberFormatException ne)
                {
                    errorList.add(key + ".INVALID_THRESHOLD2");
                }

                // Threshold1 must be strictly below threshold2. Because an unparsable threshold
                // stays 0, the pair "abc" and "5" adds only INVALID_THRESHOLD1, while "10" and "x"
                // adds INVALID_THRESHOLD2 and also INVALID_THRESHOLD, since 10 >= 0; "5" and "5"
                // also fails here.
                if (left >= right)
                {
                    errorList.add(key + ".INVALID_THRESHOLD");
                }

                // 1: baseline over a duration in days, 2: over a date range,
                // 3: fixed response time
                int baselineType = Integer.parseInt(getBaselineType());
                // Only the fields of the selected baseline type are checked; any number other than
                // 1, 2 or 3 adds no baseline error.
                if (baselineType == 1)
                {
                    try
                    {
                        int duration = Integer.parseInt(getDuration());
                        // Duration must be a whole number from 1 to 31.
                        if (duration > 31 || duration <= 0)
                        {
                            errorList.add(key + ".INVALID_DURATION");
                        }
                    }
                    catch (NumberFormatException ne)
                    {
                        errorList.add(key + ".INVALID_DURATION");
                    }
                }
                else if (baselineType == 2)
                {
                    try
                    {
                        // Any exception from ReportHelper.validDate, not only a false result, is
                        // reported as a bad start date; the end date below is handled the same
                        // way.
                        if (!ReportHelper.validDate(getStartDateYear(),
                                getStartDateMonth(), getStartDateDay()))
                        {
                            errorList.add(key + ".BAD_START_DATE");
                        }
                    }
                    catch (Exception ex)
                    {
                        errorList.add(key + ".BAD_START_DATE");
                    }

                    try
                    {
                        if (!ReportHelper.validDate(getEndDateYear(),
                                getEndDateMonth(), getEndDateDay()))
                        {
                            errorList.add(key + ".BAD_END_DATE");
                        }
                    }
                    catch (Exception ex)
                    {
                        errorList.add(key + ".BAD_END_DATE");
                    }
                    // The range is compared only when both dates pass validDate, so an invalid
                    // date never also produces BAD_DATE_RANGE.
                    if (ReportHelper.validDate(getStartDateYear(),
                                               getStartDateMonth(),
                                               getStartDateDay()) &&
                        ReportHelper.validDate(getEndDateYear(),
                                               getEndDateMonth(),
                                               getEndDateDay()))
                    {
                        long startDate = getStartDateInMillis(locale);
                        long endDate = getEndDateInMillis(locale);
                        // Both ends are set to local midnight, so equal start and end days give
                        // equal millis and are rejected: the start must be at least one day
                        // earlier.
                        if (startDate >= endDate)
                        {
                            errorList.add(key + ".BAD_DATE_RANGE");
                        }
                    }
                }
                else if (baselineType == 3)
                {
                    try
                    {
                        int responseTime =
                            Integer.parseInt(getBaselineResponseTime());
                        // Response time must be a whole number from 0 to 10000 inclusive; unlike
                        // the thresholds, zero is allowed.
                        if (responseTime > 10000 || responseTime < 0)
                        {
                            errorList.add(key + ".INVALID_RESPONSE_TIME");
                        }
                    }
                    catch (NumberFormatException ne)
                    {
                        errorList.add(key + ".INVALID_RESPONSE_TIME");
                    }
                }

                break;

            case SNMP_SETTINGS_SCREEN:
                // Host and community only need to be non-empty; their contents are not checked
                // further.
                if (getSnmpHost() == null || getSnmpHost().length() ==0)
                {
                    errorList.add(key + ".INVALID_SNMP_HOST");
                }
                if (getSnmpCommunity() == null || getSnmpCommunity().length() == 0)
                {
                    errorList.add(key + ".INVALID_SNMP_COMMUNITY");
                }
                try
                {
                    int port = Integer.parseInt(getSnmpPort());
                    // Port accepts 0 through 65535, so "0" passes while "65536" or "" fails.
                    if (port < 0 || port > 65535)
                    {
                        errorList.add(key + ".INVALID_PORT");
                    }
                }
                catch (NumberFormatException ne)
                {
                    errorList.add(key + ".INVALID_PORT");
                }
                break;

            // An unknown screen number checks nothing, so validate returns true with an empty
            // error list.
            default: break;
        }

        setErrorList(errorList);
        return errorList.size() == 0;
    }

    /**
     * Builds a Calendar for the given year, zero-based month and day in the locale's default
     * calendar and time zone, at the day's start (00:00:00.000).
     */
    private Calendar getCalendar(final String sYear, final String sMonth,
            final String sDay, final Locale locale)
    {
        Calendar cal = Calendar.getInstance(locale);
        int year;
        int month;
        int day;

        try
        {
            // All three parts are parsed before any set call, so a failure in any one leaves the
            // whole calendar untouched rather than mixing parsed fields with the current date.
            year = Integer.parseInt(sYear);
            month = Integer.parseInt(sMonth);
            day = Integer.parseInt(sDay);

            // Calendar is lenient by default, so out-of-range parts roll over: month 12 becomes
            // the first month of the next year, and day 32 spills into the following month.
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            // Clearing the time fields makes two calendars for the same day give equal millis,
            // which validate's range check relies on.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
        }
        // unparsable parts leave the calendar at the current time
        catch (Exception ex) { }
        return cal;
    }
}
