package com.welnomex.ve.report.sql;

import static org.junit.Assert.assertEquals;

import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.Row;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The report data the report servlets ask for, computed from the rows of {@link ReportSeed}
 * (server 1200 holds the even requests: hour 9 has response times 1, 3, ... 59 ms).
 */
public class SqlUtilTest {

    private static SessionInfo si;

    @BeforeClass
    public static void seed() throws Exception {
        ReportSeed.insert();
        si = ReportSeed.sessionInfo();
    }

    private static Row row(DataSet data, int i) {
        return data.getRowList().get(i);
    }

    @Test
    public void trendHasOneBucketPerHourWithTheAverageOfItsRequests() throws Exception {
        DataSet trend = SqlUtil.getTrendDataSet(ReportSeed.report(0, "1"), si);
        assertEquals(25, trend.getRowList().size());
        assertEquals("2024^65^9", row(trend, 9).get(2));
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
        DataSet decomp = SqlUtil.getDecompDataSet(ReportSeed.report(7, "1"), "queueName", "2024^65^9", si);
        assertEquals(1, decomp.getRowList().size());
        assertEquals("ORDERS.Q", row(decomp, 0).get(1));
        assertEquals("30", row(decomp, 0).get(3).toString());
    }

    @Test
    public void lockDecompositionByServerCountsTheWholeRangeWithoutAKey() throws Exception {
        DataSet decomp = SqlUtil.getDecompDataSet(ReportSeed.report(8, "21"), "server", "", si);
        assertEquals("node1200.server1200", row(decomp, 0).get(1));
        assertEquals("150", row(decomp, 0).get(2).toString());
        assertEquals("75", row(decomp, 0).get(3).toString());
    }

    @Test
    public void detailListsTheRequestsOfTheBucketSlowestFirst() throws Exception {
        DataSet detail = SqlUtil.getDetailDataSet(ReportSeed.report(0, "1"), "requestName", "1202", "2024^65^9", si);
        assertEquals(30, detail.getRowList().size());
        assertEquals("1200058", row(detail, 0).get(0).toString());
        assertEquals("59", row(detail, 0).get(3).toString());
    }

    @Test
    public void mqiDetailFilteredByMqiCallReturnsTheCallsOfThatCall() throws Exception {
        ReportDef report = ReportSeed.report(7, "1");
        report.addParameter("mqiCall", "3");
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
    public void leftOutHoursAreNotCounted() throws Exception {
        ReportDef report = ReportSeed.report(0, "0");
        report.addParameter("hourUnselected", "9,11");
        DataSet decomp = SqlUtil.getDecompDataSet(report, "server", "", si);
        assertEquals("30", row(decomp, 0).get(3).toString());
    }

    @Test
    public void nestedSummaryGroupsTheNestedEntriesByType() throws Exception {
        DataSet nested = SqlUtil.getNestedDetailSummaryDataSet(ReportSeed.report(0, "1"), "requestType", "1", "null", si);
        assertEquals(3, nested.getRowList().size());
        Row lock = row(nested, 2);
        assertEquals(Integer.valueOf(43), lock.get(0));
        assertEquals(Long.valueOf(150), lock.get(2));
        assertEquals(new BigDecimal("75.000"), lock.get(4));
    }
}
