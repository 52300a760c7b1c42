// Stand-in for the kernel's stored configuration of one data collector controller: a set of
// properties such as security.enable.
package com.welnomex.kernel.common;

import java.io.Serializable;
import java.util.Properties;

/**
 * The configuration properties the kernel keeps for one data collector controller.
 */
public class ProbeConfig implements Serializable {

    private String _controllerID;
    private Properties _detail;

    public ProbeConfig(String controllerID, Properties detail) {
        _controllerID = controllerID;
        _detail = detail;
    }

    public String getControllerID() {
        return _controllerID;
    }

    /** The properties; changes take effect when the config is passed to updateProbeConfig. */
    public Properties getDetail() {
        return _detail;
    }
}
