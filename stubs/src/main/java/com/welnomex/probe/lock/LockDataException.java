// Stand-in for the failures a data collector reports when it has no lock data: carried as the
// cause of the RemoteException from CaiExtended.returnData.
package com.welnomex.probe.lock;

/**
 * A data collector has no lock data: its server's locks are not instrumented (no Java monitors,
 * as in a CICS or IMS region) or the JVM does not collect lock contention.
 */
public class LockDataException extends Exception {

    private LockDataException(String message) {
        super(message);
    }

    /** The locks of the server are not instrumented. */
    public static class NoInstrumentation extends LockDataException implements NoLockInstrumentationExceptionIntf {
        public NoInstrumentation(String message) {
            super(message);
        }
    }

    /** Lock contention is not being collected. */
    public static class NoCollection extends LockDataException implements NoLockCollectionExceptionIntf {
        public NoCollection(String message) {
            super(message);
        }
    }
}
