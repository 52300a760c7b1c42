package com.welnomex.octigate.runtime;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.octigate.server.ServerClone;

import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Asks the data collectors (found through the kernel) about the runtime environment of their
 * server (ServerRuntimeBean) and about the files installed under it (RemoteFileBean). Answers
 * come wrapped in MarshalledObjects.
 */
public class RuntimeManager {

    private static Log _log = new Log(RuntimeManager.class);

    /**
     * The runtime environment of one server clone.
     *
     * @return a MarshalledObject holding a ServerRuntimeBean
     */
    public MarshalledObject getServerRuntimeInfo(ServerClone clone)
            throws KernelException, ProbeException, RemoteException {
        throw new UnsupportedOperationException("issue 8");
    }

    /**
     * The runtime environments of several server clones.
     *
     * @param cloneList ServerClone each
     * @return full probe id to a MarshalledObject holding that clone's ServerRuntimeBean
     */
    public Hashtable getServerRuntimeInfo(ArrayList cloneList)
            throws KernelException, ProbeException, RemoteException {
        throw new UnsupportedOperationException("issue 8");
    }

    /**
     * The root folders of a server's installed binaries, searched to the given depth.
     *
     * @param fullProbeId the full probe id ("probeId.processId") of the server
     * @param depth how many folder levels below each root are read (0 = the roots only)
     * @return a MarshalledObject holding a RemoteFileBean[]
     */
    public MarshalledObject getRootBinaries(String fullProbeId, int depth)
            throws KernelException, ProbeException, RemoteException {
        throw new UnsupportedOperationException("issue 8");
    }

    /**
     * The files under several roots of a server.
     *
     * @param roots root names, each followed by "|"
     * @return a MarshalledObject holding a RemoteFileBean whose children are the roots
     */
    public MarshalledObject getRemoteFile(String fullProbeId, String roots, int depth)
            throws KernelException, ProbeException, RemoteException {
        throw new UnsupportedOperationException("issue 8");
    }

    /**
     * One file of a server read again, with its MD5 checksum when asked.
     *
     * @return a MarshalledObject holding a RemoteFileBean
     */
    public MarshalledObject getRemoteFile(String fullProbeId, RemoteFileBean file, int depth, boolean md5)
            throws KernelException, ProbeException, RemoteException {
        throw new UnsupportedOperationException("issue 8");
    }
}
