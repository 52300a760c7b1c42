/*
 * Checks ReportHelper and ReportDef rules directly, with no servlet in between. The rules covered
 * are the unselected-time list, a preset date range, when a saved report can serve as a baseline,
 * and how a definition reads parameters that were never filled in. The baseline checks start from
 * two identical seed reports and change one of them at a time.
 */
package com.welnomex.ve.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * Rules the report jobs rest on: the times left out, the preset ranges, which saved reports can
 * be a baseline, and a definition taking the wizard's missing parameters.
 */
public class ReportRulesTest {

    @Test
    public void unselectedTimesAreTheRemovedOnesNotSelectedAgain() {
        // Entries are trimmed, so " 5" still counts as the reselected 5 and is dropped, and the
        // repeated 0 comes out once: "0,23".
        assertEquals("0,23", ReportHelper.getCheckedDates("5", "0, 5,23,0"));
        // Null for both lists gives an empty string rather than null.
        assertEquals("", ReportHelper.getCheckedDates(null, null));
    }

    @Test
    public void yesterdayRunsFromMidnightToMidnight() {
        GregorianCalendar[] range = ReportHelper.getDateRange(3);
        assertEquals(0, range[0].get(Calendar.HOUR_OF_DAY));
        // The one-hour tolerance lets a 23- or 25-hour daylight-saving day pass.
        assertEquals(24L * 3600 * 1000, range[1].getTimeInMillis() - range[0].getTimeInMillis(), 3600 * 1000);
        assertTrue(range[1].getTimeInMillis() <= System.currentTimeMillis());
        // The custom preset has no computed range, so its start is null.
        assertNull(ReportHelper.getDateRange(ReportHelper.PRESET_CUSTOM)[0]);
    }

    @Test
    public void baselineNeedsTheSameTypeMetricAndGrouping() {
        ReportDef def = Reports.seedReport("a");
        ReportDef base = Reports.seedReport("b");
        // The two seed reports differ only in name, so they match.
        assertTrue(ReportHelper.compatible(def, base));
        base.addParameter("reportDataGrouping", "day");
        // The seed groups by hour, so a base grouped by day no longer matches.
        assertFalse(ReportHelper.compatible(def, base));
        assertFalse(ReportHelper.compatible(def, null));
        ReportDef custom = ReportHelper.getCustomBaseReportDef(def);
        // Without baseStart and baseEnd parameters, no custom base definition can be built.
        assertNull(custom);
        String[][] base2 = {{"baseStart", "4"}, {"baseEnd", "5"}};
        // Fills Year, Month, Day, Hour and Min for both baseStart and baseEnd, which is what
        // getCustomBaseReportDef needs before it returns a definition.
        for (String[] b : base2) {
            def.addParameter(b[0] + "Year", "2024");
            def.addParameter(b[0] + "Month", "2");
            def.addParameter(b[0] + "Day", b[1]);
            def.addParameter(b[0] + "Hour", "0");
            def.addParameter(b[0] + "Min", "0");
        }
        // The built definition's report start is the source definition's base start.
        assertEquals(def.getBaseStartTime(), ReportHelper.getCustomBaseReportDef(def).getReportStartTime());
    }

    @Test
    public void definitionTakesAMissingParameter() {
        ReportDef def = new ReportDef();
        def.addParameter("requestName", null);
        // A null value is stored so that it reads back as an empty string.
        assertEquals("", def.getParameter("requestName"));
        // With no reportStart parameters, the start time is null.
        assertNull(def.getReportStartTime());
    }
}
