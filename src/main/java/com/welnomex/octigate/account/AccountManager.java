/*
 * Reads and writes console accounts, roles, function grants and the landing page settings through
 * JDBC, and turns every SQLException into a logged RemoteException. Public methods build the SQL
 * and pass it to a few private helpers: list runs a query and maps each row with a RowReader
 * lambda (accounts, functions, roles), count reads the first column of a one-row query, and update
 * runs one statement on its own prepared statement. The two replace-all grant methods instead open
 * one connection with auto-commit off and use run, so the delete and the inserts commit or roll
 * back together. New user and role ids are the current maximum plus one, taken under a lock on the
 * class, and audit entries are written only after the database calls return.
 */
package com.welnomex.octigate.account;

import com.welnomex.common.audit.Audit;
import com.welnomex.common.log.Log;
import com.welnomex.common.security.SystemLogin;
import com.welnomex.octigate.common.DbAccessContainer;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Accounts, roles and the functions they grant, sign-in, and the settings kept with the accounts
 * (the landing page thresholds and each account's default page). Works on the ACCOUNTS, ROLES,
 * FUNCTIONS, FGROUPS, MAP_RO_FU, MAP_US_GR and SYSTEM_PROPERTIES tables. Changes to accounts and
 * roles are audited with the name of the user who made them.
 */
public class AccountManager {

    /**
     * Shared by every instance; failed writes each wrapped SQLException here before it is rethrown
     * as a RemoteException.
     */
    private static Log _log = new Log(AccountManager.class);

    /** Custom roles get ids from here on; the lower ones belong to the built-in roles. */
    static final int FIRST_CUSTOM_ROLE_ID = 100;

    /**
     * accounts() reads these columns by name, so a column added here also needs its own setter
     * call there to reach the Account.
     */
    private static final String ACCOUNT_SELECT = "select USERID, USERNAME, FIRSTNAME, LASTNAME, EMAIL, "
        + "CUSTOM1, CUSTOM2, CUSTOM3, EXT_USER, STATUS, ROLEID, DATE_CREATED, DATE_UPDATED, DEFAULT_PAGE, "
        + "DEFAULT_GROUPID, DEFAULT_SERVERID, DEFAULT_PORTALID, SECURE from ACCOUNTS";

    /**
     * The F alias lets callers append a join on MAP_RO_FU; functions() reads the four columns by
     * position, so their order must stay as written.
     */
    private static final String FUNCTION_SELECT =
        "select F.FUNCTIONID, F.FUNCTION, F.DESCRIPTION, F.FGROUPID from FUNCTIONS F";

    /**
     * roles() reads these three columns by position; CUSTOM 1 marks a custom role.
     */
    private static final String ROLE_SELECT = "select ROLEID, ROLE, CUSTOM from ROLES";

    public AccountManager() {
    }

    /**
     * Returns the account of this user name when it is active and the password is the one of the
     * account's operating system user (checked by the sign-in stand-in), else null.
     */
    public Account authenticateUser(String username, String password, String locale) throws RemoteException {
        // A missing account and an inactive one both end here with null, so the caller cannot tell
        // them apart from a wrong password.
        Account account = findAccountByUsername(username);
        // The status must equal "active" exactly; null or any other text refuses the sign-in
        // before the password is checked.
        if (account == null || !"active".equals(account.getStatus())) {
            return null;
        }
        // The password is checked against the account's EXT_USER value, not against its console
        // user name.
        if (!SystemLogin.checkPassword(account.getExtUser(), password)) {
            return null;
        }
        // the language of the last sign-in, in which the account's scheduled reports are made
        update("merge into USERS (USERID, CURRENTLOCALE) key (USERID) values (?, ?)",
            Integer.valueOf(account.getUserId()), locale);
        // The locale is stored only after a successful password check, so failed sign-ins never
        // change it.
        return account;
    }

    /** The Function objects granted to the account's role. */
    public ArrayList findFunctionListByAccount(Account account) throws RemoteException {
        // Only functions with a MAP_RO_FU row for the role come back, ordered by function id; a
        // role with no grants gives an empty list.
        return functions(FUNCTION_SELECT + " join MAP_RO_FU M on M.FUNCTIONID = F.FUNCTIONID"
            + " where M.ROLEID = ? order by F.FUNCTIONID", Integer.valueOf(account.getRoleId()));
    }

    /** Every Function of the product. */
    public ArrayList findFunctionList() throws RemoteException {
        return functions(FUNCTION_SELECT + " order by F.FUNCTIONID");
    }

    /** The account of this id, or null. */
    public Account findAccountByUserId(int userId) throws RemoteException {
        // USERID is matched exactly; when several rows match, the first one is returned.
        ArrayList list = accounts(ACCOUNT_SELECT + " where USERID = ?", Integer.valueOf(userId));
        return list.isEmpty() ? null : (Account) list.get(0);
    }

    /** The account of this user name, or null. */
    public Account findAccountByUsername(String username) throws RemoteException {
        // Only the first matching row is returned; whether two accounts can share a user name
        // depends on the table's constraints.
        ArrayList list = accounts(ACCOUNT_SELECT + " where USERNAME = ?", username);
        return list.isEmpty() ? null : (Account) list.get(0);
    }

    /**
     * All accounts, ordered by "field order" (a column of the accounts list and ASC or DESC); any
     * other text orders by user name.
     */
    public ArrayList findAccountList(String orderBy) throws RemoteException {
        // Only upper-case letters and underscores, optionally followed by a space and ASC or DESC,
        // reach the order clause; for example "LASTNAME DESC" is kept, while "lastname" or null
        // falls back to USERNAME ASC.
        if (orderBy == null || !orderBy.matches("[A-Z_]+( (ASC|DESC))?")) {
            orderBy = "USERNAME ASC";
        }
        // USERID is added as a second key so rows that tie on the chosen column still come back in
        // a fixed order.
        return accounts(ACCOUNT_SELECT + " order by " + orderBy + ", USERID");
    }

    /** The accounts holding this role. */
    public ArrayList findAccountListByRoleId(int roleId) throws RemoteException {
        return accounts(ACCOUNT_SELECT + " where ROLEID = ? order by USERNAME", Integer.valueOf(roleId));
    }

    /** Whether the account owns report definitions. */
    public boolean reportsExistForAccount(Account account) throws RemoteException {
        // count reads the single row that count(*) returns; any positive number means at least one
        // report definition names this owner.
        return count("select count(*) from REPORTDEF where OWNERID = ?", Integer.valueOf(account.getUserId())) > 0;
    }

    /** Deletes the account and its group grants. */
    public void deleteAccount(Account loggedInUser, Account account) throws RemoteException {
        Integer id = Integer.valueOf(account.getUserId());
        // The group grants are removed before the account itself, so no MAP_US_GR row refers to a
        // user id whose ACCOUNTS row is already gone.
        update("delete from MAP_US_GR where USERID = ?", id);
        update("delete from ACCOUNTS where USERID = ?", id);
        // The audit entry records who deleted which user name; it is written only if both deletes
        // finished without an exception.
        Audit.add("ACCOUNT.DELETE", new Object[] {loggedInUser.getUsername(), account.getUsername()});
    }

    /** Creates the account (user id 0) or updates it; returns its user id. */
    public int saveAccount(Account loggedInUser, Account account) throws RemoteException {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // User id 0 means the account has not been stored yet; any other id is treated as an
        // existing row to update.
        if (account.getUserId() == 0) {
            // Reading the maximum id and inserting the new row happen under one lock on the class,
            // so two saves running in this JVM cannot take the same id.
            synchronized (AccountManager.class) {
                // coalesce turns an empty table into 0, so the first account gets id 1; with a
                // highest USERID of 7 the new account gets 8.
                int id = count("select coalesce(max(USERID), 0) + 1 from ACCOUNTS");
                update("insert into ACCOUNTS (USERID, USERNAME, FIRSTNAME, LASTNAME, EMAIL, CUSTOM1, CUSTOM2, "
                    + "CUSTOM3, EXT_USER, STATUS, ROLEID, DATE_CREATED, DATE_UPDATED, SECURE) "
                    + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    Integer.valueOf(id), account.getUsername(), account.getFirstname(), account.getLastname(),
                    account.getEmail(), account.getCustom1(), account.getCustom2(), account.getCustom3(),
                    account.getExtUser(), account.getStatus(), Integer.valueOf(account.getRoleId()), now, now,
                    Integer.valueOf(account.isSecure() ? 1 : 0));
                // The generated id and both timestamps are copied back into the caller's Account,
                // so it matches the stored row without another read.
                account.setUserId(id);
                account.setDateCreated(now);
                account.setDateUpdated(now);
            }
            Audit.add("ACCOUNT.CREATE", new Object[] {loggedInUser.getUsername(), account.getUsername(),
                String.valueOf(account.getRoleId())});
        } else {
            // DEFAULT_PAGE and the other default-page columns are not in this update; they change
            // only through saveDefaultPage.
            update("update ACCOUNTS set USERNAME = ?, FIRSTNAME = ?, LASTNAME = ?, EMAIL = ?, CUSTOM1 = ?, "
                + "CUSTOM2 = ?, CUSTOM3 = ?, EXT_USER = ?, STATUS = ?, ROLEID = ?, DATE_UPDATED = ?, SECURE = ? "
                + "where USERID = ?",
                account.getUsername(), account.getFirstname(), account.getLastname(), account.getEmail(),
                account.getCustom1(), account.getCustom2(), account.getCustom3(), account.getExtUser(),
                account.getStatus(), Integer.valueOf(account.getRoleId()), now,
                Integer.valueOf(account.isSecure() ? 1 : 0), Integer.valueOf(account.getUserId()));
            // Only DATE_UPDATED moves on an update; DATE_CREATED keeps the value the Account
            // already held.
            account.setDateUpdated(now);
            Audit.add("ACCOUNT.MODIFY", new Object[] {loggedInUser.getUsername(), account.getUsername(),
                String.valueOf(account.getRoleId())});
        }
        return account.getUserId();
    }

    /** Makes the given group ids (null = none) the groups granted to the account. */
    public void assignGroupsToAccount(Account loggedInUser, Account account, String[] groupIds) throws RemoteException {
        Integer id = Integer.valueOf(account.getUserId());
        // The connection is closed by try-with-resources after auto-commit is switched back on in
        // the inner finally block.
        try (Connection conn = new DbAccessContainer().getDbConn()) {
            conn.setAutoCommit(false);
            try {
                run(conn, "delete from MAP_US_GR where USERID = ?", id);
                // A null array skips the loop, so the commit leaves the account with no groups at
                // all.
                for (int i = 0; groupIds != null && i < groupIds.length; i++) {
                    // The key clause makes the merge skip pairs that already exist, so a group id
                    // given twice yields one row; a group id that is not a number throws
                    // NumberFormatException and rolls back the delete too.
                    run(conn, "merge into MAP_US_GR (USERID, GROUPID) key (USERID, GROUPID) values (?, ?)",
                        id, Integer.valueOf(groupIds[i].trim()));
                }
                conn.commit();
            } catch (SQLException | RuntimeException e) {
                // Rolling back restores the grants removed by the delete; a RuntimeException is
                // rethrown unwrapped, and only an SQLException reaches failed in the outer catch.
                conn.rollback();
                throw e;
            } finally {
                // Auto-commit is switched back on whether the work was committed or rolled back.
                conn.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw failed(e);
        }
        Audit.add("ACCOUNT.ASSIGN_GROUPS", new Object[] {loggedInUser.getUsername(), account.getUsername(),
            groupIds == null ? "" : String.join(",", groupIds)});
    }

    /** All roles, built-in first. */
    public ArrayList findRoleList() throws RemoteException {
        // Roles with the same CUSTOM value are ordered by id.
        return roles(ROLE_SELECT + " order by CUSTOM, ROLEID");
    }

    /** The role of this id, or null. */
    public Role findRoleByRoleId(int roleId) throws RemoteException {
        ArrayList list = roles(ROLE_SELECT + " where ROLEID = ?", Integer.valueOf(roleId));
        return list.isEmpty() ? null : (Role) list.get(0);
    }

    /** The role of this name, or null. */
    public Role findRoleByRoleName(String roleName) throws RemoteException {
        ArrayList list = roles(ROLE_SELECT + " where ROLE = ?", roleName);
        return list.isEmpty() ? null : (Role) list.get(0);
    }

    /** Creates a custom role with no functions. */
    public void saveRole(Account loggedInUser, Role role) throws RemoteException {
        // insertRole both allocates the id and inserts the row; the id is then copied into the
        // caller's Role.
        role.setRoleId(insertRole(role.getRole()));
        role.setCustomRole(true);
        Audit.add("ROLE.CREATE", new Object[] {loggedInUser.getUsername(), role.getRole()});
    }

    /** Deletes a custom role and its function grants. */
    public void deleteRole(Account loggedInUser, Role role) throws RemoteException {
        // A null role or a built-in role is ignored without any error and without an audit entry.
        if (role == null || !role.isCustomRole()) {
            return;
        }
        Integer id = Integer.valueOf(role.getRoleId());
        update("delete from MAP_RO_FU where ROLEID = ?", id);
        // The CUSTOM = 1 condition repeats the check at the database, so a Role object wrongly
        // marked custom still cannot remove a built-in row.
        update("delete from ROLES where ROLEID = ? and CUSTOM = 1", id);
        Audit.add("ROLE.DELETE", new Object[] {loggedInUser.getUsername(), role.getRole()});
    }

    /** Creates a custom role of this name with the functions of the role origRoleId. */
    public void duplicateRole(Account loggedInUser, int origRoleId, String roleName) throws RemoteException {
        // The copy's id comes from insertRole, so it always lies in the custom range even when the
        // source role is built-in.
        int id = insertRole(roleName);
        // The grants are copied with one insert-select; a source role without grants yields a
        // custom role with no functions.
        update("insert into MAP_RO_FU (ROLEID, FUNCTIONID) select ?, FUNCTIONID from MAP_RO_FU where ROLEID = ?",
            Integer.valueOf(id), Integer.valueOf(origRoleId));
        Audit.add("ROLE.DUPLICATE", new Object[] {loggedInUser.getUsername(), String.valueOf(origRoleId), roleName});
    }

    /** Makes the given function ids (null = none) the functions of the custom role roleId. */
    public void assignFunctionsToRole(Account loggedInUser, String roleId, String[] functionIds) throws RemoteException {
        // The role id arrives as text and is parsed after trimming; text that is not a number
        // throws NumberFormatException before any database change.
        Role role = findRoleByRoleId(Integer.parseInt(roleId.trim()));
        // Built-in roles and unknown ids are left unchanged without any error or audit entry.
        if (role == null || !role.isCustomRole()) {
            return;
        }
        Integer id = Integer.valueOf(role.getRoleId());
        try (Connection conn = new DbAccessContainer().getDbConn()) {
            conn.setAutoCommit(false);
            try {
                run(conn, "delete from MAP_RO_FU where ROLEID = ?", id);
                for (int i = 0; functionIds != null && i < functionIds.length; i++) {
                    // Selecting from FUNCTIONS means a function id that does not exist inserts
                    // nothing instead of failing.
                    run(conn, "merge into MAP_RO_FU (ROLEID, FUNCTIONID) key (ROLEID, FUNCTIONID) "
                        + "select ?, FUNCTIONID from FUNCTIONS where FUNCTIONID = ?",
                        id, Integer.valueOf(functionIds[i].trim()));
                }
                conn.commit();
            } catch (SQLException | RuntimeException e) {
                conn.rollback();
                throw e;
            } finally {
                conn.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw failed(e);
        }
        Audit.add("ROLE.ASSIGN_FUNCTIONS", new Object[] {loggedInUser.getUsername(), role.getRole(),
            functionIds == null ? "" : String.join(",", functionIds)});
    }

    /** The functions of the role, keyed by function id as text. */
    public Hashtable findFunctionTableByRoleId(int roleId) throws RemoteException {
        Hashtable table = new Hashtable();
        // There is no order clause here, since the result is put into a hash table keyed by id.
        ArrayList list = functions(FUNCTION_SELECT + " join MAP_RO_FU M on M.FUNCTIONID = F.FUNCTIONID"
            + " where M.ROLEID = ?", Integer.valueOf(roleId));
        for (int i = 0; i < list.size(); i++) {
            Function function = (Function) list.get(i);
            // Keys are the id as decimal text; for example, function 12 is stored under "12".
            table.put(String.valueOf(function.getFunctionId()), function);
        }
        return table;
    }

    /** All function groups, each with its Function objects. */
    public ArrayList findFGroupList() throws RemoteException {
        ArrayList groups = list("select FGROUPID, FGROUPNAME from FGROUPS order by FGROUPID", new Object[0], rs -> {
            FGroup group = new FGroup();
            group.setFGroupId(rs.getInt(1));
            group.setFGroupName(rs.getString(2));
            return group;
        });
        // Functions come ordered by id, so each group's list keeps that order; a function whose
        // group id matches none of the groups is left out.
        ArrayList all = findFunctionList();
        for (int i = 0; i < groups.size(); i++) {
            FGroup group = (FGroup) groups.get(i);
            for (int j = 0; j < all.size(); j++) {
                Function function = (Function) all.get(j);
                // For G groups and F functions this compares G times F pairs, which keeps each
                // group's list in function-id order.
                if (function.getFGroupId() == group.getFGroupId()) {
                    group.getFunctionList().add(function);
                }
            }
        }
        return groups;
    }

    /** The landing page settings. */
    public SystemProperties getSystemProperties() throws RemoteException {
        try (PreparedStatement pstmt = new DbAccessContainer().prepareStatement(
                 "select THRESHOLD1, THRESHOLD2, BASELINE_TYPE, DURATION, START_DATE, END_DATE, RESPONSE_TIME "
                 + "from SYSTEM_PROPERTIES where ID = 1");
             ResultSet rs = pstmt.executeQuery()) {
            // A missing settings row is reported directly as a RemoteException, without being
            // logged through failed.
            if (!rs.next()) {
                // The settings are a single row with ID 1; the save method only updates it and
                // never inserts it.
                throw new RemoteException("The SYSTEM_PROPERTIES row is missing");
            }
            SystemProperties properties = new SystemProperties();
            properties.setThreshold1(rs.getInt(1));
            properties.setThreshold2(rs.getInt(2));
            properties.setBaselineType(rs.getInt(3));
            properties.setBaselineDuration(rs.getInt(4));
            properties.setBaselineStartDate(rs.getLong(5));
            properties.setBaselineEndDate(rs.getLong(6));
            properties.setBaselineResponseTime(rs.getInt(7));
            return properties;
        } catch (SQLException e) {
            throw failed(e);
        }
    }

    public void saveSystemProperties(SystemProperties systemProperties) throws RemoteException {
        // When the ID 1 row is missing this update changes no rows, and the method returns without
        // any error.
        update("update SYSTEM_PROPERTIES set THRESHOLD1 = ?, THRESHOLD2 = ?, BASELINE_TYPE = ?, DURATION = ?, "
            + "START_DATE = ?, END_DATE = ?, RESPONSE_TIME = ? where ID = 1",
            Integer.valueOf(systemProperties.getThreshold1()), Integer.valueOf(systemProperties.getThreshold2()),
            Integer.valueOf(systemProperties.getBaselineType()), Integer.valueOf(systemProperties.getBaselineDuration()),
            Long.valueOf(systemProperties.getBaselineStartDate()), Long.valueOf(systemProperties.getBaselineEndDate()),
            Integer.valueOf(systemProperties.getBaselineResponseTime()));
    }

    /**
     * Stores the account's default page and the group, server and portal it opens on, in the
     * database and in the given account; returns 0 when saved, 1 when the account is gone.
     */
    public int saveDefaultPage(Account account, String defaultPage, String groupId, String serverId,
            String portalId) throws RemoteException {
        // A count of zero updated rows means no account has this user id any more.
        int rows = update("update ACCOUNTS set DEFAULT_PAGE = ?, DEFAULT_GROUPID = ?, DEFAULT_SERVERID = ?, "
            + "DEFAULT_PORTALID = ? where USERID = ?",
            defaultPage, groupId, serverId, portalId, Integer.valueOf(account.getUserId()));
        if (rows == 0) {
            return 1;
        }
        // The caller's Account changes only after the database update succeeded, so both stay in
        // step.
        account.setDefaultPage(defaultPage);
        account.setGroupId(groupId);
        account.setServerId(serverId);
        account.setPortalId(portalId);
        return 0;
    }

    /** Creates a custom role of this name and returns its id. */
    private int insertRole(String roleName) throws RemoteException {
        // The same class lock as saveAccount serializes taking the maximum id and inserting the
        // role.
        synchronized (AccountManager.class) {
            // greatest keeps custom ids at 100 or above: with an empty table or only built-in ids
            // under 100 the result is 99 + 1 = 100, and with a highest id of 104 it is 105.
            int id = count("select greatest(coalesce(max(ROLEID), 0), ?) + 1 from ROLES",
                Integer.valueOf(FIRST_CUSTOM_ROLE_ID - 1));
            update("insert into ROLES (ROLEID, ROLE, CUSTOM) values (?, ?, 1)", Integer.valueOf(id), roleName);
            return id;
        }
    }

    private ArrayList accounts(String sql, Object... args) throws RemoteException {
        return list(sql, args, rs -> {
            Account account = new Account();
            account.setUserId(rs.getInt("USERID"));
            account.setUsername(rs.getString("USERNAME"));
            // Null name, e-mail and custom columns become empty text; USERNAME, EXT_USER, STATUS,
            // the dates and the default-page columns keep null as read.
            account.setFirstname(text(rs.getString("FIRSTNAME")));
            account.setLastname(text(rs.getString("LASTNAME")));
            account.setEmail(text(rs.getString("EMAIL")));
            account.setCustom1(text(rs.getString("CUSTOM1")));
            account.setCustom2(text(rs.getString("CUSTOM2")));
            account.setCustom3(text(rs.getString("CUSTOM3")));
            account.setExtUser(rs.getString("EXT_USER"));
            account.setStatus(rs.getString("STATUS"));
            account.setRoleId(rs.getInt("ROLEID"));
            account.setDateCreated(rs.getTimestamp("DATE_CREATED"));
            account.setDateUpdated(rs.getTimestamp("DATE_UPDATED"));
            account.setDefaultPage(rs.getString("DEFAULT_PAGE"));
            account.setGroupId(rs.getString("DEFAULT_GROUPID"));
            account.setServerId(rs.getString("DEFAULT_SERVERID"));
            account.setPortalId(rs.getString("DEFAULT_PORTALID"));
            // Only the value 1 counts as secure; 0, null (read as 0) and any other number give
            // false.
            account.setSecure(rs.getInt("SECURE") == 1);
            return account;
        });
    }

    private ArrayList functions(String sql, Object... args) throws RemoteException {
        return list(sql, args, rs -> {
            Function function = new Function();
            function.setFunctionId(rs.getInt(1));
            function.setFunction(rs.getString(2));
            function.setDescription(rs.getString(3));
            function.setFGroupId(rs.getInt(4));
            return function;
        });
    }

    private ArrayList roles(String sql, Object... args) throws RemoteException {
        return list(sql, args, rs -> {
            Role role = new Role();
            role.setRoleId(rs.getInt(1));
            role.setRole(rs.getString(2));
            role.setCustomRole(rs.getInt(3) == 1);
            return role;
        });
    }

    /** Makes an object of the current row of a result set. */
    private interface RowReader {
        Object read(ResultSet rs) throws SQLException;
    }

    /** What the reader makes of each row the query with parameters selects. */
    private static ArrayList list(String sql, Object[] args, RowReader reader) throws RemoteException {
        // The reader runs inside the try, so an SQLException thrown while mapping a row is wrapped
        // by failed just like a query error.
        ArrayList list = new ArrayList();
        try (PreparedStatement pstmt = prepare(sql, args); ResultSet rs = pstmt.executeQuery()) {
            while (rs.next()) {
                list.add(reader.read(rs));
            }
        } catch (SQLException e) {
            throw failed(e);
        }
        return list;
    }

    /**
     * Meant for aggregate queries without grouping, which return exactly one row; the result of
     * rs.next() is therefore not checked.
     */
    private static int count(String sql, Object... args) throws RemoteException {
        try (PreparedStatement pstmt = prepare(sql, args); ResultSet rs = pstmt.executeQuery()) {
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            throw failed(e);
        }
    }

    /**
     * Returns the number of rows the statement changed, which saveDefaultPage uses to detect a
     * missing account.
     */
    private static int update(String sql, Object... args) throws RemoteException {
        try (PreparedStatement pstmt = prepare(sql, args)) {
            return pstmt.executeUpdate();
        } catch (SQLException e) {
            throw failed(e);
        }
    }

    /**
     * Uses the caller's connection so that every statement belongs to the caller's transaction;
     * the SQLException is passed up for the caller to roll back.
     */
    private static void run(Connection conn, String sql, Object... args) throws SQLException {
        try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                pstmt.setObject(i + 1, args[i]);
            }
            pstmt.executeUpdate();
        }
    }

    /**
     * Parameters are bound in order, starting at JDBC index 1, through setObject, so their Java
     * types decide the SQL types.
     */
    private static PreparedStatement prepare(String sql, Object[] args) throws SQLException {
        PreparedStatement pstmt = new DbAccessContainer().prepareStatement(sql);
        try {
            for (int i = 0; i < args.length; i++) {
                pstmt.setObject(i + 1, args[i]);
            }
        } catch (SQLException e) {
            // When binding fails, the statement is closed here because the caller's
            // try-with-resources never received it.
            pstmt.close();
            throw e;
        }
        return pstmt;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * Logs the failure and returns the exception for the caller to throw, with the SQLException
     * kept as its cause.
     */
    private static RemoteException failed(SQLException e) {
        _log.error("ERROR", e);
        return new RemoteException("Database access failed", e);
    }
}
