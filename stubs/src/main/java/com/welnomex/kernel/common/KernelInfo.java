// Stand-in for the kernel's state dump entry: what one kernel reports about itself (platform,
// address and ports, codebase, contract renewal, start time, security policy, database, and
// how many components are available, unavailable or disabled).
package com.welnomex.kernel.common;

import java.io.Serializable;
import java.util.Date;

/**
 * The state of one kernel.
 */
public class KernelInfo implements Serializable {

    private String _platformDesc;
    private String _ipAddress;
    private int _rmiPort;
    private int _tcpPort;
    private int _codebaseServerPortNumber;
    private String _codebaseLibPath;
    private long _contractRenewalInterval;
    private Date _startTime;
    private String _securityPolicyFilePath;
    private String _jdbcDriverName;
    private String _dbURL;
    private int _availableCount;
    private int _unavailableCount;
    private int _disabledCount;

    public KernelInfo(String platformDesc, String ipAddress, int rmiPort, int tcpPort,
            int codebaseServerPortNumber, String codebaseLibPath, long contractRenewalInterval,
            Date startTime, String securityPolicyFilePath, String jdbcDriverName, String dbURL,
            int availableCount, int unavailableCount, int disabledCount) {
        _platformDesc = platformDesc;
        _ipAddress = ipAddress;
        _rmiPort = rmiPort;
        _tcpPort = tcpPort;
        _codebaseServerPortNumber = codebaseServerPortNumber;
        _codebaseLibPath = codebaseLibPath;
        _contractRenewalInterval = contractRenewalInterval;
        _startTime = startTime;
        _securityPolicyFilePath = securityPolicyFilePath;
        _jdbcDriverName = jdbcDriverName;
        _dbURL = dbURL;
        _availableCount = availableCount;
        _unavailableCount = unavailableCount;
        _disabledCount = disabledCount;
    }

    public String getPlatformDesc() {
        return _platformDesc;
    }

    public String getIPAddress() {
        return _ipAddress;
    }

    public int getRMIPort() {
        return _rmiPort;
    }

    public int getTCPPort() {
        return _tcpPort;
    }

    public int getCodebaseServerPortNumber() {
        return _codebaseServerPortNumber;
    }

    public String getCodebaseLibPath() {
        return _codebaseLibPath;
    }

    /** Milliseconds between contract renewals. */
    public long getContractRenewalInterval() {
        return _contractRenewalInterval;
    }

    public Date getStartTime() {
        return _startTime;
    }

    public String getSecurityPolicyFilePath() {
        return _securityPolicyFilePath;
    }

    public String getJDBCDriverName() {
        return _jdbcDriverName;
    }

    public String getDbURL() {
        return _dbURL;
    }

    public int getAvailableCount() {
        return _availableCount;
    }

    public int getUnavailableCount() {
        return _unavailableCount;
    }

    public int getDisabledCount() {
        return _disabledCount;
    }
}
