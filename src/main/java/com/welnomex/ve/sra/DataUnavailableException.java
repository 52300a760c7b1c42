package com.welnomex.ve.sra;

/**
 * The data asked for is not available from the publish server or the stored report.
 */
public class DataUnavailableException extends Exception {

    public DataUnavailableException() {
        super();
    }

    public DataUnavailableException(String message) {
        super(message);
    }

    /**
     * Wraps the RemoteException of a publish server call, so callers catch a single type.
     */
    public DataUnavailableException(Exception cause) {
        super(cause);
    }
}
