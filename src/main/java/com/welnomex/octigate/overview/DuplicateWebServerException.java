package com.welnomex.octigate.overview;

/**
 * Thrown when a web server is added whose IP address and port are watched already.
 */
public class DuplicateWebServerException extends Exception {

    /**
     * The message is the duplicate address as "ip:port", as WSManager builds it.
     */
    public DuplicateWebServerException(String message) {
        super(message);
    }
}
