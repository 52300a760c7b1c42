// Stand-in for the kernel's availability agent. The original tracks when each data collector
// joined the kernel; here that is the time the data collector stand-in registered as PPEPROBE.
package com.welnomex.kernel.common;

import java.util.Date;

/**
 * Answers how long a monitored server has been up, from its data collector's registration.
 */
public class AvailAgent {

    public AvailAgent() {
    }

    /**
     * Start time and uptime of the server whose data collector is registered as PPEPROBE under
     * this full probe id; null when no such data collector is registered.
     */
    public AVMData getAVMDataByProbeComponentID(String probeId) throws KernelException {
        ServiceProxy proxy = LookupAgentFactory.getInstance().getLookupAgent()
            .lookup(new ServiceAttribute("PPEPROBE", probeId));
        if (proxy == null) {
            return null;
        }
        long start = proxy.getServiceContract().getContractFirstIssued();
        return new AVMData(probeId, new Date(start), System.currentTimeMillis() - start);
    }
}
