package com.welnomex.octigate.overview.portal;

import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.DbAccessContainer;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * Portal statistics of one portal server over the last day: page and portlet summaries, the top
 * pages and portlets by response time and by request count, and the authorization statistics.
 * Portal pages and portlets are the server's REQUEST rows of types 22 and 23, named by their
 * request name; the authorization statistics are PORTAL_STATS rows.
 */
public class PortalManager {

    private static Log _log = new Log(PortalManager.class);

    /**
     * REQUEST_TYPE values of the rows read for portal pages and for portlets.
     */
    static final int PORTAL_PAGE = 22;
    static final int PORTLET = 23;

    /** How far back the statistics go: one day. */
    static final long PERIOD = 24L * 60 * 60 * 1000;

    /** How many rows the top lists hold. */
    static final int TOP = 10;

    /** One row (PortalData) per portal page of the server. */
    public PortalSummaryData getPortalSummaryData(int serverId) throws SQLException, RemoteException {
        return new PortalSummaryData(serverId, rows(serverId, PORTAL_PAGE));
    }

    /** One row (PortalData) per portlet of the server. */
    public PortalSummaryData getPortletSummaryData(int serverId) throws SQLException, RemoteException {
        return new PortalSummaryData(serverId, rows(serverId, PORTLET));
    }

    /** The top portal pages by average response time and by request count. */
    public PortalData getPortalPagesData(int serverId) throws SQLException, RemoteException {
        // One query serves both lists. top sorts its own copy, so the second call still sees the
        // rows in query order.
        List rows = rows(serverId, PORTAL_PAGE);
        PortalData data = new PortalData();
        data.setPortalRTData(top(rows, true));
        data.setPortalTPData(top(rows, false));
        return data;
    }

    /** The top portlets by average response time and by request count. */
    public PortalData getPortletsData(int serverId) throws SQLException, RemoteException {
        List rows = rows(serverId, PORTLET);
        PortalData data = new PortalData();
        data.setPortletRTData(top(rows, true));
        data.setPortletTPData(top(rows, false));
        return data;
    }

    /** The authorization statistics of the server: each statistic's total count (Long). */
    public PortalData getPortalStatsData(int serverId) throws SQLException, RemoteException {
        Hashtable stats = new Hashtable();
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(
                "select s.NAME, sum(s.CNT) from PORTAL_STATS s where s.SERVERID = ? and s.CURRENT_TIME >= ? group by s.NAME")) {
            pstmt.setInt(1, serverId);
            // The window is the 24 hours up to now, measured by this machine's clock.
            pstmt.setTimestamp(2, new Timestamp(System.currentTimeMillis() - PERIOD));
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    // group by NAME gives each name once, so no entry is overwritten. A name whose
                    // CNT values are all NULL gets 0, because getLong reads NULL as 0.
                    stats.put(rs.getString(1), Long.valueOf(rs.getLong(2)));
                }
            }
        }
        PortalData data = new PortalData();
        data.setPortalStatsData(stats);
        return data;
    }

    /** Count and response times (ms) of each name among the server's requests of one type. */
    private static List rows(int serverId, int requestType) throws SQLException {
        ArrayList list = new ArrayList();
        // Requests reach the server through their probe, and their name through TEXTSTRING. A
        // request with no matching TEXTSTRING row is left out by the inner join.
        try (DbPreparedStatement pstmt = new DbAccessContainer().prepareStatement(
                "select t.TEXTSTRING, count(*), avg(r.RESPONSE_TIME), min(r.RESPONSE_TIME), max(r.RESPONSE_TIME)"
                + " from REQUEST r join PROBES p on r.PROBEID = p.ID join SERVERS s on p.PROBEID = s.PROBEID"
                + " join TEXTSTRING t on r.REQUESTNAME_ID = t.ID"
                + " where s.SERVERID = ? and r.REQUEST_TYPE = ? and r.START_TIME >= ?"
                + " group by t.TEXTSTRING")) {
            pstmt.setInt(1, serverId);
            pstmt.setInt(2, requestType);
            pstmt.setTimestamp(3, new Timestamp(System.currentTimeMillis() - PERIOD));
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    // getDouble reads SQL NULL as 0, so a name with only NULL response times shows
                    // 0 ms.
                    list.add(new PortalData(rs.getString(1), rs.getLong(2), ms(rs.getDouble(3)),
                        ms(rs.getDouble(4)), ms(rs.getDouble(5))));
                }
            }
        }
        return list;
    }

    /** The first TOP rows, slowest first (byResponseTime) or busiest first. */
    private static PortalData[] top(List rows, final boolean byResponseTime) {
        // Sorts a copy so the caller's list keeps its order for the second top list.
        ArrayList sorted = new ArrayList(rows);
        Collections.sort(sorted, new Comparator() {
            public int compare(Object o1, Object o2) {
                PortalData d1 = (PortalData) o1;
                PortalData d2 = (PortalData) o2;
                // The arguments are swapped for descending order. Ties keep their query order,
                // because Collections.sort is stable.
                return byResponseTime ? Long.compare(d2.getAvgResponseTime(), d1.getAvgResponseTime())
                    : Long.compare(d2.getCount(), d1.getCount());
            }
        });
        // Fewer than TOP rows are returned whole, and no rows give an empty array.
        return (PortalData[]) sorted.subList(0, Math.min(TOP, sorted.size())).toArray(new PortalData[0]);
    }

    /** Microseconds to whole milliseconds. */
    private static long ms(double micros) {
        // For example, 1,499.6 microseconds gives 1.4996, which rounds to 1 ms, and 1,500 gives 2
        // ms, since Math.round rounds halves up.
        return Math.round(micros / 1000);
    }
}
