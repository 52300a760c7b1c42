// Stand-in for the kernel's lookup agent. The original asks a remote kernel for the proxies of
// the components that joined it; here the kernel is an in-process registry of the running
// stand-ins (publish server, global publish server, trap dispatcher, polling agent, archive
// agent, data collectors), filled by register() when the console starts.
package com.welnomex.kernel.common;

import com.welnomex.pollingagent.PollingAgentService;
import com.welnomex.probe.DataCollectors;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the components registered with the kernel: one by service name and component id, all of
 * one service, or all of them; plus the web servers the polling agents watch.
 */
public class LookupAgent {

    /** Every registered component, in the order they joined. */
    private final List<ServiceProxy> _proxies = new ArrayList<ServiceProxy>();

    LookupAgent() {
    }

    /**
     * Registers a running stand-in under the attribute's service name and component id; a
     * component registered again under the same name and id replaces the earlier one and keeps
     * its first-join time.
     */
    public void register(ServiceAttribute attribute, Object service) {
        attribute.describeLocalHost();
        long now = System.currentTimeMillis();
        synchronized (_proxies) {
            for (int i = 0; i < _proxies.size(); i++) {
                ServiceAttribute old = _proxies.get(i).getServiceAttribute();
                if (sameKey(old, attribute)) {
                    ServiceContract contract = _proxies.get(i).getServiceContract();
                    contract.renew();
                    _proxies.set(i, new ServiceProxy(attribute, contract, service));
                    return;
                }
            }
            _proxies.add(new ServiceProxy(attribute, new ServiceContract(now), service));
        }
    }

    /** Removes the component registered under the attribute's service name and component id. */
    public void unregister(ServiceAttribute attribute) {
        synchronized (_proxies) {
            for (int i = 0; i < _proxies.size(); i++) {
                if (sameKey(_proxies.get(i).getServiceAttribute(), attribute)) {
                    _proxies.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * The proxy of the first component that matches: same service name and, when the attribute
     * names one, the same component id. Null when none is registered.
     */
    public ServiceProxy lookup(ServiceAttribute attribute) throws KernelException {
        DataCollectors.refresh(this, attribute.getServiceName());
        synchronized (_proxies) {
            for (ServiceProxy proxy : _proxies) {
                if (attribute.matches(proxy.getServiceAttribute())) {
                    return proxy;
                }
            }
        }
        return null;
    }

    /** Every registered component. */
    public ServiceProxyList getAllProxies() throws KernelException {
        DataCollectors.refresh(this, null);
        synchronized (_proxies) {
            return new ServiceProxyList(_proxies);
        }
    }

    /** Every registered component of one service. */
    public ServiceProxyList getAllProxies(String serviceName) throws KernelException {
        DataCollectors.refresh(this, serviceName);
        List<ServiceProxy> found = new ArrayList<ServiceProxy>();
        ServiceAttribute key = new ServiceAttribute(serviceName);
        synchronized (_proxies) {
            for (ServiceProxy proxy : _proxies) {
                if (key.matches(proxy.getServiceAttribute())) {
                    found.add(proxy);
                }
            }
        }
        return new ServiceProxyList(found);
    }

    /**
     * The web servers the polling agents watch, as WebServerInfo (server id, IP, port): what each
     * registered POLLINGAGENT manages.
     */
    public ArrayList getWebServersList() throws KernelException {
        ArrayList list = new ArrayList();
        ServiceProxyList agents = getAllProxies("POLLINGAGENT");
        while (agents.hasNext()) {
            list.addAll(((PollingAgentService) agents.next().getService()).getManagedWebServers());
        }
        return list;
    }

    /** The proxy of the polling agent that watches this web server; null when none does. */
    public ServiceProxy getPollingAgent(int serverId) throws KernelException {
        ServiceProxyList agents = getAllProxies("POLLINGAGENT");
        while (agents.hasNext()) {
            ServiceProxy proxy = agents.next();
            ArrayList servers = ((PollingAgentService) proxy.getService()).getManagedWebServers();
            for (int i = 0; i < servers.size(); i++) {
                if (((WebServerInfo) servers.get(i)).getServerId() == serverId) {
                    return proxy;
                }
            }
        }
        return null;
    }

    private static boolean sameKey(ServiceAttribute a, ServiceAttribute b) {
        return a.getServiceName().equals(b.getServiceName())
            && (a.getComponentID() == null ? b.getComponentID() == null
                : a.getComponentID().equals(b.getComponentID()));
    }
}
