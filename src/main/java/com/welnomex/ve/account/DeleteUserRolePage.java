package com.welnomex.ve.account;

import com.welnomex.octigate.account.Role;

import java.io.Serializable;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * The data bean of the page shown when a role to delete is still held by accounts: the role
 * (parameter roleId), whether the cancel button (cancel) was clicked, and the accounts holding it.
 */
public class DeleteUserRolePage implements Serializable {

    private int _roleId;
    private boolean _cancel;
    private Role _role;
    /**
     * Starts empty, not null, until the action sets the accounts.
     */
    private ArrayList _accountList = new ArrayList();

    public DeleteUserRolePage() {
    }

    public DeleteUserRolePage(HttpServletRequest request) {
        String roleId = request.getParameter("roleId");
        if (roleId != null) {
            try {
                // A missing roleId leaves 0 and a non-numeric one sets 0, so 0 stands for no role.
                setRoleId(Integer.parseInt(roleId.trim()));
            } catch (NumberFormatException e) {
                setRoleId(0);
            }
        }
        // Only the presence of cancel counts, so an empty value still means it was clicked.
        setCancel(request.getParameter("cancel") != null);
    }

    public int getRoleId() {
        return _roleId;
    }

    public void setRoleId(int value) {
        _roleId = value;
    }

    public boolean getCancel() {
        return _cancel;
    }

    public void setCancel(boolean value) {
        _cancel = value;
    }

    public Role getRole() {
        return _role;
    }

    public void setRole(Role value) {
        _role = value;
    }

    /** The accounts (com.welnomex.octigate.account.Account) holding the role. */
    public ArrayList getAccountList() {
        return _accountList;
    }

    public void setAccountList(ArrayList value) {
        _accountList = value;
    }
}
