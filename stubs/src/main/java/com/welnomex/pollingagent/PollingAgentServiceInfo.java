// Stand-in for the polling agent's state dump: its kernel codebase and connected kernels, its
// security policy file, and the archive agent it sends its samples to.
package com.welnomex.pollingagent;

import java.io.Serializable;

/**
 * The state of a polling agent.
 */
public class PollingAgentServiceInfo implements Serializable {

    private String _kernelCodebase;
    private String _connectedKernel;
    private String _policyFilePath;
    private ArchiveAgentRelationshipBean _archiveAgent;

    public PollingAgentServiceInfo(String kernelCodebase, String connectedKernel,
            String policyFilePath, ArchiveAgentRelationshipBean archiveAgent) {
        _kernelCodebase = kernelCodebase;
        _connectedKernel = connectedKernel;
        _policyFilePath = policyFilePath;
        _archiveAgent = archiveAgent;
    }

    /** Space separated kernel codebases. */
    public String getKernelCodebase() {
        return _kernelCodebase;
    }

    /** Space separated addresses of the kernels the agent is connected to. */
    public String getConnectedKernel() {
        return _connectedKernel;
    }

    public String getPolicyFilePath() {
        return _policyFilePath;
    }

    /** The archive agent the samples go to; null when none is registered. */
    public ArchiveAgentRelationshipBean getArchiveAgentRelationshipBean() {
        return _archiveAgent;
    }
}
