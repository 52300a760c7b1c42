// Stand-in for the state report of the trap dispatcher, as its dumpState hands it out.
package com.welnomex.trapdispatcher;

import com.welnomex.trapdispatcher.emailengine.EmailEngineInfo;
import com.welnomex.trapdispatcher.snmp.SnmpAgentInfo;

import java.io.Serializable;

/**
 * The state of the trap dispatcher: its e-mail engine, its SNMP agent, its policy file, where
 * its code comes from and the kernel it is connected to.
 */
public class TrapDispatcherInfo implements Serializable {

    private final EmailEngineInfo emailEngineInfo;
    private final SnmpAgentInfo snmpAgentInfo;
    private final String policyFilePath;
    private final String kernelCodebase;
    private final String connectedKernel;

    public TrapDispatcherInfo(EmailEngineInfo emailEngineInfo, SnmpAgentInfo snmpAgentInfo, String policyFilePath,
        String kernelCodebase, String connectedKernel) {
        this.emailEngineInfo = emailEngineInfo;
        this.snmpAgentInfo = snmpAgentInfo;
        this.policyFilePath = policyFilePath;
        this.kernelCodebase = kernelCodebase;
        this.connectedKernel = connectedKernel;
    }

    public EmailEngineInfo getEmailEngineInfo() {
        return emailEngineInfo;
    }

    public SnmpAgentInfo getSnmpAgentInfo() {
        return snmpAgentInfo;
    }

    public String getPolicyFilePath() {
        return policyFilePath;
    }

    /** The code locations, separated by spaces. */
    public String getKernelCodebase() {
        return kernelCodebase;
    }

    /** The kernels, separated by spaces. */
    public String getConnectedKernel() {
        return connectedKernel;
    }
}
