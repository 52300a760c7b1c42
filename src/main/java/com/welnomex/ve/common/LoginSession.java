package com.welnomex.ve.common;

import com.welnomex.common.audit.Audit;
import com.welnomex.common.log.Log;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.account.AccountManager;
import com.welnomex.octigate.account.AccountManagerHome;
import com.welnomex.octigate.account.Function;
import com.welnomex.octigate.common.EJBFinder;

import java.util.ArrayList;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Supports user login
 */
public class LoginSession implements HttpSessionBindingListener {
    private static final String copyright =
            "(c) 2002 Fabrikam Inc.\n" +
                    "All Rights Reserved\n";

    private static Log _log = new Log(LoginSession.loginSessionClass == null ? (LoginSession.loginSessionClass = classForName("com.welnomex.ve.common.LoginSession")) : LoginSession.loginSessionClass);

    /**
     * Is Logged In
     * Indicates whether the user is logged in
     */
    private boolean _isLoggedIn;

    public boolean getIsLoggedIn() {
        return _isLoggedIn;
    }

    /** Marks the user logged out, so that unbinding this session audits no timeout. */
    public void logout() {
        _isLoggedIn = false;
    }

    /* Constructors */
    public LoginSession() {
        _isLoggedIn = false;
        _account = null;
    }

    public LoginSession(Account account) throws Exception {
        _isLoggedIn = true;
        _account = account;

        AccountManagerHome accountManagerHome = (AccountManagerHome)
                EJBFinder.getInstance().findEJBHome("AccountManagerHome", accountManagerHomeClass == null ? (accountManagerHomeClass = classForName("com.welnomex.octigate.account.AccountManagerHome")) : accountManagerHomeClass);
        AccountManager accountManager = accountManagerHome.create();

        _functionList = accountManager.findFunctionListByAccount(account);
        _allFunctionsList = accountManager.findFunctionList();
    }

    /**
     * Account
     * The account of the logged-in user.
     */
    private Account _account;

    public Account getAccount() {
        return _account;
    }

    public void valueBound(HttpSessionBindingEvent event) {

    }

    /**
     * When a login session is unbound from the web session object, audit a
     * timeout for the logged-in user.
     */
    public void valueUnbound(HttpSessionBindingEvent event) {
        if (getIsLoggedIn()) {
            Audit.add("TIMEOUT", getAccount().getUsername());
        }
    }

    /**
     * Function list
     * List of functions that the user can access.
     */
    private ArrayList _functionList;
    private ArrayList _allFunctionsList;

    /**
     * Has Admin Role
     * Returns whether the user has the admin role
     */
    public boolean hasAdminRole() {
        if (_account.getRoleId() == 1) {// Admin role
            return true;
        } else {
            return false;
        }
    }

    /**
     * Has Access To Function
     * Returns whether the user has access to the functionName. Functions not
     * covered by the full function list are open to everyone.
     */
    public boolean hasAccessToFunction(String functionName) {
        boolean val = false;
        int size = 0;
        int size2 = 0;
        if (_allFunctionsList != null) {
            size = _allFunctionsList.size();
        }
        if (_functionList != null) {
            size2 = _functionList.size();
        }
        for (int i = 0; i < size; i++) {
            Function function = (Function) _allFunctionsList.get(i);
            if (functionName.startsWith(function.getFunction())) {
                val = true;
                break;
            }
        }

        if (val == true) {
            val = false;
            for (int i = 0; i < size2; i++) {
                Function function = (Function) _functionList.get(i);
                if (functionName.startsWith(function.getFunction())) {
                    val = true;
                    break;
                }
            }
        } else {
            val = true;
        }

        Object[] logArgs = new Object[2];
        if (getAccount() != null) {
            logArgs[0] = getAccount().getUsername();
        } else {
            logArgs[0] = "UNKNOWN_USER";
        }
        logArgs[1] = functionName;
        if (val) _log.debug("ACCESS_ALLOWED", logArgs);
        else _log.debug("ACCESS_DENIED", logArgs);

        return val;
    }

    static Class loginSessionClass;

    static Class accountManagerHomeClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
