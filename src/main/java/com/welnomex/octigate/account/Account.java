package com.welnomex.octigate.account;

import java.io.Serializable;
import java.util.Date;

/**
 * A user account of the console: the person's names and e-mail, the operating system user that
 * signs in for it, its role, and the default page with the group, server and portal it opens on.
 */
public class Account implements Serializable {

    /**
     * 0 means not yet stored. AccountManager.saveAccount inserts such an account and then sets the
     * new id here.
     */
    private int _userId;
    /**
     * The text fields start as "" so a new account has no null names. When read from the database,
     * only first name, last name, e-mail and the custom fields turn null into "".
     */
    private String _username = "";
    private String _firstname = "";
    private String _lastname = "";
    private String _email = "";
    private String _custom1 = "";
    private String _custom2 = "";
    private String _custom3 = "";
    private String _extUser = "";
    /**
     * Sign-in needs exactly "active". Any other value, including "", makes
     * AccountManager.authenticateUser return null.
     */
    private String _status = "";
    /**
     * Role ids from AccountManager.FIRST_CUSTOM_ROLE_ID up are custom roles; lower ones are
     * built-in.
     */
    private int _roleId;
    /**
     * On creation both dates get the same timestamp; each later save moves only the update date.
     */
    private Date _dateCreated;
    private Date _dateUpdated;
    /**
     * These four have no default, and null means none. Only AccountManager.saveDefaultPage writes
     * them to the database.
     */
    private String _defaultPage;
    private String _groupId;
    private String _serverId;
    private String _portalId;
    /**
     * Stored as 1 or 0 in the SECURE column; any value other than 1 reads back as false.
     */
    private boolean _secure;

    public Account() {
    }

    public int getUserId() {
        return _userId;
    }

    public void setUserId(int value) {
        _userId = value;
    }

    public String getUsername() {
        return _username;
    }

    public void setUsername(String value) {
        _username = value;
    }

    public String getFirstname() {
        return _firstname;
    }

    public void setFirstname(String value) {
        _firstname = value;
    }

    public String getLastname() {
        return _lastname;
    }

    public void setLastname(String value) {
        _lastname = value;
    }

    public String getEmail() {
        return _email;
    }

    public void setEmail(String value) {
        _email = value;
    }

    public String getCustom1() {
        return _custom1;
    }

    public void setCustom1(String value) {
        _custom1 = value;
    }

    public String getCustom2() {
        return _custom2;
    }

    public void setCustom2(String value) {
        _custom2 = value;
    }

    public String getCustom3() {
        return _custom3;
    }

    public void setCustom3(String value) {
        _custom3 = value;
    }

    /** The operating system user whose password signs in for this account. */
    public String getExtUser() {
        return _extUser;
    }

    public void setExtUser(String value) {
        _extUser = value;
    }

    public String getStatus() {
        return _status;
    }

    public void setStatus(String value) {
        _status = value;
    }

    public int getRoleId() {
        return _roleId;
    }

    public void setRoleId(int value) {
        _roleId = value;
    }

    public Date getDateCreated() {
        return _dateCreated;
    }

    public void setDateCreated(Date value) {
        _dateCreated = value;
    }

    public Date getDateUpdated() {
        return _dateUpdated;
    }

    public void setDateUpdated(Date value) {
        _dateUpdated = value;
    }

    /** The page /home sends this user to (a path such as /ve/serverOverview), or null. */
    public String getDefaultPage() {
        return _defaultPage;
    }

    public void setDefaultPage(String value) {
        _defaultPage = value;
    }

    /** The group the default page opens on, or null. */
    public String getGroupId() {
        return _groupId;
    }

    public void setGroupId(String value) {
        _groupId = value;
    }

    /** The server clone the default page opens on, or null. */
    public String getServerId() {
        return _serverId;
    }

    public void setServerId(String value) {
        _serverId = value;
    }

    /** The portal server the default page opens on, or null. */
    public String getPortalId() {
        return _portalId;
    }

    public void setPortalId(String value) {
        _portalId = value;
    }

    /** Whether this account may change the data collectors' security settings. */
    public boolean isSecure() {
        return _secure;
    }

    public void setSecure(boolean value) {
        _secure = value;
    }
}
