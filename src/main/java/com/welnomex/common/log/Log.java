/*
 * Wraps one java.util.logging Logger named after the given class, or "com.welnomex" when the class
 * is null. debug, info, warn and error map to FINE, INFO, WARNING and SEVERE and all go through
 * log. log builds the message text from the key and its argument. debugMessage writes its text as
 * is at FINE.
 */
package com.welnomex.common.log;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Message log of one class. A message is a key (or plain text) with optional arguments; it is
 * written through java.util.logging under the class name.
 */
public class Log {

    private final Logger logger;

    public Log(Class cls) {
        logger = Logger.getLogger(cls == null ? "com.welnomex" : cls.getName());
    }

    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    public void debugMessage(String message) {
        logger.fine(message);
    }

    public void debug(String key, Object args) {
        log(Level.FINE, key, args);
    }

    public void info(String key) {
        log(Level.INFO, key, null);
    }

    public void info(String key, Object args) {
        log(Level.INFO, key, args);
    }

    public void warn(String key) {
        log(Level.WARNING, key, null);
    }

    public void warn(String key, Object args) {
        log(Level.WARNING, key, args);
    }

    public void error(String key) {
        log(Level.SEVERE, key, null);
    }

    public void error(String key, Object args) {
        log(Level.SEVERE, key, args);
    }

    private void log(Level level, String key, Object args) {
        // Returning early when the level is off skips building the message text.
        if (!logger.isLoggable(level)) {
            return;
        }
        // A Throwable is attached to the record with the key as its message. An array is appended
        // as text, e.g. key "X" with {1, "a"} gives "X [1, a]". Any other value is appended after
        // a space, and null leaves the key alone.
        if (args instanceof Throwable) {
            logger.log(level, key, (Throwable) args);
        } else if (args instanceof Object[]) {
            logger.log(level, key + " " + Arrays.toString((Object[]) args));
        } else if (args != null) {
            logger.log(level, key + " " + args);
        } else {
            logger.log(level, key);
        }
    }
}
