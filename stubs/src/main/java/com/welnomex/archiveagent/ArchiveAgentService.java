// Stand-in for the archive agent: the component that takes the samples of publish servers and
// polling agents off their queues and stores them. Here it only reports its state.
package com.welnomex.archiveagent;

/**
 * The archive agent; the console reads only its state.
 */
public class ArchiveAgentService {

    /**
     * This agent's state as a HashMap: "server" holds Properties (kernel.codebase,
     * kernel.rfs.address, java.security.policy), "worker" an ArrayList of Properties, one per
     * worker (worker.type, worker.queue.name, worker.componentid).
     */
    public Object dumpState() {
        throw new UnsupportedOperationException("issue 8");
    }
}
