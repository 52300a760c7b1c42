// Stand-in for the operating system's user database, the one SystemLogin checks passwords
// against: a user exists when the credentials file (com.welnomex.common.security.credentials in
// ve.properties) has a line for it.
package com.welnomex.common.security;

/**
 * Checks names against the operating system's user list (the credentials file).
 */
public class UnixLogin {

    /**
     * Returns true when the operating system knows a user of this name; false for a null or
     * empty name, or when the user list cannot be read.
     */
    public static boolean userExists(String user) {
        if (user == null || user.length() == 0) {
            return false;
        }
        return SystemLogin.storedHash(user) != null;
    }
}
