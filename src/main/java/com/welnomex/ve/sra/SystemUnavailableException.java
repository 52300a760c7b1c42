package com.welnomex.ve.sra;

/**
 * The data collector of a server cannot be reached.
 */
public class SystemUnavailableException extends Exception {

    public SystemUnavailableException() {
        super();
    }

    public SystemUnavailableException(String message) {
        super(message);
    }

    /**
     * The message becomes the cause's toString(), and the cause is kept for logging.
     */
    public SystemUnavailableException(Exception cause) {
        super(cause);
    }
}
