// Stand-in for the kernel's service attribute: the key a component registers under (service
// name such as PPEPROBE, PPECONTROLLER, PPEPUBLISH, SAMGPS, MESSAGEDISPATCHER, POLLINGAGENT,
// ARCHIVEAGENT, plus a component id) and where it runs. Host and platform are those of this JVM,
// since every stand-in runs inside the console's process.
package com.welnomex.kernel.common;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * Names a service (and optionally one component of it) for a lookup, and describes a registered
 * component: host, port, platform and application server platform.
 */
public class ServiceAttribute implements Serializable {

    private String _serviceName;
    private String _componentID;
    private String _host = "";
    private String _platformDesc = "";
    private String _appServerPlatform = "";

    /** Any component of the named service. */
    public ServiceAttribute(String serviceName) {
        this(serviceName, null);
    }

    /** The component with this id of the named service. */
    public ServiceAttribute(String serviceName, String componentID) {
        _serviceName = serviceName;
        _componentID = componentID;
    }

    /**
     * The part of a full id before its last dot ("PRB12.4711" gives "PRB12"); an id without a
     * dot is returned whole, null stays null.
     */
    public static String getGenericID(String id) {
        if (id == null) {
            return null;
        }
        int dot = id.lastIndexOf('.');
        return dot < 0 ? id : id.substring(0, dot);
    }

    public String getServiceName() {
        return _serviceName;
    }

    public String getComponentID() {
        return _componentID;
    }

    public String getHost() {
        return _host;
    }

    /** The port the component listens on; 0 for an in-process component that listens on none. */
    public int getPort() {
        return 0;
    }

    public String getPlatformDesc() {
        return _platformDesc;
    }

    /** WS, WS,P, WL, CICS, IMS... for data collectors; "" for other components. */
    public String getAppServerPlatform() {
        return _appServerPlatform;
    }

    public void setAppServerPlatform(String value) {
        _appServerPlatform = value == null ? "" : value;
    }

    /** Fills host and platform from the JVM this component runs in. */
    void describeLocalHost() {
        _platformDesc = System.getProperty("os.name") + " " + System.getProperty("os.version")
            + " (" + System.getProperty("os.arch") + ")";
        try {
            _host = InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            _host = InetAddress.getLoopbackAddress().getHostAddress();
        }
    }

    /** True when this attribute, used as a lookup key, selects the registered attribute. */
    boolean matches(ServiceAttribute registered) {
        if (_serviceName == null || !_serviceName.equals(registered._serviceName)) {
            return false;
        }
        return _componentID == null || _componentID.equals(registered._componentID);
    }

    public String toString() {
        return _serviceName + (_componentID == null ? "" : ":" + _componentID);
    }
}
