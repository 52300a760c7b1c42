package com.welnomex.ve.sra;

/**
 * The publish server that holds the data of a server cannot be reached.
 */
public class PSUnavailableException extends Exception {

    public PSUnavailableException() {
        super();
    }

    public PSUnavailableException(String message) {
        super(message);
    }

    /**
     * The underlying exception is kept as the cause.
     */
    public PSUnavailableException(Exception cause) {
        super(cause);
    }
}
