/*
 * Builds dbpool and threadpool gauge data for a WS 5 or 6 server from the publish agent's
 * server-overview PMI list, whose element 0 is a set of connection pools and element 1 a set of
 * thread pools. Connection pools report only a percent used, so getSRInfo first reads configured
 * pool sizes from the data-source list, and the current count is derived from them. The returned
 * table is the one getSRInfo built, so it holds the name.size entries alongside dbpool and
 * threadpool.
 */
package com.welnomex.ve.overview.server;

import com.welnomex.command.monitoring.ConnectionPoolInfo;
import com.welnomex.publish.psi;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.sra.BaseSRHandler;
import com.welnomex.ve.sra.DataUnavailableException;
import com.welnomex.ve.sra.PSUnavailableException;
import com.welnomex.ve.sra.ServerUnavailableException;
import com.welnomex.ve.sra.SystemUnavailableException;
import com.welnomex.ws50.monitoring.ExecuteQueue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class WS5PmiHandler extends BaseSRHandler {

	public WS5PmiHandler() {
		super();
	}
	
	public static Hashtable getPortal(String componentID, SessionInfo sInfo, boolean isZOS) throws Exception {
        
		psi publishAgent = getPublishAgent(componentID);
		if ( publishAgent == null ) throw new Exception();

		ArrayList srData = null;
		try {
			srData = publishAgent.getPMIDataForServerOverview(componentID);
			if(srData == null || srData.size()==0) {
				throw new Exception();
			}
		} catch (Exception e){}
		Hashtable ws5PortalData = getSRInfo(componentID);

		try {
			//WS will give us database connection pool data first
			Set poolList = (Set) srData.get(0);

			String maxValues = "";
			String currentValues = "";
			String subtitles = "";

			Iterator i = poolList.iterator();
			int j = 0;

			while (i.hasNext() ) {
				ConnectionPoolInfo connPoolInfo = (ConnectionPoolInfo) i.next(); 
				try {
					String name = connPoolInfo.getName(); 
					double percent = connPoolInfo.getPercentUsed();
					// The current count is the percent applied to the configured size and
					// truncated: max 20 at 35.0 percent gives (int)700.0/100 = 7. A pool with no
					// .size entry throws here and is left out of all three lists.
					int max = ((Integer)ws5PortalData.get(name+".size")).intValue();
					int size = (int) (max * percent)/100;
					
					currentValues += String.valueOf(size);
					maxValues += String.valueOf(max);
					subtitles += name;
					if (j<(poolList.size() -1)) {
						maxValues += ",";
						currentValues += ",";
						subtitles += ",";
					}
					j++;

					
				} catch (Exception e) {
				}
			}
			
			Properties props = new Properties();
			props.setProperty("currentvalue", currentValues);
			props.setProperty("maxvalue", maxValues);
			props.setProperty("unitofmeasure","");
			props.setProperty("subtitle", subtitles);
							
			ws5PortalData.put("dbpool",props);
			
		} catch (Exception e1) {
			Properties props = new Properties();
			ws5PortalData.put("dbpool",props);
		}
		
		
		try {
			//WS will give us nested Thread pool data second
			Set threadPools = (Set) srData.get(1);

			String maxValues = "";
			String currentValues = "";
			String subtitles = "";
			
			System.out.println("Thread pool size: " + threadPools.size());
			Iterator i = threadPools.iterator();
			int j = 0;

			while (i.hasNext() ) {
				
				ExecuteQueue threadPool = (ExecuteQueue) i.next(); 
				try {

					String name = threadPool.getName(); 
					System.out.println("Thread Pool Name: " + name);
					long size = 0;
					long max = 0;
					if ("threadPoolModule".equals(name) && isZOS) {
						//on z/OS the thread pool module reports active threads against the current pool size
						size = threadPool.getActiveThreads().getCurrent();
						max = threadPool.getPoolSize().getCurrent();
						
					} else {
						// Outside that z/OS case the gauge is the current pool size against the
						// configured maximum pool size.
						size = threadPool.getPoolSize().getCurrent();
						max = threadPool.getMaxPoolSize();
					}
					
					currentValues += String.valueOf(size);
					maxValues += String.valueOf(max);
					subtitles += name;
					if (j<(threadPools.size() - 1)) {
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
			                 
			ws5PortalData.put("threadpool",props);


			return ws5PortalData;
		} catch (Exception e2) {
			Properties props = new Properties();
			ws5PortalData.put("threadpool",props);
			return ws5PortalData;
		}
		
	}
	
	/**
	 * Returns configured pool sizes keyed by data-source name plus ".size".
	 */
	private static Hashtable getSRInfo(String probeID) throws ServerUnavailableException, DataUnavailableException, SystemUnavailableException, PSUnavailableException {
		
		psi publishAgent = getPublishAgent(probeID);
		Hashtable result = new Hashtable();

		try {
	            // the data source array holds name/size pairs
	            Object [] datasource = publishAgent.getDataSource(probeID);
				// The array alternates name and size; e.g. {"A","10","B","x"} yields only
				// A.size=10, and a trailing name with no value is never read because the loop
				// needs i+1 inside the array.
				for( int i=0;i+1<datasource.length;i+=2) {
					try {
							String name = (String)datasource[i];
							int value = Integer.parseInt(((String)datasource[i+1]));
							result.put(name+".size", new Integer(value));
					} catch (Exception e) {
		                //parse error on Integer, ok to continue
		            }
				}
		        return result;

		} catch (Exception e) {
			    //errors from the publish agent are ignored
		}
			return result;
		
	}
	
}
