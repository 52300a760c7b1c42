package com.welnomex.octigate.recent;

import com.welnomex.common.log.Log;

import java.rmi.RemoteException;
import java.util.Date;

/**
 * Reads the recent activity of one server from the database (PMISTATS and REQUEST rows) as a
 * data set of periods with the values of up to two metrics.
 */
public class RecentActivityManager {

    private static Log _log = new Log(RecentActivityManager.class);

    /**
     * The data set of a server for a fixed duration.
     *
     * @param probeId the full probe id ("probeId.processId")
     * @param metric1 the primary metric
     * @param metric2 the secondary metric, or -1/0 for none
     * @param duration 0 = last 24 hours by hour, 1 = last hour
     */
    public RADataSet getDataSet(String probeId, int metric1, int metric2, int duration)
            throws RemoteException {
        throw new UnsupportedOperationException("issue 7");
    }

    /**
     * The data set of a server between two times (duration 2, custom).
     */
    public RADataSet getDataSet(String probeId, int metric1, int metric2, int duration,
                                Date startDate, Date stopDate) throws RemoteException {
        throw new UnsupportedOperationException("issue 7");
    }
}
