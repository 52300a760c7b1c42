/*
 * Checks the trend, decomposition, detail, nested-summary and top data sets SqlUtil builds for
 * report definitions, with expected numbers derived from the ReportSeed rows. seed() inserts the
 * seed once and adds a few REQUEST rows with MERGE, so repeated runs keep one copy of each. Each
 * test builds a definition with ReportSeed.report or the local report helper. It then calls one
 * SqlUtil method with the shared SessionInfo and reads cells by row and column index through row.
 */
package com.welnomex.ve.report.sql;

import static org.junit.Assert.assertEquals;

import com.welnomex.ve.TestSupport;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.Row;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import com.welnomex.octigate.common.DbAccessContainer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The report data the report servlets ask for, computed from the rows of {@link ReportSeed}
 * (server 1200 holds the even requests: hour 9 has response times 1, 3, ... 59 ms).
 */
public class SqlUtilTest {

    /**
     * Session info from the seed, passed to every SqlUtil call.
     */
    private static SessionInfo si;

    @BeforeClass
    public static void seed() throws Exception {
        ReportSeed.insert();
        si = ReportSeed.sessionInfo();
        // Rows of these tests (requests 1250000+), outside the seed day: requests of server 1200
        // around New Year 2025 (10, 30 and 50 ms; the second with a CICS SQL call, type 21), and
        // one lock acquisition of server 1201 and one contention of server 1200 on 4 March 2024.
        try (Connection conn = new DbAccessContainer().getDbConn();
             PreparedStatement ps = conn.prepareStatement("MERGE INTO REQUEST (PROBEID, REQUEST_ID, ENTRY_SEQ,"
                 + " REQUEST_TYPE, START_TIME, END_TIME, RESPONSE_TIME, CPU_TIME, SAMPLE_RATE, CLEARED_SAMPLING,"
                 + " MONITOR_LEV, REQUESTNAME_ID, APPNAME_ID, URL_ID, TOP_RN_ID, TOP_AN_ID, TOP_UN_ID, PAR_CN_ID,"
                 + " PAR_MN_ID, TOP_RTYPE, SQL_CALL) KEY (PROBEID, REQUEST_ID, ENTRY_SEQ) VALUES (?, ?, ?, ?, ?, ?,"
                 + " ?, 1000000, 1, 1, 3, ?, ?, ?, 1201, 1202, 1203, 1204, 1205, 1, 0)")) {
            // Columns are probe, request id, entry sequence, request type, start time, response
            // time scaled by 1000, and the request name, application name and URL ids. Entry 1 of
            // request 1250001 is the nested type-21 call.
            Object[][] rows = {
                {1200, 1250000, 0, 1, "2024-12-30 10:00:00", 10000, 1201, 1202, 1203},
                {1200, 1250001, 0, 1, "2025-01-02 10:00:00", 30000, 1201, 1202, 1203},
                {1200, 1250001, 1, 21, "2025-01-02 10:00:00", 1000, 1206, 1207, 1207},
                {1200, 1250002, 0, 1, "2025-01-07 10:00:00", 50000, 1201, 1202, 1203},
                {1201, 1250003, 2, 43, "2024-03-04 09:00:00", 2000, 1208, 1209, 1210},
                {1200, 1250004, 2, 44, "2024-03-04 09:00:00", 2000, 1208, 1209, 1210},
            };
            for (Object[] r : rows) {
                Timestamp start = Timestamp.valueOf((String) r[4]);
                // x walks the placeholders in order: four ints, the two timestamps, then four more
                // ints.
                int x = 1;
                for (int i = 0; i < 4; i++) {
                    ps.setInt(x++, (Integer) r[i]);
                }
                ps.setTimestamp(x++, start);
                // The end is the start plus the response time divided by 1000; for example, 30000
                // puts the end 30 ms after the start.
                ps.setTimestamp(x++, new Timestamp(start.getTime() + (Integer) r[5] / 1000));
                // Columns 5 to 8 fill RESPONSE_TIME and the three name ids, in the order of the
                // remaining placeholders.
                for (int i = 5; i < 9; i++) {
                    ps.setInt(x++, (Integer) r[i]);
                }
                ps.executeUpdate();
            }
        }
    }

    /** A report of server 1200 from 00:00 of the start day to 00:00 of the end day (month from 0). */
    private static ReportDef report(int type, String metric, String grouping, int[] start, int[] end) {
        ReportDef report = ReportSeed.report(type, metric);
        report.addParameter("reportDataGrouping", grouping);
        int[][] days = {start, end};
        String[] names = {"reportStart", "reportEnd"};
        // Both days become Year, Month and Day parameters under the reportStart and reportEnd
        // prefixes.
        for (int i = 0; i < 2; i++) {
            report.addParameter(names[i] + "Year", String.valueOf(days[i][0]));
            report.addParameter(names[i] + "Month", String.valueOf(days[i][1]));
            report.addParameter(names[i] + "Day", String.valueOf(days[i][2]));
        }
        return report;
    }

