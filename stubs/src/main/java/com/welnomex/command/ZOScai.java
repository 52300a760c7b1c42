// Stand-in for the command agent interface of a z/OS (CICS) data collector (work area hex dumps).
package com.welnomex.command;

import com.welnomex.model.hexdump.HexDumpData;

import java.rmi.RemoteException;

/**
 * Stand-in for the command agent interface of a z/OS (CICS) data collector, which can also show
 * the work areas of a transaction.
 */
public interface ZOScai extends cai {

	/**
	 * Bytes of one work area (COMMAREA, CWA, TCTUA, EIB, TWA or DSA) of the transaction on a
	 * thread, or null when there are none.
	 */
	HexDumpData getHexDumpData(int threadId, String workArea) throws RemoteException;
}
