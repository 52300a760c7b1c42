package com.welnomex.ve.version;

/**
 * The version file is missing a value or cannot be read as a version file.
 */
public class VersionException extends Exception {

    /**
     * The message names the missing key, e.g. "No build.date in the version file".
     */
    public VersionException(String message) {
        super(message);
    }
}
