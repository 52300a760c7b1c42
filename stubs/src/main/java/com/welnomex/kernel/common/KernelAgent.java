// Stand-in for the kernel's administration agent: connects to the kernel at a remote file-server
// address and dumps its state. Here the kernels are the in-process registry, reachable at each
// address listed in the system property kernel.rfs.address.
package com.welnomex.kernel.common;

/**
 * A connection to one kernel, for its state dump.
 */
public class KernelAgent {

    private String _rfsAddress;
    private String _codebase;

    /** Connects to the kernel at rfsAddress; KernelException when no kernel is there. */
    public KernelAgent(String rfsAddress, String codebase) throws KernelException {
        if (!LookupAgentFactory.isKernelAddress(rfsAddress)) {
            throw new KernelException("No kernel at " + rfsAddress);
        }
        _rfsAddress = rfsAddress;
        _codebase = codebase;
    }

    /** The kernel's state, as a KernelInfoList holding one KernelInfo. */
    public Object dumpState() throws KernelException {
        throw new UnsupportedOperationException("issue 8");
    }
}
