package com.welnomex.common.util;

import java.text.DecimalFormat;

/**
 * String checks and edits shared by the console's pages and forms.
 */
public class StringUtil {

    /**
     * The backslash and quote are escaped, so the set is + \ ~ ; # @ ".
     */
    private static final String SPECIAL_CHARACTERS = "+\\~;#@\"";

    /**
     * Removes every trailing character of s that is one of chars, e.g. ("/home//", "/") gives "/home".
     */
    public static String StripTrailingChars(String s, String chars) {
        if (s == null) {
            return null;
        }
        int end = s.length();
        // Only the tail is trimmed. A string made only of those characters gives "", e.g. ("///",
        // "/").
        while (end > 0 && chars.indexOf(s.charAt(end - 1)) != -1) {
            end--;
        }
        return s.substring(0, end);
    }

    /** True when s is not empty and holds only letters and digits. */
    public static boolean isAlphaNumeric(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            // Any Unicode letter or digit counts, e.g. "é" or Arabic-Indic digits.
            if (!Character.isLetterOrDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** True when s holds none of + \ ~ ; # @ ". */
    public static boolean hasNoSpecialCharacters(String s) {
        // s must not be null.
        for (int i = 0; i < s.length(); i++) {
            if (SPECIAL_CHARACTERS.indexOf(s.charAt(i)) != -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for the form local@domain.tld: one @, a non-empty local part, a dotted domain with
     * no empty label, and no spaces.
     */
    public static boolean hasValidEmailForm(String address) {
        if (address == null || address.indexOf(' ') != -1) {
            return false;
        }
        int at = address.indexOf('@');
        // at < 1 rejects a missing @ (-1) and an empty local part (0).
        if (at < 1 || at != address.lastIndexOf('@')) {
            return false;
        }
        String domain = address.substring(at + 1);
        if (domain.indexOf('.') < 1 || domain.endsWith(".") || domain.indexOf("..") != -1) {
            return false;
        }
        return true;
    }

    /** Replaces every occurrence of from in s by to. */
    public static String replace(String s, String from, String to) {
        // An empty "from" would match forever, so s is returned unchanged.
        if (s == null || from == null || from.length() == 0) {
            return s;
        }
        StringBuffer result = new StringBuffer();
        int start = 0;
        int pos;
        while ((pos = s.indexOf(from, start)) != -1) {
            result.append(s.substring(start, pos)).append(to);
            // Scanning resumes after the match, so replacement text is not scanned again. ("aaa",
            // "a", "aa") gives "aaaaaa".
            start = pos + from.length();
        }
        result.append(s.substring(start));
        return result.toString();
    }

    /** Formats a number with exactly two decimals, e.g. 3.14159 gives "3.14". */
    public static String formatTwoDigits(double value) {
        // Rounds half-even (0.125 gives "0.12") and uses the default locale's decimal separator,
        // which may be a comma.
        return new DecimalFormat("0.00").format(value);
    }
}
