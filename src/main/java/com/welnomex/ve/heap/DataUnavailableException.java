package com.welnomex.ve.heap;

/**
 * The data collector answered but gave no heap data.
 */
public class DataUnavailableException extends Exception {

    /**
     * Carries a message only and no cause.
     */
    public DataUnavailableException(String message) {
        super(message);
    }
}
