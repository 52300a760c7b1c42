package com.welnomex.ve.report;

/**
 * Thrown when a report's chart or PDF cannot be produced.
 */
public class AnalysisException extends Exception
{
    public AnalysisException(Throwable cause)
    {
        super(cause);
    }

    /**
     * For a failure that has no underlying exception.
     */
    public AnalysisException(String message)
    {
        super(message);
    }
}
