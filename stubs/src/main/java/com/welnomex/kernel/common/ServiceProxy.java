// Stand-in for the kernel's service proxy: what a lookup returns. In the original it wraps a
// remote stub; here it holds the in-process stand-in object itself.
package com.welnomex.kernel.common;

/**
 * One registered component: its attribute, its contract with the kernel and the service object
 * callers cast to the component's interface.
 */
public class ServiceProxy {

    private ServiceAttribute _attribute;
    private ServiceContract _contract;
    private Object _service;

    ServiceProxy(ServiceAttribute attribute, ServiceContract contract, Object service) {
        _attribute = attribute;
        _contract = contract;
        _service = service;
    }

    public Object getService() {
        return _service;
    }

    public ServiceAttribute getServiceAttribute() {
        return _attribute;
    }

    public ServiceContract getServiceContract() {
        return _contract;
    }
}
