package com.welnomex.ve.report;

import com.welnomex.common.log.Log;
import com.welnomex.common.util.StringUtil;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.account.AccountManagerHome;
import com.welnomex.octigate.common.DbAccessContainer;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.method.MethodTraceBean;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.data.ColumnList;
import com.welnomex.ve.report.data.Row;
import com.welnomex.ve.report.data.RowList;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Report definitions in the database (REPORTDEF), and the helpers the report pages share: labels,
 * date ranges and presets, baselines, and the CSV export of each report kind.
 * <p>
 * Failures of the database are logged; the lookups then answer null (or an empty list) and the
 * updates false.
 */
public class ReportHelper
{
    /**
     * Every database or lookup failure below is logged here and then answered with null, "", an
     * empty list or false.
     */
    private static final Log _log = new Log(ReportHelper.class);

    /**
     * Only static helpers; never instantiated.
     */
    private ReportHelper()
    {
    }

    // ---------------------------------------------------------------- report definitions

    private static final String SELECT_DEF =
        "SELECT REPORTID, NAME, REPORTTYPE, OWNERID, GROUPID, SERVERID, ISWBI, ISSCHEDULED, DATECREATED FROM REPORTDEF";

    /**
     * The report definition with this id, or null when there is none.
     */
    public static ReportDef getReportDefById(int reportId)
    {
        // A database failure gives an empty list, which reads the same as "no such report".
        ArrayList defs = findDefs(SELECT_DEF + " WHERE REPORTID = ?", new Object[] {new Integer(reportId)});
        return defs.isEmpty() ? null : (ReportDef) defs.get(0);
    }

    /**
     * The report definition with this name, or null when there is none.
     */
    public static ReportDef getReportDefByName(String name)
    {
        // The query has no ORDER BY, so when several definitions share a name, whichever row the
        // database returns first is the one answered.
        ArrayList defs = findDefs(SELECT_DEF + " WHERE NAME = ?", new Object[] {name});
        return defs.isEmpty() ? null : (ReportDef) defs.get(0);
    }

    /**
     * The report definitions (ReportDef, with owner and group names) the user may see: the
     * user's own, or all of them for an administrator; only the scheduled ones when
     * <code>scheduledOnly</code>.
     */
    public static ArrayList getUserReports(int userId, boolean isAdmin, boolean scheduledOnly, SessionInfo sessionInfo)
    {
        // "1 = 1" lets each optional filter start with AND, whichever filters are added.
        StringBuffer sql = new StringBuffer(SELECT_DEF).append(" WHERE 1 = 1");
        ArrayList args = new ArrayList();
        if (!isAdmin)
        {
            sql.append(" AND OWNERID = ?");
            args.add(new Integer(userId));
        }
        if (scheduledOnly)
        {
            sql.append(" AND ISSCHEDULED = 1");
        }
        // The arguments are bound in the order their ? marks were appended.
        ArrayList defs = findDefs(sql.append(" ORDER BY NAME").toString(), args.toArray());
        for (int i = 0; i < defs.size(); i++)
        {
            ReportDef def = (ReportDef) defs.get(i);
            // Each definition costs one group name query and one account lookup.
            def.setGroupName(getGroupName(def.getGroupId(), sessionInfo));
            def.setOwnerName(getOwnerName(def.getOwnerId()));
        }
        return defs;
    }

    /**
     * Whether a report definition with this name exists.
     */
    public static boolean reportNameUsed(String name)
    {
        // A database failure reads as "not used", because the lookup then answers null.
        return getReportDefByName(name) != null;
    }

