package com.welnomex.ve.heap;

/**
 * The data collector of a server cannot be reached (it is not registered with the kernel).
 */
public class SystemUnavailableException extends Exception {

    public SystemUnavailableException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure, such as a kernel lookup error, as the cause.
     */
    public SystemUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
