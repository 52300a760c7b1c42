/*
 * Writes the monitoring rows that the report tests read, all within probe ids 1200-1299, two
 * servers of one group and TEXTSTRING ids 1201-1212. insert clears that id range, then merges the
 * group, the texts, the probes and the servers. It then writes, for each of 150 minutes, four
 * request entries, one method row and, per server, one PMISTATS and one SERVERSTATS row. The
 * remaining methods build the ReportDef and the mock console sessions the tests start from.
 * Sessions use the web root src/main/webapp and US English.
 */
package com.welnomex.ve.report.sql;

import com.welnomex.octigate.common.DbAccessContainer;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.ReportDef;
import com.welnomex.ve.resource.CyOneResources;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Locale;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

/**
 * Monitoring rows of the report tests (ids 1200-1299, requests 1200000+): servers 1200 and 1201
 * in group 1200, one top-level servlet request a minute from 09:00 to 11:29 on 5 March 2024,
 * alternating between the servers, each with an SQL, a lock (43 even, 44 odd) and an MQI nested
 * entry and a method row; statistics for every minute of both servers.
 * <p>
 * Request i: response time i+1 ms, CPU (i % 10) + 1 ms; its SQL entry (i % 5) + 1 ms, its lock
 * entry 2 ms, its MQI entry 3 ms, CPU 1 ms each. PMISTATS of minute i: SYSTEM_CPU 10 + i % 7,
 * JVM_CPU 20 + i % 3. SERVERSTATS: down every 10th minute.
 */
public final class ReportSeed {

    public static final int SERVER_A = 1200;
    public static final int SERVER_B = 1201;
    public static final int GROUP = 1200;

    /**
     * Static, so the rows are written once per JVM no matter how many test classes call insert.
     */
    private static boolean inserted;

    private ReportSeed() {
    }

