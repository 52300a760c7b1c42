/*
 * Checked exception the resource handlers throw when a server lookup fails, carrying a message or
 * the wrapped cause.
 */
package com.welnomex.ve.sra;

/**
 * The monitored server cannot be reached.
 */
public class ServerUnavailableException extends Exception {

    public ServerUnavailableException() {
        super();
    }

    public ServerUnavailableException(String message) {
        super(message);
    }

    /**
     * SMFHandler wraps any failure of its server manager lookup here, so the original exception
     * stays attached as the cause.
     */
    public ServerUnavailableException(Exception cause) {
        super(cause);
    }
}
