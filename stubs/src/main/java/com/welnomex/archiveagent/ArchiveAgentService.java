// Stand-in for the archive agent: the component that takes the samples of publish servers and
// polling agents off their queues and stores them. Here it only reports its state: the kernel
// settings of this process and one producer worker taking the statistics ("pmi" queue) of each
// publish server registered with the kernel.
package com.welnomex.archiveagent;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceProxyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * The archive agent; the console reads only its state.
 */
public class ArchiveAgentService {

    private static Log _log = new Log(ArchiveAgentService.class);

    /**
     * This agent's state as a HashMap: "server" holds Properties (kernel.codebase,
     * kernel.rfs.address, java.security.policy), "worker" an ArrayList of Properties, one per
     * worker (worker.type, worker.queue.name, worker.componentid).
     */
    public Object dumpState() {
        Properties server = new Properties();
        server.setProperty("kernel.codebase", System.getProperty("kernel.codebase", ""));
        server.setProperty("kernel.rfs.address", System.getProperty("kernel.rfs.address", ""));
        server.setProperty("java.security.policy", System.getProperty("java.security.policy", ""));
        ArrayList workers = new ArrayList();
        try {
            ServiceProxyList publishServers = LookupAgentFactory.getInstance().getLookupAgent().getAllProxies("PPEPUBLISH");
            while (publishServers.hasNext()) {
                Properties worker = new Properties();
                worker.setProperty("worker.type", "producer");
                worker.setProperty("worker.queue.name", "pmi");
                worker.setProperty("worker.componentid", publishServers.next().getServiceAttribute().getComponentID());
                workers.add(worker);
            }
        } catch (KernelException e) {
            _log.error("ERROR", e);
        }
        HashMap state = new HashMap();
        state.put("server", server);
        state.put("worker", workers);
        return state;
    }
}