    private static Row row(DataSet data, int i) {
        return data.getRowList().get(i);
    }

    @Test
    public void trendHasOneBucketPerHourWithTheAverageOfItsRequests() throws Exception {
        DataSet trend = SqlUtil.getTrendDataSet(ReportSeed.report(0, "1"), si);
        assertEquals(25, trend.getRowList().size());
        // Bucket keys join their parts with a caret. This hour-9 key is passed to the
        // decomposition and detail tests below to pick the same hour.
        assertEquals("2024^65^9", row(trend, 9).get(2));
        // Hour 9 averages the odd response times 1 to 59: (1 + 59) / 2 = 30.
        assertEquals("30", row(trend, 9).get(1).toString());
        assertEquals("90", row(trend, 10).get(1).toString());
        assertEquals("15", row(trend, 11).get(5).toString());
        assertEquals("0", row(trend, 12).get(5).toString());
    }

    @Test
    public void lockTrendCountsTheAcquisitionsOfTheServer() throws Exception {
        DataSet trend = SqlUtil.getTrendDataSet(ReportSeed.report(8, "19"), si);
        assertEquals("30", row(trend, 10).get(1).toString());
    }

    @Test
    public void decompositionOfOneBucketSplitsItByServer() throws Exception {
        // Splitting the hour-9 bucket by queue name gives one queue carrying the bucket's average
        // of 30.
        DataSet decomp = SqlUtil.getDecompDataSet(ReportSeed.report(7, "1"), "queueName", "2024^65^9", si);
        assertEquals(1, decomp.getRowList().size());
        assertEquals("ORDERS.Q", row(decomp, 0).get(1));
        assertEquals("30", row(decomp, 0).get(3).toString());
    }

    @Test
    public void lockDecompositionByServerCountsTheWholeRangeWithoutAKey() throws Exception {
        // An empty bucket key takes the whole report range instead of a single hour.
        DataSet decomp = SqlUtil.getDecompDataSet(ReportSeed.report(8, "21"), "server", "", si);
        assertEquals("node1200.server1200", row(decomp, 0).get(1));
        assertEquals("150", row(decomp, 0).get(2).toString());
        assertEquals("75", row(decomp, 0).get(3).toString());
    }

    @Test
    public void detailListsTheRequestsOfTheBucketSlowestFirst() throws Exception {
        DataSet detail = SqlUtil.getDetailDataSet(ReportSeed.report(0, "1"), "requestName", "1202", "2024^65^9", si);
        // Hour 9 has thirty requests of 1, 3, ... 59 ms. Slowest first puts the 59 ms request at
        // the top.
        assertEquals(30, detail.getRowList().size());
        assertEquals("1200058", row(detail, 0).get(0).toString());
        assertEquals("59", row(detail, 0).get(3).toString());
    }

    @Test
    public void mqiDetailFilteredByMqiCallReturnsTheCallsOfThatCall() throws Exception {
        ReportDef report = ReportSeed.report(7, "1");
        report.addParameter("mqiCall", "3");
        // The same detail gives 75 calls with mqiCall 3 and none with 4, so the filter restricts
        // rows by call.
        assertEquals(75, SqlUtil.getDetailDataSet(report, "server", "1200", "", si).getRowList().size());
        report.addParameter("mqiCall", "4");
        assertEquals(0, SqlUtil.getDetailDataSet(report, "server", "1200", "", si).getRowList().size());
    }

    @Test
    public void lockDetailNamesTheLockAndItsHolder() throws Exception {
        Row first = row(SqlUtil.getDetailDataSet(ReportSeed.report(8, "19"), "server", "1200", "2024^65^9", si), 0);
        assertEquals("java.lang.Object", first.get(3));
        assertEquals("com.shop.Inventory", first.get(4));
        assertEquals("reserve", first.get(5));
    }

    @Test
    public void topReportRanksTheSlowestRequests() throws Exception {
        ReportDef report = ReportSeed.report(0, "1");
        report.addParameter("topReportType", "2");
        DataSet top = SqlUtil.getTopReportDataSet(report, si);
        assertEquals("/shop/cart", row(top, 0).get(1));
        assertEquals("75", row(top, 0).get(2).toString());
    }

