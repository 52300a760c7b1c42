// Stand-in for the extended command agent interface of a data collector (generic data calls such as lock contention).
package com.welnomex.command;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Set;

/**
 * Stand-in for the extended command agent interface of a data collector: one generic call that
 * names the data wanted and passes its parameters in a map.
 */
public interface CaiExtended extends cai {

	/**
	 * Returns the data named by method. "getContentionCaused" with parameter "threadId" (an
	 * Integer, 0 for all threads) gives a Set of LockContentionInfo. When no lock data can be had,
	 * the RemoteException's cause implements NoLockCollectionExceptionIntf or
	 * NoLockInstrumentationExceptionIntf.
	 */
	Set returnData(String method, HashMap params) throws RemoteException;
}
