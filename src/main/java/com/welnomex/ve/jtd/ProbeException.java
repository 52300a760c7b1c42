package com.welnomex.ve.jtd;

/**
 * A data collector failed to answer a JVM thread query.
 */
public class ProbeException extends Exception {

    public ProbeException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause so its stack trace is not lost.
     */
    public ProbeException(String message, Throwable cause) {
        super(message, cause);
    }
}
