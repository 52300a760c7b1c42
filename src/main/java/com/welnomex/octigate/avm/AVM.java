package com.welnomex.octigate.avm;

import com.welnomex.kernel.common.AVMData;

import java.rmi.RemoteException;

/**
 * Availability and recent activity of the servers in the groups an account may see: the
 * server states come from the data collectors (through the kernel), the last hour's request
 * counts and response times from the stored statistics.
 */
public class AVM {

    public AVM() {
    }

    /**
     * The account's non-empty groups with their servers' availability and the last hour's request
     * counts, average and baseline response times in twelve five-minute intervals.
     */
    public AVMServerGroupList getAVMHistoricSummary(int userId) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** The account's non-empty groups with the current availability of their servers. */
    public AVMServerGroupList getAVMAvailabilityData(int userId) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }

    /** The availability data the data collector of this full probe id reports, or null when it is not running. */
    public AVMData getAVMDataByProbeComponentID(String probeComponentID) throws RemoteException {
        throw new UnsupportedOperationException("issue 3");
    }
}
