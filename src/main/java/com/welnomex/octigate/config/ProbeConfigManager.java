/*
 * Reads and writes the PROBE_CONFIG rows through statements from DbAccessContainer, left-joined
 * with SERVERS for server names and platforms, and turns each row into a ConfiguredProbe added to
 * a ConfiguredProbeList or an UnconfiguredProbeList. There are two read paths. configProbes fills
 * in the configuration, the enabled flag and availability, which it asks ServerManager about once
 * all rows are read. modProbes fills in the monitoring-on-demand columns. Writes go through
 * update, which binds its arguments in order and returns the row count, or through setProbeMOD.
 * Every SQLException is logged and rethrown as a RemoteException, and each call opens and closes
 * its own statement.
 */
package com.welnomex.octigate.config;

import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.DbAccessContainer;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The registered data collectors (the PROBE_CONFIG table): which configuration each uses and
 * whether it is enabled, and its monitoring-on-demand settings.
 */
public class ProbeConfigManager {

    /**
     * Shared by all instances; failed, setProbeMOD and modProbes log each database error here
     * before turning it into a RemoteException.
     */
    private static Log _log = new Log(ProbeConfigManager.class);

    public ProbeConfigManager() {
    }

    /** The data collectors that have a configuration. */
    public ConfiguredProbeList getAllConfiguredProbe() throws RemoteException {
        ConfiguredProbeList list = new ConfiguredProbeList();
        // Because of the left join, a row whose controller id has no SERVERS match still appears;
        // configProbes turns its missing server names and platforms into "".
        configProbes(list, CONFIG_SELECT + " from PROBE_CONFIG p left join SERVERS s on s.CONTROLLERID = p.CONTROLLERID"
            + " where p.CONFIG_ID is not null order by p.CONTROLLERID");
        return list;
    }

    /** The registered data collectors without a configuration. */
    public UnconfiguredProbeList getAllUnconfiguredProbe() throws RemoteException {
        UnconfiguredProbeList list = new UnconfiguredProbeList();
        // First pass: the rows that are registered but have a null CONFIG_ID.
        configProbes(list, CONFIG_SELECT + " from PROBE_CONFIG p left join SERVERS s on s.CONTROLLERID = p.CONTROLLERID"
            + " where p.CONFIG_ID is null order by p.CONTROLLERID");
        // Second pass: servers that have no PROBE_CONFIG row at all. They get their controller id
        // as application id, a null configuration and ENABLED 1, so they show as enabled and
        // unconfigured. The aliases match the column names configProbes reads, and these rows
        // follow those of the first pass in the list.
        configProbes(list, "select s.CONTROLLERID, s.PROBEID, s.CONTROLLERID as APP_ID, null as CONFIG_ID, 1 as ENABLED,"
            + " s.ADMIN_SERVER, s.APP_SERVER, s.PLATFORM, s.APP_SERVER_PLATFORM from SERVERS s where s.CONTROLLERID is not null"
            + " and not exists (select 1 from PROBE_CONFIG p where p.CONTROLLERID = s.CONTROLLERID) order by s.CONTROLLERID");
        return list;
    }

    /** Gives the data collectors of these controller ids the configuration configID, enabled or not. */
    public void configureProbe(String configID, ArrayList controllerIDList, boolean enabled) throws RemoteException {
        // Parsing happens before the loop, so a non-numeric configID throws NumberFormatException
        // and nothing is written; " 7 " becomes 7.
        Integer config = Integer.valueOf(configID.trim());
        Integer on = Integer.valueOf(enabled ? 1 : 0);
        for (int i = 0; i < controllerIDList.size(); i++) {
            String controllerID = (String) controllerIDList.get(i);
            // Updating first means an existing row keeps its other columns; a count of 0 means the
            // controller has no PROBE_CONFIG row yet.
            if (update("update PROBE_CONFIG set CONFIG_ID = ?, ENABLED = ? where CONTROLLERID = ?",
                    config, on, controllerID) == 0) {
                // The new row copies PROBEID from SERVERS and takes its level from
                // DEFAULT_MOD_LEVEL of SYSTEM_CONFIG row 1. "fetch first row only" keeps it to one
                // row even if SERVERS repeats the controller id. If SERVERS lacks the id, no row
                // is inserted and the id is passed over without an error.
                update("insert into PROBE_CONFIG (CONTROLLERID, PROBEID, CONFIG_ID, ENABLED, MOD_LEVEL)"
                    + " select CONTROLLERID, PROBEID, ?, ?, (select DEFAULT_MOD_LEVEL from SYSTEM_CONFIG where ID = 1)"
                    + " from SERVERS where CONTROLLERID = ? fetch first row only", config, on, controllerID);
            }
        }
    }

