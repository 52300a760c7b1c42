/*
 * Seeds REQUEST, SERVERSTATS, METHOD and TRAPHISTORY rows at fixed dates, then runs the trim's
 * confirm and process steps with 2001-03-02 as the cut-off. Confirm must report per-table counts
 * of what will go, and process must report the same counts and actually remove those rows. The
 * second test covers requests whose entries straddle the cut-off and requests linked to a kept
 * trap entry.
 */
package com.welnomex.ve.datatrim;

import static org.junit.Assert.assertEquals;

import com.welnomex.ve.TestSupport;
import com.welnomex.ve.framework.Page;

import java.sql.Timestamp;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** Data trim of the rows of two servers (probes 2091, 2092) on two days of 2001. */
public class DataTrimTest {

    /**
     * Holds the request of the most recent action so a test can read the counts it left behind.
     */
    private MockHttpServletRequest last;

    /**
     * No session is attached; the date is the only parameter.
     */
    private Page action(String path, String date) throws Exception {
        last = TestSupport.request("POST", "/ve", path, "date", date);
        return TestSupport.action(path, last);
    }

    @Test
    public void trimsTheOlderDayOnly() throws Exception {
        for (int probe = 2091; probe <= 2092; probe++) {
            for (int day = 1; day <= 2; day++) {
                // day 1 and 2 give 2001-03-01 and 2001-03-02 at 10:00, so each probe has one row
                // before the cut-off and one on it.
                Timestamp time = Timestamp.valueOf("2001-03-0" + day + " 10:00:00");
                TestSupport.sql("insert into REQUEST (PROBEID, REQUEST_ID, ENTRY_SEQ, REQUEST_TYPE, START_TIME, END_TIME)"
                    + " values (?, ?, 0, 1, ?, ?)", probe, probe * 100 + day, time, time);
                TestSupport.sql("insert into SERVERSTATS (PROBE_ID, CURRENT_TIME, STATUS) values (?, ?, 1)", probe, time);
            }
        }
        // An empty date is refused with INVALID_DATE alone.
        assertEquals("[com.welnomex.ve.datatrim.DataTrimAction.INVALID_DATE]",
            action("/dataTrim/confirm", "").getMessageKeyList().toString());
        assertEquals("/dataTrim/confirm.jsp", action("/dataTrim/confirm", "2001-03-02").getPath());
        Map counts = (Map) last.getAttribute("counts");
        // One row per probe lies before the cut-off in each table, giving 2 and 2.
        assertEquals("2 2", counts.get("REQUEST") + " " + counts.get("SERVERSTATS"));
        assertEquals("/dataTrim/result.jsp", action("/dataTrim/process", "2001-03-02").getPath());
        // Process must report the same counts that confirm showed.
        assertEquals(counts, last.getAttribute("counts"));
        assertEquals(2L, TestSupport.value("select count(*) from REQUEST where PROBEID in (2091, 2092)"
            + " and START_TIME >= timestamp '2001-03-02 00:00:00'"));
        assertEquals(0L, TestSupport.value("select count(*) from SERVERSTATS where PROBE_ID in (2091, 2092)"
            + " and SERVERSTATS.CURRENT_TIME < timestamp '2001-03-02 00:00:00'"));
    }

    @Test
    public void storedTracesGoWholeAndTrapTracesWithTheirEntries() throws Exception {
        // request 2095 starts before the date and runs past it; trap entry 2093, kept, has a trace from before it
        TestSupport.sql("insert into TRAPHISTORY (THID, TRAPDEFID, TRAPNAME, SERVERID, ACTIONTYPE, SEVERITY, ACTIONTIME)"
            + " values (2093, 1, 'Slow', 2093, 1, 1, timestamp '2001-03-02 00:01:00')");
        // Request id, entry sequence and start time for each REQUEST row. Every row also gets a
        // METHOD row, so each request id has two of each.
        String[][] rows = {{"2095", "0", "2001-03-01 23:59:00"}, {"2095", "1", "2001-03-02 00:00:30"},
            {"2093", "0", "2001-03-01 23:59:50"}, {"2093", "1", "2001-03-01 23:59:55"}};
        for (String[] row : rows) {
            Timestamp time = Timestamp.valueOf(row[2]);
            TestSupport.sql("insert into REQUEST (PROBEID, REQUEST_ID, ENTRY_SEQ, REQUEST_TYPE, START_TIME, END_TIME)"
                + " values (2093, ?, ?, 1, ?, ?)", Long.valueOf(row[0]), Integer.valueOf(row[1]), time, time);
            TestSupport.sql("insert into METHOD (PROBEID, REQUEST_ID, START_TIME) values (2093, ?, ?)", Long.valueOf(row[0]), time);
        }
        action("/dataTrim/confirm", "2001-03-02");
        Map counts = (Map) last.getAttribute("counts");
        action("/dataTrim/process", "2001-03-02");
        assertEquals(counts, last.getAttribute("counts"));
        // Request 2095 goes whole, including its entry after the cut-off, in both tables, while
        // both rows of request 2093 stay.
        assertEquals("0 0 2 2", TestSupport.value("select count(*) from REQUEST where REQUEST_ID = 2095") + " "
            + TestSupport.value("select count(*) from METHOD where REQUEST_ID = 2095") + " "
            + TestSupport.value("select count(*) from REQUEST where REQUEST_ID = 2093") + " "
            + TestSupport.value("select count(*) from METHOD where REQUEST_ID = 2093"));
    }
}
