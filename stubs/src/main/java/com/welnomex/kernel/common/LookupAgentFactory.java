// Stand-in for the kernel's lookup agent factory. The original connects to the kernel at a
// remote file-server address; here every kernel address listed in the system property
// kernel.rfs.address is served by the one in-process registry. The original console got the
// system properties kernel.codebase and kernel.rfs.address from its start command; here they are
// taken from the console's settings (ve.properties) when not given on the command line.
package com.welnomex.kernel.common;

import com.welnomex.common.util.FileUtil;

import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Gives the lookup agent of the default kernel, or of the kernel at a given address.
 */
public class LookupAgentFactory {

    private static final LookupAgentFactory _instance = new LookupAgentFactory();

    private final LookupAgent _agent = new LookupAgent();

    /** When the in-process kernel started. */
    private final long _startTime = System.currentTimeMillis();

    private LookupAgentFactory() {
        try {
            Properties settings = FileUtil.getProperties();
            String[] keys = {"kernel.codebase", "kernel.rfs.address"};
            for (int i = 0; i < keys.length; i++) {
                if (System.getProperty(keys[i]) == null && settings.getProperty(keys[i]) != null) {
                    System.setProperty(keys[i], settings.getProperty(keys[i]).trim());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("The kernel settings cannot be read", e);
        }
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
        // The codebase argument is ignored, and every listed address gets the same in-process
        // agent; the kernel's own factory connects to the kernel at that address instead.
        return _agent;
    }

    /** Time in milliseconds when the kernel started. */
    long getStartTime() {
        return _startTime;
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
