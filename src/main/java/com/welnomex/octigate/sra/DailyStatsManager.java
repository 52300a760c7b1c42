/*
 * Reads and deletes DAILYSTATS rows by calendar day or by report ID, each call with its own
 * statement from DbAccessContainer. The list query leaves out the XML, while getReport reads the
 * CLOB whole into a string and then asks ServerManager for the report's server. The left join
 * keeps reports whose server has no SERVERS row, with a null server name. Every SQLException is
 * logged and rethrown as a RemoteException that carries it as the cause.
 */
package com.welnomex.octigate.sra;

import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.log.Log;
import com.welnomex.octigate.common.DbAccessContainer;
import com.welnomex.octigate.server.ServerManager;

import java.rmi.RemoteException;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * The daily statistics reports stored in the database (DAILYSTATS): one row per server and day,
 * with the SMF resource data of that day as XML.
 */
public class DailyStatsManager {

    private static Log _log = new Log(DailyStatsManager.class);

    /** The reports (DailyStatsReport, without their XML) of one day, by server name. */
    public ArrayList getReportList(Date day) throws RemoteException {
        ArrayList reports = new ArrayList();
        // REPORTID breaks ties between servers with the same display name, so reports of one day
        // always come back in the same order.
        try (DbPreparedStatement ps = new DbAccessContainer().prepareStatement("select d.REPORTID, d.REPORTDATE,"
            + " s.DISPLAYNAME from DAILYSTATS d left join SERVERS s on s.SERVERID = d.SERVERID"
            + " where d.REPORTDATE = ? order by s.DISPLAYNAME, d.REPORTID")) {
            ps.setDate(1, new java.sql.Date(day.getTime()));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    DailyStatsReport report = new DailyStatsReport();
                    report.setReportId(rs.getInt(1));
                    report.setReportDate(rs.getDate(2));
                    report.setServerName(rs.getString(3));
                    reports.add(report);
                }
            }
        } catch (SQLException e) {
            _log.error("ERROR", e);
            throw new RemoteException("Cannot read the daily statistics reports", e);
        }
        return reports;
    }

    /** One report with its XML and its server, or null when there is none with that ID. */
    public DailyStatsReport getReport(int reportId) throws RemoteException {
        DailyStatsReport report = null;
        // Stays 0 when no row matches; it is read only once a report was built.
        int serverId = 0;
        try (DbPreparedStatement ps = new DbAccessContainer().prepareStatement("select d.REPORTID, d.REPORTDATE,"
            + " s.DISPLAYNAME, d.SERVERID, d.REPORTXML from DAILYSTATS d left join SERVERS s on s.SERVERID = d.SERVERID"
            + " where d.REPORTID = ?")) {
            ps.setInt(1, reportId);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    report = new DailyStatsReport();
                    report.setReportId(rs.getInt(1));
                    report.setReportDate(rs.getDate(2));
                    report.setServerName(rs.getString(3));
                    serverId = rs.getInt(4);
                    Clob xml = rs.getClob(5);
                    // Clob positions start at 1, so (1, length) reads the whole text; a SQL NULL
                    // column leaves the XML null.
                    report.setReportXML(xml == null ? null : xml.getSubString(1, (int) xml.length()));
                }
            }
        } catch (SQLException e) {
            _log.error("ERROR", e);
            throw new RemoteException("Cannot read the daily statistics report", e);
        }
        // Runs after the try block, so the server lookup happens only once the statement and
        // result set are closed.
        if (report != null) {
            report.setServer(new ServerManager().findServerByServerId(serverId));
        }
        return report;
    }

    /** Deletes the reports of one day. */
    public void purgeReports(Date day) throws RemoteException {
        try (DbPreparedStatement ps = new DbAccessContainer().prepareStatement(
            "delete from DAILYSTATS where REPORTDATE = ?")) {
            ps.setDate(1, new java.sql.Date(day.getTime()));
            // The count of deleted rows is not checked, so a day without reports deletes nothing
            // and raises no error.
            ps.executeUpdate();
        } catch (SQLException e) {
            _log.error("ERROR", e);
            throw new RemoteException("Cannot delete the daily statistics reports", e);
        }
    }
}
