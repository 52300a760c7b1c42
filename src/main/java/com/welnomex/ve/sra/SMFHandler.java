package com.welnomex.ve.sra;

import com.welnomex.common.log.Log;
import com.welnomex.model.ResourceRecord;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.pmi.SRCollection;
import com.welnomex.publish.psi;
import com.welnomex.ve.common.SessionInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Server resource pages of z/OS servers, built from SMF data: read live from the publish server
 * of a server, or from the SRCollection of a stored daily statistics report. The servant regions
 * of a server are its clones; a region's figures are the sums over its connection pools, its
 * transactions and its thread pools.
 */
public class SMFHandler extends BaseSRHandler {

    private static Log _log = new Log(SMFHandler.class);

    /** The resource types of SMF data: connection pools, thread pools, transactions. */
    static final int[] TYPES = { 1, 4, 5 };

    /**
     * The transaction type among TYPES, used by getRegionSummary for the transaction count of each
     * region.
     */
    private static final int TRANSACTIONS = 5;

    /** The portal data of a server: gauge Properties by name ("dbpool", "threadpool", "heap"). */
    public static Hashtable getPortal(String ocid, SessionInfo sessionInfo)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        // One publish agent serves both the resource gauges and the heap gauge, so both reflect
        // the same server.
        psi publishAgent = getPublishAgent(ocid);
        Hashtable portal = ResourceTables.portal(ResourceTables.live(publishAgent, ocid), TYPES, sessionInfo,
            sessionInfo.getLocale());
        // The heap gauge is added to the same table after the resource gauges. The stored-report
        // overload below never adds one.
        ResourceTables.heap(portal, publishAgent, ocid, 0, sessionInfo);
        return portal;
    }

    /** The portal data of a stored report. */
    public static Hashtable getPortal(SRCollection collection, SessionInfo sessionInfo)
        throws DataUnavailableException {
        return ResourceTables.portal(ResourceTables.stored(collection), TYPES, sessionInfo, sessionInfo.getLocale());
    }

    /**
     * The resources of one type of a server, sorted by column col in order "asc" or "dec"; only
     * those under the resource rid when it is given.
     */
    public static SRATable getSummary(String ocid, int type, String rid, SessionInfo sessionInfo, int col,
        String order, Locale locale)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        psi publishAgent = getPublishAgent(ocid);
        // Live data is read fresh on every call, and only the list of the asked type is
        // summarized.
        return ResourceTables.summary(ResourceTables.live(publishAgent, ocid).get(type), type, rid, sessionInfo, col,
            order, locale);
    }

    /** The resources of one type of a stored report. */
    public static SRATable getSummary(SRCollection collection, int type, String rid, SessionInfo sessionInfo,
        int col, String order, Locale locale) throws DataUnavailableException {
        return ResourceTables.summary(collection.getResources(type), type, rid, sessionInfo, col, order, locale);
    }

    /** Every metric of one resource of a server. */
    public static SRATable getDetail(String ocid, int type, String rid, SessionInfo sessionInfo, boolean isWS5)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        psi publishAgent = getPublishAgent(ocid);
        return ResourceTables.detail(ResourceTables.live(publishAgent, ocid).get(type), rid, null, sessionInfo,
            sessionInfo.getLocale());
    }

    /** Every metric of one resource of a stored report. */
    public static SRATable getDetail(SRCollection collection, int type, String rid, SessionInfo sessionInfo,
        boolean isWS5) throws DataUnavailableException {
        return ResourceTables.detail(collection.getResources(type), rid, null, sessionInfo, sessionInfo.getLocale());
    }

    /**
     * The servant regions of a z/OS server (probe ID without its clone number): a RegionInfoBean
     * for each region's ServerClone.
     */
    public static Hashtable getRegionSummary(String genericProbeId, SessionInfo sessionInfo)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        ArrayList clones;
        try {
            // Any failure, whether finding the home or creating the ServerManager, becomes
            // ServerUnavailableException with the cause kept.
            ServerManager serverManager = ((ServerManagerHome) EJBFinder.getInstance().findEJBHome(
                "ServerManagerHome", ServerManagerHome.class)).create();
            clones = serverManager.findServerCloneListByGenericProbeId(genericProbeId);
        } catch (Exception e) {
            throw new ServerUnavailableException(e);
        }
        // Keyed by the ServerClone object, with a RegionInfoBean as the value. A server with no
        // clones gives an empty table.
        Hashtable regions = new Hashtable();
        for (int i = 0; i < clones.size(); i++) {
            ServerClone clone = (ServerClone) clones.get(i);
            String ocid = clone.getFullProbeId();
            // Each clone has its own publish agent, looked up by its full probe ID. If one clone
            // fails, the whole call throws and no partial table is returned.
            ResourceTables.Source source = ResourceTables.live(getPublishAgent(ocid), ocid);
            ArrayList pools = source.get(ResourceTables.CONNECTION_POOL);
            RegionInfoBean region = new RegionInfoBean();
            // Pool figures are summed over all connection pools of the region. For example, pools
            // with active 3 and 4 and max 10 and 10 give 7 of 20.
            region.setDb2JdbcPoolSize(sum(pools, "active"));
            region.setMaxDb2JdbcPoolSize(sum(pools, "max"));
            region.setCurrentNumTransaction(sum(source.get(TRANSACTIONS), "active"));
            region.setNumContainerWorkerThread(sum(source.get(ResourceTables.THREAD_POOL), "active"));
            regions.put(clone, region);
        }
        return regions;
    }

    /** The connection pools (ResourceRecord) of one region (clone). */
    public static ArrayList getRegionDbPoolInfo(String cloneId, SessionInfo sessionInfo)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        ServerClone clone;
        try {
            ServerManager serverManager = ((ServerManagerHome) EJBFinder.getInstance().findEJBHome(
                "ServerManagerHome", ServerManagerHome.class)).create();
            clone = serverManager.findServerCloneByServerCloneId(cloneId);
        } catch (Exception e) {
            throw new ServerUnavailableException(e);
        }
        // The finder returns null for an unknown ID instead of throwing, so that case gets its own
        // exception naming the ID.
        if (clone == null) {
            throw new ServerUnavailableException("No server clone " + cloneId);
        }
        String ocid = clone.getFullProbeId();
        return ResourceTables.live(getPublishAgent(ocid), ocid).get(ResourceTables.CONNECTION_POOL);
    }

    /**
     * Sums as double and rounds once, so fractions add up before rounding: 1.4 + 1.4 = 2.8 gives
     * 3, where rounding each would give 2. An empty list gives 0.
     */
    private static long sum(ArrayList records, String metric) {
        double sum = 0;
        for (int i = 0; i < records.size(); i++) {
            sum += ((ResourceRecord) records.get(i)).getMetric(metric);
        }
        return Math.round(sum);
    }
}
