/*
 * Reads and writes CONFIGS rows through prepared statements. configs turns each row into a Config,
 * and update runs every insert, update and delete. New ids come from nextId; saveConfig and
 * duplicateConfig call it and insert while holding the class lock, so two callers in this class
 * loader cannot draw the same id. An SQLException is logged and rethrown as a RemoteException.
 * sort works on a copy and reads nothing from the database.
 */
package com.welnomex.octigate.config;

import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.DbAccessContainer;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * The data collector configurations (the CONFIGS table). The installed default configurations
 * carry names that are message-key suffixes; the ones an administrator makes get ids from 100 on.
 */
public class ConfigManager {

    private static Log _log = new Log(ConfigManager.class);

    /** Configurations made in the console get ids from here on. */
    static final int FIRST_USER_CONFIG_ID = 100;

    private static final String SELECT = "select ID, NAME, EXCLUDE_LIST, EXCLUDE_OVERRIDE, MQ_ENABLED, MQ_EXCLUDE,"
        + " MQ_EXCLUDE_OVERRIDE, IS_DEFAULT from CONFIGS";

    public ConfigManager() {
    }

    /** All configurations (Config), the installed ones first. */
    public ArrayList getConfigList() throws RemoteException {
        return configs(SELECT + " order by ID");
    }

    /** The configuration of this id, or null. */
    public Config getConfig(int id) throws RemoteException {
        // Only the first matching row is returned if several match.
        ArrayList list = configs(SELECT + " where ID = ?", Integer.valueOf(id));
        return list.isEmpty() ? null : (Config) list.get(0);
    }

    /** Whether a configuration has this name. */
    public boolean exists(String configName) throws RemoteException {
        return !configs(SELECT + " where NAME = ?", configName).isEmpty();
    }

    /** Whether a configuration other than the one of this id has this name. */
    public boolean exists(String configName, int id) throws RemoteException {
        // Used when renaming: leaving out the configuration's own id lets it keep its current
        // name, e.g. config 105 saved again as "Web" finds no other "Web" and gives false.
        return !configs(SELECT + " where NAME = ? and ID <> ?", configName, Integer.valueOf(id)).isEmpty();
    }

    /** Stores a new configuration; returns its id. */
    public int saveConfig(Config config) throws RemoteException {
        synchronized (ConfigManager.class) {
            int id = nextId();
            // IS_DEFAULT is the literal 0, so a saved configuration is never marked as installed,
            // whatever isDefaultConfig says.
            update("insert into CONFIGS (ID, NAME, EXCLUDE_LIST, EXCLUDE_OVERRIDE, MQ_ENABLED, MQ_EXCLUDE,"
                + " MQ_EXCLUDE_OVERRIDE, IS_DEFAULT) values (?, ?, ?, ?, ?, ?, ?, 0)", Integer.valueOf(id),
                config.getConfigName(), config.getExclude(), config.getExcludeOverride(),
                Integer.valueOf(config.isMQEnabled() ? 1 : 0), config.getMQExclude(), config.getMQExcludeOverride());
            // The id is written into the caller's object only after the insert succeeds; if update
            // throws, config keeps its old id.
            config.setId(id);
            return id;
        }
    }

    /** Stores the changes of an existing configuration. */
    public void modifyConfig(Config config) throws RemoteException {
        // An id that matches no row updates nothing and raises no error.
        update("update CONFIGS set NAME = ?, EXCLUDE_LIST = ?, EXCLUDE_OVERRIDE = ?, MQ_ENABLED = ?, MQ_EXCLUDE = ?,"
            + " MQ_EXCLUDE_OVERRIDE = ? where ID = ?", config.getConfigName(), config.getExclude(),
            config.getExcludeOverride(), Integer.valueOf(config.isMQEnabled() ? 1 : 0), config.getMQExclude(),
            config.getMQExcludeOverride(), Integer.valueOf(config.getId()));
    }

    public void deleteConfig(int id) throws RemoteException {
        update("delete from CONFIGS where ID = ?", Integer.valueOf(id));
    }

