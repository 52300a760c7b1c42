// Stand-in for the state a data collector and its controller report for self diagnosis: here
// that of the in-process data collector stand-in of one server clone.
package com.welnomex.probe;

import com.welnomex.common.util.FileUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

/**
 * The self-diagnosis state of a data collector stand-in: the console's version, the kernels of
 * this JVM's settings, whether the clone's data collector is configured and enabled. It listens
 * on no port and instruments no packages, has no native library, hash tables or event queues,
 * so those answers are 0 or empty.
 */
public class ProbeInfo implements ProbeInfoIntf, Serializable {

    private final String _productName;
    private final boolean _configured;
    private final boolean _enabled;

    public ProbeInfo(String productName, boolean configured, boolean enabled) {
        _productName = productName;
        _configured = configured;
        _enabled = enabled;
    }

    public VersionInfo getVersionInfo() {
        try {
            Properties version = FileUtil.getProperties("version.properties");
            return new VersionInfo(version.getProperty("release.version", ""),
                version.getProperty("ptf.version", ""), version.getProperty("patch.level", ""));
        } catch (IOException e) {
            return null;
        }
    }

    public int getControllerPort() {
        return 0;
    }

    public String getKernelCodeBase() {
        return System.getProperty("kernel.codebase", "");
    }

    public String getConnectedKernel() {
        return System.getProperty("kernel.rfs.address", "");
    }

    /** The settings file the stand-in reads. */
    public String getProbeConfigFileName() {
        return FileUtil.PROPERTIES_FILE;
    }

    public boolean isProbeConfigured() {
        return _configured;
    }

    public String getSecurityPolicyFileLocation() {
        return System.getProperty("java.security.policy", "");
    }

    public int getCommandAgentPort() {
        return 0;
    }

    public boolean isProbeEnabled() {
        return _enabled;
    }

    public String getIncludeList() {
        return "";
    }

    public String getExcludeList() {
        return "";
    }

    public String getProbeLibraryName() {
        return "";
    }

    /** The application server platform the data collector serves (WS, WL, CICS, IMS, ...). */
    public String getProductName() {
        return _productName;
    }

    public int getClassHashSize() {
        return 0;
    }

    public int getMethodHashSize() {
        return 0;
    }

    public int getPublishFrequency() {
        return 0;
    }

    public int getEventQueueSizeLimit() {
        return 0;
    }

    public int getEventPacketSize() {
        return 0;
    }

    public int getPsRetryFrequency() {
        return 0;
    }

    public int getWakeupQueueLength() {
        return 0;
    }
}
