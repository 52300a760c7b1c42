package com.welnomex.octigate.account;

import java.io.Serializable;

/**
 * The landing page settings shared by all accounts: the two response-time thresholds (percent of
 * the baseline) and how the baseline is made (type, duration in days, fixed date range in
 * milliseconds, or a fixed response time in milliseconds).
 */
public class SystemProperties implements Serializable {

    /**
     * Percent of the baseline: 150 stands for 1.5 times the baseline response time.
     */
    private int _threshold1;
    private int _threshold2;
    /**
     * 1 averages over the last _baselineDuration days, 2 averages over the start and end dates,
     * and 3 uses _baselineResponseTime. AVM.baseline gives 0 for any other value.
     */
    private int _baselineType;
    private int _baselineDuration;
    /**
     * Epoch milliseconds. AVM includes the start and excludes the end.
     */
    private long _baselineStartDate;
    private long _baselineEndDate;
    private int _baselineResponseTime;

    public SystemProperties() {
    }

    public int getThreshold1() {
        return _threshold1;
    }

    public void setThreshold1(int value) {
        _threshold1 = value;
    }

    public int getThreshold2() {
        return _threshold2;
    }

    public void setThreshold2(int value) {
        _threshold2 = value;
    }

    public int getBaselineType() {
        return _baselineType;
    }

    public void setBaselineType(int value) {
        _baselineType = value;
    }

    public int getBaselineDuration() {
        return _baselineDuration;
    }

    public void setBaselineDuration(int value) {
        _baselineDuration = value;
    }

    public long getBaselineStartDate() {
        return _baselineStartDate;
    }

    public void setBaselineStartDate(long value) {
        _baselineStartDate = value;
    }

    public long getBaselineEndDate() {
        return _baselineEndDate;
    }

    public void setBaselineEndDate(long value) {
        _baselineEndDate = value;
    }

    public int getBaselineResponseTime() {
        return _baselineResponseTime;
    }

    public void setBaselineResponseTime(int value) {
        _baselineResponseTime = value;
    }
}