    /**
     * Stores a new report definition (its creation date is now). Returns whether it was stored.
     * The definition gets its new id.
     */
    public static boolean saveNew(ReportDef reportDef)
    {
        Connection conn = null;
        try
        {
            conn = new DbAccessContainer().getDbConn();
            // Autocommit is off so the definition row and its parameters are committed together or
            // not at all. close() turns it back on.
            conn.setAutoCommit(false);
            // The generated REPORTID is needed before the parameters can be stored under it.
            PreparedStatement ps = conn.prepareStatement("INSERT INTO REPORTDEF (NAME, REPORTTYPE, OWNERID, GROUPID, SERVERID,"
                + " ISWBI, ISSCHEDULED, DATECREATED) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            // The same instant is written to the row and, after the commit, to the object.
            Timestamp now = new Timestamp(System.currentTimeMillis());
            // setDefColumns fills positions 1 to 7; position 8 is the creation date.
            setDefColumns(ps, reportDef);
            ps.setTimestamp(8, now);
            ps.executeUpdate();
            ResultSet keys = ps.getGeneratedKeys();
            keys.next();
            int reportId = keys.getInt(1);
            ps.close();
            saveParams(conn, reportId, reportDef.getProperties());
            conn.commit();
            // The id and date are set on the object only after the commit, so a failed save leaves
            // the definition as it was.
            reportDef.setReportId(reportId);
            reportDef.setDateCreated(now);
            return true;
        }
        catch (SQLException e)
        {
            _log.error("ERROR", e);
            rollback(conn);
            return false;
        }
        finally
        {
            close(conn);
        }
    }

    /**
     * Stores the changes of a saved report definition. Returns whether it was stored.
     */
    public static boolean update(ReportDef reportDef)
    {
        Connection conn = null;
        try
        {
            conn = new DbAccessContainer().getDbConn();
            conn.setAutoCommit(false);
            PreparedStatement ps = conn.prepareStatement("UPDATE REPORTDEF SET NAME = ?, REPORTTYPE = ?, OWNERID = ?,"
                + " GROUPID = ?, SERVERID = ?, ISWBI = ?, ISSCHEDULED = ? WHERE REPORTID = ?");
            setDefColumns(ps, reportDef);
            // Position 8 is the WHERE id. Positions 1 to 7 are in the same order as the INSERT.
            // DATECREATED is never changed.
            ps.setInt(8, reportDef.getReportId());
            int count = ps.executeUpdate();
            ps.close();
            // No row with this id: nothing is stored and no parameters are written for it.
            if (count == 0)
            {
                conn.rollback();
                return false;
            }
            // The parameters are replaced whole, so a name removed from the bag is deleted from
            // REPORTPARAM.
            saveParams(conn, reportDef.getReportId(), reportDef.getProperties());
            conn.commit();
            return true;
        }
        catch (SQLException e)
        {
            _log.error("ERROR", e);
            rollback(conn);
            return false;
        }
        finally
        {
            close(conn);
        }
    }

    /**
     * Deletes a report definition.
     */
    public static void delete(int reportId)
    {
        Connection conn = null;
        try
        {
            conn = new DbAccessContainer().getDbConn();
            conn.setAutoCommit(false);
            // The parameters go first, then the definition, in one transaction, so no parameters
            // outlive their definition. A failure is only logged, so the caller cannot tell it
            // apart from success.
            execute(conn, "DELETE FROM REPORTPARAM WHERE REPORTID = ?", reportId);
            execute(conn, "DELETE FROM REPORTDEF WHERE REPORTID = ?", reportId);
            conn.commit();
        }
        catch (SQLException e)
        {
            _log.error("ERROR", e);
            rollback(conn);
        }
        finally
        {
            close(conn);
        }
    }

    /**
     * Stores a copy of a report definition under a new name. A copy of a scheduled report starts
     * deactivated.
     */
    public static void duplicate(int reportId, String newName)
    {
        // The copy keeps the type, owner, group, server and every parameter. saveNew gives it a
        // new id and the current creation date.
        ReportDef copy = getReportDefById(reportId);
        if (copy != null)
        {
            copy.setName(newName);
            // A deactivated copy is not among getActiveScheduledReports, so it does not run beside
            // the original until it is activated.
            if (copy.getIsScheduled() == 1)
            {
                copy.addParameter("reportStatus", "deactivate");
            }
            // Whether the copy was stored is not reported, and the new name is not checked against
            // existing names here.
            saveNew(copy);
        }
    }

    /**
     * Whether the user may run the report: its owner or an administrator.
     */
    public static boolean authorized(int userId, boolean isAdmin, int reportId, SessionInfo sessionInfo)
    {
        ReportDef def = getReportDefById(reportId);
        // An unknown report, or a failed lookup, is never authorized, even for an administrator.
        return def != null && (isAdmin || def.getOwnerId() == userId);
    }

    /**
     * The ids (as Strings) of the scheduled reports whose status is "activate".
     */
    public static ArrayList getActiveScheduledReports()
    {
        ArrayList ids = new ArrayList();
        // The status is a parameter, not a column, so the filter runs here after loading. The ids
        // come back as Strings in REPORTID order.
        ArrayList defs = findDefs(SELECT_DEF + " WHERE ISSCHEDULED = 1 ORDER BY REPORTID", new Object[0]);
        for (int i = 0; i < defs.size(); i++)
        {
            ReportDef def = (ReportDef) defs.get(i);
            if ("activate".equals(def.getReportStatus()))
            {
                ids.add(String.valueOf(def.getReportId()));
            }
        }
        return ids;
    }

    /**
     * The report definitions (ReportDef, with owner names) on this server.
     */
    public static ArrayList getReportsByServerId(int serverId)
    {
        return withOwnerNames(findDefs(SELECT_DEF + " WHERE SERVERID = ? ORDER BY NAME", new Object[] {new Integer(serverId)}));
    }

    /**
     * The report definitions (ReportDef, with owner names) on this server group.
     */
    public static ArrayList getReportsByGroupId(int groupId)
    {
        return withOwnerNames(findDefs(SELECT_DEF + " WHERE GROUPID = ? ORDER BY NAME", new Object[] {new Integer(groupId)}));
    }

    /**
     * The definitions, each given its owner's user name.
     */
    private static ArrayList withOwnerNames(ArrayList defs)
    {
        for (int i = 0; i < defs.size(); i++)
        {
            ReportDef def = (ReportDef) defs.get(i);
            def.setOwnerName(getOwnerName(def.getOwnerId()));
        }
        return defs;
    }

    /**
     * The definitions the query selects (SELECT_DEF's columns), each with its parameters; an
     * empty list when the database fails.
     */
    private static ArrayList findDefs(String sql, Object[] args)
    {
        // First the definitions are read, then one prepared statement is re-run for each
        // definition's parameters.
        ArrayList defs = new ArrayList();
        Connection conn = null;
        try
        {
            conn = new DbAccessContainer().getDbConn();
            PreparedStatement ps = conn.prepareStatement(sql);
            for (int i = 0; i < args.length; i++)
            {
                ps.setObject(i + 1, args[i]);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next())
            {
                ReportDef def = new ReportDef();
                def.setReportId(rs.getInt(1));
                def.setName(rs.getString(2));
                def.setReportType(rs.getInt(3));
                def.setOwnerId(rs.getInt(4));
                def.setGroupId(rs.getInt(5));
                def.setServerId(rs.getInt(6));
                // Any ISWBI value other than 1 reads as false.
                def.setIsWBI(rs.getInt(7) == 1);
                def.setIsScheduled(rs.getInt(8));
                def.setDateCreated(rs.getTimestamp(9));
                defs.add(def);
            }
            // Closing the statement also closes its open result set, as JDBC requires, before ps
            // is reused for the parameter query.
            ps.close();
            ps = conn.prepareStatement("SELECT PARAMNAME, PARAMVALUE FROM REPORTPARAM WHERE REPORTID = ?");
            for (int i = 0; i < defs.size(); i++)
            {
                ReportDef def = (ReportDef) defs.get(i);
                ps.setInt(1, def.getReportId());
                rs = ps.executeQuery();
                while (rs.next())
                {
                    // A NULL PARAMVALUE is kept as "" by addParameter.
                    def.addParameter(rs.getString(1), rs.getString(2));
                }
            }
            ps.close();
        }
        catch (SQLException e)
        {
            _log.error("ERROR", e);
            // The list is cleared, so callers never get definitions with only some of their
            // parameters loaded.
            defs.clear();
        }
        finally
        {
            close(conn);
        }
        return defs;
    }

    /**
     * Fills positions 1 to 7 in the column order that both the INSERT and the UPDATE list; the
     * three must stay in step.
     */
    private static void setDefColumns(PreparedStatement ps, ReportDef def) throws SQLException
    {
        ps.setString(1, def.getName());
        ps.setInt(2, def.getReportType());
        ps.setInt(3, def.getOwnerId());
        ps.setInt(4, def.getGroupId());
        ps.setInt(5, def.getServerId());
        // Stored as 1 or 0, and read back in findDefs as == 1.
        ps.setInt(6, def.getIsWBI() ? 1 : 0);
        ps.setInt(7, def.getIsScheduled());
    }

    /** Replaces the stored parameters of a definition with these. */
    private static void saveParams(Connection conn, int reportId, Properties params) throws SQLException
    {
        // Runs on the caller's connection inside its transaction and does not commit.
        // Delete-then-insert makes the stored parameters exactly the bag's entries.
        execute(conn, "DELETE FROM REPORTPARAM WHERE REPORTID = ?", reportId);
        PreparedStatement ps = conn.prepareStatement("INSERT INTO REPORTPARAM (REPORTID, PARAMNAME, PARAMVALUE) VALUES (?, ?, ?)");
        for (Iterator it = params.stringPropertyNames().iterator(); it.hasNext();)
        {
            String name = (String) it.next();
            ps.setInt(1, reportId);
            ps.setString(2, name);
            ps.setString(3, params.getProperty(name));
            ps.addBatch();
        }
        ps.executeBatch();
        ps.close();
    }

    private static void execute(Connection conn, String sql, int reportId) throws SQLException
    {
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setInt(1, reportId);
        ps.executeUpdate();
        ps.close();
    }

    private static void rollback(Connection conn)
    {
        try
        {
            // conn is null when getting the connection itself failed. A failed rollback is only
            // logged, so the caller still answers its failure value.
            if (conn != null)
            {
                conn.rollback();
            }
        }
        catch (SQLException e)
        {
            _log.error("ERROR", e);
        }
    }

    private static void close(Connection conn)
    {
        try
        {
            if (conn != null)
            {
                // Undoes the setAutoCommit(false) of the updates before the connection is closed.
                // The lookups never changed it, so for them this is a no-op.
                conn.setAutoCommit(true);
                conn.close();
            }
        }
        catch (SQLException e)
        {
            _log.error("ERROR", e);
        }
    }

    /**
     * The user name of the report's owner, from the account manager; "" when the account is gone.
     */
    private static String getOwnerName(int ownerId)
    {
        // Any failure gives "" and is logged, so a listing never fails on an owner's name.
        try
        {
            AccountManagerHome home = (AccountManagerHome) EJBFinder.getInstance()
                .findEJBHome("AccountManagerHome", AccountManagerHome.class);
            Account account = home.create().findAccountByUserId(ownerId);
            return account == null ? "" : account.getUsername();
        }
        catch (Exception e)
        {
            _log.error("ERROR", e);
            return "";
        }
    }

    // ---------------------------------------------------------------- baselines

    /**
     * The saved reports (ReportDef) the user may use as the stored baseline of this report:
     * the compatible ones (see {@link #compatible}) other than the report itself, the owner's own
     * or, for an administrator, anyone's.
     */
    public static ArrayList getBaseLineReports(ReportDef reportDef, boolean isAdmin, SessionInfo sessionInfo)
    {
        // Lists by the report owner's id, not the viewer's, so a non-administrator sees only the
        // owner's reports as candidates.
        ArrayList all = getUserReports(reportDef.getOwnerId(), isAdmin, false, sessionInfo);
        ArrayList bases = new ArrayList();
        for (int i = 0; i < all.size(); i++)
        {
            ReportDef base = (ReportDef) all.get(i);
            if (base.getReportId() != reportDef.getReportId() && compatible(reportDef, base))
            {
                bases.add(base);
            }
        }
        return bases;
    }

    /**
     * The stored baseline report (parameter baseLineReportId) of this report, or null.
     */
    public static ReportDef getBaseReportDef(ReportDef reportDef)
    {
        try
        {
            // A missing parameter (NullPointerException) or a non-number (NumberFormatException)
            // is caught. An unknown id gives null from the lookup.
            return getReportDefById(Integer.parseInt(reportDef.getParameter("baseLineReportId").trim()));
        }
        catch (RuntimeException e)
        {
            // no baseline report id, or not a number
            return null;
        }
    }

    /**
     * A copy of this report over its custom baseline range (the base* parameters), or null when
     * that range is not valid.
     */
    public static ReportDef getCustomBaseReportDef(ReportDef reportDef)
    {
        // Both baseline times must make valid dates. Because they do, all ten base* parameters are
        // present for the copy below.
        if (reportDef.getBaseStartTime() == null || reportDef.getBaseEndTime() == null)
        {
            return null;
        }
        // The copy has no id, an empty name and is not scheduled; it is only used to run the
        // baseline, never stored by this method.
        ReportDef base = new ReportDef();
        base.setReportType(reportDef.getReportType());
        base.setOwnerId(reportDef.getOwnerId());
        base.setGroupId(reportDef.getGroupId());
        base.setServerId(reportDef.getServerId());
        base.setIsWBI(reportDef.getIsWBI());
        // The copy takes every parameter first (metric, filters, grouping), then has its report
        // range overwritten by the baseline range. For example, baseStartHour's value becomes
        // reportStartHour.
        base.getProperties().putAll(reportDef.getProperties());
        String[] parts = {"Year", "Month", "Day", "Hour", "Min"};
        for (int i = 0; i < parts.length; i++)
        {
            base.addParameter("reportStart" + parts[i], reportDef.getParameter("baseStart" + parts[i]));
            base.addParameter("reportEnd" + parts[i], reportDef.getParameter("baseEnd" + parts[i]));
        }
        return base;
    }

    /**
     * Whether the baseline report's data can be drawn against the report's: both exist, are
     * trend reports of the same type and metric and, once the report has its data grouping, of
     * the same grouping (so their rows line up).
     */
    public static boolean compatible(ReportDef reportDef, ReportDef baseDef)
    {
        // Top and capacity reports never take a baseline, and a missing definition on either side
        // is never compatible.
        if (reportDef == null || baseDef == null || reportDef.getReportType() == ReportDefConstants.TYPE_TOP
            || reportDef.getReportType() == ReportDefConstants.TYPE_CAPACITY)
        {
            return false;
        }
        // A report with no reportDataGrouping yet accepts a baseline of any grouping. A metric
        // missing on both sides counts as the same.
        return reportDef.getReportType() == baseDef.getReportType()
            && same(reportDef.getParameter("metric"), baseDef.getParameter("metric"))
            && (reportDef.getParameter("reportDataGrouping") == null
                || same(reportDef.getParameter("reportDataGrouping"), baseDef.getParameter("reportDataGrouping")));
    }

    private static boolean same(String a, String b)
    {
        // Null-safe equality: two nulls are equal, and null never equals a value.
        return a == null ? b == null : a.equals(b);
    }

    // ---------------------------------------------------------------- labels

    /**
     * The display name of a report type.
     */
    public static String getReportType(int reportType, SessionInfo sessionInfo)
    {
        // For example, type 3 reads the message "report.ReportHelper.reporttype3".
        return sessionInfo.getMessage("report.ReportHelper.reporttype" + reportType);
    }

    /**
     * The display name of a server (-9999: all servers); "" when there is no such server.
     */
    public static String getServerName(int serverId, SessionInfo sessionInfo)
    {
        if (serverId == ReportDefConstants.ALL_SERVERS)
        {
            return sessionInfo.getMessage("report.ReportHelper.allservers");
        }
        // Without a display name, the name is ADMIN_SERVER and APP_SERVER joined by a dot, for
        // example "adm.srv". SQL || is string concatenation.
        return queryName("SELECT COALESCE(DISPLAYNAME, ADMIN_SERVER || '.' || APP_SERVER) FROM SERVERS WHERE SERVERID = ?", serverId);
    }

    /**
     * The display name of a server group (-9999: all groups; 0: the servers in no group); ""
     * when there is no such group.
     */
    public static String getGroupName(int groupId, SessionInfo sessionInfo)
    {
        if (groupId == ReportDefConstants.ALL_GROUPS)
        {
            return sessionInfo.getMessage("report.ReportHelper.allgroups");
        }
        // Group 0 is answered before the query, so no SERVER_GROUPS row is needed for it.
        if (groupId == 0)
        {
            return sessionInfo.getMessage("report.ReportHelper.nogroup");
        }
        return queryName("SELECT NAME FROM SERVER_GROUPS WHERE GROUPID = ?", groupId);
    }

    private static String queryName(String sql, int id)
    {
        String name = "";
        Connection conn = null;
        try
        {
            conn = new DbAccessContainer().getDbConn();
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            // No row, or a NULL value, leaves the name "".
            if (rs.next() && rs.getString(1) != null)
            {
                name = rs.getString(1);
            }
            ps.close();
        }
        catch (SQLException e)
        {
            _log.error("ERROR", e);
        }
        finally
        {
            close(conn);
        }
        return name;
    }

    /**
     * Whether the report has no decomposition (drill-down): availability and application server
     * reports decompose only by server, so not when they cover one server.
     */
    public static boolean noDecomp(ReportDef reportDef)
    {
        int type = reportDef.getReportType();
        // Any other type, or all servers, has a decomposition.
        return (type == ReportDefConstants.TYPE_AVAILABILITY || type == ReportDefConstants.TYPE_APP_SERVER)
            && reportDef.getServerId() != ReportDefConstants.ALL_SERVERS;
    }

    // ---------------------------------------------------------------- dates

    /** The custom range preset: the dates are entered, not computed. */
    public static final int PRESET_CUSTOM = 8;

    /**
     * The date range presets offered for a report's range: the message keys of their names, the
     * preset number being the index (0 last hour, 1 last 24 hours, 2 today, 3 yesterday, 4 last
     * 7 days, 5 last week, 6 last 30 days, 7 last month, 8 custom).
     */
    public static ArrayList getPresetDateList()
    {
        ArrayList presets = new ArrayList();
        // The loop includes PRESET_CUSTOM, so the list has 9 entries and each entry's index is the
        // preset number getDateRange takes.
        for (int i = 0; i <= PRESET_CUSTOM; i++)
        {
            presets.add("report.ReportHelper.preset" + i);
        }
        return presets;
    }

    /**
     * The start and end of a preset's range, relative to now (the end is not included); both
     * null for the custom preset (8) or an unknown one.
     */
    public static GregorianCalendar[] getDateRange(int preset)
    {
        // The end is now cut to the minute. For example, at 14:37:52 the end is 14:37:00, and
        // preset 0 starts at 13:37:00.
        GregorianCalendar end = new GregorianCalendar();
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        // Midnight at the start of the current day, in the default time zone.
        GregorianCalendar today = (GregorianCalendar) end.clone();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        GregorianCalendar start = (GregorianCalendar) end.clone();
        switch (preset)
        {
            case 0:
                start.add(Calendar.HOUR_OF_DAY, -1);
                break;
            case 1:
                // Stepping by DATE keeps the clock time, so across a daylight saving change the
                // range is 23 or 25 hours long.
                start.add(Calendar.DATE, -1);
                break;
            case 2:
                // From midnight up to now.
                start = today;
                break;
            case 3:
                // From midnight yesterday to midnight today.
                end = today;
                start = (GregorianCalendar) today.clone();
                start.add(Calendar.DATE, -1);
                break;
            case 4:
                start.add(Calendar.DATE, -7);
                break;
            case 5:
                end = (GregorianCalendar) today.clone();
                // The first day of the week follows the calendar's locale. If setting it lands
                // after today, the end moves back a week, so it is never in the future. For
                // example, with Sunday first and today a Wednesday, the range runs from the Sunday
                // before last to last Sunday, both at midnight.
                end.set(Calendar.DAY_OF_WEEK, end.getFirstDayOfWeek());
                if (end.after(today))
                {
                    end.add(Calendar.DATE, -7);
                }
                start = (GregorianCalendar) end.clone();
                start.add(Calendar.DATE, -7);
                break;
            case 6:
                start.add(Calendar.DATE, -30);
                break;
            case 7:
                end = (GregorianCalendar) today.clone();
                // From the 1st of the previous month to the 1st of this month, both at midnight.
                // Stepping back a month from day 1 is always valid.
                end.set(Calendar.DATE, 1);
                start = (GregorianCalendar) end.clone();
                start.add(Calendar.MONTH, -1);
                break;
            default:
                // Custom and unknown presets give no range; the caller uses the entered dates.
                return new GregorianCalendar[] {null, null};
        }
        return new GregorianCalendar[] {start, end};
    }

    /**
     * Whether year, month (0-based) and day make a real date.
     */
    public static boolean validDate(String year, String month, String day)
    {
        try
        {
            // Month is 0-based, so month 1 with day 30 is not a date, and month 12 never is.
            GregorianCalendar cal = new GregorianCalendar(Integer.parseInt(year.trim()),
                Integer.parseInt(month.trim()), Integer.parseInt(day.trim()));
            cal.setLenient(false);
            // Non-lenient fields are checked only when the time is computed, so this call is what
            // throws for an invalid date.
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
     * The unselected values (hours 0-23, weekdays 1-7 from Sunday, dates of the month 1-31 or
     * months 1-12) of a date filter, as DateFilter reads them: the comma-separated values of the
     * page's unselected list that are not also in its selected list; "" when none.
     */
    public static String getCheckedDates(String addList, String removeList)
    {
        ArrayList selected = new ArrayList();
        // Commas and spaces both separate values, so "1, 2,3" reads as 1, 2 and 3.
        StringTokenizer st = new StringTokenizer(addList == null ? "" : addList, ", ");
        while (st.hasMoreTokens())
        {
            selected.add(st.nextToken());
        }
        StringBuffer unselected = new StringBuffer();
        st = new StringTokenizer(removeList == null ? "" : removeList, ", ");
        while (st.hasMoreTokens())
        {
            String value = st.nextToken();
            // Values match as exact strings ("01" is not "1"), and each value is kept once. For
            // example, add "3,5" with remove "1,3,4,1" gives "1,4".
            if (!selected.contains(value) && ("," + unselected + ",").indexOf("," + value + ",") < 0)
            {
                unselected.append(unselected.length() == 0 ? "" : ",").append(value);
            }
        }
        return unselected.toString();
    }

    // ---------------------------------------------------------------- CSV export

    /**
     * What a report shows, one line each: its type, its name when saved, its group and server,
     * its range and its metric. The PDFs use these lines as their subtitle.
     */
    public static ArrayList getReportDescription(ReportDef reportDef, SessionInfo sessionInfo)
    {
        ArrayList lines = new ArrayList();
        lines.add(sessionInfo.getMessage("report.ReportHelper.type") + " " + getReportType(reportDef.getReportType(), sessionInfo));
        // An unsaved report's name is "" and gets no line.
        if (reportDef.getName().length() > 0)
        {
            lines.add(sessionInfo.getMessage("report.ReportHelper.name") + " " + reportDef.getName());
        }
        lines.add(sessionInfo.getMessage("report.ReportHelper.group") + " " + getGroupName(reportDef.getGroupId(), sessionInfo)
            + ", " + sessionInfo.getMessage("report.ReportHelper.server") + " " + getServerName(reportDef.getServerId(), sessionInfo));
        // The range line needs both ends to make valid dates.
        if (reportDef.getReportStartTime() != null && reportDef.getReportEndTime() != null)
        {
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, sessionInfo.getLocale());
            lines.add(sessionInfo.getMessage("report.ReportHelper.range") + " " + df.format(reportDef.getReportStartTime())
                + " - " + df.format(reportDef.getReportEndTime()));
        }
        String metric = reportDef.getParameter("metric");
        // Top reports get no metric line. Metric "2" reads the message
        // "report.ReportHelper.metric2".
        if (metric != null && metric.length() > 0 && reportDef.getReportType() != ReportDefConstants.TYPE_TOP)
        {
            lines.add(sessionInfo.getMessage("report.ReportHelper.metric") + " " + sessionInfo.getMessage("report.ReportHelper.metric" + metric));
        }
        return lines;
    }

    /**
     * The title lines of a report's CSV export (see getReportDescription), each a quoted field;
     * none without a report definition (a method trace opened with no report in the session).
     */
    public static String getReportTitle(Report report, ReportDef reportDef, SessionInfo sessionInfo)
    {
        if (reportDef == null)
        {
            return "";
        }
        ArrayList lines = getReportDescription(reportDef, sessionInfo);
        StringBuffer title = new StringBuffer();
        for (int i = 0; i < lines.size(); i++)
        {
            // One quoted line per description line, separated by newlines, with none after the
            // last.
            title.append(i == 0 ? "" : "\n").append(csv(lines.get(i)));
        }
        return title.toString();
    }

    /**
     * The CSV heading of a trend report's columns <code>cols</code>.
     */
    public static String getTrendColumnHeading(ColumnList columns, int[] cols, SessionInfo sessionInfo)
    {
        return heading(columns, cols);
    }

    /**
     * The CSV rows of a trend report's columns <code>cols</code>; a value whose sample count (in
     * column <code>countCol</code>) is 0 is shown as not available.
     */
    public static String getTrendRows(RowList rows, int[] cols, int countCol, SessionInfo sessionInfo)
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < rows.size(); i++)
        {
            Row row = rows.get(i);
            // Column countCol counts as zero only when it exists, is not null and is numerically
            // 0. Going through BigDecimal makes "0", "0.0" and "0E+2" all zero.
            boolean noSamples = row.size() > countCol && row.get(countCol) != null
                && new BigDecimal(row.get(countCol).toString()).signum() == 0;
            for (int j = 0; j < cols.length; j++)
            {
                // Column 0 is always written; any other column with no samples shows the "na"
                // message.
                Object value = cols[j] > 0 && noSamples ? sessionInfo.getMessage("report.pdfreport.na") : row.get(cols[j]);
                text.append(j == 0 ? "" : ",").append(csv(value));
            }
            // A newline goes between rows, with none after the last; the same holds in the other
            // row writers.
            text.append(i < rows.size() - 1 ? "\n" : "");
        }
        return text.toString();
    }

