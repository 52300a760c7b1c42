package com.welnomex.octigate.config;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * The registered data collectors (the PROBE_CONFIG table): which configuration each uses and
 * whether it is enabled, and its monitoring-on-demand settings.
 */
public class ProbeConfigManager {

    public ProbeConfigManager() {
    }

    /** The data collectors that have a configuration. */
    public ConfiguredProbeList getAllConfiguredProbe() throws RemoteException {
        throw new UnsupportedOperationException("issue 5");
    }

    /** The registered data collectors without a configuration. */
    public UnconfiguredProbeList getAllUnconfiguredProbe() throws RemoteException {
        throw new UnsupportedOperationException("issue 5");
    }

    /** Gives the data collectors of these controller ids the configuration configID, enabled or not. */
    public void configureProbe(String configID, ArrayList controllerIDList, boolean enabled) throws RemoteException {
        throw new UnsupportedOperationException("issue 5");
    }

    /** Enables or disables the data collector of this application id. */
    public void configureProbe(String appID, boolean enabled) throws RemoteException {
        throw new UnsupportedOperationException("issue 5");
    }

    /** Takes the configuration away from the data collector of this application id. */
    public void unconfigureProbeByAppID(String appID) throws RemoteException {
        throw new UnsupportedOperationException("issue 5");
    }

    /** Takes the configuration away from every data collector that uses configID. */
    public void unconfigureProbeByConfigID(String configID) throws RemoteException {
        throw new UnsupportedOperationException("issue 5");
    }

    /** The controller ids (String) of the data collectors that use configID. */
    public ArrayList getControllerIDListByConfigID(String configID) throws RemoteException {
        throw new UnsupportedOperationException("issue 5");
    }

    /** The data collectors with their monitoring-on-demand settings and their servers' names and platforms. */
    public ConfiguredProbeList getAllConfiguredProbeForMOD() throws RemoteException {
        throw new UnsupportedOperationException("issue 4");
    }

    /** The data collectors with their monitoring-on-demand settings only. */
    public ConfiguredProbeList getAllConfiguredProbeForMODLite() throws RemoteException {
        throw new UnsupportedOperationException("issue 4");
    }

    /** The data collector of this controller id with its monitoring-on-demand settings, or null. */
    public ConfiguredProbe getConfiguredProbeByControllerID(String controllerID) throws RemoteException {
        throw new UnsupportedOperationException("issue 4");
    }

    /**
     * Stores the monitoring-on-demand settings of the data collector of this controller id:
     * schedule id ("" for none), "1"/"0" for using the system sampling rates, the level
     * (1001/1002/1003) and its own three rates ("" for unset).
     */
    public void setProbeMOD(String controllerID, String scheduleID, String useDefaultSamplingRate,
            String modLevel, String levelOneSamplingRate, String levelTwoSamplingRate,
            String levelThreeSamplingRate) throws RemoteException {
        throw new UnsupportedOperationException("issue 4");
    }
}
