package com.welnomex.ve.report;

import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

/**
 * The definition of a saved or a being-built report: who owns it, which group and server it
 * covers, its type, whether it is scheduled, and a bag of named parameters (metric, filters,
 * date range, baseline, schedule, chart and banner locations, status).
 * <p>
 * Dates are kept as parameters: <code>reportStartYear</code>, <code>reportStartMonth</code>
 * (0-based, as <code>Calendar.MONTH</code>), <code>reportStartDay</code>,
 * <code>reportStartHour</code>, <code>reportStartMin</code>, the same for <code>reportEnd</code>,
 * and the same again with <code>base</code> in place of <code>report</code> for the baseline.
 */
public class ReportDef
{
    /**
     * 0 until the definition is stored; ReportHelper.saveNew sets the id after its commit.
     */
    private int _reportId;
    private String _name = "";
    private int _reportType;
    private int _ownerId;
    private String _ownerName = "";
    private int _groupId;
    private String _groupName = "";
    private int _serverId;
    private boolean _isWBI;
    /**
     * An int, not a boolean: the ISSCHEDULED column holds it, and readers test it with == 1.
     */
    private int _isScheduled;
    private Date _dateCreated;
    /**
     * addParameter never stores null, but getProperties hands out this bag itself.
     */
    private Properties _params = new Properties();

    public ReportDef()
    {
    }

    public int getReportId()
    {
        return _reportId;
    }

    public void setReportId(int reportId)
    {
        _reportId = reportId;
    }

    /**
     * The report name; "" until one is set.
     */
    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public int getReportType()
    {
        return _reportType;
    }

    public void setReportType(int reportType)
    {
        _reportType = reportType;
    }

    public int getOwnerId()
    {
        return _ownerId;
    }

    public void setOwnerId(int ownerId)
    {
        _ownerId = ownerId;
    }

    /**
     * The owner's user name; "" until one is set.
     */
    public String getOwnerName()
    {
        return _ownerName;
    }

    public void setOwnerName(String ownerName)
    {
        _ownerName = ownerName;
    }

    public int getGroupId()
    {
        return _groupId;
    }

    public void setGroupId(int groupId)
    {
        _groupId = groupId;
    }

    /**
     * The server group's name; "" until one is set.
     */
    public String getGroupName()
    {
        return _groupName;
    }

    public void setGroupName(String groupName)
    {
        _groupName = groupName;
    }

    public int getServerId()
    {
        return _serverId;
    }

    public void setServerId(int serverId)
    {
        _serverId = serverId;
    }

    public boolean getIsWBI()
    {
        return _isWBI;
    }

    public void setIsWBI(boolean isWBI)
    {
        _isWBI = isWBI;
    }

    /**
     * 1 for a scheduled (recurring) report, 0 for a one-time report.
     */
    public int getIsScheduled()
    {
        return _isScheduled;
    }

    public void setIsScheduled(int isScheduled)
    {
        _isScheduled = isScheduled;
    }

    public Date getDateCreated()
    {
        return _dateCreated;
    }

    public void setDateCreated(Date dateCreated)
    {
        _dateCreated = dateCreated;
    }

    /**
     * The status of a scheduled report, "activate" or "deactivate"; "" when none is stored.
     */
    public String getReportStatus()
    {
        // A missing status reads as "", so callers can compare with equals without a null check.
        String status = getParameter("reportStatus");
        return status == null ? "" : status;
    }

    /**
     * Stores a parameter. A null value is stored as "" (a request parameter that was not sent).
     */
    public void addParameter(String name, String value)
    {
        // Properties.setProperty throws NullPointerException on a null value, so null becomes "".
        _params.setProperty(name, value == null ? "" : value);
    }

    /**
     * The parameter's value, or null when it is not set.
     */
    public String getParameter(String name)
    {
        return _params.getProperty(name);
    }

    public void removeParameter(String name)
    {
        // Removing a name that is not set changes nothing.
        _params.remove(name);
    }

    /**
     * The parameter bag itself (not a copy).
     */
    public Properties getProperties()
    {
        // Changes made through it change this definition. ReportHelper.getCustomBaseReportDef
        // copies the entries with putAll.
        return _params;
    }

    /**
     * The start of the report's date range, or null when its parameters are missing or do not
     * make a valid date and time.
     */
    public Timestamp getReportStartTime()
    {
        return getTime("reportStart");
    }

    /**
     * The end of the report's date range, or null when its parameters are missing or invalid.
     */
    public Timestamp getReportEndTime()
    {
        return getTime("reportEnd");
    }

    /**
     * The start of the custom baseline's date range, or null when missing or invalid.
     */
    public Timestamp getBaseStartTime()
    {
        return getTime("baseStart");
    }

    /**
     * The end of the custom baseline's date range, or null when missing or invalid.
     */
    public Timestamp getBaseEndTime()
    {
        return getTime("baseEnd");
    }

    /**
     * Builds a time from the parameters prefix + Year, Month (0-based), Day, Hour and Min.
     */
    private Timestamp getTime(String prefix)
    {
        // Month is 0-based, so Month "0" is January and Month "12" fails. The values are trimmed,
        // so " 7" reads as 7.
        try
        {
            GregorianCalendar cal = new GregorianCalendar(
                Integer.parseInt(getParameter(prefix + "Year").trim()),
                Integer.parseInt(getParameter(prefix + "Month").trim()),
                Integer.parseInt(getParameter(prefix + "Day").trim()),
                Integer.parseInt(getParameter(prefix + "Hour").trim()),
                Integer.parseInt(getParameter(prefix + "Min").trim()));
            // Without non-lenient mode, out-of-range fields would roll over (Day 32 into the next
            // month, Hour 24 into the next day). With it, getTimeInMillis throws
            // IllegalArgumentException instead, and the catch answers null. It must be set before
            // getTimeInMillis is first called.
            cal.setLenient(false);
            // The time is read in the JVM's default time zone.
            return new Timestamp(cal.getTimeInMillis());
        }
        catch (RuntimeException e)
        {
            // a missing parameter (NullPointerException), a non-number or an out-of-range field
            return null;
        }
    }
}
