package com.welnomex.octigate.report.capacity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One point of a capacity report: the X and Y metric values of one minute.
 */
public class ASData implements Serializable
{
    /**
     * Holds whole numbers only: ASManager rounds the X value, e.g. 12.6 to 13, while Y keeps its
     * fraction.
     */
    private long _xAxisValue;
    private double _yAxisValue;
    /**
     * Start of the minute, as DATE_TRUNC('MINUTE') returns it.
     */
    private Timestamp _currentTime;

    public ASData(long xAxisValue, double yAxisValue, Timestamp currentTime)
    {
        _xAxisValue = xAxisValue;
        _yAxisValue = yAxisValue;
        _currentTime = currentTime;
    }

    public long getXAxisValue()
    {
        return _xAxisValue;
    }

    public double getYAxisValue()
    {
        return _yAxisValue;
    }

    /**
     * The minute the point stands for.
     */
    public Timestamp getCurrentTime()
    {
        return _currentTime;
    }
}