    /**
     * synchronized with the flag, so two concurrent callers cannot both write the rows.
     */
    public static synchronized void insert() throws Exception {
        if (inserted) {
            return;
        }
        TestSupport.start();
        try (Connection conn = new DbAccessContainer().getDbConn(); Statement st = conn.createStatement()) {
            for (String table : new String[] {"REQUEST", "METHOD"}) {
                // REQUEST and METHOD name the probe column PROBEID, while PMISTATS and SERVERSTATS
                // name it PROBE_ID.
                st.executeUpdate("delete from " + table + " where PROBEID between 1200 and 1299");
            }
            for (String table : new String[] {"PMISTATS", "SERVERSTATS"}) {
                st.executeUpdate("delete from " + table + " where PROBE_ID between 1200 and 1299");
            }
            st.executeUpdate("delete from MAP_GR_SE where GROUPID = 1200");
            // MERGE with a key updates an existing row instead of failing, so the fixed rows can
            // be written again.
            st.executeUpdate("MERGE INTO SERVER_GROUPS (GROUPID, NAME) KEY(GROUPID) VALUES (1200, 'Shop')");
            String[] texts = {"/shop/cart", "ShopApp", "http://shop/cart", "com.shop.Cart", "checkout",
                "ORDERS", "select * from ORDERS", "com.shop.Inventory", "reserve", "java.lang.Object",
                "QM1", "ORDERS.Q"};
            try (PreparedStatement ps = conn.prepareStatement("MERGE INTO TEXTSTRING KEY(ID) VALUES (?, ?)")) {
                // Text i gets id 1201 + i, so 1201 is /shop/cart, 1206 is ORDERS, 1207 is the SQL
                // text and 1212 is ORDERS.Q; the ids used below refer to these texts.
                for (int i = 0; i < texts.length; i++) {
                    ps.setInt(1, 1201 + i);
                    ps.setString(2, texts[i]);
                    ps.executeUpdate();
                }
            }
            for (int s = SERVER_A; s <= SERVER_B; s++) {
                st.executeUpdate("MERGE INTO PROBES KEY(ID) VALUES (" + s + ", 'P-" + s + "')");
                st.executeUpdate("MERGE INTO SERVERS (SERVERID, PROBEID, ADMIN_SERVER, APP_SERVER, DISPLAYNAME,"
                    + " APP_SERVER_PLATFORM) KEY(SERVERID) VALUES (" + s + ", 'P-" + s + "', 'node" + s
                    + "', 'server" + s + "', 'node" + s + ".server" + s + "', 'J2EE')");
                // The group mapping is a plain INSERT, which is why its rows are deleted first.
                st.executeUpdate("INSERT INTO MAP_GR_SE VALUES (1200, " + s + ")");
            }
            // Sample rate, cleared sampling, monitor level, the top-level name, app and URL ids,
            // the parent class and method ids, and the top type are the same for every entry; the
            // rest is set in request().
            PreparedStatement req = conn.prepareStatement("INSERT INTO REQUEST (PROBEID, REQUEST_ID, ENTRY_SEQ,"
                + " REQUEST_TYPE, START_TIME, END_TIME, RESPONSE_TIME, CPU_TIME, SAMPLE_RATE, CLEARED_SAMPLING,"
                + " MONITOR_LEV, REQUESTNAME_ID, APPNAME_ID, URL_ID, TOP_RN_ID, TOP_AN_ID, TOP_UN_ID, PAR_CN_ID,"
                + " PAR_MN_ID, TOP_RTYPE, SQL_CALL) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 1, 1, 3, ?, ?, ?,"
                + " 1201, 1202, 1203, 1204, 1205, 1, ?)");
            PreparedStatement method = conn.prepareStatement("INSERT INTO METHOD (PROBEID, REQUEST_ID, START_TIME,"
                + " RESPONSE_TIME, CPU_TIME, SAMPLE_RATE, CLASSNAME_ID, METHODNAME_ID, TOP_RN_ID, TOP_AN_ID,"
                + " TOP_RTYPE) VALUES (?, ?, ?, 4000, 1000000, 1, 1204, 1205, 1201, 1202, 1)");
            PreparedStatement pmi = conn.prepareStatement("INSERT INTO PMISTATS (PROBE_ID, CURRENT_TIME, POOL_SIZE,"
                + " PCT_POOL_USAGE, JVM_MEM_USED, JVM_CPU, SYSTEM_CPU, NUM_SESSIONS) VALUES (?, ?, 10, 50, 1000, ?, ?, 5)");
            PreparedStatement stats = conn.prepareStatement("INSERT INTO SERVERSTATS VALUES (?, ?, ?, 2024, 65, ?, ?)");
            // Every start time is an offset from 09:00 of the seed day.
            long day = Timestamp.valueOf("2024-03-05 09:00:00").getTime();
            for (int i = 0; i < 150; i++) {
                // Even i goes to server 1200 and odd i to 1201, so each server gets 75 requests.
                int probe = SERVER_A + i % 2;
                long id = 1200000 + i;
                Timestamp start = new Timestamp(day + i * 60000L);
                // Entry 0 is the top-level request. For i = 4: a response of 5000 µs and a CPU of
                // (4 % 10 + 1) * 1000000 ns = 5 ms.
                request(req, probe, id, 0, 1, start, (i + 1) * 1000, (i % 10 + 1) * 1000000, 1201, 1202, 1203, 0);
                // Entry 1 is the SQL entry, with texts 1206 and 1207 and a call code of 9.
                request(req, probe, id, 1, 5, start, (i % 5 + 1) * 1000, 1000000, 1206, 1207, 1207, 9);
                // Entry 2 is the lock entry; its type alternates with the server: 43 on 1200 and
                // 44 on 1201.
                request(req, probe, id, 2, i % 2 == 0 ? 43 : 44, start, 2000, 1000000, 1208, 1209, 1210, 0);
                request(req, probe, id, 3, 28, start, 3000, 1000000, 1211, 1211, 1212, 3);
                method.setInt(1, probe);
                method.setLong(2, id);
                method.setTimestamp(3, start);
                method.executeUpdate();
                for (int s = SERVER_A; s <= SERVER_B; s++) {
                    pmi.setInt(1, s);
                    pmi.setTimestamp(2, start);
                    // Parameter 3 is JVM_CPU and 4 is SYSTEM_CPU, following the column order; for
                    // i = 8 these are 22 and 11.
                    pmi.setInt(3, 20 + i % 3);
                    pmi.setInt(4, 10 + i % 7);
                    pmi.executeUpdate();
                    stats.setInt(1, s);
                    stats.setTimestamp(2, start);
                    // The third value is 0 on every tenth minute (i = 0, 10, 20 ...) and 1
                    // otherwise.
                    stats.setInt(3, i % 10 == 0 ? 0 : 1);
                    // Hour and minute of the row; i = 75 gives 9 + 1 = 10 and 15, that is, 10:15.
                    stats.setInt(4, 9 + i / 60);
                    stats.setInt(5, i % 60);
                    stats.executeUpdate();
                }
            }
        }
        inserted = true;
    }

