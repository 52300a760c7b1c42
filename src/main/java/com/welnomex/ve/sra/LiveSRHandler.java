package com.welnomex.ve.sra;

import com.welnomex.publish.psi;
import com.welnomex.ve.common.SessionInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 * What the server resource handlers of the application server platforms share: the pages of a
 * server built from the live data of its publish server.
 */
public class LiveSRHandler extends BaseSRHandler {

    /**
     * The portal data of a server: gauge Properties by name ("dbpool", "threadpool", "heap"
     * when withHeap, "jndiinfo"), the EJB table and the resource counts of the types given.
     */
    static Hashtable portal(String ocid, int[] types, boolean withHeap, int maxHeap, SessionInfo sessionInfo)
        throws SystemUnavailableException, PSUnavailableException, DataUnavailableException {
        // One publish agent serves every read of this call.
        psi publishAgent = getPublishAgent(ocid);
        // Each type is read live; a RemoteException comes back as DataUnavailableException.
        Hashtable portal = ResourceTables.portal(ResourceTables.live(publishAgent, ocid), types, sessionInfo,
            sessionInfo.getLocale());
        // A maxHeap of 0 makes the gauge use the heap's own size as its maximum.
        if (withHeap) {
            ResourceTables.heap(portal, publishAgent, ocid, maxHeap, sessionInfo);
        }
        // JNDI info is added into the same table after the gauges.
        getJNDIInfo(portal, publishAgent, ocid);
        return portal;
    }

    /**
     * The resources of one type of a server, sorted by column col in order "asc" or "dec"; only
     * those under the resource rid when it is given.
     */
    public static SRATable getSummary(String ocid, int type, SessionInfo sessionInfo, String rid, int col,
        String order, Locale locale)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        psi publishAgent = getPublishAgent(ocid);
        // Only this one type is read. The summary throws DataUnavailableException when no record
        // lies under rid.
        return ResourceTables.summary(ResourceTables.live(publishAgent, ocid).get(type), type, rid, sessionInfo,
            col, order, locale);
    }

    /** The tables (SRATable) with every metric of one resource of a server. */
    public static ArrayList getDetail(String ocid, int type, String rid, SessionInfo sessionInfo, int col,
        String order, Locale locale)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        // col and order are not passed on, so the metric rows keep the record's own order. A null
        // prid means no parent filter.
        return detail(ocid, type, rid, null, sessionInfo, locale);
    }

    /** The tables (SRATable) with every metric of one resource (under prid, when given) of a server. */
    static ArrayList detail(String ocid, int type, String rid, String prid, SessionInfo sessionInfo, Locale locale)
        throws SystemUnavailableException, PSUnavailableException, DataUnavailableException {
        psi publishAgent = getPublishAgent(ocid);
        ArrayList tables = new ArrayList();
        // The list always holds exactly one table; when no resource matches, detail throws
        // instead.
        tables.add(ResourceTables.detail(ResourceTables.live(publishAgent, ocid).get(type), rid, prid,
            sessionInfo, locale));
        return tables;
    }
}
