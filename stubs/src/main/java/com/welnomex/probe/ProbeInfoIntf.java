// Stand-in for the state a data collector or its controller reports for self diagnosis.
package com.welnomex.probe;

import java.rmi.RemoteException;

/**
 * Stand-in for the state a data collector or its controller reports for self diagnosis.
 */
public interface ProbeInfoIntf {

	VersionInfo getVersionInfo();

	int getControllerPort();

	String getKernelCodeBase();

	String getConnectedKernel();

	String getProbeConfigFileName();

	boolean isProbeConfigured();

	String getSecurityPolicyFileLocation();

	int getCommandAgentPort();

	boolean isProbeEnabled();

	/** Included packages, comma-separated, "/" as package separator. */
	String getIncludeList() throws RemoteException;

	/** Excluded packages, comma-separated, "/" as package separator. */
	String getExcludeList() throws RemoteException;

	String getProbeLibraryName();

	String getProductName();

	int getClassHashSize();

	int getMethodHashSize();

	int getPublishFrequency();

	int getEventQueueSizeLimit();

	int getEventPacketSize();

	int getPsRetryFrequency();

	int getWakeupQueueLength();
}
