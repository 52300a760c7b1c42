package com.welnomex.ve.trap;

/**
 * Failure of a trap action; TrapServlet passes it on as a ServletException.
 */
public class ActionException extends Exception {

    /**
     * Carries a message only. No cause is kept.
     */
    public ActionException(String message) {
        super(message);
    }
}
