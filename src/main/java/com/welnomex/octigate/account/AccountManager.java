package com.welnomex.octigate.account;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Accounts, roles and the functions they grant, sign-in, and the settings kept with the accounts
 * (the landing page thresholds and each account's default page). Works on the ACCOUNTS, ROLES,
 * FUNCTIONS, FGROUPS, MAP_RO_FU, MAP_US_GR and SYSTEM_PROPERTIES tables.
 */
public class AccountManager {

    public AccountManager() {
    }

    /**
     * Returns the account of this user name when the password is the one of the account's
     * operating system user (checked by the sign-in stand-in), else null.
     */
    public Account authenticateUser(String username, String password, String locale) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** The Function objects granted to the account's role. */
    public ArrayList findFunctionListByAccount(Account account) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** Every Function of the product. */
    public ArrayList findFunctionList() throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** The account of this id, or null. */
    public Account findAccountByUserId(int userId) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** The account of this user name, or null. */
    public Account findAccountByUsername(String username) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** All accounts, ordered by "field order" (a column of the accounts list and ASC or DESC). */
    public ArrayList findAccountList(String orderBy) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** The accounts holding this role. */
    public ArrayList findAccountListByRoleId(int roleId) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** Whether the account owns report definitions. */
    public boolean reportsExistForAccount(Account account) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** Deletes the account and its group grants. */
    public void deleteAccount(Account loggedInUser, Account account) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** Creates the account (user id 0) or updates it; returns its user id. */
    public int saveAccount(Account loggedInUser, Account account) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** Makes the given group ids (null = none) the groups granted to the account. */
    public void assignGroupsToAccount(Account loggedInUser, Account account, String[] groupIds) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** All roles, built-in first. */
    public ArrayList findRoleList() throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** The role of this id, or null. */
    public Role findRoleByRoleId(int roleId) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** The role of this name, or null. */
    public Role findRoleByRoleName(String roleName) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** Creates a custom role with no functions. */
    public void saveRole(Account loggedInUser, Role role) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** Deletes a custom role and its function grants. */
    public void deleteRole(Account loggedInUser, Role role) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** Creates a custom role of this name with the functions of the role origRoleId. */
    public void duplicateRole(Account loggedInUser, int origRoleId, String roleName) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** Makes the given function ids (null = none) the functions of the custom role roleId. */
    public void assignFunctionsToRole(Account loggedInUser, String roleId, String[] functionIds) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** The functions of the role, keyed by function id as text. */
    public Hashtable findFunctionTableByRoleId(int roleId) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** All function groups, each with its Function objects. */
    public ArrayList findFGroupList() throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** The landing page settings. */
    public SystemProperties getSystemProperties() throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    public void saveSystemProperties(SystemProperties systemProperties) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /**
     * Stores the account's default page and the group, server and portal it opens on, in the
     * database and in the given account; returns 0 when saved.
     */
    public int saveDefaultPage(Account account, String defaultPage, String groupId, String serverId,
            String portalId) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }
}
