package com.welnomex.octigate.runtime;

/**
 * A data collector failed to answer a runtime or installed-binaries query.
 */
public class ProbeException extends Exception {

    public ProbeException(String message) {
        super(message);
    }

    /**
     * Keeps the lower-level failure as the cause, with its stack trace.
     */
    public ProbeException(String message, Throwable cause) {
        super(message, cause);
    }
}