    /** Stores a copy of the configuration of this id under the new name. */
    public void duplicateConfig(int id, String newConfigName) throws RemoteException {
        synchronized (ConfigManager.class) {
            // insert ... select copies the lists and the MQ flag inside the database; if no row
            // has the source id nothing is inserted, though nextId has already run.
            update("insert into CONFIGS (ID, NAME, EXCLUDE_LIST, EXCLUDE_OVERRIDE, MQ_ENABLED, MQ_EXCLUDE,"
                + " MQ_EXCLUDE_OVERRIDE, IS_DEFAULT) select ?, ?, EXCLUDE_LIST, EXCLUDE_OVERRIDE, MQ_ENABLED, MQ_EXCLUDE,"
                + " MQ_EXCLUDE_OVERRIDE, 0 from CONFIGS where ID = ?", Integer.valueOf(nextId()), newConfigName,
                Integer.valueOf(id));
        }
    }

    /** The configurations ordered by name in the locale's collation, "ASC" or "DESC". */
    public ArrayList sort(String order, ArrayList configList, Locale locale) {
        // A null locale falls back to the JVM default, so names are ordered by that language's
        // rules rather than by raw character codes.
        final Collator collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
        Comparator byName = new Comparator() {
            public int compare(Object o1, Object o2) {
                return collator.compare(((Config) o1).getConfigName(), ((Config) o2).getConfigName());
            }
        };
        // Sorting a copy leaves the caller's list in its original order.
        ArrayList sorted = new ArrayList(configList);
        // Any order other than "DESC" in any case, null included, sorts ascending.
        Collections.sort(sorted, "DESC".equalsIgnoreCase(order) ? Collections.reverseOrder(byName) : byName);
        return sorted;
    }

    private static int nextId() throws RemoteException {
        // greatest makes the first console id at least 100: max ID 7 gives greatest(8, 100) = 100,
        // max ID 104 gives 105, and an empty table's null max becomes 0 through coalesce, giving
        // 100.
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(
                 "select greatest(coalesce(max(ID), 0) + 1, ?) from CONFIGS")) {
            pstmt.setInt(1, FIRST_USER_CONFIG_ID);
            try (ResultSet rs = pstmt.executeQuery()) {
                // An aggregate without group by returns exactly one row, so the result of next is
                // not checked.
                rs.next();
                return rs.getInt(1);
            }
        } catch (SQLException e) {
            throw failed(e);
        }
    }

    private static ArrayList configs(String sql, Object... args) throws RemoteException {
        ArrayList list = new ArrayList();
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                // JDBC parameters count from 1, so args[0] binds the first ?; callers pass args in
                // the order of the ? marks.
                pstmt.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    Config config = new Config();
                    config.setId(rs.getInt("ID"));
                    config.setConfigName(rs.getString("NAME"));
                    // text turns a null column into "", so these fields keep the same empty-string
                    // form a new Config has.
                    config.setExclude(text(rs.getString("EXCLUDE_LIST")));
                    config.setExcludeOverride(text(rs.getString("EXCLUDE_OVERRIDE")));
                    // Any MQ_ENABLED or IS_DEFAULT value other than 1 reads as false.
                    config.setMQEnabled(rs.getInt("MQ_ENABLED") == 1);
                    config.setMQExclude(text(rs.getString("MQ_EXCLUDE")));
                    config.setMQExcludeOverride(text(rs.getString("MQ_EXCLUDE_OVERRIDE")));
                    config.setDefaultConfig(rs.getInt("IS_DEFAULT") == 1);
                    list.add(config);
                }
            }
        } catch (SQLException e) {
            throw failed(e);
        }
        return list;
    }

    private static void update(String sql, Object... args) throws RemoteException {
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                pstmt.setObject(i + 1, args[i]);
            }
            pstmt.executeUpdate();
        } catch (SQLException e) {
            throw failed(e);
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * It returns the exception rather than throwing it, so callers write throw failed(e) and the
     * method visibly ends there; the SQLException stays attached as the cause.
     */
    private static RemoteException failed(SQLException e) {
        _log.error("ERROR", e);
        return new RemoteException("Cannot read or store the configurations", e);
    }
}
