package com.welnomex.ve.report.sql;

/**
 * A report definition names a report type, metric, grouping or request type that is not known.
 */
public class UnknownDefinitionException extends Exception
{
    /**
     * A checked exception; the message is passed on unchanged.
     */
    public UnknownDefinitionException(String message)
    {
        super(message);
    }
}
