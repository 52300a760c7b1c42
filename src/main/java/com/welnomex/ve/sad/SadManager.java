package com.welnomex.ve.sad;

import com.welnomex.command.RequestInfo;
import com.welnomex.command.cai;
import com.welnomex.common.log.Log;
import com.welnomex.common.util.StringUtil;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.kernel.common.ServiceProxyList;
import com.welnomex.model.ProbeStats;
import com.welnomex.model.RequestRecord;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.publish.psi;
import com.welnomex.sam.gps.GpsServiceIntf;
import com.welnomex.sam.gps.GpsUoE;
import com.welnomex.sam.gps.GpsUoEInfo;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.report.sql.SqlUtil;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.MissingResourceException;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Manages all the service lookup and SAD related details.
 * <p>
 * This class provides methods to gather SAD data like request details, thread details,
 * resource stats, server stats etc and send commands like suspend/resume etc to 
 * client probes.
 */
public class SadManager {
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Corp.\n\n\n(C) Copyright Acme Corp. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n@(#)90   1.4   octigate.web/src/java/com/welnomex/ve/sad/SadManager.java, am_octigate.web, claret, 20050427010014 3/31/05 22:44:41\n";
	private final static String copyright = "(c) 2002-2003 Examplesoft Ltd.\nAll Rights Reserved\n";
	/**
	 * The Class object is resolved once through loadClass and cached in the static sadManagerClass
	 * field, so later uses reuse it. If the class cannot be found, loadClass turns the
	 * ClassNotFoundException into a NoClassDefFoundError, which fails class initialisation.
	 */
	private static Log _log = new Log(SadManager.sadManagerClass == null ? SadManager.sadManagerClass = loadClass("com.welnomex.ve.sad.SadManager") : SadManager.sadManagerClass);

	private SessionInfo _sessionInfo = null;
	
	/**
	 * Creates a manager using the SessionInfo stored in the user's session.
	 * 
	 * @param request
	 *            the incoming HttpServletRequest from the user
	 */
	public SadManager(HttpServletRequest request) {
		// The SessionInfo is read once, when the manager is built. Every later locale or message
		// lookup needs it to be present in the session. A null value here fails only when such a
		// lookup first runs.
		_sessionInfo = (SessionInfo) request.getSession().getAttribute("sessionInfo");
	}

	/**
	 * method to acquire a interface object (remote stub) on a probe.
	 * This method uses the <code>lookupAgent</code> to get a proxy to a probe with the
	 * specified identifier. A client would want to lookup a probe anytime it would need to send 
	 * a command to a probe. After getting the interface to a probe, it can call the corresponding
	 * method (suspend, resume, getStackTrace etc) which results in sending a command to the probe.
	 * 
	 * @param probeId
	 *            reference to client probe which has to be looked up
	 * @return cai interface object at the client
	 * @throws KernelException
	 *             if there is an error looking up the interface
	 * @throws ProbeException
	 *             if no probe with the given identifier is found
	 * @exception com.welnomex.kernel.common.KernelException
	 *                an error occurred looking up a service
	 * @see com.welnomex.kernel.common.LookupAgent
	 */
	private cai getCommandAgentInterface(String probeId) throws KernelException, ProbeException {
		// Probes are registered under the "PPEPROBE" service name, and the probe id selects one of
		// them. A missing registration is reported as ProbeException, not null.
		LookupAgent lookupAgent = LookupAgentFactory.getInstance().getLookupAgent();
		String serviceName = "PPEPROBE";

		_log.debugMessage("looking up proxy probeId: " + probeId);
		ServiceAttribute serviceAttribute = new ServiceAttribute(serviceName, probeId);
		ServiceProxy serviceProxy = lookupAgent.lookup(serviceAttribute);

		// throw ProbeException if the ServiceProxy is null
		if (serviceProxy == null) {
			throw new ProbeException("commandAgent " + probeId + " not found");
		}

		cai commandAgent = (cai) serviceProxy.getService();
		return commandAgent;
	}

	/**
	 * method to acquire a interface object (remote stub) on a publish server.
	 * This method uses the <code>lookupAgent</code> to get a proxy to a publish server with the
	 * specified identifier. A client would want to lookup a publish server anytime it would need 
	 * to retrieve SAD information. After getting the stub to a publish server, it can call 
	 * knowledge retrieval methods. 
	 * 
	 * @param publishServerId
	 *            reference to publish server which has to be looked up
	 * @return psi interface object at the client
	 * @throws KernelException
	 *             if there is an error looking up the interface
	 * @throws PublishServerException
	 *             if no publish server with the given identifier is found
	 * @exception com.welnomex.kernel.common.KernelException
	 *                an error occurred looking up a service
	 * @see com.welnomex.kernel.common.LookupAgent
	 */	
	private psi getPSInterface(String publishServerId) throws KernelException, PublishServerException {
		// Publish servers are registered under "PPEPUBLISH", keyed by component id. A missing one
		// is reported as PublishServerException.
		LookupAgent lookupAgent = LookupAgentFactory.getInstance().getLookupAgent();
		String serviceName = "PPEPUBLISH";

		_log.debugMessage("looking up proxy publishServerId: " + publishServerId);
		ServiceAttribute serviceAttribute = new ServiceAttribute(serviceName, publishServerId);
		ServiceProxy serviceProxy = lookupAgent.lookup(serviceAttribute);

		// throw PublishServerException if the ServiceProxy is null
		if (serviceProxy == null) {
			throw new PublishServerException("publishServer " + publishServerId + " not found");
		}

		psi publishAgent = (psi)serviceProxy.getService();
		
		return publishAgent;
	}

	private GpsServiceIntf getGPSInterface() throws KernelException, RemoteException {
		LookupAgent la = LookupAgentFactory.getInstance().getLookupAgent();
		// The GPS service is looked up by name alone, with no instance id. A missing proxy is
		// reported as RemoteException.
		ServiceProxy sp = la.lookup(new ServiceAttribute("SAMGPS"));
		if (sp == null) {
			throw new RemoteException("Unable to get GPS stub.");
		}
		return (GpsServiceIntf)sp.getService();
	}
	
	/**
	 * method to change the priority of a <code>thread</code> at a probe.
	 * This method sends a command to the <code>probeId</code> using the ppe commandagent 
	 * interface specified. On receiving the 'change thread priority' for <code>threadId</code>
	 * command with <code>priority</code>, the commandagent executes the command and sends the
	 * result back.
	 * @param probeId
	 *            identifier of the probe to contact
	 * @param threadId
	 *            identifier of the thread whose priority to be altered.
	 * @param priority
	 *            value to be used while altering thread priority
	 * @throws KernelException
	 *             if there is an error looking up the interface to change the thread priority
	 * @throws ProbeException
	 *             if there is an error contacting the probe
	 * @throws CommandAgentException
	 *             if there is an error with the command agent at the probe                        
	 * @exception com.welnomex.kernel.common.KernelException
	 *                an error occurred looking up a service
	 */
	public void changeThreadPriority(String probeId, int threadId, int priority) throws KernelException, ProbeException, CommandAgentException {
		// A lookup failure propagates as KernelException or ProbeException. Only failures of the
		// agent call itself are wrapped in CommandAgentException, and only the message is kept.
		cai commandAgent = getCommandAgentInterface(probeId);

		try {
			commandAgent.setThreadPriority(threadId, priority);
		} catch (Exception e) {
			_log.error("ERROR", e);
			throw new CommandAgentException(e.getMessage());
		}
	}

	/**
	 * method to suspend a <code>thread</code> at a probe.
	 * This method sends a suspend command to the <code>probeId</code> using the ppe commandagent 
	 * interface specified. On receiving the 'suspend' for <code>threadId</code>
	 * command, the commandagent executes the command and sends the
	 * result back.
	 * @param probeId
	 *            identifier of the probe to contact
	 * @param threadId
	 *            identifier of the thread which has to be suspended.
	 * @throws KernelException
	 *             if there is an error looking up the interface to suspend the thread
	 * @throws ProbeException
	 *             if there is an error contacting the probe
	 * @throws CommandAgentException
	 *             if there is an error with the command agent at the probe                        
	 * @exception com.welnomex.kernel.common.KernelException
	 *                an error occurred looking up a service
	 */
	public void suspendThread(String probeId, int threadId) throws KernelException, ProbeException, CommandAgentException {
		// Same pattern as changeThreadPriority: lookup errors propagate, and agent errors are
		// logged and wrapped with their message only.
		cai commandAgent = getCommandAgentInterface(probeId);

		try {
			commandAgent.suspendThread(threadId);
		} catch (Exception e) {
			_log.error("ERROR", e);
			throw new CommandAgentException(e.getMessage());
		}
	}

	/**
	 * method to resume a <code>thread</code> at a probe.
	 * This method sends a resume command to the <code>probeId</code> using the ppe commandagent 
	 * interface specified. On receiving the 'resume' for <code>threadId</code>
	 * command, the commandagent executes the command and sends the
	 * result back.
	 * @param probeId
	 *            identifier of the probe to contact
	 * @param threadId
	 *            identifier of the thread which has to be resumed.
	 * @throws KernelException
	 *             if there is an error looking up the interface to resume the thread
	 * @throws ProbeException
	 *             if there is an error contacting the probe
	 * @throws CommandAgentException
	 *             if there is an error with the command agent at the probe                        
	 * @exception com.welnomex.kernel.common.KernelException
	 *                an error occurred looking up a service
	 */
	public void resumeThread(String probeId, int threadId) throws KernelException, ProbeException, CommandAgentException {
		cai commandAgent = getCommandAgentInterface(probeId);

		try {
			commandAgent.resumeThread(threadId);
		} catch (Exception e) {
			_log.error("ERROR", e);
			throw new CommandAgentException(e.getMessage());
		}
	}

	/**
	 * method to softkill a <code>thread</code> at a probe.
	 * This method sends a softKill command to the <code>probeId</code> using the ppe commandagent 
	 * interface specified. On receiving the 'softKill' for <code>threadId</code>
	 * command, the commandagent executes the command and sends the
	 * result back.
	 * @param probeId
	 *            identifier of the probe to contact
	 * @param threadId
	 *            identifier of the thread which has to be soft killed.
	 * @throws KernelException
	 *             if there is an error looking up the interface to softkill the thread
	 * @throws ProbeException
	 *             if there is an error contacting the probe
	 * @throws CommandAgentException
	 *             if there is an error with the command agent at the probe                        
	 * @exception com.welnomex.kernel.common.KernelException
	 *                an error occurred looking up a service
	 */
	public void softKillThread(String probeId, int threadId) throws KernelException, ProbeException, CommandAgentException {
		cai commandAgent = getCommandAgentInterface(probeId);

		try {
			commandAgent.softKillThread(threadId);
		} catch (Exception e) {
			_log.error("ERROR", e);
			throw new CommandAgentException(e.getMessage());
		}
	}

	/**
	 * method to hardkill a <code>thread</code> at a probe.
	 * This method sends a hardKill command to the <code>probeId</code> using the ppe commandagent 
	 * interface specified. On receiving the 'hardKill' for <code>threadId</code>
	 * command, the commandagent executes the command and sends the
	 * result back.
	 * @param probeId
	 *            identifier of the probe to contact
	 * @param threadId
	 *            identifier of the thread which has to be hard killed.
	 * @throws KernelException
	 *             if there is an error looking up the interface to hardkill the thread
	 * @throws ProbeException
	 *             if there is an error contacting the probe
	 * @throws CommandAgentException
	 *             if there is an error with the command agent at the probe                        
	 * @exception com.welnomex.kernel.common.KernelException
	 *                an error occurred looking up a service
	 */
	public void hardKillThread(String probeId, int threadId) throws KernelException, ProbeException, CommandAgentException {
		cai commandAgent = getCommandAgentInterface(probeId);

		try {
			commandAgent.hardKillThread(threadId);
		} catch (Exception e) {
			_log.error("ERROR", e);
			throw new CommandAgentException(e.getMessage());
		}
	}

	// Gather SAD Data //

	/**
	 * method to retrieve SAD information (list of all active requests).
	 * This method is used to get all the active requests observed at all the servers.
	 * Returns the entire list of all active requests. If no data is available, returns
	 * an empty list. 
	 * 
	 * @throws KernelException
	 *             if there is an error looking up the publish server interface 
	 * @throws ProbeException
	 *             if there is an error retrieving data from the probes
	 * @throws PublishServerException
	 *             if no publish server could be queried                        
	 * @exception com.welnomex.kernel.common.KernelException
	 *                an error occurred looking up a service
	 */
	public ArrayList getRequestRecordList() throws KernelException, ProbeException, PublishServerException {
		ArrayList allRequestRecordList = new ArrayList();
		ArrayList requestRecordList;
		
		LookupAgent lookupAgent = LookupAgentFactory.getInstance().getLookupAgent();
		ServiceProxyList serviceList = lookupAgent.getAllProxies("PPEPUBLISH");
		serviceList.first();
		boolean psExists = false;
		// Publish servers are queried one at a time. A server that throws is logged and skipped,
		// so the list holds whatever the other servers returned.
		while(serviceList.hasNext()) {
			ServiceProxy proxy = serviceList.next();
			Object service = proxy.getService();
			// Proxies whose service is null or not a psi are silently passed over and do not count
			// as a responding server.
			if(service != null && service instanceof psi) {
				psi publishService = (psi) service;
				
				try {	
					requestRecordList = publishService.getAllTopRequests();
					if(requestRecordList == null) {
						requestRecordList = new ArrayList();
					}
					
					// if we get here then we have at least one publish server
					psExists = true;
					
					// stuff these records into a consolidated ArrayList
					for(int i = 0; i < requestRecordList.size(); i++) {
						allRequestRecordList.add(requestRecordList.get(i));
					}
				} catch (Exception e) {
					_log.error("ERROR", e);
				}
			}
		} //while
		// The exception is raised only when no publish server answered at all, for example when
		// none are registered or every one threw. A reachable server with no requests yields an
		// empty list instead.
		if(!psExists) {
			throw new PublishServerException();
		}
		
		return allRequestRecordList;

	}

	/**
	 * method to retrieve SAD information (list of active requests being processed by a
	 * server  
	 * This method is used to get all the active requests for the specified server.
	 * Returns the entire list of all active requests. If no data is available, returns
	 * an empty list. 
	 * @param probeId
	 *            identifier of the probe to contact
	 * @throws KernelException
	 *             if there is an error looking up the publish server interface 
	 * @throws ProbeException
	 *             if there is an error retrieving data from the probes
	 * @throws PublishServerException
	 *             if there is an error retrieving data from the publish server                        
	 * @exception com.welnomex.kernel.common.KernelException
	 *                an error occurred looking up a service
	 */
	public ArrayList getRequestRecordList(String probeId) throws KernelException, ProbeException, PublishServerException {
		// The publish server for a probe is found in two hops. First the probe's command agent
		// reports its publish component id, then that id is looked up. If the probe cannot report
		// the id, that failure becomes a ProbeException carrying the original message.
		cai commandAgent = getCommandAgentInterface(probeId);
		String publishServerId = "";
		try {
			publishServerId  = commandAgent.getPSComponentId();
		} catch (Exception e) {
			_log.error("ERROR", e);
			throw new ProbeException(e.getMessage());
		}
		psi publishAgent = getPSInterface(publishServerId);
		ArrayList requestRecordList;
		try {	
			requestRecordList = publishAgent.getActiveRequestById(probeId);
		} catch (Exception e) {
			_log.error("ERROR", e);
			// Once the publish server has been found, a failed query is logged and returned as an
			// empty list. Callers cannot tell "no requests" apart from "query failed".
			requestRecordList = new ArrayList();
		}
		
		return requestRecordList;

	}

	/**
	 * method to retrieve SAD information for a thread.
	 * This method is used to get all the details for a specific thread.
	 * Returns the RequestRecord object which has data about the thread/request which is being
	 * processed on the specified thread. If no data is available, returns null.
	 * @param probeId
	 *            identifier of the probe to contact
	 * @param threadId
	 *            identifier of the thread whose details have to be retrieved.           
	 * @throws KernelException
	 *             if there is an error looking up the publish server interface 
	 * @throws ProbeException
	 *             if there is an error retrieving data from the probes
	 * @throws PublishServerException
	 *             if there is an error retrieving data from the publish server                        
	 * @throws RemoteException
	 *             if there is an error with the underlying stub                        
	 * @exception com.welnomex.kernel.common.KernelException
	 *                an error occurred looking up a service
	 */
	public RequestRecord getRequestRecord(String probeId, String threadId) throws KernelException, ProbeException, PublishServerException, RemoteException {	
		cai commandAgent = getCommandAgentInterface(probeId);
		String publishServerId = "";
		try {
			publishServerId  = commandAgent.getPSComponentId();
		} catch (Exception e) {
			_log.error("ERROR", e);
			throw new ProbeException(e.getMessage());
		}
		
		psi publishAgent = getPSInterface(publishServerId);
		// Only the first entry of the in-flight trace is used. An empty list means the thread has
		// no current record and null is returned. The list itself is not null-checked.
		ArrayList reqList = publishAgent.getInflightTrace(probeId, threadId);
		if(reqList.size()>0) {
			RequestRecord ret = (RequestRecord) reqList.get(0);
			return ret;
		} else {
			return null;
		}
	}

	/**
	 * method to retrieve SAD information for a GPS thread.
	 * This method is used to get all the details for a specific thread.
	 * Returns the RequestRecord object which has data about the thread/request which is being
	 * processed on the specified thread. If no data is available, returns null.
	 * @param probeId
	 *            identifier of the probe to contact
	 * @param threadId
	 *            identifier of the thread whose details have to be retrieved.           
	 * @throws KernelException
	 *             if there is an error looking up the publish server interface 
	 * @throws ProbeException
	 *             if there is an error retrieving data from the probes
	 * @throws PublishServerException
	 *             if there is an error retrieving data from the publish server                        
	 * @throws RemoteException
	 *             if there is an error with the underlying stub                        
	 * @exception com.welnomex.kernel.common.KernelException
	 *                an error occurred looking up a service
	 */
	public RequestRecord getGpsRequestRecord(String probeId, String threadId) throws KernelException, ProbeException, PublishServerException, RemoteException {	
		cai commandAgent = getCommandAgentInterface(probeId);
		String publishServerId = "";
		try {
			publishServerId  = commandAgent.getPSComponentId();
		} catch (Exception e) {
			_log.error("ERROR", e);
			throw new ProbeException(e.getMessage());
		}
		
		psi publishAgent = getPSInterface(publishServerId);
		// Same as the in-flight case, but it reads the GPS method trace. The first entry wins, and
		// an empty list gives null.
		ArrayList reqList = publishAgent.getGpsMethodTrace(probeId, threadId);
		if(reqList.size()>0) {
			RequestRecord ret = (RequestRecord) reqList.get(0);
			return ret;
		} else {
			return null;
		}
	}

	/**
	 * method to retrieve SAD information for a method invoked on a thread.
	 * This method is used to get all the details for a specific thread.
	 * Returns the methodlist object which has details about the all the methods which are being
	 * processed on the specified thread. If no data is available, returns an empty list.
	 * @param probeId
	 *            identifier of the probe to contact
	 * @param threadId
	 *            identifier of the thread whose details have to be retrieved.           
	 * @throws KernelException
	 *             if there is an error looking up the publish server interface 
	 * @throws ProbeException
	 *             if there is an error retrieving data from the probes
	 * @throws PublishServerException
	 *             if there is an error retrieving data from the publish server                        
	 * @exception com.welnomex.kernel.common.KernelException
	 *                an error occurred looking up a service
	 */
	public ArrayList getMethodList(String probeId, String threadId) throws KernelException, ProbeException, PublishServerException {
		cai commandAgent =getCommandAgentInterface(probeId);
		String publishServerId = "";
		try {
		publishServerId  = commandAgent.getPSComponentId();
		} catch (Exception e) {
			_log.error("ERROR", e);
			throw new ProbeException(e.getMessage());
		}
		psi publishAgent = getPSInterface(publishServerId);
		RequestRecord requestRecord;
		
		try {
			ArrayList methodList = publishAgent.getInflightTrace(probeId, threadId);
			// A non-empty trace yields the method list of its first record. An empty trace is
			// returned as is, and a null trace or any failure becomes a new empty list.
			if(methodList != null && methodList.size() >0) {
				requestRecord = (RequestRecord) methodList.get(0);
				methodList = requestRecord.getMethodList();
				return methodList;
			} else if(methodList != null) {
				return methodList;
			} else {
				return new ArrayList();
			}
		} catch (Exception e) {
			_log.error("ERROR", e);
			return new ArrayList();
		}
	}

	/**
	 * method to retrieve SAD information about a recent activity of a server.
	 * This method is used to get all the details for a specific client probe. 
	 * 
	 * @param probeId
	 *            identifier of the probe to contact
	 * @throws KernelException
	 *             if there is an error looking up the publish server interface 
	 * @throws ProbeException
	 *             if there is an error retrieving data from the probes
	 * @throws PublishServerException
	 *             if there is an error retrieving data from the publish server                        
	 * @exception com.welnomex.kernel.common.KernelException
	 *                an error occurred looking up a service
	 */
	public RecentActivityBean getRecentActivityBean(String probeId) throws KernelException, ProbeException, PublishServerException {
		cai commandAgent = getCommandAgentInterface(probeId);
		String publishServerId = "";
		try {
		publishServerId  = commandAgent.getPSComponentId();
		} catch (Exception e) {
			_log.error("ERROR", e);
			throw new ProbeException(e.getMessage());
		}
		psi publishAgent = getPSInterface(publishServerId);
		
		RecentActivityBean recentActivityBean = new RecentActivityBean();
		try {
			ProbeStats probeStats = publishAgent.getSADHeader(probeId);
			
			recentActivityBean.setJvmCpu(StringUtil.formatTwoDigits(probeStats.getCPUUtilization()));
			recentActivityBean.setRequestCount(String.valueOf(probeStats.getRequestThroughput()));
			recentActivityBean.setActiveSessionCount(String.valueOf(probeStats.getActiveSessions()));
			// Used heap is total memory minus free memory, converted from bytes to whole megabytes
			// by integer division. For example, (536870912 − 268435456) / 1024 / 1024 = 256.
			recentActivityBean.setJvmHeapSize(String.valueOf((probeStats.getTotalMemory() - probeStats.getFreeMemory()) / 1024 / 1024));
			// Average response time is divided by 1000 in floating point: 2500 becomes "2.5".
			double avgrspTime = probeStats.getAverageResponseTime() / 1000d;
			recentActivityBean.setAvgResponseTime(String.valueOf(avgrspTime));
		} catch (Exception e) {
			_log.error("ERROR", e);
		}

		return recentActivityBean;
	}

	/**
	 * method to retrieve the snapshot information of the server.
	 * This method is used to get the snapshot date, time, cpu utilization, app server
	 * name and ip address of specified client probe at client side. 
	 * 
	 * @param probeId
	 *            identifier of the client probe to contact
	 * @exception com.welnomex.kernel.common.KernelException
	 *                an error occurred looking up a service
	 * @exception ProbeException if the probe cannot be found.                       
	 */	
	public SnapshotBean getSnapshotBean(String probeId) throws KernelException, ProbeException {
		cai commandAgent = getCommandAgentInterface(probeId);

		SnapshotBean snapshotBean = new SnapshotBean();

		try {
			Date snapshotDateTime = commandAgent.getSnapshotDateTime();

			// Each snapshot field has its own try block, so one failing agent call leaves only
			// that field unset. Dates and times are formatted in the user's session locale.
			snapshotBean.setSnapshotDate(DateFormat.getDateInstance(DateFormat.MEDIUM, _sessionInfo.getLocale()).format(snapshotDateTime));
			snapshotBean.setSnapshotTime(DateFormat.getTimeInstance(DateFormat.MEDIUM, _sessionInfo.getLocale()).format(snapshotDateTime));
		} catch (Exception e) {
			_log.warn("ERROR", e);
		}

		try {
			double platformCpu = commandAgent.getPlatformCPUUtilization();
			_log.debugMessage("platform cpu: " + platformCpu);
			snapshotBean.setCpuUtilization(StringUtil.formatTwoDigits(platformCpu));
		} catch (Exception e) {
			_log.warn("ERROR", e);
		}

		try {
			String stringValue = commandAgent.getAppServerName();
			// A null name or address is stored as an empty string, so the view never receives null
			// for these two fields.
			snapshotBean.setAppServerName((stringValue == null ? "" : stringValue));
		} catch (Exception e) {
			_log.warn("ERROR", e);
		}

		try {
			String stringValue = commandAgent.getAppServerIPAddress();
			snapshotBean.setAppServerIpAddress((stringValue == null ? "" : stringValue));
		} catch (Exception e) {
			_log.warn("ERROR", e);
		}

		return snapshotBean;
	}

	/**
	 * method to retrieve the request object information corresponding to a thread.
	 * This method is used to get request object and its details(request and cookie attributes etc)
	 * of a specific thread of a specific probe.
	 * 
	 * @param probeId
	 *            identifier of the client probe to contact
	 * @param threadid
	 *            identifier of the thread whose details have to be retrieved.           
	 * @exception com.welnomex.kernel.common.KernelException
	 *                an error occurred looking up a service
	 * @exception ProbeException if the probe cannot be found.                       
	 */	
	public RequestObjectBean getRequestObjectBean(String probeId, String threadid) throws KernelException, ProbeException {
		cai commandAgent = getCommandAgentInterface(probeId);
		
		RequestObjectBean requestObjectBean = new RequestObjectBean();
		
		try {
			
			RequestInfo requestInfo;

			// The thread id arrives as text. A non-numeric value throws inside the try block, is
			// logged as a warning, and returns an empty bean.
			int threadId = Integer.parseInt(threadid);
			_log.debugMessage("attempting commandAgent.getRequestInfo(" + threadId + ")");
			requestInfo = commandAgent.getRequestInfo(threadId);
			_log.debugMessage("finished commandAgent.getRequestInfo(" + threadId + ")");

			if (requestInfo != null) {
				requestObjectBean.setRemoteIp((requestInfo.getRequestRemoteAddr() == null ? "" : requestInfo.getRequestRemoteAddr()));
				requestObjectBean.setRemoteHost((requestInfo.getRequestRemoteHost() == null ? "" : requestInfo.getRequestRemoteHost()));
		
				requestObjectBean.setRequestUrl((requestInfo.getRequestURL() == null ? "" : requestInfo.getRequestURL()));
				requestObjectBean.setMethod((requestInfo.getRequestMethod() == null ? "" : requestInfo.getRequestMethod()));
				requestObjectBean.setSessionId((requestInfo.getSessionId() == null ? "" : requestInfo.getSessionId()));
				// An empty or null user name is shown as the localised "n/a" text, not as a blank.
				requestObjectBean.setUserName((requestInfo.getUserName() != null && !requestInfo.getUserName().equals("") ? requestInfo.getUserName() : _sessionInfo.getMessage("sad.requestdetail.na")));
		
				// Without a session id the session fields are all blanked and no times are
				// formatted. The null session id was already mapped to "" above, so trim is not
				// called on null.
				if (requestObjectBean.getSessionId().trim().equals("")) {
					requestObjectBean.setSessionCreateTime("");
					requestObjectBean.setLastAccessTime("");
					requestObjectBean.setMaxInactiveInterval("");
					requestObjectBean.setSessionSize("");
				} else {
		
					Date sessionCreateTime = new Date(requestInfo.getSessionCreationTime());
					requestObjectBean.setSessionCreateDate(DateFormat.getDateInstance(DateFormat.MEDIUM, _sessionInfo.getLocale()).format(sessionCreateTime));
					requestObjectBean.setSessionCreateTime(DateFormat.getTimeInstance(DateFormat.MEDIUM, _sessionInfo.getLocale()).format(sessionCreateTime));
		
					//there could be no last access time
					Date lastAccessTime = new Date(requestInfo.getSessionLastAccessedTime());
					// A last-access time of zero or less means the session was never accessed
					// again. The date shows the NA text and the time is blank.
					if (requestInfo.getSessionLastAccessedTime() <= 0) {
						requestObjectBean.setLastAccessDate(_sessionInfo.getMessage("sad.sadmanager.NA"));
						requestObjectBean.setLastAccessTime("");
					} else {
						requestObjectBean.setLastAccessDate(DateFormat.getDateInstance(DateFormat.MEDIUM, _sessionInfo.getLocale()).format(lastAccessTime));
						requestObjectBean.setLastAccessTime(DateFormat.getTimeInstance(DateFormat.MEDIUM, _sessionInfo.getLocale()).format(lastAccessTime));
					}
		
					requestObjectBean.setMaxInactiveInterval(String.valueOf(requestInfo.getSessionMaxInactiveInterval()));
		
					// Session size is divided by 1000 with integer division, so 2500 is shown as
					// "2".
					requestObjectBean.setSessionSize(String.valueOf(requestInfo.getSessionSize() / 1000));
				}
		
				Hashtable requestAttributes = requestInfo.getRequestAttribute();
				// Missing attribute tables are replaced by empty Hashtables, so the view can
				// iterate without null checks.
				requestObjectBean.setRequestAttributes((requestAttributes == null ? new Hashtable() : requestAttributes));
		
				ArrayList cookieList = requestInfo.getCookies();
				Hashtable cookieAttributes = new Hashtable();
				if (cookieList != null) {
					for (int i = 0; i < cookieList.size(); i++) {
						String[] cookie = (String[]) cookieList.get(i);
						if (cookie != null) {
							// Each cookie is a String array whose slots 1 and 2 hold the name and
							// value. Slot 0 is not read. Null parts become "". Cookies with the
							// same name overwrite each other in the Hashtable, so the last one
							// wins.
							String cookieName = (cookie[1] == null ? "" : cookie[1]);
							String cookieValue = (cookie[2] == null ? "" : cookie[2]);
		
							cookieAttributes.put(cookieName, cookieValue);
						}
					}
				}
				requestObjectBean.setCookieAttributes(cookieAttributes);
				
				Hashtable sessionAttributes = requestInfo.getSessionAttribute();
				requestObjectBean.setSessionAttributes((sessionAttributes == null ? new Hashtable() : sessionAttributes));
			}
			
			_log.debugMessage("completed processing RequestObject");
		} catch (Exception e) {
			_log.warn("ERROR", e);
		}
		
		return requestObjectBean;
	}
	
	/**
	 * method to retrieve the stack trace of a thread.
	 * This method is used to get stack trace of a specific(identified by threadid) thread of
	 * a specific probe.
	 * 
	 * @param probeId
	 *            identifier of the client probe to contact
	 * @param threadid
	 *            identifier of the thread whose details have to be retrieved.           
	 * @exception com.welnomex.kernel.common.KernelException
	 *                an error occurred looking up a service
	 * @exception ProbeException if the probe cannot be found.                       
	 */	
	public ArrayList getStackTraceBeanList(String probeId, String threadid) throws KernelException, ProbeException {
		cai commandAgent =getCommandAgentInterface(probeId);

		int depth = 100;
		ArrayList stackTraceBeanList = new ArrayList();

		try {

			String[] stackTrace;
			int threadId = Integer.parseInt(threadid);
			_log.debugMessage("attempting commandAgent.getStackTrace(" + threadId + ")");
			stackTrace = commandAgent.getStackTrace(threadId, depth);
			_log.debugMessage("finished commandAgent.getStackTrace(" + threadId + ")");

			if (stackTrace != null) {
				// The agent returns a flat array of triples: class name, method name, signature.
				// The index steps by 3 and the depth label counts frames: "0", "1", "2". Reading
				// stops at the first triple with a null part, so any frames after it are dropped.
				for (int i = 0; i < stackTrace.length; i = i + 3) {
					String className = stackTrace[i];
					String methodName = stackTrace[i + 1];
					String methodSignature = stackTrace[i + 2];
					if (className != null && methodName != null && methodSignature != null) {
						StackTraceBean stackTraceBean = new StackTraceBean();
						
						stackTraceBean.setDepth(String.valueOf(i / 3));
						stackTraceBean.setClassName(className);
						stackTraceBean.setMethodName(methodName);
						stackTraceBean.setMethodSignature(methodSignature);
						
						stackTraceBeanList.add(stackTraceBean);
					} else {
						break;
					}
				}
			}

			_log.debugMessage("completed processing StackTrace");
		} catch (Exception e) {
			_log.warn("ERROR", e);
		}
		
		return stackTraceBeanList;
	}

	/**
	 * method to retrieve the stack trace of a CICS thread.
	 * This method is used to get stack trace of a specific(identified by threadid) thread of
	 * a specific probe.
	 * 
	 * @param probeId
	 *            identifier of the client probe to contact
	 * @param threadid
	 *            identifier of the thread whose details have to be retrieved.           
	 * @exception com.welnomex.kernel.common.KernelException
	 *                an error occurred looking up a service
	 * @exception ProbeException if the probe cannot be found.                       
	 */	
	public ArrayList getCicsStackTraceBeanList(String probeId, String threadid) throws KernelException, ProbeException {
		cai commandAgent =getCommandAgentInterface(probeId);

		int depth = 100;
		ArrayList stackTraceBeanList = new ArrayList();

		try {

			String[] stackTrace;
			int threadId = Integer.parseInt(threadid);
			_log.debugMessage("attempting commandAgent.getStackTrace(" + threadId + ")");
			stackTrace = commandAgent.getStackTrace(threadId, depth);
			_log.debugMessage("finished commandAgent.getStackTrace(" + threadId + ")");

			if (stackTrace != null) {
				// Same triple layout as the plain stack trace, but the class name slot is never
				// read or checked. Only a null method name or signature ends the loop. Depth again
				// counts frames.
				for (int i = 0; i < stackTrace.length; i = i + 3) {
					String methodName = stackTrace[i + 1];
					String methodSignature = stackTrace[i + 2];
					if (methodName != null && methodSignature != null) {
						CicsStackTraceBean stackTraceBean = new CicsStackTraceBean();
						
						stackTraceBean.setDepth(String.valueOf(i / 3));
						stackTraceBean.setMethodName(methodName);
						stackTraceBean.setMethodSignature(methodSignature);
						
						stackTraceBeanList.add(stackTraceBean);
					} else {
						break;
					}
				}
			}

			_log.debugMessage("completed processing StackTrace");
		} catch (Exception e) {
			_log.warn("ERROR", e);
		}
		
		return stackTraceBeanList;
	}
		
	/**
	 * method to get the in-flight threadBeanList.
	 * This method is used to get threadbean list corresponding to the list of requestRecords.
	 * @param requestRecordList
	 *            request records based on which threadBeanList will be generating.
	 * @param serverBeanList
	 *            list of all servers
	 */	
	public ArrayList getThreadBeanListForInFlight(ArrayList requestRecordList, ArrayList serverBeanList) throws Exception {
		ArrayList threadBeanList = new ArrayList();
		
		for (int i = 0; i < requestRecordList.size(); i++) {
			RequestRecord requestRecord = (RequestRecord) requestRecordList.get(i);
			String probeId = requestRecord.getProbeId();
			ThreadBean threadBean = new ThreadBean();
			threadBean.setThreadId(requestRecord.getThreadID());
			threadBean.setRequestString(requestRecord.getUrl());
			threadBean.setClientRequest(requestRecord.getRequestName());
			Date date = new Date(requestRecord.getStartTimeInMillis());
			threadBean.setClientRequestStartDateTime(date);
			threadBean.setClientRequestStartDate(DateFormat.getDateInstance(DateFormat.MEDIUM, _sessionInfo.getLocale()).format(date));
			threadBean.setClientRequestStartTime(DateFormat.getTimeInstance(DateFormat.MEDIUM, _sessionInfo.getLocale()).format(date));
			// Resident and idle times are divided by 1000 with long integer division, which
			// truncates: 1999 becomes 1.
			threadBean.setResidentTime(new Long(requestRecord.getResidentTime()/1000));
			// Accumulated CPU is divided by one million in floating point, then rounded half-up to
			// the decimal places configured for "cpuTime". With 2 places, 1234567 becomes 1.23.
			threadBean.setAccumulatedCpu(new BigDecimal(requestRecord.getAccumulatedCpuTime()/1000000d).setScale(SqlUtil.getDecimalPlacesForMetric("cpuTime"), BigDecimal.ROUND_HALF_UP));
			threadBean.setIdleTime(new Long(requestRecord.getIdleTime()/1000));
			threadBean.setClassName(requestRecord.getCurrentClassName());
			threadBean.setCurrentMethod(requestRecord.getCurrentMethodName());
			threadBean.setLastAction(getLastKnownActionName(requestRecord.getLastKnownAction()));
			threadBean.setThreadTypeId(requestRecord.getRequestType());
			threadBean.setThreadType(SqlUtil.getRequestType(requestRecord.getRequestType(), _sessionInfo));
			threadBean.setUserName((requestRecord.getUserName() != null && !requestRecord.getUserName().equals("") ? requestRecord.getUserName() : _sessionInfo.getMessage("sad.requestdetail.na")));
			threadBean.setMonitorLevel(requestRecord.getMonitorLevel());
			// IMS
			threadBean.setImsMessageType(requestRecord.getThreadType());
			// Portal
			threadBean.setMultiServer(requestRecord.isMultiServer());
			// Unlike getThreadBeanList, this variant makes no probe calls and leaves priority and
			// status unset. Server data comes only from the list passed in, and an unmatched probe
			// id blanks the server fields.
			ServerBean serverBean = findServerBeanByProbeId(serverBeanList, probeId);
			if(serverBean == null) {
				threadBean.setServerName("");
				threadBean.setServerCloneId("");
				threadBean.setServerId("");
			} else {
				threadBean.setServerName(serverBean.getServerName());
				threadBean.setServerCloneId(serverBean.getServerId());
				threadBean.setServerId(serverBean.getFullProbeId());
				threadBean.setAppsPlatform(serverBean.getAppServerPlatform());
				// The IMS region is copied only when the platform is "IMS". The platform value
				// must be non-null for this comparison.
				if(serverBean.getAppServerPlatform().equals("IMS")) {
					threadBean.setLastRegion(requestRecord.getLastKnownRegion());
				}
			}
			
			threadBeanList.add(threadBean);			
		}
		return threadBeanList;
	}

	/**
	 * method to find a serverBean corresponding to a given probeId.
	 * This method is used to get server bean which corresponds to given probeId.
	 * Returns null if no server bean matches.
	 * @param serverBeanList
	 *            list of serverbeans based on which search will be conducted.
	 * @param probeId
	 *            probeId using which the serverBean will be searched for.
	 */	
	private ServerBean findServerBeanByProbeId (ArrayList serverBeanList, String probeId) {
		ServerBean serverBean = null;
		// This is a linear scan and the first bean whose full probe id matches wins. Every bean
		// must have a non-null full probe id.
		for (int i=0;i < serverBeanList.size();i++) {
			serverBean = (ServerBean)serverBeanList.get(i);
			if(serverBean.getFullProbeId().equals(probeId)) {
				return serverBean;
			}
		}
		return null;
	}

	/**
	 * method to get the list of threadbeans corresponding to a given list of requestRecords.
	 * This method is used to get threadbean list corresponding to the list of requestRecords.
	 * Records whose thread can no longer be queried are left out.
	 * @param requestRecordList
	 *            request records based on which threadBeanList will be generating.
	 * @throws Exception
	 *             if looking up the server manager or a server clone fails
	 */	
	public ArrayList getThreadBeanList(ArrayList requestRecordList) throws Exception {
		ArrayList threadBeanList = new ArrayList();
		// The server manager is created once per call and reused for every record. A lookup or
		// create failure aborts the whole call before any bean is built.
		ServerManagerHome serverManagerHome = (ServerManagerHome) EJBFinder.getInstance().findEJBHome("ServerManagerHome", serverManagerHomeClass == null ? serverManagerHomeClass = loadClass("com.welnomex.octigate.server.ServerManagerHome") : serverManagerHomeClass);
		ServerManager serverManager = serverManagerHome.create();

		for (int i = 0; i < requestRecordList.size(); i++) {
			RequestRecord requestRecord = (RequestRecord) requestRecordList.get(i);
			String probeId = requestRecord.getProbeId();
			ThreadBean threadBean = new ThreadBean();
			threadBean.setThreadId(requestRecord.getThreadID());
			threadBean.setRequestString(requestRecord.getUrl());
			threadBean.setClientRequest(requestRecord.getRequestName());
			Date date = new Date(requestRecord.getStartTimeInMillis());
			threadBean.setClientRequestStartDateTime(date);
			threadBean.setClientRequestStartDate(DateFormat.getDateInstance(DateFormat.MEDIUM, _sessionInfo.getLocale()).format(date));
			threadBean.setClientRequestStartTime(DateFormat.getTimeInstance(DateFormat.MEDIUM, _sessionInfo.getLocale()).format(date));
			threadBean.setResidentTime(new Long(requestRecord.getResidentTime()/1000));
			threadBean.setAccumulatedCpu(new BigDecimal(requestRecord.getAccumulatedCpuTime()/1000000d).setScale(SqlUtil.getDecimalPlacesForMetric("cpuTime"), BigDecimal.ROUND_HALF_UP));
			threadBean.setIdleTime(new Long(requestRecord.getIdleTime()/1000));
			threadBean.setClassName(requestRecord.getCurrentClassName());
			threadBean.setCurrentMethod(requestRecord.getCurrentMethodName());
			threadBean.setLastAction(getLastKnownActionName(requestRecord.getLastKnownAction()));
			threadBean.setThreadTypeId(requestRecord.getRequestType());
			threadBean.setThreadType(SqlUtil.getRequestType(requestRecord.getRequestType(), _sessionInfo));
			threadBean.setUserName((requestRecord.getUserName() != null && !requestRecord.getUserName().equals("") ? requestRecord.getUserName() : _sessionInfo.getMessage("sad.requestdetail.na")));
			threadBean.setMonitorLevel(requestRecord.getMonitorLevel());
			// IMS
			threadBean.setImsMessageType(requestRecord.getThreadType());
			// Portal
			threadBean.setMultiServer(requestRecord.isMultiServer());
			
			cai commandAgent;
			// request type 40 skips the thread priority and status lookup
			if (requestRecord.getRequestType() != 40) {
				try {
					commandAgent = getCommandAgentInterface(requestRecord.getProbeId());
					// The thread id is parsed from its String form. A non-numeric id throws
					// NumberFormatException, which the catch below turns into a skipped record.
					int threadPriority = commandAgent.getThreadPriority(Integer.parseInt(requestRecord.getThreadID()));
					int threadStatusId = commandAgent.getThreadStatus(Integer.parseInt(requestRecord.getThreadID()));
					
					// skip threads whose status comes back as -1
					if (threadStatusId == -1) {
						// A status of -1 drops the record from the result instead of showing it.
						// Callers may get fewer beans than records, possibly none.
						continue;
					} else {
						threadBean.setThreadPriority(new Integer(threadPriority));
						threadBean.setThreadStatus(getThreadStatusName(threadStatusId));
						threadBean.setThreadStatusId(threadStatusId);
					}
				} catch (Exception e) {
					_log.warn("ERROR", e);
					// Any failure to reach the probe or read the thread also drops the record. The
					// lookup is not retried. Because this catch sits inside the loop, one bad
					// record does not stop the others.
					continue;
				}
			}
			// Server details come from the server manager, keyed by the record's full probe id.
			// When no clone matches, the three server fields are blanked rather than left null.
			ServerClone serverClone = serverManager.findServerCloneByFullProbeId(probeId);
			if(serverClone == null) {
				threadBean.setServerName("");
				threadBean.setServerCloneId("");
				threadBean.setServerId("");
			} else {
				threadBean.setServerName(serverClone.getDisplayName());
				threadBean.setServerCloneId(serverClone.getServerCloneId());
				threadBean.setServerId(serverClone.getServerId());
				threadBean.setAppsPlatform(serverClone.getAppServerPlatform());
				// The last known region is copied only for IMS servers. The platform string must
				// be non-null here, or the equals call throws.
				if(serverClone.getAppServerPlatform().equals("IMS")) {
					threadBean.setLastRegion(requestRecord.getLastKnownRegion());
				}
			}
			
			threadBeanList.add(threadBean);			
		}
		return threadBeanList;
	}
	
	/**
	 * method to filter a given requestrecord list by a given threadId.
	 * Returns a list holding the first record with the given threadId, or an empty list.
	 * @param requestRecordList
	 *            the requestRecordList to be filtered
	 * @param threadId
	 *            the threadId whose records are being looked for.
	 */	
	private ArrayList filterRequestRecordListByThreadId(ArrayList requestRecordList, String threadId) {
		ArrayList newRequestRecordList = new ArrayList();
		for (int i = 0; i < requestRecordList.size(); i++) {
			RequestRecord requestRecord = (RequestRecord) requestRecordList.get(i);
			String id = requestRecord.getThreadID();
			// Only the first matching record is kept, because of the break. Duplicate thread ids
			// later in the list are ignored. Every record must have a non-null thread id.
			if(id.equals(threadId)) {
				newRequestRecordList.add(requestRecord);
				break;
			}
		}
		return newRequestRecordList;
	}

	/**
	 * method to get a threadBean corresponding to a particular threadId in the requestRecordList.
	 * This method is used to get threadbean for a given threadid. Returns an empty
	 * ThreadBean if none is found.
	 * @param requestRecordList
	 *            the requestRecordList to be filtered
	 * @param threadId
	 *            the threadId whose records are being looked for.
	 * @throws Exception
	 *             if looking up the server manager or a server clone fails
	 */	
	public ThreadBean getThreadBeanByThreadId(ArrayList requestRecordList, String threadId) throws Exception {
		// The filter keeps at most the first record with this thread id. The lookup below can
		// still drop that record, which is why an empty ThreadBean is the fallback.
		ArrayList filteredRequestRecordList = filterRequestRecordListByThreadId(requestRecordList, threadId);
		ArrayList threadBeanList = getThreadBeanList(filteredRequestRecordList);
		if (threadBeanList.size() == 0) {
			return new ThreadBean();
		} else {
			return (ThreadBean) threadBeanList.get(0);
		}
	}

	/**
	 * method to get a list of recent requests for a given client.
	 * This method is used to get recent activity for client probes.
	 * If the data cannot be retrieved, returns an empty list.
	 * @param probeId
	 *            the probeId for which recent activity is being looked for.
	 * @throws KernelException
	 *             if there is an error looking up the publish server interface 
	 * @throws ProbeException
	 *             if there is an error retrieving data from the probes
	 * @throws PublishServerException
	 *             if there is an error retrieving data from the publish server                        
	 * @exception com.welnomex.kernel.common.KernelException
	 *                an error occurred looking up a service
	 */
	public LinkedList getRecentRequests(String probeId) throws KernelException, ProbeException, PublishServerException {
		cai commandAgent = getCommandAgentInterface(probeId);

		String publishServerId = "";
		try {
			publishServerId  = commandAgent.getPSComponentId();
		} catch (Exception e) {
			_log.error("ERROR", e);
			throw new ProbeException(e.getMessage());
		}
		psi publishAgent = getPSInterface(publishServerId);
		
		try {
			// Any failure after the publish server is found returns an empty list. Failures while
			// locating it still throw.
			LinkedList recentRequestList = publishAgent.getRecentActivity(probeId);
			
			return recentRequestList;			
		} catch (Exception e) {
			_log.error("ERROR", e);

			return new LinkedList();
		}		
	}

	/**
	 * method to get a list of recently occuring events for a given client.
	 * This method is used to get recent events for client probes.
	 * If the data cannot be retrieved, returns an empty list.
	 * @param probeId
	 *            the probeId for which events are being looked for.
	 * @throws KernelException
	 *             if there is an error looking up the publish server interface 
	 * @throws ProbeException
	 *             if there is an error retrieving data from the probes
	 * @throws PublishServerException
	 *             if there is an error retrieving data from the publish server                        
	 * @exception com.welnomex.kernel.common.KernelException
	 *                an error occurred looking up a service
	 */
	public LinkedList getRecentEvents(String probeId) throws KernelException, ProbeException, PublishServerException {
		cai commandAgent = getCommandAgentInterface(probeId);

		String publishServerId = "";
		try {
			publishServerId  = commandAgent.getPSComponentId();
		} catch (Exception e) {
			_log.error("ERROR", e);
			throw new ProbeException(e.getMessage());
		}
		psi publishAgent = getPSInterface(publishServerId);
		
		try {
			// Same as getRecentRequests: a failed query gives an empty LinkedList, and lookup
			// failures propagate.
			LinkedList recentEventList = publishAgent.getRecentEvents(probeId);
			
			return recentEventList;			
		} catch (Exception e) {
			_log.error("ERROR", e);

			return new LinkedList();
		}
	}

	/**
	 * method to get a list of recentRequestBeans corresponding to a list of request records.
	 * This method is used to generate a list of recentrequestbeans corresponding to a list of
	 * recent requests (recentRequests) being sent as a param.
	 * @param recentRequests
	 *            list of recent requests
	 * @throws Exception
	 *             if looking up the server manager or a server clone fails
	 */
	public ArrayList getRecentRequestBeanList(LinkedList recentRequests) throws Exception {
		ArrayList recentRequestBeanList = new ArrayList();

		// Same conversion as in getThreadBeanList, without probe calls or status filtering: every
		// record produces one bean. An unmatched probe id blanks the server fields.
		ServerManagerHome serverManagerHome = (ServerManagerHome) EJBFinder.getInstance().findEJBHome("ServerManagerHome", serverManagerHomeClass == null ? serverManagerHomeClass = loadClass("com.welnomex.octigate.server.ServerManagerHome") : serverManagerHomeClass);
		ServerManager serverManager = serverManagerHome.create();
		for (int i = 0; i < recentRequests.size(); i++) {

			RequestRecord requestRecord = (RequestRecord) recentRequests.get(i);
			String probeId = requestRecord.getProbeId();

			RecentRequestBean recentRequestBean = new RecentRequestBean();
			recentRequestBean.setClientRequest(requestRecord.getRequestName());
			recentRequestBean.setRequestString(requestRecord.getUrl());
			Date date = new Date(requestRecord.getStartTimeInMillis());
			recentRequestBean.setClientRequestStartDateTime(date);
			recentRequestBean.setClientRequestStartDate(DateFormat.getDateInstance(DateFormat.MEDIUM, _sessionInfo.getLocale()).format(date));
			recentRequestBean.setClientRequestStartTime(DateFormat.getTimeInstance(DateFormat.MEDIUM, _sessionInfo.getLocale()).format(date));
			recentRequestBean.setResidentTime(new Long(requestRecord.getResidentTime() / 1000));
			// Time units match the thread beans: resident and idle time are truncated to seconds,
			// and CPU is divided by one million and rounded half-up to the configured places.
			recentRequestBean.setAccumulatedCpu(new BigDecimal(requestRecord.getAccumulatedCpuTime() / 1000000d).setScale(SqlUtil.getDecimalPlacesForMetric("cpuTime"), BigDecimal.ROUND_HALF_UP));
			recentRequestBean.setIdleTime(new Long(requestRecord.getIdleTime() / 1000));
			recentRequestBean.setThreadTypeId(requestRecord.getRequestType());
			recentRequestBean.setThreadType(SqlUtil.getRequestType(requestRecord.getRequestType(), _sessionInfo));
			recentRequestBean.setUserName((requestRecord.getUserName() != null && !requestRecord.getUserName().equals("") ? requestRecord.getUserName() : _sessionInfo.getMessage("sad.requestdetail.na")));
			
			ServerClone serverClone = serverManager.findServerCloneByFullProbeId(probeId);
			if(serverClone == null) {
				recentRequestBean.setServerName("");
				recentRequestBean.setServerCloneId("");
				recentRequestBean.setServerId("");
			} else {
				recentRequestBean.setServerName(serverClone.getDisplayName());
				recentRequestBean.setServerCloneId(serverClone.getServerCloneId());
				recentRequestBean.setServerId(serverClone.getServerId());
			}
			

			recentRequestBeanList.add(recentRequestBean);
		}

		return recentRequestBeanList;
	}

	/**
	 * method to get a list of CICSRecentRequestBeans corresponding to a list of request records.
	 * This method is used to generate a list of CICSrecentrequestbeans corresponding to a list of
	 * recent requests (recentRequests) being sent as a param.
	 * @param recentRequests
	 *            list of recent requests
	 * @throws Exception
	 *             if looking up the server manager or a server clone fails
	 */
	public ArrayList getCicsRecentRequestBeanList(LinkedList recentRequests) throws Exception {
		ArrayList recentRequestBeanList = new ArrayList();

		// This differs from the plain recent-request list only in the bean type it builds.
		ServerManagerHome serverManagerHome = (ServerManagerHome) EJBFinder.getInstance().findEJBHome("ServerManagerHome", serverManagerHomeClass == null ? serverManagerHomeClass = loadClass("com.welnomex.octigate.server.ServerManagerHome") : serverManagerHomeClass);
		ServerManager serverManager = serverManagerHome.create();
		for (int i = 0; i < recentRequests.size(); i++) {

			RequestRecord requestRecord = (RequestRecord) recentRequests.get(i);
			String probeId = requestRecord.getProbeId();

			CicsRecentRequestBean recentRequestBean = new CicsRecentRequestBean();
			recentRequestBean.setClientRequest(requestRecord.getRequestName());
			recentRequestBean.setRequestString(requestRecord.getUrl());
			Date date = new Date(requestRecord.getStartTimeInMillis());
			recentRequestBean.setClientRequestStartDateTime(date);
			recentRequestBean.setClientRequestStartDate(DateFormat.getDateInstance(DateFormat.MEDIUM, _sessionInfo.getLocale()).format(date));
			recentRequestBean.setClientRequestStartTime(DateFormat.getTimeInstance(DateFormat.MEDIUM, _sessionInfo.getLocale()).format(date));
			recentRequestBean.setResidentTime(new Long(requestRecord.getResidentTime() / 1000));
			recentRequestBean.setAccumulatedCpu(new BigDecimal(requestRecord.getAccumulatedCpuTime() / 1000000d).setScale(SqlUtil.getDecimalPlacesForMetric("cpuTime"), BigDecimal.ROUND_HALF_UP));
			recentRequestBean.setIdleTime(new Long(requestRecord.getIdleTime() / 1000));
			recentRequestBean.setThreadTypeId(requestRecord.getRequestType());
			recentRequestBean.setThreadType(SqlUtil.getRequestType(requestRecord.getRequestType(), _sessionInfo));
			recentRequestBean.setUserName((requestRecord.getUserName() != null && !requestRecord.getUserName().equals("") ? requestRecord.getUserName() : _sessionInfo.getMessage("sad.requestdetail.na")));
			
			ServerClone serverClone = serverManager.findServerCloneByFullProbeId(probeId);
			if(serverClone == null) {
				recentRequestBean.setServerName("");
				recentRequestBean.setServerCloneId("");
				recentRequestBean.setServerId("");
			} else {
				recentRequestBean.setServerName(serverClone.getDisplayName());
				recentRequestBean.setServerCloneId(serverClone.getServerCloneId());
				recentRequestBean.setServerId(serverClone.getServerId());
			}
			

			recentRequestBeanList.add(recentRequestBean);
		}

		return recentRequestBeanList;
	}

	/**
	 * method to get a list of IMSRecentRequestBeans corresponding to a list of request records.
	 * This method is used to generate a list of IMSrecentrequestbeans corresponding to a list of
	 * recent requests (recentRequests) being sent as a param.
	 * @param recentRequests
	 *            list of recent requests
	 * @throws Exception
	 *             if looking up the server manager or a server clone fails
	 */
	public ArrayList getImsRecentRequestBeanList(LinkedList recentRequests) throws Exception {
		ArrayList recentRequestBeanList = new ArrayList();

		// Unlike the other recent-request lists, this one sets no CPU or idle time. It copies the
		// IMS message type from the record's thread type.
		ServerManagerHome serverManagerHome = (ServerManagerHome) EJBFinder.getInstance().findEJBHome("ServerManagerHome", serverManagerHomeClass == null ? serverManagerHomeClass = loadClass("com.welnomex.octigate.server.ServerManagerHome") : serverManagerHomeClass);
		ServerManager serverManager = serverManagerHome.create();
		for (int i = 0; i < recentRequests.size(); i++) {

			RequestRecord requestRecord = (RequestRecord) recentRequests.get(i);
			String probeId = requestRecord.getProbeId();

			ImsRecentRequestBean recentRequestBean = new ImsRecentRequestBean();
			recentRequestBean.setClientRequest(requestRecord.getRequestName());
			recentRequestBean.setRequestString(requestRecord.getUrl());
			Date date = new Date(requestRecord.getStartTimeInMillis());
			recentRequestBean.setClientRequestStartDateTime(date);
			recentRequestBean.setClientRequestStartDate(DateFormat.getDateInstance(DateFormat.MEDIUM, _sessionInfo.getLocale()).format(date));
			recentRequestBean.setClientRequestStartTime(DateFormat.getTimeInstance(DateFormat.MEDIUM, _sessionInfo.getLocale()).format(date));
			recentRequestBean.setResidentTime(new Long(requestRecord.getResidentTime() / 1000));
			recentRequestBean.setThreadTypeId(requestRecord.getRequestType());
			recentRequestBean.setThreadType(SqlUtil.getRequestType(requestRecord.getRequestType(), _sessionInfo));
			recentRequestBean.setUserName((requestRecord.getUserName() != null && !requestRecord.getUserName().equals("") ? requestRecord.getUserName() : _sessionInfo.getMessage("sad.requestdetail.na")));
			recentRequestBean.setImsMessageType(requestRecord.getThreadType());
			
			ServerClone serverClone = serverManager.findServerCloneByFullProbeId(probeId);
			if(serverClone == null) {
				recentRequestBean.setServerName("");
				recentRequestBean.setServerCloneId("");
				recentRequestBean.setServerId("");
			} else {
				recentRequestBean.setServerName(serverClone.getDisplayName());
				recentRequestBean.setServerCloneId(serverClone.getServerCloneId());
				recentRequestBean.setServerId(serverClone.getServerId());
			}
			

			recentRequestBeanList.add(recentRequestBean);
		}

		return recentRequestBeanList;
	}


	/**
	 * method to obtain the stringified state the thread which is 
	 * being sent over as the parameter <code>threadStatus</code>.
	 * 
	 * @param threadStatus
	 *            status code reported by the command agent
	 */
	private String getThreadStatusName(int threadStatus) {
		// This default is resolved outside the try block. A MissingResourceException for the NA
		// key itself is therefore not caught here.
		String statusName = _sessionInfo.getMessage("sad.sadmanager.THREAD_STATUS_NA");

		try {
			// The exact codes 0 to 4 are tested before the bit flags, so a value such as 4 never
			// reaches the mask tests. The interrupted bit 0x4000 is tested before the suspended
			// bit 0x8000. A status with both bits set, 0xC000, is reported as interrupted. Any
			// other value keeps the THREAD_STATUS_NA text.
			if (threadStatus == 0)
				statusName = _sessionInfo.getMessage("sad.sadmanager.THREAD_STATUS_UNKNOWN");
			else if (threadStatus == 1)
				statusName = _sessionInfo.getMessage("sad.sadmanager.THREAD_STATUS_RUNNABLE");
			else if (threadStatus == 2)
				statusName = _sessionInfo.getMessage("sad.sadmanager.THREAD_STATUS_WAITING_MONITOR");
			else if (threadStatus == 3)
				statusName = _sessionInfo.getMessage("sad.sadmanager.THREAD_STATUS_WAITING_CONDITION");
			else if (threadStatus == 4)
				statusName = _sessionInfo.getMessage("sad.sadmanager.THREAD_STATUS_CANCELED");
			else if ((threadStatus & 0x4000) == 0x4000)
				statusName = _sessionInfo.getMessage("sad.sadmanager.THREAD_STATUS_INTERRUPTED");
			else if ((threadStatus & 0x8000) == 0x8000)
				statusName = _sessionInfo.getMessage("sad.sadmanager.THREAD_STATUS_SUSPENDED");
		} catch (MissingResourceException e) {
			// A missing message key is only logged at debug level. The name already resolved, or
			// the NA default, is still returned.
			_log.debug("ERROR", e);
		}

		return statusName;
	}

	/**
	 * method to obtain an arraylist of composite summaries of the composite transaction
	 * that the thread idenfified by <code>threadId</code> on <code>serverId</code>.
	 * This method is used to get composite summaries of transactions.
	 * @param threadId
	 *            the thread for which summary is being looked for
	 * @param serverId
	 *            probe identifier of the server hosting the thread.
	 * @throws RequestExpiredException
	 *             if no request record exists for the thread
	 * @throws KernelException
	 *             if there is an error looking up the publish server interface 
	 * @throws ProbeException
	 *             if there is an error retrieving data from the probes
	 * @throws PublishServerException
	 *             if there is an error retrieving data from the publish server                        
	 * @exception com.welnomex.kernel.common.KernelException
	 *                an error occurred looking up a service
	 */

	public ArrayList getCompositeSummary(String threadId, String serverId) throws RequestExpiredException, Exception {
		ArrayList ret = new ArrayList();
		
		GpsServiceIntf gps = getGPSInterface();
		
		ServerManagerHome serverManagerHome = (ServerManagerHome) EJBFinder.getInstance().findEJBHome("ServerManagerHome", serverManagerHomeClass == null ? serverManagerHomeClass = loadClass("com.welnomex.octigate.server.ServerManagerHome") : serverManagerHomeClass);
		ServerManager serverManager = serverManagerHome.create();

		// The entry's start time anchors the composite query, so a thread with no current record
		// fails fast with RequestExpiredException.
		RequestRecord entry = getRequestRecord(serverId, threadId);
		if (entry == null) {
			throw new RequestExpiredException();
		}
		
		// The UoEs are visited in the TreeMap's key order, which sets the row order of the result.
		TreeMap uoes = gps.getCompositeTransactionUoEs(threadId, serverId, entry.getStartTimeInMillis());
		Iterator it = uoes.keySet().iterator();
		
		while (it.hasNext()) {
			GpsUoE uoe = (GpsUoE)it.next();
			GpsUoEInfo info = (GpsUoEInfo)uoes.get(uoe);
			
			RequestRecord rec = info.getRequestRecord();
			CompositeHeaderRow row = new CompositeHeaderRow();
			
			row.setProbeId(uoe.getServerId());
			row.setThreadId(uoe.getThreadId());
			
			// Without a stored record, the server is resolved from the unit's own server id, and
			// the unit's publish server is asked for its in-flight trace. The clone must exist, or
			// getDisplayName throws.
			if (rec == null) {
				// no record available, so the unit is reported as in flight
				ServerClone clone = serverManager.findServerCloneByFullProbeId(uoe.getServerId());
				row.setServerName(clone.getDisplayName());
				row.setStatus(_sessionInfo.getMessage("sad.composite.status.inflight"));
				row.setAppsPlatform(_sessionInfo.getMessage("config.data_collector_mgmt." + clone.getAppServerPlatform()));
				
				// find the matching request
				psi psagent = getPSInterface(info.getPsComponentId());
				ArrayList reqList = psagent.getInflightTrace(uoe.getServerId(), uoe.getThreadId());
				if (reqList != null && reqList.size() != 0) {
					rec = (RequestRecord)reqList.get(0);
				} else {
					// A unit with neither a stored record nor an in-flight trace produces no row.
					continue;
				}
			} else {
				// The server is resolved from the unit's own server id, the part before the first
				// ".", so "abc.1" gives "abc". The id must contain a dot, or substring throws.
				Server server = serverManager.findServerByProbeId(uoe.getServerId().substring(0, uoe.getServerId().indexOf(".")));
				row.setServerName(server.getName());
				row.setStatus(_sessionInfo.getMessage(info.isComplete() ? "sad.composite.status.complete" : "sad.composite.status.inflight"));
				row.setAppsPlatform(_sessionInfo.getMessage("config.data_collector_mgmt." + server.getAppServerPlatform()));
			}

			// Resident time is truncated from milliseconds to seconds by integer division.
			row.setResidentTime(rec.getResidentTime()/1000);
			row.setStartTimeMillis(rec.getStartTimeInMillis());

			ret.add(row);			
		}
		
		return ret;
	}
	

	/**
	 * method to obtain a stringified representation of the request
	 * denoted by the type <code>reqType</code>.
	 * This method is used to get the last known action of a thread.
	 * @param reqType
	 *            represents the request type whose name is being
	 *            looked for
	 */
	public String getLastKnownActionName(int reqType) {
		// Codes with no case, and code 8, all map to the UNKNOWN_REQ message. Each message is
		// looked up in the session's locale bundle.
		String reqName = _sessionInfo.getMessage("sad.sadmanager.UNKNOWN_REQ");
		switch (reqType) {
			case 1 :
				reqName = _sessionInfo.getMessage("sad.sadmanager.HTTP_REQ");
				break;
			case 2 :
				reqName = _sessionInfo.getMessage("sad.sadmanager.JSP_REQ");
				break;
			case 3 :
				reqName = _sessionInfo.getMessage("sad.sadmanager.EJB_REQ");
				break;
			case 5 :
				reqName = _sessionInfo.getMessage("sad.sadmanager.JDBC_REQ");
				break;
			case 9 :
				reqName = _sessionInfo.getMessage("sad.sadmanager.GPS_REQ");
				break;
			case 10 :
				reqName = _sessionInfo.getMessage("sad.sadmanager.GPS_CONNECT_REQ");
				break;					
			case 11 :
				reqName = _sessionInfo.getMessage("sad.sadmanager.CICS_TRANSACTION_REQ");
				break;					
			case 12 :
				reqName = _sessionInfo.getMessage("sad.sadmanager.CICS_MQI_REQ");
				break;					
			case 13 :
				reqName = _sessionInfo.getMessage("sad.sadmanager.CICS_EXEC_REQ");
				break;					
			case 14 :
				reqName = _sessionInfo.getMessage("sad.sadmanager.JMS_RECEIVE_REQ");
				break;					
			case 15 :
				reqName = _sessionInfo.getMessage("sad.sadmanager.JMS_BROWSE_REQ");
				break;					
			case 16 :
				reqName = _sessionInfo.getMessage("sad.sadmanager.JMS_SEND_REQ");
				break;					
			case 17 :
				reqName = _sessionInfo.getMessage("sad.sadmanager.JMS_PUBLISH_REQ");
				break;					
			case 18 :
				reqName = _sessionInfo.getMessage("sad.sadmanager.JNDI_REQ");
				break;					
			case 19 :
				reqName = _sessionInfo.getMessage("sad.sadmanager.JAVAMAIL_REQ");
				break;					
			case 20:
				reqName = _sessionInfo.getMessage("sad.sadmanager.JCA_REQ");
				break;
			case 8:
				reqName = _sessionInfo.getMessage("sad.sadmanager.UNKNOWN_REQ");
				break;
			case 22:
				reqName = _sessionInfo.getMessage("sad.sadmanager.PORTAL_PAGE");
				break;
			case 23:
				reqName = _sessionInfo.getMessage("sad.sadmanager.PORTLET");
				break;
			case 28:
				reqName = _sessionInfo.getMessage("sad.sadmanager.MQ_REQ");
				break;
			case 29:
				reqName = _sessionInfo.getMessage("sad.sadmanager.DOVERBFOR_REQ");
				break;
			case 42:
				reqName = _sessionInfo.getMessage("sad.sadmanager.POLLFOREVENTS_REQ");
				break;
			case 43:
				reqName = _sessionInfo.getMessage("sad.sadmanager.LOCK_ACQUISITION");
				break;
			case 44:
				reqName = _sessionInfo.getMessage("sad.sadmanager.LOCK_CONTENTION");
				break;
			case 45:
				reqName = _sessionInfo.getMessage("sad.sadmanager.LOCK_RELEASE");
				break;
			default :
				reqName = _sessionInfo.getMessage("sad.sadmanager.UNKNOWN_REQ");
				break;
		}

		return reqName;
	}
	

	static Class sadManagerClass;
	static Class serverManagerHomeClass;

	/**
	 * This helper caches Class objects in the static fields above. A missing class surfaces as
	 * NoClassDefFoundError, an Error rather than a checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	} // loadClass()
}
