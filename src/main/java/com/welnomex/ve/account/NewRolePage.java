package com.welnomex.ve.account;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * The data bean of the new role page: the name typed (parameter roleName) and whether the save
 * (save) or cancel (cancel) button was clicked.
 */
public class NewRolePage implements Serializable {

    private String _roleName = "";
    private boolean _save;
    private boolean _cancel;

    public NewRolePage() {
    }

    public NewRolePage(HttpServletRequest request) {
        // A missing roleName becomes the empty string. The name is not trimmed, so a name of
        // blanks passes through as typed.
        setRoleName(request.getParameter("roleName") == null ? "" : request.getParameter("roleName"));
        // Only the presence of each button counts, not its value.
        setSave(request.getParameter("save") != null);
        setCancel(request.getParameter("cancel") != null);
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
}
