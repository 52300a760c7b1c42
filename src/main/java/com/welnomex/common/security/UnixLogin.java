package com.welnomex.common.security;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import com.welnomex.common.log.Log;

/**
 * Checks names against the operating system's user list (/etc/passwd).
 */
public class UnixLogin {

    private static Log _log = new Log(UnixLogin.class);

    /** The file that lists the operating system users, one "name:..." line each. */
    static final String PASSWD_FILE = "/etc/passwd";

    /**
     * Returns true when the operating system knows a user of this name; false for a null or
     * empty name, or when the user list cannot be read.
     */
    public static boolean userExists(String user) {
        if (user == null || user.length() == 0) {
            return false;
        }
        try (BufferedReader in = new BufferedReader(new FileReader(PASSWD_FILE))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith(user + ":")) {
                    return true;
                }
            }
        } catch (IOException e) {
            _log.error("ERROR", e);
        }
        return false;
    }
}
