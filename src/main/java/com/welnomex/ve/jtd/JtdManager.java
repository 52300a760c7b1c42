package com.welnomex.ve.jtd;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.ve.common.SessionInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the JVM threads of a monitored server from its data collector (found through the kernel
 * as PPEPROBE under the full probe id): the snapshot, thread groups, threads, stack traces and a
 * thread dump.
 */
public class JtdManager {

    private static Log _log = new Log(JtdManager.class);

    private SessionInfo sessionInfo;

    private Locale locale;

    public JtdManager(SessionInfo sessionInfo, Locale locale) {
        this.sessionInfo = sessionInfo;
        this.locale = locale;
    }

    /** When the threads are read and what the server is. */
    public SnapshotBean getSnapshotBean(String fullProbeId) throws ProbeException, KernelException {
        throw new UnsupportedOperationException("issue 7");
    }

    /**
     * The thread group with this name, or the group of the named thread when the name is null
     * or empty.
     */
    public ThreadGroupBean getThreadGroup(String fullProbeId, String threadGroupName, String threadName)
            throws ProbeException, KernelException {
        throw new UnsupportedOperationException("issue 7");
    }

    /** The stack frames of a thread. */
    public ArrayList getStackTraceBeanList(String fullProbeId, String threadGroupName, String threadName)
            throws ProbeException, KernelException {
        throw new UnsupportedOperationException("issue 7");
    }

    /** A text dump of all threads with their stacks. */
    public byte[] getThreadDump(String fullProbeId) throws ProbeException, KernelException {
        throw new UnsupportedOperationException("issue 7");
    }
}
