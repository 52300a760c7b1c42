// Stand-in for the operating system's password check (PAM): the console signs an account in by
// checking the password of the account's operating system user. Here the users and the SHA-256
// of their passwords come from the credentials file named by com.welnomex.common.security.credentials
// in ve.properties (a system property of that name wins), one "user:<SHA-256 of the password, hex>" line each.
package com.welnomex.common.security;

import com.welnomex.common.log.Log;
import com.welnomex.common.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks an operating system user's password against the credentials file.
 */
public class SystemLogin {

    private static Log _log = new Log(SystemLogin.class);

    public static final String CREDENTIALS_KEY = "com.welnomex.common.security.credentials";

    /**
     * True when the last line of the credentials file for this user (a line added later changes
     * the password) holds the SHA-256 of this password; false otherwise, also when the file is
     * missing.
     */
    public static boolean checkPassword(String user, String password) {
        if (user == null || password == null) {
            return false;
        }
        String stored = storedHash(user);
        return stored != null && stored.equalsIgnoreCase(sha256Hex(password));
    }

    /**
     * The text after the colon of the last line of the credentials file for this user, or null
     * when the file has none for it or is missing.
     */
    static String storedHash(String user) {
        try {
            String fileName = System.getProperty(CREDENTIALS_KEY, FileUtil.getProperties().getProperty(CREDENTIALS_KEY));
            if (fileName == null) {
                return null;
            }
            File file = new File(fileName);
            if (!file.isFile()) {
                return null;
            }
            String stored = null;
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    int colon = line.indexOf(':');
                    if (colon > 0 && line.substring(0, colon).trim().equals(user)) {
                        stored = line.substring(colon + 1).trim();
                    }
                }
            }
            return stored;
        } catch (IOException e) {
            _log.error("ERROR", e);
        }
        return null;
    }

    /** The SHA-256 of the text's UTF-8 bytes, as lower-case hex. */
    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                hex.append(String.format("%02x", digest[i] & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
