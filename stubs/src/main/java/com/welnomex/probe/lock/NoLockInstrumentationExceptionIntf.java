// Stand-in for the data collector's "locks not instrumented" failure mark.
package com.welnomex.probe.lock;

/**
 * Stand-in for the mark of a data collector failure meaning "locks are not instrumented": the
 * cause of the RemoteException from returnData implements it.
 */
public interface NoLockInstrumentationExceptionIntf {
}