    private static void request(PreparedStatement ps, int probe, long id, int seq, int type, Timestamp start,
                                int responseMicros, int cpuNanos, int name, int app, int url, int call)
        throws Exception {
        ps.setInt(1, probe);
        ps.setLong(2, id);
        ps.setInt(3, seq);
        ps.setInt(4, type);
        ps.setTimestamp(5, start);
        // The end time is in milliseconds, so the microsecond response is divided by 1000 and
        // truncated.
        ps.setTimestamp(6, new Timestamp(start.getTime() + responseMicros / 1000));
        ps.setInt(7, responseMicros);
        ps.setInt(8, cpuNanos);
        ps.setInt(9, name);
        ps.setInt(10, app);
        ps.setInt(11, url);
        ps.setInt(12, call);
        ps.executeUpdate();
    }

    /** A report of the seed day (5 March 2024, 00:00 to 6 March 00:00) on server 1200, by hour. */
    public static ReportDef report(int type, String metric) {
        // The report is by hour for server 1200, from month index 2, day 5 at 0:00 to day 6 at
        // 0:00; the group id is -9999.
        ReportDef reportDef = new ReportDef();
        reportDef.setReportType(type);
        reportDef.setGroupId(-9999);
        reportDef.setServerId(SERVER_A);
        reportDef.addParameter("metric", metric);
        reportDef.addParameter("reportDataGrouping", "hour");
        String[][] times = {{"reportStart", "5"}, {"reportEnd", "6"}};
        for (String[] time : times) {
            reportDef.addParameter(time[0] + "Year", "2024");
            reportDef.addParameter(time[0] + "Month", "2");
            reportDef.addParameter(time[0] + "Day", time[1]);
            reportDef.addParameter(time[0] + "Hour", "0");
            reportDef.addParameter(time[0] + "Min", "0");
        }
        return reportDef;
    }

    /** A session of the console (web root src/main/webapp) with the English session information. */
    public static MockHttpSession session() throws Exception {
        // The file-system resource loader lets the mock context resolve web resources from the
        // project's web root.
        MockHttpSession session = new MockHttpSession(new MockServletContext("src/main/webapp", new FileSystemResourceLoader()));
        session.setAttribute("sessionInfo", sessionInfo());
        return session;
    }

    /** A session of the console signed in as admin, with the web root src/main/webapp. */
    public static MockHttpSession adminSession() throws Exception {
        MockHttpSession login = TestSupport.login("admin");
        MockHttpSession session = session();
        // Every attribute of the login session is copied over the fresh one; sessionInfo is set
        // first, so a login attribute of the same name would replace it.
        for (java.util.Enumeration names = login.getAttributeNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            session.setAttribute(name, login.getAttribute(name));
        }
        return session;
    }

    /** The English session information of the tests. */
    public static SessionInfo sessionInfo() throws Exception {
        // The locale is fixed to US whatever the JVM default is, so messages and formats do not
        // depend on the machine.
        return new SessionInfo(new CyOneResources(CyOneResources.DEFAULT_RESOURCES)) {
            public Locale getLocale() {
                return Locale.US;
            }
        };
    }
}
