package com.welnomex.octigate.sra;

import com.welnomex.common.log.Log;

import java.util.ArrayList;
import java.util.Date;

/**
 * The daily statistics reports stored in the database.
 */
public class DailyStatsManager {

    private static Log _log = new Log(DailyStatsManager.class);

    /** The reports (DailyStatsReport) of one day. */
    public ArrayList getReportList(Date day) {
        throw new UnsupportedOperationException("issue 14");
    }

    /** One report with its XML, or null when there is none with that ID. */
    public DailyStatsReport getReport(int reportId) {
        throw new UnsupportedOperationException("issue 14");
    }

    /** Deletes the reports of one day. */
    public void purgeReports(Date day) {
        throw new UnsupportedOperationException("issue 14");
    }
}
