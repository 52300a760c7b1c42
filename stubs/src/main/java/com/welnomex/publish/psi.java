// Stand-in for the interface of a publish server (serves what the data collectors send).
package com.welnomex.publish;

import com.welnomex.model.ProbeStats;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Stand-in for the interface of a publish server, which collects what the data collectors send
 * and serves it. The console looks it up under "PPEPUBLISH" + component id. Every list returned
 * is the caller's own copy.
 */
public interface psi {

	/** In-flight requests (RequestRecord) of every data collector of this publish server. */
	ArrayList getAllTopRequests() throws RemoteException;

	/** In-flight requests (RequestRecord) of one data collector. */
	ArrayList getActiveRequestById(String probeId) throws RemoteException;

	/**
	 * The in-flight request on a thread, with its trace: a list holding the RequestRecord, empty
	 * when the thread serves no request.
	 */
	ArrayList getInflightTrace(String probeId, String threadId) throws RemoteException;

	/**
	 * The request on a thread that takes part in a composite transaction, with its trace: a list
	 * holding the RequestRecord, empty when there is none.
	 */
	ArrayList getGpsMethodTrace(String probeId, String threadId) throws RemoteException;

	/** Server-wide figures of one data collector. */
	ProbeStats getSADHeader(String probeId) throws RemoteException;

	/** Recently completed requests (RequestRecord) of one data collector. */
	LinkedList getRecentActivity(String probeId) throws RemoteException;

	/** Recent IMS async message events (AsyncMessageEvent) of one data collector. */
	LinkedList getRecentEvents(String probeId) throws RemoteException;

	/** Application server statistics for the server overview; element 0 is the Set of connection pools. */
	ArrayList getPMIDataForServerOverview(String probeId) throws RemoteException;

	/** Data sources of the server as name, size pairs (both Strings). */
	Object[] getDataSource(String probeId) throws RemoteException;

	/** Runtime description of the application server, or null. */
	Object getServerRuntime(String probeId) throws RemoteException;

	/** JNDI lookup statistics (ResourceStat) of the server. */
	ArrayList getJNDIResourceStats(String probeId) throws RemoteException;

	/** The resources (ResourceRecord) of one type of the server, for the server resource pages. */
	ArrayList getResourceStatistics(String probeId, int type) throws RemoteException;

	/** State of the publish server, a PublishServerViewBean. */
	Object dumpState() throws RemoteException;
}