    /**
     * The CSV heading of a top report's columns <code>cols</code>.
     */
    public static String getTopColumnHeading(ColumnList columns, int[] cols)
    {
        return heading(columns, cols);
    }

    /**
     * The CSV rows of a top report's columns <code>cols</code>.
     */
    public static String getTopRows(RowList rows, int[] cols)
    {
        return rows(rows, cols);
    }

    /**
     * The CSV heading of a decomposition report's columns <code>cols</code>, followed by the
     * percentage column unless the report is drawn as a bar chart (<code>isChart</code>).
     */
    public static String getDecompColumnHeading(ColumnList columns, int[] cols, boolean isChart, SessionInfo sessionInfo)
    {
        String heading = heading(columns, cols);
        return isChart ? heading : heading + "," + csv(sessionInfo.getMessage("report.pdfreport.percentage"));
    }

    /**
     * The CSV rows of a decomposition report's columns <code>cols</code>, each followed by its
     * share (percent) of the total count (column 3) unless the report is drawn as a bar chart.
     */
    public static String getDecompRows(RowList rows, int[] cols, boolean isThroughput, boolean isChart)
    {
        long total = 0;
        for (int i = 0; i < rows.size(); i++)
        {
            // Column 3 must be a Number in every row.
            total += ((Number) rows.get(i).get(3)).longValue();
        }
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < rows.size(); i++)
        {
            Row row = rows.get(i);
            for (int j = 0; j < cols.length; j++)
            {
                text.append(j == 0 ? "" : ",").append(csv(row.get(cols[j])));
            }
            if (!isChart)
            {
                // 100.0 comes first so the division is in double. For example, counts 1 and 3 give
                // 25.0000 and 75.0000. With a total of 0 the share is 0/0, which roundTo writes as
                // "NaN".
                text.append(",").append(roundTo(100.0 * ((Number) row.get(3)).longValue() / total, 4));
            }
            text.append(i < rows.size() - 1 ? "\n" : "");
        }
        return text.toString();
    }

    /**
     * The CSV heading of a detail report's columns <code>cols</code>.
     */
    public static String getDetailColumnHeading(ColumnList columns, int[] cols)
    {
        return heading(columns, cols);
    }

    /**
     * The CSV rows of a detail report's columns <code>cols</code>; for a request report (type 0)
     * column 5 carries the monitoring level of column 7, as the page shows it ("name(L2)").
     */
    public static String getDetailRows(int reportType, RowList rows, int[] cols, SessionInfo sessionInfo)
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < rows.size(); i++)
        {
            Row row = rows.get(i);
            for (int j = 0; j < cols.length; j++)
            {
                Object value = row.get(cols[j]);
                // For a request report, name "doGet" with level 2 becomes "doGet(L2)". This
                // applies only when the row has a non-null column 7.
                if (cols[j] == 5 && reportType == ReportDefConstants.TYPE_REQUEST && row.size() > 7 && row.get(7) != null)
                {
                    value = value + "(L" + row.get(7) + ")";
                }
                text.append(j == 0 ? "" : ",").append(csv(value));
            }
            text.append(i < rows.size() - 1 ? "\n" : "");
        }
        return text.toString();
    }

    /**
     * The first line of a method trace's CSV export.
     */
    public static String getTraceMainHeader(SessionInfo sessionInfo)
    {
        return csv(sessionInfo.getMessage("report.tracereport.tracereport"));
    }

    /**
     * The CSV heading of a method trace: the columns of the trace PDF.
     */
    public static String getTraceHeading(SessionInfo sessionInfo)
    {
        // These headings must stay in the order of the values array in getTraceRows.
        String[] keys = {"depth", "event", "target", "timestamp", "elapsedtime", "cputime", "deltaelapsed", "deltacpu", "sqlstat"};
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < keys.length; i++)
        {
            text.append(i == 0 ? "" : ",").append(csv(sessionInfo.getMessage("report.tracepdfreport." + keys[i])));
        }
        return text.toString();
    }

    /**
     * The CSV rows of a method trace (its list of method records; other entries are left out),
     * the page markup of the event names replaced by spaces.
     */
    public static String getTraceRows(ArrayList methodTraceList)
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < methodTraceList.size(); i++)
        {
            // Only method records are written; other entries in the list are passed over.
            if (!(methodTraceList.get(i) instanceof MethodTraceBean))
            {
                continue;
            }
            MethodTraceBean m = (MethodTraceBean) methodTraceList.get(i);
            // Each tag becomes a space, so "a<br>b" becomes "a b".
            String name = StringUtil.replace(StringUtil.replace(StringUtil.replace(m.getMethodName(), "<br>", " "), "<b>", " "), "</b>", " ");
            Object[] values = {new Integer(m.getDepth()), m.getMethodType(), name, m.getTimestamp(),
                new Long(m.getElapsedClock()), new Double(m.getElapsedCpu()), new Long(m.getDeltaClock()),
                new Double(m.getDeltaCpu()), m.getMethodData()};
            // The newline depends on whether text has been written, so skipped entries leave no
            // blank lines.
            text.append(text.length() == 0 ? "" : "\n");
            for (int j = 0; j < values.length; j++)
            {
                text.append(j == 0 ? "" : ",").append(csv(values[j]));
            }
        }
        return text.toString();
    }

    private static String heading(ColumnList columns, int[] cols)
    {
        StringBuffer text = new StringBuffer();
        for (int j = 0; j < cols.length; j++)
        {
            text.append(j == 0 ? "" : ",").append(csv(columns.get(cols[j]).getName()));
        }
        return text.toString();
    }

    private static String rows(RowList rows, int[] cols)
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < rows.size(); i++)
        {
            for (int j = 0; j < cols.length; j++)
            {
                text.append(j == 0 ? "" : ",").append(csv(rows.get(i).get(cols[j])));
            }
            text.append(i < rows.size() - 1 ? "\n" : "");
        }
        return text.toString();
    }

    /** A CSV field: numbers as they are, text quoted (quotes doubled), null as empty. */
    private static String csv(Object value)
    {
        if (value == null)
        {
            return "";
        }
        if (value instanceof Number)
        {
            return value.toString();
        }
        // Quotes are doubled inside the field: a"b becomes "a""b". A number such as Long 12 is
        // written as 12 without quotes.
        return "\"" + value.toString().replace("\"", "\"\"") + "\"";
    }

    /**
     * The value rounded (half up) to <code>places</code> decimal places, as text ("NaN" or
     * "Infinity" for those values).
     */
    public static String roundTo(double value, int places)
    {
        // BigDecimal.valueOf throws NumberFormatException for NaN and infinities, so these are
        // returned as text.
        if (Double.isNaN(value) || Double.isInfinite(value))
        {
            return String.valueOf(value);
        }
        // BigDecimal.valueOf goes through Double.toString, so 2.675 rounds to 2.68 at 2 places
        // rather than to the binary value's 2.67. The scale is always filled, so 25.0 at 4 places
        // gives "25.0000".
        return BigDecimal.valueOf(value).setScale(places, BigDecimal.ROUND_HALF_UP).toString();
    }
}
