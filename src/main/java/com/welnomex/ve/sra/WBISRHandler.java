package com.welnomex.ve.sra;

import com.welnomex.common.log.Log;
import com.welnomex.publish.psi;
import com.welnomex.ve.common.SessionInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Server resource pages of WBI servers, from the data of their publish server; their business
 * objects are on a page of their own (WBIManager).
 */
public class WBISRHandler extends BaseSRHandler {

    private static Log _log = new Log(WBISRHandler.class);

    /** The resource types the pages of these servers show. */
    static final int[] TYPES = { 1, 4 };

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
}
