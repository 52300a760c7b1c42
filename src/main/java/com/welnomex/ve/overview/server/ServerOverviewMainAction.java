/*
 * Builds the server overview page for one server clone id taken from the serverId request
 * parameter. processRequest looks the clone up through ServerManager and copies its descriptive
 * fields into a ServerData. It adds start time and uptime from the AVM bean, application names
 * from the probe's command agent, response-time chart data from the group manager bean and, for WL
 * servers, an admin console URL. It then picks a source for the server-resource gauges by platform
 * and version through the is* helpers: the SMF region summary for z/OS version 4, otherwise a PMI
 * handler. Each return stores the page under the request attribute serverOverviewMainPage and
 * returns the same JSP with the collected error keys.
 */
package com.welnomex.ve.overview.server;

import com.welnomex.command.cai;
import com.welnomex.command.runtime.RemoteFile;
import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.AVMData;
import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.octigate.avm.AVM;
import com.welnomex.octigate.avm.AVMHome;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.overview.servergroup.GroupChartData;
import com.welnomex.octigate.overview.servergroup.GroupManager;
import com.welnomex.octigate.overview.servergroup.GroupManagerHome;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.sra.RegionInfoBean;
import com.welnomex.ve.sra.SMFHandler;
import com.welnomex.ve.sra.ServerUnavailableException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ServerOverviewMainAction implements AuthorizedAction {
	
	public static final String COPYRIGHT =
	"Licensed Materials - Property of Example Vendor\n\n" +
	"\n" +
	"(C) Copyright Example Vendor 2005 All Rights Reserved.\n" +
	"\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n" +
	"\n" +
	"@(#)09   1.8   octigate.web/src/java/com/welnomex/ve/overview/server/ServerOverviewMainAction.java, am_octigate.web, claret, 20050427010014 3/26/05 02:16:43\n";

	
	/**
	 * Replaced at the start of each processRequest call and filled in step by step as the request
	 * proceeds.
	 */
	ServerOverviewMainPage serverOverviewMainPage;
	private static Log _log = new Log(com.welnomex.ve.overview.server.ServerOverviewAction.class);
	public static boolean debug = false;
	
	/**
	 * Message keys for the JSP; cleared at the start of each request and passed into every Page
	 * this action returns.
	 */
	private ArrayList errorList = new ArrayList();
	
    public Page processRequest(HttpServletRequest request) throws Exception { 
    	serverOverviewMainPage = new ServerOverviewMainPage(request); 
    	errorList.clear();
    	ServerData serverData = null;
    	HttpSession httpSession = request.getSession();
    	SessionInfo sessionInfo = (SessionInfo) httpSession.getAttribute("sessionInfo");
    	String temp = request.getParameter("serverId");
    	// Only a non-blank serverId is remembered in the session as serverIdSession; a blank one
    	// leaves the earlier value in place.
    	if (temp != null && !temp.trim().equals("")) {
    		httpSession.setAttribute("serverIdSession", temp + "");
    	}

    	if (debug) {
    	    System.out.println("serverId ===== " + temp);   
        }
        
    	try {
    		    
    		    // A clone id ending in "--" marks an inactive server: the page is returned at once
    		    // with only the INACTIVE_SERVER key, before groupId is stored or any lookup is
    		    // made.
    		    if ((temp.endsWith("--"))) {
    		    	errorList.add("memory.analysis.errormessage.INACTIVE_SERVER");
    		    	request.setAttribute("serverOverviewMainPage",serverOverviewMainPage);
    		    	return new Page("/overview/serverOverviewMain.jsp",errorList);
    		    }
    		    String groupId = request.getParameter("groupId");
    		    if (groupId != null && !groupId.trim().equals("")) {
    		    	httpSession.setAttribute("groupIdSession", groupId + "");
    		    }
    			// The numeric server id is the text before the first dot of the clone id, e.g.
    			// "12.node1" gives 12; an id without a dot throws here, and the outer catch
    			// returns the page with nothing filled in.
    			String tempServerId = temp.substring(0,temp.indexOf("."));
    			int serverId = Integer.parseInt(tempServerId);
    			serverData = new ServerData();
                
                ServerManager serverManager = ServerManagerCommand.getServerManager();                       
    			ServerClone serverClone = serverManager.findServerCloneByServerCloneId(temp);
    			
    			serverData.setServerId(serverId);
    			serverData.setServerName(serverClone.getDisplayName());
    			serverData.setGroupName(request.getParameter("groupName"));
    			serverData.setPlatform(serverClone.getPlatform());
    			serverData.setAppsPlatform(serverClone.getAppServerPlatform());
    			serverData.setAppsVersion(serverClone.getAppServerVersion());
    			serverData.setIpAddress(serverClone.getIpAddress());
    			serverData.setMaxHeap(serverClone.getMaxHeapSize());
    			String probeId = serverClone.getFullProbeId();
    			
                // A failure creating the AVM bean arrives as a RemoteException outside the inner
                // try, so it ends in the outer catch rather than in the empty-app-names fallback
                // below.
                AVM avm = getAVMEJB();
                AVMData avmData = avm.getAVMDataByProbeComponentID(probeId);

				try {
					if (serverData == null) { 
						serverData = new ServerData();
					}
					// Without AVM data for the probe the page is returned with SERVER_UNAVAILABLE
					// and no ServerData set on it.
					if (avmData == null) { 
						errorList.add("overview.serveroverviewmainaction.SERVER_UNAVAILABLE");
						request.setAttribute("serverOverviewMainPage",serverOverviewMainPage);
						return new Page("/overview/serverOverviewMain.jsp",errorList);
					}
		            serverData.setStartTime(avmData.getServerStartTime());
		            serverData.setUptime(avmData.getServerUpTime());
		            
			        // The probe id is looked up as a PPEPROBE service to reach the command agent
			        // that lists root binaries for this probe.
			        LookupAgent la = LookupAgentFactory.getInstance().getLookupAgent();
					ServiceAttribute sa = new ServiceAttribute("PPEPROBE", probeId);
					ServiceProxy sproxy = la.lookup(sa);
					cai commandAgent = (cai)sproxy.getService();                 
					ArrayList appServers = commandAgent.getRootBinaries(1);
					ArrayList appNames = new ArrayList();
		            // Only entries whose file type is 1 add their names; a null list leaves
		            // appNames empty.
		            if (appServers != null ) {
			            for (int j = 0; j < appServers.size(); j++) {
			                RemoteFile rf = (RemoteFile) appServers.get(j);
						    if (rf.getFileType() == 1 ) {
						    	appNames.add(rf.getFileName());
						    }
			            }
		            }
		            serverData.setAppNames(appNames);
		        
		        } catch (java.rmi.RemoteException e) {
					// A remote failure in the lookup or the command agent loses only the
					// application names; the rest of the page is still built.
					serverData.setAppNames(new ArrayList());
					if (debug) {
						e.printStackTrace();
					}
		        }

		        
    			serverData.setMonitorLevel(serverClone.getMonitorLevelName());
    			serverData.setProbeId(probeId);
                
                // Response-time chart data for this probe comes from the group manager session
                // bean; a failure finding or creating it ends in the outer catch before the
                // platform flags are set.
                GroupManagerHome groupManagerHome = (GroupManagerHome) EJBFinder.getInstance().findEJBHome("GroupManagerHome", GroupManagerHome.class);
                GroupManager groupManager = groupManagerHome.create(); 
                
                if (groupManager != null) {
                    GroupChartData groupChartData = groupManager.getResponseTime(probeId);
                    serverData.setGroupChartData(groupChartData);
                }
                
				serverData.setIsCICS(serverClone.isCICS());
				serverData.setIsZ(serverClone.isZOS());
				serverData.setIsWL(isWL(serverClone));
				serverData.setIsWBI(isWBI(serverClone));
				serverData.setIsIMS(isIMS(serverClone));
				
				
				//Get the Weblogic Admin Console URL, if its a Weblogic Server
				if ( isWL(serverClone) ) {
					String adminConsoleURL = "";
					Hashtable adminInfo = new Hashtable();
					// A failure reading admin info is logged and leaves adminInfo empty, so no
					// console URL is shown.
					try {
						adminInfo = WLPMIHandler.getAdminInfo(probeId);
					} catch (Exception e) {
							_log.info("ERROR", e.getMessage());
					}
					
					String adminServerName = (String)adminInfo.get("adminServerName");
					if (adminServerName != null && adminServerName.equalsIgnoreCase("localhost")) {
						adminServerName = serverClone.getIpAddress();
					}
					String adminServerPort = (String)adminInfo.get("adminServerPort");
					if (adminServerName != null && adminServerPort != null) {
						adminConsoleURL = "http://" + adminServerName + ":" +
								adminServerPort + "/console";
					}
					serverData.setAdminConsoleURL(adminConsoleURL);
				}
    			

                // ServerData is attached before the resource gauges are fetched, so a failure
                // there still leaves the server details on the page.
                serverOverviewMainPage.setServerData(serverData);
    			

				// CICS and IMS servers get no server-resource data; z/OS servers at version 4 read
				// it from the SMF region summary, all others through getSRData.
				if (!serverClone.isCICS() && !isIMS(serverClone)) {
					
	    			Hashtable srData = null; 
	    			
					if ( isZOS4(serverClone) ) {
						srData = getZSRData(serverClone,sessionInfo, serverClone.getDisplayName());
					}
					else {
		    			srData = getSRData(serverClone, probeId, sessionInfo);
					}
	    			serverOverviewMainPage.setSRData(srData);
					
				}

    	} catch (Exception e) {
            // Only ServerUnavailableException adds an error key; any other exception is dropped
            // and the page is returned with whatever was filled in before it.
            if (e instanceof ServerUnavailableException) {
            	errorList.add("overview.serveroverviewmainaction.SERVER_UNAVAILABLE");
            }
    		if (debug) {
    			e.printStackTrace();
    		}
    	}
        
        request.setAttribute("serverOverviewMainPage",serverOverviewMainPage);
        return new Page("/overview/serverOverviewMain.jsp",errorList);
    }

    /**
     * Any failure finding the home or creating the bean is rethrown as a RemoteException carrying
     * the original exception's text.
     */
    private AVM getAVMEJB() throws java.rmi.RemoteException {
    	
    	try {
	    	AVMHome home = (AVMHome) EJBFinder.getInstance().findEJBHome("AVMHome", AVMHome.class);
	        return home.create();
        } catch (Exception e) {
        	throw new java.rmi.RemoteException(e.toString());
        }
    }
    
	/**
	 * Picks the PMI handler by the first matching test in the order WS 4, WS 5, WS 6, WL, WBI; a
	 * server matching none gets an empty Hashtable, and errors are logged and rethrown.
	 */
	private Hashtable getSRData(ServerClone server, String probeId, SessionInfo sessionInfo) throws Exception { 
		
		try {
			if (isWS4(server)) {
				return PMIHandler.getPortal(probeId, sessionInfo);
			}
			else if (isWS5(server)) {
				return WS5PmiHandler.getPortal(probeId, sessionInfo,isZOS5(server));
			} else if (isWS6(server)) {
				// For WS 6 the isZOS5 argument is always false, since isWS6 needs a version
				// starting with "6" and isZOS5 one starting with "5".
				return WS5PmiHandler.getPortal(probeId, sessionInfo,isZOS5(server));
			} else if (isWL(server)) {
				return WLPMIHandler.getPortal(probeId, sessionInfo);
			} else if (isWBI(server)) {
				return WBIPmiHandler.getPortal(probeId, sessionInfo);
			}
		}
		catch (Exception e) {    
			_log.error("ERROR", e.getMessage());
			throw e;
		}
		
		return new Hashtable();
		
	}
	
	private boolean isWL(ServerClone server) {
		
		if (server == null) return false;
		if (server.getAppServerPlatform().equals("WL")) return true;
		return false;
		
	}
	
	private boolean isWBI(ServerClone server) {
		
		if (server == null) return false;
		if (server.getAppServerPlatform().equals("WBI")) return true;
		return false;
		
	}
	
	/**
	 * Versions are matched by their first character only, so "6.0" and "6.1" both count as 6.
	 */
	private boolean isWS6(ServerClone server) {
		
		if (server == null) return false;
		if (server.getAppServerPlatform().equals("WS") && server.getAppServerVersion().startsWith("6")) return true;
		return false;
		
	}
	
	/**
	 * Unlike the WS 4 and WS 6 tests, this one accepts any app-server platform beginning with
	 * "WS", not only "WS" itself.
	 */
	private boolean isWS5(ServerClone server) {
		
		if (server == null) return false;
		if (server.getAppServerPlatform().startsWith("WS") && server.getAppServerVersion().startsWith("5")) return true;
		return false;
		
	}
		
	private boolean isWS4(ServerClone server) {
		
		if (server == null) return false;
		if (server.getAppServerPlatform().equals("WS") && server.getAppServerVersion().startsWith("4")) return true;
		return false;
		
	}
	
	/**
	 * z/OS is recognized by either platform name "ZOS" or "OS390"; the versioned tests below
	 * repeat this check and add a leading version digit.
	 */
	private boolean isZOS(ServerClone server) {
		
		if (server == null) return false;
		if (server.getPlatform().equals("ZOS") || server.getPlatform().equals("OS390")) return true;
		return false;
		
	}

	private boolean isZOS4(ServerClone server) {
	
		if (server == null) return false;
		if ((server.getPlatform().equals("ZOS") || server.getPlatform().equals("OS390")) && server.getAppServerVersion().startsWith("4")) return true;
		return false;
	
	}
	
	private boolean isZOS5(ServerClone server) {

		if (server == null) return false;
		if ((server.getPlatform().equals("ZOS") || server.getPlatform().equals("OS390")) && server.getAppServerVersion().startsWith("5")) return true;
		return false;

	}
	
	private boolean isIMS(ServerClone server) {
		if (server == null) return false;
		if (server.getAppServerPlatform().equals("IMS")) return true;
		return false;
	}
	/**
	 * The probe id is cut at its last dot before the SMF query; an id with no dot throws
	 * StringIndexOutOfBoundsException.
	 */
	private Hashtable getZSRData(ServerClone server, SessionInfo sInfo, String serverRegionName) throws Exception {

		String probeId = server.getFullProbeId();
		if (probeId != null) probeId = probeId.substring(0, probeId.lastIndexOf("."));

		Hashtable zSRDataList = null;
		// isZOS is set to "true" whenever the summary is non-null, even if no region matches; a
		// null summary returns an empty table without that flag.
		Hashtable zSRData = new Hashtable();
		zSRData.put("isZOS","true");
		
		try {
			zSRDataList = SMFHandler.getRegionSummary(probeId,sInfo);
			if (zSRDataList == null) return new Hashtable();
			
			// The summary is keyed by ServerClone and regions are matched to this server by
			// display name; if several match, the last one enumerated wins because each overwrites
			// dbpool and threadpool.
			Enumeration e = zSRDataList.keys(); 

			while (e.hasMoreElements()) {
				ServerClone clone = (ServerClone) e.nextElement();
				if ( clone.getDisplayName().equals(serverRegionName) )  {
					RegionInfoBean regionInfo = (RegionInfoBean)zSRDataList.get(clone);
					
					// The DB pool gauge is the DB2 JDBC pool's current size against its maximum,
					// with no unit or subtitle.
					String currentValue = String.valueOf(regionInfo.getDb2JdbcPoolSize());
					String maxValue = String.valueOf(regionInfo.getMaxDb2JdbcPoolSize());
					Properties props = new Properties();
					props.setProperty("currentvalue", currentValue);
					props.setProperty("maxvalue", maxValue);
					props.setProperty("unitofmeasure","");
					props.setProperty("subtitle", "");
					zSRData.put("dbpool",props);
					
					// The thread gauge compares the current number of transactions with the number
					// of container worker threads.
					currentValue = String.valueOf(regionInfo.getCurrentNumTransaction());
					maxValue = String.valueOf(regionInfo.getNumContainerWorkerThread());
					props = new Properties();
					props.setProperty("currentvalue", currentValue);
					props.setProperty("maxvalue", maxValue);
					props.setProperty("unitofmeasure","");
					props.setProperty("subtitle", "");
					zSRData.put("threadpool",props);
				

				}
			}
		} 	catch (Exception e) {
            // Failures are logged by message and rethrown to processRequest.
            _log.error("ERROR", e.getMessage());
            throw e;
        }
        return zSRData;
	}
	
	
}
