package com.welnomex.octigate.servergroup;

/**
 * Thrown when a server group would get the name of another group.
 */
public class DuplicateNameException extends Exception {

    public DuplicateNameException() {
    }

    /**
     * The name passed in becomes the exception message.
     */
    public DuplicateNameException(String name) {
        super(name);
    }
}
