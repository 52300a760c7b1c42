package com.welnomex.octigate.overview.portal;

import com.welnomex.common.log.Log;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * Portal statistics of one portal server: page and portlet summaries, the top pages and portlets
 * by response time and by request count, and the authorization statistics.
 */
public class PortalManager {

    private static Log _log = new Log(PortalManager.class);

    /** One row (PortalData) per portal page of the server. */
    public PortalSummaryData getPortalSummaryData(int serverId) throws SQLException, RemoteException {
        throw new UnsupportedOperationException("issue 6");
    }

    /** One row (PortalData) per portlet of the server. */
    public PortalSummaryData getPortletSummaryData(int serverId) throws SQLException, RemoteException {
        throw new UnsupportedOperationException("issue 6");
    }

    /** The top portal pages by average response time and by request count. */
    public PortalData getPortalPagesData(int serverId) throws SQLException, RemoteException {
        throw new UnsupportedOperationException("issue 6");
    }

    /** The top portlets by average response time and by request count. */
    public PortalData getPortletsData(int serverId) throws SQLException, RemoteException {
        throw new UnsupportedOperationException("issue 6");
    }

    /** The authorization statistics of the server. */
    public PortalData getPortalStatsData(int serverId) throws SQLException, RemoteException {
        throw new UnsupportedOperationException("issue 6");
    }
}
