package com.welnomex.ve.report;

import com.welnomex.common.log.Log;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.data.ColumnList;
import com.welnomex.ve.report.data.RowList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Report definitions in the database (REPORTDEF), and the helpers the report pages share: labels,
 * date ranges and presets, baselines, and the CSV export of each report kind.
 * <p>
 * Failures of the database are logged; the lookups then answer null (or an empty list) and the
 * updates false.
 */
public class ReportHelper
{
    private static final Log _log = new Log(ReportHelper.class);

    private ReportHelper()
    {
    }

    // ---------------------------------------------------------------- report definitions

    /**
     * The report definition with this id, or null when there is none.
     */
    public static ReportDef getReportDefById(int reportId)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The report definition with this name, or null when there is none.
     */
    public static ReportDef getReportDefByName(String name)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The report definitions (ReportDef, with owner and group names) the user may see: the
     * user's own, or all of them for an administrator; only the scheduled ones when
     * <code>scheduledOnly</code>.
     */
    public static ArrayList getUserReports(int userId, boolean isAdmin, boolean scheduledOnly, SessionInfo sessionInfo)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * Whether a report definition with this name exists.
     */
    public static boolean reportNameUsed(String name)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * Stores a new report definition (its creation date is now). Returns whether it was stored.
     */
    public static boolean saveNew(ReportDef reportDef)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * Stores the changes of a saved report definition. Returns whether it was stored.
     */
    public static boolean update(ReportDef reportDef)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * Deletes a report definition.
     */
    public static void delete(int reportId)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * Stores a copy of a report definition under a new name.
     */
    public static void duplicate(int reportId, String newName)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * Whether the user may run the report: its owner or an administrator.
     */
    public static boolean authorized(int userId, boolean isAdmin, int reportId, SessionInfo sessionInfo)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The ids (as Strings) of the scheduled reports whose status is "activate".
     */
    public static ArrayList getActiveScheduledReports()
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The report definitions (ReportDef) on this server.
     */
    public static ArrayList getReportsByServerId(int serverId)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The report definitions (ReportDef) on this server group.
     */
    public static ArrayList getReportsByGroupId(int groupId)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    // ---------------------------------------------------------------- baselines

    /**
     * The saved reports (ReportDef) the user may use as the stored baseline of this report:
     * the ones of the same type, metric and server or group.
     */
    public static ArrayList getBaseLineReports(ReportDef reportDef, boolean isAdmin, SessionInfo sessionInfo)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The stored baseline report (parameter baseLineReportId) of this report, or null.
     */
    public static ReportDef getBaseReportDef(ReportDef reportDef)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * A copy of this report over its custom baseline range (the base* parameters).
     */
    public static ReportDef getCustomBaseReportDef(ReportDef reportDef)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * Whether the baseline report's data can be drawn against the report's.
     */
    public static boolean compatible(ReportDef reportDef, ReportDef baseDef)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    // ---------------------------------------------------------------- labels

    /**
     * The display name of a report type.
     */
    public static String getReportType(int reportType, SessionInfo sessionInfo)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The display name of a server (-9999: all servers).
     */
    public static String getServerName(int serverId, SessionInfo sessionInfo)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The display name of a server group (-9999: all groups).
     */
    public static String getGroupName(int groupId, SessionInfo sessionInfo)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * Whether the report has no decomposition (drill-down) for its type and metric.
     */
    public static boolean noDecomp(ReportDef reportDef)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    // ---------------------------------------------------------------- dates

    /**
     * The date range presets offered for a report's range.
     */
    public static ArrayList getPresetDateList()
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The start and end of a preset's range, relative to now; both null for the custom preset (8).
     */
    public static GregorianCalendar[] getDateRange(int preset)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * Whether year, month (0-based) and day make a real date.
     */
    public static boolean validDate(String year, String month, String day)
    {
        try
        {
            GregorianCalendar cal = new GregorianCalendar(Integer.parseInt(year.trim()),
                Integer.parseInt(month.trim()), Integer.parseInt(day.trim()));
            cal.setLenient(false);
            cal.getTimeInMillis();
            return true;
        }
        catch (RuntimeException e)
        {
            // missing (null), not a number, or out of range
            return false;
        }
    }

    /**
     * The unselected values (hours, weekdays, dates of the month or months) of a date filter,
     * from the page's lists of selected and unselected values.
     */
    public static String getCheckedDates(String addList, String removeList)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    // ---------------------------------------------------------------- CSV export

    /**
     * The title lines of a report's CSV export.
     */
    public static String getReportTitle(Report report, ReportDef reportDef, SessionInfo sessionInfo)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The CSV heading of a trend report's columns <code>cols</code>.
     */
    public static String getTrendColumnHeading(ColumnList columns, int[] cols, SessionInfo sessionInfo)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The CSV rows of a trend report's columns <code>cols</code>; a value whose sample count (in
     * column <code>countCol</code>) is 0 is shown as not available.
     */
    public static String getTrendRows(RowList rows, int[] cols, int countCol, SessionInfo sessionInfo)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The CSV heading of a top report's columns <code>cols</code>.
     */
    public static String getTopColumnHeading(ColumnList columns, int[] cols)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The CSV rows of a top report's columns <code>cols</code>.
     */
    public static String getTopRows(RowList rows, int[] cols)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The CSV heading of a decomposition report's columns <code>cols</code>.
     */
    public static String getDecompColumnHeading(ColumnList columns, int[] cols, boolean isChart, SessionInfo sessionInfo)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The CSV rows of a decomposition report's columns <code>cols</code>.
     */
    public static String getDecompRows(RowList rows, int[] cols, boolean isThroughput, boolean isChart)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The CSV heading of a detail report's columns <code>cols</code>.
     */
    public static String getDetailColumnHeading(ColumnList columns, int[] cols)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The CSV rows of a detail report's columns <code>cols</code>.
     */
    public static String getDetailRows(int reportType, RowList rows, int[] cols, SessionInfo sessionInfo)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The first line of a method trace's CSV export.
     */
    public static String getTraceMainHeader(SessionInfo sessionInfo)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The CSV heading of a method trace.
     */
    public static String getTraceHeading(SessionInfo sessionInfo)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The CSV rows of a method trace (its list of method records).
     */
    public static String getTraceRows(ArrayList methodTraceList)
    {
        throw new UnsupportedOperationException("issue 11");
    }

    /**
     * The value rounded (half up) to <code>places</code> decimal places, as text ("NaN" or
     * "Infinity" for those values).
     */
    public static String roundTo(double value, int places)
    {
        if (Double.isNaN(value) || Double.isInfinite(value))
        {
            return String.valueOf(value);
        }
        return BigDecimal.valueOf(value).setScale(places, BigDecimal.ROUND_HALF_UP).toString();
    }
}
