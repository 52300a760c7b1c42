// Stand-in for the interface of a data collector controller (self diagnosis).
package com.welnomex.probe;

import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * Stand-in for the interface of a data collector controller (the process that starts and
 * configures a data collector). The console looks it up under "PPECONTROLLER" for self
 * diagnosis.
 */
public interface ProbeControllerIntf {

	/** Full probe id of the data collector this controller runs. */
	String getProbeId() throws RemoteException;

	/**
	 * Named block of facts; "DCINFO" gives the controller and data collector facts keyed by name
	 * (values are Strings, the two start times Dates), or null when not supported.
	 */
	Hashtable getInfo(String name) throws RemoteException;

	/** State of the controller, a ProbeInfoIntf. */
	Object dumpState() throws RemoteException;

	String getAdminServerName() throws RemoteException;

	String getAppServerName() throws RemoteException;

	int getMonitoringLevel() throws RemoteException;
}