    /** Enables or disables the data collector of this application id. */
    public void configureProbe(String appID, boolean enabled) throws RemoteException {
        // Matching through APP_ID finds a row with no registered application id by its controller
        // id: APP_ID null and CONTROLLERID "c1" match appID "c1".
        update("update PROBE_CONFIG set ENABLED = ? where " + APP_ID + " = ?", Integer.valueOf(enabled ? 1 : 0), appID);
    }

    /** Takes the configuration away from the data collector of this application id. */
    public void unconfigureProbeByAppID(String appID) throws RemoteException {
        // Only CONFIG_ID is cleared; the enabled flag and the monitoring settings stay, and the
        // row then shows in the first query of getAllUnconfiguredProbe.
        update("update PROBE_CONFIG set CONFIG_ID = null where " + APP_ID + " = ?", appID);
    }

    /** Takes the configuration away from every data collector that uses configID. */
    public void unconfigureProbeByConfigID(String configID) throws RemoteException {
        // A non-numeric configID throws NumberFormatException before any statement is prepared.
        update("update PROBE_CONFIG set CONFIG_ID = null where CONFIG_ID = ?", Integer.valueOf(configID.trim()));
    }

    /** The controller ids (String) of the data collectors that use configID. */
    public ArrayList getControllerIDListByConfigID(String configID) throws RemoteException {
        ArrayList list = new ArrayList();
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(
                 "select CONTROLLERID from PROBE_CONFIG where CONFIG_ID = ? order by CONTROLLERID")) {
            // Trimmed before parsing, so " 12 " selects configuration 12.
            pstmt.setInt(1, Integer.parseInt(configID.trim()));
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    list.add(rs.getString(1));
                }
            }
        } catch (SQLException e) {
            // failed returns the exception rather than throwing it, so the throw here tells the
            // compiler this path ends and the return below is not reached.
            throw failed(e);
        }
        return list;
    }

    /** A data collector's application id: the one it registered with, else its controller id. */
    private static final String APP_ID = "coalesce(APP_ID, CONTROLLERID)";

    /**
     * The column aliases are the names configProbes reads, and the SERVERS-only query of
     * getAllUnconfiguredProbe repeats them.
     */
    private static final String CONFIG_SELECT = "select p.CONTROLLERID, p.PROBEID, coalesce(p.APP_ID, p.CONTROLLERID) as APP_ID,"
        + " p.CONFIG_ID, p.ENABLED, s.ADMIN_SERVER, s.APP_SERVER, s.PLATFORM, s.APP_SERVER_PLATFORM";

    /**
     * Adds the data collectors the query finds to the list, each with its configuration, whether
     * it is enabled, its server's names and platforms, and whether a data collector of one of its
     * server's clones is running.
     */
    private static void configProbes(ProbeList list, String sql) throws RemoteException {
        // All rows are collected first, so the result set and statement are closed before
        // ServerManager is called for each probe.
        ArrayList probes = new ArrayList();
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(sql);
             ResultSet rs = pstmt.executeQuery()) {
            while (rs.next()) {
                ConfiguredProbe probe = new ConfiguredProbe();
                probe.setControllerComponentID(rs.getString("CONTROLLERID"));
                probe.setProbeComponentID(rs.getString("PROBEID"));
                probe.setAppID(rs.getString("APP_ID"));
                probe.setConfigID(rs.getString("CONFIG_ID"));
                // Any nonzero ENABLED counts as enabled.
                probe.setEnabled(rs.getInt("ENABLED") != 0);
                // The server columns are null when the left join found no SERVERS row; "" keeps
                // sorting and display free of nulls.
                probe.setAdminServerName(rs.getString("ADMIN_SERVER") == null ? "" : rs.getString("ADMIN_SERVER"));
                probe.setAppServerName(rs.getString("APP_SERVER") == null ? "" : rs.getString("APP_SERVER"));
                probe.setPlatform(rs.getString("PLATFORM") == null ? "" : rs.getString("PLATFORM"));
                probe.setAppServerPlatform(rs.getString("APP_SERVER_PLATFORM") == null ? "" : rs.getString("APP_SERVER_PLATFORM"));
                probes.add(probe);
            }
        } catch (SQLException e) {
            throw failed(e);
        }
        // Availability comes from the server clones that share the probe's generic probe id: one
        // available clone is enough to mark the probe available.
        com.welnomex.octigate.server.ServerManager servers = new com.welnomex.octigate.server.ServerManager();
        for (int i = 0; i < probes.size(); i++) {
            ConfiguredProbe probe = (ConfiguredProbe) probes.get(i);
            ArrayList clones = servers.findServerCloneListByGenericProbeId(probe.getProbeComponentID());
            for (int j = 0; j < clones.size(); j++) {
                // The flag is only ever set to true; a probe with no clones, or with none
                // available, keeps the false it was created with.
                if (((com.welnomex.octigate.server.ServerClone) clones.get(j)).isAvailable()) {
                    probe.setIsAvailable(true);
                }
            }
            // Probes are added in query order, that is by controller id.
            list.add(probe);
        }
    }

    private static int update(String sql, Object... args) throws RemoteException {
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                // Placeholders are numbered from 1, in the order of args; setObject lets Integer
                // and String arguments go through the same code.
                pstmt.setObject(i + 1, args[i]);
            }
            // The affected row count is what configureProbe tests for 0 to decide on an insert.
            return pstmt.executeUpdate();
        } catch (SQLException e) {
            throw failed(e);
        }
    }

    private static RemoteException failed(SQLException e) {
        // Logs before wrapping, so the SQL error is recorded even if a caller drops the
        // RemoteException.
        _log.error("ERROR", e);
        return new RemoteException("Cannot read or store the data collectors' configuration", e);
    }

    /** The data collectors with their monitoring-on-demand settings and their servers' names and platforms. */
    public ConfiguredProbeList getAllConfiguredProbeForMOD() throws RemoteException {
        // With the server columns, the result has 13 columns, so modProbes also fills in the names
        // and platforms.
        return modProbes(MOD_SELECT + " order by p.CONTROLLERID", null);
    }

    /** The data collectors with their monitoring-on-demand settings only. */
    public ConfiguredProbeList getAllConfiguredProbeForMODLite() throws RemoteException {
        // Without the join the result has exactly 9 columns, so the server names and platforms
        // keep their "" defaults.
        return modProbes("select " + MOD_COLUMNS + " from PROBE_CONFIG p order by p.CONTROLLERID", null);
    }

    /** The data collector of this controller id with its monitoring-on-demand settings, or null. */
    public ConfiguredProbe getConfiguredProbeByControllerID(String controllerID) throws RemoteException {
        ConfiguredProbeList list = modProbes(MOD_SELECT + " where p.CONTROLLERID = ?", controllerID);
        // A fresh list's cursor is at 0, so next() gives the first row found; null when no row has
        // this controller id.
        return list.hasNext() ? list.next() : null;
    }

    /**
     * Stores the monitoring-on-demand settings of the data collector of this controller id:
     * schedule id ("" for none), "1"/"0" for using the system sampling rates, the level
     * (1001/1002/1003) and its own three rates ("" for unset).
     */
    public void setProbeMOD(String controllerID, String scheduleID, String useDefaultSamplingRate,
            String modLevel, String levelOneSamplingRate, String levelTwoSamplingRate,
            String levelThreeSamplingRate) throws RemoteException {
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement("update PROBE_CONFIG set"
                + " SCHEDULEID = ?, USE_DEFAULT_RATE = ?, MOD_LEVEL = ?, L1_RATE = ?, L2_RATE = ?, L3_RATE = ?"
                + " where CONTROLLERID = ?")) {
            // blankToNull stores " 4 " as "4" and "" or "  " as NULL, which modProbes reads back
            // as schedule "".
            pstmt.setString(1, blankToNull(scheduleID));
            // Any value other than "1", null included, is stored as 0.
            pstmt.setInt(2, "1".equals(useDefaultSamplingRate) ? 1 : 0);
            // A blank or non-numeric level throws NumberFormatException, and a null level a
            // NullPointerException; the RuntimeException catch turns either into a RemoteException
            // before anything is written.
            pstmt.setInt(3, Integer.parseInt(modLevel.trim()));
            pstmt.setString(4, blankToNull(levelOneSamplingRate));
            pstmt.setString(5, blankToNull(levelTwoSamplingRate));
            pstmt.setString(6, blankToNull(levelThreeSamplingRate));
            pstmt.setString(7, controllerID);
            // An unknown controller id updates no row and raises no error.
            pstmt.executeUpdate();
        } catch (SQLException | RuntimeException e) {
            _log.error("ERROR", e);
            throw new RemoteException("Cannot store the monitoring level of " + controllerID, e);
        }
    }

    /**
     * These nine columns are the count modProbes compares against to tell the two queries apart.
     */
    private static final String MOD_COLUMNS = "p.CONTROLLERID, p.PROBEID, p.SCHEDULEID, p.MOD_LEVEL,"
        + " p.USE_DEFAULT_RATE, p.L1_RATE, p.L2_RATE, p.L3_RATE, p.CONFIG_ID";

    /**
     * Adds four server columns after the nine, thirteen in all.
     */
    private static final String MOD_SELECT = "select " + MOD_COLUMNS + ", s.ADMIN_SERVER, s.APP_SERVER,"
        + " s.PLATFORM, s.APP_SERVER_PLATFORM from PROBE_CONFIG p left join SERVERS s on s.CONTROLLERID = p.CONTROLLERID";

    /** The probes the query finds (with the server columns when it selects them). */
    private static ConfiguredProbeList modProbes(String sql, String controllerID) throws RemoteException {
        ConfiguredProbeList list = new ConfiguredProbeList();
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(sql)) {
            // Only the single-controller query has a placeholder; the list queries pass null and
            // bind nothing.
            if (controllerID != null) {
                pstmt.setString(1, controllerID);
            }
            try (ResultSet rs = pstmt.executeQuery()) {
                // More than 9 columns means the query is MOD_SELECT, so the server columns exist
                // and can be read.
                boolean names = rs.getMetaData().getColumnCount() > 9;
                while (rs.next()) {
                    ConfiguredProbe probe = new ConfiguredProbe();
                    probe.setControllerComponentID(rs.getString("CONTROLLERID"));
                    probe.setProbeComponentID(rs.getString("PROBEID"));
                    // A NULL SCHEDULEID becomes "" through setScheduleID.
                    probe.setScheduleID(rs.getString("SCHEDULEID"));
                    // getInt gives 0 for SQL NULL, so a row without a level reads as level 0.
                    probe.setCurrentMODLevel(rs.getInt("MOD_LEVEL"));
                    // The stored 1 or 0 becomes the text "1" or "0"; a NULL also reads as "0".
                    probe.setDefaultSamplingRateUsed(String.valueOf(rs.getInt("USE_DEFAULT_RATE")));
                    probe.setLevelOneSamplingRate(rs.getString("L1_RATE"));
                    probe.setLevelTwoSamplingRate(rs.getString("L2_RATE"));
                    probe.setLevelThreeSamplingRate(rs.getString("L3_RATE"));
                    probe.setConfigID(rs.getString("CONFIG_ID"));
                    if (names) {
                        probe.setAdminServerName(text(rs.getString("ADMIN_SERVER")));
                        probe.setAppServerName(text(rs.getString("APP_SERVER")));
                        probe.setPlatform(text(rs.getString("PLATFORM")));
                        probe.setAppServerPlatform(text(rs.getString("APP_SERVER_PLATFORM")));
                    }
                    list.add(probe);
                }
            }
        } catch (SQLException e) {
            _log.error("ERROR", e);
            throw new RemoteException("Cannot read the data collectors", e);
        }
        return list;
    }

    private static String blankToNull(String value) {
        // Trims what it keeps: " 15 " becomes "15", while null, "" and "   " become null.
        return value == null || value.trim().length() == 0 ? null : value.trim();
    }

    private static String text(String value) {
        // Turns a null server column into "", matching the defaults of ConfiguredProbe.
        return value == null ? "" : value;
    }
}
