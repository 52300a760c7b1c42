package com.welnomex.octigate.account;

/**
 * Home of the AccountManager, bound in JNDI as "AccountManagerHome".
 */
public class AccountManagerHome {

    public AccountManagerHome() {
    }

    public AccountManager create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        // AccountManager keeps no instance state, so every created manager behaves the same.
        return new AccountManager();
    }
}
