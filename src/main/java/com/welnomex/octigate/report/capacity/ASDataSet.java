package com.welnomex.octigate.report.capacity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The points of a capacity report (ASData, in time order) and the Y axis maximum the user set
 * (0 for none).
 */
public class ASDataSet implements Serializable
{
    /**
     * Callers fill this list in place through getData; no copy is made.
     */
    private ArrayList _data = new ArrayList();
    /**
     * Nothing in ASManager sets it, so the data sets it builds keep 0.
     */
    private long _yAxisMax = 0;

    public ArrayList getData()
    {
        return _data;
    }

    public boolean isEmpty()
    {
        return _data.isEmpty();
    }

    public long getYAxisMax()
    {
        return _yAxisMax;
    }

    public void setYAxisMax(long yAxisMax)
    {
        _yAxisMax = yAxisMax;
    }
}
