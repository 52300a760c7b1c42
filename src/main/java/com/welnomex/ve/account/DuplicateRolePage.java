package com.welnomex.ve.account;

import java.io.Serializable;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * The data bean of the duplicate role page: the role to copy (parameter roleId), the new name
 * (roleName), whether the save (save) or cancel (cancel) button was clicked, and the roles to
 * choose from.
 */
public class DuplicateRolePage implements Serializable {

    private int _roleId;
    private String _roleName = "";
    private boolean _save;
    private boolean _cancel;
    private ArrayList _roleList = new ArrayList();

    public DuplicateRolePage() {
    }

    public DuplicateRolePage(HttpServletRequest request) {
        String roleId = request.getParameter("roleId");
        if (roleId != null) {
            try {
                // Blanks around the number are trimmed before parsing. A missing or non-numeric
                // roleId gives 0.
                setRoleId(Integer.parseInt(roleId.trim()));
            } catch (NumberFormatException e) {
                setRoleId(0);
            }
        }
        // A missing roleName becomes the empty string, so this constructor never leaves the name
        // null. The name is not trimmed.
        setRoleName(request.getParameter("roleName") == null ? "" : request.getParameter("roleName"));
        // Save and cancel are read apart and may both be true. This bean does not choose between
        // them.
        setSave(request.getParameter("save") != null);
        setCancel(request.getParameter("cancel") != null);
    }

    /** The id of the role to copy; 0 when none was chosen. */
    public int getRoleId() {
        return _roleId;
    }

    public void setRoleId(int value) {
        _roleId = value;
    }

    public String getRoleName() {
        return _roleName;
    }

    public void setRoleName(String value) {
        _roleName = value;
    }

    public boolean getSave() {
        return _save;
    }

    public void setSave(boolean value) {
        _save = value;
    }

    public boolean getCancel() {
        return _cancel;
    }

    public void setCancel(boolean value) {
        _cancel = value;
    }

    /** The roles (com.welnomex.octigate.account.Role) to choose from. */
    public ArrayList getRoleList() {
        return _roleList;
    }

    public void setRoleList(ArrayList value) {
        _roleList = value;
    }
}
