// Stand-in for the kernel's probe configuration agent. The original reads and writes the
// configuration the kernel keeps per data collector controller; here the kernel keeps it in
// memory, one set of properties per controller registered as PPECONTROLLER.
package com.welnomex.kernel.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads and updates the configuration the kernel keeps for each data collector controller.
 */
public class ProbeConfigAgent {

    /** Controller id to its properties, shared by every agent. */
    private static final Map<String, Properties> _configs = new HashMap<String, Properties>();

    public ProbeConfigAgent() {
    }

    /**
     * A copy of the controller's configuration (empty until first updated); KernelException when
     * no controller with this id is registered with the kernel.
     */
    public ProbeConfig getProbeConfigByControllerID(String controllerID) throws KernelException {
        checkRegistered(controllerID);
        synchronized (_configs) {
            Properties stored = _configs.get(controllerID);
            Properties copy = new Properties();
            if (stored != null) {
                copy.putAll(stored);
            }
            return new ProbeConfig(controllerID, copy);
        }
    }

    /** Stores the configuration's properties for its controller. */
    public void updateProbeConfig(ProbeConfig config) throws KernelException {
        checkRegistered(config.getControllerID());
        Properties copy = new Properties();
        copy.putAll(config.getDetail());
        synchronized (_configs) {
            _configs.put(config.getControllerID(), copy);
        }
    }

    private static void checkRegistered(String controllerID) throws KernelException {
        if (controllerID == null || LookupAgentFactory.getInstance().getLookupAgent()
                .lookup(new ServiceAttribute("PPECONTROLLER", controllerID)) == null) {
            throw new KernelException("No data collector controller " + controllerID);
        }
    }
}
