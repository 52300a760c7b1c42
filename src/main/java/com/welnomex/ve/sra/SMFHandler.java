package com.welnomex.ve.sra;

import com.welnomex.common.log.Log;
import com.welnomex.pmi.SRCollection;
import com.welnomex.ve.common.SessionInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Server resource pages of z/OS servers, built from SMF data: read live from the publish server
 * of a server, or from the SRCollection of a stored daily statistics report.
 */
public class SMFHandler extends BaseSRHandler {

    private static Log _log = new Log(SMFHandler.class);

    /** The portal data of a server: gauge Properties by name ("dbpool", "threadpool", ...). */
    public static Hashtable getPortal(String ocid, SessionInfo sessionInfo)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        throw new UnsupportedOperationException("issue 14");
    }

    /** The portal data of a stored report. */
    public static Hashtable getPortal(SRCollection collection, SessionInfo sessionInfo)
        throws DataUnavailableException {
        throw new UnsupportedOperationException("issue 14");
    }

    /** The resources of one type of a server, sorted by column col in order "asc" or "dec". */
    public static SRATable getSummary(String ocid, int type, String rid, SessionInfo sessionInfo, int col,
        String order, Locale locale)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        throw new UnsupportedOperationException("issue 14");
    }

    /** The resources of one type of a stored report. */
    public static SRATable getSummary(SRCollection collection, int type, String rid, SessionInfo sessionInfo,
        int col, String order, Locale locale) throws DataUnavailableException {
        throw new UnsupportedOperationException("issue 14");
    }

    /** Every metric of one resource of a server. */
    public static SRATable getDetail(String ocid, int type, String rid, SessionInfo sessionInfo, boolean isWS5)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        throw new UnsupportedOperationException("issue 14");
    }

    /** Every metric of one resource of a stored report. */
    public static SRATable getDetail(SRCollection collection, int type, String rid, SessionInfo sessionInfo,
        boolean isWS5) throws DataUnavailableException {
        throw new UnsupportedOperationException("issue 14");
    }

    /**
     * The servant regions of a z/OS server (probe ID without its clone number): a RegionInfoBean
     * for each region's ServerClone.
     */
    public static Hashtable getRegionSummary(String genericProbeId, SessionInfo sessionInfo)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        throw new UnsupportedOperationException("issue 14");
    }

    /** The DB2 connection pools of one region (clone). */
    public static ArrayList getRegionDbPoolInfo(String cloneId, SessionInfo sessionInfo)
        throws ServerUnavailableException, SystemUnavailableException, PSUnavailableException,
        DataUnavailableException {
        throw new UnsupportedOperationException("issue 14");
    }
}
