// Stand-in for the state a data collector and its controller report for self diagnosis: here
// that of the in-process data collector stand-in of one server clone.
package com.welnomex.probe;

import com.welnomex.common.util.FileUtil;
import com.welnomex.octigate.config.Config;
import com.welnomex.octigate.config.ConfigManager;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * The self-diagnosis state of a data collector stand-in: the console's version, the kernels of
 * this JVM's settings, whether the clone's data collector is configured and enabled, and the
 * packages its configuration includes and excludes. It listens on no port, has no native
 * library, hash tables or event queues, so those answers are 0 or empty.
 */
public class ProbeInfo implements ProbeInfoIntf, Serializable {

    private final String _productName;
    private final Integer _configId;
    private final boolean _enabled;

    /** configId: the id of the data collector's configuration (CONFIGS), null when it has none. */
    public ProbeInfo(String productName, Integer configId, boolean enabled) {
        _productName = productName;
        _configId = configId;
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
        return _configId != null;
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

    /** The configuration's exceptions to its exclude list. */
    public String getIncludeList() throws RemoteException {
        return packages(true);
    }

    public String getExcludeList() throws RemoteException {
        return packages(false);
    }

    /**
     * The configuration's include or exclude list as the data collector reports it: each class
     * pattern with "/" as package separator and a closing "/", comma-separated ("com.a,com.b.C"
     * gives "com/a/,com/b/C/"); "" without a configuration.
     */
    private String packages(boolean include) throws RemoteException {
        Config config = _configId == null ? null : new ConfigManager().getConfig(_configId.intValue());
        StringBuilder packages = new StringBuilder();
        if (config != null) {
            for (String pattern : (include ? config.getExcludeOverride() : config.getExclude()).split(",")) {
                if (pattern.trim().length() > 0) {
                    packages.append(packages.length() > 0 ? "," : "").append(pattern.trim().replace('.', '/')).append('/');
                }
            }
        }
        return packages.toString();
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
