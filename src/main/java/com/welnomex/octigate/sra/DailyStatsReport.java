package com.welnomex.octigate.sra;

import com.welnomex.octigate.server.Server;

import java.io.Serializable;
import java.util.Date;

/**
 * A stored daily statistics report of a server: the day it covers and the SMF resource data of
 * that day as XML.
 */
public class DailyStatsReport implements Serializable {

    private int reportId;
    private Date reportDate;
    /**
     * Null when the report's server row no longer exists.
     */
    private String serverName;
    /**
     * Filled only by getReport(); reports from getReportList() leave it null.
     */
    private Server server;
    /**
     * Null in reports from getReportList(), which does not read the XML.
     */
    private String reportXML;

    public int getReportId() {
        return reportId;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    /** The day the report covers. */
    public Date getReportDate() {
        return reportDate;
    }

    public void setReportDate(Date reportDate) {
        this.reportDate = reportDate;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public Server getServer() {
        return server;
    }

    public void setServer(Server server) {
        this.server = server;
    }

    public String getReportXML() {
        return reportXML;
    }

    public void setReportXML(String reportXML) {
        this.reportXML = reportXML;
    }
}
