package com.welnomex.ve.sad;

import com.welnomex.command.ZOScai;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManagerCommand;

/**
 * Finds the server clone and the z/OS command agent of its data collector for the CICS work
 * area (hex dump) page.
 */
public class HexProxyAgent {

	/** The server clone with the given id, or null. */
	public static ServerClone getServerCloneByServerCloneID(String serverCloneId) throws Exception {
		return ServerManagerCommand.getServerManager().findServerCloneByServerCloneId(serverCloneId);
	}

	/**
	 * The command agent of the clone's data collector, looked up under "PPEPROBE" + full probe
	 * id.
	 *
	 * @throws ProbeException if the clone is null or no data collector is registered for it
	 */
	public static ZOScai getCommandAgent(ServerClone clone) throws KernelException, ProbeException {
		// Checked before the lookup because the lookup key needs the clone's full probe id.
		if (clone == null) {
			throw new ProbeException("server clone not found");
		}
		LookupAgent lookupAgent = LookupAgentFactory.getInstance().getLookupAgent();
		// The data collector is registered under the service type "PPEPROBE" plus its full probe
		// id.
		ServiceProxy serviceProxy = lookupAgent.lookup(new ServiceAttribute("PPEPROBE", clone.getFullProbeId()));
		if (serviceProxy == null) {
			// A null proxy means no data collector with that probe id is registered.
			throw new ProbeException("commandAgent " + clone.getFullProbeId() + " not found");
		}
		// A service of another type under the same key fails here with ClassCastException.
		// KernelException from the lookup passes straight to the caller.
		return (ZOScai) serviceProxy.getService();
	}
}
