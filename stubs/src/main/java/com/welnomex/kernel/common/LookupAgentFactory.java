// Stand-in for the kernel's lookup agent factory. The original connects to the kernel at a
// remote file-server address; here every kernel address listed in the system property
// kernel.rfs.address is served by the one in-process registry.
package com.welnomex.kernel.common;

import java.util.StringTokenizer;

/**
 * Gives the lookup agent of the default kernel, or of the kernel at a given address.
 */
public class LookupAgentFactory {

    private static final LookupAgentFactory _instance = new LookupAgentFactory();

    private final LookupAgent _agent = new LookupAgent();

    private LookupAgentFactory() {
    }

    public static LookupAgentFactory getInstance() {
        return _instance;
    }

    /** The lookup agent of the kernels this console is configured with. */
    public LookupAgent getLookupAgent() throws KernelException {
        return _agent;
    }

    /**
     * The lookup agent of the kernel at rfsAddress; KernelException when that address is not one
     * of the kernels in kernel.rfs.address.
     */
    public LookupAgent getLookupAgent(String rfsAddress, String codebase) throws KernelException {
        if (!isKernelAddress(rfsAddress)) {
            throw new KernelException("No kernel at " + rfsAddress);
        }
        return _agent;
    }

    /** True when the address is listed (space separated) in the system property kernel.rfs.address. */
    static boolean isKernelAddress(String rfsAddress) {
        if (rfsAddress == null) {
            return false;
        }
        StringTokenizer st = new StringTokenizer(System.getProperty("kernel.rfs.address", ""));
        while (st.hasMoreTokens()) {
            if (rfsAddress.equals(st.nextToken())) {
                return true;
            }
        }
        return false;
    }
}
