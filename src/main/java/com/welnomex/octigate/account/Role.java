package com.welnomex.octigate.account;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * A role: a named set of functions granted to the accounts that hold it. Built-in roles carry a
 * name that is a message-key suffix; custom roles carry the name the administrator typed.
 */
public class Role implements Serializable {

    private int _roleId;
    private String _role = "";
    /**
     * True by default, so a Role counts as custom unless the loader sets it false.
     */
    private boolean _customRole = true;
    private Hashtable _functionTable = new Hashtable();

    public Role() {
    }

    public int getRoleId() {
        return _roleId;
    }

    public void setRoleId(int value) {
        _roleId = value;
    }

    public String getRole() {
        return _role;
    }

    public void setRole(String value) {
        _role = value;
    }

    /** False for the roles the product installs, whose functions cannot be changed. */
    public boolean isCustomRole() {
        return _customRole;
    }

    public void setCustomRole(boolean value) {
        _customRole = value;
    }

    /** The functions granted to this role, keyed by function id (a String). */
    public Hashtable getFunctionTable() {
        // Returns the live table, so changes made through it change this role.
        return _functionTable;
    }

    public void setFunctionTable(Hashtable value) {
        _functionTable = value;
    }

    /** Whether the function of this id (as text) is granted to this role. */
    public boolean hasFunction(String functionId) {
        // Keys are Strings, so an Integer key never matches. A null table grants nothing.
        return _functionTable != null && _functionTable.containsKey(functionId);
    }
}
