// Stand-in for the data collector's "lock data not collected" failure mark.
package com.welnomex.probe.lock;

/**
 * Stand-in for the mark of a data collector failure meaning "lock data is not being collected":
 * the cause of the RemoteException from returnData implements it.
 */
public interface NoLockCollectionExceptionIntf {
}
