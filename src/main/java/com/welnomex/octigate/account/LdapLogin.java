package com.welnomex.octigate.account;

import com.welnomex.common.log.Log;
import com.welnomex.common.util.FileUtil;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;

/**
 * The directory server accounts may be checked against. It is used only when ve.properties names
 * one (key com.welnomex.octigate.account.LdapLogin.url, with .base the search base); without it
 * there is no connection and external users are operating system users.
 */
public class LdapLogin {

    private static Log _log = new Log(LdapLogin.class);

    static final String URL_KEY = "com.welnomex.octigate.account.LdapLogin.url";
    static final String BASE_KEY = "com.welnomex.octigate.account.LdapLogin.base";

    private String _url;
    private String _base;

    public LdapLogin() {
        try {
            Properties properties = FileUtil.getProperties();
            _url = properties.getProperty(URL_KEY);
            // Without a base the search starts at the entry the URL names.
            _base = properties.getProperty(BASE_KEY, "");
        } catch (Exception e) {
            // A failed read leaves _url null, which every check below treats as no directory
            // configured.
            _log.error("ERROR", e);
        }
    }

    /** True when a directory server is configured and answers. */
    public boolean connectionExists() {
        // With no server configured, this returns false without trying to connect.
        if (_url == null || _url.trim().length() == 0) {
            return false;
        }
        DirContext ctx = null;
        try {
            ctx = open();
            return true;
        } catch (NamingException e) {
            _log.error("ERROR", e);
            // Any directory error counts as no connection; the cause is only logged.
            return false;
        } finally {
            // Each check opens its own context and closes it here. When open fails, ctx is still
            // null and close skips it.
            close(ctx);
        }
    }

    /** True when the directory holds an entry whose uid is this user. */
    public boolean userExists(String user) {
        if (_url == null || _url.trim().length() == 0 || user == null) {
            return false;
        }
        DirContext ctx = null;
        try {
            ctx = open();
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // The user name is passed as a filter argument, not pasted into the filter text, so
            // characters such as * or ) in it are escaped rather than read as filter syntax.
            NamingEnumeration found = ctx.search(_base, "(uid={0})", new Object[] {user}, controls);
            // Only whether a match exists matters; no entry is read.
            boolean exists = found.hasMore();
            found.close();
            return exists;
        } catch (NamingException e) {
            _log.error("ERROR", e);
            // A directory error reads as no such user, the same answer as a missing entry.
            return false;
        } finally {
            close(ctx);
        }
    }

    private DirContext open() throws NamingException {
        Hashtable env = new Hashtable();
        // Uses the JDK's built-in LDAP provider; no credentials are set in env.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, _url);
        return new InitialDirContext(env);
    }

    private static void close(DirContext ctx) {
        if (ctx != null) {
            try {
                ctx.close();
            } catch (NamingException e) {
                _log.error("ERROR", e);
            }
        }
    }
}
