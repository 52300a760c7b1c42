/*
 * Runs the application-sizing /ve actions on the seed data, starting from a session that already
 * holds a decomposed report. Each test dispatches an action through TestSupport.action, checks the
 * returned page path, and reads the table the action stores in the session. The setup gives the
 * summary and worst-performer actions their report and decomposition, and the lock tests swap in
 * other seed reports.
 */
package com.welnomex.ve.report.appsizing;

import static org.junit.Assert.assertEquals;

import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.heap.CellData;
import com.welnomex.ve.heap.CynTable;
import com.welnomex.ve.heap.RowData;
import com.welnomex.ve.report.sql.ReportSeed;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * Application sizing pages after a decomposition of the seed report (server 1200, hour 9 of
 * 5 March 2024 as the decomposed bucket).
 */
public class AppSizingTest {

    /**
     * A new session is made before each test, so attributes set in one test do not carry over.
     */
    private MockHttpSession session;

    @Before
    public void decomposed() throws Exception {
        // The reportDef, decompType and param1 attributes are what the actions read as the current
        // decomposition; param1 is the caret-separated bucket key of the seed day's hour 9.
        ReportSeed.insert();
        session = ReportSeed.session();
        session.setAttribute("reportDef", ReportSeed.report(0, "1"));
        session.setAttribute("decompType", "requestType");
        session.setAttribute("param1", "2024^65^9");
    }

    /**
     * Dispatches a GET on /ve with the action path as path info; the returned Page names the JSP
     * that would be shown.
     */
    private Page run(String path, String... params) throws Exception {
        MockHttpServletRequest request = TestSupport.request("GET", "/ve", path, params);
        request.setSession(session);
        return TestSupport.action(path, request);
    }

    /**
     * The value is turned into text with String.valueOf, so numbers compare as strings and a null
     * value reads as "null".
     */
    private static String cell(CynTable table, int row, int column) {
        return String.valueOf(((CellData) ((RowData) table.getRows().get(row)).getCells().get(column)).getValue());
    }

    @Test
    public void summaryShowsTheRequestsAndTheirNestedRequests() throws Exception {
        Page page = run("/report/summary", "decompValue", "1");
        assertEquals("/report/appsizing/report_detail_summary.jsp", page.getPath());
        CynTable requests = (CynTable) session.getAttribute("request_detail_summary_table");
        assertEquals(1, requests.getRows().size());
        // The request row shows 30 in both columns 1 and 4.
        assertEquals("30", cell(requests, 0, 1));
        assertEquals("30", cell(requests, 0, 4));
        CynTable nested = (CynTable) session.getAttribute("nested_request_detail_summary_table");
        // Three nested-request rows are expected, the first of type JDBC.
        assertEquals(3, nested.getRows().size());
        assertEquals("JDBC", cell(nested, 0, 0));
    }

    @Test
    public void worstPerformersAreTheSlowestNestedRequestsOfTheChosenType() throws Exception {
        run("/report/worst", "decompValue", "1", "worstFilter", "1", "drop1", "5", "drop2", "1");
        CynTable worst = (CynTable) session.getAttribute("worst_performers_table");
        // With the filter set, ten rows are expected; the first is a JDBC call on ORDERS with 5 in
        // column 2.
        assertEquals(10, worst.getRows().size());
        assertEquals("JDBC", cell(worst, 0, 0));
        assertEquals("ORDERS", cell(worst, 0, 1));
        assertEquals("5", cell(worst, 0, 2));
        CellData name = (CellData) ((RowData) worst.getRows().get(0)).getCells().get(1);
        // The name cell links to the trace page with fromWorst=1 and a request id that begins with
        // 12000.
        assertEquals(true, name.getUrl().startsWith("/am/reportTrace?fromWorst=1&requestId=12000"));
    }

    @Test
    public void worstPerformersWithoutFilterAreTheMostCpuIntensive() throws Exception {
        run("/report/worst", "decompValue", "1");
        CynTable worst = (CynTable) session.getAttribute("worst_performers_table");
        assertEquals(10, worst.getRows().size());
        // With no filter, the table's worstmetric2 property is "2" and values print with three
        // decimals.
        assertEquals("2", worst.getProperty("worstmetric2"));
        assertEquals("1.000", cell(worst, 0, 2));
    }

    @Test
    public void lockAcquisitionsOfAServerSortAndGoBack() throws Exception {
        session.setAttribute("reportDef", ReportSeed.report(8, "19"));
        // decompType now comes from the request parameters, not the session.
        session.removeAttribute("decompType");
        Page page = run("/report/lock", "type", "43", "decompType", "server", "decompValue", "1200");
        assertEquals("/report/appsizing/report_lock.jsp", page.getPath());
        CynTable locks = (CynTable) session.getAttribute("lock_table");
        assertEquals(1, locks.getRows().size());
        assertEquals("com.shop.Inventory", cell(locks, 0, 0));
        assertEquals("30", cell(locks, 0, 5));
        // The assertion uses the table fetched before the sort, which shows the sort is applied to
        // that same table object.
        run("/report/lock", "sortBy", "3", "sortOrder", "DESC");
        assertEquals("3", locks.getProperty(CynTable.SORT_BY));
        // With a decomposition in the session, "back" returns to the decomposition page.
        assertEquals("/report/report_decomp.jsp", run("/report/lock", "back", "1").getPath());
    }

    @Test
    public void backFromLocksWithoutADecompositionGoesToTheTrend() throws Exception {
        session.removeAttribute("decompType");
        // Without one, it returns to the trend page.
        assertEquals("/report/report_trend.jsp", run("/report/lock", "back", "1").getPath());
    }

    @Test
    public void lockContentionsOfTheOtherServer() throws Exception {
        session.setAttribute("reportDef", ReportSeed.report(8, "20"));
        ((com.welnomex.ve.report.ReportDef) session.getAttribute("reportDef")).setServerId(ReportSeed.SERVER_B);
        session.setAttribute("decompType", "server");
        run("/report/lock", "type", "44", "decompValue", "1201");
        CynTable locks = (CynTable) session.getAttribute("lock_table");
        // This table has six columns, and column 4 holds 30.
        assertEquals(6, locks.getColumns().size());
        assertEquals("java.lang.Object", cell(locks, 0, 0));
        assertEquals("30", cell(locks, 0, 4));
    }
}
