package com.welnomex.ve.report;

import com.welnomex.common.log.Log;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.account.AccountManagerHome;
import com.welnomex.octigate.common.DbAccessContainer;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.data.ColumnList;
import com.welnomex.ve.report.data.RowList;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Properties;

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

    private static final String SELECT_DEF =
        "SELECT REPORTID, NAME, REPORTTYPE, OWNERID, GROUPID, SERVERID, ISWBI, ISSCHEDULED, DATECREATED FROM REPORTDEF";

    /**
     * The report definition with this id, or null when there is none.
     */
    public static ReportDef getReportDefById(int reportId)
    {
        ArrayList defs = findDefs(SELECT_DEF + " WHERE REPORTID = ?", new Object[] {new Integer(reportId)});
        return defs.isEmpty() ? null : (ReportDef) defs.get(0);
    }

    /**
     * The report definition with this name, or null when there is none.
     */
    public static ReportDef getReportDefByName(String name)
    {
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
        ArrayList defs = findDefs(sql.append(" ORDER BY NAME").toString(), args.toArray());
        for (int i = 0; i < defs.size(); i++)
        {
            ReportDef def = (ReportDef) defs.get(i);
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
            conn.setAutoCommit(false);
            PreparedStatement ps = conn.prepareStatement("INSERT INTO REPORTDEF (NAME, REPORTTYPE, OWNERID, GROUPID, SERVERID,"
                + " ISWBI, ISSCHEDULED, DATECREATED) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            Timestamp now = new Timestamp(System.currentTimeMillis());
            setDefColumns(ps, reportDef);
            ps.setTimestamp(8, now);
            ps.executeUpdate();
            ResultSet keys = ps.getGeneratedKeys();
            keys.next();
            int reportId = keys.getInt(1);
            ps.close();
            saveParams(conn, reportId, reportDef.getProperties());
            conn.commit();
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
            ps.setInt(8, reportDef.getReportId());
            int count = ps.executeUpdate();
            ps.close();
            if (count == 0)
            {
                conn.rollback();
                return false;
            }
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
        ReportDef copy = getReportDefById(reportId);
        if (copy != null)
        {
            copy.setName(newName);
            if (copy.getIsScheduled() == 1)
            {
                copy.addParameter("reportStatus", "deactivate");
            }
            saveNew(copy);
        }
    }

    /**
     * Whether the user may run the report: its owner or an administrator.
     */
    public static boolean authorized(int userId, boolean isAdmin, int reportId, SessionInfo sessionInfo)
    {
        ReportDef def = getReportDefById(reportId);
        return def != null && (isAdmin || def.getOwnerId() == userId);
    }

    /**
     * The ids (as Strings) of the scheduled reports whose status is "activate".
     */
    public static ArrayList getActiveScheduledReports()
    {
        ArrayList ids = new ArrayList();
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
     * The report definitions (ReportDef) on this server.
     */
    public static ArrayList getReportsByServerId(int serverId)
    {
        return findDefs(SELECT_DEF + " WHERE SERVERID = ? ORDER BY NAME", new Object[] {new Integer(serverId)});
    }

    /**
     * The report definitions (ReportDef) on this server group.
     */
    public static ArrayList getReportsByGroupId(int groupId)
    {
        return findDefs(SELECT_DEF + " WHERE GROUPID = ? ORDER BY NAME", new Object[] {new Integer(groupId)});
    }

    /**
     * The definitions the query selects (SELECT_DEF's columns), each with its parameters; an
     * empty list when the database fails.
     */
    private static ArrayList findDefs(String sql, Object[] args)
    {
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
                def.setIsWBI(rs.getInt(7) == 1);
                def.setIsScheduled(rs.getInt(8));
                def.setDateCreated(rs.getTimestamp(9));
                defs.add(def);
            }
            ps.close();
            ps = conn.prepareStatement("SELECT PARAMNAME, PARAMVALUE FROM REPORTPARAM WHERE REPORTID = ?");
            for (int i = 0; i < defs.size(); i++)
            {
                ReportDef def = (ReportDef) defs.get(i);
                ps.setInt(1, def.getReportId());
                rs = ps.executeQuery();
                while (rs.next())
                {
                    def.addParameter(rs.getString(1), rs.getString(2));
                }
            }
            ps.close();
        }
        catch (SQLException e)
        {
            _log.error("ERROR", e);
            defs.clear();
        }
        finally
        {
            close(conn);
        }
        return defs;
    }

    private static void setDefColumns(PreparedStatement ps, ReportDef def) throws SQLException
    {
        ps.setString(1, def.getName());
        ps.setInt(2, def.getReportType());
        ps.setInt(3, def.getOwnerId());
        ps.setInt(4, def.getGroupId());
        ps.setInt(5, def.getServerId());
        ps.setInt(6, def.getIsWBI() ? 1 : 0);
        ps.setInt(7, def.getIsScheduled());
    }

    /** Replaces the stored parameters of a definition with these. */
    private static void saveParams(Connection conn, int reportId, Properties params) throws SQLException
    {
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
