// Stand-in for the interface of the global publish server (links composite transactions).
package com.welnomex.sam.gps;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Stand-in for the interface of the global publish server, which links the units of execution
 * of one composite (cross-server) transaction through the tokens their remote calls and queue
 * messages carry. The console looks it up under "SAMGPS".
 */
public interface GpsServiceIntf {

	/**
	 * The units of execution of the composite transaction that the request started at
	 * startMillis on a thread of a data collector belongs to, in order, each with its
	 * GpsUoEInfo.
	 */
	TreeMap getCompositeTransactionUoEs(String threadId, String fullProbeId, long startMillis)
			throws RemoteException, GpsUnavailableException;

	/** The events (GpsEvent) that carried a token. */
	ArrayList getEventsForToken(String token) throws RemoteException;

	/** State of the global publish server, a GpsServiceabilityIntf. */
	Object dumpState() throws RemoteException;
}