    @Test
    public void topReportLeavesOutRequestsClearedBySampling() throws Exception {
        // A request with CLEARED_SAMPLING 0 is added in the seed range. The top value stays 75, so
        // the row is not counted. The finally block deletes it even when the assertion fails.
        TestSupport.sql("insert into REQUEST (PROBEID, REQUEST_ID, ENTRY_SEQ, REQUEST_TYPE, START_TIME,"
            + " END_TIME, CLEARED_SAMPLING, REQUESTNAME_ID) values (1200, 1250010, 0, 1, ?, ?, 0, 1201)",
            Timestamp.valueOf("2024-03-05 09:30:00"), Timestamp.valueOf("2024-03-05 09:30:01"));
        try {
            ReportDef report = ReportSeed.report(0, "1");
            report.addParameter("topReportType", "0");
            assertEquals("75", row(SqlUtil.getTopReportDataSet(report, si), 0).get(2).toString());
        } finally {
            TestSupport.sql("delete from REQUEST where REQUEST_ID = 1250010");
        }
    }

    @Test
    public void leftOutHoursAreNotCounted() throws Exception {
        ReportDef report = ReportSeed.report(0, "0");
        // The hours to leave out are given as a comma-separated list.
        report.addParameter("hourUnselected", "9,11");
        DataSet decomp = SqlUtil.getDecompDataSet(report, "server", "", si);
        assertEquals("30", row(decomp, 0).get(3).toString());
    }

    @Test
    public void nestedSummaryGroupsTheNestedEntriesByType() throws Exception {
        DataSet nested = SqlUtil.getNestedDetailSummaryDataSet(ReportSeed.report(0, "1"), "requestType", "1", "null", si);
        assertEquals(3, nested.getRowList().size());
        Row lock = row(nested, 2);
        // The third row is request type 43. It has 150 in its count column and an average of 75 as
        // a BigDecimal with three decimals.
        assertEquals(Integer.valueOf(43), lock.get(0));
        assertEquals(Long.valueOf(150), lock.get(2));
        assertEquals(new BigDecimal("75.000"), lock.get(4));
    }

    @Test
    public void weeklyTrendPutsTheLastDaysOfDecemberIntoTheWeekOfNewYear() throws Exception {
        // The range covers the extra requests of server 1200 written in seed(). The first weekly
        // bucket averages 10 and 30 into 20 with a count of 2, and the next holds the 50 ms
        // request alone.
        DataSet trend = SqlUtil.getTrendDataSet(report(0, "1", "week", new int[] {2024, 11, 30},
            new int[] {2025, 0, 13}), si);
        assertEquals(3, trend.getRowList().size());
        assertEquals("2025^1", row(trend, 0).get(2));
        assertEquals("20", row(trend, 0).get(1).toString());
        assertEquals("2", row(trend, 0).get(5).toString());
        assertEquals("50", row(trend, 1).get(1).toString());
    }

    @Test
    public void lockDetailsCountOnlyTheLocksOfTheirServer() throws Exception {
        Row acquisitions = row(SqlUtil.getDetailLockAcquisitionDataSet(ReportSeed.report(8, "19"), "server", "1200", "", si), 0);
        // Acquisitions are read from column 5; contentions for the second seed server are read
        // from column 4 with key 1201.
        assertEquals(Integer.valueOf(75), acquisitions.get(5));
        ReportDef report = ReportSeed.report(8, "20");
        report.setServerId(ReportSeed.SERVER_B);
        Row contentions = row(SqlUtil.getDetailLockContentionDataSet(report, "server", "1201", "", si), 0);
        assertEquals("75", contentions.get(4).toString());
    }

    @Test
    public void lockAcquisitionsOfARowOfTheRequestNameDecomposition() throws Exception {
        DataSet decomp = SqlUtil.getDecompDataSet(ReportSeed.report(8, "19"), "requestName", "", si);
        // The first decomposition row's key is fed back as the request-name value, giving one
        // acquisition detail row.
        String value = String.valueOf(row(decomp, 0).get(0));
        assertEquals(1, SqlUtil.getDetailLockAcquisitionDataSet(ReportSeed.report(8, "19"), "requestName", value, "", si)
            .getRowList().size());
    }

    @Test
    public void topSqlReportsCountCicsSqlCalls() throws Exception {
        // Hour grouping over a range that holds the request with its nested type-21 call. Top type
        // 7 lists that call's method once; type 6 lists the request that made it.
        ReportDef report = report(0, "1", "hour", new int[] {2025, 0, 1}, new int[] {2025, 0, 3});
        report.addParameter("topReportType", "7");
        DataSet methods = SqlUtil.getTopReportDataSet(report, si);
        assertEquals(1, methods.getRowList().size());
        assertEquals("com.shop.Cart.checkout", row(methods, 0).get(1));
        assertEquals(Integer.valueOf(1), row(methods, 0).get(2));
        report.addParameter("topReportType", "6");
        DataSet requests = SqlUtil.getTopReportDataSet(report, si);
        assertEquals(1, requests.getRowList().size());
        assertEquals("/shop/cart", row(requests, 0).get(1));
    }
}
