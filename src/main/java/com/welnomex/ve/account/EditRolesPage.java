package com.welnomex.ve.account;

import java.io.Serializable;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * The data bean of the roles page: whether the delete button (parameter delete) or the save
 * button (save) was clicked, the role to delete (deleteRoleId), and the roles, function groups and
 * deletable (custom) roles to show. The functions granted to a custom role come as the values of
 * the parameters role_[role id], read by the action.
 */
public class EditRolesPage implements Serializable {

    private boolean _delete;
    private int _deleteRoleId;
    private boolean _save;
    private ArrayList _roleList = new ArrayList();
    private ArrayList _fGroupList = new ArrayList();
    /**
     * All three lists start empty, not null, until the action fills them.
     */
    private ArrayList _deleteRoleList = new ArrayList();

    public EditRolesPage() {
    }

    public EditRolesPage(HttpServletRequest request) {
        // Delete and save are read apart and may both be set. This bean does not choose between
        // them.
        setDelete(request.getParameter("delete") != null);
        setSave(request.getParameter("save") != null);
        // deleteRoleId is parsed whether or not delete was clicked, so getDelete has to be checked
        // before acting on it.
        String deleteRoleId = request.getParameter("deleteRoleId");
        if (deleteRoleId != null) {
            try {
                setDeleteRoleId(Integer.parseInt(deleteRoleId.trim()));
            } catch (NumberFormatException e) {
                // A non-numeric id falls back to 0, the same as a missing one.
                setDeleteRoleId(0);
            }
        }
    }

    public boolean getDelete() {
        return _delete;
    }

    public void setDelete(boolean value) {
        _delete = value;
    }

    /** The id of the role to delete; 0 when none was chosen. */
    public int getDeleteRoleId() {
        return _deleteRoleId;
    }

    public void setDeleteRoleId(int value) {
        _deleteRoleId = value;
    }

    public boolean getSave() {
        return _save;
    }

    public void setSave(boolean value) {
        _save = value;
    }

    /** The roles (com.welnomex.octigate.account.Role), each with its function table. */
    public ArrayList getRoleList() {
        return _roleList;
    }

    public void setRoleList(ArrayList value) {
        _roleList = value;
    }

    /** The function groups (com.welnomex.octigate.account.FGroup), each with its functions. */
    public ArrayList getFGroupList() {
        return _fGroupList;
    }

    public void setFGroupList(ArrayList value) {
        _fGroupList = value;
    }

    /** The roles that may be deleted (the custom ones). */
    public ArrayList getDeleteRoleList() {
        return _deleteRoleList;
    }

    public void setDeleteRoleList(ArrayList value) {
        _deleteRoleList = value;
    }
}
