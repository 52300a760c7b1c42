package com.welnomex.ve.jtd;

import java.io.Serializable;

/**
 * When a server's threads were read and what it was: the snapshot date and time, the
 * application server's name and the number of threads. Strings default to "".
 */
public class SnapshotBean implements Serializable {

    /**
     * Every field starts as "" so the getters return text until a setter is given null.
     */
    private String snapshotDate = "";

    private String snapshotTime = "";

    private String appServerName = "";

    /**
     * The thread count is kept as text like the other fields, not as a number.
     */
    private String totalThreadCount = "";

    public String getSnapshotDate() {
        return snapshotDate;
    }

    public void setSnapshotDate(String val) {
        snapshotDate = val;
    }

    public String getSnapshotTime() {
        return snapshotTime;
    }

    public void setSnapshotTime(String val) {
        snapshotTime = val;
    }

    public String getAppServerName() {
        return appServerName;
    }

    public void setAppServerName(String val) {
        appServerName = val;
    }

    public String getTotalThreadCount() {
        return totalThreadCount;
    }

    public void setTotalThreadCount(String val) {
        totalThreadCount = val;
    }
}
