package com.welnomex.ve.account;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * The data bean of the account management page: the account to delete (parameter deleteUserId),
 * the column the list is sorted by (sortField, one of SORT_FIELDS) and the order (sortOrder, ASC
 * or DESC), and the accounts to list.
 */
public class ManageAccountsPage implements Serializable {

    /** The account columns the list may be sorted by. */
    public static final List SORT_FIELDS = Arrays.asList(new String[] {
        "USERNAME", "FIRSTNAME", "LASTNAME", "EMAIL", "EXT_USER", "STATUS", "ROLEID",
        "DATE_CREATED", "DATE_UPDATED"});

    private int _deleteUserId;
    /**
     * These are the defaults when the request gives no usable sort: username, ascending.
     */
    private String _sortField = "USERNAME";
    private String _sortOrder = "ASC";
    private ArrayList _accountList = new ArrayList();

    public ManageAccountsPage() {
    }

    public ManageAccountsPage(HttpServletRequest request) {
        String deleteUserId = request.getParameter("deleteUserId");
        if (deleteUserId != null) {
            try {
                setDeleteUserId(Integer.parseInt(deleteUserId.trim()));
            } catch (NumberFormatException e) {
                // 0 means no account to delete, whether the id was missing or not a number.
                setDeleteUserId(0);
            }
        }
        String sortField = request.getParameter("sortField");
        // The value is upper-cased before the check, so "email" selects EMAIL. Anything not in
        // SORT_FIELDS keeps the default, so only listed column names get through.
        if (sortField != null && SORT_FIELDS.contains(sortField.toUpperCase())) {
            setSortField(sortField.toUpperCase());
        }
        String sortOrder = request.getParameter("sortOrder");
        // Only DESC, in any case, switches the order. Null or any other value keeps ASC.
        if ("DESC".equalsIgnoreCase(sortOrder)) {
            setSortOrder("DESC");
        }
    }

    /** The id of the account to delete; 0 for none. */
    public int getDeleteUserId() {
        return _deleteUserId;
    }

    public void setDeleteUserId(int value) {
        _deleteUserId = value;
    }

    public String getSortField() {
        return _sortField;
    }

    public void setSortField(String value) {
        _sortField = value;
    }

    public String getSortOrder() {
        return _sortOrder;
    }

    public void setSortOrder(String value) {
        _sortOrder = value;
    }

    /** The accounts (com.welnomex.octigate.account.Account) to list. */
    public ArrayList getAccountList() {
        return _accountList;
    }

    public void setAccountList(ArrayList value) {
        _accountList = value;
    }
}
