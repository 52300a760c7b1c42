package com.welnomex.ve.sra;

import com.welnomex.common.log.Log;
import com.welnomex.publish.psi;
import com.welnomex.ve.common.SessionInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Server resource pages of iPlanet servers, from the data of their publish server.
 */
public class IP6SRHandler extends BaseSRHandler {

    private static Log _log = new Log(IP6SRHandler.class);

    /** The resource types the pages of these servers show. */
    static final int[] TYPES = { 1, 3, 4, 6 };

    /**
     * The portal data of a server: gauge Properties by name ("dbpool", "threadpool",
     * "jndiinfo"), the EJB table and the resource counts.
     */
    public static Hashtable getPortal(String ocid, SessionInfo sessionInfo)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        psi publishAgent = getPublishAgent(ocid);
        Hashtable portal = ResourceTables.portal(ResourceTables.live(publishAgent, ocid), TYPES, sessionInfo,
            sessionInfo.getLocale());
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
        return ResourceTables.summary(ResourceTables.live(publishAgent, ocid).get(type), type, rid, sessionInfo,
            col, order, locale);
    }

    /** The tables (SRATable) with every metric of one resource of a server. */
    public static ArrayList getDetail(String ocid, int type, String rid, SessionInfo sessionInfo, int col,
        String order, Locale locale)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        psi publishAgent = getPublishAgent(ocid);
        ArrayList tables = new ArrayList();
        tables.add(ResourceTables.detail(ResourceTables.live(publishAgent, ocid).get(type), rid, null,
            sessionInfo, locale));
        return tables;
    }
}
