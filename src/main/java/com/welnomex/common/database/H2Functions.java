package com.welnomex.common.database;

/**
 * Functions the given SQL calls that H2 lacks; schema.sql declares them with CREATE ALIAS.
 */
public class H2Functions {

    /** DOUBLE(x) of DB2: the value as a double. */
    public static double toDouble(double value) {
        // H2 converts the argument to double when it is passed, so nothing is left to do.
        return value;
    }
}
