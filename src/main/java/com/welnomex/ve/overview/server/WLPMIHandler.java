/*
 * Reads WebLogic runtime data for one probe through the publish agent obtained from BaseSRHandler.
 * getAdminInfo returns the admin server host and listen port as strings. getPortal turns the first
 * element of the server-overview PMI data, a set of JDBC connection pools, into a dbpool
 * Properties of comma-separated active counts, capacities and names.
 */
package com.welnomex.ve.overview.server;

import com.welnomex.publish.psi;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.sra.BaseSRHandler;
import com.welnomex.weblogic.monitoring.JDBCConnectionPool;
import com.welnomex.weblogic.monitoring.ServerRuntime;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class WLPMIHandler extends BaseSRHandler {
	
	/**
	 * Constructor for WLPMIHandler.
	 */
	
	public WLPMIHandler() {
		super();
	}	
	
	public static Hashtable getAdminInfo(String componentID) throws Exception {
		
		Hashtable adminServerInfo = new Hashtable();
			
		psi publishAgent = getPublishAgent(componentID);
		// A missing publish agent throws, while a missing server runtime yields an empty table,
		// which leaves the caller with no console URL.
		if ( publishAgent == null ) throw new Exception();

		ServerRuntime serverRuntime = (ServerRuntime) publishAgent.getServerRuntime(componentID);
		
		if (serverRuntime == null) {
			return adminServerInfo;
		}
			
		String adminServerName = serverRuntime.getAdminServerHost();
		int adminServerPort = serverRuntime.getAdminServerListenPort();
		String adminPort = String.valueOf(adminServerPort);

		adminServerInfo.put("adminServerName", adminServerName);
		adminServerInfo.put("adminServerPort", adminPort);
		
		return adminServerInfo;
		
	}
	
	public static Hashtable getPortal(String componentID, SessionInfo sInfo) throws Exception {
		
		psi publishAgent = getPublishAgent(componentID);
		if ( publishAgent == null ) throw new Exception();

		ArrayList srData = null;

		try {
			srData = publishAgent.getPMIDataForServerOverview(componentID);
			// A null or empty PMI list is only printed here; srData then stays null or empty, so
			// reading element 0 below fails into the outer catch and dbpool becomes an empty
			// Properties.
			if(srData == null || srData.size() == 0) throw new Exception();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		Hashtable wlPortalData = new Hashtable();
		
		try {

			Set poolList = (Set) srData.get(0);

			String maxValues = "";
			String currentValues = "";
			String subtitles = "";

			Iterator i = poolList.iterator();
			int j = 0;

			while (i.hasNext() ) {
								
				JDBCConnectionPool connPoolInfo = (JDBCConnectionPool) i.next(); 
				try {
					String name = connPoolInfo.getName(); 
					int max = connPoolInfo.getMaxCapacity();
					int size = connPoolInfo.getActiveConnectionsCurrentCount();
					
					currentValues += String.valueOf(size);
					maxValues += String.valueOf(max);
					subtitles += name;
					// Values are joined in set order with commas between them; e.g. pools A (3 of
					// 10) and B (0 of 5) give currentvalue "3,0", maxvalue "10,5" and subtitle
					// "A,B".
					if (j<(poolList.size() -1)) {
						maxValues += ",";
						currentValues += ",";
						subtitles += ",";
					}
					j++;
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Properties props = new Properties();
			props.setProperty("currentvalue", currentValues);
			props.setProperty("maxvalue", maxValues);
			props.setProperty("unitofmeasure","");
			props.setProperty("subtitle", subtitles);
							
						
			wlPortalData.put("dbpool",props);
		} catch (Exception e1) {
			e1.printStackTrace();
			Properties props = new Properties();
			wlPortalData.put("dbpool",props);
		}
		return wlPortalData;
	}
	
}
